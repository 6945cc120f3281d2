/*
 * Lists PlannerActivity items as item_planner_activity rows, showing the title and, when the
 * activity is related to something, a related-title section. The Configuration and the
 * plannerActivityList field hold the same list passed to the constructor, so row binding and the
 * count read the same data. In preview mode getItemCount returns three whatever the list size, and
 * setHolder hides the positions that have no item.
 */
package com.braranex.veloDev.planner.adapter;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.planner.models.PlannerActivity;

import java.util.List;

public class PlannerActivityListAdapter extends BasePlannerListAdapter {

    private List<PlannerActivity> plannerActivityList;
    private boolean showOnlyThree;

    public PlannerActivityListAdapter(List<PlannerActivity> activityList, boolean showOnlyThree, Listener callback) {
        super(null);
        // The handlers capture the constructor's activityList and callback directly, so it does
        // not matter that the fields are set afterwards.
        setConfiguration(new Configuration<PlannerActivity>(activityList) {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                // Example: a one-item list in preview mode binds positions 1 and 2 as INVISIBLE
                // rows.
                if (position < activityList.size()) {
                    PlannerActivity plannerActivity = activityList.get(position);

                    // The related section is shown only when getRelatedTo is non-null. Its text
                    // comes from getRelatedTitle, and otherwise the section is GONE.
                    if (plannerActivity.getRelatedTo() != null) {
                        ((TextView) holder.getView(R.id.tvRelatedToTitle)).setText(plannerActivity.getRelatedTitle());
                        holder.getView(R.id.layoutRelatedTo).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.layoutRelatedTo).setVisibility(View.GONE);
                    }

                    ((TextView) holder.getView(R.id.tvDescription)).setText(plannerActivity.getTitle());
                    // A row tap and the configuration's onItemClick both pass the activity to the
                    // same callback method.
                    holder.itemView.setOnClickListener(view -> {
                        callback.onItemClick(plannerActivity);
                    });
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onItemClick(int position, PlannerActivity item) {
                callback.onItemClick(item);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_planner_activity;
            }
        });
        this.plannerActivityList = activityList;
        this.showOnlyThree = showOnlyThree;
    }

    public int getItemCount() {
        // Three in preview mode regardless of list size. Otherwise the count is the list size.
        if (showOnlyThree) {
            return 3;
        } else {
            return plannerActivityList.size();
        }
    }

    @Override
    public void setShowOnlyThree(boolean showOnlyThree) {
        // Notifies only on a real change.
        if (this.showOnlyThree != showOnlyThree) {
            this.showOnlyThree = showOnlyThree;
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the activity behind a tapped row.
     */
    public interface Listener {
        void onItemClick(PlannerActivity plannerActivity);
    }
}
