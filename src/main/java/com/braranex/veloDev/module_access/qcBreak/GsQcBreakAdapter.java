/*
 * Binds a list of QcBreak items to rows of item_qc_break. Each row shows the break number and
 * type, shift, assortment, status and stop date. Tapping the row opens QcBreakActivity with the
 * break and the current permission, while the fill button hands the break to the list listener.
 * The permission set through setPermission, together with the break's type and completion flag,
 * decides whether that button is shown.
 */
package com.braranex.veloDev.module_access.qcBreak;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.module_access.qcBreak.models.Permission;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreak;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreakType;

import java.util.List;
import java.util.Locale;

/**
 * {@link RecyclerView.Adapter} that displays {@link QcBreak} items and makes a call to the
 * specified {@link GsQcBreakListFragment.OnListFragmentInteractionListener} when an item is to be filled in.
 */
public class GsQcBreakAdapter extends RecyclerView.Adapter<GsQcBreakAdapter.ViewHolder> {

    /**
     * Kept as the list passed in; binding and getItemCount read it directly.
     */
    private final List<QcBreak> mValues;
    private final GsQcBreakListFragment.OnListFragmentInteractionListener mListener;
    private Context context;

    /**
     * Null until setPermission is called, and while it is null every fill button is hidden.
     */
    private Permission permission;
    public GsQcBreakAdapter(List<QcBreak> items, GsQcBreakListFragment.OnListFragmentInteractionListener listener, Context context) {
        mValues = items;
        mListener = listener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_qc_break, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.qcBreak = mValues.get(position);
        // The number reads "Z-" plus the id and the type's display name, e.g. id 12 gives "Z-12 "
        // followed by that name; the type string must match a QcBreakType constant name, or
        // valueOf throws.
        holder.numberTV.setText(String.format(Locale.getDefault(), "Z-%d %s", holder.qcBreak.getId(), QcBreakType.valueOf(holder.qcBreak.getQcStoppedAsortmentType()).getDisplayName()));
        holder.work_shiftTV.setText(holder.qcBreak.getWorkShift());
        holder.asortmentTV.setText(Html.fromHtml(holder.qcBreak.getAsortment()));
        holder.statusTV.setText(Html.fromHtml(holder.qcBreak.getStatus()));
        holder.date_addedTV.setText(holder.qcBreak.getDateStopped());

        // The listener reads holder.qcBreak when tapped, so it always opens the break currently
        // bound to that recycled row.
        holder.mView.setOnClickListener(v->{
            Intent intent = new Intent(context, QcBreakActivity.class);
            intent.putExtra("permission", permission);
            intent.putExtra(FillQcBreakActivity.QC_BREAK, holder.qcBreak);
            context.startActivity(intent);
        });

        // The fill button shows only for a manager, on a break whose type equals the FINAL
        // parameter and that is not yet complete; any failing condition hides it, and it is set on
        // every bind because views are recycled.
        holder.fillB.setVisibility(permission==null || !permission.getIsManager() || !holder.qcBreak.getQcStoppedAsortmentType().equals(QcBreakType.FINAL.getParam()) || holder.qcBreak.getQcIsComplete()? View.GONE : View.VISIBLE);
        holder.fillB.setOnClickListener(v -> {
            // With no listener the tap does nothing.
            if (null == mListener) return;
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onListFragmentInteraction(holder.qcBreak);
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView numberTV;
        final TextView work_shiftTV;
        final TextView asortmentTV;
        final TextView statusTV;
        final TextView date_addedTV;
        final Button fillB;
        public final View mView;
        /**
         * Set in onBindViewHolder so the click handlers read the break for the row's current
         * position.
         */
        public QcBreak qcBreak;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            numberTV = view.findViewById(R.id.numberTV);
            work_shiftTV = view.findViewById(R.id.work_shiftTV);
            asortmentTV = view.findViewById(R.id.asortmentTV);
            statusTV = view.findViewById(R.id.statusTV);
            date_addedTV = view.findViewById(R.id.date_addedTV);
            fillB = view.findViewById(R.id.fillB);
        }
    }

    /**
     * Rows already bound keep their button state until they are bound again.
     */
    public void setPermission(Permission permission) {
        this.permission = permission;
    }
}
