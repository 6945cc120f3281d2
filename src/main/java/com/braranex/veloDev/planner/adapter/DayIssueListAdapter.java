/*
 * Shows AnalyzeIssue items as item_day_issue rows with the id, creator avatar, title and a styled
 * status, and sends taps to a Listener. Unlike the other adapters here, its Configuration is
 * created without a list, so setHolder reads items through getList(). When showOnlyThree is set,
 * getItemCount reports exactly three rows, and setHolder hides any of those positions that fall
 * past the list end.
 */
package com.braranex.veloDev.planner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.analyze.AnalyzeIssue;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.models.Avatar;

public class DayIssueListAdapter extends BasePlannerListAdapter {

    private boolean showOnlyThree;

    public DayIssueListAdapter(boolean showOnlyThree, Listener callback) {
        super(null);
        this.showOnlyThree = showOnlyThree;
        // The callback reaches the row handlers as a captured constructor parameter. Only the flag
        // is kept as a field.
        setConfiguration(new Configuration<AnalyzeIssue>() {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                // Example: with one issue in preview mode, positions 1 and 2 are still bound but
                // left INVISIBLE.
                if (position < getList().size()) {
                    AnalyzeIssue analyzeIssue = getList().get(position);
                    holder.getView(R.id.viewDot).setBackgroundResource(R.drawable.circle_blue);
                    ((TextView) holder.getView(R.id.tvNumber)).setText(String.valueOf(analyzeIssue.getId()));
                    Avatar.load((ImageView) holder.getView(R.id.ivAvatar), analyzeIssue.getCreatorName());
                    ((TextView) holder.getView(R.id.tvIssueTitle)).setText(analyzeIssue.getTitle());
                    // The status object applies its own look to tvStatus.
                    analyzeIssue.getStatus().setLook((TextView) holder.getView(R.id.tvStatus));
                    holder.itemView.setOnClickListener(view -> {
                        callback.onIssueClick(analyzeIssue);
                    });

                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onItemClick(int position, AnalyzeIssue analyzeIssue) {
                callback.onIssueClick(analyzeIssue);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_day_issue;
            }
        });
    }

    public int getItemCount() {
        // Always three in preview mode, even for shorter lists. The extra positions are hidden in
        // setHolder.
        if (showOnlyThree) {
            return 3;
        } else {
            // Outside preview mode the count comes from the parent adapter.
            return super.getItemCount();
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
     * Receives the issue behind a tapped row.
     */
    public interface Listener {
        void onIssueClick(AnalyzeIssue analyzeIssue);
    }
}
