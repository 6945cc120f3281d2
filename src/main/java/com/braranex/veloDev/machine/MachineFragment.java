/*
 * Shows the issues linked to a scanned mpk in two tabs, lets the user start work on one, and runs
 * the stop, finish and settle flow for the timer the server reports as running. onCreate reads the
 * mpk list, takes its last entry as the loaded mpk and arms a lock timer. onCreateView builds the
 * tabs and adapters and calls reload, which asks MachinePresenter for issues plus the current
 * timer and, on request, for the second tab's items. The presenter answers through the
 * MachineContract.View callbacks, and each one either refreshes the screen or opens the next
 * dialog. automatIssueData carries the issue being worked on between those callbacks and the
 * dialogs, and currentTimer holds the timer whose stop button was pressed.
 */
package com.braranex.veloDev.machine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.action_types.ActionType;
import com.braranex.veloDev.action_types.SelectActionTypesActivity;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.api.responsesIssueAutomat.CurrentTimer;
import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueJobResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.IssueAndTimerForMpkResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.StartIssueJobResponse;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.issue.dialogs.AskForFillDurOrProdInf;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueItem;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.task.models.TaskStatus;
import com.braranex.veloDev.timers.MultitimerToRCPActivity;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.stopwach.Stopwatch;
import com.braranex.veloDev.timers.stopwach.StopwatchHandler;
import com.braranex.veloDev.views.FloatingMenuButton;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Strona dot. obsługi automatów (warsztatu)
 */
public class MachineFragment extends BaseFragment implements MachineContract.View, MachineIssueListConfiguration.Listener, MachineIssueItemListConfiguration.Listener {
    private static final int ANIMATION_EXPAND_ARROW_TIME = 200;
    private static final String TAG = "IssueAutomatFragment";
    /**
     * 3 * 60 * 1000 gives 180000 ms; when this runs out, the runnable also sets canStart to false,
     * which blocks starting breakdown issues.
     */
    private static final int TIMER_AVAILABLE_TIMEOUT = 3 * 60 * 1000; // if timer is not started during [TIMER_AVAILABLE_TIMEOUT] ms, fragment will show unsuccessful issue start dialog

    /*
    ANIMACJA ROZWIJANIA INFORMACJI O RODZAJACH CZYNNOŚCI W KARCIE ZGŁOSZENIA
     */
    private static final int ANIMATION_TIME_EXPAND_ACTION_TYPES = 250;

    /*
    ANIMACJE ROZWIJANIA LISTY MPK
     */
    private static final int ANIMATION_TOGGLE_MPK_LIST = 200;
    private static final int ANIMATION_EXPAND_ROTATION_TIME = 150;
    /**
     * Wait of 3000 ms after setupMpkList before runnableToggleMpkList shrinks the mpk list on its
     * own, unless the user toggled it first.
     */
    private static final int COLLAPSE_MPK_LIST_DELAY = 3000;

    /*
    INTENT ARGUMENTS
     */
    private final static String ARG_MPK_ARRAY = "ARG_MPK_ARRAY";
    /**
     * Issue id and performer of the work being started or running. Both onPlay methods set it, and
     * so does reload when the server reports a running issue timer; it is cleared at the start of
     * each reload response and on a failed start. The lock timer treats a non-null value as work
     * having begun and skips locking.
     */
    AutomatIssueData automatIssueData;
    /**
     * True while the set-performer request from askIfSetAsPerformer is in flight, so the dialog's
     * dismiss listener does not start a second reload; the request's callback clears it and
     * reloads by itself.
     */
    boolean waitWithReload = false;
    @BindView(R.id.swipeRefreshLayout_issue_content)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rvBreakdowns)
    RecyclerView rvBreakdowns;
    @BindView(R.id.actionTypes_container)
            LinearLayout layoutActionTypes_container;

    @BindView(R.id.fragment_issueAutomat_emptyIssues)
    View viewEmptyIssues;
    @BindView(R.id.fragment_issueAutomat_tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.swipeRefreshLayout_issue_otherContent)
    SwipeRefreshLayout swipeRefreshLayoutOther;
    @BindView(R.id.rvOtherIssues)
    RecyclerView rvOtherIssues;
    @BindView(R.id.fragment_issueAutomat_emptyOtherIssues)
    View viewEmptyOtherIssues;

    @BindView(R.id.tvTimerTime)
    TextView tvTimerTime;
    @BindView(R.id.layoutTimer)
    View layoutTimer;
    @BindView(R.id.tvTimerId)
    TextView tvTimerId;
    @BindView(R.id.tvTimerTitle)
    TextView tvTimerTitle;
    @BindView(R.id.tvTimerStatus)
    TextView tvTimerStatus;

    /*
    ACTION TYPES (RODZAJE CZYNNOŚCI)
     */
    @BindView(R.id.tvActionTypesHeader)
    TextView tvActionTypesHeader;
    @BindView(R.id.tvActionTypes_btnExpand_arrow)
    TextView tvExpandActionTypes_text;
    @BindView(R.id.ivActionTypes_btnExpand_arrow)
    ImageView btnExpandActionTypes_arrow;
    @BindView(R.id.layout_actionTypes_btnExpand)
    View btnExpandActionTypes;
    @BindView(R.id.layout_actionTypes_undefined)
    View layoutActionTypesUndefined;
    @BindView(R.id.btnEditActionTypes)
    Button btnEditActionTypes;

    @BindView(R.id.btnTimerStop)
    ImageView btnTimerStop;

    /*
    MPK
     */
    @BindView(R.id.layoutMpk_llList)
    LinearLayout layoutMpkList;
    @BindView(R.id.btnExpandMpk)
    View btnExpandMpk;
    @BindView(R.id.btnExpandMpk_layout)
    View btnExpandMpk_layout;
    /**
     * Full height of the mpk list in pixels, measured once after the first layout; toggleMpkList
     * animates back to this value.
     */
    private int mpkList_height = 0;
    /**
     * Starts true while the list shows every row; the first toggle sets it false and shrinks the
     * list to its first row.
     */
    private boolean isMpkListHidden = true;
    /**
     * Runs the automatic toggle, only while isActivityAvailable reports true.
     */
    private Runnable runnableToggleMpkList = () -> {
        if (isActivityAvailable()) {
            toggleMpkList();
        }
    };
    /**
     * Gate for starting breakdown issues. Only the lock timer from onCreate sets it false, and
     * nothing here sets it back. So once 180000 ms pass with automatIssueData null, starting a
     * breakdown from the first tab shows the expired-time alert, and starting one from the second
     * tab does nothing, for the rest of the fragment's life.
     */
    private boolean canStart = true;
    private AutoAdapter<Issue> machineIssueListAdapter;
    private AutoAdapter<IssueItem> otherIssuesListAdapter;

    /**
     * Currently loaded mpk code
     */
    private Mpk mpk;
    /**
     * Mpk list from the arguments; each entry becomes one row in layoutMpkList and the last one is
     * the loaded mpk.
     */
    private List<Mpk> mpkList;
    private StopwatchHandler stopwatchHandler;
    /**
     * Assigned only in requestFinishIssueJob, that is when the stop button of an issue timer is
     * pressed; askForSettleTimer reads it to find the timer to settle, so it is null until then.
     */
    private CurrentTimer currentTimer;
    /**
     * Created in onCreate and shared by the lock timer and the automatic mpk list toggle;
     * setupMpkList posts to it, so onCreate must have run its argument branch first.
     */
    private Handler handler;

    MachineContract.Presenter presenter;

    /**
     * Packs the mpk list under ARG_MPK_ARRAY; the element added last becomes the loaded mpk in
     * onCreate.
     */
    public static Bundle getBundle(ArrayList<Mpk> mpkArrayList) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_MPK_ARRAY, mpkArrayList);
        return args;
    }

    /**
     * Basic class constructor
     */
    public MachineFragment() {
    }
    /* *** BASIC FLOW *** */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MachinePresenter(this);

        // Without the mpk list the screen closes itself and shows a toast instead of arming the
        // lock timer.
        if (getArguments() != null && getArguments().containsKey(ARG_MPK_ARRAY)) {
            mpkList = getArguments().getParcelableArrayList(ARG_MPK_ARRAY);
            mpk = mpkList.get(mpkList.size() - 1);
            // Clears any pending callbacks of an earlier handler before a new one replaces it.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = new Handler();
            // Lock timer: after TIMER_AVAILABLE_TIMEOUT it does nothing if work was already
            // started (automatIssueData set). Otherwise it sets canStart false, and it shows the
            // alert only when the host is MainActivity and the fragment is not hidden.
            handler.postDelayed(() -> {
                Log.w(TAG, "Starting timer will not be available after " + TIMER_AVAILABLE_TIMEOUT + "ms");
                if (automatIssueData != null) {
                    return;
                }

                canStart = false;

                if (getContext() instanceof MainActivity && !isHidden()) {
                    Log.w(TAG, "Starting timer should not be available");
                    alertTimeToStartPass();
                }
            }, TIMER_AVAILABLE_TIMEOUT);
        } else {
            if (isActivityAvailable()) {
                getActivity().onBackPressed();
            }
            Toast.makeText(getContext(), "Brak kodu MPK", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_machine, container, false);

        // Relies on mpk set in onCreate; the title is that of the last mpk in the list.
        setupDefault(rootView, mpk.getTitle());

        setupMpkList();

        machineIssueListAdapter = new AutoAdapter<>(new MachineIssueListConfiguration(this));
        rvBreakdowns.setAdapter(machineIssueListAdapter);

        final MachineTabAdapter tabAdapter = new MachineTabAdapter();
        final ViewPager pager = rootView.findViewById(R.id.fragment_issueAutomat_viewPager);
        pager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(pager);

        // Each tab gets a custom_tab view so the reload callbacks can update its counterTV badge;
        // tab 0's badge counts the breakdown list and tab 1's counts the other items.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                @SuppressLint("InflateParams") View tabView= LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
                TextView titleTV = tabView.findViewById(R.id.titleTV);
                titleTV.setText(tabAdapter.getPageTitle(i));
                tab.setCustomView(tabView);
            }
        }
        // Pulling the first tab reloads only its issues and timer; pulling the second reloads only
        // the other items.
        swipeRefreshLayout.setOnRefreshListener(() -> reload(false));
        swipeRefreshLayoutOther.setOnRefreshListener(this::reloadOthers);

        swipeRefreshLayout.setRefreshing(true);

        otherIssuesListAdapter = new AutoAdapter<>(new MachineIssueItemListConfiguration(this));
        rvOtherIssues.setAdapter(otherIssuesListAdapter);

        // Passing true also fetches the other items once the issue response arrives.
        reload(true);

        return rootView;
    }

    @Override
    public void onSetupActivityLook(View rootView, Toolbar toolbar, FloatingMenuButton fab) {
        super.onSetupActivityLook(rootView, toolbar, fab);
        // Called by the base class when it sets up the toolbar and button, and triggers another
        // full reload including the other items.
        reload(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is told the views are gone; the handler lives on until onDestroy.
        presenter.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending lock timer and automatic toggle so neither runs on a destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
    }
    /* *** RELOAD MACHINE ISSUES LIST *** */

    @SuppressLint("SetTextI18n")
    @Override
    public void reload(IssueAndTimerForMpkResponse response, boolean reloadOtherIssues) {
        // Cleared first so a response without a running issue timer leaves no stale issue id; only
        // the running-timer branch below sets it again.
        automatIssueData = null;
        swipeRefreshLayout.setRefreshing(false);
        machineIssueListAdapter.set(response.getData().getIssues());

        // Badge example: 3 issues show "3", while 0 issues hide the badge.
        if (tabLayout.getTabAt(0) != null && tabLayout.getTabAt(0).getCustomView() != null) {
            TextView counterTV = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.counterTV);
            if (counterTV != null) {
                if (machineIssueListAdapter.getItemCount() > 0) {
                    counterTV.setText(String.valueOf(machineIssueListAdapter.getItemCount()));
                    counterTV.setVisibility(View.VISIBLE);
                } else {
                    counterTV.setVisibility(View.GONE);
                }
            }
        }

        // Only one of the two views is made visible here, because reload(boolean) hid both before
        // the request.
        if (response.getData().getIssues().size() > 0) {
            rvBreakdowns.setVisibility(View.VISIBLE);
        } else {
            viewEmptyIssues.setVisibility(View.VISIBLE);
        }

        // CHECK IF THERE IS RUNNING TIMER ON REMOTE
        if (response.getData().getCurrentTimer() != null
                && response.getData().getCurrentTimer().getRunningGroup() != null &&
                (response.getData().getCurrentTimer().getRunningGroup().getMultitimerIssue() != null ||
                        response.getData().getCurrentTimer().getRunningGroup().getMultitimerTask() != null)) {
            // A running issue or task timer fills and shows the timer card. automatIssueData is
            // rebuilt only for an issue timer, with "brak" as performer when none is set, so the
            // later finish and settle dialogs know which issue the timer belongs to.
            loadThatOneAutomatedIssue(response.getData().getCurrentTimer());
            Issue issue = response.getData().getCurrentTimer().getRunningGroup().getMultitimerIssue();
            if (issue != null) {
                automatIssueData = new AutomatIssueData(
                        issue.getMyId(),
                        (issue.getPerformer() != null ? issue.getPerformer().getDisplayName() : "brak"));
            }
        } else {
            layoutTimer.setVisibility(View.GONE);
        }

        // False comes from the first tab's pull-to-refresh, so the other list is left alone.
        if (reloadOtherIssues) {
            reloadOthers();
        }
    }

    @SuppressLint("InflateParams")
    private void setupMpkList() {
        // Rebuilt from scratch so repeated calls do not duplicate rows.
        layoutMpkList.removeAllViews();

        for (Mpk mpk : mpkList) {
            View mpkItem = LayoutInflater.from(getContext()).inflate(R.layout.item_issue_preview_mpk_item, layoutMpkList, false);
            TextView tvMpkName = mpkItem.findViewById(R.id.tvMpkName);
            tvMpkName.setText(mpk.getTitle());
            layoutMpkList.addView(mpkItem);
        }

        // Measures the full list height after the first layout pass and unregisters at once, so
        // later height animations do not overwrite the stored value; the SDK check picks the
        // removal method that exists on the running version.
        layoutMpkList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mpkList_height = layoutMpkList.getMeasuredHeight();
                if (Build.VERSION.SDK_INT >= 16)
                    layoutMpkList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    //noinspection deprecation
                    layoutMpkList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        btnExpandMpk_layout.setOnClickListener(v -> toggleMpkList());

        // Schedules the automatic shrink 3000 ms after setup.
        handler.postDelayed(runnableToggleMpkList, COLLAPSE_MPK_LIST_DELAY);
    }

    private void toggleMpkList() {
        // Cancels the pending automatic toggle, so a tap before 3000 ms is not followed by a
        // second toggle that reverses it.
        handler.removeCallbacks(runnableToggleMpkList);
        isMpkListHidden = !isMpkListHidden;
        // With the flag true, the list animates to its full measured height and the arrow back to
        // 0°; with it false, the list shrinks to the height of its first row and the arrow turns
        // to 180°. For example, three rows of 48 px give 144 px versus 48 px.
        if (isMpkListHidden) {                                                     // HIDE LIST OF MPK
            btnExpandMpk.animate().rotation(0).setDuration(ANIMATION_EXPAND_ROTATION_TIME).start();
            Helper.changeViewHeight(layoutMpkList, mpkList_height, ANIMATION_TOGGLE_MPK_LIST);
        } else {                                                                                    // EXPAND LIST OF MPK
            btnExpandMpk.animate().rotation(180).setDuration(ANIMATION_EXPAND_ROTATION_TIME).start();
            Helper.changeViewHeight(layoutMpkList, layoutMpkList.getChildAt(0).getHeight(), ANIMATION_TOGGLE_MPK_LIST);
        }
    }

    @SuppressLint("SetTextI18n")
    private void reloadOthers() {
        // Spinner on and both views hidden until reloadOthers(List) decides which one to show.
        swipeRefreshLayoutOther.setRefreshing(true);
        rvOtherIssues.setVisibility(View.GONE);
        viewEmptyOtherIssues.setVisibility(View.GONE);

        presenter.requestOtherIssuesForMpk(getContext(), mpk);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void reloadOthers(List<IssueItem> issueItemList) {
        swipeRefreshLayoutOther.setRefreshing(false);
        // Skips the update when the fragment has no context, the list is null or the adapter does
        // not exist yet; a null list keeps the old adapter contents.
        if (getContext() != null && issueItemList != null && otherIssuesListAdapter != null) {
            otherIssuesListAdapter.set(issueItemList);

            // Tab 1 badge, for example 5 items show "5"; an empty list hides it.
            if (tabLayout.getTabCount() > 1 && tabLayout.getTabAt(1) != null && tabLayout.getTabAt(1).getCustomView() != null) {
                TextView counterTV = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.counterTV);
                if (counterTV != null) {
                    if (issueItemList.size() > 0) {
                        counterTV.setText(String.valueOf(issueItemList.size()));
                        counterTV.setVisibility(View.VISIBLE);
                    } else {
                        counterTV.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The list view follows the adapter count, while the empty view below follows the received
        // list.
        rvOtherIssues.setVisibility(otherIssuesListAdapter != null && otherIssuesListAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

        viewEmptyOtherIssues.setVisibility(issueItemList != null && issueItemList.size() > 0 ? View.GONE : View.VISIBLE);
    }
    /* *** ISSUE AUTOMAT API METHODS *** */

    @Override
    public void issueJobStarted(StartIssueJobResponse startIssueJobResponse) {
        Log.d(TAG, "issueJobStarted: " + startIssueJobResponse.getSuccess());
        // Success with permission to assign a performer asks the user first, and
        // askIfSetAsPerformer reloads afterwards, so every branch here ends in a reload.
        if (startIssueJobResponse.getSuccess()) {
            if (startIssueJobResponse.getAllowAssignPerformer()) {
                askIfSetAsPerformer();
            } else {
                reload(true);
            }
        } else {
            // On a failed start the stored issue is cleared before reloading.
            automatIssueData = null;
            reload(true);
        }
    }

    @Override
    public void issueJobFinished(FinishIssueJobResponse finishIssueJobResponse) {
        Log.d(TAG, "issueJobFinished() called with: finishIssueJobResponse = [" + finishIssueJobResponse + "]");
        // canCloseIssue decides whether the user is offered to close the issue or goes straight to
        // settling the timer without a finish response.
        if (finishIssueJobResponse.getCanCloseIssue()) {
            askForFinishIssue();
        } else {
            askForSettleTimer(null);
        }
    }

    @Override
    public void issueFinished(FinishIssueResponse finishIssueResponse) {
        Log.d(TAG, "issueFinished() called with: finishIssueResponse = [" + finishIssueResponse + "]");
        // The finish response goes on to the settle dialog, which uses its failure action to offer
        // filling in missing data.
        askForSettleTimer(finishIssueResponse);
    }

    @Override
    public void forceIssueFinished(FinishIssueResponse finishIssueResponse) {
        Log.d(TAG, "forceIssueFinished() called with: finishIssueResponse = [" + finishIssueResponse + "]");
        // A forced finish needs no further dialogs, only a refresh.
        reload(true);
    }
    /* *** LISTENERS *** */

    /**
     * Method invoked after clicking "play" button on each breakdown card. It will start some work jobs
     */
    @Override
    public void onPlay(Issue issue, int position) {
        // The condition lets everything through except a breakdown while canStart is false. A
        // non-breakdown always starts; a breakdown starts only until the lock timer fires with no
        // work started.
        if (issue.getCategoryData() == null || !issue.getCategoryData().isBreakdown() || (issue.getCategoryData().isBreakdown() && canStart)) {
            // The card is removed before the request so it cannot be started twice; the reload
            // that follows restores the real list.
            machineIssueListAdapter.remove(position);
            machineIssueListAdapter.notifyDataSetChanged();

            // Stored before the request, because issueJobStarted and askIfSetAsPerformer read it
            // and its presence stops the lock timer.
            this.automatIssueData = new AutomatIssueData(issue.getMyId(), (issue.getPerformer() != null ? issue.getPerformer().getDisplayName() : "brak"));

            presenter.requestStartIssueJob(issue.getMyId());
        } else {
            alertTimeToStartPass();
        }
    }

    @Override
    public void onPlay(IssueItem issueItem, int position) {
        // Same gate as the first-tab version, but a locked breakdown is ignored without an alert.
        if (issueItem.getCategory() == null || !issueItem.getCategory().isBreakdown() || (issueItem.getCategory().isBreakdown() && canStart)) {
            try {
                // Item ids are strings; a non-numeric id ends in the toast below, with the row
                // kept and no request sent.
                int issueId = Integer.parseInt(issueItem.getId());

                otherIssuesListAdapter.remove(position);
                presenter.requestStartIssueJob(issueId);

                automatIssueData = new AutomatIssueData(issueId, issueItem.getPerformer_name());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Nieznany błąd", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onItemClick(Issue issue) {
        openIssueActivity(issue.getMyId());
    }

    @Override
    public void onItemClick(IssueItem item) {
        // Ids that Helper.isNumber rejects are ignored.
        if (otherIssuesListAdapter != null && item.getId() != null && Helper.isNumber(item.getId())) {
            openIssueActivity(Integer.valueOf(item.getId()));
        }
    }

    /**
     * Opens the issue screen for the clicked item
     */
    private void openIssueActivity(Integer issueId) {
        openIssueActivity(issueId, false, false);
    }

    /**
     * Does nothing when the activity is gone or finishing. The two flags choose between the
     * duration and production-info views, which the settle dialog's options use.
     */
    final void openIssueActivity(Integer issueId, boolean showDuration, boolean showProgressInfo) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Issue.openActivity(getContext(), issueId, showDuration, showProgressInfo, true);
        }
    }
    /* *** LOCKED MACHINE *** */

    private void alertTimeToStartPass() {
        // Shown when the lock timer fires or a locked breakdown is played from the first tab.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Czas na rozpoczęcie awarii upłynął.\nZeskanuj ponownie MPK.");
        builder.setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        (builder.create()).show();
    }
    /* *** TIMER *** */

    @SuppressLint("SetTextI18n")
    private void loadThatOneAutomatedIssue(CurrentTimer currentTimer) {
        // The listener writes the elapsed time with two digits per field, so 1 h 5 min 9 s gives
        // "01:05:09"; the null check skips ticks while the text view is not bound.
        stopwatchHandler = new StopwatchHandler(new StopwatchHandler.Listener() {
            @Override
            public void onTimerUpdate(Stopwatch stopwatch, long hh, long mm, long ss) {
                if (tvTimerTime != null) {
                    tvTimerTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mm, ss));
                }
            }

            @Override
            public void onTimerStateChanged(Stopwatch stopwatch) {
                // The stop button is disabled while a remote response is awaited and re-enabled in
                // every other state, so a second stop request cannot be sent meanwhile.
                if (stopwatch.getState() != Stopwatch.State.WAITING_FOR_REMOTE_RESPONSE) {
                    btnTimerStop.setEnabled(true);
                }

                switch (stopwatch.getState()) {
                    case WAITING_FOR_REMOTE_RESPONSE :
                        btnTimerStop.setEnabled(false);
                        break;
                    default :
                        break;
                }
            }

            @Override
            public void onTimerTitleChanged(MultiTimer multiTimer, String newTitle) {

            }
        });
        stopwatchHandler.enableTimerUpdating(true);
        // An issue timer shows id, title, status and action types; a task timer shows only id,
        // title and status.
        if (currentTimer.getRunningGroup().getMultitimerIssue() != null) {
            tvTimerId.setText(String.format(Locale.getDefault(), "#%d", currentTimer.getRunningGroup().getMultitimerIssue().getMyId()));
            tvTimerTitle.setText(currentTimer.getRunningGroup().getMultitimerIssue().getTitle());
            IssueStatus.fromId(currentTimer.getRunningGroup().getMultitimerIssue().getStatus()).setLook(tvTimerStatus);
            updateActionTypes(currentTimer.getRunningGroup().getMultitimerIssue());
        } else if (currentTimer.getRunningGroup().getMultitimerTask() != null) {
            tvTimerId.setText(String.format(Locale.getDefault(), "#%d", currentTimer.getRunningGroup().getMultitimerTask().getId()));
            tvTimerTitle.setText(currentTimer.getRunningGroup().getMultitimerTask().getTitle());
            TaskStatus.fromId(currentTimer.getRunningGroup().getMultitimerTask().getStatus()).setText(tvTimerStatus, getContext());
        }

        // Stop on an issue timer asks the presenter to finish the job; stop on a task timer opens
        // the RCP screen directly. Both use the timer passed in, not the field.
        btnTimerStop.setOnClickListener(v -> {
            if (currentTimer.getRunningGroup().getMultitimerIssue() != null) {
                requestFinishIssueJob(currentTimer);
            } else if (currentTimer.getRunningGroup().getMultitimerTask() != null) {
                turnToRCP(currentTimer.getRunningGroup());
            }
        });

        layoutTimer.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    private void updateActionTypes(Issue issue){
        // Reset before filling so repeated loads do not stack rows; the container stays hidden
        // until showActionTypesList(true) expands it.
        layoutActionTypes_container.removeAllViews();
        layoutActionTypes_container.setVisibility(View.GONE);

        List<ActionType> actionTypes = issue.getActionTypesList();
        if (actionTypes != null && !actionTypes.isEmpty()) {
            // For example, 2 action types give the header text followed by " (2)".
            tvActionTypesHeader.setText(getString(R.string.action_types) + " (" + actionTypes.size() + ")");

            layoutActionTypesUndefined.setVisibility(View.GONE);
            btnExpandActionTypes.setVisibility(View.VISIBLE);
            btnExpandActionTypes.setOnClickListener(v1 -> {
                // Expands when the container is not visible and collapses otherwise.
                boolean expand = layoutActionTypes_container.getVisibility() != View.VISIBLE;
                showActionTypesList(expand);
            });

            btnEditActionTypes.setText(R.string.edit_action_types);

            ActionType.addViews(actionTypes, layoutActionTypes_container);
            showActionTypesList(true);

        } else {
            tvActionTypesHeader.setText(R.string.action_types);

            btnExpandActionTypes.setVisibility(View.GONE);

            layoutActionTypesUndefined.setVisibility(View.VISIBLE);
            btnEditActionTypes.setText(R.string.define_action_types);
        }

        // The edit button works in both cases; only its label changes between edit and define.
        btnEditActionTypes.setOnClickListener(v -> startActivity(SelectActionTypesActivity.newInstance(getContext(), issue.getMyId())));
    }

    /**
     * Expand or collapse actionTypes list views
     *
     * @param expand expand or collapse actionTypes view list
     */
    private void showActionTypesList(boolean expand) {
        // Expanded shows the collapse label with the arrow at 0°, collapsed shows the expand label
        // with the arrow at 180°.
        tvExpandActionTypes_text.setText(expand ? R.string.collapse : R.string.expand);
        btnExpandActionTypes_arrow.animate().rotation(expand ? 0 : 180).setDuration(ANIMATION_EXPAND_ARROW_TIME).start();
        if (expand) {
            Helper.expand(layoutActionTypes_container, ANIMATION_TIME_EXPAND_ACTION_TYPES);
        } else {
            Helper.collapse(layoutActionTypes_container, ANIMATION_TIME_EXPAND_ACTION_TYPES);
        }
    }

    /**
     * Starting [{@link MultitimerToRCPActivity}]
     *
     * @param multiTimer timer object
     */
    private void turnToRCP(MultiTimer multiTimer) {
        // Started for a result with request code 99.
        startActivityForResult(MultitimerToRCPActivity.newInstance(getContext(), multiTimer), 99);
    }

    /* *** ALERTS *** */

    /**
     * Start<br/>
     * <p>
     * Ask if <u>current user</u> should be assigned as performer
     */
    private void askIfSetAsPerformer() {
        // Returns without a dialog when no live activity can host one.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Obecny wykonawca: " + automatIssueData.performerName);
        builder.setMessage("Czy ustawić Ciebie jako wykonawcę?");
        builder.setPositiveButton(R.string.tak, (dialog, which) -> {
            // Set before the dialog closes, so the dismiss listener, which runs after this click,
            // skips its own reload.
            waitWithReload = true;

            // Assigns the current account as performer of the stored issue; both the response and
            // the failure path clear the flag and reload.
            Api.getInstance().issue().setPerformer(automatIssueData.issueId, AccountClass.getCurrentAccount().getRemoteId()).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                    waitWithReload = false;
                    reload(true);
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    waitWithReload = false;
                    reload(true);
                }
            });
        });

        // No does nothing by itself; the dismiss listener does the reload.
        builder.setNegativeButton(R.string.nie, (dialog, which) -> {
        });
        builder.setOnDismissListener(dialog -> {
            if (!waitWithReload) {
                reload(true);
            }
        });

        (builder.create()).show();
    }

    /**
     * Finish<br/>
     * <p>
     * Ask if you should really finish this issue
     * <p>
     * If <u>YES</u>, it requests finishing the issue through the presenter,
     * else, it will call [{@link #askForSettleTimer(FinishIssueResponse)}]
     */
    private void askForFinishIssue() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Czy chcesz zakończyć awarię?");
        // Yes requests the finish for the stored issue, and the result arrives in issueFinished.
        builder.setPositiveButton(R.string.tak, (dialog, which) -> {
            if (automatIssueData != null) {
                presenter.requestFinishIssue(automatIssueData.issueId);
            }
        });
        builder.setNegativeButton(R.string.nie, (dialog, which) -> askForSettleTimer(null));
        // Not cancelable, so the user must take one of the two paths.
        builder.setCancelable(false);

        (builder.create()).show();
    }

    /**
     * Finish<br/>
     * <p>
     * Ask if you should really settle timer
     * <p>
     * If <u>YES</u>, it starts [{@link MultitimerToRCPActivity}],
     * else, it asks for filling missing issue data or calls {@link #reload(boolean)}
     */
    private void askForSettleTimer(final FinishIssueResponse response) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Rozliczenie");
        builder.setMessage("Czy chcesz rozliczyć timer?");
        builder.setPositiveButton(R.string.tak, (dialog, which) -> {
            // Settling needs the timer stored by the stop button, and that timer's issue must
            // match automatIssueData; otherwise a toast explains why nothing opens.
            if (currentTimer != null && currentTimer.getRunningGroup() != null) {
                if (automatIssueData != null && currentTimer.getRunningGroup().getMultitimerIssue().getMyId().equals(automatIssueData.issueId)) {
                    MultiTimer multiTimer = currentTimer.getRunningGroup();
                    // Remote ids are copied from the stored ids before the timer is handed to
                    // MultitimerToRCPActivity.
                    multiTimer.setRemoteId(multiTimer.getMyId());
                    multiTimer.getMultitimerIssue().setRemoteId(automatIssueData.issueId);

                    Intent intent = MultitimerToRCPActivity.newInstance(getContext(), multiTimer);
                    // A failed finish that carries an action is passed on as
                    // PARAM_FINISH_ISSUE_RESPONSE.
                    if (response != null && !response.getSuccess() && response.getAction() != null) {
                        intent.putExtra("PARAM_FINISH_ISSUE_RESPONSE", response);
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Timer jest przypisany do innego zgłoszenia", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), "Brak timera do rozliczenia", Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(R.string.nie, (dialog, which) -> {
            // For that same failed finish, the dialog offers filling in duration, filling in
            // production info or forcing the finish; any other case just reloads.
            if (response != null && !response.getSuccess() && response.getAction() != null) {
                AskForFillDurOrProdInf.showDialog(getContext(), response, new AskForFillDurOrProdInf.AskForFillDurOrProdInfListener() {
                    @Override
                    public void onDur() {
                        openIssueActivity(automatIssueData.issueId, true, false);
                    }

                    @Override
                    public void onProductionInformations() {
                        openIssueActivity(automatIssueData.issueId, false, true);
                    }

                    @Override
                    public void onNegative() {
                        // The result of the forced finish arrives in forceIssueFinished, which
                        // reloads.
                        presenter.requestForceFinishIssue(automatIssueData.issueId);
                    }
                });
            } else {
                reload(true);
            }
        });
        builder.setCancelable(false);

        (builder.create()).show();
    }
    /* *** UTILS *** */

    public void reload(boolean reloadOtherIssues) {
        // Returns silently when the presenter, mpk or its id is missing; otherwise it hides both
        // views so the response callback decides which one to show.
        if (presenter != null && mpk != null && mpk.getId() != null) {
            swipeRefreshLayout.setRefreshing(true);
            viewEmptyIssues.setVisibility(View.GONE);
            rvBreakdowns.setVisibility(View.GONE);

            presenter.requestIssuesAndTimerForMpk(this.mpk, reloadOtherIssues);
        }
    }

    public void requestFinishIssueJob(CurrentTimer currentTimer) {
        if (presenter != null) {
            // Stored for askForSettleTimer, which runs after issueJobFinished arrives.
            this.currentTimer = currentTimer;
            presenter.requestFinishIssueJob();
        }
    }
    /* *** ERROR *** */

    @Override
    public void onRequestError(Throwable throwable) {
        // Any request failure ends in a short toast.
        throwable.printStackTrace();
        Toast.makeText(getContext(), "Błąd", Toast.LENGTH_SHORT).show();
    }

    /**
     * Small class to save important information about started machine work
     */
    class AutomatIssueData {
        /**
         * Compared with the running timer's issue id in askForSettleTimer and sent with the
         * finish, force-finish and set-performer requests.
         */
        Integer issueId;
        /**
         * Shown in the title of the set-performer dialog.
         */
        private String performerName;

        /**
         * Constructor for [{@link AutomatIssueData}]
         */
        AutomatIssueData(Integer issueId, String performerName) {
            this.issueId = issueId;
            this.performerName = performerName;
        }
    }
}
