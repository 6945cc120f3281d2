/*
 * Collects and submits one time-tracking entry (an RCP record): a description, start and end
 * date-times, a type, an optional linked issue or task, and remote-work and settle flags. Callers
 * build the launching Intent with one of the newInstance overloads, and readBundle turns those
 * extras into the form's starting state: a blank form, one fixed to an issue or a task, an
 * existing RCP to edit, or a meeting prefilled from a phone call log. The pickers write into the
 * shared year/month/day/hour/minute fields, and recalculateDateTimesFromDatePickers checks them
 * against a window that runs from three days before the screen opened up to the moment it opened.
 * addRcp validates the input and sendRCPRequest sends it to the edit, issue, task or generic add
 * endpoint. A successful response ends in done, which returns RESULT_OK.
 */
package com.braranex.veloDev.rcp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.models.RCP;
import com.braranex.veloDev.common.models.RCPType;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.phone_call.CallLog;
import com.braranex.veloDev.phone_call.CallLogState;
import com.braranex.veloDev.phone_call.PhoneCallBroadcast;
import com.braranex.veloDev.task.models.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RcpAddActivity extends MerlinActivity implements View.OnClickListener {
    private static final String TAG = "RcpAddActivity";

    /**
     * Intent extra keys read by readBundle; the trailing comments give the value type each key
     * carries.
     */
    public static final String PARAM_EMPTY_FORM = "PARAM_EMPTY_FORM"; // Boolean
    public static final String PARAM_IS_ISSUE = "PARAM_IS_ISSUE"; // Boolean
    public static final String PARAM_ID = "PARAM_ID"; // Number - Integer
    public static final String PARAM_RCP = "PARAM_RCP"; // Object - RCP

    public static final String PARAM_START = "PARAM_START"; // String
    public static final String PARAM_END = "PARAM_END"; // String
    public static final String PARAM_DESCRIPTION = "PARAM_DESCRIPTION"; // String
    /**
     * Set only by the CallLog overload of newInstance; on success done hides that call log entry.
     */
    public static final String PARAM_LINKED_CALL_LOG_ID = "PARAM_LINKED_CALL_LOG_ID"; // Long Number

    @BindView(R.id.btn_rcp_set_start_date) Button btnDatePickerStart;
    @BindView(R.id.btn_rcp_set_start_time) Button btnTimePickerStart;
    @BindView(R.id.btn_rcp_set_end_date) Button btnDatePickerEnd;
    @BindView(R.id.btn_rcp_set_end_time) Button btnTimePickerEnd;
    @BindView(R.id.dialog_rcp_description) EditText etDescription;
    @BindView(R.id.chkBox_rcp_add_remote_work) CheckBox cbRemoteWork;
    @BindView(R.id.chkBox_rcp_add_settle) CheckBox cbSettle;
    @BindView(R.id.btn_rcp_add_rcp) Button btnAddRcp;
    @BindView(R.id.btn_rcp_cancel) Button btnCancel;
    @BindView(R.id.rcp_notification_container) LinearLayout lnNotification;
    @BindView(R.id.rcp_tw_notification) TextView twNotification;

    @BindView(R.id.typeLL) LinearLayout typeLL;
    @BindView(R.id.tvSelectType) TextView tvSelectType;

    @BindView(R.id.issueLL) LinearLayout issueLL;
    @BindView(R.id.tvSelectIssue) TextView tvSelectIssue;
    @BindView(R.id.issuePB) View issuePB;

    @BindView(R.id.taskLL) LinearLayout taskLL;
    @BindView(R.id.tvSelectTask) TextView tvSelectTask;
    @BindView(R.id.taskPB) View taskPB;

    private LoadingAnimation loadingAnimation;

    /**
     * Picker state for the start of the entry. Months are zero-based as in Calendar, so March is
     * stored as 2 and shown as 3.
     */
    private int mYearStart, mMonthStart, mDayStart, mHourStart, mMinuteStart;
    private int mYearEnd, mMonthEnd, mDayEnd, mHourEnd, mMinuteEnd;

    /**
     * Epoch milliseconds fixed once in onCreate: the upper bound is the moment the screen opened
     * and the lower bound is three days before it, so a screen left open does not move its window.
     */
    private long minDateTime, maxDateTime;

    /**
     * Three states: true routes to the issue endpoint, false to the task endpoint, and null means
     * neither, which sends the entry with only its type through the generic add call.
     */
    Boolean isIssue = null;
    /**
     * Non-null only when editing. It then takes precedence over isIssue in sendRCPRequest and
     * skips the issue-or-task check in addRcp.
     */
    private RCP rcp = null;
    private Long linkedCallLogId = null;
    RCPType selectedRcpType = null;
    ListDialog selectRcpTypeDialog = null;

    Integer issueId = null;
    Issue selectedIssue = null;
    ListDialog selectIssueDialog = null;

    Integer taskId = null;
    Task selectedTask = null;
    ListDialog selectTaskDialog = null;

    /* Gdy daty startu i końca przyszły w parametrach, nie ustawiamy domyślnych dat
     */
    private boolean preventFromSetStartDates = false;

    /**
     * Blank form: readBundle hides the issue and task rows, so the user starts from the type
     * selector.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, RcpAddActivity.class)
                .putExtra(PARAM_EMPTY_FORM, true);
    }

    /**
     * Fixes the entry to the given task's remote id; PARAM_IS_ISSUE false is what makes readBundle
     * treat the id as a task id.
     */
    public static Intent newInstance(Context context, Task task) {
        return new Intent(context, RcpAddActivity.class)
                .putExtra(PARAM_ID, task.getRemoteId())
                .putExtra(PARAM_IS_ISSUE, false);
    }
    public static Intent newInstance(Context context, Issue issue) {
        return new Intent(context, RcpAddActivity.class)
                .putExtra(PARAM_ID, issue.getRemoteId())
                .putExtra(PARAM_IS_ISSUE, true);
    }

    /**
     * General form of the two overloads above, for callers that hold only an id and know whether
     * it belongs to an issue or a task.
     */
    public static Intent newInstance(Context context, Integer id, boolean isIssue) {
        return new Intent(context, RcpAddActivity.class)
                .putExtra(PARAM_ID, id)
                .putExtra(PARAM_IS_ISSUE, isIssue);
    }

    /**
     * Edit mode: the RCP travels as a Parcelable, and readBundle and fillRcp restore its type,
     * linked ids, dates and flags.
     */
    public static Intent newInstance(Context context, RCP rcp) {
        return new Intent(context, RcpAddActivity.class)
                .putExtra(PARAM_RCP, rcp);
    }

    /**
     * Start and end must be strings that PhoneCallBroadcast.parseDate accepts. readBundle acts on
     * them only when all three extras are present.
     */
    public static Intent newInstance(Context context, String description, String start, String end) {
        return new Intent(context, RcpAddActivity.class)
                .putExtra(PARAM_DESCRIPTION, description)
                .putExtra(PARAM_START, start)
                .putExtra(PARAM_END, end);
    }

    /**
     * The description comes from a string resource in which the "#contact" placeholder is replaced
     * by the call's contact title. The call's start and end are passed through unchanged, and the
     * log id is added so done can hide the entry later.
     */
    public static Intent newInstance(Context context, CallLog log) {
        String description = context
                .getString(R.string.notification_rcp_from_call_text)
                .replace("#contact", log.getContactTitle());

        return newInstance(context, description, log.getStart(), log.getEnd())
                .putExtra(PARAM_LINKED_CALL_LOG_ID, log.getId());
    }

    /**
     * Branches run in order and later ones overwrite earlier state. A bundle with both PARAM_RCP
     * and PARAM_ID therefore ends with the RCP's type and ids. With no extras the form keeps its
     * layout defaults and onCreate fills the default times.
     */
    private void readBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(PARAM_EMPTY_FORM) && bundle.getBoolean(PARAM_EMPTY_FORM)) {
                issueLL.setVisibility(View.GONE);
                taskLL.setVisibility(View.GONE);
            }

            // Both keys are required because getInt on a missing key returns 0, which cannot be
            // told apart from a real id. The type is locked and its selector hidden. The matching
            // title row stays visible but disabled until fillIssues or fillTasks finds the id in
            // the fetched list.
            if (bundle.containsKey(PARAM_ID) && bundle.containsKey(PARAM_IS_ISSUE)) {
                Integer id = bundle.getInt(PARAM_ID);
                isIssue = bundle.getBoolean(PARAM_IS_ISSUE);
                if (isIssue) {
                    selectedRcpType = RCPType.ISSUE;
                    typeLL.setVisibility(View.GONE);
                    taskLL.setVisibility(View.GONE);
                    tvSelectIssue.setEnabled(false);
                    issueId = id;
                } else {
                    selectedRcpType = RCPType.TASK;
                    typeLL.setVisibility(View.GONE);
                    issueLL.setVisibility(View.GONE);
                    tvSelectTask.setEnabled(false);
                    taskId = id;
                }

            }

            // Edit mode reads the type from the stored RCP id and locks the type selector. For
            // issue and task entries the progress bar is hidden because fillIssues and fillTasks
            // take the title from the RCP and make no request.
            if (bundle.containsKey(PARAM_RCP)) {
                rcp = bundle.getParcelable(PARAM_RCP);
                selectedRcpType = RCPType.fromId(rcp.getType());
                issueId = rcp.getIssueId();
                taskId = rcp.getTaskId();

                if (selectedRcpType == RCPType.ISSUE) {
                    isIssue = true;

                    issuePB.setVisibility(View.GONE);
                    tvSelectIssue.setEnabled(false);
                    taskLL.setVisibility(View.GONE);
                } else if (selectedRcpType == RCPType.TASK) {
                    isIssue = false;

                    taskPB.setVisibility(View.GONE);
                    tvSelectTask.setEnabled(false);
                    issueLL.setVisibility(View.GONE);
                } else  {
                    isIssue = null;
                    taskLL.setVisibility(View.GONE);
                    issueLL.setVisibility(View.GONE);
                }

                tvSelectType.setText(selectedRcpType.getName());
                tvSelectType.setEnabled(false);
            }

            // Call-log prefill. If either date fails to parse, the method returns here before
            // preventFromSetStartDates is set, so onCreate fills the default times; the linked
            // call-log id further down is then not read either.
            if (bundle.containsKey(PARAM_DESCRIPTION) && bundle.containsKey(PARAM_START) && bundle.containsKey(PARAM_END)) {
                etDescription.setText(bundle.getString(PARAM_DESCRIPTION));
                String stringDateStart = bundle.getString(PARAM_START);
                String stringDateEnd = bundle.getString(PARAM_END);

                Date dateStart = PhoneCallBroadcast.parseDate(stringDateStart);
                Date dateEnd = PhoneCallBroadcast.parseDate(stringDateEnd);

                if (dateStart == null || dateEnd == null) {
                    return;
                }

                Calendar c = Calendar.getInstance();
                c.setTime(dateStart);

                mYearStart = c.get(Calendar.YEAR);
                mMonthStart = c.get(Calendar.MONTH);
                mDayStart = c.get(Calendar.DAY_OF_MONTH);
                mHourStart = c.get(Calendar.HOUR_OF_DAY);
                mMinuteStart = c.get(Calendar.MINUTE);

                Calendar e = Calendar.getInstance();
                e.setTime(dateEnd);

                mYearEnd = e.get(Calendar.YEAR);
                mMonthEnd = e.get(Calendar.MONTH);
                mDayEnd = e.get(Calendar.DAY_OF_MONTH);
                mHourEnd = e.get(Calendar.HOUR_OF_DAY);
                mMinuteEnd = e.get(Calendar.MINUTE);

                // Calendar months are zero-based, hence the +1 for display.
                btnDatePickerEnd.setText(generateStringDate(mYearEnd, mMonthEnd + 1, mDayEnd));
                btnDatePickerStart.setText(generateStringDate(mYearStart, mMonthStart + 1, mDayStart));
                btnTimePickerEnd.setText(generateStringTime(mHourEnd, mMinuteEnd));
                btnTimePickerStart.setText(generateStringTime(mHourStart, mMinuteStart));

                // Tells onCreate to skip setStartDates so the call's times are not replaced by the
                // default one-hour window.
                preventFromSetStartDates = true;
                // A call-derived entry is always typed as a meeting, with no issue or task
                // attached.
                selectedRcpType = RCPType.MEETING;
                tvSelectType.setText(selectedRcpType.getName());
                issueLL.setVisibility(View.GONE);
                taskLL.setVisibility(View.GONE);
            }

            if (bundle.containsKey(PARAM_LINKED_CALL_LOG_ID)) {
                linkedCallLogId = bundle.getLong(PARAM_LINKED_CALL_LOG_ID);
            }
        }
    }

    /**
     * Pattern for the start and end strings sent to every endpoint, formatted in the device's
     * default time zone.
     */
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    /**
     * Order matters here. Views must be bound before readBundle touches them. readBundle must run
     * before bindClickListeners, because fillIssues and fillTasks read rcp, isIssue and the ids.
     * fillRcp runs last so the stored dates replace the defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_rcp);
        ButterKnife.bind(this);

        loadingAnimation = LoadingAnimation.fromDefault(this);

        readBundle();

        setupToolbar();
        bindClickListeners();

        maxDateTime = getMaxDate();
        minDateTime = getMinDate();

        // Skipped only for the call-log prefill; in edit mode the defaults are set here and then
        // overwritten by fillRcp.
        if (!preventFromSetStartDates) {
            setStartDates();
        }

        if (rcp != null) {
            fillRcp(rcp);
        }
    }

    private void setupToolbar() {
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(R.string.title_activity_add_rcp);

        ImageView btnToggleDrawer = findViewById(R.id.btnToggleDrawer);
        btnToggleDrawer.setImageResource(R.drawable.ic_arrow_back);
        // The toolbar back arrow finishes without setting a result, the same as the cancel button.
        btnToggleDrawer.setOnClickListener(view -> finish());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Views are matched by reference. Each check is independent, but a view can match only one
     * button.
     */
    @Override
    public void onClick(View v) {
        if (v == btnDatePickerStart) {
            showStartDatePicker();
        }
        if (v == btnTimePickerStart) {
            showStartTimePicker();
        }
        if (v == btnDatePickerEnd) {
            showEndDatePicker();
        }
        if (v == btnTimePickerEnd) {
            showEndTimePicker();
        }
        if (v == btnAddRcp) {
            addRcp();
        }
        if (v == btnCancel) {
            finish();
        }
    }

    /**
     * Each date is parsed on its own. If one fails, its stack trace is printed and its fields and
     * buttons keep the values set by setStartDates, so the other date can still load. The buttons
     * here use zero-padded dd-MM-yyyy, while the pickers write unpadded text.
     */
    private void fillRcp(RCP rcp) {
        etDescription.setText(Helper.removePTag(rcp.getDescription()));

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date dateStart, dateEnd;

        try {
            dateStart = Helper.remoteFormat.parse(rcp.getDateStart());

            Calendar c = Calendar.getInstance();
            c.setTime(dateStart);
            mYearStart = c.get(Calendar.YEAR);
            mMonthStart = c.get(Calendar.MONTH);
            mDayStart = c.get(Calendar.DAY_OF_MONTH);
            mHourStart = c.get(Calendar.HOUR_OF_DAY);
            mMinuteStart = c.get(Calendar.MINUTE);

            btnDatePickerStart.setText(dateFormat.format(dateStart));
            btnTimePickerStart.setText(timeFormat.format(dateStart));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            dateEnd = Helper.remoteFormat.parse(rcp.getDateEnd());

            Calendar c = Calendar.getInstance();
            c.setTime(dateEnd);
            mYearEnd = c.get(Calendar.YEAR);
            mMonthEnd = c.get(Calendar.MONTH);
            mDayEnd = c.get(Calendar.DAY_OF_MONTH);
            mHourEnd = c.get(Calendar.HOUR_OF_DAY);
            mMinuteEnd = c.get(Calendar.MINUTE);

            btnDatePickerEnd.setText(dateFormat.format(dateEnd));
            btnTimePickerEnd.setText(timeFormat.format(dateEnd));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A null flag on the stored RCP counts as unchecked.
        cbRemoteWork.setChecked(rcp.getRemoteWork() != null && rcp.getRemoteWork());
        cbSettle.setChecked(rcp.getSettle() != null && rcp.getSettle());
    }

    /**
     * Formats an epoch-millisecond value through a Calendar in the default time zone, as used for
     * the yyyy-MM-dd HH:mm strings sent to the API.
     */
    private String getDateFromMilis(long milis, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(milis);

        return dateFormat.format(c.getTime());
    }

    /**
     * Disabling the add button while a request is running keeps a second tap from sending the
     * entry twice.
     */
    private void showLoading(boolean flag) {
        loadingAnimation.show(flag);
        btnAddRcp.setEnabled(!flag);
    }

    /**
     * Default window: the end is now and the start is exactly one hour earlier, both with the
     * current minute. For example, 10:25 gives 09:25 to 10:25. The one-hour subtraction happens on
     * epoch time, so at 00:30 the start moves to 23:30 of the previous day.
     */
    private void setStartDates() {
        final Calendar c = Calendar.getInstance();
        mYearEnd = c.get(Calendar.YEAR);
        mMonthEnd = c.get(Calendar.MONTH);
        mDayEnd = c.get(Calendar.DAY_OF_MONTH);
        mHourEnd = c.get(Calendar.HOUR_OF_DAY);

        // Sets the start minute too, but getTimeRollOneHour overwrites every start field from the
        // shifted time, including this minute.
        mMinuteStart = mMinuteEnd = c.get(Calendar.MINUTE);

        getTimeRollOneHour();

        btnDatePickerEnd.setText(generateStringDate(mYearEnd, mMonthEnd + 1, mDayEnd));
        btnDatePickerStart.setText(generateStringDate(mYearStart, mMonthStart + 1, mDayStart));
        btnTimePickerEnd.setText(generateStringTime(mHourEnd, mMinuteEnd));
        btnTimePickerStart.setText(generateStringTime(mHourStart, mMinuteStart));
    }

    /**
     * Also starts the issue and task list requests, because those handlers install the title-row
     * click listeners only once their lists arrive.
     */
    private void bindClickListeners() {
        btnDatePickerStart.setOnClickListener(this);
        btnTimePickerStart.setOnClickListener(this);
        btnDatePickerEnd.setOnClickListener(this);
        btnTimePickerEnd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAddRcp.setOnClickListener(this);

        fillIssues();
        fillTasks();

        // Type dialog: picking a type shows the matching row, reloads that row's list, and clears
        // the id, selection and label of the row that is hidden. This keeps addRcp from checking a
        // stale id of the wrong kind.
        tvSelectType.setOnClickListener(v -> {
            selectRcpTypeDialog = new ListDialog(this, null, new SimpleItemConfiguration<RCPType>(Arrays.asList(RCPType.values())) {
                @Override
                public void setTitle(RCPType item, TextView textView) {
                    textView.setText(item.getName());
                }

                @Override
                public RCPType getSelectedItem() {
                    return selectedRcpType;
                }

                @Override
                public void onItemClick(int position, RCPType item) {
                    // The superclass handler runs first, then the new type is stored and the
                    // dialog is dismissed before the rows are switched.
                    super.onItemClick(position, item);
                    selectedRcpType = item;
                    tvSelectType.setText(selectedRcpType.getName());
                    selectRcpTypeDialog.dismiss();
                    switch (selectedRcpType) {
                        case ISSUE: {
                            taskLL.setVisibility(View.GONE);
                            taskId = null;
                            selectedTask = null;
                            tvSelectTask.setText(R.string.undefined);

                            // Each call starts a new request and, on success, replaces the
                            // title-row click listener with one built on the fresh list.
                            fillIssues();
                            issueLL.setVisibility(View.VISIBLE);
                            isIssue = true;
                            break;
                        }
                        case TASK: {
                            issueLL.setVisibility(View.GONE);
                            issueId = null;
                            selectedIssue = null;
                            tvSelectIssue.setText(R.string.undefined);

                            fillTasks();
                            taskLL.setVisibility(View.VISIBLE);
                            isIssue = false;
                            break;
                        }
                        // Any other type clears both links and sets isIssue to null, which routes
                        // submission to the generic add endpoint.
                        default: {
                            issueLL.setVisibility(View.GONE);
                            issueId = null;
                            selectedIssue = null;
                            tvSelectIssue.setText(R.string.undefined);

                            taskLL.setVisibility(View.GONE);
                            taskId = null;
                            selectedTask = null;
                            tvSelectTask.setText(R.string.undefined);

                            isIssue = null;
                        }
                    }
                }
            });
            selectRcpTypeDialog.show();
        });
    }

    /**
     * Expects a one-based month and does not pad: day 5 with month index 2 passed as 3 gives
     * "5-3-" followed by the year.
     */
    private String generateStringDate(int year, int month, int day) {
        return String.valueOf(day) + "-" + month + "-" + year;
    }

    /**
     * Zero-padded 24-hour text, for example hour 9 and minute 5 give "09:05".
     */
    private String generateStringTime(int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    /**
     * Uses epoch time minus 3,600,000 ms instead of decrementing the hour field, so day, month and
     * year roll back correctly across midnight or a month boundary.
     */
    private void getTimeRollOneHour() {
        Date date = new Date(System.currentTimeMillis() - 3600 * 1000);
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        mYearStart = c.get(Calendar.YEAR);
        mMonthStart = c.get(Calendar.MONTH);
        mDayStart = c.get(Calendar.DAY_OF_MONTH);
        mMinuteStart = c.get(Calendar.MINUTE);
        mHourStart = c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Time in milis
     */
    private long getMaxDate() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Time in milis
     */
    private long getMinDate() {
        // Same time of day, three calendar days back, used as the earliest allowed start.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        return c.getTimeInMillis();
    }

    /**
     * Time in milis
     */
    private long getDateFrom(int year, int month, int day, int hour, int minutes) {
        Log.d(TAG, "getDateFrom() called with: " + "year = [" + year + "], month = [" + month + "], day = [" + day + "], hour = [" + hour + "], minutes = [" + minutes + "]");

        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minutes, 0);

        return c.getTimeInMillis();
    }

    /**
     * Runs after each picker change. All three checks are evaluated, and each failing one
     * overwrites the notification text, so the last failure is shown: an end after the window's
     * upper bound, a start before its lower bound, then a start after the end. The add button is
     * enabled only when every check passes.
     */
    private boolean recalculateDateTimesFromDatePickers() {
        hideNotification();

        long calendarStart = getDateFrom(mYearStart, mMonthStart, mDayStart, mHourStart, mMinuteStart);
        long calendarEnd = getDateFrom(mYearEnd, mMonthEnd, mDayEnd, mHourEnd, mMinuteEnd);

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String maxDateStr = dateFormat.format(calendarEnd);

        boolean isCorrect = true;
        if (calendarEnd > maxDateTime) {
            setNotification("Nie można dodać RCP z wyprzedzeniem");
            isCorrect = false;
        }

        // For example, a screen opened at 12:00 accepts starts from 12:00 three days earlier.
        if (calendarStart < minDateTime) {
            setNotification("Data początku nie może być wcześniejsza niż 3 dni wstecz");
            isCorrect = false;
        }

        if (calendarStart > calendarEnd) {
            setNotification("Data początku nie może być późniejsza niż data zakończenia");
            isCorrect = false;
        }

        btnAddRcp.setEnabled(isCorrect);

        return isCorrect;
    }

    private void setNotification(String message) {
        lnNotification.setVisibility(View.VISIBLE);
        twNotification.setText(message);
    }

    private void hideNotification() {
        lnNotification.setVisibility(View.GONE);
    }

    /**
     * The dialog opens on the current end hour and minute in 24-hour mode. The callback updates
     * the label and fields, then revalidates.
     */
    private void showEndTimePicker() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                this,
                (view, hour, minute) -> {
                    btnTimePickerEnd.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
                    mHourEnd = hour;
                    mMinuteEnd = minute;
                    recalculateDateTimesFromDatePickers();
                },
                mHourEnd,
                mMinuteEnd,
                true
        );
        timePickerDialog.show();
    }

    /**
     * monthOfYear arrives zero-based from the dialog; it is stored as-is and shown +1, so the
     * field keeps the Calendar convention.
     */
    private void showEndDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    btnDatePickerEnd.setText(dayOfMonth + "-"
                            + (monthOfYear + 1) + "-" + year);
                    mYearEnd = year;
                    mMonthEnd = monthOfYear;
                    mDayEnd = dayOfMonth;
                    recalculateDateTimesFromDatePickers();
                },
                mYearEnd, mMonthEnd, mDayEnd
        );
        datePickerDialog.show();
    }

    /**
     * Mirrors showEndTimePicker for the start fields.
     */
    private void showStartTimePicker() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                this,
                (view, hour, minute) -> {
                    btnTimePickerStart.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
                    mHourStart = hour;
                    mMinuteStart = minute;
                    recalculateDateTimesFromDatePickers();
                },
                mHourStart,
                mMinuteStart,
                true
        );
        timePickerDialog.show();
    }

    /**
     * Mirrors showEndDatePicker for the start fields. The revalidation can disable the add button
     * when the new start leaves the allowed window.
     */
    private void showStartDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, year, monthOfYear, dayOfMonth) -> {
                    btnDatePickerStart.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    mDayStart = dayOfMonth;
                    mYearStart = year;
                    mMonthStart = monthOfYear;

                    recalculateDateTimesFromDatePickers();

                },
                mYearStart, mMonthStart, mDayStart
        );
        datePickerDialog.show();
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: empty description, a
     * duration under 100 ms (which includes zero and any start after the end), no type, then a
     * missing issue or task id. The date-window checks are not repeated here; they act only
     * through the button's enabled state.
     */
    private void addRcp() {
        long calendarStart = getDateFrom(mYearStart, mMonthStart, mDayStart, mHourStart, mMinuteStart);
        long calendarEnd = getDateFrom(mYearEnd, mMonthEnd, mDayEnd, mHourEnd, mMinuteEnd);
        long spentTime = calendarEnd - calendarStart;

        if (etDescription.getText().length() == 0) {
            setNotification("Musisz wpisać opis");
        } else if (spentTime < 100) {
            setNotification("Brak różnicy czasu");
        } else if (selectedRcpType == null) {
            setNotification("Wybierz typ");
        } else if (rcp == null && isIssue != null && (isIssue ? issueId == null : taskId == null)) {
            setNotification("Wybierz zgłoszenie lub zadanie");
        } else {
            Boolean remoteWork = cbRemoteWork.isChecked();
            Boolean settle = cbSettle.isChecked();

            sendRCPRequest(etDescription.getText().toString(), remoteWork, settle, spentTime, calendarStart, calendarEnd);

            // Runs as soon as the request is queued; a server failure leaves the notification
            // hidden, and any error display is left to SimpleCallback.
            hideNotification();
        }
    }

    /**
     * Milis
     */
    private void sendRCPRequest(String description, Boolean remoteWork, Boolean settle, long spentTime, long calendarStart, long calendarEnd) {

        // Duration is sent in a form derived from whole seconds. For example, a 90-minute window
        // is 5,400,000 ms, which becomes 5,400 seconds before Helper.convertSecondsToHMm formats
        // it.
        String formatDuration = Helper.convertSecondsToHMm(TimeUnit.MILLISECONDS.toSeconds(spentTime));

        String dateStart = getDateFromMilis(calendarStart, YYYY_MM_DD_HH_MM);
        String dateEnd = getDateFromMilis(calendarEnd, YYYY_MM_DD_HH_MM);

        // The endpoint is chosen in order: edit when an RCP was passed in, then the issue or task
        // endpoint by isIssue, else the generic add with the selected type and no linked id.
        if (rcp != null) {
            editRCP(description, dateStart, dateEnd, formatDuration, remoteWork, settle);
        } else if (isIssue != null) {
            if (isIssue) {
                setIssueRCP(description, dateStart, dateEnd, formatDuration, remoteWork, settle);
            } else {
                setTaskRCP(description, dateStart, dateEnd, formatDuration, remoteWork, settle);

            }
        } else {
            showLoading(true);

            Api.getInstance()
                    .rcp()
                    .add(null, dateStart, dateEnd, description, remoteWork, settle, formatDuration, selectedRcpType)
                    .enqueue(new SimpleCallback(this) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                            showLoading(false);

                            // Both flags must hold: the HTTP call succeeded and the body reported
                            // success. Otherwise the screen stays open with the loading state
                            // cleared.
                            if (isSuccessHTTP && success) {
                                done();
                            }
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            showLoading(false);
                        }
                    });
        }
    }

    /**
     * The passed-in RCP is changed in place before the request is sent, so its fields hold the new
     * values even when the edit fails.
     */
    private void editRCP(String description, String dateStart, String dateEnd, String formatDuration, boolean remoteWork, boolean settle) {
        showLoading(true);

        rcp.setDescription(description);
        rcp.setDateStart(dateStart);
        rcp.setDateEnd(dateEnd);
        rcp.setTimeSpent(formatDuration);
        rcp.setRemoteWork(remoteWork);
        rcp.setSettle(settle);

        Api.getInstance()
                .rcp()
                .edit(rcp)
                .enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                showLoading(false);
                if (isSuccessHTTP && success) {
                    done();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showLoading(false);
            }
        });
    }

    /**
     * Links the entry to issueId. addRcp has already ensured it is non-null for new entries.
     */
    private void setIssueRCP(String description, String dateStart, String dateEnd, String formatDuration, Boolean remoteWork, Boolean settle) {
        showLoading(true);

        Api.getInstance()
                .issue()
                .setRCP(issueId, description, dateStart, dateEnd, formatDuration, remoteWork, settle)
                .enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                showLoading(false);
                if (isSuccessHTTP && success) {
                    done();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showLoading(false);
            }
        });
    }

    /**
     * Same flow as setIssueRCP, but against the task endpoint with taskId.
     */
    private void setTaskRCP(String description, String dateStart, String dateEnd, String formatDuration, Boolean remoteWork, Boolean settle) {
        showLoading(true);

        Api.getInstance()
                .task()
                .setRCP(taskId, description, dateStart, dateEnd, formatDuration, remoteWork, settle)
                .enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                showLoading(false);
                if (isSuccessHTTP && success) {
                    done();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showLoading(false);
            }
        });
    }

    /**
     * Shared success path for all four submit routes. It hides the originating call log entry when
     * there is one, then returns RESULT_OK with an empty Intent and closes the screen.
     */
    private void done() {
        if (linkedCallLogId != null) {
            CallLogState.setAsHidden(linkedCallLogId);
        }
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * When editing an issue entry, the issue is taken straight from the RCP with no request and no
     * picker listener, since the row is disabled. Otherwise the issue list is fetched, and only on
     * HTTP success is the title row made clickable.
     */
    final void fillIssues() {
        if (rcp != null && rcp.getType().intValue() == RCPType.ISSUE.getValue()) {
            issueId = rcp.getIssueId();
            selectedIssue = rcp.getIssue();
            tvSelectIssue.setText(rcp.getIssue().getTitle());
        } else {
            issuePB.setVisibility(View.VISIBLE);
            Api.getInstance()
                    .issue()
                    .get()
                    .enqueue(new SimpleCallback(this) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    issuePB.setVisibility(View.GONE);

                    if (isSuccessHTTP) {
                        List<Issue> list = Issue.getList(response);

                        // Matches the preset issueId against the fetched list to show its title.
                        // If no entry matches, the row shows no title and issueId stays as set.
                        if (isIssue != null && isIssue) {
                            for (Issue i: list) {
                                // equals is used because both ids are boxed Integers; == would
                                // compare references.
                                if (i.getRemoteId().equals(issueId)) {
                                    issueId = i.getRemoteId();
                                    selectedIssue = i;
                                    tvSelectIssue.setText(i.getTitle());
                                    issueLL.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }

                        tvSelectIssue.setOnClickListener(v -> {
                            selectIssueDialog = new ListDialog(RcpAddActivity.this, null, new SimpleItemConfiguration<Issue>(list) {
                                @Override
                                public void setTitle(Issue item, TextView textView) {
                                    textView.setText(item.getTitle());
                                }

                                @Override
                                public Issue getSelectedItem() {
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
                                public boolean shouldShowItem(Issue item, String apply) {
                                    return String.valueOf(item.getRemoteId()).equals(apply)
                                            || item.getTitle().toLowerCase().contains(apply);
                                }
                            });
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

    /**
     * Task counterpart of fillIssues. The list comes from a filtered request with fixed arguments,
     * and the title is preset only when isIssue is false.
     */
    final void fillTasks() {
        if (rcp != null && rcp.getType().intValue() == RCPType.TASK.getValue()) {
            taskId = rcp.getTaskId();
            selectedTask = rcp.getTask();
            tvSelectTask.setText(rcp.getTask().getTitle());
        } else {
            taskPB.setVisibility(View.VISIBLE);
            Api.getInstance()
                    .task()
                    .getWithFilters(true, 100, 0, "id", "desc", "", "0=0&1=2", "0=0&1=1&2=4", "", false, "all", false)
                    .enqueue(new SimpleCallback(this) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                            taskPB.setVisibility(View.GONE);

                            if (isSuccessHTTP) {
                                List<Task> list = Task.getList(response);

                                // Runs only for task entries; a null isIssue also skips the
                                // lookup.
                                if (isIssue != null && !isIssue) {
                                    for (Task i: list) {
                                        if (i.getRemoteId().equals(taskId)) {
                                            taskId = i.getRemoteId();
                                            selectedTask = i;
                                            tvSelectTask.setText(i.getTitle());
                                            taskLL.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }
                                }

                                tvSelectTask.setOnClickListener(v -> {
                                    selectTaskDialog = new ListDialog(RcpAddActivity.this, null, new SimpleItemConfiguration<Task>(list) {
                                        @Override
                                        public void setTitle(Task item, TextView textView) {
                                            textView.setText(item.getTitle());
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
                                        public boolean shouldShowItem(Task item, String apply) {
                                            return String.valueOf(item.getRemoteId()).equals(apply)
                                                    || item.getTitle().toLowerCase().contains(apply);
                                        }
                                    });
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
}
