/*
 * Shows work-time reports as rows: the author's avatar and name, two badges driven by
 * getRemoteWork and getSettle, the time spent, start, end and creation dates, and a description
 * rendered as HTML. Dates come in as strings, are parsed with one shared pattern, and are printed
 * with one of two display formats. The parser and both formatters are adapter fields reused on
 * every bind.
 */
package com.braranex.veloDev.common.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.RCP;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter z RCP/raportami pracy:
 * Kto, kiedy, co, ile i kiedy
 */
public class RCPRecyclerViewAdapter extends RecyclerView.Adapter<RCPRecyclerViewAdapter.ViewHolder> {

    private final List<RCP> mValues; //lista rcp
    private Context context;

    public RCPRecyclerViewAdapter(List<RCP> items, Context context) {
        mValues = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rcp_old, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.rcp = mValues.get(position);
        if(holder.rcp.getUser() == null){
            holder.avatar.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_user, null));
            holder.avatar_name.setText(context.getResources().getString(R.string.brak_danych));
        }
        else {
            //pobierz avatar uzytkownika o ile zostal dodany przez uzytkownika
            Avatar.load(holder.avatar, holder.avatar_name, holder.rcp.getUser(), context);
        }
        // Both badges are toggled on every bind, since a recycled holder may still carry the
        // visibility from an earlier row.
        holder.remoteTV.setVisibility(holder.rcp.getRemoteWork() ? View.VISIBLE : View.GONE);
        holder.toCountTV.setVisibility(holder.rcp.getSettle() ? View.VISIBLE : View.GONE);
        holder.timeTV.setText(holder.rcp.getTimeSpent());
        // If one date fails to parse, the block stops there. That field and the later date fields
        // stay empty.
        holder.startedTV.setText("");
        holder.endedTV.setText("");
        holder.createdTV.setText("");
        try {
            // SimpleDateFormat.parse(String) reads from the start of the text and ignores anything
            // after the pattern. A value with extra fractional seconds or a zone suffix still
            // parses, and those extra parts are dropped.
            holder.startedTV.setText(rcpFormat.format(parser.parse(holder.rcp.getDateStart())));
            holder.endedTV.setText(rcpFormat.format(parser.parse(holder.rcp.getDateEnd())));
            // The creation date drops the time of day and uses the shorter day-month-year pattern.
            holder.createdTV.setText(formatter.format(parser.parse(holder.rcp.getDateCreated())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.descriptionTV.setText(Html.fromHtml(Helper.removePTag(holder.rcp.getDescription())));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * These formatters keep internal state and are shared across binds, which RecyclerView runs on
     * the main thread. Parsing and month names both follow the device's default locale.
     */
    private SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    private SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    private SimpleDateFormat rcpFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());

    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView avatar_name, remoteTV, toCountTV, timeTV, createdTV, descriptionTV, startedTV, endedTV;
        final ImageView avatar;
        public RCP rcp;
        final View mView;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            avatar_name = view.findViewById(R.id.avatar_name);
            remoteTV = view.findViewById(R.id.remoteTV);
            toCountTV = view.findViewById(R.id.toCountTV);
            timeTV = view.findViewById(R.id.timeTV);
            createdTV = view.findViewById(R.id.createdTV);
            descriptionTV = view.findViewById(R.id.descriptionTV);
            startedTV = view.findViewById(R.id.startedTV);
            endedTV = view.findViewById(R.id.endedTV);
            mView = view;
        }

        @Override
        public String toString() {
            return super.toString() + " '" + descriptionTV.getText() + "'";
        }

    }
}
