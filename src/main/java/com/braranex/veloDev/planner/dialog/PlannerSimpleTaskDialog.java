/*
 * Dialog for writing a planner entry's title and description, creating a new entry or editing an
 * existing one, and for linking a new entry to an issue or task. The seven-argument constructor
 * builds the views and, when given a linked id and type, fetches that item to prefill the link;
 * the other two constructors delegate to it, and the Task one switches into edit mode. Confirming
 * runs validate(), which does one of three things: it adds the entry for selectedDate and then
 * assigns it through simpleCallbackAssign, it edits the existing entry, or, when sendRequest is
 * false, it only hands the text to the Listener. assignedIssue and assignedTask are shared by the
 * popup menu, validate() and the assign callback.
 */
package com.braranex.veloDev.planner.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.google.gson.Gson;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.dialog.SelectIssueOrTaskDialog;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.planner.models.Date;
import com.braranex.veloDev.planner.models.Task;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.task.models.TaskResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PlannerSimpleTaskDialog extends BaseDialog {
    private Listener callback;
    private EditText etTitle;
    private EditText etDescription;
    private Button btnConfirm;
    private LoadingAnimation loadingAnimation;
    /**
     * Null means create mode. Only the edit constructor sets it before confirming, and
     * simpleCallbackAssign replaces it with the entry the server returns.
     */
    private Task task = null;
    private User employee;
    private String selectedDate;
    /**
     * When false, validate() makes no API call and passes only the text to the Listener; both
     * public constructors set it to true.
     */
    private boolean sendRequest;
    private Issue assignedIssue;
    private com.braranex.veloDev.task.models.Task assignedTask;
    private View btnAssign;
    private TextView tvAssignedLabel;
    private View btnOpenOrChangeAssigned;

    /**
     * Converts the Date to its day string (a null Date stays null), always sends requests and
     * starts with no preselected link.
     */
    public PlannerSimpleTaskDialog(Context context, Date date, User employee, @Nullable Listener callback) {

        this(context,
            date != null ? date.getDayDate() : null,
            employee,
            true,
            null,
            null,
            callback
        );
    }

    /**
     * Delegates with a null Date, so selectedDate is null; it is never used because a non-null
     * task makes validate() take the edit path. The task must be non-null because its title is
     * read at once. The assign section is hidden, so an edit cannot change the link.
     */
    public PlannerSimpleTaskDialog(Context context, User employee, Task task, @Nullable Listener callback) {
        this(context, null, employee, callback);
        this.task = task;
        etTitle.setText(task.getTitle());
        etDescription.setText(task.getDescription());
        ((TextView) findViewById(R.id.tvHeaderTitle)).setText("Edytuj wpis");
        btnConfirm.setText("Edytuj");
        findViewById(R.id.layout_assign).setVisibility(View.GONE);
    }

    public PlannerSimpleTaskDialog(Context context, String date, User employee, boolean sendRequest, @Nullable Integer assignedId, @Nullable String assignedType, @Nullable Listener callback) {
        super(context, R.layout.dialog_planner_simple_task);
        setWindowFillWidth(true);
        // Overlay on the content view, shown while a save request runs.
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), this, findViewById(R.id.content));
        selectedDate = date;
        this.employee = employee;
        this.sendRequest = sendRequest;
        this.callback = callback;

        etTitle = findViewById(R.id.etTitle);
        etDescription = findViewById(R.id.etDescription);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(v -> validate());
        btnAssign = findViewById(R.id.btnAssign);
        btnAssign.setOnClickListener(v -> assign());
        tvAssignedLabel = findViewById(R.id.tvAssignedLabel);
        btnOpenOrChangeAssigned = findViewById(R.id.btnOpenOrChangeAssigned);
        // This button only becomes visible through setAssignedIssue or setAssignedTask, so the
        // menu always has a link to open or replace.
        btnOpenOrChangeAssigned.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getContext(), v);
            popup.inflate(R.menu.dialog_edit_planner_simple_task);
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_open:
                        // Setting a task clears the issue link; when both are set the issue
                        // wins here and in validate().
                        if (assignedIssue != null) {
                            Issue.openActivity(getContext(), assignedIssue.getRemoteId());
                        } else if (assignedTask != null) {
                            Intent intent = new Intent(getContext(), TaskActivity.class);
                            intent.putExtra("Id", assignedTask.getRemoteId());
                            getContext().startActivity(intent);
                        }
                        break;
                    case R.id.menu_change:
                        assign();
                        break;
                }
                // Returning false leaves the event unconsumed; each case has already run its
                // action.
                return false;
            });
            popup.show();
        });

        // assign
        if (assignedId != null && assignedType != null) {
            if (assignedType.equals("issue")) {
                Api.getInstance().issue().get(assignedId)
                    .enqueue(new SimpleCallback(getContext()) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                            if (isSuccessHTTP) {
                                Issue issue = Issue.getFromResponse(response);
                                setAssignedIssue(issue);
                            }
                        }
                    });
            } else if (assignedType.equals("task")) {
                Api.getInstance().task().get(assignedId)
                    .enqueue(new SimpleCallback(getContext()) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                            if (isSuccessHTTP) {
                                TaskResponse taskResponse = TaskResponse.getTaskResponse(response);
                                // Either the parsed response or its nested task may be null; in
                                // both cases no link is set.
                                if (taskResponse != null && taskResponse.getTask() != null) {
                                    setAssignedTask(taskResponse.getTask());
                                }
                            }
                        }
                    });
            }
        }
    }

    /**
     * Opens the picker; whichever item is picked replaces the current link through the matching
     * setter.
     */
    private void assign() {
        new SelectIssueOrTaskDialog(getContext(), new SelectIssueOrTaskDialog.Listener() {
            @Override
            public void onIssueSelected(Issue issue) {
                setAssignedIssue(issue);
            }

            @Override
            public void onTaskSelected(com.braranex.veloDev.task.models.Task task) {
                setAssignedTask(task);
            }
        }).show();
    }

    /**
     * Reads and trims both fields, checks the title, then picks a save path from sendRequest and
     * task.
     */
    private void validate() {
        String title = etTitle.getText().toString().trim();
        String description = etDescription.getText().toString().trim();

        int errors = 0;

        // Clears the previous error first, so a title that has been corrected does not keep a
        // stale message.
        etTitle.setError(null);

        // Checks run on the trimmed text. For example, "  ab " becomes "ab", whose length of 2
        // triggers the minimum-length error, while "abc" passes.
        if (title.isEmpty()) {
            etTitle.setError(getContext().getString(R.string.required_field_error));
            errors++;
        } else if (title.length() < 3) {
            etTitle.setError("minimum 3 znaki");
            errors++;
        }

        if (errors == 0) {
            // Disabling the button stops a second tap from sending a duplicate request while this
            // one runs.
            btnConfirm.setEnabled(false);
            loadingAnimation.show(true);

            if (sendRequest) {
                if (task == null) {
                    Api.getInstance().planer()
                        .addTaskToDay(selectedDate, title, description, employee)
                        .enqueue(new SimpleCallback(getContext()) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                if (isSuccessHTTP && success) {
                                    // The add response wraps the new entry as the first element of
                                    // the "data" array, stored as a JSON string that Gson parses.
                                    Task task = new Gson().fromJson(response.getJSONArray("data").getString(0), Task.class);
                                    // The dialog closes before the link request. When a link
                                    // follows, the Listener hears from simpleCallbackAssign with
                                    // the entry returned by the assign call, not with this one.
                                    dismiss();

                                    if (assignedIssue != null) {
                                        // The final argument is 2 for an issue link and 1 for a
                                        // task link, the same values ShowSimpleTaskDialog uses.
                                        Api.getInstance().planer().assign(task.getId(), assignedIssue.getRemoteId(), 2)
                                            .enqueue(simpleCallbackAssign);
                                        // Returning here skips re-enabling the button; only
                                        // simpleCallbackAssign hides the loading animation.
                                        return;
                                    } else if (assignedTask != null) {
                                        Api.getInstance().planer().assign(task.getId(), assignedTask.getRemoteId(), 1)
                                            .enqueue(simpleCallbackAssign);
                                        return;
                                    } else if (callback != null) {
                                        callback.onUpdated(task, title, description);
                                    }
                                }

                                // Reached after an unlinked success, or after a response that
                                // failed either check, so the form becomes usable again.
                                btnConfirm.setEnabled(true);
                                loadingAnimation.show(false);
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                btnConfirm.setEnabled(true);
                                loadingAnimation.show(false);
                            }
                        });
                } else {
                    // Edit path: sends the entry id with the new text. The shared Task object is
                    // then changed in place, so the caller's reference shows the new values.
                    Api.getInstance().planer()
                        .edit(task.getId(), title, description)
                        .enqueue(new SimpleCallback(getContext()) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                // The entry is updated only when both flags are true.
                                if (isSuccessHTTP && success) {
                                    task.setTitle(title);
                                    task.setDescription(description);
                                    if (callback != null) {
                                        callback.onUpdated(task, title, description);
                                    }
                                    dismiss();
                                }

                                btnConfirm.setEnabled(true);
                                loadingAnimation.show(false);
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                btnConfirm.setEnabled(true);
                                loadingAnimation.show(false);
                            }
                        });
                }
            } else {
                // No request is sent here: the callback's screen sends it and finishes, so the
                // dialog closes.
                if (callback != null) {
                    callback.onUpdated(null, title, description);
                }
                dismiss();
            }
        }
    }

    /**
     * Sets the label to "#" + remoteId + title and swaps the Assign button for the open/change
     * button. An existing assignedTask is left as it is.
     */
    private void setAssignedIssue(Issue assignedIssue) {
        this.assignedIssue = assignedIssue;
        tvAssignedLabel.setText("#" + this.assignedIssue.getRemoteId() + " " + this.assignedIssue.getTitle());
        btnAssign.setVisibility(View.GONE);
        btnOpenOrChangeAssigned.setVisibility(View.VISIBLE);
    }

    /**
     * For example, remote id 42 with the title "Fix" gives the label "#42 Fix". Because the issue
     * is cleared, a later save links only this task.
     */
    private void setAssignedTask(com.braranex.veloDev.task.models.Task assignedTask) {
        this.assignedTask = assignedTask;
        this.assignedIssue = null;
        tvAssignedLabel.setText("#" + this.assignedTask.getRemoteId() + " " + this.assignedTask.getTitle());
        btnAssign.setVisibility(View.GONE);
        btnOpenOrChangeAssigned.setVisibility(View.VISIBLE);
    }

    /**
     * One callback is shared by both link branches. The field initializer runs after the
     * BaseDialog constructor, so getContext() is already valid here.
     */
    private SimpleCallback simpleCallbackAssign = new SimpleCallback(getContext()) {
        @Override
        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
            if (isSuccessHTTP && success) {
                // The assign response carries the updated entry as a JSON string under "data". The
                // title and description are read again from the fields, which are unchanged
                // because the dialog has already closed.
                task = new Gson().fromJson(response.getString("data"), Task.class);
                String title = etTitle.getText().toString().trim();
                String description = etDescription.getText().toString().trim();
                if (callback != null) {
                    callback.onUpdated(task, title, description);
                }
            }

            loadingAnimation.show(false);
        }

        @Override
        public void onFailure() {
            super.onFailure();
            loadingAnimation.show(false);
        }
    };

    /**
     * task is null when sendRequest is false; otherwise it is the saved entry.
     */
    public interface Listener {
        void onUpdated(@Nullable Task task, String title, String description);
    }
}
