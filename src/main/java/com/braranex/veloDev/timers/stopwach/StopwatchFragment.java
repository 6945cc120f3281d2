/*
 * Shows one stopwatch linked to the first stored MultiTimer, and turns the user's start, pause and
 * reset taps into StopwatchUtils requests instead of changing the stopwatch itself. Each request
 * sets a block flag that refuses further taps until a MessageEvent arrives over EventBus, which is
 * registered only between onStart and onStop. That event updates the display and reloads from the
 * database. reloadFromDB sets updateStopwatchRemote so the next getStopwatch call asks DataModel
 * to reload, and that call clears the flag. While the stopwatch runs, TimeUpdateRunnable reposts
 * itself on the circle view about once a second to redraw the time text.
 */
package com.braranex.veloDev.timers.stopwach;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.dialog.SelectIssueOrTaskDialog;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.timers.MultitimerToRCPActivity;
import com.braranex.veloDev.timers.StopwatchSync;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.multitimer.MultiTimerDescriptionDialog;
import com.braranex.veloDev.timers.views.CountingTimerView;
import com.braranex.veloDev.timers.views.StopwatchCircleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class StopwatchFragment extends Fragment implements StopwatchView {

    private static final String TAG = "StopwatchFragment";
    /**
     * Bundle key under which newInstance stores the MultiTimer and onCreate reads it back.
     */
    private static final String MULTI_TIMER = "multiTimer";
    /**
     * Responsible for updating the view for elapsed time.
     */
    private final Runnable mTimeUpdateRunnable = new TimeUpdateRunnable();
    /**
     * The refresh button, which synchronizes the stopwatch.
     */
    @BindView(R.id.btnRefresh)
    View btnRefresh;
    /**
     * The start button.
     */
    @BindView(R.id.fab_play)
    ImageView startStopB;
    /**
     * The reset button.
     */
    @BindView(R.id.new_timerB)
    FloatingActionButton new_timerB;

    /**
     * Turns the timer into an RCP entry.
     */
    @BindView(R.id.turnToRcpFAB)
    FloatingActionButton saveB;
    /**
     * The time.
     */
    @BindView(R.id.stopwatch_time)
    StopwatchCircleView mTime;

    /**
     * Pull-to-refresh container; a swipe starts a sync that shows a result toast.
     */
    @BindView(R.id.srlTimer)
    SwipeRefreshLayout srlTimer;
    /**
     * The time text.
     */
    @BindView(R.id.stopwatch_time_text)
    CountingTimerView mTimeText;
    /**
     * Shows the timer's description, or a placeholder text when it has none; it is hidden together
     * with its label when no timer is loaded.
     */
    @BindView(R.id.descriptionTV)
    TextView descriptionTV;
    @BindView(R.id.descriptionOfDescriptionTV)
    TextView descriptionOfDescriptionTV;
    @BindView(R.id.titleTV)
    TextView titleTV;
    @BindView(R.id.timeStartTV)
    TextView timeStartTV;
    @BindView(R.id.dateStartTV)
    TextView dateStartTV;

    /**
     * Both formats are static, so every fragment instance shares them; they re-render a creation
     * date that was first parsed with Helper.displayFormat.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Labels whether the linked item is a task or an issue.
     */
    @BindView(R.id.taskOrIssueTV)
    TextView taskOrIssueTV;
    /**
     * Opens the popup menu; hidden when no timer is loaded.
     */
    @BindView(R.id.menu)
    ImageView menu;
    /**
     * Set in onCreateView and used in onDestroyView to clear the bound views.
     */
    private Unbinder unbinder;
    /**
     * Starts as the argument from newInstance, but reloadFromDB replaces it with the first stored
     * MultiTimer, which may be null.
     */
    private MultiTimer multiTimer;

    /**
     * Decide if the stopwatch shoul be blocked
     */
    private boolean isTimerActionsBlocked = false;
    /**
     * One-shot flag: when true, the next getStopwatch asks DataModel to reload, and that call
     * resets it to false.
     */
    private boolean updateStopwatchRemote = false;

    /**
     * Return new instance of StopwatchFragment with multiTimer param
     *
     * @param multiTimer multiTimer object for presentation
     * @return StopwatchFragment object
     */
    public static StopwatchFragment newInstance(final MultiTimer multiTimer) {
        // Passing the timer through arguments lets the framework restore it when it recreates the
        // fragment.
        StopwatchFragment timerFragment = new StopwatchFragment();
        Bundle args = new Bundle();
        args.putParcelable(MULTI_TIMER, multiTimer);
        timerFragment.setArguments(args);
        return timerFragment;
    }

    private StopwatchCircleView getmTime() {
        return mTime;
    }

    /**
     * Runs on the main thread because it touches views. Only events labelled label_deskclock are
     * handled. Each listed action lifts the block set by a request, and any such event, listed
     * action or not, ends with a reload from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getLabel()) {
            case R.string.label_deskclock:
                switch (event.getAction()) {
                    case R.string.action_request_success:
                        setButtonsEnabled(true);
                        break;
                    case R.string.action_start:
                        setButtonsEnabled(true);
                        doStart();
                        break;
                    case R.string.action_reset:
                        setButtonsEnabled(true);
                        doReset();
                        break;
                    case R.string.action_pause:
                        setButtonsEnabled(true);
                        doPause();
                        break;
                    case R.string.action_fail:
                        setButtonsEnabled(true);
                        // A failure shows its message only when one is present and non-empty.
                        if (event.getMessage() != null && !event.getMessage().isEmpty())
                            Toast.makeText(getContext(), event.getMessage(), Toast.LENGTH_LONG).show();
                        break;
                }
                reloadFromDB();
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field stays null until reloadFromDB fills it.
        if (getArguments() != null)
            multiTimer = getArguments().getParcelable(MULTI_TIMER);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.stopwatch_fragment, container, false);

        // Fills every @BindView field; the views may be used only after this call and before
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // The spinner is hidden at once; syncStopwatch disables the refresh button instead while
        // the sync runs.
        srlTimer.setOnRefreshListener(() -> {
            srlTimer.setRefreshing(false);
            syncStopwatch(true);
        });

        // The circle view stays hidden but still hosts the update runnable's posts and removals.
        mTime.setVisibility(View.GONE);
        mTimeText.setVirtualButtonEnabled(true);
        // Tapping the time text toggles the stopwatch the same way as the play button does.
        mTimeText.registerVirtualButtonAction(new ToggleStopwatchRunnable());

        // These buttons are wired but hidden; the popup menu offers the same two actions.
        Button descriptionB = view.findViewById(R.id.descriptionB);
        descriptionB.setOnClickListener(v -> setDescription(v));
        descriptionB.setVisibility(View.GONE);
        Button assignB = view.findViewById(R.id.assignB);
        assignB.setOnClickListener(v -> assign(v));
        assignB.setVisibility(View.GONE);

        menu.setOnClickListener(menuListener());

        startStopB.setOnClickListener(this::onStartStopClick);
        new_timerB.setOnClickListener(this::onResetButtonClick);
        saveB.setOnClickListener(this::onSaveButtonClick);

        btnRefresh.setOnClickListener(v -> {
            syncStopwatch(true);
        });
        return view;
    }

    // add Event Bus for listening to services

    @Override
    public void onStart() {
        super.onStart();
        // Registering before the reload and the sync means service replies sent during them are
        // received.
        EventBus.getDefault().register(this);
        reloadFromDB();
        // This automatic sync shows no toast, unlike a refresh the user starts.
        syncStopwatch(false);
    }

    @Override
    public void onStop() {
        // Unregistering here keeps events away from a stopped fragment.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran.
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * Disables the refresh button until StopwatchSync answers. The callback does nothing unless
     * the fragment is still added to a live activity. In that case it reloads, and when both the
     * returned timer and the callback's own multiTimer argument (which shadows the field) are
     * non-null it resumes ticking. Otherwise it stops ticking and zeroes the display.
     */
    private void syncStopwatch(boolean showResult) {
        btnRefresh.setEnabled(false);
        StopwatchSync.sync(getContext(), (success, timer, multiTimer) -> {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (success && showResult) {
                    Toast.makeText(getContext(), "Synchronizacja zakończona", Toast.LENGTH_SHORT).show();
                }
                reloadFromDB();
                if (timer != null && multiTimer != null)
                    startUpdatingTime();
                else {
                    stopUpdatingTime();
                    doReset();
                }
                btnRefresh.setEnabled(true);
            }
        });
    }

    /**
     * Only flips the flag; no button view is enabled or disabled here.
     */
    private void setButtonsEnabled(boolean enabled) {
        isTimerActionsBlocked = !enabled;
    }

    /**
     * Returns true and shows a waiting toast while a request is pending, so callers drop the tap.
     */
    private boolean isTimerActionsBlocked() {
        if (isTimerActionsBlocked) {
            Toast.makeText(getContext(), R.string.waiting_for_response_from_server, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Builds a listener that creates a fresh menu on each click and reads the field multiTimer at
     * click time.
     */
    private View.OnClickListener menuListener() {
        return v -> {
            // assigning is only offered for a timer that has no task or issue yet
            boolean iLocked = true;
            // Example: a timer with task id 5 keeps iLocked true, so assign is hidden; a timer
            // with both ids 0 shows it.
            if (multiTimer != null && multiTimer.getMultitimerIssueId() == 0 && multiTimer.getMultitimerTaskId() == 0)
                iLocked = false;
            final PopupMenu menu = new PopupMenu(v.getContext(), v);
            menu.getMenuInflater().inflate(R.menu.menu_list_multitimer, menu.getMenu());

            MenuItem assign = menu.getMenu().findItem(R.id.assign);
            assign.setEnabled(!iLocked);
            assign.setVisible(!iLocked);
            // Run/stop, RCP and delete are always hidden in this menu, and description is always
            // shown.
            MenuItem runOrStop = menu.getMenu().findItem(R.id.runOrStop);
            runOrStop.setEnabled(false);
            runOrStop.setVisible(false);
            MenuItem turnToRcp = menu.getMenu().findItem(R.id.turnToRCP);
            turnToRcp.setEnabled(false);
            turnToRcp.setVisible(false);
            MenuItem descripiton = menu.getMenu().findItem(R.id.description);
            descripiton.setVisible(true);
            descripiton.setVisible(true);
            MenuItem delete = menu.getMenu().findItem(R.id.delete);
            delete.setVisible(false);
            delete.setVisible(false);

            menu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.assign:
                        assign();
                        break;
                    case R.id.description:
                        setDescription();
                        break;
                }
                // Returning false reports the click to PopupMenu as not consumed.
                return false;
            });
            menu.show();
        };
    }

    /**
     * Opens the RCP conversion screen for the current timer, or shows a toast when there is none;
     * does nothing without a context.
     */
    private void turnToRCP() {
        if (getContext() != null) {
            if (multiTimer == null) {
                Toast.makeText(getContext(), "Brak timera do rozliczenia", Toast.LENGTH_SHORT).show();
                return;
            }
            final Intent _intent = MultitimerToRCPActivity.newInstance(getContext(), multiTimer);
            getContext().startActivity(_intent);
        }
    }

    /**
     * Overload for the click listener; the view argument is ignored.
     */
    private void setDescription(View view) {
        setDescription();
    }

    /**
     * Needs both a fragment manager and a timer; without either it only logs.
     */
    private void setDescription() {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null || multiTimer == null) {
            Log.e(TAG, "setDescription: getFragmentManager() is null");
            return;
        }

        // The callback updates the in-memory timer and refreshes the description text.
        MultiTimerDescriptionDialog dialog = new MultiTimerDescriptionDialog(getContext(), multiTimer, description -> {
            multiTimer.setDescription(description);
            updateDescription();
        });
        dialog.show();
    }

    /**
     * Reads the first stored MultiTimer, which is null when none exists.
     */
    private void setMultiTimer() {
        multiTimer = MultiTimer.first(MultiTimer.class);
        Log.d(TAG, "setMultiTimer: " + multiTimer);
    }

    /**
     * Overload for the click listener; the view argument is ignored.
     */
    private void assign(View view) {
        assign();
    }

    /**
     * Requires a live activity and a timer. Either selection reloads from the database so the new
     * link and labels show.
     */
    private void assign() {
        if (getActivity() != null && !getActivity().isFinishing() && multiTimer != null) {
            final SelectIssueOrTaskDialog dialog = new SelectIssueOrTaskDialog(getContext(), multiTimer, new SelectIssueOrTaskDialog.Listener() {
                @Override
                public void onTaskSelected(Task task) {
                    reloadFromDB();
                }

                @Override
                public void onIssueSelected(Issue issue) {
                    reloadFromDB();
                }
            });
            dialog.show();
        }
    }

    /**
     * Both start views show when a timer exists: a placeholder text for a null or empty creation
     * date, otherwise its time and date reformatted. On a ParseException the views keep their
     * previous text.
     */
    private void updateStartDate() {
        if (multiTimer != null) {
            timeStartTV.setVisibility(View.VISIBLE);
            dateStartTV.setVisibility(View.VISIBLE);
            if (multiTimer.getDateCreated() == null || multiTimer.getDateCreated().length() <= 0) {
                timeStartTV.setText("brak");
                dateStartTV.setText("brak");
            } else {
                try {
                    // The same string is parsed twice, once for each view.
                    timeStartTV.setText(timeFormat.format(Helper.displayFormat.parse(multiTimer.getDateCreated())));
                    dateStartTV.setText(dateFormat.format(Helper.displayFormat.parse(multiTimer.getDateCreated())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            timeStartTV.setVisibility(View.GONE);
            dateStartTV.setVisibility(View.GONE);
        }
    }

    /**
     * The click listener reads the field when tapped, so it follows later reloads. A task id takes
     * precedence over an issue id, and with neither set the tap does nothing.
     */
    private void updateTitle() {
        if (multiTimer != null) {
            titleTV.setText(multiTimer.getMultitimerTitle() != null ? multiTimer.getMultitimerTitle() : "brak");
            titleTV.setOnClickListener(v -> {
                if (multiTimer.getMultitimerTaskId() != 0 && getContext() != null) {
                    Intent intent = new Intent(getContext(), TaskActivity.class);
                    // TaskActivity receives the task id under the extra key "Id".
                    intent.putExtra("Id", multiTimer.getMultitimerTaskId());
                    getContext().startActivity(intent);
                } else if (multiTimer.getMultitimerIssueId() != 0 && getContext() != null)
                    Issue.openActivity(getContext(), multiTimer.getMultitimerIssueId());
            });
        }
    }

    private void updateTaskOrIssueButtonState() {
        // The title opens the linked task or issue, so it is a button only while there is one.
        titleTV.setEnabled(multiTimer != null && (multiTimer.getMultitimerTaskId() != 0 || multiTimer.getMultitimerIssueId() != 0));
    }

    /**
     * When both ids are non-zero the issue label wins because it is set last; with neither set,
     * the label keeps whatever text it had.
     */
    private void updateTaskOrIssueTitleState() {
        if (multiTimer != null) {
            if (multiTimer.getMultitimerTaskId() != 0)
                taskOrIssueTV.setText(getResources().getString(R.string.zadanie));
            if (multiTimer.getMultitimerIssueId() != 0)
                taskOrIssueTV.setText(getResources().getString(R.string.zgloszenie));
        }
        taskOrIssueTV.setVisibility(multiTimer == null ? View.GONE : View.VISIBLE);
        titleTV.setVisibility(multiTimer == null ? View.GONE : View.VISIBLE);
    }

    private void updateDescription() {
        if (multiTimer != null)
            descriptionTV.setText(multiTimer.getDescription() != null ? multiTimer.getDescription() : "brak");
        descriptionTV.setVisibility(multiTimer == null ? View.GONE : View.VISIBLE);
        descriptionOfDescriptionTV.setVisibility(multiTimer == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Redraws the buttons and the time from the current stopwatch, then resumes ticking if it is
     * running or blinks the time if it is paused; a reset stopwatch needs nothing more.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        setFabAppearance();
        setLeftRightButtonAppearance();
        updateTime();
        switch (getStopwatch().getState()) {
            case RUNNING:
                doStart();
                break;
            case PAUSED:
                mTimeText.blinkTimeStr(true);
                break;
        }
        if (getView() != null) {
            // Undoes the INVISIBLE set in onPause.
            getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause() called");
        if (getView() != null) {
            getView().setVisibility(View.INVISIBLE);
        }
        // Stops the once-a-second posts while the fragment is not in the foreground.
        stopUpdatingTime();
        mTimeText.blinkTimeStr(false);
        super.onPause();
    }


    @Override
    public void onStartStopClick(View view) {
        toggleStopwatchState();
    }

    /**
     * Goes through the same block check as the toggle, then asks the service to start.
     */
    @Override
    public void onResetButtonClick(View view) {
        if (!isTimerActionsBlocked()) {
            setButtonsEnabled(false);
            StopwatchUtils.requestStart(getContext());
        }
    }


    @Override
    public void onSaveButtonClick(View view) {
        turnToRCP();
    }

    /**
     * Pause icon while running, play icon otherwise; skipped when the views are not bound.
     */
    @Override
    public void setFabAppearance() {
        if (startStopB == null) {
            return;
        }
        if (getStopwatch().isRunning()) {
            startStopB.setImageResource(R.drawable.ic_pause_white_24dp);
            startStopB.setContentDescription(getString(R.string.sw_pause_button));
        } else {
            startStopB.setImageResource(R.drawable.ic_start_white_24dp);
            startStopB.setContentDescription(getString(R.string.sw_start_button));
        }
        startStopB.setVisibility(View.VISIBLE);
    }

    /**
     * Only the paused state changes anything here: the reset button's content description.
     */
    @Override
    public void setLeftRightButtonAppearance() {
        if (new_timerB == null || saveB == null) {
            return;
        }
        switch (getStopwatch().getState()) {
            case PAUSED:
                new_timerB.setContentDescription(getString(R.string.sw_reset_button));
                break;
        }
    }

    /**
     * Called after the service confirms a start, and from onResume for a running stopwatch.
     */
    @Override
    public void doStart() {
        Log.d(TAG, "doStart() called");
        startUpdatingTime();
        mTime.update();
        mTimeText.blinkTimeStr(false);
        setFabAppearance();
        setLeftRightButtonAppearance();
    }

    @Override
    public void doPause() {
        Log.d(TAG, "doPause() called");
        // The time is redrawn before ticking stops, so the shown value is the paused total.
        updateTime();
        stopUpdatingTime();
        mTimeText.blinkTimeStr(true);
        setFabAppearance();
        setLeftRightButtonAppearance();
    }

    @Override
    public void doReset() {
        // postInvalidateOnAnimation exists from API 16, so older devices skip this redraw request.
        if (Build.VERSION.SDK_INT >= 16) {
            mTime.postInvalidateOnAnimation();
        }
        // Shows zero whatever the stopwatch model holds.
        mTimeText.setTime(0, false, true);
        mTimeText.blinkTimeStr(false);
        setFabAppearance();
        setLeftRightButtonAppearance();
    }

    /**
     * Maps the current state to one request: running pauses, reset starts, paused restores. The
     * block is set before sending and is lifted by the service's reply event.
     */
    @Override
    public void toggleStopwatchState() {
        if (!isTimerActionsBlocked()) {
            setButtonsEnabled(false);
            if (getStopwatch().isRunning()) {
                StopwatchUtils.requestPause(getContext());
            } else if (getStopwatch().isReset()) {
                StopwatchUtils.requestStart(getContext());
            } else if (getStopwatch().isPaused()) {
                StopwatchUtils.restore(getContext());
            }
        }
    }


    /**
     * Each call passes the pending reload flag to DataModel and then clears it, so only the first
     * call after reloadFromDB reloads. Example: reloadFromDB sets the flag, its setFabAppearance
     * call reloads, and a following updateTime reads without reloading.
     */
    @Override
    public Stopwatch getStopwatch() {
        if (updateStopwatchRemote)
            Log.d(TAG, "getStopwatch: reload timers from databse");
        Stopwatch stopwatch = DataModel.getDataModel().getStopwatch(updateStopwatchRemote);
        updateStopwatchRemote = false;
        return stopwatch;
    }

    /**
     * Removing any pending post first keeps a single update chain, so calling doStart twice does
     * not double the ticks.
     */
    private void startUpdatingTime() {
        Log.d(TAG, "startUpdatingTime() called");
        stopUpdatingTime();
        mTime.post(mTimeUpdateRunnable);
    }

    private void stopUpdatingTime() {
        Log.d(TAG, "stopUpdatingTime() called");
        mTime.removeCallbacks(mTimeUpdateRunnable);
    }

    @Override
    public void updateTime() {
        // The null check covers calls after onDestroyView has cleared the bound views.
        if (mTimeText != null) {
            mTimeText.setTime(getStopwatch().getTotalTime(), false, true);
        }
    }

    /**
     * Sets the reload flag, fetches the timer again and refreshes every label, the menu and the
     * play button; the menu listener is replaced on each call.
     */
    public void reloadFromDB() {
        updateStopwatchRemote = true;
        setMultiTimer();
        updateDescription();
        updateTitle();
        updateStartDate();
        updateTaskOrIssueButtonState();
        updateTaskOrIssueTitleState();
        menu.setOnClickListener(menuListener());
        menu.setVisibility(multiTimer == null ? View.GONE : View.VISIBLE);
        setFabAppearance();
    }

    /*
     * TimeUpdateRunnable.
     */
    private final class TimeUpdateRunnable implements Runnable {
        @Override
        public void run() {
            // Measures the redraw time so the next post lands about one second after this run
            // started.
            long start = SystemClock.elapsedRealtime();
            updateTime();

            // The chain ends once the stopwatch stops running or the bound circle view has been
            // cleared.
            if (getStopwatch().isRunning() && getmTime() != null) {
                // Example: a 30 ms redraw posts the next run after 970 ms; a redraw longer than
                // 1000 ms makes delay negative, and it is clamped to 0.
                long delay = 1000 - (SystemClock.elapsedRealtime() - start);
                getmTime().postDelayed(this, Math.max(0, delay));
            }
        }
    }

    /**
     * ToggleStopwatchRunnable.
     */
    private final class ToggleStopwatchRunnable implements Runnable {
        /**
         * Registered on the time text in onCreateView, so tapping the time goes through the same
         * block check.
         */
        @Override
        public void run() {
            toggleStopwatchState();
        }
    }

}
