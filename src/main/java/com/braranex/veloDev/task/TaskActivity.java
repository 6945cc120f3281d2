/*
 * Shows one task, chosen by the integer Id extra, as a tabbed screen with a floating add menu and
 * a stopwatch footer. onCreate binds the views and wires the stopwatch listener and toolbar, then
 * calls downloadTask. onResume calls it again, and each successful response stores the
 * TaskResponse, sets whether the add-person option is visible, and builds or refreshes the pager.
 * Fragments reach the shared task through getTask and getTaskResponse and push priority, progress
 * and status back through the setters. Floating-menu choices open dialogs or other screens; the
 * photo path runs from the picker through onActivityResult to the upload screen.
 */
package com.braranex.veloDev.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.ImageShowAndUploadActivity;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.fragments.AttachmentsFragment;
import com.braranex.veloDev.common.fragments.RCPFragment;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.history.HistoryFragment;
import com.braranex.veloDev.planner.select_day.SelectDayOfPlannerActivity;
import com.braranex.veloDev.rcp.RcpAddActivity;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.task.adapters.SectionsPagerAdapter;
import com.braranex.veloDev.task.dialogs.ActivityAddDialog;
import com.braranex.veloDev.task.dialogs.AssignedOrObserverAddDialog;
import com.braranex.veloDev.task.dialogs.DetailAddDialog;
import com.braranex.veloDev.task.fragments.AssignedOrObserversFragment;
import com.braranex.veloDev.task.fragments.BaseFragment;
import com.braranex.veloDev.task.fragments.DescriptionTabFragment;
import com.braranex.veloDev.task.fragments.SubtaskFragment;
import com.braranex.veloDev.task.models.ImagePicker;
import com.braranex.veloDev.task.models.Progress;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.task.models.TaskResponse;
import com.braranex.veloDev.task.models.TaskStatus;
import com.braranex.veloDev.task.models.TaskUserStatus;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.stopwach.Stopwatch;
import com.braranex.veloDev.timers.stopwach.StopwatchHandler;
import com.braranex.veloDev.views.FloatingMenuButton;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Acts as the floating menu's listener and as the callback the task fragments use to read the
 * downloaded task.
 */
public class TaskActivity extends MerlinActivity implements FloatingMenuButton.FloatingMenuButtonListener, BaseFragment.Callback {
    private static final String TAG = "TaskActivity";
    /**
     * Request code used when the RCP add screen is opened for a result.
     */
    public static final int REQUEST_CODE_RCP = 3;

    @BindView(R.id.floatingMenuButton)
    FloatingMenuButton floatingMenuButton;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private TaskResponse taskResponse;
    /**
     * Replaced in onCreate by the Id extra, which is -1 when the extra is missing; the same id
     * goes to every API call, dialog and fragment built here.
     */
    private int taskId = 0;
    private Priority priority = Priority.DEFAULT;
    /**
     * Replaced as a whole by the setters, so holders of the old Progress object do not see later
     * changes.
     */
    public Progress progress = Progress.DEFAULT;
    private TaskStatus status = TaskStatus.DEFAULT;
    /**
     * Stays null until a setter runs; setUserStatus(TextView) skips drawing while it is null.
     */
    private TaskUserStatus userStatus;

    private SectionsPagerAdapter adapter;
    private AttachmentsFragment attachmentsFragment;
    private DescriptionTabFragment taskMainFragment;
    private HistoryFragment historyFragment;

    private AccountClass user;
    /**
     * Request codes 1 and 2 tell the picker result apart from the upload screen in
     * onActivityResult.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_UPLOAD_PHOTO = 2;

    private AssignedOrObserversFragment assignedOrObserversFragment;
    private RCPFragment rcpFragment;

    private LoadingAnimation loadingAnimation;
    public static final String PARAM_ID = "Id";
    public static final String PARAM_SHOW_HISTORY = "show_history";
    /**
     * Read once from the intent and cleared after the first pager build, so the history tab is
     * preselected only once.
     */
    private boolean showHistory;

    @BindView(R.id.tvTimerHours)
    TextView tvTimerHours;
    @BindView(R.id.tvTimerMinutes)
    TextView tvTimerMinutes;
    @BindView(R.id.tvTimerSeconds)
    TextView tvTimerSeconds;
    @BindView(R.id.layoutFooter)
    View layoutFooter;
    @BindView(R.id.layoutTimer)
    View layoutTimer;
    @BindView(R.id.btnTimerPlay)
    ImageView btnTimerPlay;
    @BindView(R.id.btnTimerStop)
    ImageView btnTimerStop;
    @BindView(R.id.tvTimerDescription)
    TextView tvTimerDescription;
    /**
     * Created in onCreate; timer updates are switched on in onResume and off in onPause, so ticks
     * reach the footer only while the screen is in front.
     */
    private StopwatchHandler stopwatchHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A default of -1 marks a missing extra; the early return comes before setContentView, so
        // no view is bound and nothing below runs.
        taskId = getIntent().getIntExtra(PARAM_ID, -1);
        if(taskId == -1) {
            finishWithError("Brak zadania do otwarcia");
            return;
        }

        setContentView(R.layout.activity_task);
        // Must run before any @BindView field is used; the callback, toolbar and timer wiring
        // below all depend on these fields.
        ButterKnife.bind(this);
        loadingAnimation = LoadingAnimation.fromDefault(this);

        floatingMenuButton.setCallback(this);
        setupToolbar();

        /*
         * Timer related
         * */
        stopwatchHandler = new StopwatchHandler(new StopwatchHandler.Listener() {
            @Override
            public void onTimerUpdate(Stopwatch stopwatch, long hours, long minutes, long seconds) {
                // The footer is shown only while the current task has a multi-timer, so ticks that
                // belong to other timers hide it instead of showing their time.
                if (!StopwatchHandler.hasTaskMultiTimer(getTask())) {
                    layoutFooter.setVisibility(View.GONE);
                    return;
                }
                // Values are shown as plain numbers with no zero padding; for example 5 minutes is
                // shown as "5", not "05".
                tvTimerHours.setText(String.valueOf(hours));
                tvTimerMinutes.setText(String.valueOf(minutes));
                tvTimerSeconds.setText(String.valueOf(seconds));
                layoutFooter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTimerStateChanged(Stopwatch stopwatch) {
                // Both buttons are re-enabled for every state except WAITING_FOR_REMOTE_RESPONSE,
                // which disables them in the switch below until the server answers.
                if (stopwatch.getState() != Stopwatch.State.WAITING_FOR_REMOTE_RESPONSE) {
                    btnTimerPlay.setEnabled(true);
                    btnTimerStop.setEnabled(true);
                }

                switch (stopwatch.getState()) {
                    case RUNNING:
                        btnTimerPlay.setImageResource(R.drawable.ic_pause_white_24dp);
                        break;
                    case PAUSED:
                    case RESET:
                        btnTimerPlay.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        break;
                    case WAITING_FOR_REMOTE_RESPONSE:
                        btnTimerPlay.setEnabled(false);
                        btnTimerStop.setEnabled(false);
                        break;
                }
            }

            @Override
            public void onTimerTitleChanged(MultiTimer timer, String title) {
                // A null or empty title falls back to the no_description string, so the footer
                // never shows a blank label.
                tvTimerDescription.setText(title == null || title.isEmpty() ?
                        getString(R.string.no_description) : title);
            }

        });

        btnTimerPlay.setOnClickListener(view -> stopwatchHandler.onPlayButtonBehaviour(this));
        btnTimerStop.setOnClickListener(view -> stopwatchHandler.onStopButtonBehaviour(this));
        layoutTimer.setOnClickListener(view -> {
            Intent intent = new Intent(this, MainActivity.class);
            // These flags reuse a MainActivity already at the top, or clear the activities above
            // an existing one. The select_tab extra tells it which tab to open, and this screen
            // then finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("select_tab", "stopwach");
            startActivity(intent);
            finish();
        });

        // Installs a VM policy built with no detections or penalties, replacing any VM policy set
        // earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Must be set before the download answers, because the response handler compares its
        // remote id with the task's creator and leader.
        user = AccountClass.getCurrentAccount();
        showHistory = getIntent().getBooleanExtra(PARAM_SHOW_HISTORY, false);
        downloadTask();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate, so the first launch sends two task requests; the later response
        // refreshes tabs instead of rebuilding them.
        stopwatchHandler.enableTimerUpdating(true);
        downloadTask();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopwatchHandler.enableTimerUpdating(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-OK result, such as a cancelled picker, is dropped for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only REQUEST_TAKE_PHOTO is handled here; results for the other request codes fall
        // through with no action.
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                File f;
                try {
                    // The picked image is rotated and saved into the cache dir. The File is passed
                    // on as a Serializable extra together with taskId. On an IOException the error
                    // is logged, the user is told, and no upload screen opens.
                    f = ImagePicker.saveRotated(ImagePicker.getImageFromResult(this, resultCode, intent), getCacheDir());
                    Intent showAndUploadIntent = new Intent(this, ImageShowAndUploadActivity.class);
                    showAndUploadIntent.putExtra("picture", f);
                    showAndUploadIntent.putExtra("taskId", taskId);
                    startActivityForResult(showAndUploadIntent, REQUEST_UPLOAD_PHOTO);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Błąd odczytu zdjęcia", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void onFloatingMenuButtonOptionSelected(int optionId) {
        // Each of these helpers collapses the floating menu itself, so no collapse is needed after
        // the switch.
        switch (optionId) {
            case R.id.menu_add_person:
                addAssignedOrObserver();
                break;
            case R.id.menu_add_timer:
                startTimer();
                break;
            case R.id.menu_add_log:
                addActivity();
                break;
            case R.id.menu_add_attachment:
                addAttachment();
                break;
            case R.id.menu_add_checklist:
                addChecklistPosition();
                break;
            case R.id.menu_add_rcp:
                addRCP();
                break;
            case R.id.menu_add_planner:
                addToPlaner();
                break;
        }
    }

    //ToolbarSetup
    private void setupToolbar() {
        TextView textViewTitle = findViewById(R.id.tvToolbarTitle);
        textViewTitle.setText(R.string.title_activity_task_detail);
        // The toolbar's drawer button is reused as a back arrow that finishes this screen.
        ImageView btnBack = findViewById(R.id.btnToggleDrawer);
        btnBack.setImageResource(R.drawable.ic_arrow_back);
        btnBack.setOnClickListener(v -> TaskActivity.this.finish());
    }


    public void downloadTask() {
        // Hidden again in both the response and the failure path, so the loading animation does
        // not stay on screen after any reply.
        showLoading(true);
        Api.getInstance().task().get(taskId).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                showLoading(false);

                // An HTTP success can still parse to no task; that case, an HTTP error and a
                // connection failure each finish the screen with their own message.
                if (isSuccessHTTP) {
                    taskResponse = TaskResponse.getTaskResponse(response);
                    if (taskResponse == null || taskResponse.getTask() == null) {
                        finishWithError("Błąd pobierania zadania");
                        return;
                    }
                    // Visible only when the user's remote id equals the creator's, or when a
                    // leader exists and has the same id. For example, with user 7, creator 3 and
                    // no leader, the add-person option is hidden.
                    floatingMenuButton.setMenuOptionVisibility(R.id.menu_add_person,
                            getTask().getCreator().getRemoteId().equals(user.getRemoteId())
                                    || (getTask().getLeader() != null && getTask().getLeader().getRemoteId().equals(user.getRemoteId())));
                    // The first response builds the pager and later responses only refresh its
                    // tabs.
                    setupViewPager();
                } else {
                    finishWithError("Błąd");
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showLoading(false);
                finishWithError("Błąd połączenia");
            }
        });
    }

    private void showLoading(boolean show) {
        loadingAnimation.show(show);
    }

    private void reloadAttachments() {
        // Skips the reload until the pager has created the fragment, and while it is detached.
        if (attachmentsFragment != null && !attachmentsFragment.isDetached()) {
            attachmentsFragment.reloadList();
        }
    }

    public void setProgressFromJson(JSONObject json) {
        // Replaces the whole Progress with the value parsed from the JSON.
        progress = Progress.setFromJson(json);
    }

    public void setProgressIcon(ImageView icon) {
        progress.setIcon(icon);
    }

    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public void setStatus(JSONObject json) {
        status = TaskStatus.setFromJson(json);
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public void setStatus(TextView textView) {
        // Draws nothing while status is null.
        if (status != null) {
            status.setText(textView, this);
        }
    }

    public void setUserStatus(JSONObject json) {
        userStatus = TaskUserStatus.setFromJson(json);
    }

    public void setUserStatus(TextView textView) {
        if (userStatus != null) {
            userStatus.setText(textView, this);
        }
    }

    public void setUserStatus(TaskUserStatus userStatus) {
        this.userStatus = userStatus;
    }

    public void sendUserStatusRequest() {
        // Sends whatever userStatus is current; the empty onResponse means the reply changes
        // nothing on screen.
        Api.getInstance().task().setUserStatus(taskId, userStatus).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
            }
        });
    }

    public void setPriority(JSONObject json) {
        priority = Priority.setFromJson(json);
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setPriorityIcon(ImageView icon) {
        priority.setIcon(icon);
    }

    public void addRCP() {
        startActivityForResult(RcpAddActivity.newInstance(this, getTask()), REQUEST_CODE_RCP);
        closeFAM();
    }

    public void addActivity() {
        new ActivityAddDialog(this, taskId).show();
        closeFAM();
    }

    public void startTimer() {
        closeFAM();
        // The menu is collapsed before the start request, so it closes even if the request opens
        // another screen.
        StopwatchUtils.requestStartForTask(this, taskId);
    }

    public void addAttachment() {
        closeFAM();
        // The picker runs only when verifyPermissions returns true; otherwise this method does
        // nothing more.
        if (Helper.verifyPermissions(this)) {
            runImagePicker();
        }
    }

    private void runImagePicker() {
        Intent chooseImageIntent = ImagePicker.getPickImageIntent(this);
        // When no installed app can handle the picker intent, nothing is launched.
        if (chooseImageIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // A file is created in the app's pictures directory; if that throws, the error is
                // logged and the picker is not started. The file itself is not passed to the
                // picker intent.
                photoFile = ImagePicker.getFile(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                startActivityForResult(chooseImageIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    public void addChecklistPosition() {
        closeFAM();
        // Shown through the platform fragment manager under the tag "detail".
        new DetailAddDialog(taskId).show(getFragmentManager(), "detail");
    }

    public void closeFAM() {
        floatingMenuButton.collapse();
    }

    public void reloadHistory() {
        closeFAM();
        // historyFragment stays null until the pager is built, so a call made before that only
        // collapses the menu.
        if (historyFragment != null) {
            historyFragment.reloadList();
        }
    }

    public void addAssignedOrObserver() {
        closeFAM();
        new AssignedOrObserverAddDialog(this, taskId).show();
    }

    private void setupViewPager() {
        // A null adapter marks the first build. The fragments are kept in fields so that the
        // reload methods can reach the same instances later.
        if (adapter == null) {
            adapter = new SectionsPagerAdapter(getSupportFragmentManager());
            taskMainFragment = DescriptionTabFragment.newInstance();
            attachmentsFragment = AttachmentsFragment.newInstance(taskId);
            historyFragment = HistoryFragment.newInstance(taskId, HistoryFragment.RequestSettings.TASK);
            assignedOrObserversFragment = AssignedOrObserversFragment.newInstance(taskId);
            rcpFragment = RCPFragment.newInstance(taskId);
            // Tab order is General, history, files, rcp, users, plus subtasks for projects, giving
            // 5 or 6 tabs.
            adapter.addFrag(taskMainFragment, getString(R.string.tab_General));
            adapter.addFrag(historyFragment, getString(R.string.tab_history));
            adapter.addFrag(attachmentsFragment, getString(R.string.tab_files));
            adapter.addFrag(rcpFragment, getString(R.string.tab_rcp));
            adapter.addFrag(assignedOrObserversFragment, getString(R.string.tab_users));
            if (getTask().isProject()) {
                adapter.addFrag(SubtaskFragment.newInstance(taskId), getString(R.string.tab_subtask));
            }

            // setupWithViewPager is called before setAdapter; TabLayout listens for the adapter
            // change and fills in its tabs when the adapter is set.
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setAdapter(adapter);

            // Any scroll, page change or scroll-state change collapses the floating menu.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                    closeFAM();
                }

                @Override
                public void onPageSelected(int position) {
                    closeFAM();
                }

                @Override
                public void onPageScrollStateChanged(final int state) {
                    closeFAM();
                }
            });

            if (showHistory) {
                PagerAdapter pagerAdapter = viewPager.getAdapter();
                // Finds the history tab by its title; with the order above it is found at index 1.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    if (pagerAdapter.getPageTitle(i).equals(getString(R.string.tab_history))) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
                showHistory = false;
            }
        } else {
            adapter.refreshTabs();
        }
    }

    public void reloadUsers() {
        Log.i(TAG, "reloadUsers: ");
        // Must be called only after setupViewPager, because this field has no null check and stays
        // null until then.
        assignedOrObserversFragment.reloadList();
    }

    public void refreshRcpList() {
        Log.i(TAG, "reloadRcpList: ");
        if (rcpFragment != null && !rcpFragment.isDetached()) {
            // The task id is set again before the reload, so the list is fetched for this task.
            rcpFragment.setTaskOrIssueId(taskId);
            rcpFragment.reloadList();
        }
    }

    public void addToPlaner() {
        startActivity(SelectDayOfPlannerActivity.newInstance(this, taskId, "task"));
        closeFAM();
    }


    @Override
    public TaskResponse getTaskResponse() {
        return taskResponse;
    }

    @Override
    public Task getTask() {
        // Returns null until the first successful download has filled taskResponse.
        return (taskResponse == null) ? null : taskResponse.getTask();
    }

    public void showChangeProgressDialog(View view) {
    }
}
