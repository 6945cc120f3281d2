/*
 * Dialog that shows one planner entry with a done checkbox, a delete button and a popup menu of
 * actions. refresh() redraws the title, description and link from the task field, which the edit,
 * assign and toggle handlers may replace; the click handlers read that field when they run, so
 * they follow the newest entry. Each server change is reported to the Listener with the position
 * given at construction. Delete, assign and toggle show the loading overlay while their request
 * runs.
 */
package com.braranex.veloDev.planner.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.Gson;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.dialog.SelectIssueOrTaskDialog;
import com.braranex.veloDev.issue.dialogs.MessageDialog;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.planner.models.Task;
import com.braranex.veloDev.planner.select_day.SelectDayOfPlannerActivity;
import com.braranex.veloDev.rcp.RcpAddActivity;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.task.dialogs.ActivityAddDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowSimpleTaskDialog extends BaseDialog {
    /**
     * Replaced by the results of edit and assign, so every handler reads it when it runs rather
     * than capturing it.
     */
    Task task;
    private Listener callback;
    /**
     * List position of the entry, returned to the Listener with each change.
     */
    private int position;
    private LoadingAnimation loadingAnimation;

    public ShowSimpleTaskDialog(Context context, int position, Task task, boolean can_toggleDone, Listener callback) {
        super(context, R.layout.dialog_show_simple_task);
        this.task = task;
        this.callback = callback;
        this.position = position;
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), this, findViewById(R.id.content));
        refresh();


        CheckBox cbIsDone = findViewById(R.id.cbIsDone);
        // The box is checked before any listener is attached, so showing the initial state sends
        // no request.
        cbIsDone.setChecked(task.getIsDone());

        if (can_toggleDone) {
            // The listener is detached before the state is set again, so the repeated setChecked
            // cannot fire a toggle.
            cbIsDone.setOnCheckedChangeListener(null);
            cbIsDone.setChecked(task.getIsDone());
            cbIsDone.setOnCheckedChangeListener(getOnCheckedChangeListener(task, cbIsDone));
            cbIsDone.setEnabled(true);
        } else {
            cbIsDone.setOnCheckedChangeListener(null);
            cbIsDone.setEnabled(false);
        }

        findViewById(R.id.btnDelete).setOnClickListener(v -> showDeleteDialog());
        findViewById(R.id.btnShowMenu).setOnClickListener(this::showMenu);
        findViewById(R.id.dialog_accountEdit_tvCancel).setOnClickListener(v -> dismiss());
    }

    private void showMenu(View v) {
        PopupMenu popup = new PopupMenu(getContext(), v);
        // The menu resource depends on whether the entry is linked to an issue or task.
        popup.inflate(task.isAssignedTo() ? R.menu.planner_simple_task_assigned : R.menu.planner_simple_task);
        popup.setOnMenuItemClickListener(item -> {
            // An issue link wins over a task link. For example, with issue null and task 17,
            // remoteId is 17 and isIssue is false, so the actions below target task 17.
            Integer remoteId = task.getIssue();
            boolean isIssue = remoteId != null;
            if (remoteId == null) {
                remoteId = task.getTask();
            }
            switch (item.getItemId()) {
                case R.id.menu_planner_simpleTask_edit:
                    // Opens the editor with no employee. On success it swaps in the returned
                    // entry, reports only the text through onEdit and redraws.
                    new PlannerSimpleTaskDialog(getContext(), null, task, (task, title, description) -> {
                        this.task = task;
                        callback.onEdit(title, description);
                        refresh();
                    }).show();
                    break;
                case R.id.menu_planner_simpleTask_assign:
                    // Picking an issue or a task each sends the link request with 2 or 1
                    // respectively, and both share simpleCallbackAssign.
                    new SelectIssueOrTaskDialog(getContext(), new SelectIssueOrTaskDialog.Listener() {
                        @Override
                        public void onIssueSelected(Issue issue) {
                            showLoading(true);
                            Api.getInstance().planer().assign(task.getId(), issue.getRemoteId(), 2)
                                .enqueue(simpleCallbackAssign);
                        }

                        @Override
                        public void onTaskSelected(com.braranex.veloDev.task.models.Task selectedTask) {
                            showLoading(true);
                            Api.getInstance().planer().assign(task.getId(), selectedTask.getRemoteId(), 1)
                                .enqueue(simpleCallbackAssign);
                        }
                    }).show();
                    break;
                case R.id.menu_planner_simpleTask_move:
                    // Moving is allowed only when the entry permits it; the day picker receives
                    // the entry id and the "simple_task" type.
                    if (task.getCanMove()) {
                        getContext().startActivity(SelectDayOfPlannerActivity.newInstance(getContext(), task.getId(), "simple_task"));
                    } else {
                        showNoPermissionsInfo();
                    }
                    break;
                case R.id.menu_planner_simpleTask_launchTimer:
                    if (isIssue) {
                        StopwatchUtils.requestStartForIssue(getContext(), remoteId);
                    } else {
                        StopwatchUtils.requestStartForTask(getContext(), remoteId);
                    }
                    break;
                case R.id.menu_planner_simpleTask_addActivity:
                    if (isIssue) {
                        // Issues get a MessageDialog and tasks get an ActivityAddDialog, each
                        // opened for remoteId.
                        new MessageDialog(getContext(), remoteId).show();
                    } else {
                        new ActivityAddDialog(getContext(), remoteId).show();
                    }
                    break;
                case R.id.menu_planner_simpleTask_addRCP:
                    getContext().startActivity(RcpAddActivity.newInstance(
                        getContext(),
                        remoteId,
                        isIssue
                    ));
                    // This dialog closes after the RCP screen starts, unlike the other actions,
                    // which leave it open.
                    dismiss();
                    break;
            }
            return false;
        });
        popup.show();
    }

    /**
     * Redraws from the current task field. It is safe to call again after the task is replaced
     * because each view is looked up on every call.
     */
    private void refresh() {
        ((TextView) findViewById(R.id.tvTitle)).setText(task.getTitle());

        TextView tvDescription = findViewById(R.id.tvDescription);
        String description = task.getDescription();
        // A null or empty description hides the view instead of leaving a blank line.
        if (description == null || description.isEmpty()) {
            tvDescription.setVisibility(View.GONE);
        } else {
            tvDescription.setText(task.getDescription());
            tvDescription.setVisibility(View.VISIBLE);
        }

        TextView tvAssignedLabel = findViewById(R.id.tvAssignedLabel);
        View layoutAssigned = findViewById(R.id.layoutAssigned);

        String linkedTo = task.getLinkedTo();
        if (task.isAssignedTo()) {
            tvAssignedLabel.setText(linkedTo + " " + task.getTaskTitle());
            // The click checks the links again when it happens, with the issue first, matching the
            // order used in showMenu.
            layoutAssigned.setOnClickListener(v -> {
                if (task.getIssue() != null) {
                    callback.onOpenIssue(task.getIssue());
                } else if (task.getTask() != null) {
                    callback.onOpenTask(task.getTask());
                }
            });
            layoutAssigned.setVisibility(View.VISIBLE);
        } else {
            layoutAssigned.setVisibility(View.GONE);
        }
    }

    private void showDeleteDialog() {
        // Delete asks for confirmation only when the entry allows removal; otherwise a permission
        // toast is shown.
        if (task.getCanRemove()) {
            new AlertDialog.Builder(getContext())
                .setTitle("Czy chcesz usunąć wpis #" + task.getId() + " " + task.getTitle() + "?")
                .setNegativeButton(R.string.cancel, (di, i) -> {
                    di.cancel();
                })
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading(true);
                        Api.getInstance().planer().remove(task.getId())
                            .enqueue(new SimpleCallback(getContext()) {
                                @Override
                                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                    showLoading(false);
                                    if (isSuccessHTTP && success) {
                                        // Only a full success reports the position and closes both
                                        // the confirmation and this dialog; on failure both stay
                                        // open.
                                        callback.onDelete(position);
                                        dialog.dismiss();
                                        dismiss();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    showLoading(false);
                                }
                            });
                    }
                })
                .show();
        } else {
            showNoPermissionsInfo();
        }
    }

    /**
     * Shared result handler for both assign choices: it parses the updated entry from the "data"
     * string, reports it with the position and redraws the link row.
     */
    SimpleCallback simpleCallbackAssign = new SimpleCallback(getContext()) {
        @Override
        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
            showLoading(false);
            if (isSuccessHTTP && success) {
                task = new Gson().fromJson(response.getString("data"), Task.class);
                callback.onAssign(position, task);
                refresh();
            }
        }

        @Override
        public void onFailure() {
            super.onFailure();
            showLoading(false);
        }
    };

    private void showNoPermissionsInfo() {
        Toast.makeText(getContext(), "Brak uprawnień, aby wykonać akcję", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the toggle listener. It re-creates itself whenever it has to undo a check change, so
     * a change made by code never sends a request.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(Task task, CheckBox cbIsDone) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the current field instead of the captured parameter, so a toggle after an
                // edit or assign acts on the replaced entry.
                Task task = ShowSimpleTaskDialog.this.task;
                if (task.getCanToggleDone()) {
                    showLoading(true);
                    Api.getInstance().planer().done(isChecked, task.getId())
                        .enqueue(new SimpleCallback(getContext()) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                showLoading(false);
                                if (isSuccessHTTP && success) {
                                    // The local done flag changes only after the server accepts,
                                    // keeping the model in step with the server.
                                    task.setDone(isChecked);
                                    callback.onChangeDoneUndone(position, task);
                                } else {
                                    // Undoes the user's change without firing the listener. For
                                    // example, if the box was unchecked and the user checks it, a
                                    // rejected response sets it back to unchecked.
                                    cbIsDone.setOnCheckedChangeListener(null);
                                    cbIsDone.setChecked(!cbIsDone.isChecked());
                                    cbIsDone.setOnCheckedChangeListener(getOnCheckedChangeListener(task, cbIsDone));
                                }
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                showLoading(false);
                                cbIsDone.setOnCheckedChangeListener(null);
                                cbIsDone.setChecked(!cbIsDone.isChecked());
                                cbIsDone.setOnCheckedChangeListener(getOnCheckedChangeListener(task, cbIsDone));
                            }
                        });
                } else {
                    // Without permission the change is undone right away, no request is sent, and
                    // a toast explains why.
                    cbIsDone.setOnCheckedChangeListener(null);
                    cbIsDone.setChecked(!cbIsDone.isChecked());
                    cbIsDone.setOnCheckedChangeListener(getOnCheckedChangeListener(task, cbIsDone));
                    showNoPermissionsInfo();
                }
            }
        };
    }

    final void showLoading(boolean show) {
        loadingAnimation.show(show);
    }

    /**
     * onDelete, onChangeDoneUndone and onAssign receive the list position in their int parameter,
     * while onOpenIssue and onOpenTask receive the linked item's id.
     */
    public interface Listener {
        void onDelete(int id);

        void onEdit(String title, String description);

        void onOpenIssue(int id);

        void onOpenTask(int id);

        void onChangeDoneUndone(int id, Task task);

        void onAssign(int id, Task task);
    }
}
