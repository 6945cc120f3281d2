/*
 * Shows each selected assortment position as a list row where the user picks a reason from the
 * activity's out-reason list and types a comment, and stores both in that position's
 * SelectedReason. The constructor copies the caller's references into its own list, so the
 * AssortmentState objects are shared with the caller and every choice made here is visible through
 * the caller's list as well. Each row's spinner and comment field write into the bound item
 * through listeners that are replaced on every bind. setByType and setForAll change many positions
 * at once and then redraw the whole list.
 */
package com.braranex.veloDev.warehouse.screen.perform_action.select_reasons;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.warehouse.model.Activity;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.model.Reason;

import java.util.ArrayList;
import java.util.List;

public class ReasonsAdapter extends RecyclerView.Adapter<ReasonsAdapter.Holder> {

    /**
     * The adapter owns this list, but its elements are the same objects the caller passed in.
     */
    private List<AssortmentState> assortmentList = new ArrayList<>();
    private Activity activity;

    public ReasonsAdapter(Activity activity, List<AssortmentState> assortmentList){
        this.activity = activity;
        this.assortmentList.addAll(assortmentList);

        // Any SelectedReason already on these objects is replaced. Binding and setByType then call
        // getSelectedReason() without a null check.
        for(AssortmentState assortment : this.assortmentList)
            assortment.setSelectedReason(new SelectedReason());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_warehouse_assortment_with_reason, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AssortmentState item = assortmentList.get(position);
        holder.tvTitle.setText(item.getAssortmentId() + ". " + item.getAssortmentTitle());
        holder.tvBarcode.setText(item.getCode());

        // The state badge appears only for a non-null state above 1. For example, 3 shows "3",
        // while 1 or null hides the badge.
        if(item.getState() != null && item.getState() > 1){
            holder.labelState.setVisibility(View.VISIBLE);
            holder.tvState.setText(String.valueOf(item.getState()));
        } else {
            holder.labelState.setVisibility(View.GONE);
        }

        // Change reason
        holder.sReason.setOnSelectionChangedListener(null);
        holder.sReason.setList(activity.getOutReasons());
        holder.sReason.setSelected(item.getSelectedReason().getReason());
        // The lambda captures this item, so a later selection is written into this position's
        // SelectedReason. The toast shows the chosen reason's title.
        holder.sReason.setOnSelectionChangedListener(() -> {
            item.getSelectedReason().setReason((Reason) holder.sReason.getSelected());
            Toast.makeText(holder.itemView.getContext(), item.getSelectedReason().getReason().getTitle(),Toast.LENGTH_SHORT).show();
        });

        // Change comment
        holder.etComment.removeTextChangedListener(holder.textWatcher);
        holder.etComment.setText(item.getSelectedReason().getComment());
        // The watcher is kept on the holder so the next bind of this row can remove it.
        holder.textWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                item.getSelectedReason().setComment(s.toString());
            }
        };
        holder.etComment.addTextChangedListener(holder.textWatcher);
    }

    @Override
    public int getItemCount() {
        return assortmentList.size();
    }

    public List<AssortmentState> getAssortmentList() {
        return assortmentList;
    }

    /**
     * Positions are filtered by type, and a null type matches every position. When force is false,
     * positions for which hasDifferentSettings returns true keep their values. For example, with
     * three positions of the type and one differing, two are updated. notifyDataSetChanged rebinds
     * every row so the spinners and comment fields show the new values.
     */
    public void setByType(Long assortmentTypeId, Reason reason, String comment, boolean force) {
        for(AssortmentState assortment : assortmentList){
            if(assortmentTypeId != null && !assortment.getAssortmentTypeId().equals(assortmentTypeId))
                continue;

            if(!force && assortment.hasDifferentSettings(reason, comment))
                continue;

            assortment.getSelectedReason().setReason(reason);
            assortment.getSelectedReason().setComment(comment);
        }
        notifyDataSetChanged();
    }

    /**
     * A null type id makes the filter in setByType match every position.
     */
    public void setForAll(Reason reason, String comment,boolean force) {
        setByType(null, reason, comment, force);
    }


    /**
     * Row views are looked up once per holder. textWatcher holds the watcher currently attached to
     * etComment.
     */
    static class Holder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvBarcode;

        View labelState;
        TextView tvState;

        AutoSpinner sReason;
        EditText etComment;

        private TextWatcher textWatcher;

        Holder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvBarcode = itemView.findViewById(R.id.tvBarcode);
            labelState = itemView.findViewById(R.id.labelState);
            tvState = itemView.findViewById(R.id.tvState);

            sReason = itemView.findViewById(R.id.sReason);
            etComment = itemView.findViewById(R.id.etComment);
        }
    }
}
