/*
 * Builds a screen for creating a task: it fills default start and end dates, loads users and
 * groups from the Api into selection dialogs, and on submit checks the form and sends one add
 * request. The selections made in the dialogs are kept in userList, observerList, groupList and
 * leader, and the submit listener reads them to build id arrays. FadeIn and FadeOut wrap each
 * network call by disabling the submit button and toggling the loading animation. A successful add
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.braranex.veloDev.task;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.autoadapter.configuration.MultiUserConfiguration;
import com.braranex.veloDev.common.autoadapter.configuration.UserConfiguration;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.common.models.UsersGroup;
import com.braranex.veloDev.dialog.BaseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAddActivity extends MerlinActivity
{

    private static final String TAG = "TaskAddActivity";
    /**
     * Start and end pickers are rebuilt whenever the other date is chosen, so each one opens on
     * the most recently picked date.
     */
    private DatePickerDialog datePickerStartDate;
    private DatePickerDialog datePickerEndDate;
    private LinearLayout lnNewTaskLiderLayout;
    private RadioGroup radioGroupTaskType;
    TextView tvSelectLeader;
    TextView tvSelectUsers;
    TextView tvSelectObservers;
    TextView tvSelectGroup;
    ListDialog leaderListDialog;
    ListDialog observersListDialog;
    ListDialog groupListDialog;
    ListDialog userListDialog;
    private LoadingAnimation loadingAnimation;

    private TextView dateStartView;
    private TextView dateEndView;
    private int year;
    private int month;
    private int day;
    /**
     * Lower bound in epoch milliseconds for both pickers, set to midnight today by manageDates;
     * maxDate is applied to the start picker only when it is positive.
     */
    private long minDate;
    private long maxDate;
    /**
     * Pattern used to write the default dates; isDatesValid parses the text views with the same
     * pattern, so both must stay in step.
     */
    public final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private Button btnAddNewTask;

    /**
     * Current selections, replaced as a whole when a multi-select dialog is confirmed; the submit
     * listener turns them into remote id arrays.
     */
    List<User> userList = new ArrayList<>();
    List<User> observerList = new ArrayList<>();
    List<UsersGroup> groupList = new ArrayList<>();
    /**
     * Stays null until a leader is picked or set automatically; a project task cannot be submitted
     * while it is null.
     */
    User leader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_task);

        TextView toolbarTitle = findViewById(R.id.tvToolbarTitle);
        toolbarTitle.setText("Nowe zadanie");

        ImageView btnToolbarMenu = findViewById(R.id.btnToggleDrawer);
        btnToolbarMenu.setImageResource(R.drawable.ic_arrow_back);
        btnToolbarMenu.setOnClickListener(view -> {
            onBackPressed();
        });

        // The loading animation must exist before FadeIn runs, and bindViewsAndListeners must run
        // before manageDates and FadeIn because they use the date views and the submit button.
        loadingAnimation = LoadingAnimation.fromDefault(this);
        bindViewsAndListeners();
        manageDates();
        // The button stays disabled until a response from fillLists calls FadeOut; each of its two
        // requests calls FadeOut, so the first one to finish ends the loading state.
        FadeIn();
        fillLists();
    }

    @Override
    public void onBackPressed() {

        // Back press only leaves after the user confirms, so unsaved form input is not lost by
        // accident.
        BaseDialog.showConfirmDialog(this,"Na pewno?","Czy na pewno chcesz przerwać tworzenie? Wszelkie zmiany zostaną utracone.",(dialogInterface, i) ->
            onSuperBackPressed());



    }

    /**
     * Runs the inherited back behaviour, skipping the confirmation that the overridden
     * onBackPressed adds.
     */
    void onSuperBackPressed()
    {
        super.onBackPressed();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through the same confirmation as a hardware back
                // press.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void bindViewsAndListeners()
    {
        lnNewTaskLiderLayout = findViewById(R.id.newTaskLiderLayout);
        // The leader section starts hidden and is shown only while the project radio button is
        // checked.
        lnNewTaskLiderLayout.setVisibility(View.GONE);

        dateStartView = findViewById(R.id.twDateStartNewTask);
        dateEndView = findViewById(R.id.twDateEndNewTask);

        radioGroupTaskType = findViewById(R.id.radioTaskType);
        radioGroupTaskType.setOnCheckedChangeListener(getListener());

         tvSelectLeader = findViewById(R.id.tvSelectLeader);

        tvSelectUsers = findViewById(R.id.tvSelectUsers);
         tvSelectObservers = findViewById(R.id.tvSelectObservers);
        tvSelectGroup = findViewById(R.id.tvSelectGroup);
        btnAddNewTask = findViewById(R.id.btnActionAddNewTask);
        btnAddNewTask.setOnClickListener(getAddTaskListener());
    }

    private void manageDates()
    {
        Calendar c = Calendar.getInstance();
        // The end date defaults to two weeks from today, e.g. on 1 March the end view shows 15/03
        // of that year and the start view shows 01/03.
        c.add(Calendar.DATE, 14);
        dateEndView.setText(SIMPLE_DATE_FORMAT.format(c.getTime()));
        dateStartView.setText(SIMPLE_DATE_FORMAT.format(Calendar.getInstance().getTime()));

        minDate = 0;
        maxDate = 0;


        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Midnight today becomes the earliest date either picker allows.
        minDate = getDateFrom( year, month,day);
        datePickerStartDate = new DatePickerDialog(this,new FirstDate(),year,month,day);
        // Both pickers first open on today, even though the end view shows the date two weeks
        // ahead.
        datePickerEndDate = new DatePickerDialog(this,new SecondDate(),year,month,day);
    }

    /**
     * Handles a chosen start date: the end picker is rebuilt to open on that date, then the start
     * view is updated.
     */
    private class FirstDate implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
        {
            datePickerEndDate = new DatePickerDialog(TaskAddActivity.this,new SecondDate(),year,month,dayOfMonth);
            // DatePicker months are zero based, so 1 is added before display; e.g. month 0 is
            // shown as 1 (January).
            showStartDate(year,     month+1, dayOfMonth);
        }
    }

    /**
     * Handles a chosen end date the same way, rebuilding the start picker on the chosen date.
     */
    private class SecondDate implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
        {
            datePickerStartDate = new DatePickerDialog(TaskAddActivity.this,new FirstDate(),year,month,dayOfMonth);
            showEndDate(year,month+1,dayOfMonth);
        }
    }

    /**
     * Returns true only when both views parse and the start is on or before the end; any parse
     * failure gives false, which blocks submission.
     */
    private boolean isDatesValid()
    {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try
        {
            Date dateStart = format.parse(dateStartView.getText().toString());
            Date dateEnd = format.parse(dateEndView.getText().toString());
            // dateStart == dateEnd (one day task)
            if (dateStart.equals(dateEnd) || dateStart.before(dateEnd))
                return true;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return false;
    }


    private View.OnClickListener getAddTaskListener()
    {
        return view ->
        {

            // The button is disabled at once, and every early return below calls FadeOut so the
            // user can submit again.
            FadeIn();

            JSONArray groupIds = new JSONArray();
            JSONArray userIds = new JSONArray();
            JSONArray observerIds = new JSONArray();

            HashMap<String, Object> values = new HashMap<>();
            values.put("title", "1");
            Log.e("date_test", Helper.parseFromDatePickerToSQL_v2(dateStartView.getText().toString()));

            // Date order is checked before anything else, e.g. start 10/05 with end 09/05 is
            // rejected with a toast.
            if (!isDatesValid())
            {
                Toast.makeText(this, "Koniec zadania nie może być wcześniej niż jego początek", Toast.LENGTH_LONG).show();
                FadeOut();
                return;
            }

            values.put("dateStart", Helper.parseFromDatePickerToSQL_v2(dateStartView.getText().toString()));
            values.put("dateEnd", Helper.parseFromDatePickerToSQL_v2(dateEndView.getText().toString()));
            values.put("priority", "1");
            values.put("leader", "");
            values.put("companyId", "");
            values.put("userFinishable", "");

            Log.i("Button","btnActionAddNewTask");

            EditText newTask_Title = findViewById(R.id.newTask_Title);
            String taskTitle = newTask_Title.getText().toString().trim();
            // The title is trimmed first, so a title made only of spaces counts as empty.
            if (taskTitle.isEmpty())
            {
                Log.e("newTask_Title", "too short");
                Toast.makeText(getApplicationContext(), "Musisz wpisać tytuł", Toast.LENGTH_SHORT).show();
                FadeOut();
                return;
            }


            EditText newTask_Description = findViewById(R.id.newTask_Description);
            String newTaskDescription = newTask_Description.getText().toString().trim();
            values.put("description",newTaskDescription);

            // Only the remote ids are sent; list order is kept in each JSON array.
            for (int i = 0; i < userList.size(); i++)
                userIds.put(userList.get(i).getRemoteId());
            for (int i = 0; i < observerList.size(); i++)
                observerIds.put(observerList.get(i).getRemoteId());
            for (int i = 0; i < groupList.size(); i++)
                groupIds.put(groupList.get(i).getRemoteId());


            int checkedRadioButtonId = radioGroupTaskType.getCheckedRadioButtonId();
            Log.e("radioGroupTaskType",String.valueOf(checkedRadioButtonId));


            // A simple task is sent with leader -1 and project flag 0; these change only when the
            // project option is checked.
            int idLeader = -1;

            int project = 0;
            if (checkedRadioButtonId == R.id.radioProject)
            {
                // The null check on the remote id comes before it is unboxed into the int
                // idLeader, which would throw on null.
                if (leader == null || leader.getRemoteId() == null)
                {
                    Toast.makeText(getApplicationContext(), "Wybierz lidera projektu", Toast.LENGTH_SHORT).show();
                    FadeOut();
                    return;
                }
                project = 1;
                values.put("groups", "");
                idLeader = leader.getRemoteId();

                Log.e("liderItem", leader.getFullName());

            }
            CheckBox userFinishable = findViewById(R.id.checkBoxUserFinishable);
            if (userFinishable.isChecked())
                values.put("userFinishable", "1");
            else
                values.put("userFinishable", "0");

            values.put("users", "");
            values.put("groups", "");
            String sListIdGroups = "";
            String sListIdUsers = "";
            Log.e("sListIdUsers", sListIdUsers);
            Log.e("sListIdGroups", sListIdGroups);
            Log.e("Button","end action");
            Log.e("users.length()", String.valueOf(userIds.length()));
            Log.e("groups.length()", String.valueOf(groupIds.length()));

            // Observers alone are not enough: at least one user or one group is required, e.g.
            // zero users and two groups passes.
            if (userIds.length() <= 0 && groupIds.length() <= 0)
            {
                Toast.makeText(getApplicationContext(), "Wybierz użytkownika lub grupe", Toast.LENGTH_SHORT).show();
                FadeOut();
                return;
            }


            // Priority is always MEDIUM here, and the finishable flag is read again from the
            // checkbox at send time.
            Api.getInstance().task().add(taskTitle,
                    newTaskDescription,
                    Priority.MEDIUM.getValue(),
                    project,
                    idLeader,
                    groupIds,
                    userIds,
                    observerIds,
                    Helper.parseFromDatePickerToSQL_v2(dateStartView.getText().toString()),
                    Helper.parseFromDatePickerToSQL_v2(dateEndView.getText().toString()),
                    ((CheckBox)findViewById(R.id.checkBoxUserFinishable)).isChecked()
            ).enqueue(new SimpleCallback(this)
            {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString)
                {
                    FadeOut();
                    // Both the HTTP status and the success flag in the body must be true;
                    // otherwise the form stays open with the button enabled again.
                    if (isSuccessHTTP && success)
                    {
                        Toast.makeText(getApplicationContext(), "Dodano nowe zadanie", Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent();
                        // RESULT_OK tells the starting activity that a task was added before this
                        // screen closes.
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                }

                @Override
                public void onFailure()
                {
                    // Failure handling in SimpleCallback runs first, then the form is enabled
                    // again.
                    super.onFailure();
                    FadeOut();
                }
            });
        };
    }

    private void fillLists()
    {
        // One user list response feeds three pickers: leader, assigned users and observers each
        // parse it on their own.
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                // On an HTTP error no picker gets a click listener, so the selection fields stay
                // inert.
                if (isSuccessHTTP)
                {
                    fillLeaders(response);
                    fillUsers(response);
                    fillObservers(response);
                }
                FadeOut();
            }

            private void fillObservers(JSONObject response)
            {
                try
                {
                    List<User> users = User.getList(response);
                    // A new dialog is built on each click, seeded with the current observerList so
                    // earlier picks show as selected.
                    tvSelectObservers.setOnClickListener(view ->
                    {
                        MultiUserConfiguration config = new MultiUserConfiguration(users,observerList);
                        observersListDialog = new ListDialog(TaskAddActivity.this, "Wybierz obserwatorów",config);

                        observersListDialog.showConfirmButton(view1 -> {
                            // Confirming replaces observerList with the dialog's selection; names
                            // are joined with ", " and no trailing separator, e.g. "A, B".
                            observerList = config.getSelectedItems();
                            StringBuilder sb = new StringBuilder();
                            for (int i =0;i< observerList.size(); i++)
                            {
                                sb.append(observerList.get(i).getFullName());
                                if (i != observerList.size() -1)
                                    sb.append(", ");

                            }

                            // An empty selection puts back the "Wybierz" placeholder text.
                            tvSelectObservers.setText(sb.toString().trim().isEmpty() ? "Wybierz" : sb.toString());
                            observersListDialog.dismiss();

                        });

                        observersListDialog.show();
                    });
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            private void fillUsers(JSONObject response)
            {
                try
                {
                    List<User> users = User.getList(response);
                    tvSelectUsers.setOnClickListener(view ->
                    {
                        // Same flow as the observer picker, but it seeds from and writes back to
                        // userList.
                        MultiUserConfiguration config = new MultiUserConfiguration(users,userList);
                        userListDialog = new ListDialog(TaskAddActivity.this, "Wybierz obserwatorów",config);

                        userListDialog.showConfirmButton(view1 -> {
                            userList = config.getSelectedItems();
                            StringBuilder sb = new StringBuilder();
                            for (int i =0;i< userList.size(); i++)
                            {
                                sb.append(userList.get(i).getFullName());
                                if (i != userList.size() -1)
                                    sb.append(", ");

                            }

                            tvSelectUsers.setText(sb.toString().trim().isEmpty() ? "Wybierz" : sb.toString());
                            userListDialog.dismiss();

                        });

                        userListDialog.show();
                    });
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            private void fillLeaders(JSONObject response)
            {
                try
                {
                    List<User> users = User.getList(response);
                    tvSelectLeader.setOnClickListener(view ->
                    {
                        // Single-choice picker: getSelectedItem marks the current leader, and a
                        // click stores the choice, shows its name and closes the dialog.
                        Configuration config = new UserConfiguration(users)
                        {
                            @Override
                            public User getSelectedItem()
                            {
                                return leader;
                            }

                            @Override
                            public void onItemClick(int position, User model) {
                                leader = model;
                                tvSelectLeader.setText(leader.getFullName());
                                // leaderListDialog is assigned just after this configuration is
                                // built, so it already refers to the open dialog when an item is
                                // clicked.
                                leaderListDialog.dismiss();
                            }
                        };
                        leaderListDialog = new ListDialog(TaskAddActivity.this, "Wybierz lidera",config);
                        leaderListDialog.show();
                    });
                    // The leader field starts disabled; it is enabled only when there is a real
                    // choice to make.
                    tvSelectLeader.setEnabled(false);

                    // a single available user becomes the leader automatically
                    if (users.size() == 1)
                    {
                        tvSelectLeader.setText(users.get(0).getFullName());
                        leader = users.get(0);
                    }

                    // With several users no leader is preselected and "brak" is shown; with zero
                    // users the field stays disabled and leader is unchanged.
                    if (users.size() > 1)
                    {
                        tvSelectLeader.setText("brak");
                        tvSelectLeader.setEnabled(true);
                        leader = null;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure()
            {
                super.onFailure();
                FadeOut();
            }
        });

        Api.getInstance().user().getGroups().enqueue(new SimpleCallback(TaskAddActivity.this){
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException
            {
                // The loading state ends whether or not this request succeeded.
                FadeOut();
                if (isSuccessHTTP)
                {
                    try
                    {
                        List<UsersGroup> users = UsersGroup.getList(response);
                        tvSelectGroup.setOnClickListener(view ->
                        {
                            // Custom multi-select for groups that changes groupList directly as
                            // boxes are ticked, not only when the dialog is confirmed.
                            Configuration configuration = new Configuration<UsersGroup>(users) {
                                @Override
                                public void setHolder(int position, AutoViewHolder holder) {
                                    UsersGroup model = getList().get(position);

                                    TextView groupName = (TextView)holder.getView(R.id.tvItemTitle);
                                    groupName.setText(model.getTitle());

                                    CheckBox checkBoxUserImportant = (CheckBox)holder.getView(R.id.cbItemSelected);
                                    // The old listener is removed before setChecked so that
                                    // restoring the state of a reused row does not add or remove
                                    // the group again.
                                    checkBoxUserImportant.setOnCheckedChangeListener(null);

                                    boolean isChecked = isItemSelected(model);

                                    checkBoxUserImportant.setChecked(isChecked);

                                    checkBoxUserImportant.setOnCheckedChangeListener((compoundButton, b) ->
                                    {
                                        // Ticking adds the group and unticking removes it, so
                                        // groupList always matches the visible boxes.
                                        if (b)
                                            groupList.add(model);

                                        else
                                            groupList.remove(model);
                                    });
                                    // Tapping the title toggles the checkbox, which goes through
                                    // the listener above.
                                    holder.getView(R.id.tvItemTitle).setOnClickListener(view -> {
                                        checkBoxUserImportant.setChecked(!checkBoxUserImportant.isChecked());
                                    });
                                }

                                @Override
                                public List<UsersGroup> getSelectedItems() { return groupList; }

                                @Override
                                public int getItemLayoutId() { return R.layout.item_simple_selectable; }


                            };
                            groupListDialog = new ListDialog(TaskAddActivity.this, "Wybierz grupy",configuration);

                            groupListDialog.showConfirmButton(view1 -> {

                                groupList = configuration.getSelectedItems();

                                StringBuilder sb = new StringBuilder();
                                for (int i =0;i< groupList.size(); i++)
                                {
                                    sb.append(groupList.get(i).getTitle());
                                    if (i != groupList.size() -1)
                                        sb.append(", ");

                                }

                                // Group titles are joined like user names, and an empty selection
                                // shows "Wybierz" again.
                                tvSelectGroup.setText(sb.toString().trim().isEmpty() ? "Wybierz" : sb.toString());
                                groupListDialog.dismiss();
                            });

                            groupListDialog.show();
                        });

                        // Group selection is enabled only when more than one group is returned,
                        // and any earlier group choice is cleared on load.
                        tvSelectGroup.setEnabled(users.size() > 1);
                        groupList.clear();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure()
            {
                super.onFailure();
                FadeOut();
            }
        });
    }

    /**
     * The leader section is shown for project tasks and hidden for simple ones; a leader picked
     * earlier is kept but only sent for projects.
     */
    private RadioGroup.OnCheckedChangeListener getListener()
    {
        return (radioGroup, i) ->
        {
            int checkedRadioButtonId = radioGroupTaskType.getCheckedRadioButtonId();
            Log.e("radioGroupTaskType",String.valueOf(checkedRadioButtonId));
            switch (checkedRadioButtonId)
            {
                case R.id.radioProject:
                    lnNewTaskLiderLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.radioTaskSimple:
                    lnNewTaskLiderLayout.setVisibility(View.GONE);
                    break;
            }
        };
    }

    /**
     * Has the public one-View-argument form that Android layout onClick handlers use; id 1 selects
     * the start picker in onCreateDialog.
     */
    public void setDateStart(View v)
    {
        showDialog(1);
    }

    /**
     * Id 2 selects the end picker in onCreateDialog.
     */
    public void setDateEnd(View v)
    {
        showDialog(2);
    }


    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The current picker instance is shown directly; since null is returned, Activity keeps no
        // managed dialog, so each showDialog call comes back here.
        if (id == 1)
        {
            // Dates before today cannot be chosen for the start.
            datePickerStartDate.getDatePicker().setMinDate(minDate);
            if (maxDate > 0)
            {
                datePickerStartDate.getDatePicker().setMaxDate(maxDate);
                Log.e("Dialog setmax",String.valueOf(maxDate));
            }
            datePickerStartDate.show();
        }
        else if (id == 2)
        {
            // The end picker gets only the lower bound of today, not the chosen start date;
            // isDatesValid catches an end before the start.
            datePickerEndDate.getDatePicker().setMinDate(minDate);
            datePickerEndDate.show();
        }

        return null;
    }

    private void showStartDate(int year,int month, int day)
    {
        // Writes day/month/year with no zero padding, e.g. 5/3/2024; the month must already be one
        // based.
        dateStartView.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
    }

    private void showEndDate(int year, int month, int day)
    {
        dateEndView.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
    }

    private long getDateFrom(int year,int month, int day)
    {
        final Calendar c = Calendar.getInstance();
        // Clears hour, minute and second so the bound falls at the start of the given day.
        c.set(year, month, day, 0, 0, 0);


        return c.getTimeInMillis();
    }

    /**
     * Blocks a second submit while a request is running and shows the loading overlay.
     */
    public void FadeIn()
    {
        btnAddNewTask.setEnabled(false);
        loadingAnimation.show(true);
    }

    /**
     * Undoes FadeIn; called on every validation failure and after every response or failure.
     */
    public void FadeOut()
    {
        btnAddNewTask.setEnabled(true);
        loadingAnimation.show(false);
    }

}
