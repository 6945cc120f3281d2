/*
 * Builds the mechanic's main tab: a grid of quick-add buttons, a paged list of issues assigned to
 * the user's department, and the controls of a stopwatch. onCreateView binds the views, installs
 * the adapters and listeners and starts the first load. reload fetches one page of issues, and the
 * scroll listener calls it again for the next page; the shared page counter decides whether
 * results replace or extend the list. Stopwatch changes reach the screen through StopwatchHandler
 * callbacks, whose tick updates run only between onResume and onPause, and through EventBus
 * messages received between onStart and onStop; both refresh the timer's task label via
 * fillTimerTaskName.
 */
package com.braranex.veloDev.mechanic.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.mpk_parser.MpkData;
import com.braranex.veloDev.common.mpk_parser.MpkParser;
import com.braranex.veloDev.common.mpk_parser.MpkParserException;
import com.braranex.veloDev.dialog.SelectIssueOrTaskDialog;
import com.braranex.veloDev.issue.IssueAddActivity;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueItem;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.models.IssueType;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.stopwach.MessageEvent;
import com.braranex.veloDev.timers.stopwach.Stopwatch;
import com.braranex.veloDev.timers.stopwach.StopwatchHandler;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTab extends BaseFragment {
    @BindView(R.id.rvButtons)
    RecyclerView rvButtons;
    @BindView(R.id.rvMyIssues)
    RecyclerView rvMyIssues;
    @BindView(R.id.tvTimerHours)
    TextView tvTimerHours;
    @BindView(R.id.tvTimerMinutes)
    TextView tvTimerMinutes;
    @BindView(R.id.tvTimerSeconds)
    TextView tvTimerSeconds;
    @BindView(R.id.btnTimerNewTimer)
    ImageView btnTimerNewTimer;
    @BindView(R.id.btnTimerPlay)
    ImageView btnTimerPlay;
    @BindView(R.id.btnTimerStop)
    ImageView btnTimerStop;
    @BindView(R.id.tvInfoAssignedTaskToTimer_name)
    TextView tvInfoAssignedTaskToTimer_name;
    @BindView(R.id.layoutInfoAssignedTaskToTimer)
    View layoutInfoAssignedTaskToTimer;
    @BindView(R.id.viewAssignTaskToTimer)
    View viewAssignTaskToTimer;
    @BindView(R.id.btnAssignTaskToTimer)
    View btnAssignTaskToTimer;
    @BindView(R.id.goUpFAB)
    FloatingActionButton fabGoUp;

    /**
     * Holds the issue rows; reload replaces its contents for page 0 and appends for later pages,
     * and timer events redraw it.
     */
    AutoAdapter myIssuesAdapter;
    private LoadingAnimation loadingAnimation;

    /**
     * Issues requested per page; the request offset is page * PAGE_LIMIT, so page 2 starts at item
     * 20.
     */
    private static final int PAGE_LIMIT = 10;
    /**
     * How close to the end of the list the last visible row must be before the next page is
     * requested; see the scroll listener.
     */
    private static final int THRESHOLD = 3;

    //for pagination
    private int page = 0;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Attached only while another page may be loaded: reload detaches it before each request and
     * reattaches it only after a successful, non-empty page, so one scroll cannot start
     * overlapping requests and paging stops after an empty page.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs when the scroll state changes, for example when a fling settles, not on every
            // scrolled pixel.
            int totalItemCount = linearLayoutManager.getItemCount();
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            int firstVisibleItemIndex = linearLayoutManager.findFirstVisibleItemPosition();
            // The go-up button appears once ten or more rows have scrolled past the top.
            if (firstVisibleItemIndex < 10) {
                fabGoUp.hide();
            } else {
                fabGoUp.show();
            }

            // Load the next page when the end of the list is close
            if (lastVisibleItem > (totalItemCount - THRESHOLD)) {
                // With 10 rows loaded (indexes 0 to 9) the check is lastVisibleItem > 7, so
                // reaching row 8 or 9 loads the next page without the loading animation.
                reload(false, false);
            }
        }
    };

    /**
     * Created in onCreateView; onResume and onPause switch its tick updates on and off.
     */
    private StopwatchHandler stopwatchHandler;

    /**
     * Receives stopwatch messages on the main thread while registered; only start, pause and reset
     * of the desk clock refresh the issue rows and the assigned-task label, and other labels or
     * actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getLabel() == R.string.label_deskclock) {
            switch (event.getAction()) {
                case R.string.action_start:
                case R.string.action_pause:
                case R.string.action_reset:
                    myIssuesAdapter.notifyDataSetChanged();
                    fillTimerTaskName();
                    break;
            }
        }
    }

    /**
     * Use this factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment MainTab.
     */
    public static MainTab newInstance() {
        return new MainTab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mechanic_tab_main, container, false);
        bindButterKnife(view);

        linearLayoutManager = new LinearLayoutManager(getContext());
        rvMyIssues.setLayoutManager(linearLayoutManager);
        myIssuesAdapter = new AutoAdapter<>(new MechanicIssueListConfiguration(getContext(), true, true, MechanicIssueListConfiguration.BottomButtonType.NEXT_STATUS));
        rvMyIssues.setAdapter(myIssuesAdapter);

        // Hides the button at once, because scrollToPosition jumps to the top rather than
        // scrolling through the list.
        fabGoUp.setOnClickListener(v -> {
            fabGoUp.hide();
            rvMyIssues.scrollToPosition(0);
        });

        // Must exist before reload(), which shows it.
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
        // First page with the loading animation; does nothing if the fragment has no activity yet
        // or there is no current account.
        reload();

        ButtonAdapter buttonAdapter = new ButtonAdapter();
        // Each quick-add button parses its fixed string with MpkParser; all adds share one try, so
        // a parse failure drops that button and every later one and only prints the stack trace.
        try {
            buttonAdapter.fastAddButtonList.add(new FastAddButton("Awaria", "0-0007|5|9|396|396,393|2|1|0|Sprzątanie stanowiska pracy|Przy urządzeniu 413 na hali 516."));
            buttonAdapter.fastAddButtonList.add(new FastAddButton("Zakupy", "|5|10|||1|1|0|Zakupy"));
            buttonAdapter.fastAddButtonList.add(new FastAddButton("Reklamacja", "TEST-VELO|5|19||396,393|0|1|1|Reklamacja czegoś|Tutaj opis jest"));
            buttonAdapter.fastAddButtonList.add(new FastAddButton("Naprawa", "0-0007|5|1|396|396,393|2|1|0|DNaprawa|Po co te \"D\"?"));
            buttonAdapter.fastAddButtonList.add(new FastAddButton("WiFi", "|5|17|396|396,393|2|1|0|Wifirifi|Wiadomo, o co chodzi."));
        } catch (MpkParserException e) {
            e.printStackTrace();
        }

        // Three quick-add buttons per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        rvButtons.setLayoutManager(gridLayoutManager);
        rvButtons.setAdapter(buttonAdapter);

        // Maps stopwatch ticks to the hour, minute and second fields, and its state to the three
        // timer buttons.
        stopwatchHandler = new StopwatchHandler(new StopwatchHandler.Listener() {
            @Override
            public void onTimerUpdate(Stopwatch stopwatch, long hours, long minutes, long seconds) {
                tvTimerHours.setText(String.valueOf(hours));
                tvTimerMinutes.setText(String.valueOf(minutes));
                tvTimerSeconds.setText(String.valueOf(seconds));
            }

            @Override
            public void onTimerStateChanged(Stopwatch stopwatch) {
                // Any settled state re-enables the three buttons; only WAITING_FOR_REMOTE_RESPONSE
                // disables them below, so they stay disabled until the reply changes the state.
                if (stopwatch.getState() != Stopwatch.State.WAITING_FOR_REMOTE_RESPONSE) {
                    btnTimerNewTimer.setEnabled(true);
                    btnTimerPlay.setEnabled(true);
                    btnTimerStop.setEnabled(true);
                }

                switch (stopwatch.getState()) {
                    // Running shows the pause icon, while paused and reset show play, so the same
                    // button serves as play and pause.
                    case RUNNING:
                        btnTimerPlay.setImageResource(R.drawable.ic_pause_white_24dp);
                        break;
                    case PAUSED:
                    case RESET:
                        btnTimerPlay.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        break;
                    case WAITING_FOR_REMOTE_RESPONSE:
                        btnTimerNewTimer.setEnabled(false);
                        btnTimerPlay.setEnabled(false);
                        btnTimerStop.setEnabled(false);
                        break;
                }
            }

            @Override
            public void onTimerTitleChanged(MultiTimer multiTimer, String title) {
                fillTimerTaskName();
            }
        });
        btnTimerPlay.setOnClickListener(v -> stopwatchHandler.onPlayButtonBehaviour(getContext()));
        btnTimerStop.setOnClickListener(v -> stopwatchHandler.onStopButtonBehaviour(getContext()));

        // The new-timer button is wired and shown only for an account whose multitimer is not
        // blocked and hidden when it is blocked; with no current account it keeps the layout's
        // visibility and gets no listener.
        AccountClass account = AccountClass.getCurrentAccount();
        if (account != null)
            if (!account.isBlockedMultitimer()) {
                btnTimerNewTimer.setOnClickListener(v -> StopwatchUtils.requestStart(getContext()));
                btnTimerNewTimer.setVisibility(View.VISIBLE);
            } else btnTimerNewTimer.setVisibility(View.GONE);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so onMessageEvent only runs while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tick updates reach the text fields only while the fragment is resumed.
        stopwatchHandler.enableTimerUpdating(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopwatchHandler.enableTimerUpdating(false);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @OnClick(R.id.btnScanMpk)
    public void onScanMpk() {
        // Only a MainActivity host can run the scan; any other host makes the click do nothing.
        if (isActivityAvailable() && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.runScan(null);
        }
    }


    @Override
    public void reload() {
        // Full reload: back to the first page, with the loading animation.
        reload(true, true);
    }

    //Reload from the first page or load the next one
    public void reload(boolean resetPage, boolean showLoading) {
        AccountClass currentAccount = AccountClass.getCurrentAccount();

        // Without an activity or a current account nothing changes, not even the page counter.
        if (getActivity() == null || currentAccount == null) return;

        // Detached before the request so scrolling during the load cannot ask for the same next
        // page again; the response handler reattaches it.
        rvMyIssues.removeOnScrollListener(onScrollListener);

        if (showLoading)
            loadingAnimation.show(true);

        // Filter for the five listed statuses, encoded for the request by KeyPairBoolData.
        String statuses = KeyPairBoolData.getForRequest(Arrays.asList(
                IssueStatus.getKey(IssueStatus.NEW, true),
                IssueStatus.getKey(IssueStatus.WAITING, true),
                IssueStatus.getKey(IssueStatus.IN_PROGRESS, true),
                IssueStatus.getKey(IssueStatus.WAITING_FOR_CONFIRMED, true),
                IssueStatus.getKey(IssueStatus.NOT_CONFIRMED, true)
        ));

        // Limits the results to the current account's department.
        String byDepartments = "0=" + currentAccount.getDepartmentId();

        // resetPage sets page to 0; otherwise page advances, e.g. from 1 to 2, which gives offset
        // 20.
        if (resetPage)
            page = 0;
        else page++;

        // Asks for assigned issues, most recently updated first, PAGE_LIMIT at a time from offset
        // page * PAGE_LIMIT; the remaining filters are passed as null or empty.
        Api.getInstance().issue().get(true, PAGE_LIMIT, page * PAGE_LIMIT, "last_updated", "desc", "", IssueType.ASSIGNED.getType(), statuses, null, null, byDepartments, null, null, null, null, null, null).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // Hidden on every answer, including unsuccessful ones and loads that never showed
                // the animation.
                loadingAnimation.show(false);

                if (isSuccessHTTP && success) {
                    //Populate recycleView
                    JSONArray arr = (JSONArray) response.get("data");
                    // An empty later page leaves the adapter untouched; an empty first page
                    // clears the earlier rows.
                    if (arr.length() > 0 || page == 0) {
                        List<IssueItem> issueItemList = new ArrayList<>();

                        for (int i = 0; i < arr.length(); i++) {
                            // Each array entry is read back as a JSON string and mapped to an
                            // IssueItem by Gson.
                            IssueItem issueItem = new Gson().fromJson(arr.getString(i), IssueItem.class);
                            issueItemList.add(issueItem);
                        }

                        // Page 0 replaces all rows; later pages are appended after the existing
                        // rows.
                        if (page == 0) {
                            myIssuesAdapter.set(issueItemList);
                        } else {
                            myIssuesAdapter.add(issueItemList);
                        }

                        myIssuesAdapter.notifyDataSetChanged();

                        //Add scroll listener
                        if (!issueItemList.isEmpty())
                            rvMyIssues.addOnScrollListener(onScrollListener);
                    }

                }
            }

            @Override
            public void onFailure() {
                // After a failure the scroll listener stays detached until a later reload brings a
                // non-empty page.
                super.onFailure();
                loadingAnimation.show(false);
            }
        });
    }

    /**
     * Shows the title of the first stored MultiTimer, or the assign button when there is none or
     * it has no title. It also installs the click handler on viewAssignTaskToTimer, so that
     * handler exists only after this method has run once; the handler reads the first MultiTimer
     * again at click time and, after a task or issue is picked, refreshes the label and the issue
     * rows.
     */
    final void fillTimerTaskName() {
        MultiTimer multiTimer = MultiTimer.first(MultiTimer.class);

        if (multiTimer == null || multiTimer.getMultitimerTitle() == null) {
            layoutInfoAssignedTaskToTimer.setVisibility(View.GONE);
            btnAssignTaskToTimer.setVisibility(View.VISIBLE);
        } else {
            tvInfoAssignedTaskToTimer_name.setText(multiTimer.getMultitimerTitle());
            btnAssignTaskToTimer.setVisibility(View.GONE);
            layoutInfoAssignedTaskToTimer.setVisibility(View.VISIBLE);
        }

        viewAssignTaskToTimer.setOnClickListener(v -> {
            SelectIssueOrTaskDialog dialog = new SelectIssueOrTaskDialog(getContext(), MultiTimer.first(MultiTimer.class), new SelectIssueOrTaskDialog.Listener() {
                @Override
                public void onTaskSelected(Task task) {
                    fillTimerTaskName();
                    myIssuesAdapter.notifyDataSetChanged();
                }

                @Override
                public void onIssueSelected(Issue issue) {
                    fillTimerTaskName();
                    myIssuesAdapter.notifyDataSetChanged();
                }
            });
            dialog.show();
        });
    }


    //Class and adapter for autobuttons
    class FastAddButton {
        private MpkData mpkData;
        private String title;

        /**
         * Parses eagerly, so a malformed string fails while the list is built, not when the button
         * is pressed.
         */
        FastAddButton(String title, String mpk) throws MpkParserException {
            this.title = title;
            mpkData = MpkParser.parse(mpk);
        }
    }

    /**
     * Its items are added to fastAddButtonList directly in onCreateView, before the adapter is
     * attached to rvButtons.
     */
    class ButtonAdapter extends RecyclerView.Adapter<AutoViewHolder> {
        private List<FastAddButton> fastAddButtonList;

        ButtonAdapter() {
            fastAddButtonList = new ArrayList<>();
        }

        @NonNull
        @Override
        public AutoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_mechanic_fast_add_button, parent, false);
            return new AutoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AutoViewHolder holder, int position) {
            FastAddButton fastAddButton = fastAddButtonList.get(position);

            Button button = (Button) holder.getView(R.id.btnFastAddButton);
            button.setText(fastAddButton.title);

            button.setOnClickListener(v -> {
                // Opens the add-issue screen prefilled with the button's parsed data.
                Intent intent = IssueAddActivity.newInstance(getContext(), fastAddButton.mpkData);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return fastAddButtonList.size();
        }
    }
}
