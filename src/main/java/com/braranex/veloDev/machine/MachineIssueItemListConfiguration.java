/*
 * Describes how each IssueItem row of a list is drawn and how its taps are passed on; the list and
 * holder come from the Configuration base. setHolder fills the id, age, priority icon, title,
 * department, category and status for one position and wires the timer play button. Row taps
 * arrive through onItemClick. Both events go to the optional Listener, which may be null.
 */
package com.braranex.veloDev.machine;

import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.issue.models.IssueItem;
import com.braranex.veloDev.issue.models.IssueStatus;

import java.util.Locale;

class MachineIssueItemListConfiguration extends Configuration<IssueItem> {

    /**
     * May be null; every use checks it first.
     */
    private Listener callback;

    MachineIssueItemListConfiguration(Listener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_machine_issue;
    }

    @Override
    public void onItemClick(int position, IssueItem item) {
        // The base handling runs before the listener is told.
        super.onItemClick(position, item);
        if (callback != null) {
            callback.onItemClick(item);
        }
    }

    @Override
    public void setHolder(int position, AutoViewHolder holder) {
        IssueItem item = getList().get(position);
        TextView tvId = holder.getView(R.id.tvId);
        TextView tvTimeAgo = holder.getView(R.id.tvTimeAgo);
        ImageView ivPriority = holder.getView(R.id.ivPriority);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvDepartment = holder.getView(R.id.tvDepartment);
        TextView tvCategory = holder.getView(R.id.tvCategory);
        TextView tvStatus = holder.getView(R.id.tvStatus);
        ImageView btnTimerPlay = holder.getView(R.id.btnTimerPlay);

        // Id 42 shows as "#42", with digits formatted for the default locale.
        tvId.setText(String.format(Locale.getDefault(), "#%d", item.getIdInt()));
        tvTimeAgo.setText(Helper.getDisplayLookFromISO8601(item.getDate_created(), false));
        Priority.fromId(item.getPriority()).setIcon(ivPriority);
        tvTitle.setText(item.getTitle());
        // A null or empty department title shows the placeholder "brak".
        tvDepartment.setText(item.getDepartmentTitle() != null && !item.getDepartmentTitle().isEmpty() ?
                item.getDepartmentTitle() : "brak");
        // The category may be null; "brak" is also shown when its title is null or empty.
        tvCategory.setText(item.getCategory() != null && item.getCategory().getTitle() != null
                && !item.getCategory().getTitle().isEmpty() ?
                item.getCategory().getTitle() : "brak");
        IssueStatus.fromId(item.getStatus()).setLook(tvStatus);
        // Each bind replaces the listener, so a recycled row reports the item and position it now
        // shows.
        btnTimerPlay.setOnClickListener((v) -> {
            if (callback != null) {
                callback.onPlay(item, position);
            }
        });
    }

    /**
     * Callbacks for a tapped row and a pressed play button; onPlay also receives the row position.
     */
    public interface Listener {

        void onItemClick(IssueItem item);

        void onPlay(IssueItem item, int position);

    }
}
