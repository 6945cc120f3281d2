/*
 * Lets the user pick a planner day for a task, issue or simple task whose id and type arrive in
 * the intent, then adds or moves it to that day. onCreate builds the list of the day's tasks and
 * the calendar, then loads today's tasks and the list of users to preview. Tapping a date loads
 * that day's tasks. Changing month recomputes startDate and reloads per-day counters for a
 * six-week range, which go to the calendar cells through the fragment's extra data. The fields
 * selectedDate, requestedDate, dayRequestId, list and currentUser are shared by these callbacks.
 * The add button acts only after a day reply has set selectedDate.
 */
package com.braranex.veloDev.planner.select_day;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.UserConfiguration;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.planner.adapter.DayTaskListAdapter;
import com.braranex.veloDev.planner.dialog.PlannerSimpleTaskDialog;
import com.braranex.veloDev.planner.models.Counter;
import com.braranex.veloDev.planner.models.Task;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDayOfPlannerActivity extends MerlinActivity {
    private static final String TAG = "AddToPlanerActivity";


    /**
     * Intent extra keys written by newInstance and read in onCreate.
     */
    private static final String PARAM_ID = "taskOrIssueId";
    private static final String PARAM_TYPE = "type";

    /**
     * The only type values onCreate accepts; type also chooses which API call addToDay makes.
     */
    public static final String TYPE_TASK = "task";
    public static final String TYPE_ISSUE = "issue";
    public static final String TYPE_SIMPLE_TASK = "simple_task";
    private LoadingAnimation loadingAnimation;
    private View viewEmptyPlanner;

    private RecyclerView rvDayTasks;

    private DayTaskListAdapter adapter;


    private Calendar startDate;
    /**
     * Latest counters for the visible six-week range. requestForMonth replaces it, and each put
     * into extraData hands over a copy.
     */
    private ArrayList<Counter> list = new ArrayList<>();
    private String type;
    /**
     * 0 is the default read when the extra is missing, and onCreate treats it as invalid.
     */
    private Integer taskOrIssueId;

    /**
     * Builds the launch intent. onCreate finishes right away unless type is one of the three
     * constants and the id is non-zero.
     */
    public static Intent newInstance(Context context, Integer taskOrIssueId, String type) {
        return new Intent(context, SelectDayOfPlannerActivity.class)
                .putExtra(PARAM_ID, taskOrIssueId).putExtra(PARAM_TYPE, type);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar up navigation acts the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_planer);
        type = getIntent().getStringExtra(PARAM_TYPE);
        taskOrIssueId = getIntent().getIntExtra(PARAM_ID, 0);
        // A wrong type or a missing id ends the activity before any view or request is set up.
        if (!(type.equals(TYPE_ISSUE) || type.equals(TYPE_TASK) || type.equals(TYPE_SIMPLE_TASK)) || taskOrIssueId == 0) {
            Log.e(TAG, "onCreate: ustaw prawidłowy parametr");
            finish();
            return;
        }
        startDate = Calendar.getInstance();
        ((TextView)findViewById(R.id.tvToolbarTitle)).setText("Wybierz dzień");
        ImageView imageView = findViewById(R.id.btnToggleDrawer);
        imageView.setImageResource(R.drawable.ic_arrow_back);
        // The drawer toggle becomes a back arrow that closes the screen.
        imageView.setOnClickListener(v -> finish());

        // Created before requestForToday, whose request shows it at once.
        loadingAnimation = LoadingAnimation.fromDefault(this);

        viewEmptyPlanner = findViewById(R.id.viewEmptyPlanner);

        // The RecyclerView and its adapter must exist before any day reply arrives, because the
        // reply sets both.
        setupRecyclerView();
        loadCaldroid();

        btnAddToDay = findViewById(R.id.btnAddToDay);
        btnAddToDay.setOnClickListener(v -> addToDay());

        requestForToday();

        // The preview-user button stays hidden until this request returns a non-empty employee
        // list.
        requestForUsers();

    }

    private void setupRecyclerView() {
        rvDayTasks = findViewById(R.id.rvDayTasks);
        rvDayTasks.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the activity's tasks list, which requestForDay later clears and refills
        // before calling adapter.set.
        adapter = new DayTaskListAdapter(tasks, false, false, null, true);
        rvDayTasks.setAdapter(adapter);
    }

    final void requestForToday() {
        requestForDay(new Date());
    }

    /**
     * Field initializers run at construction, so tasks is non-null when setupRecyclerView reads it
     * in onCreate.
     */
    private List<Task> tasks = new ArrayList<>();
    ListDialog dialogSelectPreviewUser = null;

    //region user preview
    User currentUser;

    private void requestForUsers() {
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP && success) {
                    Type listType = new TypeToken<List<User>>() {
                    }.getType();
                    // Each "id" key text in the JSON is renamed to "remote_id" before Gson parses
                    // the employees.
                    List<User> list = new Gson().fromJson(response.getString("manager_employees").replaceAll("\"id\"", "\"remote_id\""), listType);
                    ImageView selectPreviewUserBtn = findViewById(R.id.toolbar_imageView_changeUser);

                    if (list != null && list.size() > 0) {
                        User user = AccountClass.getCurrentAccount().getUser();
                        // The logged-in user is put at index 0, so the dialog lists them first.
                        list.add(0, user);

                        selectPreviewUserBtn.setOnClickListener(v -> {
                            UserConfiguration configuration = new UserConfiguration(list) {
                                @Override
                                public User getSelectedItem() {
                                    // The dialog marks the previewed user, falling back to the
                                    // logged-in one before any pick.
                                    return currentUser != null ? currentUser : user;
                                }


                                @Override
                                public void onItemClick(int position, User item) {
                                    if (dialogSelectPreviewUser != null)
                                        dialogSelectPreviewUser.dismiss();
                                    User user = getList().get(position);
                                    // Picking the user already previewed, matched by remote id,
                                    // only dismisses the dialog. A different user reloads the
                                    // month counters and the day last requested, or today if none.
                                    if (currentUser == null || !user.getRemoteId().equals(currentUser.getRemoteId())) {
                                        currentUser = user;
                                        requestForMonth();
                                        requestForDay(requestedDate != null ? requestedDate : new Date());
                                        Helper.hideKeyboard(SelectDayOfPlannerActivity.this);
                                    }
                                }
                            };
                            dialogSelectPreviewUser = new ListDialog(SelectDayOfPlannerActivity.this, "Wybierz użytkownika do podglądu", configuration);
                            dialogSelectPreviewUser.show();
                        });

                        selectPreviewUserBtn.setVisibility(View.VISIBLE);

                    } else {
                        // An empty or unparsable employee list is reported as a JSONException
                        // instead of showing the button.
                        throw new JSONException("Can't parse employees");
                    }
                }
            }
        });

    }
//endregion

    // caldroid fragment
    private MyCaldroidFragment caldroidFragment;

    /**
     * Final field so it exists before loadCaldroid registers it with the fragment.
     */
    final CaldroidListener listener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {
            // The adapter gets its own copy of the counters.
            caldroidFragment.getExtraData().put(MyCaldroidAdapter.COUNTERS, new ArrayList<>(list));
            // The tapped date is highlighted at once. selectedDate itself changes only when that
            // day's reply arrives.
            caldroidFragment.clearSelectedDates();
            caldroidFragment.setSelectedDate(date);
            caldroidFragment.refreshView();
            requestForDay(date);
        }

        @Override
        public void onChangeMonth(int month, int year) {
            // Caldroid months are 1-based while Calendar.MONTH is 0-based.
            startDate.set(Calendar.MONTH, month - 1);
            startDate.set(Calendar.YEAR, year);

            Log.e(TAG, "onChangeMonth 1 : " + Helper.planerFormat.format(startDate.getTime()));
            // The 1st of the month is moved back to the Sunday on or before it, the first cell of
            // the grid. If the 1st is a Wednesday, the step to Monday of its week plus the one-day
            // step back land three days earlier. A 1st that is already Sunday is kept.
            startDate.set(Calendar.DATE, 1);
            if (startDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                Log.e(TAG, "onChangeMonth 2 : " + Helper.planerFormat.format(startDate.getTime()));
                startDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                Log.e(TAG, "onChangeMonth: " + Helper.planerFormat.format(startDate.getTime()));
                startDate.add(Calendar.DATE, -1);
                Log.e(TAG, "onChangeMonth: " + Helper.planerFormat.format(startDate.getTime()));
            }

            // Reloads counters from the new startDate.
            requestForMonth();
        }

        @Override
        public void onCaldroidViewCreated() {
        }

    };

    private void loadCaldroid() {
        Bundle bundle = new Bundle();

        final Calendar calendar = Calendar.getInstance();
        // The +1 turns Calendar's 0-based month into the 1-based month Caldroid expects.
        bundle.putInt(CaldroidFragment.MONTH, calendar.get(Calendar.MONTH) + 1);
        bundle.putInt(CaldroidFragment.YEAR, calendar.get(Calendar.YEAR));

        caldroidFragment = new MyCaldroidFragment();
        caldroidFragment.setArguments(bundle);
        caldroidFragment.setCaldroidListener(listener);
        // commitNow attaches the fragment synchronously, so it is in place before the first
        // requests are sent.
        getSupportFragmentManager().beginTransaction().replace(R.id.calendar1, caldroidFragment).commitNow();
    }


    /**
     * selectedDate is the date of the last day reply that was applied; requestedDate is the latest
     * date asked for; dayRequestId numbers day requests.
     */
    private Date selectedDate;
    private Date requestedDate;
    private int dayRequestId;
    private Button btnAddToDay;

    private void addToDay() {
        // Before the first day reply no day is selected, so there is nothing to add.
        if (selectedDate == null) return;
        // Tasks and issues first open a dialog that collects a template and comment. Simple tasks
        // are moved to the selected day directly.
        if (!type.equals(TYPE_SIMPLE_TASK)) {
            (new PlannerSimpleTaskDialog(this, Helper.planerFormat.format(selectedDate), currentUser, false, taskOrIssueId, type, new PlannerSimpleTaskDialog.Listener() {
                @Override
                public void onUpdated(Task task, String templateId, String comment) {
                    // The button stays disabled while a request is in flight, so a second tap
                    // cannot send it twice. Every reply or failure enables it again.
                    btnAddToDay.setEnabled(false);

                    Api.getInstance().planer().addTaskToDay(selectedDate, taskOrIssueId, templateId, comment, type, currentUser).enqueue(new SimpleCallback(SelectDayOfPlannerActivity.this) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                            btnAddToDay.setEnabled(true);
                            if (isSuccessHTTP && success) {

                                Toast.makeText(SelectDayOfPlannerActivity.this, "Plan zaktualizowany", Toast.LENGTH_SHORT).show();
                                // On success the screen closes; a failed result leaves it open for
                                // another try.
                                finish();
                            }
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            btnAddToDay.setEnabled(true);
                        }
                    });
                }
            })).show();
        } else {
            btnAddToDay.setEnabled(false);
            Api.getInstance().planer().move(taskOrIssueId,
                    Helper.planerFormat.format(selectedDate),
                    0).enqueue(new SimpleCallback(this) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                    btnAddToDay.setEnabled(true);
                    if (isSuccessHTTP && success) {
                        Toast.makeText(SelectDayOfPlannerActivity.this, "Plan zaktualizowany", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    btnAddToDay.setEnabled(true);
                }
            });
        }
    }

    private void requestForDay(final Date date) {
        Log.d(TAG, "requestForDay() called with: date = [" + date + "]");
        requestedDate = date;
        // Each call takes a new id. A reply whose id is no longer the latest is dropped, so a slow
        // earlier reply cannot overwrite a later date's tasks.
        final int requestId = ++dayRequestId;
        loadingAnimation.show(true);
        Api.getInstance().planer().getDay(Helper.planerFormat.format(date), currentUser).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // A dropped reply also leaves the loading animation alone; the latest request will
                // hide it.
                if (requestId != dayRequestId) return;
                if (isSuccessHTTP && success) {
                    tasks.clear();
                    if (response.has("data") && !response.isNull("data")) {
                        Type listType = new TypeToken<List<Task>>() {
                        }.getType();
                        // The task list is filled only when data is present. Otherwise it
                        // stays empty, while selectedDate still moves to date.
                        tasks.addAll((new Gson()).<List<Task>>fromJson(response.getString("data"), listType));
                    }
                    selectedDate = date;
                    // An empty day shows the empty-planner view instead of the list.
                    rvDayTasks.setVisibility(tasks.isEmpty() ? View.GONE : View.VISIBLE);
                    viewEmptyPlanner.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
                    // Tasks are shown in ascending position order.
                    Collections.sort(tasks, (task, t1) -> Integer.compare(task.getPosition(), t1.getPosition()));
                    adapter.set(tasks);
                    adapter.notifyDataSetChanged();
                }
                loadingAnimation.show(false);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Only the latest request hides the animation, so an older failure cannot hide it
                // while a newer one loads.
                if (requestId == dayRequestId) loadingAnimation.show(false);
            }
        });
    }

    /**
     * Asks for counters from startDate through 41 days later. Both ends are included, which gives
     * 42 days, the six weeks of the grid; a start Sunday ends on a Saturday.
     */
    final void requestForMonth() {
        Log.e(TAG, "requestForMonth: " + Helper.planerFormat.format(startDate.getTime()));
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(startDate.getTime());
        endDate.add(Calendar.DATE, 7 * 6 - 1);
        Api.getInstance().planer().getFromTo(Helper.planerFormat.format(startDate.getTime()), Helper.planerFormat.format(endDate.getTime()), currentUser).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP && success) {
                    if (response.has("data") && !response.isNull("data")) {
                        Type listType = new TypeToken<List<Counter>>() {
                        }.getType();

                        // Missing or null data keeps the previous list. A null parse result is
                        // thrown as a JSONException before anything reaches the calendar.
                        list = (new Gson()).fromJson(response.getString("data"), listType);
                        if (list == null)
                            throw new JSONException("Can't parse list");

                    }
                    // The adapter gets its own copy of the counters.
                    caldroidFragment.getExtraData().put(MyCaldroidAdapter.COUNTERS, new ArrayList<>(list));
                    // Redraws the cells so each day shows its total from the new counters.
                    caldroidFragment.refreshView();
                }

            }
        });

    }

}
