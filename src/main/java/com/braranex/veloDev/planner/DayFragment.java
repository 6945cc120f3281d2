/*
 * Shows one planner day and keeps it in step with new data from the host. A Date arrives as Gson
 * JSON in the arguments, and updateJSON rebuilds the screen through loadView only when the
 * serialized day has changed. loadView fills the relative header, the progress counters, the timer
 * or work-time card, the pinned task list, the new-issues list and the done-activity list. For
 * today it also fetches a task list from the API (loadBrakes). A single expand/collapse state,
 * made of upperPartShow and the saved section heights, is shared by expandList, backToStartLook
 * and the back-press hook. The timer views exist only for today's day of the current user, and
 * EventBus delivers their refresh events only between onStart and onStop.
 */
package com.braranex.veloDev.planner;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.analyze.AnalyzeIssue;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.dialog.SelectIssueOrTaskDialog;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.models.IssueType;
import com.braranex.veloDev.planner.adapter.BasePlannerListAdapter;
import com.braranex.veloDev.planner.adapter.BreakListAdapter;
import com.braranex.veloDev.planner.adapter.DayIssueListAdapter;
import com.braranex.veloDev.planner.adapter.DayTaskListAdapter;
import com.braranex.veloDev.planner.adapter.PlannerActivityListAdapter;
import com.braranex.veloDev.planner.models.Date;
import com.braranex.veloDev.planner.models.PlannerActivity;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.stopwach.MessageEvent;
import com.braranex.veloDev.timers.stopwach.Stopwatch;
import com.braranex.veloDev.timers.stopwach.StopwatchHandler;
import com.braranex.veloDev.views.AutoRecyclerView;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class DayFragment extends BaseFragment
{
    /**
     * Implemented by the host. isCurrentUser decides whether today's timer card is built. onReload
     * is called after a task is moved or edited. onDeleteSimpleTask receives fragmentOrdinal so
     * the host can tell which day fragment changed.
     */
    public interface Listener
    {
        void onAddNewSimpleTask();

        void onDeleteSimpleTask(int ordinal);

        boolean isCurrentUser();

        void onReload();
    }

    /**
     * Duration in milliseconds of the height animations in expandList and backToStartLook.
     */
    private static final int ANIMATION_MOVE_TIME = 500;
    /**
     * Duration in milliseconds of the fades and arrow rotations. backToStartLook starts its
     * fade-ins with a 300 ms delay, so they overlap the 500 ms height change.
     */
    private static final int ANIMATION_ALPHA_TIME = 200;
    /**
     * Argument key holding the Gson JSON of the Date; newInstance writes it and onViewCreated
     * reads it.
     */
    private static final String PARAM_DATE_JSON = "PARAM_DATE_JSON";
    private static final String PARAM_ORDINAL = "PARAM_ORDINAL";

    /**
     * Checked for null before the add-task click and before the timer card is built. The task-list
     * listeners call it directly, so it must be set before those events fire.
     */
    private Listener callback = null;
    /**
     * Null until the first updateJSON. updateJSON compares its Gson JSON with each incoming day to
     * decide whether the view is rebuilt.
     */
    private Date day;
    /**
     * Read from the arguments in onViewCreated and handed back through onDeleteSimpleTask.
     */
    private int fragmentOrdinal; // ordinal number of this fragment

    @BindView(R.id.fragment_day_upperPart) View layoutUpperPart;
    @BindView(R.id.layoutWorkTime) View layoutWorkTime;
    @BindView(R.id.tvWorkTime_settled) TextView tvWorkTime_settled;
    @BindView(R.id.tvWorkTime_forSettle) TextView tvWorkTime_forSettle;
    @BindView(R.id.tvWorkTime_total) TextView tvWorkTime_total;
    @BindView(R.id.tvWorkTime_remote) TextView tvWorkTime_remote;
    @BindView(R.id.tvIssuesCount) TextView tvIssues;
    @BindView(R.id.tvTasksCount) TextView tvTasks;

    /**
     * The timer views below are looked up inside this layout only on the today/current-user path
     * of loadView. On every other path they stay null, which is why onMessageEvent checks
     * layoutInfoAssignedTaskToTimer before fillTimerTaskName dereferences them.
     */
    @BindView(R.id.layoutPlannerTimerContent) View layoutTimerContent;
    private TextView tvTimerHours;
    private TextView tvTimerMinutes;
    private TextView tvTimerSeconds;
    private TextView tvTimerSmallHours;
    private TextView tvTimerSmallMinutes;
    private TextView tvTimerSmallSeconds;
    private ImageView btnTimerNewTimer;
    private ImageView btnTimerPlay;
    private ImageView btnTimerStop;
    private View layoutInfoAssignedTaskToTimer;
    private View btnAssignTaskToTimer;
    private TextView tvInfoAssignedTaskToTimer_name;
    /**
     * Created in loadView only for today's day of the current user; enableTimerUpdating skips it
     * while it is null.
     */
    private StopwatchHandler stopwatchHandler;

    @BindView(R.id.fragment_day_brakes) View layoutBrakesPart;
    @BindView(R.id.fragment_day_todayTasks) View layoutTodayTasksPart;
    @BindView(R.id.fragment_day_todayDone) View layoutTodayDonePart;
    @BindView(R.id.fragment_day_newIssues) View layoutNewIssuesPart;

    @BindView(R.id.rvBrakes) RecyclerView rvBrakes;
    @BindView(R.id.rvTodayTasks) RecyclerView rvTodayTasks;
    @BindView(R.id.rvTodayDone) RecyclerView rvTodayDone;
    @BindView(R.id.rvNewIssues) AutoRecyclerView rvNewIssues;
    @BindView(R.id.tvBrakesCount) TextView tvBrakesCount;
    @BindView(R.id.tvNewIssuesCount) TextView tvNewIssuesCount;
    @BindView(R.id.tvTodayTasksCount) TextView tvTodayTasksCount;

    @BindView(R.id.layoutEmptyTodayTasks_btnAddSimpleTask) View btnAddSimpleTask;
    @BindView(R.id.layoutEmptyTodayTasks) View layoutEmptyTodayTasks;
    @BindView(R.id.layoutEmptyTodayDone) View layoutEmptyTodayDone;
    @BindView(R.id.btnAddNewSimpleTask_inCorner) View btnAddNewSimpleTask_inCorner;

    @BindView(R.id.btnExpandBrakesArrow) View toggleArrowBrakes;
    @BindView(R.id.btnExpandTodayTasksArrow) View toggleArrowTodayTasks;
    @BindView(R.id.btnExpandTodayDoneArrow) View toggleArrowTodayDone;
    @BindView(R.id.btnExpandNewIssuesArrow) View toggleArrowNewIssues;

    @BindView(R.id.btnExpandBrakes) View btnExpandBrakes;
    @BindView(R.id.btnExpandTodayTasks) View btnExpandTodayTasks;
    @BindView(R.id.btnExpandTodayDone) View btnExpandTodayDone;
    @BindView(R.id.btnExpandNewIssues) View btnExpandNewIssues;

    /**
     * Both pairs come from two included layouts that reuse the same child ids, so each is found
     * inside its own container rather than from the root.
     */
    private TextView tvTasksPlannerDone;
    private TextView tvTasksPlannerUndone;
    private TextView tvIssuesPlannerDone;
    private TextView tvIssuesPlannerUndone;

    /**
     * True while every section shows its normal height. False after expandList has grown one
     * section and collapsed the others.
     */
    private boolean upperPartShow = true;
    /**
     * Section heights captured at the moment of expanding and restored by backToStartLook. They
     * are 0 until the first expand.
     */
    private int height_upperPart = 0;
    private int height_layoutBrakes = 0;
    private int height_layoutTodayTasks = 0;
    private int height_layoutTodayDone = 0;
    private int height_layoutNewIssues = 0;

    // adapters:
    private DayTaskListAdapter dayTaskListAdapter = null;
    /**
     * Kept as fields so backToStartLook can switch each list back to showing only three rows. Only
     * dayTaskListAdapter is reused across reloads; the others are rebuilt whenever their data
     * loads.
     */
    private BreakListAdapter breakListAdapter = null;
    private PlannerActivityListAdapter dayDoneAdapter = null;
    private DayIssueListAdapter dayIssueListAdapter = null;

    public void setCallback(Listener callback)
    {
        this.callback = callback;
    }

    /**
     * Serializes the day with Gson into the arguments, so the fragment can rebuild it from its
     * Bundle when recreated.
     */
    public static DayFragment newInstance(Date day, int ordinal){
        DayFragment dayFragment = new DayFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_DATE_JSON, new Gson().toJson(day));
        args.putInt(PARAM_ORDINAL, ordinal);
        dayFragment.setArguments(args);
        return dayFragment;
    }

    /**
     * Runs on the main thread because it touches views. Only the deskclock label refreshes the
     * assigned timer name. The null check skips days whose timer views were never looked up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event)
    {
        int label = event.getLabel();
        if (label == R.string.label_deskclock && layoutInfoAssignedTaskToTimer != null)
            fillTimerTaskName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_new_day, container, false);
        // Binds the annotated view fields; every later step expects them to be bound.
        bindButterKnife(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // On first creation day is still null, so the day and the ordinal come from the arguments.
        if (getArguments() != null && day == null)
        {
            String dayJson = getArguments().getString(PARAM_DATE_JSON);
            fragmentOrdinal = getArguments().getInt(PARAM_ORDINAL);
            updateJSON(new Gson().fromJson(dayJson, Date.class), null);
        }
        else if (day != null)
        {
            // A recreated view is filled again from the day already held.
            Date heldDay = day;
            // Clearing day means updateJSON has no previous JSON to compare with, so it always
            // runs loadView against the new view hierarchy.
            day = null;
            updateJSON(heldDay, null);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration is paired with unregister in onStop, so deskclock events are received only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Entry point for a fresh day. The view is rebuilt only when the Gson JSON of the old and new
     * day differ; for example, passing an equal Date twice skips loadView the second time. The
     * list loaded by loadBrakes is refreshed, or hidden for other days, on every call. The
     * fragment view must already exist, because loadView works on getView().
     */
    void updateJSON(Date updatedDay, User currentUser)
    {
        boolean hasChangedJson = true;
        if (day != null)
        {
            hasChangedJson = !new Gson().toJson(day).equals(new Gson().toJson(updatedDay));
        }
        if (hasChangedJson)
        {
            day = updatedDay;
            loadView(getView());
        }
        if (day.getIsToday())
        {
            AccountClass currentAccount = AccountClass.getCurrentAccount();
            // With no user given, the current account's user is used. If that is also null,
            // loadBrakes returns at once and leaves the section as it was.
            if (currentUser == null)
            {
                currentUser = currentAccount != null ? currentAccount.getUser() : null;
            }
            loadBrakes(currentUser);
        } else
        {
            // Only today shows this section.
            layoutBrakesPart.setVisibility(View.GONE);
        }
    }

    void enableTimerUpdating(boolean enable)
    {
        if (stopwatchHandler != null)
        {
            // Timer updates are only forwarded for today. This also needs day to be non-null,
            // which holds after the first updateJSON.
            if (day.getIsToday())
                stopwatchHandler.enableTimerUpdating(enable);
        }
    }

    @Override
    public boolean onBackPressedInterception()
    {
        // While a section is expanded, back collapses it and consumes the press instead of leaving
        // the screen.
        if (!upperPartShow)
        {
            backToStartLook();
            return true;
        }

        return super.onBackPressedInterception();
    }

    private void loadView(View root)
    {
        if (day.getAllowAddTask())
        {
            // One listener serves both add buttons, the one in the empty-list placeholder and the
            // one in the corner.
            View.OnClickListener onAddNewTaskListener = v ->
            {
                if (callback != null)
                {
                    callback.onAddNewSimpleTask();
                }
            };

            btnAddSimpleTask.setOnClickListener(onAddNewTaskListener);
            btnAddNewSimpleTask_inCorner.setOnClickListener(onAddNewTaskListener);
            btnAddSimpleTask.setVisibility(View.VISIBLE);
            btnAddNewSimpleTask_inCorner.setVisibility(View.VISIBLE);

            View parent = (View) btnAddNewSimpleTask_inCorner.getParent();
            // Posted so it runs after layout, when getHitRect returns real bounds in parent
            // coordinates. For example, a 40x40 button at (100,100) gets a 136x136 touch area
            // starting at (52,52). The delegate is set on the parent, which holds a single
            // delegate.
            parent.post(() ->
            {
                Rect hitRect = new Rect();
                btnAddNewSimpleTask_inCorner.getHitRect(hitRect);
                int increaseSize = 48; // enlarge touch area by 48 px on each side
                hitRect.top -= increaseSize;
                hitRect.left -= increaseSize;
                hitRect.bottom += increaseSize;
                hitRect.right += increaseSize;

                parent.setTouchDelegate(new TouchDelegate(hitRect, btnAddNewSimpleTask_inCorner));
            });
        } else
        {
            // INVISIBLE rather than GONE, so the buttons keep their space in the layout.
            btnAddNewSimpleTask_inCorner.setVisibility(View.INVISIBLE);
            btnAddSimpleTask.setVisibility(View.INVISIBLE);
        }

        // Defaults to the day's own name. A relative label replaces it only when the date parses
        // and falls within two days of today in the same calendar year.
        String upperHeader = day.getDayName();
        {
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());

            try
            {
                Calendar dayCalendar = Calendar.getInstance();
                // If this parse fails, the ParseException is printed and the day name stays as the
                // header.
                dayCalendar.setTime(Helper.planerFormat.parse(day.getDayDate()));

                int todayYear = today.get(Calendar.YEAR);
                int dayYear = dayCalendar.get(Calendar.YEAR);
                // Only DAY_OF_YEAR values within the same year are compared, so a date across a
                // year boundary keeps its day name even when it is adjacent. For example, today
                // 100 and day 99 give -1, which selects the second label.
                if (todayYear == dayYear)
                {
                    int todayDay = today.get(Calendar.DAY_OF_YEAR);
                    int dayDay = dayCalendar.get(Calendar.DAY_OF_YEAR);
                    int diffDayInYearCount = dayDay - todayDay;
                    if (diffDayInYearCount == -2)
                    {
                        upperHeader = "Przedwczoraj";
                    }
                    else
                    if (diffDayInYearCount == -1)
                    {
                        upperHeader = "Wczoraj";
                    }
                    else
                    if (diffDayInYearCount == 0)
                    {
                        upperHeader = "Dzisiaj";
                    }
                    else
                    if (diffDayInYearCount == 1)
                    {
                        upperHeader = "Jutro";
                    }
                    else
                    if (diffDayInYearCount == 2)
                    {
                        upperHeader = "Pojutrze";
                    }
                }
            }
            catch (ParseException ex)
            {
                ex.printStackTrace();
            }
        }

        ((TextView) root.findViewById(R.id.tvUpperHeader)).setText(upperHeader);
        ((TextView) root.findViewById(R.id.tvTodayTasksHeader)).setText("Przypięte na " + upperHeader);

        // sum of done tasks and undone tasks:
        {
            // Counters are resolved before updateTasksProgress runs, which writes into them.
            View layoutTasksDoneUndone = root.findViewById(R.id.layoutTasksDoneUndone);
            tvTasksPlannerDone = layoutTasksDoneUndone.findViewById(R.id.tvPlannerDone);
            tvTasksPlannerUndone = layoutTasksDoneUndone.findViewById(R.id.tvPlannerUndone);

            View layoutIssuesDoneUndone = root.findViewById(R.id.layoutIssuesDoneUndone);
            tvIssuesPlannerDone = layoutIssuesDoneUndone.findViewById(R.id.tvPlannerDone);
            tvIssuesPlannerUndone = layoutIssuesDoneUndone.findViewById(R.id.tvPlannerUndone);

            updateTasksProgress(root);
        }

        // expand/collapse of today done list:
        View.OnClickListener onExpandTodayDoneBtnListener = v -> expandList(rvTodayDone, layoutTodayDonePart, toggleArrowTodayDone);

        // show timer or work time:
        View layoutTimer = root.findViewById(R.id.cardViewTimer);
        // The live timer is shown only for today when the host reports the current user. Past days
        // show work time instead, and future days show neither.
        if (day.getIsToday() && callback != null && callback.isCurrentUser())
        {
            tvTimerHours = layoutTimerContent.findViewById(R.id.tvTimerHours);
            tvTimerMinutes = layoutTimerContent.findViewById(R.id.tvTimerMinutes);
            tvTimerSeconds = layoutTimerContent.findViewById(R.id.tvTimerSeconds);
            btnTimerNewTimer = layoutTimerContent.findViewById(R.id.btnTimerNewTimer);
            btnTimerPlay = layoutTimerContent.findViewById(R.id.btnTimerPlay);
            btnTimerStop = layoutTimerContent.findViewById(R.id.btnTimerStop);
            tvTimerSmallHours = layoutTimerContent.findViewById(R.id.tvTimerSmallHours);
            tvTimerSmallMinutes = layoutTimerContent.findViewById(R.id.tvTimerSmallMinutes);
            tvTimerSmallSeconds = layoutTimerContent.findViewById(R.id.tvTimerSmallSeconds);
            layoutInfoAssignedTaskToTimer = layoutTimerContent.findViewById(R.id.layoutInfoAssignedTaskToTimer);
            btnAssignTaskToTimer = layoutTimerContent.findViewById(R.id.btnAssignTaskToTimer);
            btnAssignTaskToTimer.setOnClickListener(v -> showAssignTaskToTimerDialog());
            layoutInfoAssignedTaskToTimer.setOnClickListener(v -> showAssignTaskToTimerDialog());
            tvInfoAssignedTaskToTimer_name = layoutInfoAssignedTaskToTimer.findViewById(R.id.layoutInfoAssignedTaskToTimer_tvTaskName);
            fillTimerTaskName();

            // Mirrors every tick into both the large and the small digit sets.
            stopwatchHandler = new StopwatchHandler(new StopwatchHandler.Listener()
            {

                @Override
                public void onTimerUpdate(Stopwatch stopwatch, long hours, long minutes, long seconds)
                {
                    tvTimerHours.setText(String.valueOf(hours));
                    tvTimerMinutes.setText(String.valueOf(minutes));
                    tvTimerSeconds.setText(String.valueOf(seconds));

                    tvTimerSmallHours.setText(String.valueOf(hours));
                    tvTimerSmallMinutes.setText(String.valueOf(minutes));
                    tvTimerSmallSeconds.setText(String.valueOf(seconds));
                }

                @Override
                public void onTimerStateChanged(Stopwatch stopwatch)
                {
                    // Buttons are re-enabled for any state other than WAITING_FOR_REMOTE_RESPONSE;
                    // that state disables all three in the switch below.
                    if (stopwatch.getState() != Stopwatch.State.WAITING_FOR_REMOTE_RESPONSE)
                    {
                        btnTimerNewTimer.setEnabled(true);
                        btnTimerPlay.setEnabled(true);
                        btnTimerStop.setEnabled(true);
                    }

                    switch (stopwatch.getState())
                    {
                        case RUNNING:
                        {
                            btnTimerPlay.setImageResource(R.drawable.ic_pause_white_24dp);
                            break;
                        }

                        case PAUSED:
                        case RESET:
                        {
                            btnTimerPlay.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                            break;
                        }

                        case WAITING_FOR_REMOTE_RESPONSE:
                        {
                            btnTimerNewTimer.setEnabled(false);
                            btnTimerPlay.setEnabled(false);
                            btnTimerStop.setEnabled(false);
                        }
                    }

                    // Refreshed after every state change, because the title may have been assigned
                    // or cleared.
                    fillTimerTaskName();
                }

                @Override
                public void onTimerTitleChanged(MultiTimer timer, String title)
                {
                    fillTimerTaskName();
                }
            });

            // The new-timer button starts through StopwatchUtils, while play and stop go through
            // the handler, which knows the current stopwatch state.
            btnTimerNewTimer.setOnClickListener(v -> StopwatchUtils.requestStart(getContext()));
            btnTimerPlay.setOnClickListener(v -> stopwatchHandler.onPlayButtonBehaviour(getContext()));
            btnTimerStop.setOnClickListener(v -> stopwatchHandler.onStopButtonBehaviour(getContext()));

            layoutWorkTime.setVisibility(View.GONE);
            layoutTimerContent.setVisibility(View.VISIBLE);
            layoutTimer.setVisibility(View.VISIBLE);
            btnExpandTodayDone.setOnClickListener(onExpandTodayDoneBtnListener);
            layoutTodayDonePart.setVisibility(View.VISIBLE);
        } else
        {
            // Past days show the settled total from getRcpTime() in place of a live timer.
            if (!day.isInFuture())
            {
                tvWorkTime_total.setText(day.getRcpTime().getTotalStr());
                layoutTimerContent.setVisibility(View.GONE);
                layoutWorkTime.setVisibility(View.VISIBLE);
                layoutTimer.setVisibility(View.VISIBLE);
                btnExpandTodayDone.setOnClickListener(onExpandTodayDoneBtnListener);
                layoutTodayDonePart.setVisibility(View.VISIBLE);
            }
            else
            {
                // for today or a past date show worktime/timers and done activities list,
                // but not for a date in future:
                layoutTodayDonePart.setVisibility(View.GONE);
                layoutTimer.setVisibility(View.GONE);
            }
        }

        // Pinned tasks are shown for every day, whatever the timer branch did.
        loadTodayTasksList(day.getTasks());

        if (day.getIsToday())
        {
            loadNewIssuesList();
            layoutNewIssuesPart.setVisibility(View.VISIBLE);
        } else
            layoutNewIssuesPart.setVisibility(View.GONE);

        // Future days have no done list, and their section was already hidden above.
        if (!day.isInFuture())
            loadTodayDoneList();
    }

    /**
     * Requests up to 100 tasks from offset 0, sorted by last_updated ascending, with the filters
     * below and the user's remote id. A non-empty result gets a new adapter whose rows open
     * TaskActivity with the task's remote id under "Id". An empty list, an HTTP error or a network
     * failure hides the section.
     */
    private void loadBrakes(User currentUser)
    {
        if (currentUser == null)
            return;

        Api.getInstance().task()
                .getWithFilters(true,
                        100, 0,
                        "last_updated", "asc",
                        "",
                        "0=0&1=2",
                        null,
                        "0=" + currentUser.getRemoteId(),
                        true,
                        "all",
                        false)
                .enqueue(new SimpleCallback(getContext())
                {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException
                    {
                        if (isSuccessHTTP)
                        {
                            List<Task> brakeList = Task.getList(response);
                            if (brakeList == null || brakeList.isEmpty())
                            {
                                layoutBrakesPart.setVisibility(View.GONE);
                            }
                            else
                            {
                                breakListAdapter = new BreakListAdapter(brakeList, true, task -> {
                                    // The request is asynchronous, so the fragment may be detached
                                    // by the time a row is tapped.
                                    if (getContext() != null && isActivityAvailable())
                                    {
                                        Intent intent = new Intent(getContext(), TaskActivity.class);
                                        intent.putExtra("Id", task.getRemoteId());
                                        getContext().startActivity(intent);
                                    }
                                });
                                rvBrakes.setAdapter(breakListAdapter);
                                layoutBrakesPart.setVisibility(View.VISIBLE);
                                btnExpandBrakes.setOnClickListener(v -> expandList(rvBrakes, layoutBrakesPart, toggleArrowBrakes));
                            }

                            // Also runs for an empty or null list, so the counter shows 0 in that
                            // case.
                            tvBrakesCount.setText(String.valueOf(brakeList != null ? brakeList.size() : 0));
                        }
                        else
                        {
                            layoutBrakesPart.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure()
                    {
                        super.onFailure();
                        layoutBrakesPart.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Sorts the given list in place, which is the list held by day, by ascending position. The
     * adapter is created once; later calls swap its data. When there are more than three tasks the
     * expand button appears; for example, 4 tasks show it and 3 hide it. An empty list shows the
     * placeholder. The fragment view must exist, because updateTasksProgress is called with
     * getView().
     */
    private void loadTodayTasksList(List<com.braranex.veloDev.planner.models.Task> taskList)
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvTodayTasks.setLayoutManager(linearLayoutManager);

        // Integer.compare avoids the overflow that subtracting two positions could cause.
        Collections.sort(taskList, (o1, o2) -> Integer.compare(o1.getPosition(), o2.getPosition()));

        if (dayTaskListAdapter == null)
        {
            dayTaskListAdapter = new DayTaskListAdapter(taskList, true, new DayTaskListAdapter.Listener()
            {
                @Override
                public void onTaskStatusChanged()
                {
                    // update tasks progress:
                    if (getView() != null)
                        updateTasksProgress(getView());
                }

                @Override
                public void onItemMoved(int from, int to, com.braranex.veloDev.planner.models.Task task)
                {
                    // call an API to change position of this item:
                    Api.getInstance().planer().move(
                            task.getId(),
                            day.getDayDate(),
                            to
                    ).enqueue(new SimpleCallback(getContext())
                    {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString)
                        {
                            callback.onReload();
                        }
                    });
                }

                @Override
                public void onItemEdited()
                {
                    // reload after the item was edited:
                    callback.onReload();
                }

                @Override
                public void onItemRemoved()
                {
                    if (getView() != null)
                    {
                        updateTasksProgress(getView()); // update tasks current count

                        if (dayTaskListAdapter.getItemCount() > 0)
                        {
                            btnExpandTodayTasks.setVisibility(dayTaskListAdapter.getList().size() <= 3 ? View.GONE : View.VISIBLE);
                            rvTodayTasks.setVisibility(View.VISIBLE);
                            layoutEmptyTodayTasks.setVisibility(View.GONE);
                        } else
                        {
                            btnExpandTodayTasks.setVisibility(View.GONE);
                            layoutEmptyTodayTasks.setVisibility(View.VISIBLE);
                            btnAddSimpleTask.setVisibility(day.getAllowAddTask() ? View.VISIBLE : View.INVISIBLE);
                            rvTodayTasks.setVisibility(View.GONE);
                        }

                        callback.onDeleteSimpleTask(fragmentOrdinal);
                    }
                }
            });

            rvTodayTasks.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rvTodayTasks.setAdapter(dayTaskListAdapter);
        }
        else
        {
            // Reuses the existing adapter so its listener and show-only-three state are kept
            // across updates.
            dayTaskListAdapter.set(taskList);
            dayTaskListAdapter.notifyDataSetChanged();
            // After the view is recreated, rvTodayTasks is a new instance with no adapter, so it
            // is attached again.
            if (rvTodayTasks.getAdapter() != dayTaskListAdapter)
            {
                rvTodayTasks.setOverScrollMode(View.OVER_SCROLL_NEVER);
                rvTodayTasks.setAdapter(dayTaskListAdapter);
            }
        }

        if (!taskList.isEmpty())
        {
            btnExpandTodayTasks.setVisibility(taskList.size() <= 3 ? View.GONE : View.VISIBLE);
            btnExpandTodayTasks.setOnClickListener(v -> expandList(rvTodayTasks, layoutTodayTasksPart, toggleArrowTodayTasks));
            rvTodayTasks.setVisibility(View.VISIBLE);
            layoutEmptyTodayTasks.setVisibility(View.GONE);
        } else
        {
            btnExpandTodayTasks.setVisibility(View.GONE);
            layoutEmptyTodayTasks.setVisibility(View.VISIBLE);
            btnAddSimpleTask.setVisibility(day.getAllowAddTask() ? View.VISIBLE : View.INVISIBLE);
            rvTodayTasks.setVisibility(View.GONE);
        }
        updateTasksProgress(getView()); // update tasks current count
        layoutTodayTasksPart.requestLayout();
    }

    /**
     * Builds a new adapter on every call and lets AutoRecyclerView page through issues of type
     * FROM_DEPARTMENT, sorted by last_updated descending. The status filter includes every
     * IssueStatus value; the priority filter comes from the current account. Row taps open the
     * issue by id.
     */
    private void loadNewIssuesList()
    {
        // Shown first; parseArrayList hides it again once the total is known to be three or fewer.
        btnExpandNewIssues.setVisibility(View.VISIBLE);
        btnExpandNewIssues.setOnClickListener(v -> expandList(rvNewIssues, layoutNewIssuesPart, toggleArrowNewIssues));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvNewIssues.setLayoutManager(linearLayoutManager);

        dayIssueListAdapter = new DayIssueListAdapter(true, issue ->
        {
            if (getContext() == null)
                return;

            Issue.openActivity(getContext(), issue.getId());
        });
        rvNewIssues.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvNewIssues.setAdapter(dayIssueListAdapter);
        rvNewIssues.setListDownloaderListener(new AutoRecyclerView.ListDownloaderListener()
        {
            // State of this listener only. It stays 0 until the first response, and it keeps its
            // last value if reading recordsFiltered fails.
            int totalCount = 0;

            @Override
            public Call<String> getCall(int start, int length)
            {
                AccountClass currentAccount = AccountClass.getCurrentAccount();
                // Returning null means no request is made for this page.
                if (getActivity() == null || currentAccount == null)
                    return null;

                List<KeyPairBoolData> filterStatusValueObjectList = new ArrayList<>();
                for (IssueStatus status : IssueStatus.values())
                    filterStatusValueObjectList.add(IssueStatus.getKey(status, true));
                String statusParsedFilter = KeyPairBoolData.getForRequest(filterStatusValueObjectList);
                String priorityParsedFilter = currentAccount.getPriorityParsedFilter();

                return Api.getInstance().issue().get(true, length, start, "last_updated", "desc", "",
                        IssueType.FROM_DEPARTMENT.getType(),
                        statusParsedFilter,
                        priorityParsedFilter,
                        "",
                        "",
                        "",
                        "",
                        "",
                        null,
                        null,
                        null);
            }

            @Override
            public int getTotalCount()
            {
                return totalCount;
            }

            @Override
            public List parseArrayList(JSONObject jsonObject)
            {
                try
                {
                    // recordsFiltered is the server's count of all matching issues, not just the
                    // current page. For example, 5 hides nothing, while 3 hides the expand button.
                    totalCount = jsonObject.getInt("recordsFiltered");
                    tvNewIssuesCount.setText(String.valueOf(totalCount));
                    btnExpandNewIssues.setVisibility(totalCount <= 3 ? View.GONE : View.VISIBLE);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                return AnalyzeIssue.getList(jsonObject);
            }
        });
        // Starts loading the first page.
        rvNewIssues.reload(true);
    }

    /**
     * Toggles the single expanded state. In the normal look it records every section's height,
     * shrinks and fades every section except the target (matched by view id, so the ids must be
     * distinct), and grows the target to the fragment's content height. When already expanded, any
     * expand button collapses back, regardless of which list it belongs to. The list's adapter
     * must extend BasePlannerListAdapter, otherwise a ClassCastException is thrown.
     */
    private void expandList(RecyclerView rv, View vTarget, View arrowBtn)
    {
        if (!(rv.getAdapter() instanceof BasePlannerListAdapter))
            throw new ClassCastException("Adapter must be instance of BasePlannerListAdapter to make expand/collapse possible");

        if (upperPartShow)
        {
            ((BasePlannerListAdapter) rv.getAdapter()).setShowOnlyThree(false);
            // Lets the expanded list show its overscroll effect; backToStartLook sets it back to
            // never for the task and issue lists.
            rv.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

            // Heights are taken now, before the collapse animations start, so backToStartLook can
            // restore exactly what was visible.
            height_upperPart = layoutUpperPart.getHeight();
            height_layoutBrakes = layoutBrakesPart.getHeight();
            height_layoutTodayTasks = layoutTodayTasksPart.getHeight();
            height_layoutTodayDone = layoutTodayDonePart.getHeight();
            height_layoutNewIssues = layoutNewIssuesPart.getHeight();

            if (layoutUpperPart.getId() != vTarget.getId())
            {
                Helper.changeViewHeight(layoutUpperPart, 0, ANIMATION_MOVE_TIME);
                layoutUpperPart.animate().alpha(0).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(0).start();
            }

            if (layoutBrakesPart.getId() != vTarget.getId())
            {
                Helper.changeViewHeight(layoutBrakesPart, 0, ANIMATION_MOVE_TIME);
                layoutBrakesPart.animate().alpha(0).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(0).start();
            }

            if (layoutTodayTasksPart.getId() != vTarget.getId())
            {
                Helper.changeViewHeight(layoutTodayTasksPart, 0, ANIMATION_MOVE_TIME);
                layoutTodayTasksPart.animate().alpha(0).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(0).start();
            }

            if (layoutTodayDonePart.getId() != vTarget.getId())
            {
                Helper.changeViewHeight(layoutTodayDonePart, 0, ANIMATION_MOVE_TIME);
                layoutTodayDonePart.animate().alpha(0).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(0).start();
            }

            if (layoutNewIssuesPart.getId() != vTarget.getId())
            {
                Helper.changeViewHeight(layoutNewIssuesPart, 0, ANIMATION_MOVE_TIME);
                layoutNewIssuesPart.animate().alpha(0).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(0).start();
            }

            Helper.changeViewHeight(vTarget, getViewContentHeight(), ANIMATION_MOVE_TIME);

            // Turns the arrow to show the expanded state; backToStartLook rotates every arrow back
            // to 0.
            arrowBtn.animate().setDuration(ANIMATION_ALPHA_TIME).rotation(180).start();

            upperPartShow = false;
        } else
        {
            backToStartLook();
        }
    }

    /**
     * Returns the fragment's height minus the footer margin, or 0 when there is no view. For
     * example, a 1600 px view with a 120 px margin gives 1480.
     */
    private float getViewContentHeight()
    {
        if (getView() == null)
            return 0;

        return (getView().getHeight() - getResources().getDimension(R.dimen.footer_margin));
    }

    /**
     * Restores every section to the height saved by expandList and fades it back in after a 300 ms
     * delay. It also returns every existing adapter to showing three rows. If nothing was expanded
     * before, the saved heights are 0.
     */
    private void backToStartLook()
    {
        if (breakListAdapter != null)
            breakListAdapter.setShowOnlyThree(true);

        if (dayTaskListAdapter != null)
            dayTaskListAdapter.setShowOnlyThree(true);

        if (dayDoneAdapter != null)
            dayDoneAdapter.setShowOnlyThree(true);

        if (dayIssueListAdapter != null)
            dayIssueListAdapter.setShowOnlyThree(true);

        rvTodayTasks.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rvNewIssues.setOverScrollMode(View.OVER_SCROLL_NEVER);

        Helper.changeViewHeight(layoutUpperPart, height_upperPart, ANIMATION_MOVE_TIME);
        layoutUpperPart.animate().alpha(1).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(300).start();

        Helper.changeViewHeight(layoutBrakesPart, height_layoutBrakes, ANIMATION_MOVE_TIME);
        layoutBrakesPart.animate().alpha(1).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(300).start();

        Helper.changeViewHeight(layoutTodayTasksPart, height_layoutTodayTasks, ANIMATION_MOVE_TIME);
        layoutTodayTasksPart.animate().alpha(1).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(300).start();

        Helper.changeViewHeight(layoutTodayDonePart, height_layoutTodayDone, ANIMATION_MOVE_TIME);
        layoutTodayDonePart.animate().alpha(1).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(300).start();

        Helper.changeViewHeight(layoutNewIssuesPart, height_layoutNewIssues, ANIMATION_MOVE_TIME);
        layoutNewIssuesPart.animate().alpha(1).setDuration(ANIMATION_ALPHA_TIME).setStartDelay(300).start();

        toggleArrowBrakes.animate().setDuration(ANIMATION_ALPHA_TIME).rotation(0).start();
        toggleArrowTodayTasks.animate().setDuration(ANIMATION_ALPHA_TIME).rotation(0).start();
        toggleArrowTodayDone.animate().setDuration(ANIMATION_ALPHA_TIME).rotation(0).start();
        toggleArrowNewIssues.animate().setDuration(ANIMATION_ALPHA_TIME).rotation(0).start();
        upperPartShow = true;
    }

    /**
     * Counts done and undone items from the adapter's list, or from day's tasks when no adapter
     * exists yet. "TASK" and "SIMPLE" count as tasks and "ISSUE" counts as issues. Items with a
     * null or any other type are skipped by these counters but still included in
     * tvTodayTasksCount. fragmentRoot must be non-null.
     */
    private void updateTasksProgress(View fragmentRoot)
    {
        int tasksDone = 0;
        int tasksUndone = 0;
        int issuesDone = 0;
        int issuesUndone = 0;

        List<com.braranex.veloDev.planner.models.Task> taskList = dayTaskListAdapter != null ? dayTaskListAdapter.getList() : day.getTasks();
        for (com.braranex.veloDev.planner.models.Task task : taskList)
        {
            if (task.getPlannerTaskType() == null)
                continue;

            if (task.getPlannerTaskType().equals("TASK") || task.getPlannerTaskType().equals("SIMPLE"))
            {
                if (task.getIsDone())
                    tasksDone++;
                else
                    tasksUndone++;
            } else
            if (task.getPlannerTaskType().equals("ISSUE"))
            {
                if (task.getIsDone())
                    issuesDone++;
                else
                    issuesUndone++;
            }
        }

        tvTodayTasksCount.setText(String.valueOf(taskList.size()));

        tvTasks.setText(String.valueOf(tasksDone + tasksUndone));
        tvIssues.setText(String.valueOf(issuesDone + issuesUndone));

        tvTasksPlannerDone.setText(String.valueOf(tasksDone));
        tvTasksPlannerUndone.setText(String.valueOf(tasksUndone));

        tvIssuesPlannerDone.setText(String.valueOf(issuesDone));
        tvIssuesPlannerUndone.setText(String.valueOf(issuesUndone));

        // Update also progress circles:
        {
            View tasksDonePercentLayout = fragmentRoot.findViewById(R.id.progressCircleTasks);
            ProgressBar progressBarTasks = tasksDonePercentLayout.findViewById(R.id.progressCircle_progressBar);
            TextView tvPercentTasks = tasksDonePercentLayout.findViewById(R.id.progressCircle_tvPercent);

            int progressTasksPercent = 0;
            // A zero total keeps the percentage at 0 instead of dividing by zero.
            if ((tasksDone + tasksUndone) > 0)
            {
                // The cast truncates the result; for example, 2 done of 3 gives 66, not 67.
                progressTasksPercent = (int) ((float) (tasksDone) / (tasksDone + tasksUndone) * 100);
            }

            progressBarTasks.setProgress(progressTasksPercent);
            tvPercentTasks.setText(String.valueOf(progressTasksPercent));
        }
        {
            View issuesDonePercentLayout = fragmentRoot.findViewById(R.id.progressCircleIssues);
            ProgressBar progressBarIssues = issuesDonePercentLayout.findViewById(R.id.progressCircle_progressBar);
            TextView tvPercentIssues = issuesDonePercentLayout.findViewById(R.id.progressCircle_tvPercent);

            int progressIssuesPercent = 0;
            if ((issuesDone + issuesUndone) > 0)
            {
                progressIssuesPercent = (int) ((float) (issuesDone) / (issuesDone + issuesUndone) * 100);
            }

            progressBarIssues.setProgress(progressIssuesPercent);
            tvPercentIssues.setText(String.valueOf(progressIssuesPercent));
        }
    }


    /**
     * Returns whatever MultiTimer.first yields; callers treat null as no timer running.
     */
    private MultiTimer getMultiTimer()
    {
        return MultiTimer.first(MultiTimer.class);
    }


    private void showAssignTaskToTimerDialog()
    {
        MultiTimer timer = getMultiTimer();
        // Without a timer there is nothing to assign to, so the user is asked to start one first.
        if (getContext() == null || timer == null)
        {
            Toast.makeText(getContext(), "Najpierw uruchom timer", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both selection callbacks only refresh the displayed title, which is read again from the
        // timer.
        SelectIssueOrTaskDialog selectIssueOrTaskDialog = new SelectIssueOrTaskDialog(getContext(), timer, new SelectIssueOrTaskDialog.Listener()
        {
            @Override
            public void onTaskSelected(Task task)
            {
                fillTimerTaskName();
            }

            @Override
            public void onIssueSelected(Issue issue)
            {
                fillTimerTaskName();
            }
        });
        selectIssueOrTaskDialog.show();
    }

    /**
     * Shows the assigned title when the first timer has one; otherwise it shows the assign button.
     * This requires the timer views that loadView looks up on the today/current-user path.
     */
    private void fillTimerTaskName()
    {
        MultiTimer timer = getMultiTimer();
        if (timer == null || timer.getMultitimerTitle() == null)
        {
            layoutInfoAssignedTaskToTimer.setVisibility(View.GONE);
            btnAssignTaskToTimer.setVisibility(View.VISIBLE);
        }
        else
        {
            tvInfoAssignedTaskToTimer_name.setText(timer.getMultitimerTitle());
            layoutInfoAssignedTaskToTimer.setVisibility(View.VISIBLE);
            btnAssignTaskToTimer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter from the day's activity list on each call; row taps do nothing. The
     * expand button is shown only for more than three entries. A null or empty list shows the
     * empty placeholder instead.
     */
    private void loadTodayDoneList()
    {
        List<PlannerActivity> dayDoneList = day.getPlannerActivityList();
        if (dayDoneList == null || dayDoneList.isEmpty())
        {
            rvTodayDone.setVisibility(View.GONE);
            btnExpandTodayDone.setVisibility(View.GONE);
            layoutEmptyTodayDone.setVisibility(View.VISIBLE);
        } else
        {
            dayDoneAdapter = new PlannerActivityListAdapter(dayDoneList, true, plannerActivity ->
            {
            });
            rvTodayDone.setAdapter(dayDoneAdapter);
            btnExpandTodayDone.setVisibility(dayDoneList.size() > 3 ? View.VISIBLE : View.GONE);
            layoutEmptyTodayDone.setVisibility(View.GONE);
            rvTodayDone.setVisibility(View.VISIBLE);
        }
    }
}
