/*
 * Shows Task items as item_break rows with the task's remote id, creator avatar, title and status,
 * and passes row taps to a Listener. The constructor gives the parent a null configuration and
 * then installs a Configuration over the same list it keeps in issueList. Because of this,
 * setHolder and getItemCount read one shared list. Changing the flag through setShowOnlyThree
 * rebinds every row.
 */
package com.braranex.veloDev.planner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.task.models.TaskStatus;

import java.util.List;

public class BreakListAdapter extends BasePlannerListAdapter {

    private List<Task> issueList;
    private Listener callback;
    private boolean showOnlyThree;

    public BreakListAdapter(List<Task> issueList, boolean showOnlyThree, Listener callback) {
        // The Configuration needs the list and the callback, so it is built and set after the
        // parent constructor returns.
        super(null);
        this.issueList = issueList;
        this.showOnlyThree = showOnlyThree;
        this.callback = callback;
        setConfiguration(new Configuration<Task>(issueList) {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                // Positions past the list end are still bound, but their rows are made INVISIBLE
                // so they keep their space without showing stale content.
                if (position < issueList.size()) {
                    Task task = issueList.get(position);
                    holder.getView(R.id.viewDot).setBackgroundResource(R.drawable.circle_blue);
                    ((TextView) holder.getView(R.id.tvNumber)).setText(String.valueOf(task.getRemoteId()));
                    // The avatar is loaded only when the task has a creator, because its full name
                    // is read from that object.
                    if (task.getCreator() != null) {
                        Avatar.load((ImageView) holder.getView(R.id.ivAvatar), task.getCreator().getFullName());
                    }
                    ((TextView) holder.getView(R.id.tvIssueTitle)).setText(task.getTitle());
                    // The numeric status is turned into a TaskStatus, which then writes its own
                    // text into tvStatus.
                    TaskStatus taskStatus = TaskStatus.fromId(task.getStatus());
                    taskStatus.setText((TextView) holder.getView(R.id.tvStatus));
                    // The lambda captures this row's task, so a tap reports the task that was
                    // bound last, even after the view is recycled.
                    holder.itemView.setOnClickListener(view -> {
                        callback.onTaskClick(task);
                    });
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onItemClick(int position, Task item) {
                callback.onTaskClick(item);
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_break;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (showOnlyThree) {
            return 0;
        } else {
            return issueList.size();
        }
    }

    public void setShowOnlyThree(boolean showOnlyThree) {
        // Only a real change calls notifyDataSetChanged, so repeated calls with the same value
        // cause no rebind.
        if (this.showOnlyThree != showOnlyThree) {
            this.showOnlyThree = showOnlyThree;
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the Task behind a tapped row.
     */
    public interface Listener {
        void onTaskClick(Task task);
    }
}
