/*
 * Runs the issue list screen: nine IssuesFragment tabs in a ViewPager plus a swipe-in filter panel
 * whose state the tabs read back through the Listener getters (status, priority, creator,
 * performer, category, department, missing parts, MPK, search query). Filter state lives partly in
 * the selected lists and department field here and partly in the current account, which stores the
 * saved status list and the three priority flags. Every filter edit sets hasFiltersChanged; hiding
 * the panel while it is set resets the tab cache and reloads the visible tab, and the next
 * counters response clears it. onCreate must run before onCreateView, because setupFilterViews
 * needs the account, the settings manager and the disposable container it creates.
 */
package com.braranex.veloDev.issue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.ApiRx;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.SwipeViewHelper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.autoadapter.configuration.MultiUserConfiguration;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.common.models.CategoryData;
import com.braranex.veloDev.common.models.DepartmentData;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.issue.adapters.SectionsPagerAdapter;
import com.braranex.veloDev.issue.fragment.IssuesFragment;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.models.IssueType;
import com.braranex.veloDev.issue.models.IssuesCounters;
import com.braranex.veloDev.issue.models.MissingParts;
import com.braranex.veloDev.settings.SettingsManager;
import com.braranex.veloDev.views.FloatingMenuButton;
import com.braranex.veloDev.views.VeloCheckBox;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child IssuesFragments call back into this class to report readiness and tab counters, and to
 * pull every filter value when they build a request.
 */
public class IssueTabsFragment extends BaseFragment implements IssuesFragment.Listener, SharedPreferences.OnSharedPreferenceChangeListener {
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.toolbar_imageView_filter) ImageView btnFilter;
    /**
     * The handle, panel content and dimmed background are handed together to SwipeViewHelper,
     * which shows and hides the filter panel.
     */
    @BindView(R.id.viewFilterSwipe) View viewFilterSwipe;
    @BindView(R.id.filtersBackground) View filtersBackground;
    @BindView(R.id.filtersContent) View filtersContent;
    /**
     * Collapsed whenever the activity look is restored, so the menu never stays open after
     * returning to this screen.
     */
    @BindView(R.id.floatingMenuButton) FloatingMenuButton floatingMenuButton;

    // Filters stuff
    @BindView(R.id.layoutStatusList) FlexboxLayout layoutStatusList;
    /**
     * These chip containers are emptied and refilled by the matching update*FilterViews method
     * each time the filters are rebuilt.
     */
    @BindView(R.id.layoutCategoryList) FlexboxLayout layoutCategoryList;
    @BindView(R.id.layoutCreatorList) FlexboxLayout layoutCreatorList;
    @BindView(R.id.layoutPerformerList) FlexboxLayout layoutPerformerList;
    @BindView(R.id.layoutMissingPartsList) FlexboxLayout layoutMissingPartsList;
    /**
     * Holds one chip per entry of selectedMpkList in the same order; the delete buttons depend on
     * chip index and list index matching.
     */
    @BindView(R.id.layoutMpk) LinearLayout layoutMpk;
    /**
     * Its click listener is replaced by every successful getChildsOfMPK response, so it always
     * offers the level below the deepest selected MPK.
     */
    @BindView(R.id.btnAddMpk) View btnAddMpk;
    /**
     * The three priority boxes mirror the account's priority flags and write all three back
     * whenever any one changes.
     */
    @BindView(R.id.cbPriorityLow) CheckBox cbPriorityLow;
    @BindView(R.id.cbPriorityMedium) CheckBox cbPriorityMedium;
    @BindView(R.id.cbPriorityHigh) CheckBox cbPriorityHigh;
    /**
     * Read directly at request time by isMpkDeepFilterEnabled; no listener is attached to it here.
     */
    @BindView(R.id.cbMpkDeep) VeloCheckBox cbMpkDeep;

    @BindView(R.id.btnEditCategoryList) View btnEditCategoryList;
    @BindView(R.id.btnEditCreatorList) View btnEditCreatorList;
    @BindView(R.id.btnEditPerformerList) View btnEditPerformerList;
    @BindView(R.id.btnToggleDrawer) View btnToggleDrawer;

    /**
     * Shows the chosen department; it is clickable only when the user has more than one
     * department.
     */
    @BindView(R.id.tvDepartment) TextView tvDepartment;
    @BindView((R.id.tvToolbarTitle)) TextView tvToolbarTitle;
    /**
     * Null until the department requests complete, and getDepartmentFilter sends an empty string
     * in that case.
     */
    @Nullable DepartmentData selectedDepartmentData;
    @Nullable ListDialog departmentListDialog;

    /**
     * The dialogs are kept in fields so their own confirm and item-click lambdas can dismiss them.
     */
    @Nullable private ListDialog statusListDialog;
    @Nullable private ListDialog categoryListDialog;
    @Nullable private ListDialog creatorListDialog;
    @Nullable private ListDialog performerListDialog;
    @Nullable ListDialog mpkListDialog;

    /**
     * Registered in onCreate and unregistered in onDestroy, so preference callbacks arrive only
     * while the fragment exists.
     */
    private SettingsManager manager;
    /**
     * Null until setupViewPager runs; the reload helpers check for this before touching pages.
     */
    @Nullable private SectionsPagerAdapter adapter;
    /**
     * Holds the department subscription so onDestroy can cancel it before its result reaches
     * views.
     */
    @Nullable private CompositeDisposable mDisposable;
    /**
     * Current account, which persists the saved status list and priority flags through save(); a
     * null account makes setupFilterViews finish the activity.
     */
    private AccountClass account;
    private SwipeViewHelper swipeViewHelper;
    /**
     * Set by every filter edit and cleared in onReceiveTabCounters; the swipe callback reloads
     * only when this is true and the panel has just been hidden.
     */
    boolean hasFiltersChanged = false;

    /**
     * Membership decides which status chips exist and is saved in the account; each entry's own
     * selected flag decides whether it is sent in getStatusFilter.
     */
    private List<IssueStatus> selectedStatusList = new ArrayList<>();
    /**
     * For creators, performers and categories, list membership decides which chips are shown and
     * each entry's selected flag decides whether it is part of the request.
     */
    private List<User> selectedCreatorList = new ArrayList<>();
    private List<User> selectedPerformerList = new ArrayList<>();
    private List<CategoryData> selectedCategoryList = new ArrayList<>();
    /**
     * A fixed set of missing-part keys; their flags are reset to false whenever the chips are
     * rebuilt.
     */
    private List<KeyPairBoolData> selectedMissingParts = MissingParts.getApproveStatusKeys(true);
    /**
     * The MPK path from the top level downward; only its last element is used as the filter.
     */
    List<Mpk> selectedMpkList = new ArrayList<>();
    /**
     * Stays true until setupViewPager finishes, so readiness reports that arrive before the tabs
     * exist are ignored.
     */
    private boolean wasFirstLoad = true;

    /**
     * Each tab reloads when it becomes visible, which is how filter changes reach tabs that were
     * not current when reloadTabs ran.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {
            Fragment fragment = adapter.getItem(position);
            if (fragment instanceof IssuesFragment) {
                ((IssuesFragment) fragment).reload();
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public IssueTabsFragment() {}

    /**
     * Creates the shared objects that onCreateView and the filter setup rely on, so this must run
     * before any view work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDisposable = new CompositeDisposable();
        manager = new SettingsManager(getContext());
        // Listening lets a change of the compact item type setting reload the tabs at once.
        manager.registerOnSharedPreferenceChangeListener(this);
        account = AccountClass.getCurrentAccount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        manager.unregisterOnSharedPreferenceChangeListener(this);
        // Disposing cancels the department zip so its subscriber no longer writes to views after
        // destruction.
        mDisposable.dispose();
    }

    /**
     * Builds the tabs before the filter views, then wires the swipe panel; the panel callback
     * refers to swipeViewHelper only when it fires, by which time the field is assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_issue_tabs, container, false);

        setupDefault(rootView, "Zgłoszenia");
        // The query is stored for tabs to read through getSearchQuery, and then the current tab is
        // reloaded with it.
        setupToolbarSearch(rootView, searchQuery1 -> {
            searchQuery = searchQuery1;
            reloadTabs();
        });
        btnFilter.setVisibility(View.VISIBLE);
        btnFilter.setOnClickListener(v -> toggleFilters());
        setupViewPager();
        setupFilterViews();
        // The callback runs when the panel visibility changes; reloading only once the panel is
        // closed batches all edits made while it was open into one request.
        swipeViewHelper = new SwipeViewHelper(viewFilterSwipe, filtersContent, filtersBackground, visible -> {
            if (hasFiltersChanged && !swipeViewHelper.isFiltersShown()) {
                reloadTabs();
            }
        });
        return rootView;
    }

    /**
     * Back presses go to the filter panel first; the helper's result tells the activity whether
     * the press was consumed.
     */
    @Override
    public boolean onBackPressedInterception() {
        return swipeViewHelper.onBackPressed();
    }

    /**
     * When the screen is shown again and pages exist, asks the visible tab to check its list for
     * changes.
     */
    @Override
    public void onSetupActivityLook(View rootView, Toolbar toolbar, FloatingMenuButton floatingMenuButton) {
        super.onSetupActivityLook(rootView, toolbar, floatingMenuButton);
        if (adapter != null && adapter.getCount() > 0) {
            checkListChanges();
        }
    }

    @Override
    public void onRestoreActivityLook(View rootView, Toolbar toolbar, FloatingMenuButton floatingMenuButton) {
        super.onRestoreActivityLook(rootView, toolbar, floatingMenuButton);
        this.floatingMenuButton.collapse();
    }

    //////// FILTERS

    private void toggleFilters() {
        swipeViewHelper.onVisibilityChanged(!swipeViewHelper.isFiltersShown());
    }

    /**
     * Default means every status chip is selected, all three priorities are on, no creator,
     * performer or category chip is checked, no missing part is checked and no MPK is chosen. For
     * example, unchecking one status chip makes this false and switches the toolbar to the filled
     * filter icon.
     */
    private boolean isFiltersDefault() {
        for (IssueStatus issueStatus : selectedStatusList)
            if (!issueStatus.isSelected())
                return false;

        if (!account.isIssue_filter_show_priority_low() ||
                !account.isIssue_filter_show_priority_normal() ||
                !account.isIssue_filter_show_priority_high()) {
            return false;
        }

        for (User user : selectedCreatorList)
            if (user.isSelected())
                return false;

        for (User user : selectedPerformerList)
            if (user.isSelected())
                return false;

        for (CategoryData categoryData : selectedCategoryList)
            if (categoryData.isSelected())
                return false;

        if (KeyPairBoolData.isAnyChecked(selectedMissingParts))
            return false;

        if (!selectedMpkList.isEmpty())
            return false;

        return true;
    }

    /**
     * Restores every filter to the state isFiltersDefault expects, persists the priorities, then
     * rebuilds all chips and refetches departments and the top MPK level. Marking the filters
     * changed makes closing the panel reload with the reset values.
     */
    @OnClick(R.id.btnReset)
    void onResetFilters() {
        for (IssueStatus issueStatus : selectedStatusList)
            issueStatus.setSelected(true);
        account.setIssue_filter_show_priority_low(true);
        account.setIssue_filter_show_priority_normal(true);
        account.setIssue_filter_show_priority_high(true);
        account.save();
        for (User user : selectedCreatorList)
            user.setSelected(false);
        for (User user : selectedPerformerList)
            user.setSelected(false);
        for (CategoryData categoryData : selectedCategoryList)
            categoryData.setSelected(false);
        for (KeyPairBoolData keyPairBoolData : selectedMissingParts)
            keyPairBoolData.setSelected(false);
        selectedMpkList.clear();

        setupFilterViews();
        refreshFilterViews();
        hasFiltersChanged = true;
    }

    /**
     * Outline icon when filters are at their defaults, filled icon when any filter narrows the
     * list.
     */
    final void refreshFilterViews() {
        boolean isDefault = isFiltersDefault();
        btnFilter.setImageResource(isDefault ? (R.drawable.ic_filter_outline_white_48dp) : (R.drawable.ic_filter_white_48dp));
    }

    /**
     * parseActivityResult returns null for results that did not come from the scanner, and those
     * go to the superclass. A cancelled scan has null contents and changes nothing; a successful
     * one shows the scanned text and looks up the MPK path it encodes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                String contents = scanResult.getContents();
                Toast.makeText(getContext(), "Zeskanowano: " + contents, Toast.LENGTH_LONG).show();
                requestMPKFromQRCode(contents);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //////// TABS

    private void setupViewPager() {
        // Offscreen limit 10 keeps all nine tab fragments alive while swiping. The order of
        // addFrag fixes tab positions, and onFragmentIsReady relies on UNASSIGNED being position
        // 0.
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setOffscreenPageLimit(10);
        adapter = new SectionsPagerAdapter(getChildFragmentManager());

        IssuesFragment fragmentUnassigned = IssuesFragment.newInstance(IssueType.UNASSIGNED);
        IssuesFragment fragmentAssigned = IssuesFragment.newInstance(IssueType.ASSIGNED);
        IssuesFragment fragmentDepartment = IssuesFragment.newInstance(IssueType.DEPARTMENT);
        IssuesFragment fragmentObserve = IssuesFragment.newInstance(IssueType.OBSERVE);
        IssuesFragment fragmentCreated = IssuesFragment.newInstance(IssueType.CREATED);
        IssuesFragment fragmentFromDepartment = IssuesFragment.newInstance(IssueType.FROM_DEPARTMENT);
        IssuesFragment fragmentFavorite = IssuesFragment.newInstance(IssueType.FAVORITE);
        IssuesFragment fragmentPartNeeded = IssuesFragment.newInstance(IssueType.PART_MISSING);
        IssuesFragment fragmentLead = IssuesFragment.newInstance(IssueType.LEAD);

        adapter.addFrag(fragmentUnassigned, IssueType.UNASSIGNED, this);
        adapter.addFrag(fragmentAssigned, IssueType.ASSIGNED, this);
        adapter.addFrag(fragmentDepartment, IssueType.DEPARTMENT, this);
        adapter.addFrag(fragmentObserve, IssueType.OBSERVE, this);
        adapter.addFrag(fragmentCreated, IssueType.CREATED, this);
        adapter.addFrag(fragmentFromDepartment, IssueType.FROM_DEPARTMENT, this);
        adapter.addFrag(fragmentFavorite, IssueType.FAVORITE, this);
        adapter.addFrag(fragmentPartNeeded, IssueType.PART_MISSING, this);
        adapter.addFrag(fragmentLead, IssueType.LEAD, this);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // setupWithViewPager creates one tab per page, so custom tab views can only be attached
        // afterwards; onReceiveTabCounters later fills their title and counter fields.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0 ; i < tabLayout.getTabCount() ; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null));
        }
        wasFirstLoad = false;
    }

    @Override
    public void onFragmentIsReady(IssueType issueType) {
        if (!wasFirstLoad) {
            // Has first fragment is ready after start, reload that tab
            if (issueType == IssueType.UNASSIGNED)
                reloadThisTab(0);
        }
    }

    @Override
    public void onReceiveTabCounters(IssuesCounters issuesCounters) {
        hasFiltersChanged = false;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tvTabTitle = customView.findViewById(R.id.titleTV);
                    TextView tvTabNumber = customView.findViewById(R.id.counterTV);
                    adapter.getTabView(i, issuesCounters, tvTabTitle, tvTabNumber);
                }
            }
        }
    }

    /**
     * Resets the adapter's fragment cache and reloads only the visible tab; other tabs reload when
     * they are selected through onPageChangeListener.
     */
    private void reloadTabs() {
        if (adapter == null)
            return;
        adapter.resetFragmentsCache();
        reloadThisTab(viewPager.getCurrentItem());
    }

    private void reloadThisTab(int position) {
        reloadThisTab(position, false);
    }

    /**
     * Positions at or past the page count are ignored; the cast holds because setupViewPager adds
     * only IssuesFragment pages.
     */
    private void reloadThisTab(int position, boolean silent) {
        if (adapter == null || position >= adapter.getCount())
            return;

        IssuesFragment fragment = (IssuesFragment) adapter.getItem(position);
        fragment.reload(silent);
    }

    /**
     * Callers check that the adapter exists and has pages before calling this.
     */
    private void checkListChanges() {
        IssuesFragment fragment = (IssuesFragment) adapter.getItem(viewPager.getCurrentItem());
        fragment.checkChanges();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the compact item type key triggers a reload; other preference changes are ignored.
        if (s.equals(SettingsManager.Key.ISSUE_ITEM_TYPE_COMPACT.name())) {
            reloadTabs();
        }
    }

    /**
     * Hiding the panel fires the swipe callback, which reloads only if some filter changed.
     */
    @OnClick(R.id.btnApply)
    void onApplyFilters() {
        swipeViewHelper.onVisibilityChanged(false);
    }

    /**
     * Empty until the first search, and returned to tabs unchanged.
     */
    private String searchQuery = "";

    @Override
    public String getSearchQuery() {
        return searchQuery;
    }

    //////// FILTERS

    private void setupFilterViews() {
        // Every filter update reads the account, so with no account the activity is finished
        // instead of building filter views.
        if (account == null && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
            return;
        }

        // refreshFilterViews runs last so the icon reflects the rebuilt state; department and MPK
        // views fill in later when their requests return.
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

    /*
        Status
     */

    private void updateStatusFilterViews() {
        // Rebuilds the list from the status string saved in the account and marks every entry
        // selected. For example, a saved string with two statuses gives two chips, both checked.
        selectedStatusList = IssueStatus.getIssueStatusList(account.getIssue_last_status_filter());

        layoutStatusList.removeAllViews();
        for (IssueStatus issueStatus : selectedStatusList) {
            issueStatus.setSelected(true);
            View issueStatusView = getLayoutInflater().inflate(R.layout.chip_filter_issue_status, layoutStatusList, false);
            CheckBox cbStatus = issueStatusView.findViewById(R.id.cbStatus);
            // The listener is attached after setChipLook, so nothing it does to the box reaches
            // the listener.
            issueStatus.setChipLook(cbStatus);
            cbStatus.setOnCheckedChangeListener(getOnCheckedChange_status(issueStatus));

            layoutStatusList.addView(issueStatusView);
        }
    }

    /**
     * A chip toggles only the entry's selected flag; list membership and the saved account string
     * stay the same.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_status(final IssueStatus issueStatus) {
        return (buttonView, isChecked) -> {
            issueStatus.setSelected(isChecked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    @OnClick(R.id.btnEditStatusList)
    public void onEditStatusList() {
        List<IssueStatus> statuses = new ArrayList<>();
        Collections.addAll(statuses, IssueStatus.values());

        Configuration<IssueStatus> configuration = new Configuration<IssueStatus>(statuses) {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                final IssueStatus data = getList().get(position);
                TextView tvName = holder.getView(R.id.tvStatus);
                data.setLook(tvName);

                CheckBox cbItemSelected = holder.getView(R.id.cbItemSelected);
                // The listener is cleared before setChecked so that binding a recycled row does
                // not fire the previous item's listener and change the list.
                cbItemSelected.setOnCheckedChangeListener(null);
                cbItemSelected.setChecked(isItemSelected(data));

                cbItemSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked)
                        selectedStatusList.add(data);
                    else
                        selectedStatusList.remove(data);
                    String filterData = IssueStatus.getByFiltersFromList(selectedStatusList);

                    account.setIssue_last_status_filter(filterData);
                    account.save();

                    hasFiltersChanged = true;
                });
            }

            @Override
            public List<IssueStatus> getSelectedItems() {
                return selectedStatusList;
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_status_selectable;
            }
        };
        statusListDialog = new ListDialog(getContext(), "Wybierz statusy", configuration);
        statusListDialog.showConfirmButton(v -> {
            // Apply text after choosing
            statusListDialog.dismiss();
            updateStatusFilterViews();
            refreshFilterViews();
        });
        statusListDialog.show();
    }

    @Override
    public String getStatusFilter() {
        return IssueStatus.getSelectedByFiltersFromList(selectedStatusList);
    }

    /*
        Priority
     */

    private void updatePriorityFilterViews() {
        cbPriorityLow.setOnCheckedChangeListener(null);
        cbPriorityMedium.setOnCheckedChangeListener(null);
        cbPriorityHigh.setOnCheckedChangeListener(null);

        cbPriorityLow.setChecked(account.isIssue_filter_show_priority_low());
        cbPriorityMedium.setChecked(account.isIssue_filter_show_priority_normal());
        cbPriorityHigh.setChecked(account.isIssue_filter_show_priority_high());

        // One shared listener writes all three flags from the boxes. For example, unchecking High
        // saves low=true, normal=true, high=false, and isFiltersDefault then returns false.
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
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

    /*
        Creator
     */

    private void updateCreatorFilterViews() {
        layoutCreatorList.removeAllViews();
        for (User user : selectedCreatorList) {
            user.setSelected(user.isSelected());
            View chipView = getLayoutInflater().inflate(R.layout.chip_filter_default, layoutCreatorList, false);
            CheckBox checkBox = chipView.findViewById(R.id.cbChip);
            checkBox.setChecked(user.isSelected());
            checkBox.setText(user.getFullName());
            checkBox.setOnCheckedChangeListener(getOnCheckedChange_creator(user));

            layoutCreatorList.addView(chipView);
        }
    }

    /**
     * Toggling a chip changes only the flag; the user stays in the list and keeps its chip.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_creator(final User user) {
        return (buttonView, isChecked) -> {
            user.setSelected(isChecked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    @OnClick(R.id.btnEditCreatorList)
    void onEditCreatorList() {
        // Display all available users
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    final List<User> userList = User.getList(response);

                    // Update to keep selection
                    List<User> copyOldSelectedUserList = new ArrayList<>(selectedCreatorList);
                    selectedCreatorList.clear();
                    for (User oldSelectedUser : copyOldSelectedUserList) {
                        for (User user : userList) {
                            if (oldSelectedUser.getRemoteId().equals(user.getRemoteId())) {
                                selectedCreatorList.add(user);
                            }
                        }
                    }

                    MultiUserConfiguration configuration = new MultiUserConfiguration(userList, selectedCreatorList) {};
                    creatorListDialog = new ListDialog(IssueTabsFragment.this.getContext(), "Wybierz zgłaszających", configuration);
                    creatorListDialog.showConfirmButton(v -> {
                        // Confirming replaces the list with the dialog's selection and rebuilds
                        // the creator chips.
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

    @Override
    public String getCreatorFilter() {
        List<User> selected = new ArrayList<>();
        for (User user : selectedCreatorList) if (user.isSelected()) selected.add(user);
        return KeyPairBoolData.getForRequest(User.getKeyPairBoolDataFromList(selected, true));
    }

    /*
        Department
     */

    private void updateDepartmentFilterViews() {
        // Zips the user's department and the filter departments so both are combined in one place
        // on a background thread, with the result delivered on the main thread. The main
        // department is appended last, which is why the subscriber treats the last element as the
        // user's own department.
        mDisposable.add(
                Observable.zip(
                        ApiRx.getInstance().department().getUserDepartment(),
                        ApiRx.getInstance().department().getDepartmentsForIssuesFilter(),
                        (userDepartmentStr, departmentsStr) -> {

                    List<DepartmentData> list = DepartmentData.getList(departmentsStr);

                    // Add main user department last to this list
                    try {
                        JSONObject userDepartment = new JSONObject(userDepartmentStr);
                        String data = userDepartment.getString("data");
                        Gson gson = new Gson();
                        DepartmentData mainDepartment = gson.fromJson(data, DepartmentData.class);
                        // The list is created here so the main department can still be appended
                        // when the departments response parsed to null.
                        if (list == null)
                            list = new ArrayList<>();
                        list.add(mainDepartment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return list;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(departmentDataList -> {
                    // An empty list shows a placeholder and disables the field; one department
                    // shows it without a picker.
                    if (!departmentDataList.isEmpty()) {
                        // Always last is main user department
                        DepartmentData mainUserDepartment = departmentDataList.get(departmentDataList.size() - 1);
                        tvDepartment.setText(mainUserDepartment.getTitle());
                        selectedDepartmentData = mainUserDepartment;

                        if (departmentDataList.size() > 1) {
                            // User has more than 1 department
                            tvDepartment.setOnClickListener(v -> {
                                SimpleItemConfiguration<DepartmentData> configuration = new SimpleItemConfiguration<DepartmentData>(departmentDataList) {
                                    @Override
                                    public void setTitle(DepartmentData item, TextView tvItemTitle) {
                                        tvItemTitle.setText(item.getTitle());
                                    }

                                    @Override
                                    public DepartmentData getSelectedItem() {
                                        // Always last is main user department
                                        return departmentDataList.get(departmentDataList.size() - 1);
                                    }

                                    @Override
                                    public boolean shouldShowItem(DepartmentData item, String lowercaseQuery) {
                                        return item.getTitle().toLowerCase().contains(lowercaseQuery);
                                    }

                                    // Stores the picked department, shows its title and marks the
                                    // filters changed so closing the panel reloads.
                                    @Override
                                    public void onItemClick(int position, DepartmentData item) {
                                        selectedDepartmentData = getList().get(position);
                                        departmentListDialog.dismiss();

                                        tvDepartment.setText(item.getTitle());
                                        hasFiltersChanged = true;
                                    }
                                };
                                departmentListDialog = new ListDialog(getContext(), "Wybierz dział", configuration);
                                departmentListDialog.show();
                            });
                            tvDepartment.setEnabled(true);

                        } else {
                            // User has only 1 department (main)
                            tvDepartment.setEnabled(false);
                        }
                    } else {
                        tvDepartment.setText("brak");
                        tvDepartment.setEnabled(false);
                    }
                    // A failed department request leaves the filter as it is instead of ending the app.
                }, Throwable::printStackTrace));
    }

    /**
     * Sends the department as "0=" plus its remote id, so remote id 12 gives "0=12"; before
     * departments load it sends an empty string.
     */
    @Override
    public String getDepartmentFilter() {
        return selectedDepartmentData != null ? ("0=" + selectedDepartmentData.getRemoteId()) : "";
    }

    /*
        Performer
     */

    private void updatePerformerFilterViews() {
        layoutPerformerList.removeAllViews();
        for (User user : selectedPerformerList) {
            user.setSelected(user.isSelected());
            View chipView = getLayoutInflater().inflate(R.layout.chip_filter_default, layoutPerformerList, false);
            CheckBox checkBox = chipView.findViewById(R.id.cbChip);
            checkBox.setChecked(user.isSelected());
            checkBox.setText(user.getFullName());
            checkBox.setOnCheckedChangeListener(getOnCheckedChange_performer(user));

            layoutPerformerList.addView(chipView);
        }
    }

    /**
     * Toggling a chip changes only the flag, not list membership.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_performer(final User user) {
        return (buttonView, isChecked) -> {
            user.setSelected(isChecked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    @OnClick(R.id.btnEditPerformerList)
    void onEditPerformerList() {
        // Display all available users
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    final List<User> userList = User.getList(response);

                    // Update to keep selection
                    List<User> copyOldSelectedUserList = new ArrayList<>(selectedPerformerList);
                    selectedPerformerList.clear();
                    for (User oldSelectedUser : copyOldSelectedUserList) {
                        for (User user : userList) {
                            if (oldSelectedUser.getRemoteId().equals(user.getRemoteId())) {
                                selectedPerformerList.add(user);
                            }
                        }
                    }

                    MultiUserConfiguration configuration = new MultiUserConfiguration(userList, selectedPerformerList) {};
                    performerListDialog = new ListDialog(IssueTabsFragment.this.getContext(), "Wybierz wykonawców", configuration);
                    performerListDialog.showConfirmButton(v -> {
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

    @Override
    public String getPerformerFilter() {
        List<User> selected = new ArrayList<>();
        for (User user : selectedPerformerList) if (user.isSelected()) selected.add(user);
        return KeyPairBoolData.getForRequest(User.getKeyPairBoolDataFromList(selected, true));
    }

    /*
        Category
     */

    private void updateCategoryFilterViews() {
        // Chip checked state comes from each category's flag and is set before the listener is
        // attached.
        layoutCategoryList.removeAllViews();
        for (CategoryData categoryData : selectedCategoryList) {
            categoryData.setSelected(categoryData.isSelected());
            View chipView = getLayoutInflater().inflate(R.layout.chip_filter_default, layoutCategoryList, false);
            CheckBox checkBox = chipView.findViewById(R.id.cbChip);
            checkBox.setChecked(categoryData.isSelected());
            checkBox.setText(categoryData.getTitle());
            checkBox.setOnCheckedChangeListener(getOnCheckedChange_category(categoryData));

            layoutCategoryList.addView(chipView);
        }
    }

    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_category(final CategoryData categoryData) {
        return (buttonView, isChecked) -> {
            categoryData.setSelected(isChecked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    @OnClick(R.id.btnEditCategoryList)
    void onEditCategoryList() {
        Api.getInstance().user().getAllIssueCategories().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP && success) {
                    Gson gson = new Gson();
                    // A TypeToken is needed so Gson parses the "data" array into a typed list
                    // despite generic type erasure.
                    Type type = new TypeToken<List<CategoryData>>(){}.getType();
                    final List<CategoryData> list = gson.fromJson(response.getJSONArray("data").toString(), type);

                    // Update to keep selection
                    List<CategoryData> copyOldCategoryList = new ArrayList<>(selectedCategoryList);
                    selectedCategoryList.clear();
                    for (CategoryData oldCategoryData : copyOldCategoryList) {
                        for (CategoryData categoryData : list) {
                            if (oldCategoryData.getRemoteId().equals(categoryData.getRemoteId())) {
                                selectedCategoryList.add(categoryData);
                                break;
                            }
                        }
                    }

                    Configuration<CategoryData> configuration = new Configuration<CategoryData>(list) {
                        @Override
                        public void setHolder(int position, AutoViewHolder holder) {
                            final CategoryData item = getList().get(position);
                            TextView tvItemTitle = holder.getView(R.id.tvItemTitle);
                            tvItemTitle.setText(item.getTitle());

                            CheckBox cbItemSelected = holder.getView(R.id.cbItemSelected);
                            cbItemSelected.setOnCheckedChangeListener(null);
                            cbItemSelected.setChecked(isItemSelected(item));

                            cbItemSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if (isChecked)
                                    selectedCategoryList.add(item);
                                else
                                    selectedCategoryList.remove(item);
                                hasFiltersChanged = true;
                            });
                        }

                        @Override
                        public List<CategoryData> getSelectedItems() {
                            return selectedCategoryList;
                        }

                        @Override
                        public int getItemLayoutId() {
                            return R.layout.item_simple_selectable;
                        }
                    };
                    categoryListDialog = new ListDialog(IssueTabsFragment.this.getContext(), "Wybierz kategorie", configuration);
                    categoryListDialog.showConfirmButton(v -> {
                        categoryListDialog.dismiss();
                        updateCategoryFilterViews();
                        refreshFilterViews();
                    });
                    categoryListDialog.show();
                }
            }
        });
    }

    @Override
    public String getCategoryFilter() {
        ArrayList<Integer> categoryIds = new ArrayList<>();
        for (CategoryData categoryData : selectedCategoryList) if (categoryData.isSelected()) categoryIds.add(categoryData.getRemoteId());
        return Helper.getParsedIds(categoryIds);
    }

    /*
        Oczekiwane
     */

    private void updateMissingPartsFilterViews() {
        // Every rebuild clears all flags and unchecks every chip, so missing parts return to none
        // selected whenever the filters are set up.
        layoutMissingPartsList.removeAllViews();
        for (KeyPairBoolData part : selectedMissingParts) {
            part.setSelected(false);
            View chipView = getLayoutInflater().inflate(R.layout.chip_filter_default, layoutMissingPartsList, false);
            CheckBox checkBox = chipView.findViewById(R.id.cbChip);
            checkBox.setChecked(false);
            checkBox.setText(part.getName());
            checkBox.setOnCheckedChangeListener(getOnCheckedChange_missingParts(part));

            layoutMissingPartsList.addView(chipView);
        }
    }

    /**
     * Toggling a chip sets the part's flag, which isFiltersDefault and the request both read.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChange_missingParts(final KeyPairBoolData part) {
        return (buttonView, isChecked) -> {
            part.setSelected(isChecked);
            refreshFilterViews();
            hasFiltersChanged = true;
        };
    }

    @Override
    public String getMissingPartsFilter() {
        return KeyPairBoolData.getForRequest(selectedMissingParts);
    }

    /*
        MPK
     */

    @OnClick(R.id.btnScanMPK)
    void onScanMpk() {
        // Starting the scan from this fragment routes the result to its onActivityResult; any
        // barcode format is accepted, orientation is unlocked and no barcode image is kept.
        IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(this);
        intentIntegrator.setBarcodeImageEnabled(false);
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        intentIntegrator.initiateScan();
    }

    /**
     * Loads the top MPK level (null parent); it does not clear an existing selectedMpkList.
     */
    private void updateMpkFilterViews() {
        getChildsOfMPK(null);
    }

    /**
     * Fetches the children of the given MPK (the top level when null) and rewires the add button
     * to a picker over them. The button is hidden when there are no children, which ends the path;
     * a null list leaves the previous listener and visibility in place.
     */
    final void getChildsOfMPK(@Nullable final Mpk parent) {
        Api.getInstance().issue().getMPK(parent).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
                    final List<Mpk> list = Mpk.getListFromStandardUrl(response);
                    if (list != null) {
                        btnAddMpk.setOnClickListener(v -> {
                            mpkListDialog = new ListDialog(IssueTabsFragment.this.getContext(), "Wybierz MPK", new SimpleItemConfiguration<Mpk>(list) {
                                @Override
                                public void setTitle(Mpk item, TextView tvItemTitle) {
                                    tvItemTitle.setText(item.getTitle());
                                }

                                @Override
                                public boolean shouldShowItem(Mpk item, String lowercaseQuery) {
                                    // Search matches the lowercase query against title, barcode or
                                    // IP.
                                    return item.getTitle().toLowerCase().contains(lowercaseQuery) ||
                                            item.getBarcode().toLowerCase().contains(lowercaseQuery) ||
                                            item.getIp().toLowerCase().contains(lowercaseQuery);
                                }

                                @Override
                                public void onItemClick(int position, Mpk item) {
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

    /**
     * The scanner response replaces the whole path, with null treated as empty. The add button is
     * hidden until a later getChildsOfMPK call shows it again, for example after a chip is
     * deleted.
     */
    private void requestMPKFromQRCode(String barcodeData) {
        Api.getInstance().issue().getMPKFromQRCode(barcodeData).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP) {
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

    /**
     * Rebuilds chips in list order so chip index i matches list index i, as the delete buttons
     * require.
     */
    final void updateMpkViews() {
        layoutMpk.removeAllViews();
        if (selectedMpkList != null) {
            for (int i = 0; i < selectedMpkList.size(); i++) {
                Mpk mpk = selectedMpkList.get(i);
                addMpkView(mpk);
            }
        }
    }

    /**
     * The chip is labelled with id and title. lastIndex, taken right after addView, is this chip's
     * position in both the layout and selectedMpkList.
     */
    private void addMpkView(Mpk mpk) {
        if (getContext() == null)
            return;
        View mpkView = LayoutInflater.from(getContext()).inflate(R.layout.chip_filter_mpk, layoutMpk, false);

        TextView tvName = mpkView.findViewById(R.id.tvName);
        tvName.setText(mpk.getId() + ". " + mpk.getTitle());

        layoutMpk.addView(mpkView);
        View btnDelete = mpkView.findViewById(R.id.btnDelete);
        final int lastIndex = layoutMpk.getChildCount() - 1;
        // Removing a chip also removes every deeper MPK level after it
        btnDelete.setOnClickListener(v -> {
            // Trims both the list and the layout from this chip to the end. For path A>B>C,
            // deleting B (index 1) removes index 1 twice and leaves [A]; children of A are then
            // reloaded, or the top level when the path is empty.
            while (lastIndex < layoutMpk.getChildCount()) {
                selectedMpkList.remove(lastIndex);
                layoutMpk.removeViewAt(lastIndex);
            }
            layoutMpk.requestLayout();

            Mpk lastMpk = selectedMpkList.isEmpty() ? null : selectedMpkList.get(selectedMpkList.size() - 1);
            getChildsOfMPK(lastMpk);

            refreshFilterViews();
            hasFiltersChanged = true;
        });
    }

    @Override
    public Mpk getMpkFilter() {
        return !selectedMpkList.isEmpty() ? selectedMpkList.get(selectedMpkList.size() - 1) : null;
    }

    @Override
    public boolean isMpkDeepFilterEnabled() {
        return cbMpkDeep.isChecked();
    }

}
