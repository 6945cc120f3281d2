/*
 * A fragment that shows a paged issue list in one of three modes, chosen by the RequestSettings
 * value stored in its arguments. The mode picks the endpoint that AutoRecyclerView's downloader
 * calls for each page, the toolbar title, and whether the filter panel is shown. Only
 * NEWEST_ISSUES shows the panel. Its filter state lives in fields and in AccountClass settings,
 * and getCall reads it back for every page request. Filter edits set hasFiltersChanged, and the
 * list reloads once the swipe panel closes. A preference listener flags a change of the compact
 * item layout, and the adapter is then rebuilt on resume or when the fragment is shown again.
 */
package com.braranex.veloDev.analyze;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.ApiRx;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.SwipeViewHelper;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.autoadapter.configuration.MultiUserConfiguration;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.CategoryData;
import com.braranex.veloDev.common.models.DepartmentData;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.models.IssueType;
import com.braranex.veloDev.issue.models.MissingParts;
import com.braranex.veloDev.settings.SettingsManager;
import com.braranex.veloDev.views.AutoRecyclerView;
import com.braranex.veloDev.views.VeloCheckBox;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AnalyzeIssueListFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "AnalyzeIssueListFragmen";
    /**
     * Bundle key under which getBundle stores the mode and onCreate reads it back.
     */
    private static final String REQUEST_SETTINGS = "requestSettings";

    @BindView(R.id.cbPriorityLow)
    CheckBox cbPriorityLow;
    @BindView(R.id.cbPriorityMedium)
    CheckBox cbPriorityMedium;
    @BindView(R.id.cbPriorityHigh)
    CheckBox cbPriorityHigh;
    @BindView(R.id.tvDepartment)
    TextView tvDepartment;
    @BindView(R.id.layoutStatusList)
    FlexboxLayout layoutStatusList;
    @BindView(R.id.layoutCreatorList)
    FlexboxLayout layoutCreatorList;
    @BindView(R.id.btnEditCreatorList)
    View btnEditCreatorList;
    @BindView(R.id.layoutPerformerList)
    FlexboxLayout layoutPerformerList;
    @BindView(R.id.btnEditPerformerList)
    View btnEditPerformerList;
    @BindView(R.id.layoutCategoryList)
    FlexboxLayout layoutCategoryList;
    @BindView(R.id.btnEditCategoryList)
    View btnEditCategoryList;
    @BindView(R.id.layoutMissingPartsList)
    FlexboxLayout layoutMissingPartsList;
    @BindView(R.id.btnAddMpk)
    View btnAddMpk;
    @BindView(R.id.layoutMpk)
    LinearLayout layoutMpk;
    @BindView(R.id.cbMpkDeep)
    VeloCheckBox cbMpkDeep;

    /**
     * The filter panel and its backdrop, which SwipeViewHelper slides in and out in NEWEST_ISSUES
     * mode.
     */
    @BindView(R.id.filtersContent)
    View filtersContent;
    @BindView(R.id.toolbar_imageView_filter)
    ImageView btnFilter;
    @BindView(R.id.filtersBackground)
    View filtersBackground;
    @BindView(R.id.viewFilterSwipe)
    View viewFilterSwipe;
    @BindView(R.id.btnToggleDrawer)
    View btnToggleDrawer;

    @BindView(R.id.list)
    AutoRecyclerView recyclerView;
    @BindView(R.id.emptyView)
    View emptyView;

    /**
     * Read in onCreate, before onCreateView uses it to pick the title and decide whether to set up
     * filters.
     */
    private RequestSettings requestSettings;

    @BindView(R.id.swipeRefreshLayout_task_users)
    SwipeRefreshLayout swipeRefreshLayout;
    private AutoAdapter adapter;
    private DividerItemDecoration dividerItemDecoration;
    /**
     * Set only by the toolbar search in NEWEST_ISSUES mode and sent with every page request from
     * getCall.
     */
    private String searchQuery;

    /**
     * Created only in NEWEST_ISSUES mode and null in every other mode, so
     * onBackPressedInterception checks it first.
     */
    private SwipeViewHelper swipeViewHelper;

    /*FILTERS*/
    private List<IssueStatus> selectedStatusList;
    /**
     * Users shown as creator chips. A user counts toward the request only while its isSelected
     * flag is set, so unchecking a chip keeps the user in the list.
     */
    private List<User> selectedCreatorList = new ArrayList<>();
    /**
     * The department sent by getDepartmentFilter. It stays null until the asynchronous department
     * load picks one.
     */
    DepartmentData selectedDepartmentData;
    private List<User> selectedPerformerList = new ArrayList<>();
    private List<CategoryData> selectedCategoryList = new ArrayList<>();
    /**
     * The MPK chain from a top-level entry down to the deepest one picked. Each entry has the
     * matching chip at the same index in layoutMpk, and the last entry is the one sent as the
     * filter.
     */
    List<Mpk> selectedMpkList;
    /**
     * Chip data for the missing-parts filter, built in the constructor from
     * MissingParts.getApproveStatusKeys(true). updateMissingPartsFilterViews unchecks every entry
     * whenever it rebuilds the chips.
     */
    private List<KeyPairBoolData> selectedMissingParts;

    private AccountClass account;

    private SettingsManager manager;

    /**
     * Dialogs are kept in fields so the confirm and click lambdas created with them can dismiss
     * them later.
     */
    private ListDialog statusListDialog;
    private ListDialog creatorListDialog;

    private ListDialog performerListDialog;

    private ListDialog categoryListDialog;

    ListDialog mpkListDialog;
    /**
     * Holds the Rx subscription for the department load so onDestroy can dispose it together with
     * the fragment.
     */
    private CompositeDisposable mDisposable;

    /**
     * Set when the compact-layout preference changes, and cleared at the end of setupRecyclerView
     * once the adapter has been rebuilt.
     */
    private boolean hasSettingsChanged = false;
    /**
     * Set by every filter edit. The swipe panel callback reads it to decide whether closing the
     * panel should reload the list.
     */
    boolean hasFiltersChanged = false;
    private Configuration<AnalyzeIssue> analyzeIssueListConfiguration;
    ListDialog departmentListDialog;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the compact item layout key matters here. Other preference changes are ignored
        // because they do not affect how rows are drawn.
        if (key.equals(SettingsManager.Key.ISSUE_ITEM_TYPE_COMPACT.name()))
            hasSettingsChanged = true;
    }

    /**
     * Builds the argument bundle that onCreate reads back under REQUEST_SETTINGS to pick the mode.
     */
    public static Bundle getBundle(RequestSettings mode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(REQUEST_SETTINGS, mode);
        return bundle;
    }

    public AnalyzeIssueListFragment() {
        // Gives the filter state its empty defaults, so the getters used by getCall can run before
        // any filter view is built.
        selectedStatusList = new ArrayList<>();
        selectedMissingParts = MissingParts.getApproveStatusKeys(true);
        selectedMpkList = new ArrayList<>();
        searchQuery = "";
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments requestSettings stays null, and no mode is chosen.
        if (getArguments() != null)
            requestSettings = (RequestSettings) getArguments().getSerializable(REQUEST_SETTINGS);
        account = AccountClass.getCurrentAccount();
        // The preference listener registered here is unregistered in onDestroy. The divider is
        // created once so setupRecyclerView can remove and re-add the same instance without
        // stacking copies.
        mDisposable = new CompositeDisposable();
        manager = new SettingsManager(getContext());
        manager.registerOnSharedPreferenceChangeListener(this);
        dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
    }

    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_analyze_issues, container, false);
        setupDefaultWithBackButton(view, getTitle());
        // Only NEWEST_ISSUES gets search, the filter button and the swipe panel. The other modes
        // hide the whole filters layout and leave swipeViewHelper null.
        if (requestSettings == RequestSettings.NEWEST_ISSUES) {
            // A new search text restarts the download, so the query is sent from the first request
            // onward.
            setupToolbarSearch(view, query -> {
                searchQuery = query;
                reloadList();
            });
            btnFilter.setVisibility(View.VISIBLE);
            btnFilter.setOnClickListener(v -> toggleFilters());
            setupFilterViews();
            swipeViewHelper = new SwipeViewHelper(viewFilterSwipe, filtersContent, filtersBackground, filtersViewShown -> {
                // Fires whenever the panel's visibility changes. The list reloads only when
                // something was edited and the panel is now hidden, so toggling chips while the
                // panel is open sends no request.
                if (hasFiltersChanged && !swipeViewHelper.isFiltersShown()) reloadList();
            });
        } else {
            view.findViewById(R.id.filters_layout).setVisibility(View.GONE);
        }


        //swipe refresh
        swipeRefreshLayout.setOnRefreshListener(() -> {
            Log.d(TAG, "onRefresh() called");
            reloadList();
        });

        setupRecyclerView();

        scrollToTopBehavior();
        return view;
    }

    @Override
    public boolean onBackPressedInterception() {
        if (swipeViewHelper != null && swipeViewHelper.isFiltersShown()) {
            swipeViewHelper.onVisibilityChanged(false);
            return true;
        } else return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter if the compact setting changed while the fragment was away, then
        // always restarts the download. Every resume therefore fetches the list again.
        if (hasSettingsChanged)
            setupRecyclerView();
        reloadList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible only rebuilds the adapter when needed. Unlike onResume, it does not
        // reload the list.
        if (!hidden && hasSettingsChanged)
            setupRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the preference listener and disposes the pending department subscription, so
        // neither calls back into a destroyed fragment.
        manager.unregisterOnSharedPreferenceChangeListener(this);
        mDisposable.dispose();
    }

    @SuppressLint("SyntheticAccessor")
    private void setupRecyclerView() {
        analyzeIssueListConfiguration = new Configuration<AnalyzeIssue>() {
            @Override
            public int getItemLayoutId() {
                return manager.getIssueItemTypeCompact() ? R.layout.item_issue_compact : R.layout.item_issue_new;
            }

            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                AnalyzeIssue item = getList().get(position);
                TextView tvIssueNumber = holder.getView(R.id.tvIssueNumber);
                // Only one of the two item layouts has a separate number view. Without it the
                // number is prefixed to the title, so id 42 with title "Pump" shows as "#42 Pump".
                if (tvIssueNumber != null) {
                    tvIssueNumber.setText("#" + item.getId());
                    ((TextView) holder.getView(R.id.tvIssueTitle)).setText(item.getTitle());
                } else ((TextView) holder.getView(R.id.tvIssueTitle)).setText("#" + item.getId() + " " + item.getTitle());

                Avatar.load((ImageView) holder.getView(R.id.ivAvatar), (TextView) holder.getView(R.id.tvPerson), item.getCreatorName());

                TextView tvMpk = holder.getView(R.id.tvMPK);
                // The MPK line is hidden when the value is null or equals the literal "brak",
                // ignoring case. Otherwise it is shown with an "MPK: " prefix.
                if(item.getMpk() == null || item.getMpk().toLowerCase().equals("brak")) tvMpk.setVisibility(View.GONE);
                else {
                    tvMpk.setText("MPK: " + item.getMpk());
                    tvMpk.setVisibility(View.VISIBLE);
                }
                ((TextView) holder.getView(R.id.tvDateCreated)).setText(item.getLastUpdated());
                // setLook styles the status label for this issue's status. The priority icon is
                // always hidden in this list.
                item.getStatus().setLook((TextView) holder.getView(R.id.tvStatus));
                holder.getView(R.id.ivPriority).setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(int position, AnalyzeIssue item) {
                // The third argument is true only in ISSUES_ACTIVITIES mode and false in the other
                // two modes.
                Issue.openActivity(getContext(), item.getId(), requestSettings == RequestSettings.ISSUES_ACTIVITIES);
            }
        };
        adapter = new AutoAdapter<>(analyzeIssueListConfiguration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The divider is removed before it may be added back, so repeated calls never stack it. It
        // is added for the compact layout, or on any layout before Lollipop.
        recyclerView.removeItemDecoration(dividerItemDecoration);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || manager.getIssueItemTypeCompact())
            recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        // Cleared last, after the new adapter is attached, so onResume and onHiddenChanged skip
        // the rebuild until the preference changes again.
        hasSettingsChanged = false;
    }

    @SuppressLint("SyntheticAccessor")
    public void reloadList() {
        // swipeRefreshLayout is bound only after the view exists, so a call before onCreateView
        // returns without doing anything.
        if (swipeRefreshLayout == null) return;
        swipeRefreshLayout.setRefreshing(true);
        // A new listener object is installed on each reload, so totalCount starts again at zero
        // for every fresh download.
        recyclerView.setListDownloaderListener(new AutoRecyclerView.ListDownloaderListener() {
            private int totalCount = 0;

            @Override
            public Call<String> getCall(int start, int limit) {
                // The dashboard endpoints take an end index instead of a count: start 20 with
                // limit 10 asks for 20 to 30. NEWEST_ISSUES passes start and limit to the
                // fragment's own getCall, which adds the filters.
                switch (requestSettings) {
                    case RECENTLY_CLOSED_ISSUES:
                        return Api.getInstance().dashboard().getRecentlyClosedIssues(start, start + limit);
                    case NEWEST_ISSUES:
                        return AnalyzeIssueListFragment.this.getCall(start, limit);
                    case ISSUES_ACTIVITIES:
                        return Api.getInstance().dashboard().getIssueActivities(start, start + limit);
                    default:
                        return null;
                }
            }

            @Override
            public int getTotalCount() {
                // Only NEWEST_ISSUES reports the server's filtered record count. The other modes
                // always report 1000 as their total.
                return requestSettings == RequestSettings.NEWEST_ISSUES ? totalCount : 1000;
            }

            @Override
            public List parseArrayList(JSONObject data) {
                // If recordsFiltered is missing, a warning is logged and totalCount keeps its
                // previous value. The rows are still parsed and returned.
                try {
                    totalCount = data.getInt("recordsFiltered");
                } catch (JSONException e) {
                    Log.w(TAG, "parseArrayList: Can't get number of records");
                }
                return AnalyzeIssue.getList(data);
            }
        });
        // Keeps the pull-to-refresh spinner in step with the recycler view's own sync state,
        // including syncs it starts by itself.
        recyclerView.setOnSynchronizationListener((isSynchronizing, isInProgress) -> {
            swipeRefreshLayout.setRefreshing(isSynchronizing);
        });
        recyclerView.reload(true);
    }

    /**
     * Returns null when the fragment is detached or no account is current. Otherwise it asks for
     * FROM_DEPARTMENT issues sorted by id descending. Note the argument order: limit comes before
     * start. MPK id and IP come from the deepest MPK in the chain, or are null when the chain is
     * empty.
     */
    private Call<String> getCall(int start, int limit) {
        AccountClass me = AccountClass.getCurrentAccount();
        if (getActivity() == null || me == null) return null;
        Mpk mpkFilter = getMpkFilter();
        return Api.getInstance().issue().get(true, limit, start, "id", "desc",
                searchQuery, IssueType.FROM_DEPARTMENT.getType(), getStatusFilter(),
                me.getPriorityParsedFilter(), getCreatorFilter(), getDepartmentFilter(),
                getPerformerFilter(), getCategoryFilter(), getMissingPartsFilter(),
                isMpkDeepFilterEnabled(), mpkFilter != null ? mpkFilter.getId() : null,
                mpkFilter != null ? mpkFilter.getIp() : null);
    }

    private void scrollToTopBehavior() {
        // Hooked up only when the fragment is hosted in MainActivity. The FAB scrolls the list to
        // the top and then hides itself.
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).findViewById(R.id.goUpFAB).setOnClickListener(view -> {
                recyclerView.scrollToPosition(0);
                view.setVisibility(View.INVISIBLE);
            });
        }
    }

    //#region Filters
    private void toggleFilters() {
        swipeViewHelper.onVisibilityChanged(!swipeViewHelper.isFiltersShown());
    }

    /**
     * The filters count as default when every status chip is checked, all three priorities are on,
     * and no creator, performer, category or missing-parts chip is checked, with no MPK chosen.
     * The department, the search text and the deep-MPK box are not considered. For example, a
     * single unchecked status chip makes this return false.
     */
    private boolean isFiltersDefault() {
        for (IssueStatus status : selectedStatusList)
            if (!status.isSelected()) return false;
        // When any priority flag is off, the remaining checks are skipped and the filters are not
        // default.
        if (account.isIssue_filter_show_priority_low() &&
                account.isIssue_filter_show_priority_normal() &&
                account.isIssue_filter_show_priority_high()) {
            for (User user : selectedCreatorList)
                if (user.isSelected()) return false;
            for (User user : selectedPerformerList)
                if (user.isSelected()) return false;
            for (CategoryData category : selectedCategoryList)
                if (category.isSelected()) return false;
            if (KeyPairBoolData.isAnyChecked(selectedMissingParts)) return false;
            return selectedMpkList.isEmpty();
        } else return false;
    }

    @OnClick(R.id.btnResetFilters)
    void onResetFilters() {
        //reset view
        for (IssueStatus status : selectedStatusList) status.setSelected(true);
        account.setIssue_filter_show_priority_low(true);
        account.setIssue_filter_show_priority_normal(true);
        account.setIssue_filter_show_priority_high(true);
        account.save();
        for (User user : selectedCreatorList) user.setSelected(false);
        for (User user : selectedPerformerList) user.setSelected(false);
        for (CategoryData category : selectedCategoryList) category.setSelected(false);
        for (KeyPairBoolData data : selectedMissingParts) data.setSelected(false);
        selectedMpkList.clear();
        //refresh view
        setupFilterViews();
        refreshFilterViews();
        hasFiltersChanged = true;
    }

    final void refreshFilterViews() {
        // Shows the outline filter icon when nothing is filtered and the filled icon otherwise, so
        // the toolbar shows whether filters are active.
        btnFilter.setImageResource(isFiltersDefault() ? R.drawable.ic_filter_outline_white_48dp :
                R.drawable.ic_filter_white_48dp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not from the barcode scanner;
        // those go to super. A cancelled scan gives null contents and is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() != null) {
                // Shows the scanned text, then asks the server which MPK chain the code belongs
                // to.
                Toast.makeText(getContext(), "Zeskanowano: " + result.getContents(), Toast.LENGTH_LONG).show();
                requestMPKFromQRCode(result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @OnClick(R.id.btnSearch)
    void onApplyFilters() {
        // Only closes the panel. The swipe callback then reloads the list if anything changed.
        swipeViewHelper.onVisibilityChanged(false);
    }

    /*looks*/
    private void setupFilterViews() {
        // Without a current account, the hosting activity is finished and no filter view is built.
        // Every update below reads the account.
        if (account == null && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
            return;
        }

        // The department and MPK updates start network requests and finish later.
        // refreshFilterViews runs last, so the icon reflects the views that are rebuilt right
        // away.
        updateStatusFilterViews();
        updatePriorityFilterViews();
        updateCreatorFilterViews();
        updateDepartmentFilterViews();
        updatePerformerFilterViews();
        updateCategoryFilterViews();
        updateMissingPartsFilterViews();
        updateMpkFilterViews();
        updateMpkViews();

        refreshFilterViews();
    }

    /*STATUS FILTER*/
    private void updateStatusFilterViews() {
        // The status list is rebuilt from the filter saved on the account, and every status starts
        // selected. Unchecking a chip therefore lasts only until the next rebuild, while list
        // edits made in the dialog are saved.
        selectedStatusList = IssueStatus.getIssueStatusList(account.getIssue_last_status_filter());
        layoutStatusList.removeAllViews();
        for (IssueStatus issueStatus : selectedStatusList) {
            issueStatus.setSelected(true);
            View view = getLayoutInflater().inflate(R.layout.chip_filter_issue_status, layoutStatusList, false);
            CheckBox cbStatus = view.findViewById(R.id.cbStatus);
            issueStatus.setChipLook(cbStatus);
            cbStatus.setOnCheckedChangeListener(getOnCheckedChange_status(issueStatus));
            layoutStatusList.addView(view);
        }
    }

    /**
     * Status chips change only the in-memory selected flag that getStatusFilter reads. They do not
     * change the saved status list.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_status(IssueStatus issueStatus) {
        return (compoundButton, checked) -> {
            issueStatus.setSelected(checked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    @OnClick(R.id.btnEditStatusList)
    public void onEditStatusList() {
        List<IssueStatus> statusList = new ArrayList<>();
        Collections.addAll(statusList, IssueStatus.values());
        Configuration<IssueStatus> configuration = new Configuration<IssueStatus>(statusList) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_status_selectable;
            }

            @Override
            public List<IssueStatus> getSelectedItems() {
                return selectedStatusList;
            }

            @SuppressLint("SyntheticAccessor")
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                IssueStatus item = getList().get(position);
                item.setLook(((TextView) holder.getView(R.id.tvStatus)));
                CheckBox cbItemSelected = holder.getView(R.id.cbItemSelected);
                // The old listener is detached before setChecked, so binding a recycled row does
                // not add or remove statuses by mistake.
                cbItemSelected.setOnCheckedChangeListener(null);
                cbItemSelected.setChecked(isItemSelected(item));
                cbItemSelected.setOnCheckedChangeListener((button, isChecked) -> {
                    if (isChecked) selectedStatusList.add(item);
                    else selectedStatusList.remove(item);
                    String filter = IssueStatus.getByFiltersFromList(selectedStatusList);
                    account.setIssue_last_status_filter(filter);
                    account.save();
                    hasFiltersChanged = true;
                });
            }
        };
        statusListDialog = new ListDialog(getContext(), "Wybierz statusy", configuration);
        statusListDialog.showConfirmButton(view -> {
            statusListDialog.dismiss();
            updateStatusFilterViews();
            // On confirm the chips are rebuilt from the newly saved filter, which marks every
            // chosen status as selected again.
            refreshFilterViews();
        });
        statusListDialog.show();
    }

    /**
     * Only statuses whose chips are checked are turned into the request string.
     */
    public String getStatusFilter() {
        return IssueStatus.getSelectedByFiltersFromList(selectedStatusList);
    }
    /*END STATUS FILTER*/

    private void updatePriorityFilterViews() {
        // Listeners are detached while the boxes are restored from the account, so the restore
        // does not trigger a save. The shared listener then writes all three flags from the
        // current box states and saves them.
        cbPriorityLow.setOnCheckedChangeListener(null);
        cbPriorityMedium.setOnCheckedChangeListener(null);
        cbPriorityHigh.setOnCheckedChangeListener(null);
        cbPriorityLow.setChecked(account.isIssue_filter_show_priority_low());
        cbPriorityMedium.setChecked(account.isIssue_filter_show_priority_normal());
        cbPriorityHigh.setChecked(account.isIssue_filter_show_priority_high());
        CompoundButton.OnCheckedChangeListener listener = (compoundButton, checked) -> {
            account.setIssue_filter_show_priority_low(cbPriorityLow.isChecked());
            account.setIssue_filter_show_priority_normal(cbPriorityMedium.isChecked());
            account.setIssue_filter_show_priority_high(cbPriorityHigh.isChecked());
            account.save();
            refreshFilterViews();
            hasFiltersChanged = true;
        };
        cbPriorityLow.setOnCheckedChangeListener(listener);
        cbPriorityMedium.setOnCheckedChangeListener(listener);
        cbPriorityHigh.setOnCheckedChangeListener(listener);
    }

    /*CREATOR FILTER*/
    private void updateCreatorFilterViews() {
        // One chip per stored user, checked according to the user's own isSelected flag.
        layoutCreatorList.removeAllViews();
        for (User user : selectedCreatorList) {
            user.setSelected(user.isSelected());
            View view = getLayoutInflater().inflate(R.layout.chip_filter_default, layoutCreatorList, false);
            CheckBox cbChip = view.findViewById(R.id.cbChip);
            cbChip.setChecked(user.isSelected());
            cbChip.setText(user.getFullName());
            cbChip.setOnCheckedChangeListener(getOnCheckedChange_creator(user));
            layoutCreatorList.addView(view);
        }
    }

    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_creator(User user) {
        return (compoundButton, checked) -> {
            user.setSelected(checked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    @OnClick(R.id.btnEditCreatorList)
    void onEditCreatorList() {
        // The user list is fetched again each time. Earlier picks are matched to the fresh objects
        // by remote id, so the dialog shows them as selected. If the HTTP request fails, no dialog
        // appears.
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(getContext()) {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    List<User> list = User.getList(response);
                    List<User> selected_old = new ArrayList<>(selectedCreatorList);
                    selectedCreatorList.clear();
                    for (User old_user : selected_old) {
                        for (User user : list) {
                            if (old_user.getRemoteId().equals(user.getRemoteId()))
                                selectedCreatorList.add(user);
                        }
                    }
                    Configuration configuration = new MultiUserConfiguration(list, selectedCreatorList) {
                    };
                    creatorListDialog = new ListDialog(getContext(), "Wybierz zgłaszających", configuration);
                    creatorListDialog.showConfirmButton(view -> {
                        // On confirm the stored list becomes the dialog's selection, and the chips
                        // are rebuilt from it.
                        selectedCreatorList = configuration.getSelectedItems();
                        creatorListDialog.dismiss();
                        updateCreatorFilterViews();
                        refreshFilterViews();
                        hasFiltersChanged = true;
                    });
                    creatorListDialog.show();
                }
            }
        });
    }

    /**
     * Only users whose chips are checked are sent. They are converted to key pairs with
     * User.getKeyPairBoolDataFromList(list, true), then joined by KeyPairBoolData.getForRequest.
     */
    public String getCreatorFilter() {
        List<User> selectedItems = new ArrayList<>();
        for (User user : selectedCreatorList)
            if (user.isSelected()) selectedItems.add(user);
        return KeyPairBoolData.getForRequest(User.getKeyPairBoolDataFromList(selectedItems, true));
    }
    /*END CREATOR FILTER*/

    /*DEPARTMENT FILTER*/
    private void updateDepartmentFilterViews() {
        // zip waits for both responses. The combiner parses all filterable departments, then
        // parses the user's own department from the "data" field and appends it. The requests run
        // on a new thread, and the result is handled on the main thread.
        mDisposable.add(Observable.zip(
                ApiRx.getInstance().department().getUserDepartment(),
                ApiRx.getInstance().department().getDepartmentsForIssuesFilter(),
                (userDepartment, allUserDepartments) -> {
                    List<DepartmentData> departmentData = DepartmentData.getList(allUserDepartments);
                    try {
                        DepartmentData userDepartmentData = new Gson().fromJson(new JSONObject(userDepartment).getString("data"), DepartmentData.class);
                        if (departmentData == null) departmentData = new ArrayList<>();
                        departmentData.add(userDepartmentData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return departmentData;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(departmentList -> {
                    if (!departmentList.isEmpty()) {
                        // the user's own department is appended last and preselected
                        DepartmentData department = departmentList.get(departmentList.size() - 1);
                        tvDepartment.setText(department.getTitle());
                        selectedDepartmentData = department;
                        // The picker is enabled only when there is more than one department to
                        // choose from. A single entry is shown but cannot be changed.
                        if (departmentList.size() > 1) {
                            tvDepartment.setOnClickListener(view -> {
                                SimpleItemConfiguration<DepartmentData> departmentsConfig = new SimpleItemConfiguration<DepartmentData>(departmentList) {
                                    @Override
                                    public void setTitle(DepartmentData item, TextView view) {
                                        view.setText(item.getTitle());
                                    }

                                    @Override
                                    public DepartmentData getSelectedItem() {
                                        // Always returns the last entry, the user's own
                                        // department.
                                        return departmentList.get(departmentList.size() - 1);
                                    }

                                    @Override
                                    public boolean shouldShowItem(DepartmentData item, String search) {
                                        // Matches when the lowercased title contains the search
                                        // text as given.
                                        return item.getTitle().toLowerCase().contains(search);
                                    }

                                    @Override
                                    public void onItemClick(int position, DepartmentData item) {
                                        // Stores the picked department and updates the label. Like
                                        // the other filters, the change applies when the panel
                                        // closes.
                                        selectedDepartmentData = getList().get(position);
                                        departmentListDialog.dismiss();
                                        tvDepartment.setText(item.getTitle());
                                        hasFiltersChanged = true;
                                    }
                                };
                                departmentListDialog = new ListDialog(getContext(), "Wybierz dział", departmentsConfig);
                                departmentListDialog.show();
                            });
                            tvDepartment.setEnabled(true);
                        } else tvDepartment.setEnabled(false);
                    } else {
                        tvDepartment.setText("brak");
                        tvDepartment.setEnabled(false);
                    }
                    // A failed department request leaves the filter as it is instead of ending the app.
                }, Throwable::printStackTrace));
    }

    /**
     * For example, a department with remote id 7 gives "0=7". The method returns an empty string
     * until a department has been set.
     */
    public String getDepartmentFilter() {
        return selectedDepartmentData != null ? "0=" + selectedDepartmentData.getRemoteId() : "";
    }
    /*END DEPARTMENT FILTER*/

    /*PERFORMER FILTER*/
    private void updatePerformerFilterViews() {
        // Works the same way as the creator chips, but for selectedPerformerList.
        layoutPerformerList.removeAllViews();
        for (User user : selectedPerformerList) {
            user.setSelected(user.isSelected());
            View view = getLayoutInflater().inflate(R.layout.chip_filter_default, layoutPerformerList, false);
            CheckBox cbChip = view.findViewById(R.id.cbChip);
            cbChip.setChecked(user.isSelected());
            cbChip.setText(user.getFullName());
            cbChip.setOnCheckedChangeListener(getOnCheckedChange_performer(user));
            layoutPerformerList.addView(view);
        }
    }

    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_performer(User user) {
        return (compoundButton, checked) -> {
            user.setSelected(checked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    @OnClick(R.id.btnEditPerformerList)
    void onEditPerformerList() {
        // Works like onEditCreatorList: it fetches the users again and maps earlier picks to the
        // fresh objects by remote id before opening the dialog.
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(getContext()) {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    List<User> list = User.getList(response);
                    List<User> selected_old = new ArrayList<>(selectedPerformerList);
                    selectedPerformerList.clear();
                    for (User old_user : selected_old) {
                        for (User user : list) {
                            if (old_user.getRemoteId().equals(user.getRemoteId()))
                                selectedPerformerList.add(user);
                        }
                    }
                    Configuration configuration = new MultiUserConfiguration(list, selectedPerformerList) {
                    };
                    performerListDialog = new ListDialog(getContext(), "Wybierz wykonawców", configuration);
                    performerListDialog.showConfirmButton(view -> {
                        selectedPerformerList = configuration.getSelectedItems();
                        performerListDialog.dismiss();
                        updatePerformerFilterViews();
                        refreshFilterViews();
                        hasFiltersChanged = true;
                    });
                    performerListDialog.show();
                }
            }
        });
    }

    /**
     * Only checked performer chips are sent, encoded the same way as creators.
     */
    public String getPerformerFilter() {
        List<User> selectedItems = new ArrayList<>();
        for (User user : selectedPerformerList)
            if (user.isSelected()) selectedItems.add(user);
        return KeyPairBoolData.getForRequest(User.getKeyPairBoolDataFromList(selectedItems, true));
    }
    /*END PERFORMER FILTER*/

    /*CATEGORY FILTER*/
    private void updateCategoryFilterViews() {
        // One chip per stored category, checked according to the category's isSelected flag.
        layoutCategoryList.removeAllViews();
        for (CategoryData category : selectedCategoryList) {
            category.setSelected(category.isSelected());
            View view = getLayoutInflater().inflate(R.layout.chip_filter_default, layoutCategoryList, false);
            CheckBox cbChip = view.findViewById(R.id.cbChip);
            cbChip.setChecked(category.isSelected());
            cbChip.setText(category.getTitle());
            cbChip.setOnCheckedChangeListener(getOnCheckedChange_category(category));
            layoutCategoryList.addView(view);
        }
    }

    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_category(CategoryData category) {
        return (compoundButton, checked) -> {
            category.setSelected(checked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    @OnClick(R.id.btnEditCategoryList)
    void onEditCategoryList() {
        // A dialog opens only when both the HTTP request and the response's success flag succeed.
        // Categories are parsed with Gson from the "data" array, and earlier picks are mapped to
        // the fresh objects by remote id, keeping the first match only.
        Api.getInstance().user().getAllIssueCategories().enqueue(new SimpleCallback(getContext()) {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP && success) {
                    List<CategoryData> categoryList = new Gson().
                            fromJson(
                                    response.getJSONArray("data").toString(),
                                    new TypeToken<List<CategoryData>>() {
                                    }.getType());
                    List<CategoryData> selected_old = new ArrayList<>(selectedCategoryList);
                    selectedCategoryList.clear();
                    for (CategoryData old_category : selected_old) {
                        for (CategoryData category : categoryList) {
                            if (old_category.getRemoteId().equals(category.getRemoteId())) {
                                selectedCategoryList.add(category);
                                break;
                            }
                        }
                    }
                    Configuration configuration = new Configuration<CategoryData>(categoryList) {
                        @Override
                        public int getItemLayoutId() {
                            return R.layout.item_simple_selectable;
                        }

                        @Override
                        public List<CategoryData> getSelectedItems() {
                            return selectedCategoryList;
                        }

                        @SuppressLint("SyntheticAccessor")
                        @Override
                        public void setHolder(int position, AutoViewHolder holder) {
                            CategoryData item = getList().get(position);
                            ((TextView) holder.getView(R.id.tvItemTitle)).setText(item.getTitle());
                            CheckBox cbItemSelected = holder.getView(R.id.cbItemSelected);
                            cbItemSelected.setOnCheckedChangeListener(null);
                            cbItemSelected.setChecked(isItemSelected(item));
                            // The dialog edits selectedCategoryList in place as boxes change, so
                            // confirming only rebuilds the chips and the icon.
                            cbItemSelected.setOnCheckedChangeListener((compoundButton, aBoolean) -> {
                                if (aBoolean) selectedCategoryList.add(item);
                                else selectedCategoryList.remove(item);
                                hasFiltersChanged = true;
                            });
                        }
                    };
                    categoryListDialog = new ListDialog(getContext(), "Wybierz kategorie", configuration);
                    categoryListDialog.showConfirmButton(view -> {
                        categoryListDialog.dismiss();
                        updateCategoryFilterViews();
                        refreshFilterViews();
                    });
                    categoryListDialog.show();
                }
            }
        });
    }

    /**
     * Collects the remote ids of checked categories and lets Helper.getParsedIds format them for
     * the request.
     */
    public String getCategoryFilter() {
        ArrayList<Integer> selectedItems = new ArrayList<>();
        for (CategoryData category : selectedCategoryList)
            if (category.isSelected()) selectedItems.add(category.getRemoteId());
        return Helper.getParsedIds(selectedItems);
    }
    /*END CATEGORY FILTER*/

    /*MISSING PARTS FILTER*/
    private void updateMissingPartsFilterViews() {
        // Every missing-parts entry is unchecked whenever the chips are rebuilt, so any reset or
        // setup clears this filter.
        layoutMissingPartsList.removeAllViews();
        for (KeyPairBoolData missingParts : selectedMissingParts) {
            missingParts.setSelected(false);
            View view = getLayoutInflater().inflate(R.layout.chip_filter_default, layoutMissingPartsList, false);
            CheckBox cbChip = view.findViewById(R.id.cbChip);
            cbChip.setChecked(false);
            cbChip.setText(missingParts.getName());
            cbChip.setOnCheckedChangeListener(getOnCheckedChange_missingParts(missingParts));
            layoutMissingPartsList.addView(view);
        }
    }

    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_missingParts(KeyPairBoolData part) {
        return (compoundButton, checked) -> {
            part.setSelected(checked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    /**
     * Passes the whole list; KeyPairBoolData.getForRequest decides which entries count as
     * selected.
     */
    public String getMissingPartsFilter() {
        return KeyPairBoolData.getForRequest(selectedMissingParts);
    }
    /*END MISSING PARTS FILTER*/

    /*MPK FILTER*/
    @OnClick(R.id.btnScanMpk)
    void onScanMpk() {
        // The scan is started for this fragment, so the result arrives in this fragment's
        // onActivityResult. All code formats are accepted, orientation is unlocked, and no barcode
        // image is kept.
        IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(this);
        intentIntegrator.setBarcodeImageEnabled(false);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        intentIntegrator.initiateScan();
    }

    private void updateMpkFilterViews() {
        // A null parent loads the top MPK level, the starting point for building a chain.
        getChildsOfMPK(null);
    }

    final void getChildsOfMPK(Mpk parent) {
        // Loads the children of the given MPK. On success it rebinds the add button to a dialog
        // over those children and hides the button when there are none. A null list leaves the
        // button as it was.
        Api.getInstance().issue().getMPK(parent).enqueue(new SimpleCallback(getContext()) {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    List<Mpk> list = Mpk.getListFromStandardUrl(response);
                    if (list != null) {
                        btnAddMpk.setOnClickListener(view -> {
                            mpkListDialog = new ListDialog(getContext(), "Wybierz MPK", new SimpleItemConfiguration<Mpk>(list) {
                                @Override
                                public void setTitle(Mpk item, TextView view) {
                                    view.setText(item.getTitle());
                                }

                                @SuppressLint("DefaultLocale")
                                @Override
                                public boolean shouldShowItem(Mpk item, String search) {
                                    // Search matches the lowercased title, barcode or IP against
                                    // the search text.
                                    return item.getTitle().toLowerCase().contains(search) || item.getBarcode().toLowerCase().contains(search) || item.getIp().toLowerCase().contains(search);
                                }

                                @Override
                                public void onItemClick(int position, Mpk item) {
                                    // Picking an entry appends it to the chain and loads the next
                                    // level, so the add button always offers children of the
                                    // deepest MPK.
                                    mpkListDialog.dismiss();
                                    selectedMpkList.add(item);
                                    getChildsOfMPK(item);
                                    updateMpkViews();
                                    refreshFilterViews();
                                    hasFiltersChanged = true;
                                }
                            });
                            mpkListDialog.show();
                        });
                        btnAddMpk.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
    }

    private void requestMPKFromQRCode(String code) {
        Api.getInstance().issue().getMPKFromQRCode(code).enqueue(new SimpleCallback(getContext()) {
            @SuppressLint("SyntheticAccessor")
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    // The scanner response replaces the whole chain, and an unparsable response
                    // becomes an empty chain. The add button is hidden until a chip delete loads a
                    // level again.
                    selectedMpkList = Mpk.getListFromScannerUrl(response);
                    if (selectedMpkList == null) selectedMpkList = new ArrayList<>();
                    btnAddMpk.setVisibility(View.GONE);
                    updateMpkViews();
                    refreshFilterViews();
                    hasFiltersChanged = true;
                }
            }
        });
    }

    final void updateMpkViews() {
        // Rebuilds the chips in chain order, so chip index and list index stay the same.
        layoutMpk.removeAllViews();
        // A scan response may yield no list. The scan handler then replaces it with an empty one.
        if (selectedMpkList != null)
            for (int i = 0; i < selectedMpkList.size(); i++)
                addMpkView(selectedMpkList.get(i));
    }

    private void addMpkView(Mpk mpk) {
        if (getContext() == null) return;
        View viewMpk = LayoutInflater.from(getContext()).inflate(R.layout.chip_filter_mpk, layoutMpk, false);
        ((TextView) viewMpk.findViewById(R.id.tvName)).setText(mpk.getId() + ". " + mpk.getTitle());
        layoutMpk.addView(viewMpk);
        View btnDeleteMpk = viewMpk.findViewById(R.id.btnDelete);
        // The chip's index is taken right after it is added and stays fixed for its delete button.
        // With chain A, B, C, deleting B (index 1) removes B and then C, leaves A, and reloads A's
        // children.
        int index = layoutMpk.getChildCount() - 1;
        btnDeleteMpk.setOnClickListener(view -> {
            // removes this MPK together with all deeper levels after it
            while (index < layoutMpk.getChildCount()) {
                selectedMpkList.remove(index);
                layoutMpk.removeViewAt(index);
            }
            layoutMpk.requestLayout();
            Mpk selectedMpk = selectedMpkList.isEmpty() ? null : selectedMpkList.get(selectedMpkList.size() - 1);
            getChildsOfMPK(selectedMpk);
            refreshFilterViews();
            hasFiltersChanged = true;
        });
    }

    public Mpk getMpkFilter() {
        // The deepest MPK in the chain is the filter, or null when the chain is empty.
        return !selectedMpkList.isEmpty() ? selectedMpkList.get(selectedMpkList.size() - 1) : null;
    }

    public boolean isMpkDeepFilterEnabled() {
        // Read directly from the checkbox when a page is requested. Nothing is stored.
        return cbMpkDeep.isChecked();
    }
    //#endregion

    private String getTitle() {
        // Title for the toolbar in each mode. An unknown mode gives null.
        switch (requestSettings) {
            case RECENTLY_CLOSED_ISSUES:
                return getString(R.string.ostatnio_zamkni_te_zg_oszenia);
            case NEWEST_ISSUES:
                return getString(R.string.newest_issues);
            case ISSUES_ACTIVITIES:
                return getString(R.string.najnowsze_aktywno_ci_w_zg_oszeniach);
            default:
                return null;
        }
    }


    /**
     * The list modes. Each one picks the endpoint in reloadList, the title, whether filters are
     * shown, and the flag passed when an issue is opened.
     */
    public enum RequestSettings {
        NEWEST_ISSUES,
        ISSUES_ACTIVITIES,
        RECENTLY_CLOSED_ISSUES
    }
}
