/*
 * Draws Issue rows in the same item layout as the IssueItem list, and passes row taps and timer
 * play presses to an optional Listener. It reads the id, creation date, priority, department,
 * category and status from the Issue. It also colours the category by whether it is a breakdown.
 * Both colour cases are set on every bind, so a recycled row does not keep another issue's look.
 */
package com.braranex.veloDev.machine;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.issue.models.Issue;

import java.util.Locale;

class MachineIssueListConfiguration extends Configuration<Issue> {

    /**
     * May be null; both callbacks check it.
     */
    private Listener callback;

    MachineIssueListConfiguration(Listener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_machine_issue;
    }

    @Override
    public void onItemClick(int position, Issue issue) {
        super.onItemClick(position, issue);
        if (callback != null) {
            callback.onItemClick(issue);
        }
    }

    @Override
    public void setHolder(int position, AutoViewHolder holder) {
        Issue issue = getList().get(position);
        TextView tvId = holder.getView(R.id.tvId);
        TextView tvTimeAgo = holder.getView(R.id.tvTimeAgo);
        ImageView ivPriority = holder.getView(R.id.ivPriority);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvDepartment = holder.getView(R.id.tvDepartment);
        TextView tvCategory = holder.getView(R.id.tvCategory);
        TextView tvStatus = holder.getView(R.id.tvStatus);
        ImageView btnTimerPlay = holder.getView(R.id.btnTimerPlay);

        // Uses getMyId, so id 7 shows as "#7".
        tvId.setText(String.format(Locale.getDefault(), "#%d", issue.getMyId()));
        tvTimeAgo.setText(Helper.getPrettyDateCreated(issue.getDateCreated()));
        issue.getPriority().setIcon(ivPriority);
        tvTitle.setText(issue.getTitle());
        // Falls back to "brak" only when the department or its title is null; an empty title is
        // shown as it is.
        tvDepartment.setText(issue.getDepartment() != null && issue.getDepartment().getTitle() != null ? issue.getDepartment().getTitle() : "brak");
        // Only a missing category gives "brak"; otherwise its title is used directly.
        tvCategory.setText(issue.getCategoryData() != null ? issue.getCategoryData().getTitle() : "brak");

        // Example: a breakdown category shows white text on red, and any other or missing category
        // shows black on white.
        boolean isCritical = issue.getCategoryData() != null && issue.getCategoryData().isBreakdown();
        tvCategory.setTextColor(isCritical ? Color.WHITE : Color.BLACK);
        tvCategory.setBackgroundColor(isCritical ? Color.RED : Color.WHITE);

        issue.getIssueStatus().setLook(tvStatus);
        // Replaced on each bind, so a press reports this row's issue and position.
        btnTimerPlay.setOnClickListener((v) -> {
            if (callback != null) {
                callback.onPlay(issue, position);
            }
        });
    }

    public interface Listener {

        void onItemClick(Issue item);

        void onPlay(Issue item, int position);

    }
}
