/*
 * Lets the user pick either an issue or a task in two steps and reports the choice through
 * Listener, optionally first assigning it on the server to a given MultiTimer. Tapping tvType
 * opens a list of the two kinds; picking one clears both selections, hides the other section and
 * starts fillIssues or fillTasks, whose response installs the click handler that opens a
 * searchable list. The issue and task fields carry the current choice to the save button, which
 * validates it, calls the assign endpoint when a multiTimer is set, then notifies the listener and
 * dismisses.
 */
package com.braranex.veloDev.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.timers.models.MultiTimer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Select issue or task and assign it to multi timer
 */
public class SelectIssueOrTaskDialog extends BaseDialog {
    /**
     * Null unless the three-argument constructor is used; when set, saving assigns the selection
     * to this timer on the server before the listener is told.
     */
    private MultiTimer multiTimer = null;

    /**
     * Each constant carries the label shown both in the type list and in tvType.
     */
    enum Type {
        ISSUE("Zgłoszenie"),
        TASK("Zadanie");

        String name;

        Type(String name) {
            this.name = name;
        }
    }

    public interface Listener {
        void onIssueSelected(Issue issue);
        void onTaskSelected(Task task);
    }

    TextView tvType;
    TextView tvSelectIssue;
    TextView tvSelectTask;
    LinearLayout issueLL;
    LinearLayout taskLL;
    /**
     * Choosing a type clears both of these, so a save sends only what was picked after the latest
     * type choice.
     */
    Issue issue;
    Task task;

    /**
     * Held in fields so each item-click handler can dismiss the list it was opened from; each is
     * assigned before show(), so it is set by the time a click arrives.
     */
    ListDialog selectTypeDialog = null;
    private ListDialog selectIssueDialog = null;
    private ListDialog selectTaskDialog = null;

    private Listener callback;

    private LoadingAnimation loadingAnimationIssue;
    private LoadingAnimation loadingAnimationTask;

    public SelectIssueOrTaskDialog(Context context, Listener callback) {
        super(context, R.layout.dialog_assign_issue_or_task);
        setWindowFillWidth(true);

        this.callback = callback;
        tvType = findViewById(R.id.tvTypeTitle);
        tvSelectIssue = findViewById(R.id.tvSelectIssue);
        tvSelectTask = findViewById(R.id.tvSelectTask);
        issueLL = findViewById(R.id.issueLL);
        taskLL = findViewById(R.id.taskLL);

        loadingAnimationIssue = LoadingAnimation.fromView(getContext(), findViewById(R.id.issue_progressBar));
        loadingAnimationTask = LoadingAnimation.fromView(getContext(), findViewById(R.id.task_progressBar));

        // Issue is checked before task. With a multiTimer, the dialog stays open until the assign
        // request succeeds; on an HTTP or API failure, the listener is not called and the dialog
        // does not close.
        findViewById(R.id.saveB).setOnClickListener(v -> {
            if (isValid()) {
                if (issue != null) {
                    if (multiTimer != null) {
                        Api.getInstance().multiTimer().assignToIssue(issue.getRemoteId(), multiTimer).enqueue(
                                new SimpleCallback(getContext()) {
                                    @Override
                                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                        if (isSuccessHTTP && success) {
                                            // The stored record returned by MultiTimer.first is
                                            // updated only when its remote id matches the timer
                                            // given to this dialog, so a different stored timer
                                            // keeps its title and issue id.
                                            MultiTimer multiTimer = MultiTimer.first(MultiTimer.class);
                                            if (multiTimer != null && multiTimer.getRemoteId().equals(SelectIssueOrTaskDialog.this.multiTimer.getRemoteId())) {
                                                multiTimer.setMultitimerTitle(issue.getTitle());
                                                multiTimer.setMultitimerIssueId(issue.getRemoteId());
                                                multiTimer.save();
                                            }

                                            onIssueSelected(issue);
                                        }
                                    }
                                }
                        );
                    } else {
                        onIssueSelected(issue);
                    }
                } else if (task != null) {
                    if (multiTimer != null) {
                        Api.getInstance().multiTimer().assignToTask(task.getRemoteId(), multiTimer).enqueue(
                                new SimpleCallback(getContext()) {
                                    @Override
                                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                        if (isSuccessHTTP && success) {
                                            // Same local update as for issues, but it writes the
                                            // task title and task id.
                                            MultiTimer multiTimer = MultiTimer.first(MultiTimer.class);
                                            if (multiTimer != null && multiTimer.getRemoteId().equals(SelectIssueOrTaskDialog.this.multiTimer.getRemoteId())) {
                                                multiTimer.setMultitimerTitle(task.getTitle());
                                                multiTimer.setMultitimerTaskId(task.getRemoteId());
                                                multiTimer.save();
                                            }

                                            onTaskSelected(task);
                                        }
                                    }
                                }
                        );
                    } else {
                        onTaskSelected(task);
                    }
                }
            }
        });
        fillTypes();
    }

    /**
     * multiTimer is set after the main constructor returns; this works because the save handler
     * reads the field only when it is clicked.
     */
    public SelectIssueOrTaskDialog(Context context, MultiTimer multiTimer, Listener callback) {
        this(context, callback);
        this.multiTimer = multiTimer;
    }


    /**
     * Both save paths end here or in onTaskSelected, so the listener, when present, is told before
     * the dialog closes.
     */
    private void onIssueSelected(Issue issue) {
        if (callback != null) {
            callback.onIssueSelected(issue);
        }

        dismiss();
    }

    private void onTaskSelected(Task task) {
        if (callback != null) {
            callback.onTaskSelected(task);
        }

        dismiss();
    }

    /**
     * Builds the type list anew on each tap of tvType, with searching off because there are only
     * two entries.
     */
    private void fillTypes() {
        tvType.setOnClickListener(v -> {
            SimpleItemConfiguration<Type> simpleItemConfiguration = new SimpleItemConfiguration<Type>(Arrays.asList(Type.values())) {
                @Override
                public void setTitle(Type item, TextView textView) {
                    textView.setText(item.name);
                }

                @Override
                public void onItemClick(int position, Type item) {
                    super.onItemClick(position, item);
                    tvType.setText(item.name);

                    // Switching type drops any earlier choice and refetches the list, so picking
                    // the same type again also reloads it and resets the label to the select
                    // prompt.
                    if (item == Type.ISSUE) {
                        taskLL.setVisibility(View.GONE);
                        task = null;
                        issue = null;

                        fillIssues();
                        tvSelectIssue.setText(R.string.select);
                        issueLL.setVisibility(View.VISIBLE);
                    } else if (item == Type.TASK) {
                        issueLL.setVisibility(View.GONE);
                        issue = null;
                        task = null;

                        fillTasks();
                        tvSelectTask.setText(R.string.select);
                        taskLL.setVisibility(View.VISIBLE);
                    }

                    selectTypeDialog.dismiss();
                }
            };

            selectTypeDialog = new ListDialog(getContext(),null, simpleItemConfiguration);
            selectTypeDialog.setSearchingEnabled(false);
            selectTypeDialog.show();
        });
    }

    /**
     * Shows the task loader and fetches tasks; on HTTP and API success it installs a tvSelectTask
     * click handler over the fetched list. If the request fails, any handler set by an earlier
     * fetch stays in place.
     */
    final void fillTasks() {
        loadingAnimationTask.show(true);
        Api.getInstance().task().get().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP && success) {
                    List<Task> tasks = Task.getList(response);
                    tvSelectTask.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each tap builds a new list dialog from the same fetched tasks and
                            // replaces selectTaskDialog.
                            SimpleItemConfiguration<Task> simpleItemConfiguration = new SimpleItemConfiguration<Task>(tasks) {
                                @Override
                                public void setTitle(Task item, TextView textView) {
                                    textView.setText(item.getTitle());
                                }

                                @Override
                                public void onItemClick(int position, Task item) {
                                    super.onItemClick(position, item);
                                    task = item;
                                    tvSelectTask.setText(task.getTitle());
                                    selectTaskDialog.dismiss();
                                }

                                @Override
                                public boolean shouldShowItem(Task item, String filter) {
                                    // A task matches when its lowercased title or creator display
                                    // name contains the filter, or when its remote id equals the
                                    // filter exactly: the filter "12" matches id 12 but not 123.
                                    return (item.getTitle().toLowerCase().contains(filter)
                                            || String.valueOf(item.getRemoteId()).equals(filter)
                                            || (item.getCreator() != null && item.getCreator().getDisplayName().toLowerCase().contains(filter))
                                    );
                                }
                            };

                            selectTaskDialog = new ListDialog(getContext(), null, simpleItemConfiguration);
                            selectTaskDialog.show();
                        }
                    });
                }
                // Runs whether or not the response succeeded, so the loader also hides after an
                // unsuccessful response.
                loadingAnimationTask.show(false);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingAnimationTask.show(false);
            }
        });
    }

    /**
     * Fetches issues. This works like fillTasks, but here the list is built whenever isSuccessHTTP
     * is true, whether or not success is set.
     */
    final void fillIssues() {
        loadingAnimationIssue.show(true);
        Api.getInstance().issue().get().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    List<Issue> issues = Issue.getList(response);

                    tvSelectIssue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SimpleItemConfiguration<Issue> simpleItemConfiguration = new SimpleItemConfiguration<Issue>(issues) {
                                @Override
                                public void setTitle(Issue item, TextView textView) {
                                    textView.setText(item.getTitle());
                                }

                                @Override
                                public void onItemClick(int position, Issue item) {
                                    super.onItemClick(position, item);
                                    issue = item;
                                    tvSelectIssue.setText(issue.getTitle());
                                    selectIssueDialog.dismiss();
                                }

                                @Override
                                public boolean shouldShowItem(Issue item, String filter) {
                                    // Works like the task filter, with the performer's display
                                    // name as one more possible match.
                                    return (item.getTitle().toLowerCase().contains(filter)
                                            || String.valueOf(item.getRemoteId()).equals(filter)
                                            || (item.getCreator() != null && item.getCreator().getDisplayName().toLowerCase().contains(filter))
                                            || (item.getPerformer() != null && item.getPerformer().getDisplayName().toLowerCase().contains(filter))
                                    );
                                }
                            };

                            selectIssueDialog = new ListDialog(getContext(), null, simpleItemConfiguration);
                            selectIssueDialog.show();
                        }
                    });
                }
                // Hidden after any response, including when isSuccessHTTP is false and no handler
                // is installed.
                loadingAnimationIssue.show(false);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingAnimationIssue.show(false);
            }
        });
    }

    /**
     * Shows a toast and returns false when neither an issue nor a task is chosen; the save handler
     * then does nothing more.
     */
    private boolean isValid() {
        if (task == null && issue == null) {
            Toast.makeText(getContext(), "Wybierz zgłoszenie/zadanie", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

}
