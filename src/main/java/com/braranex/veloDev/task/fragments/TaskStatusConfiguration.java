/*
 * Drives the status picker dialog of TasksFragment. Each row shows one TaskStatus with a checkbox,
 * and toggling the checkbox adds or removes that status in the fragment's selectedStatusList. The
 * selection is stored in the fragment rather than here, so it outlives the dialog and is read when
 * the list is reloaded.
 */
package com.braranex.veloDev.task.fragments;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.task.models.TaskStatus;

import java.util.List;

class TaskStatusConfiguration extends Configuration<TaskStatus> {

    final TasksFragment fragment;

    TaskStatusConfiguration(TasksFragment fragment, List<TaskStatus> items) {
        super(items);
        this.fragment = fragment;
    }

    @Override
    public void setHolder(int position, AutoViewHolder viewHolder) {
        final TaskStatus status = getList().get(position);
        final Context context = fragment.getContext();

        status.setText((TextView) viewHolder.getView(R.id.tvStatus), context);

        CheckBox cbStatusSelected = (CheckBox) viewHolder.getView(R.id.cbItemSelected);
        // Rows are recycled, so the old listener is cleared first; otherwise setChecked would fire
        // it and edit the shared list for the row's previous status.
        cbStatusSelected.setOnCheckedChangeListener(null);
        cbStatusSelected.setChecked(isItemSelected(status));
        cbStatusSelected.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            if(isChecked)
                fragment.selectedStatusList.add(status);
            else
                fragment.selectedStatusList.remove(status);
        });
    }

    @Override
    public List<TaskStatus> getSelectedItems() {
        // Returns the live fragment list, not a copy, so callers see and share later edits.
        return fragment.selectedStatusList;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_status_selectable;
    }
}
