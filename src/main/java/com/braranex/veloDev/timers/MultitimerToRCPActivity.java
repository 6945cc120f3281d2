/*
 * Collects one or more multitimers from the starting intent and sends them together in a single
 * RCP request, along with a chosen type, an optional issue or task, an optional client, a
 * description and two flags. onCreate binds the views and reads the list, then fillViews builds
 * the screen: setType picks the type from the first timer, fillIssues and fillTasks either prefill
 * from that timer or load choices from the API, fillClients loads companies, and fillTimers draws
 * one row per timer. The selection fields are shared state: the pickers write them, and isValid
 * and submit read them. A successful submit sets RESULT_OK and either closes the screen or, when
 * the intent carries a FinishIssueResponse, asks a follow-up question before closing.
 */
package com.braranex.veloDev.timers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.MultiTimerEnds;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueResponse;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.models.Company;
import com.braranex.veloDev.common.models.RCPType;
import com.braranex.veloDev.issue.dialogs.AskForFillDurOrProdInf;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.stopwach.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MultitimerToRCPActivity extends MerlinActivity {

    private static final String TAG = "MultitimerToRCPActivity";

    /**
     * Intent extra key for the parcelable timer list; newInstance writes it and onCreate reads it
     * back.
     */
    public static final String PARAM_MULTI_TIMERS = "multiTimers";
    /**
     * Optional extra read only in submit; neither newInstance writes it, so a caller that wants
     * the follow-up dialog must put a FinishIssueResponse under this key itself.
     */
    public static final String PARAM_FINISH_ISSUE_RESPONSE = "PARAM_FINISH_ISSUE_RESPONSE";

    /**
     * Stays null when the first timer has neither an issue id nor a task id, until the user picks
     * a type; isValid rejects a null value.
     */
    RCPType selectedRcpType = null;
    ListDialog selectRcpTypeDialog = null;

    /**
     * Remote issue id sent as-is to rCP. It is set from the first timer, from the matching loaded
     * issue or from the picker, and cleared when the type changes to anything but ISSUE.
     */
    Integer issueId = null;
    Issue selectedIssue = null;
    ListDialog selectIssueDialog = null;

    /**
     * Remote task id, filled and cleared the same way as issueId but for the TASK type.
     */
    Integer taskId = null;
    Task selectedTask = null;
    ListDialog selectTaskDialog = null;

    /**
     * Optional; submit sends its remote id, or null when no client was picked.
     */
    Company selectedClient = null;
    ListDialog selectClientDialog = null;

    private EditText etDescription;

    private CheckBox chkBox_rcp_add_remote_work;
    private CheckBox chkBox_rcp_add_settle;

    private Button btn_rcp_add_rcp;

    TextView tvSelectType;
    TextView tvSelectIssue;
    TextView tvSelectTask;
    TextView tvSelectClient;

    ProgressBar issuePB;
    ProgressBar taskPB;
    ProgressBar clientPB;

    private LinearLayout typeLL;
    LinearLayout issueLL;
    LinearLayout taskLL;
    private LinearLayout timersLL;

    /**
     * Null if the extra is missing, which makes setType close the screen. The delete menu removes
     * entries from this same list, so removed timers are left out of the request.
     */
    List<MultiTimer> multiTimers;

    /**
     * Copies the task's id into its remote id when a task is attached, then wraps the timer in a
     * one-element list. The cast holds because that list is created as an ArrayList.
     */
    public static Intent newInstance(Context context, MultiTimer multiTimer) {
        List<MultiTimer> multiTimers = new ArrayList<>();
        if(multiTimer.getMultitimerTask() != null)
            multiTimer.getMultitimerTask().setRemoteId(multiTimer.getMultitimerTask().getId());
        multiTimers.add(multiTimer);
        return newInstance(context, (ArrayList<MultiTimer>) multiTimers);
    }

    public static Intent newInstance(Context context, ArrayList<MultiTimer> multiTimers) {
        Intent intent = new Intent(context, MultitimerToRCPActivity.class);
        intent.putParcelableArrayListExtra(PARAM_MULTI_TIMERS, multiTimers);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting RESULT_CANCELED first makes every exit report a cancel; only a successful submit
        // switches it to RESULT_OK. bindViews has to run before fillViews, because every fill
        // method uses the bound view fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multitimer_to_rcp);

        setResult(Activity.RESULT_CANCELED);

        setupToolbar();

        bindViews();
        multiTimers = getIntent().getParcelableArrayListExtra(PARAM_MULTI_TIMERS);
        Log.e(TAG, "onCreate: " + multiTimers);
        fillViews();
    }

    private void setupToolbar() {
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(R.string.title_activity_add_multitimer_to_rcp);
        ImageView btnToggleDrawer = findViewById(R.id.btnToggleDrawer);
        btnToggleDrawer.setImageResource(R.drawable.ic_arrow_back);
        btnToggleDrawer.setOnClickListener(view -> finish());
    }

    /**
     * Only the first timer decides the type, and a non-zero issue id wins over a task id. Example:
     * issue id 12 and task id 5 give ISSUE, hide the type and task rows, and lock the issue
     * picker. If both are 0, the type stays null and both rows are hidden until a type is picked.
     * A null or empty list, or a null first entry, shows a toast and finishes.
     */
    private void setType() {
        if (multiTimers != null && multiTimers.size() > 0 && multiTimers.get(0) != null) {
            if (multiTimers.get(0).getMultitimerIssueId() != 0) {
                selectedRcpType = RCPType.ISSUE;
                typeLL.setVisibility(View.GONE);
                taskLL.setVisibility(View.GONE);
                tvSelectIssue.setEnabled(false);

            } else {
                if (multiTimers.get(0).getMultitimerTaskId() != 0) {
                    selectedRcpType = RCPType.TASK;
                    typeLL.setVisibility(View.GONE);
                    issueLL.setVisibility(View.GONE);
                    tvSelectTask.setEnabled(false);

                } else {
                    taskLL.setVisibility(View.GONE);
                    issueLL.setVisibility(View.GONE);
                }
            }
        }else {
            Toast.makeText(this,"Brak wybranych timerów", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void fillViews() {

        // All three loaders start hidden; each fill method shows its own bar only while its
        // request runs.
        issuePB.setVisibility(View.GONE);
        taskPB.setVisibility(View.GONE);
        clientPB.setVisibility(View.GONE);

        fillTypes();
        fillClients();
        fillTimers();
        fillSubmit();
        fillDescription();
    }

    /**
     * Joins the non-empty descriptions, each followed by a space. For example "a", "" and "b" give
     * "a b ", and isValid and submit trim the trailing space. A null or empty list gives empty
     * text.
     */
    private void fillDescription() {
        StringBuilder stringBuilder = new StringBuilder();
        if (multiTimers != null && multiTimers.size() > 0 && multiTimers.get(0) != null){
            for (MultiTimer multiTimer : multiTimers) {
                if (multiTimer.getDescription() != null && multiTimer.getDescription().length() > 0){
                    stringBuilder.append(multiTimer.getDescription());
                    stringBuilder.append(" ");
                }
            }
        }
        etDescription.setText(stringBuilder.toString());
    }

    private void fillSubmit() {
        // The request is sent only when every isValid check passes.
        btn_rcp_add_rcp.setOnClickListener(v -> {
            if (isValid()) {
                submit(v);
            }
        });
    }

    private void submit(View btn) {
        // Disabled to block a second submit while the request is in flight. It is re-enabled once
        // any reply is handled or the request fails.
        btn.setEnabled(false);

        MultiTimerEnds multiTimerEnds = Api.getInstance().multiTimer();

        // Sends the whole list in one call. selectedRcpType is non-null here because isValid has
        // just checked it; a null client becomes a null id.
        multiTimerEnds.rCP(issueId, taskId, selectedClient != null ? selectedClient.getRemoteId() : null, selectedRcpType.getValue(), chkBox_rcp_add_remote_work.isChecked(), chkBox_rcp_add_settle.isChecked(), etDescription.getText().toString().trim(), multiTimers).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // A non-null "reason" field in the reply is shown to the user before the result is
                // set.
                if (isSuccessHTTP && success) {
                    if (response.has("reason") && !response.isNull("reason")) {
                        Toast.makeText(MultitimerToRCPActivity.this, response.getString("reason"), Toast.LENGTH_SHORT).show();
                    }
                    setResult(Activity.RESULT_OK);
                    Bundle bundle = getIntent().getExtras();
                    // Without the extra the screen simply finishes. With it, the dialog decides
                    // where to go next, and each choice closes the screen itself.
                    if (bundle != null && bundle.containsKey(PARAM_FINISH_ISSUE_RESPONSE)) {
                        FinishIssueResponse finishIssueResponse = bundle.getParcelable(PARAM_FINISH_ISSUE_RESPONSE);
                        if (finishIssueResponse != null)
                            AskForFillDurOrProdInf.showDialog(MultitimerToRCPActivity.this, finishIssueResponse, new AskForFillDurOrProdInf.AskForFillDurOrProdInfListener() {
                                @Override
                                public void onDur() {
                                    // Opens the issue that was just submitted, with the first of
                                    // the two choice flags set, and closes this screen.
                                    Issue.openActivity(MultitimerToRCPActivity.this, issueId, true, false, true);
                                    finish();
                                }

                                @Override
                                public void onProductionInformations() {
                                    // Same as onDur, but with the second choice flag set instead
                                    // of the first.
                                    Issue.openActivity(MultitimerToRCPActivity.this, issueId, false, true, true);
                                    finish();
                                }

                                @Override
                                public void onNegative() {
                                    // Force-finishes the submitted issue and closes only when that
                                    // second request succeeds. On failure the screen stays open,
                                    // with the result already set to OK.
                                    Api.getInstance().issue().forceFinishIssue(issueId, 1).enqueue(new SimpleCallback(MultitimerToRCPActivity.this) {
                                        @Override
                                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                            if (isSuccessHTTP && success) {
                                                Toast.makeText(MultitimerToRCPActivity.this, "Status zgłoszenia został zmieniony", Toast.LENGTH_SHORT).show();
                                                finish();
                                            }
                                        }
                                    });
                                }
                            });
                    } else
                        finish();
                }
                // Runs after every handled reply, whether it succeeded or not, so an unsuccessful
                // reply leaves the button usable for a retry.
                btn.setEnabled(true);
            }
            @Override
            public void onFailure() {
                super.onFailure();
                btn.setEnabled(true);
            }
        });
    }

    /**
     * Runs the checks in order, and the first failure reports itself and stops. For example, an
     * empty description with no type shows only the description error. The old error is cleared
     * first, so a fixed field loses its mark. Types other than TASK and ISSUE need no id.
     */
    private boolean isValid() {
        String description = etDescription.getText().toString().trim();
        etDescription.setError(null);

        if (description.length() == 0) {
            etDescription.setError("Brak opisu");
            etDescription.requestFocus();
            return false;
        }
        if (selectedRcpType == null) {
            Toast.makeText(this,"Brak typu", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedRcpType == RCPType.TASK && taskId == null) {
            Toast.makeText(this,"Brak zadania", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedRcpType == RCPType.ISSUE && issueId == null) {
            Toast.makeText(this,"Brak zgłoszenia", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(multiTimers.size() == 0){
            Toast.makeText(this,"Brak elementów do rozliczenia", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void fillTimers() {
        // Rebuilds every row from scratch, so it can be called again after a deletion without
        // leaving duplicates behind.
        timersLL.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 4 dp to pixels for the side margins; at a density of 2.0 that gives 8 px.
        int forPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        layoutParams.setMargins(forPx, 0, forPx, 0);
        timersLL.setLayoutParams(layoutParams);

        if (multiTimers != null && multiTimers.size() > 0){
            for (MultiTimer multiTimer : multiTimers) {
                // Null entries are skipped and get no row.
                if (multiTimer == null)
                    continue;
                View timerLayout = getLayoutInflater().inflate(R.layout.item_multitimer, null);
                TextView taskOrIssueTV = timerLayout.findViewById(R.id.taskOrIssueTV);
                TextView timeStartTV = timerLayout.findViewById(R.id.timeStartTV);
                Chronometer timeSpentC = timerLayout.findViewById(R.id.timeSpentC);
                TextView descriptionTV = timerLayout.findViewById(R.id.descriptionTV);
                ImageView menu = timerLayout.findViewById(R.id.menu);
                FloatingActionButton toggleB = timerLayout.findViewById(R.id.toggleB);
                Log.e(TAG, "fillTimers: " + multiTimer );
                Log.e(TAG, "fillTimers: " + multiTimer.getMultitimerTitle() );
                taskOrIssueTV.setText(multiTimer.getMultitimerTitle() != null ? multiTimer.getMultitimerTitle() : "brak");

                try {
                    // The chronometer base is set that many milliseconds before now, so it shows
                    // the stored duration. The current timer takes its value from the running
                    // stopwatch total; the others parse their time string, and a null string
                    // counts as 0.
                    if (multiTimer.getIsCurrent())
                        timeSpentC.setBase(SystemClock.elapsedRealtime() - DataModel.getDataModel().getStopwatch(false).getTotalTime());
                    else
                        timeSpentC.setBase(SystemClock.elapsedRealtime() - (multiTimer.getTime() != null ? Helper.convertHmsToMilliseconds(multiTimer.getTime()) : 0L));
                } catch (Exception e) {
                    // If reading the duration throws, the row falls back to zero elapsed time
                    // instead of breaking the whole list.
                    timeSpentC.setBase(SystemClock.elapsedRealtime());
                    e.printStackTrace();
                }

                descriptionTV.setText(multiTimer.getDescription() != null ? multiTimer.getDescription() : "brak");
                timeStartTV.setText(multiTimer.getDateCreated() != null ? multiTimer.getDateCreated() : "brak");

                // Each row's listener captures its own timer instance, which the delete action
                // later matches by reference.
                menu.setOnClickListener(menuListener(multiTimer));

                // The run/stop button is hidden, so timers can't be started or stopped from this
                // screen.
                toggleB.hide();
                timersLL.addView(timerLayout);

            }
        }

    }

    /**
     * Builds the row's popup and hides four of its entries; only delete has an action here. The
     * handler returns false for every item.
     */
    private View.OnClickListener menuListener(MultiTimer multiTimer) {

        return view -> {
            PopupMenu menu = new PopupMenu(view.getContext(), view);
            menu.getMenuInflater().inflate(R.menu.menu_list_multitimer, menu.getMenu());
            menu.getMenu().findItem(R.id.turnToRCP).setVisible(false);
            menu.getMenu().findItem(R.id.runOrStop).setVisible(false);
            menu.getMenu().findItem(R.id.assign).setVisible(false);
            menu.getMenu().findItem(R.id.description).setVisible(false);


            menu.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.delete) {
                    // at least one timer has to stay on the list
                    if (multiTimers.size()>1) {
                        ListIterator<MultiTimer> iterator = multiTimers.listIterator();
                        while (iterator.hasNext()) {
                            MultiTimer nextTimer = iterator.next();
                            // Compares by reference, so only this exact instance is removed, even
                            // if another timer is equal to it by value. Removing through the
                            // iterator avoids a ConcurrentModificationException.
                            if(nextTimer == multiTimer) {
                                iterator.remove();
                            }
                        }
                        fillTimers();
                    } else {
                        Toast.makeText(MultitimerToRCPActivity.this,"Wymagany jest co najmniej jeden timer", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            });
            menu.show();
        };
    }

    private void fillClients() {
        // Loads companies for the client picker; the bar is hidden again on both the response and
        // the failure path.
        clientPB.setVisibility(View.VISIBLE);

        Api.getInstance().company().get().enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                clientPB.setVisibility(View.GONE);
                if (isSuccessHTTP && success) {
                    List<Company> companies = Company.getList(response);

                    // The click listener is attached only after a successful load, so until then,
                    // or after a failure, tapping the client field does nothing.
                    tvSelectClient.setOnClickListener(view -> {
                        SimpleItemConfiguration itemConfiguration = new SimpleItemConfiguration<Company>(companies) {
                            @Override
                            public void setTitle(Company client, TextView title) {
                                title.setText(client.getNameShort());
                            }

                            @Override
                            public void onItemClick(int position, Company item) {
                                super.onItemClick(position, item);
                                selectedClient = item;
                                tvSelectClient.setText(item.getNameShort());
                                // selectClientDialog is assigned right after the configuration is
                                // built and before it is shown, so it is set by the time any item
                                // can be clicked.
                                selectClientDialog.dismiss();
                            }
                        };

                        selectClientDialog = new ListDialog(MultitimerToRCPActivity.this, null, itemConfiguration);
                        selectClientDialog.show();
                    });
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                clientPB.setVisibility(View.GONE);
            }
        });
    }

    final void fillIssues() {
        // The prefill path sends no request and attaches no click listener, so the issue stays
        // fixed to the first timer's value. Any other case, including a null type at startup,
        // loads the full issue list.
        if (selectedRcpType == RCPType.ISSUE && multiTimers.get(0).getMultitimerIssueId() != 0) {
            issueId = multiTimers.get(0).getMultitimerIssueId();
            tvSelectIssue.setText(multiTimers.get(0).getMultitimerTitle());
        } else {
            issuePB.setVisibility(View.VISIBLE);

            Api.getInstance().issue().get().enqueue(new SimpleCallback(this) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    issuePB.setVisibility(View.GONE);

                    if (isSuccessHTTP) {
                        List<Issue> issues = Issue.getList(response);

                        // When the first timer names an issue, the loaded issue with that remote
                        // id becomes the preselected one; the int id is autoboxed for equals. If
                        // no issue matches, issueId stays unchanged.
                        if (multiTimers.get(0).getMultitimerIssueId() != 0) {
                            for (Issue currentIssue : issues) {
                                if (currentIssue.getRemoteId().equals(multiTimers.get(0).getMultitimerIssueId())) {
                                    issueId = currentIssue.getRemoteId();
                                    selectedIssue = currentIssue;
                                    break;
                                }
                            }
                        }

                        tvSelectIssue.setOnClickListener(view -> {
                            SimpleItemConfiguration itemConfiguration = new SimpleItemConfiguration<Issue>(issues) {
                                @Override
                                public void setTitle(Issue issue, TextView title) {
                                    title.setText(issue.getTitle());
                                }

                                @Override
                                public Issue getSelectedItem() {
                                    // Lets the picker mark the current choice, which is either the
                                    // preselected match or the last clicked issue.
                                    return selectedIssue;
                                }

                                @Override
                                public void onItemClick(int position, Issue item) {
                                    super.onItemClick(position, item);

                                    issueId = item.getRemoteId();
                                    selectedIssue = item;
                                    tvSelectIssue.setText(item.getTitle());
                                    selectIssueDialog.dismiss();
                                }

                                @Override
                                public boolean shouldShowItem(Issue item, String search) {
                                    // An item matches on an exact remote-id string or on the
                                    // search text appearing in its lowercased title. For example,
                                    // searching "42" shows issue 42 and any title containing "42".
                                    return String.valueOf(item.getRemoteId()).equals(search) || item.getTitle().toLowerCase().contains(search);
                                }
                            };

                            selectIssueDialog = new ListDialog(MultitimerToRCPActivity.this, null, itemConfiguration);
                            selectIssueDialog.show();
                        });
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    issuePB.setVisibility(View.GONE);
                }
            });
        }
    }

    final void fillTasks() {
        // Same two paths as fillIssues: prefill from the first timer without a request, or load a
        // list the user can pick from.
        if (selectedRcpType == RCPType.TASK && multiTimers.get(0).getMultitimerTaskId() != 0) {
            taskId = multiTimers.get(0).getMultitimerTaskId();
            tvSelectTask.setText(multiTimers.get(0).getMultitimerTitle());
        } else {
            taskPB.setVisibility(View.VISIBLE);

            // Loads tasks with a fixed set of filter arguments. The preselection and the picker
            // only ever see what this one call returns.
            Api.getInstance().task().getWithFilters(true, 100, 0, "id", "desc", "", "0=0&1=2", "0=0&1=1&2=4", "", false, "all", false).enqueue(new SimpleCallback(this) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    taskPB.setVisibility(View.GONE);

                    if (isSuccessHTTP) {
                        List<Task> tasks = Task.getList(response);
                        // Preselects the loaded task whose remote id equals the first timer's task
                        // id; if none matches, taskId is left as it was.
                        if (multiTimers.get(0).getMultitimerTaskId() != 0) {
                            for (Task currentTask : tasks) {
                                if (currentTask.getRemoteId().equals(multiTimers.get(0).getMultitimerTaskId())) {
                                    taskId = currentTask.getRemoteId();
                                    selectedTask = currentTask;
                                    break;
                                }
                            }
                        }

                        tvSelectTask.setOnClickListener(view -> {
                            SimpleItemConfiguration itemConfiguration = new SimpleItemConfiguration<Task>(tasks) {
                                @Override
                                public void setTitle(Task task, TextView title) {
                                    title.setText(task.getTitle());
                                }

                                @Override
                                public Task getSelectedItem() {
                                    return selectedTask;
                                }

                                @Override
                                public void onItemClick(int position, Task item) {
                                    super.onItemClick(position, item);

                                    taskId = item.getRemoteId();
                                    selectedTask = item;
                                    tvSelectTask.setText(item.getTitle());
                                    selectTaskDialog.dismiss();
                                }

                                @Override
                                public boolean shouldShowItem(Task item, String search) {
                                    // Same search rule as for issues: an exact remote id, or the
                                    // search text appearing in the lowercased title.
                                    return String.valueOf(item.getRemoteId()).equals(search) || item.getTitle().toLowerCase().contains(search);
                                }
                            };

                            selectTaskDialog = new ListDialog(MultitimerToRCPActivity.this, null, itemConfiguration);
                            selectTaskDialog.show();
                        });
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    taskPB.setVisibility(View.GONE);
                }
            });
        }
    }

    private void fillTypes() {
        // Must run before fillIssues and fillTasks, because their prefill path depends on the type
        // it sets.
        setType();
        // setType finishes the screen when there is no first timer to read.
        if (isFinishing())
            return;

        // Both loaders run at startup whatever the type is, so both pickers are ready if the user
        // switches type later.
        fillIssues();
        fillTasks();

        // The type row is hidden when setType already chose a type, so in practice this picker is
        // reached only when the first timer had neither id.
        tvSelectType.setOnClickListener(view -> {

            // Lists every RCPType value and marks the current selection.
            SimpleItemConfiguration itemConfiguration = new SimpleItemConfiguration<RCPType>(Arrays.asList(RCPType.values())) {
                @Override
                public void setTitle(RCPType type, TextView textValue) {
                    textValue.setText(type.getName());
                }

                @Override
                public RCPType getSelectedItem() {
                    return selectedRcpType;
                }

                @Override
                public void onItemClick(int position, RCPType item) {
                    super.onItemClick(position, item);
                    selectedRcpType = item;
                    tvSelectType.setText(item.getName());
                    selectRcpTypeDialog.dismiss();

                    // Switching type clears the other kind's selection, so no stale id reaches the
                    // request. It then calls the matching fill method again, which either prefills
                    // or starts a new request each time.
                    switch (selectedRcpType) {
                        case TASK:
                            issueLL.setVisibility(View.GONE);
                            issueId = null;
                            selectedIssue = null;
                            tvSelectIssue.setText(R.string.undefined);
                            fillTasks();
                            taskLL.setVisibility(View.VISIBLE);
                            break;
                        case ISSUE:
                            taskLL.setVisibility(View.GONE);
                            taskId = null;
                            selectedTask = null;
                            tvSelectTask.setText(R.string.undefined);
                            fillIssues();
                            issueLL.setVisibility(View.VISIBLE);
                            break;
                        default:
                            // Any other type needs neither an issue nor a task, so both rows are
                            // hidden and both selections cleared.
                            issueLL.setVisibility(View.GONE);
                            issueId = null;
                            selectedIssue = null;
                            tvSelectIssue.setText(R.string.undefined);
                            taskLL.setVisibility(View.GONE);
                            taskId = null;
                            selectedTask = null;
                            tvSelectTask.setText(R.string.undefined);
                            break;
                    }
                }
            };

            selectRcpTypeDialog = new ListDialog(MultitimerToRCPActivity.this, null, itemConfiguration);
            selectRcpTypeDialog.show();
        });
    }

    /**
     * Looks up every view field used by the fill methods and submit; it must run after
     * setContentView, or every lookup returns null.
     */
    private void bindViews() {
        etDescription = findViewById(R.id.etDescription);

        tvSelectType = findViewById(R.id.tvSelectType);
        tvSelectIssue = findViewById(R.id.tvSelectIssue);
        tvSelectTask = findViewById(R.id.tvSelectTask);
        tvSelectClient = findViewById(R.id.tvSelectClient);

        issuePB = findViewById(R.id.issuePB);
        taskPB = findViewById(R.id.taskPB);
        clientPB = findViewById(R.id.clientPB);

        typeLL = findViewById(R.id.typeLL);
        issueLL = findViewById(R.id.issueLL);
        taskLL = findViewById(R.id.taskLL);
        timersLL = findViewById(R.id.timersLL);

        chkBox_rcp_add_remote_work = findViewById(R.id.chkBox_rcp_add_remote_work);
        chkBox_rcp_add_settle = findViewById(R.id.chkBox_rcp_add_settle);

        btn_rcp_add_rcp = findViewById(R.id.btn_rcp_add_rcp);

    }
}
