/*
 * Builds and submits a new issue form, gathering a title, description, department, category,
 * performer, observers, priority, cost-centre (MPK) chain and date range before posting it through
 * the issue API. On creation, the department list loads first, then the user list. Only after that
 * are any MPK data passed in the launch intent applied, so scanned or supplied codes can be
 * matched against both lists. MPK codes arrive from a hardware scanner broadcast, a camera scan or
 * the intent, and all go through processBarcode. The selected MPK chain is shown as removable
 * rows, and the current one is held in the mpk field. Department choice rewires the category and
 * performer pickers and applies that department's issue settings.
 */
package com.braranex.veloDev.issue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.IssueEnds;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.autoadapter.configuration.MultiUserConfiguration;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.common.autoadapter.configuration.UserConfiguration;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.DepartmentCategory;
import com.braranex.veloDev.common.models.DepartmentData;
import com.braranex.veloDev.common.models.DepartmentUser;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.common.mpk_parser.MpkData;
import com.braranex.veloDev.common.mpk_parser.MpkParser;
import com.braranex.veloDev.common.mpk_parser.MpkParserException;
import com.braranex.veloDev.common.scanner.ZebraBroadcastReceiver;
import com.braranex.veloDev.dialog.BaseDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back button and the home menu item both go through a confirmation dialog, so leaving never
 * silently discards the form.
 */
public class IssueAddActivity extends MerlinActivity {
    private static final String TAG = "IssueAddActivity";
    /**
     * Intent extra key holding the MPK data serialised with MpkData.getString; it is read back in
     * fillIssueFieldsIfPossible and parsed as if it were a scanned barcode.
     */
    private static final String PARAM_MPK_DATA = "PARAM_MPK_DATA";

    private Button btnAddNewIssue;
    private LoadingAnimation loadingAnimation;

    private DatePickerDialog datePickerStartDate, datePickerEndDate;
    private TextView tvSelectObservers;
    private LinearLayout ln_conteiner_mpk;
    TextView tvSelectMpk;
    /**
     * Deepest currently selected MPK, or null when none is chosen; submission sends its id, or -1
     * when null.
     */
    Mpk mpk = null;
    private Button scan;
    private CheckBox checkBoxConfir, checkBoxAllowForward;
    private EditText ed_issue_title, ed_issue_description;
    /**
     * Assigned in setupPriorityButtons; the shared click listener compares against these views and
     * records the clicked one's id.
     */
    private View ivPriorityLow = null, ivPriorityMedium = null, ivPriorityHigh = null;

    //Tutaj zaczyna się lista dropdownów
    DepartmentData department;
    View pbSelectDepartment;
    /**
     * Filled by the departments request; stays null when that request fails, and
     * fillFieldsWithExtendedMpk then treats it as empty.
     */
    List<DepartmentData> departmentDataList = null;
    ListDialog departmentListDialog = null;
    private TextView tvSelectCategory;
    private TextView tvSelectPerformer;
    private TextView tvAutoObservers;
    TextView tvSelectDepartment;
    DepartmentCategory categoryData;
    ListDialog categoryListDialog = null;
    DepartmentUser performer;
    ListDialog performerListDialog = null;
    private ListDialog observerListDialog = null;
    ListDialog mpkListDialog = null;
    //Do kalendarza
    private long minDate, maxDate;
    /**
     * Today's date, captured once in manageDates; both date pickers, including the ones rebuilt by
     * FirstDate and SecondDate, open on it.
     */
    private int year, month, day;
    /**
     * View id of the chosen priority button, or -1 before any is chosen; onCreate clicks the
     * medium button, so normally it is set from the start.
     */
    private int selectedPriorityView = -1;
    /**
     * Users loaded by getUsers; observer choices and observer ids from an extended MPK code are
     * resolved against this list.
     */
    private List<User> userList;
    /**
     * Chosen observers; replaced wholesale by the observer dialog's confirm button or by an
     * extended MPK code, never merged.
     */
    private List<User> observers = new ArrayList<>();
    private ProgressBar progressBar;

    /**
     * Hardware scans are handled only while this receiver is registered, between onResume and
     * onPause, and always ask before overwriting form fields.
     */
    private ZebraBroadcastReceiver zebraBroadcastReceiver = new ZebraBroadcastReceiver() {
        @Override
        public void onScanned(String barcode) {
            processBarcode(barcode, true);
        }
    };

    /**
     * The MPK data travels as a string so the same parsing path used for scans can process it
     * after the lists load.
     */
    public static Intent newInstance(Context context, MpkData mpkData) {
        Intent intent = new Intent(context, IssueAddActivity.class);
        intent.putExtra(PARAM_MPK_DATA, mpkData.getString());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_issue);

        // Created before any request is started, because FadeIn and FadeOut use it from the
        // network callbacks.
        loadingAnimation = LoadingAnimation.fromDefault(this);

        bindViews();

        ((TextView) findViewById(R.id.tvToolbarTitle)).setText("Nowe zgłoszenie");
        ImageView btnToggleDrawer = findViewById(R.id.btnToggleDrawer);
        btnToggleDrawer.setImageResource(R.drawable.ic_arrow_back);
        btnToggleDrawer.setOnClickListener(v -> onBackPressed());

        // The calls below start the asynchronous chain: getDepartments triggers getUsers, which
        // then applies intent data, while manageMPK starts an independent MPK list request.
        manageDates();
        getDepartments();
        manageAddIssue();
        manageMPK();
        setupPriorityButtons();
        // Clicking medium through the listener gives it the selected background and sets
        // selectedPriorityView, so a new form defaults to medium priority.
        ivPriorityMedium.performClick();

    }

    @Override
    protected void onResume() {
        super.onResume();
        zebraBroadcastReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        zebraBroadcastReceiver.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The parse returns null for results that are not from the camera scan, and those are
        // passed on to the superclass; a cancelled scan has null contents and is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() != null) {
                String code = result.getContents();
                Toast.makeText(this, "Zeskanowano: " + code, Toast.LENGTH_LONG).show();
                processBarcode(code, true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The views are looked up here rather than in bindViews, so this must run before anything
     * calls performClick on them.
     */
    private void setupPriorityButtons() {
        ivPriorityLow = findViewById(R.id.ivPriorityLow);
        ivPriorityMedium = findViewById(R.id.ivPriorityMedium);
        ivPriorityHigh = findViewById(R.id.ivPriorityHigh);

        // All three buttons are reset to the normal background before the clicked one is
        // highlighted, so exactly one shows as selected.
        View.OnClickListener onClickListener = v -> {
            ivPriorityLow.setBackgroundResource(R.drawable.priority_normal);
            ivPriorityMedium.setBackgroundResource(R.drawable.priority_normal);
            ivPriorityHigh.setBackgroundResource(R.drawable.priority_normal);
            v.setBackgroundResource(R.drawable.priority_selected);
            selectedPriorityView = v.getId();
        };

        ivPriorityLow.setOnClickListener(onClickListener);
        ivPriorityMedium.setOnClickListener(onClickListener);
        ivPriorityHigh.setOnClickListener(onClickListener);
    }

    @Override
    public void onBackPressed() {
        BaseDialog.showConfirmDialog(this, "Na pewno?", "Czy na pewno chcesz przerwać tworzenie? Wszelkie zmiany zostaną utracone.",
                (dialog, which) -> onSuperBackPressed());
    }

    /**
     * Performs the real back navigation and is called only from the confirmation dialog's positive
     * action.
     */
    void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Maps the stored view id to a Priority; -1 or any unknown id falls back to Priority.DEFAULT.
     */
    private Priority getPriority() {
        switch (selectedPriorityView) {
            case R.id.ivPriorityLow:
                return Priority.LOW;
            case R.id.ivPriorityMedium:
                return Priority.MEDIUM;
            case R.id.ivPriorityHigh:
                return Priority.HIGH;
            default:
                return Priority.DEFAULT;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void bindViews() {
        ln_conteiner_mpk = findViewById(R.id.ln_mpk_container);
        tvSelectMpk = findViewById(R.id.tvSelectMpk);
        scan = findViewById(R.id.scan);
        checkBoxConfir = findViewById(R.id.checkBoxConfirm);
        checkBoxAllowForward = findViewById(R.id.checkBoxIssueForwadable);
        ed_issue_title = findViewById(R.id.ed_issue_title);
        ed_issue_description = findViewById(R.id.ed_issue_description);
        btnAddNewIssue = findViewById(R.id.btnActionAddNewIssue);
        //dropdown listy
        pbSelectDepartment = findViewById(R.id.pbSelectDepartment);
        tvSelectDepartment = findViewById(R.id.tvSelectDepartment);
        tvSelectCategory = findViewById(R.id.tvSelectCategory);
        tvSelectPerformer = findViewById(R.id.tvSelectPerformer);
        tvSelectObservers = findViewById(R.id.tvSelectObservers);
    }

    /**
     * Both bounds start at 0; minDate then becomes today at 00:00:00, and a maxDate of 0 means the
     * start picker has no upper limit.
     */
    private void manageDates() {
        minDate = 0;
        maxDate = 0;

        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        minDate = getDateFrom(year, month, day);
        datePickerStartDate = new DatePickerDialog(this, new FirstDate(), year, month, day);
        datePickerEndDate = new DatePickerDialog(this, new SecondDate(), year, month, day);
    }

    private void manageAddIssue() {
        // FadeIn runs first to block double submission, so every early return below must call
        // FadeOut to re-enable the button.
        btnAddNewIssue.setOnClickListener(v -> {
            FadeIn();
            String newTask_Title = ed_issue_title.getText().toString().trim();

            if (newTask_Title.length() == 0) {
                Log.e("newTask_Title", "too short");
                Toast.makeText(getApplicationContext(), "Tytuł nie może być pusty", Toast.LENGTH_LONG).show();
                FadeOut();
                return;
            }

            String newTask_Description = ed_issue_description.getText().toString().trim();


            if (department == null) {
                Toast.makeText(getApplicationContext(), "Musisz wybrać dział do którego chcesz przypisać zgłoszenie", Toast.LENGTH_LONG).show();
                FadeOut();
                return;
            }

            // Departments that require a cost place cannot be submitted without an MPK; others
            // accept a missing one, which is sent as -1.
            if (department.getPlaceCostRequired() && mpk == null) {
                Toast.makeText(getApplicationContext(), "Ten dział wymaga podania MPK", Toast.LENGTH_LONG).show();
                FadeOut();
                return;
            }

            if (selectedPriorityView == -1){
                Toast.makeText(this, "Proszę wybrać priorytet zgłoszenia", Toast.LENGTH_SHORT).show();
                FadeOut();
                return;
            }

            IssueEnds issueEnds = Api.getInstance().issue();
            int priority = getPriority().getValue();
            boolean shouldTakeConfirm = checkBoxConfir.isChecked();
            int departmentVal = department.getRemoteId();
            boolean shouldCanBeForwaded = checkBoxAllowForward.isChecked();
            // Optional selections are sent as -1 when absent: no category, no performer or a
            // performer without a remote id, and no MPK.
            int chosenCategory = categoryData == null ? -1 : categoryData.getCategoryData().getRemoteId();
            // Observers are sent as the text of a JSON array of remote ids; for example, two
            // observers with ids 5 and 9 give "[5,9]".
            String observers = getObserversJSON().toString();
            int performerRemoteId = performer == null || performer.getUser().getRemoteIdFromJson() == null ? -1 : performer.getUser().getRemoteIdFromJson();
            int mpkId = mpk == null ? -1 : mpk.getId();

            issueEnds.add(newTask_Title, newTask_Description, priority, shouldTakeConfirm, departmentVal, shouldCanBeForwaded, chosenCategory, observers, performerRemoteId, mpkId)
                    .enqueue(new SimpleCallback(this) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                            FadeOut();
                            // Only an HTTP success whose body also reports success closes the form
                            // with RESULT_OK; otherwise the loading state is cleared and the user
                            // can retry.
                            if (isSuccessHTTP && success) {
                                Toast.makeText(getApplicationContext(), "Dodano nowe zgłoszenie", Toast.LENGTH_SHORT).show();
                                Intent returnIntent = new Intent();
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            FadeOut();
                        }
                    });
        });
    }

    /**
     * Collects the remote id of each chosen observer in selection order; an empty selection yields
     * an empty array.
     */
    private JSONArray getObserversJSON() {
        JSONArray observersJSON = new JSONArray();
        for (User user : observers) {
            observersJSON.put(user.getRemoteId());
        }
        return observersJSON;
    }

    private void manageMPK() {
        // Loads the initial MPK list with no MPK selected, then lets the scan button open the
        // camera scanner.
        getMPK();
        scan.setOnClickListener(v -> {
            runScanActivity();
        });
    }

    /**
     * Appends a row for the new MPK whose remove button restores the previous selection, makes it
     * current, and reloads the picker list for it. Null or an id of -1 is ignored.
     */
    final void setNewMpk(Mpk newMpk) {
        if (newMpk == null || newMpk.getId() == -1)
            return;

        addMpkView(newMpk, this.mpk);
        this.mpk = newMpk;
        getMPK();
    }

    /**
     * Each row stores the MPK id as text in tw_mpk_id; removeMpks later reads that text back to
     * find the row.
     */
    private void addMpkView(Mpk mpk, Mpk prevMpk) {
        View mpkView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_ln_mpk, null);
        ((TextView) mpkView.findViewById(R.id.tw_mpk_name)).setText(mpk.getTitle());
        ((TextView) mpkView.findViewById(R.id.tw_mpk_id)).setText(String.valueOf(mpk.getId()));
        ((Button) mpkView.findViewById(R.id.btn_mpk_remove)).setOnClickListener(removeMpkListener(prevMpk, mpk));
        ln_conteiner_mpk.addView(mpkView);
    }

    /**
     * Captures both MPKs so that removing a row truncates the chain from that row onward and makes
     * the MPK before it current again.
     */
    private View.OnClickListener removeMpkListener(Mpk prevMpk, Mpk newMpk) {
        return v -> {
            removeMpks(newMpk);
            tvSelectMpk.setVisibility(View.VISIBLE);
            this.mpk = prevMpk;
            getMPK();
        };
    }

    /**
     * Finds the last row whose displayed id equals the given MPK and removes it and every row
     * after it. For example, rows with ids 10, 20, 30 and a target of 20 give startRemovingFrom 1,
     * so rows 2 and 1 are removed and 10 remains. When no row matches, nothing is removed.
     */
    private void removeMpks(Mpk newMpk) {
        Log.e(TAG, "removeMpks() called with: newMpk = [" + newMpk.getId() + "]");
        if (ln_conteiner_mpk.getChildCount() > 0) {
            boolean shouldRemoveAllNextViews = false;
            int startRemovingFrom = 0;

            for (int i = 0; i < ln_conteiner_mpk.getChildCount(); i++) {
                View mpkView = ln_conteiner_mpk.getChildAt(i);
                // The cast assumes each row inflated from item_ln_mpk has a RelativeLayout root.
                RelativeLayout relativeLayout = (RelativeLayout) mpkView;
                TextView twMpkId = relativeLayout.findViewById(R.id.tw_mpk_id);

                if (Integer.valueOf(twMpkId.getText().toString()).equals(newMpk.getId())) {
                    shouldRemoveAllNextViews = true;
                    startRemovingFrom = i;
                }
            }

            if (shouldRemoveAllNextViews) {
                // Removal runs from the end backwards, so earlier indexes stay valid while views
                // are removed.
                for (int i = ln_conteiner_mpk.getChildCount() - 1; i >= startRemovingFrom; i--) {
                    ln_conteiner_mpk.removeViewAt(i);
                }
            }
        }
        ln_conteiner_mpk.invalidate();
    }


    /**
     * Clears every MPK row and the current selection; used before a scanned chain replaces them.
     */
    private void removeAllMpks() {
        if (ln_conteiner_mpk.getChildCount() > 0) {
            ln_conteiner_mpk.removeAllViews();
            ln_conteiner_mpk.invalidate();
        }
        this.mpk = null;
    }

    //SPINNERY TUTAJ

    private void getDepartments() {
        // Shows the department spinner while loading. Only a response, even a non-successful HTTP
        // one, goes on to getUsers; a transport failure stops the chain there.
        FadeIn();
        pbSelectDepartment.setVisibility(View.VISIBLE);
        Api.getInstance().issue().getDepartments().enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                FadeOut();
                pbSelectDepartment.setVisibility(View.GONE);
                if (isSuccessHTTP) {
                    try {
                        Type type = new TypeToken<List<DepartmentData>>() {
                        }.getType();
                        // The department list is read from the "data" field of the response with
                        // Gson; until this succeeds, the department field has no click listener.
                        departmentDataList = new Gson().fromJson(response.getString("data"), type);
                        tvSelectDepartment.setOnClickListener(v -> {
                            // The configuration is rebuilt on every click, so it always lists the
                            // latest departments and highlights the current selection.
                            SimpleItemConfiguration<DepartmentData> listItemConfiguration = new SimpleItemConfiguration<DepartmentData>(departmentDataList) {
                                @Override
                                public void setTitle(DepartmentData item, TextView tvTitle) {
                                    tvTitle.setText(item.getTitle());
                                }

                                @Override
                                public boolean shouldShowItem(DepartmentData item, String search) {
                                    // Matches when the lowercased title contains the search text.
                                    return item.getTitle().toLowerCase().contains(search);
                                }

                                @Override
                                public DepartmentData getSelectedItem() {
                                    return department;
                                }

                                @Override
                                public void onItemClick(int position, DepartmentData item) {
                                    selectDepartment(item);
                                    departmentListDialog.dismiss();
                                }
                            };
                            departmentListDialog = new ListDialog(IssueAddActivity.this, "Wybierz dział", listItemConfiguration);
                            departmentListDialog.show();
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(IssueAddActivity.this, "Nie można wczytać listy działów", Toast.LENGTH_LONG).show();
                    }
                }
                getUsers();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                FadeOut();
                pbSelectDepartment.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Stores the department and rebuilds every dependent control. Category and performer are
     * cleared only when the department object actually changes, and null hides the auto-observer
     * panel and leaves the other controls unchanged.
     */
    final void selectDepartment(DepartmentData departmentData) {
        DepartmentData previousDepartment = this.department;
        this.department = departmentData;
        tvSelectDepartment.setText(this.department != null ? this.department.getTitle() : getString(R.string.undefined));

        View layoutAutoObservers = findViewById(R.id.layoutAutoObservers);
        if (department == null) {
            layoutAutoObservers.setVisibility(View.GONE);
        } else {
            tvAutoObservers = findViewById(R.id.tvAutoObservers);
            // This is a reference comparison, so choosing the same department object again keeps
            // the existing category and performer.
            if (previousDepartment != departmentData) {
                selectCategory(null);
                selectPerformer(null);
            }

            // The department's automatic observers are only displayed here; they are not added to
            // the observers list sent on submit.
            List<User> userList = this.department.getDepartmentAutoObservers();
            if (userList == null || userList.isEmpty()) {
                layoutAutoObservers.setVisibility(View.GONE);
            } else {
                // Opens a read-only list of the automatic observers with search turned off.
                tvAutoObservers.setOnClickListener(v -> new ListDialog(this, R.string.dialog_change_department_header_observers_will_be_added, new UserConfiguration(userList) {
                }).setSearchingEnabled(false).show());
                tvAutoObservers.setText(User.getUserString(userList));
                layoutAutoObservers.setVisibility(View.VISIBLE);
            }

            tvSelectCategory.setOnClickListener(v -> {
                // Reads the department field when clicked rather than when bound, so it lists the
                // categories of whichever department is current then.
                SimpleItemConfiguration<DepartmentCategory> listItemConfiguration = new SimpleItemConfiguration<DepartmentCategory>(this.department.getDepartmentCategories()) {
                    @Override
                    public void setTitle(DepartmentCategory item, TextView tvTitle) {
                        tvTitle.setText(item.getCategoryData().getTitle());
                    }

                    @Override
                    public boolean shouldShowItem(DepartmentCategory item, String searchedText) {
                        return item.getCategoryData().getTitle().toLowerCase().contains(searchedText);
                    }

                    @Override
                    public DepartmentCategory getSelectedItem() {
                        return categoryData;
                    }

                    @Override
                    public void onItemClick(int position, DepartmentCategory item) {
                        selectCategory(item);
                        categoryListDialog.dismiss();
                    }
                };
                categoryListDialog = new ListDialog(this, "Wybierz kategorię", listItemConfiguration);
                categoryListDialog.show();
            });

            // The category picker starts disabled and is enabled only when the department has
            // categories; otherwise it shows "brak" and the category is cleared.
            tvSelectCategory.setEnabled(false);
            if (this.department.getDepartmentCategories().size() > 0) {
                tvSelectCategory.setEnabled(true);
            } else {
                tvSelectCategory.setText("brak");
                categoryData = null;
            }

            tvSelectPerformer.setOnClickListener(v -> {
                // Lists the department's users with avatars using the item_account layout.
                Configuration<DepartmentUser> configuration = new Configuration<DepartmentUser>(department.getDepartmentUsers()) {

                    @Override
                    public boolean shouldShowItem(DepartmentUser item, String searchedText) {
                        // Matches on the digits of the remote id, the lowercased e-mail or the
                        // lowercased full name; null fields are skipped.
                        return (item.getRemoteId() != null && String.valueOf(item.getRemoteId()).contains(searchedText) ||
                                (item.getUser().getEmail() != null && item.getUser().getEmail().toLowerCase().contains(searchedText)) ||
                                (item.getUser().getFullName() != null && item.getUser().getFullName().toLowerCase().contains(searchedText)));
                    }

                    @Override
                    public void setHolder(int position, AutoViewHolder holder) {
                        DepartmentUser departmentUser = getList().get(position);
                        Avatar.load((ImageView) holder.getView(R.id.ivAvatar), departmentUser.getUser().getFullName());
                        ((TextView) holder.getView(R.id.tvAccountName)).setText(departmentUser.getUser().getFullName());

                        holder.itemView.setBackgroundResource(getDefaultBackground(isItemSelected(departmentUser)));
                    }

                    @Override
                    public void onItemClick(int position, DepartmentUser item) {
                        selectPerformer(item);
                        performerListDialog.dismiss();
                    }

                    @Override
                    public DepartmentUser getSelectedItem() {
                        return performer;
                    }

                    @Override
                    public int getItemLayoutId() {
                        return R.layout.item_account;
                    }
                };

                performerListDialog = new ListDialog(this, "Wybierz wykonawcę", configuration);
                performerListDialog.show();
            });
            tvSelectPerformer.setEnabled(false);
            if (this.department.getUserList().size() > 0) {
                tvSelectPerformer.setEnabled(true);
            } else {
                tvSelectPerformer.setText("brak");
                performer = null;
            }

            // A department that forces confirmation ticks the confirm box and locks it; otherwise
            // the box is unlocked but keeps its current state.
            if (this.department.getIssueSettings() != null &&
                    this.department.getIssueSettings().getForceIssueToConfirm()) {
                checkBoxConfir.setChecked(true);
                checkBoxConfir.setEnabled(false);
            } else {
                checkBoxConfir.setEnabled(true);
            }

            // When the department forbids setting a performer, forwarding is forced on and locked,
            // the performer picker is disabled and the performer is cleared; otherwise both are
            // re-enabled, which overrides the earlier enable check based on the user list size.
            if (this.department.getIssueSettings() != null &&
                    this.department.getIssueSettings().getCannotSetIssuePerformer()) {
                checkBoxAllowForward.setChecked(true);
                checkBoxAllowForward.setEnabled(false);
                tvSelectPerformer.setEnabled(false);
                performer = null;
            } else {
                checkBoxAllowForward.setEnabled(true);
                tvSelectPerformer.setEnabled(true);
            }
        }
    }

    /**
     * Null shows the undefined placeholder string, and submission then sends -1.
     */
    final void selectCategory(DepartmentCategory category) {
        this.categoryData = category;
        tvSelectCategory.setText(this.categoryData != null ? this.categoryData.getCategoryData().getTitle() : getString(R.string.undefined));
    }

    final void selectPerformer(DepartmentUser performer) {
        this.performer = performer;
        tvSelectPerformer.setText(this.performer != null ? this.performer.getUser().getFullName() : getString(R.string.undefined));
    }

    /**
     * Requests the MPK list for the current selection, null at first. Each successful response
     * rebinds the picker's click listener to the new list, and the picker is hidden when the list
     * is empty.
     */
    private void getMPK() {

        Api.getInstance().issue().getMPK(mpk).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    List<Mpk> mpkList = Mpk.getListFromStandardUrl(response);
                    if (mpkList != null) {
                        setMpkToSpinner(mpkList);
                        // The message about contacting an administrator appears only when nothing
                        // is selected and no MPKs are available at all.
                        if (mpk == null && mpkList.size() == 0) {
                            Toast.makeText(IssueAddActivity.this, "Aby uzyskać dostęp do MPK skontaktuj się z Administratorem", Toast.LENGTH_LONG).show();
                        }
                        tvSelectMpk.setVisibility(mpkList.size() == 0 ? View.GONE : View.VISIBLE);
                    }
                }
            }

            private void setMpkToSpinner(List<Mpk> mpkList) {
                tvSelectMpk.setOnClickListener(v -> {
                    SimpleItemConfiguration<Mpk> listItemConfiguration = new SimpleItemConfiguration<Mpk>(mpkList) {
                        @Override
                        public void setTitle(Mpk mpk, TextView tvTitle) {
                            tvTitle.setText(mpk.getTitle());
                        }

                        @Override
                        public boolean shouldShowItem(Mpk item, String searchedText) {
                            // Matches on the lowercased title or the lowercased barcode; null
                            // fields are skipped.
                            return (item.getTitle() != null && item.getTitle().toLowerCase().contains(searchedText)
                                    || item.getBarcode() != null && item.getBarcode().toLowerCase().contains(searchedText));
                        }

                        @Override
                        public void onItemClick(int position, Mpk item) {
                            // Choosing from the list extends the chain via setNewMpk, which
                            // reloads this list for the new selection.
                            setNewMpk(item);
                            mpkListDialog.dismiss();
                        }
                    };
                    mpkListDialog = new ListDialog(IssueAddActivity.this, "Wybierz kod MPK", listItemConfiguration);
                    mpkListDialog.show();
                });
            }
        });
    }

    //tutaj DATY
    public void setDateStart(View v) {
        // Id 1 is handled by onCreateDialog, which shows the start-date picker directly.
        showDialog(1);
    }

    public void setDateEnd(View v) {
        // Id 2 shows the end-date picker.
        showDialog(2);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1) {
            // The start picker cannot go before minDate, and once an end date has set maxDate
            // above 0 it also cannot go past it.
            datePickerStartDate.getDatePicker().setMinDate(minDate);
            if (maxDate > 0) {
                datePickerStartDate.getDatePicker().setMaxDate(maxDate);
            }
            datePickerStartDate.show();
        } else if (id == 2) {
            datePickerEndDate.getDatePicker().setMinDate(minDate);
            datePickerEndDate.show();
        }
        return null;
    }

    /**
     * Sets the hour, minute and second to zero for the given date. Calendar is lenient by default,
     * so an overflowing day rolls into the next month; for example, 31 January plus one day
     * becomes 1 February.
     */
    private long getDateFrom(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * After an end date is picked, the start picker is recreated on today's date and capped at the
     * chosen end date, and the end picker's own minimum moves to that date.
     */
    private class SecondDate implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            datePickerStartDate = new DatePickerDialog(IssueAddActivity.this, new FirstDate(), IssueAddActivity.this.year, IssueAddActivity.this.month, IssueAddActivity.this.day);
            maxDate = getDateFrom(year, month, dayOfMonth);
            datePickerStartDate.getDatePicker().setMaxDate(maxDate);
            view.setMinDate(maxDate);
        }
    }

    /**
     * After a start date is picked, the end picker is recreated and limited to the day after the
     * chosen start, so the end always falls after the start.
     */
    class FirstDate implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            datePickerEndDate = new DatePickerDialog(IssueAddActivity.this, new SecondDate(), IssueAddActivity.this.year, IssueAddActivity.this.month, IssueAddActivity.this.day);
            minDate = getDateFrom(year, month, dayOfMonth + 1);
            datePickerEndDate.getDatePicker().setMinDate(minDate);
        }
    }

    // loading animation
    public void FadeIn() {
        // Disables the submit button while a request is running, so it cannot be tapped twice.
        btnAddNewIssue.setEnabled(false);
        loadingAnimation.show(true);
    }

    public void FadeOut() {
        btnAddNewIssue.setEnabled(true);
        loadingAnimation.show(false);
    }

    /**
     * Loads all users for the observer picker. Whatever the HTTP status, a response then applies
     * any intent MPK data, so department and user lookups run only after both lists were
     * requested.
     */
    final void getUsers() {
        FadeIn();
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(this) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                FadeOut();

                if (isSuccessHTTP) {
                    userList = User.getList(response);
                    TextView tvFindObservers = findViewById(R.id.tvSelectObservers);
                    tvFindObservers.setOnClickListener(v -> {
                        // The current observers are passed as the initial selection, and only the
                        // confirm button writes the new selection back.
                        MultiUserConfiguration configuration = new MultiUserConfiguration(userList, observers);
                        observerListDialog = new ListDialog(IssueAddActivity.this, "Wybierz obserwatorów", configuration);
                        observerListDialog.showConfirmButton(v1 -> {
                            observers = configuration.getSelectedItems();
                            updateObserversText();
                            observerListDialog.dismiss();
                        });
                        observerListDialog.show();
                    });
                }

                fillIssueFieldsIfPossible();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                FadeOut();
            }
        });
    }

    /**
     * Applies launch-intent MPK data without asking, because showMessage is false here.
     */
    private void fillIssueFieldsIfPossible() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(PARAM_MPK_DATA)) {
            processBarcode(getIntent().getExtras().getString(PARAM_MPK_DATA), false);
        }
    }

    /**
     * Joins full names with ", ", for example "A, B" for two observers, and shows the "Wybierz"
     * placeholder when the result is blank.
     */
    private void updateObserversText() {
        StringBuilder observersString = new StringBuilder();

        for (int i = 0; i < observers.size(); i++) {
            observersString.append(observers.get(i).getFullName());
            if (i != observers.size() - 1) {
                observersString.append(", ");
            }
        }

        tvSelectObservers.setText(observersString.toString().trim().isEmpty() ?
                "Wybierz" : observersString.toString());
    }

    private void runScanActivity() {
        // Starts a camera scan for all barcode formats with orientation locked; the result comes
        // back through onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setBarcodeImageEnabled(false);
        integrator.setOrientationLocked(true);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.initiateScan();
    }

    /**
     * Two independent steps run here. A plain MPK code inside the barcode is looked up on the
     * server, and an extended code also fills the form. For user scans, filling waits for
     * confirmation; for intent data, it runs at once.
     */
    private void processBarcode(String barcode, boolean showMessage) {
        String mpkCode = MpkParser.parseMpk(barcode);
        if (mpkCode != null && !mpkCode.isEmpty()) {
            requestMPKFromQRCode(mpkCode);
        }

        if (MpkParser.isExtendedCode(barcode)) {
            if (showMessage) {
                BaseDialog.showConfirmDialog(this, "Uzupełnienie formularza",
                        "Kod MPK zawiera dodatkowe dane dotyczące zgłoszenia. " +
                                "Czy chcesz nadpisać obecne dane i zastąpić je tymi z zeskanowanego kodu?",
                        (dialog, which) -> fillFieldsWithExtendedMpk(barcode));
            } else {
                fillFieldsWithExtendedMpk(barcode);
            }
        }
    }

    /**
     * A successful lookup replaces all MPK rows with the returned chain. For example, [A, B, C]
     * gives rows whose remove buttons restore null, A and B, and C becomes current. Removing B's
     * row then leaves A.
     */
    private void requestMPKFromQRCode(String code) {
        Api.getInstance().issue().getMPKFromQRCode(code)
                .enqueue(new SimpleCallback(this) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if (isSuccessHTTP && success) {
                            removeAllMpks();
                            List<Mpk> mpkList = Mpk.getListFromScannerUrl(response);
                            if (mpkList != null) {
                                for (int i = 0; i < mpkList.size(); i++) {
                                    Mpk mpk = mpkList.get(i);
                                    addMpkView(mpk, i == 0 ? null : mpkList.get(i - 1));
                                }
                                // An empty list leaves no MPK selected, and getMPK then reloads
                                // the top-level list.
                                IssueAddActivity.this.mpk = mpkList.isEmpty() ? null : mpkList.get(mpkList.size() - 1);
                                getMPK();
                            }
                        }
                    }
                });
    }

    /**
     * Overwrites the title, description and checkboxes, then resolves department, category,
     * performer, observers and priority by id. Each id that cannot be resolved is reported in its
     * own message dialog, and a code that cannot be parsed shows the raw barcode.
     */
    private void fillFieldsWithExtendedMpk(String barcode) {
        try {
            MpkData mpkData = MpkParser.parse(barcode);

            ed_issue_title.setText(mpkData.getTitle());
            ed_issue_description.setText(mpkData.getDescription());
            // These checkbox values may be overridden again by selectDepartment below, when the
            // department's settings force confirmation or forwarding.
            checkBoxAllowForward.setChecked(mpkData.isCanForward());
            checkBoxConfir.setChecked(mpkData.isNeedConfirm());

            if (mpkData.getDepartmentId() != null) {
                boolean departmentFound = false;

                for (DepartmentData departmentData : departmentDataList != null ? departmentDataList : new ArrayList<DepartmentData>()) {
                    if (departmentData.getRemoteId().equals(mpkData.getDepartmentId())) {
                        departmentFound = true;
                        boolean categoryFound = false, performerFound = false;
                        boolean departmentSelected = true;
                        DepartmentCategory departmentCategory = null;
                        // When a category id is given but is not in the department, the department
                        // itself is also cleared, so the form never holds a department with a
                        // category it lacks.
                        boolean shouldCheckCategory = mpkData.getCategoryId() != null;

                        if (mpkData.getCategoryId() != null) {
                            for (DepartmentCategory category : departmentData.getDepartmentCategories()) {
                                if (category.getCategory().equals(mpkData.getCategoryId())) {
                                    categoryFound = true;
                                    departmentCategory = category;
                                    break;
                                }
                            }
                            if (!categoryFound) {
                                BaseDialog.showMessageDialog(this, "Nie można odnaleźć kategorii z podanym numerem", "#" + mpkData.getCategoryId());
                            }
                        }

                        if (shouldCheckCategory) {
                            if (!categoryFound) {
                                selectDepartment(null);
                                selectCategory(null);
                                departmentSelected = false;
                            } else {
                                selectDepartment(departmentData);
                                selectCategory(departmentCategory);
                            }
                        } else {
                            selectDepartment(departmentData);
                            selectCategory(null);
                        }

                        if (mpkData.getPerformerId() != null) {
                            // The performer is searched only inside a department that was actually
                            // selected; otherwise any performer is cleared.
                            if (departmentSelected) {
                                for (DepartmentUser user : departmentData.getDepartmentUsers()) {
                                    if (mpkData.getPerformerId().equals(user.getUser().getRemoteIdFromJson())) {
                                        selectPerformer(user);
                                        performerFound = true;
                                        break;
                                    }
                                }
                                if (!performerFound) {
                                    BaseDialog.showMessageDialog(this, "Nie można odnaleźć wykonawcy z podanym numerem", "#" + mpkData.getPerformerId());
                                }
                            } else {
                                selectPerformer(null);
                            }
                        }

                        // Department ids are taken as unique; the first match ends the search.
                        break;
                    }
                }

                if (!departmentFound) {
                    BaseDialog.showMessageDialog(this, "Nie można odnaleźć działu z podanym numerem", "#" + mpkData.getDepartmentId());
                }
            } else {
                // A code without a department id clears the department and category but leaves the
                // performer as it was.
                selectDepartment(null);
                selectCategory(null);
            }

            try {
                // Observers from the code replace the current selection entirely, even when some
                // ids cannot be resolved.
                observers.clear();

                for (int i = 0; i < mpkData.getObservers().length(); i++) {
                    boolean observerFound = false;
                    int observerId = mpkData.getObservers().getInt(i);
                    // A null user list, for example after a failed user request, makes every
                    // observer id report as not found.
                    for (User user : userList != null ? userList : new ArrayList<User>()) {
                        if (user.getRemoteId().equals(observerId)) {
                            this.observers.add(user);
                            observerFound = true;
                            break;
                        }
                    }
                    if (!observerFound) {
                        BaseDialog.showMessageDialog(this, "Nie można odnaleźć obserwatora z podanym numerem", "#" + observerId);
                    }
                }

                updateObserversText();
            } catch (JSONException e) {
                BaseDialog.showMessageDialog(this, "Nie można odczytać informacji o obserwatorach.");
            }

            // Priority changes only when the code carries one, and it is applied through
            // performClick so the highlight and selectedPriorityView stay in step.
            if (mpkData.getPriority() != null) switch (mpkData.getPriority()) {
                case LOW:
                    ivPriorityLow.performClick(); break;
                case MEDIUM:
                    ivPriorityMedium.performClick(); break;
                case HIGH:
                    ivPriorityHigh.performClick(); break;
                default:
                    break;
            }

        } catch (MpkParserException e) {
            BaseDialog.showMessageDialog(this, "Nie można odczytać informacji o zgłoszeniu",
                    "Upewnij się, że kod jest prawidłowy:\n" + barcode);
        }

    }

}
