/*
 * Draws each day cell of the planner's calendar grid. getView inflates or reuses a cell and picks
 * text colour and background from the grid month, the min/max and disabled dates, the selection
 * and today. It then writes the day number and, from the Counter list kept under COUNTERS in the
 * shared extra data, that day's total. The activity stores a fresh copy of its counter list under
 * that key before each refreshView, so the adapter only reads it. A memo of the last position and
 * view lets a repeated call skip rebinding.
 */
package com.braranex.veloDev.planner.select_day;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.braranex.veloDev.R;
import com.braranex.veloDev.planner.models.Counter;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter that replaces the library's cell drawing. The fragment subclass creates one for
 * each displayed month through getNewDatesGridAdapter.
 */
class MyCaldroidAdapter extends CaldroidGridAdapter {
    private static final String TAG = "MyCaldroidAdapter";
    /**
     * Starts at -1, which no grid position matches, so the first call always binds.
     */
    private int lastPosition = -1;
    /**
     * View returned by the latest full pass.
     */
    private View lastView;
    /**
     * Key in extraData under which the activity stores the List<Counter> for the visible range;
     * both classes must use this same constant.
     */
    static final String COUNTERS = "counters";

    MyCaldroidAdapter(FragmentActivity activity, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(activity, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            // A new cell gets its two TextViews cached in a ViewHolder tag, so recycled cells skip
            // findViewById.
            convertView = inflater.inflate(R.layout.custom_cell, null);

            holder = new ViewHolder();
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2) ;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A repeat request for the position handled by the previous call, with the same view,
        // gets the view back without rebinding.
        if (lastPosition == position && convertView == lastView){
            return convertView;
        }
        lastPosition = position;
        lastView = convertView;

        Log.d(TAG, "getView() called with: position = [" + position + "]");
        // Padding is read before any background change because setBackgroundResource can reset it;
        // it is put back near the end.
        int paddingTop = convertView.getPaddingTop();
        int paddingLeft = convertView.getPaddingLeft();
        int paddingBottom = convertView.getPaddingBottom();
        int paddingRight = convertView.getPaddingRight();
        // Black is the default, and later branches may override it, so a recycled cell never keeps
        // a colour from its previous date.
        holder.tv1.setTextColor(Color.BLACK);
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();
        // Leading and trailing days from neighbouring months are grayed.
        if (dateTime.getMonth() != month) {
            holder.tv1.setTextColor(resources
                    .getColor(R.color.caldroid_darker_gray));
        }
        boolean isEnabled;
        boolean isNotSelected = true;
        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

            holder.tv1.setTextColor(CaldroidFragment.disabledTextColor);
            // -1 means the fragment has no disabled background set, so the local disable_cell
            // drawable is used.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                convertView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                convertView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }
            // Today keeps a distinct border even when disabled.
            if (dateTime.equals(getToday())) {
                convertView.setBackgroundResource(R.drawable.red_border_gray_bg);
            }
            isEnabled = false;
        } else {
            isEnabled = true;
        }
        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            convertView.setBackgroundColor(resources
                    .getColor(R.color.caldroid_sky_blue));
            holder.tv1.setTextColor(Color.BLACK);
            isNotSelected = false;
        }

        // Only enabled, unselected cells reach this reset. Disabled or selected cells already got
        // a background above.
        if (isEnabled && isNotSelected) {
            if (dateTime.equals(getToday())) {
                convertView.setBackgroundResource(R.drawable.red_border);
            } else {
                // Reset cell
                // Should reset cell otherwise things might get messed up when scrolling
                // since this view is recycled

                convertView.setBackgroundResource(R.drawable.cell_bg);
            }
        }


        // Empty by default, so a day without a counter clears any total left in a recycled cell.
        String freeHours = "";
        // A missing or empty list leaves freeHours empty. Otherwise the first counter whose
        // dateAssigned equals the first ten characters of the DateTime string, its year-month-day
        // part, wins. Its total is padded with one space on each side, so a total of 3 shows as "
        // 3 ".
        if (extraData.get(COUNTERS) != null && ((List<Counter>)extraData.get(COUNTERS)).size() > 0) {
            Iterator<Counter> iter = ((List<Counter>)extraData.get(COUNTERS)).iterator();
            while (iter.hasNext()) {
                Counter counter = iter.next();
                if (counter.getDateAssigned().equals(dateTime.toString().substring(0, 10))) {
                    freeHours = " " + counter.getTotal()+" ";
                    // Counters stay in the list so the cell can be drawn again.
                    break;
                }
            }
        }

        if (dateTime.toString().substring(0,10).equals("2018-07-07")) {
            Log.e(TAG, "getView: numOfTasks "+freeHours);
            Log.e(TAG, "getView: month "+month);

        }
        holder.tv2.setText(freeHours);


        // Concatenating with an empty string turns the day number into text, so setText is not
        // read as a resource id.
        holder.tv1.setText("" + dateTime.getDay());


        // Restore the padding that setBackgroundResource may have reset
        convertView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);


        // Set custom color if required
        setCustomResources(dateTime, convertView, holder.tv1);

        return convertView;
    }

    /**
     * Holds the day-number view (tv1) and the counter view (tv2) of one cell.
     */
    private class ViewHolder {
        TextView tv1;
        TextView tv2;
    }
}
