/*
 * Shows a list of strings in a spinner, using one single-text layout for both the closed view and
 * the drop-down rows. Both paths share a private getView that reuses the recycled view when one is
 * given. The closed view stripes its background by whether the position is even or odd, while
 * drop-down rows always use the even colour.
 */
package com.braranex.veloDev.issue.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braranex.veloDev.R;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public SpinnerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever the list is reordered.
        return position;
    }


    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, true);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent, false);
    }

    private View getView(final int position, View view, ViewGroup parent, boolean applyRowBGC) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_listview_single, parent, false);
        if (applyRowBGC) {
            // Position 3 gives 3 % 2 = 1, so list_odd; position 4 gives list_even.
            int color = (position % 2 == 0) ? R.color.list_even : R.color.list_odd;
            view.setBackgroundColor(ContextCompat.getColor(context, color));
        } else
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.list_even));
        ((TextView) view.findViewById(R.id.alertTextView)).setText(list.get(position));
        return view;
    }
}
