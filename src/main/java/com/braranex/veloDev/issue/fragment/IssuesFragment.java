/*
 * Shows one type of issue as a paged, filterable list. The host passes a Listener through
 * setCallback that supplies every filter and the search query and receives tab counters.
 * onViewCreated builds the adapter and then tells the host the fragment is ready.
 * reloadViewWithFilters requests pages of PAGING_LIMIT issues, newest first. Each successful
 * response replaces or extends the adapter, sets totalCount and counters, and re-registers
 * scrollListener, which asks for the next page near the end of the list. checkChanges fetches a
 * single issue to decide whether a full reload is needed.
 */
package com.braranex.veloDev.issue.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueItem;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.models.IssueType;
import com.braranex.veloDev.issue.models.IssuesCounters;
import com.braranex.veloDev.settings.SettingsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class IssuesFragment extends BaseFragment {

    /**
     * Implemented by the host. Every getter is read again on each request, so a changed filter
     * only takes effect on the next request. onFragmentIsReady is called from onViewCreated, after
     * the adapter is set up.
     */
    public interface Listener {
        void onReceiveTabCounters(IssuesCounters counters);

        void onFragmentIsReady(IssueType issueType);

        String getCategoryFilter();

        String getMissingPartsFilter();

        Mpk getMpkFilter();

        String getPerformerFilter();

        String getDepartmentFilter();

        String getCreatorFilter();

        String getStatusFilter();

        String getSearchQuery();

        boolean isMpkDeepFilterEnabled();
    }

    private static final String TAG = "IssuesFragment";
    /**
     * Null until setCallback is called; requests still work without it, using empty filters and
     * the account's last status filter.
     */
    private Listener callback;

    public void setCallback(Listener callback){
        this.callback = callback;
    }


    private RecyclerView recyclerView;
    private AutoAdapter notesAdapter;

    /**
     * Page size for list requests; the offset sent is page times this value.
     */
    public static final int PAGING_LIMIT = 25;

    private static final String ISSUE_TYPE = "IssueType";

    /**
     * Read from the arguments in onCreate and used by getIssuesRequestCall without a null check,
     * so the fragment must be created through newInstance.
     */
    private IssueType sIssueType;

    private LinearLayoutManager layoutManager;
    /**
     * Zero-based index of the last page requested; set back by one when a next-page request fails.
     */
    private int page = 0;
    /**
     * False until a response has been loaded into the adapter; while false, reload() does a full
     * load and checkChanges does nothing.
     */
    private boolean loadedOnce = false;
    private LoadingAnimation loadingAnimation;
    private LoadingAnimation loadingAnimationSyncIcon;
    private SettingsManager manager;
    /**
     * Number of issues the server reports for the current filters; the scroll listener stops
     * paging once the adapter holds this many.
     */
    private int totalCount = 0;

    public static IssuesFragment newInstance(IssueType issueType) {
        IssuesFragment fragment = new IssuesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ISSUE_TYPE, issueType);
        fragment.setArguments(args);
        return fragment;
    }

    public IssuesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.manager = new SettingsManager(getContext());
        if (getArguments() != null) {
            sIssueType = (IssueType) getArguments().getSerializable(ISSUE_TYPE);
            Log.e(TAG, "onCreate: " + sIssueType);
        }
        // Created once and kept, so setupRecyclerView can remove this same instance before
        // deciding whether to add it again.
        dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
    }

    private SwipeRefreshLayout swipeRefreshLayout_issues;
    private FloatingActionButton fabGoUp;
    private DividerItemDecoration dividerItemDecoration;
    private View viewEmptyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_issues_main, container, false);

        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);

        loadingAnimationSyncIcon = LoadingAnimation.fromView(getContext(), view.findViewById(R.id.syncIcon));

        swipeRefreshLayout_issues = view.findViewById(R.id.swipeRefreshLayout_issues);
        // Pull-to-refresh always restarts from page 0.
        swipeRefreshLayout_issues.setOnRefreshListener(() -> reloadViewWithFilters(true));
        fabGoUp = view.findViewById(R.id.goUpFAB);
        fabGoUp.setOnClickListener(_view -> {
            fabGoUp.hide();
            recyclerView.scrollToPosition(0);
        });
        viewEmptyList = view.findViewById(R.id.viewEmptyList);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        if (callback != null) {
            callback.onFragmentIsReady(sIssueType);
        }

    }

    private void setupRecyclerView() {
        // Needs the inflated view, so a call before onCreateView or after the view is gone does
        // nothing.
        if (getContext() != null && getView() != null) {
            // A new adapter is built on every call, so issues already shown are dropped until the
            // next load.
            notesAdapter = new AutoAdapter<IssueItem>(new Configuration<IssueItem>() {
                @Override
                public int getItemLayoutId() {
                    // The compact setting chooses between the two item layouts.
                    return manager.getIssueItemTypeCompact()? R.layout.item_issue_compact : R.layout.item_issue_new;
                }

                @Override
                public void setHolder(int position, AutoViewHolder holder) {
                    IssueItem issue = (IssueItem) getList().get(position);
                    TextView tvIssueNumber = (TextView) holder.getView(R.id.tvIssueNumber);
                    // When the item layout has a separate number view, number and title go to
                    // their own views; otherwise the number is put in front of the title, e.g. id
                    // 42 with title Leak gives "#42 Leak".
                    if(tvIssueNumber!=null){
                        tvIssueNumber.setText("#" + issue.getId());
                        ((TextView) holder.getView(R.id.tvIssueTitle)).setText(issue.getTitle());
                    }else{
                        ((TextView) holder.getView(R.id.tvIssueTitle)).setText("#" + issue.getId() + " " + issue.getTitle());
                    }
                    Priority.fromId(issue.getPriority()).setIcon((ImageView) holder.getView(R.id.ivPriority));
                    Avatar.load(((ImageView) holder.getView(R.id.ivAvatar)), (TextView) holder.getView(R.id.tvPerson), issue.getCreatorName());
                    TextView tvMPK = (TextView) holder.getView(R.id.tvMPK);

                    // The MPK line is hidden when the value is missing or equals "brak" in any
                    // letter case.
                    if (issue.getMpk() != null && !issue.getMpk().toLowerCase().equals("brak")) {
                        tvMPK.setText("MPK: " + issue.getMpk());
                        tvMPK.setVisibility(View.VISIBLE);
                    } else {
                        tvMPK.setVisibility(View.GONE);
                    }
                    ((TextView) holder.getView(R.id.tvDateCreated)).setText(issue.getDate_created());
                    IssueStatus.fromId(issue.getStatus()).setLook((TextView) holder.getView(R.id.tvStatus));
                }

                @Override
                public void onItemClick(int position, IssueItem issue) {
                    // The id is held as a string in IssueItem and is parsed to an int for
                    // Issue.openActivity.
                    Issue.openActivity(IssuesFragment.this.getContext(), Integer.parseInt(issue.getId()));
                }
            });

            recyclerView = getView().findViewById(R.id.recyclerView);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Removing first keeps the divider from being added twice when this method runs again,
            // for example from forceNextReloadToMakeRequest.
            recyclerView.removeItemDecoration(dividerItemDecoration);

            // The divider is drawn for the compact layout, and on devices older than Lollipop for
            // either layout.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || manager.getIssueItemTypeCompact()) {
                recyclerView.addItemDecoration(dividerItemDecoration);
            }

            recyclerView.setAdapter(notesAdapter);
        }
    }

    /**
     * Clears loadedOnce and rebuilds the adapter, so the next reload() shows the loading animation
     * and fetches page 0 instead of only checking for changes.
     */
    public void forceNextReloadToMakeRequest() {
        loadedOnce = false;
        setupRecyclerView();
    }

    private IssueItem getIssueItem(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, IssueItem.class);
    }

    public void reload() {
        // loadingAnimation is set in onCreateView, so calls made before the view exists are
        // ignored.
        if(loadingAnimation==null)return;
        if (!loadedOnce) {
            loadingAnimation.show(true);
            reloadViewWithFilters(true);
        } else {
            checkChanges();
        }
    }

    /**
     * true forces a fresh page-0 request; false leaves the choice between a full load and a change
     * check to reload().
     */
    public void reload(boolean reload) {
        if (reload) {
            reloadViewWithFilters(true);
        } else {
            reload();
        }
    }

    /**
     * Requests only the newest issue (offset 0, limit 1) under the current filters and reloads the
     * whole list when its id differs from the first item shown; a change that leaves the first id
     * the same does not trigger a reload.
     */
    public void checkChanges() {
        AccountClass account = AccountClass.getCurrentAccount();
        if (getActivity() != null) {
            if (account == null) return;
            if (!loadedOnce) {
                Log.d(TAG, "checkChanges: no need to make check cause list was never downloaded!");
                return;
            }
            if(notesAdapter.getItemCount()==0){
                Log.d(TAG, "checkChanges: no need to make check cause list is empty!");
                return;
            }
            Log.d(TAG, "checkChanges() called");
            getIssuesRequestCall(account, 0, 1).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    if (isSuccessHTTP) {
                        // Rows arrive as JSON objects in "data", each decoded into an IssueItem by
                        // Gson.
                        JSONArray jsonArray = (JSONArray) response.get("data");
                        if (jsonArray.length() > 0) {
                            IssueItem newIssue = getIssueItem(jsonArray.getString(0));
                            // Checked again because the adapter can be replaced by
                            // setupRecyclerView while the request is in flight.
                            if (notesAdapter.getItemCount() > 0) {
                                IssueItem oldIssue = (IssueItem) notesAdapter.get(0);
                                if (!newIssue.getId().equals(oldIssue.getId())) {
                                    reloadViewWithFilters(true);
                                    Log.d(TAG, "checkChanges: There are some changes - reloading issue list");
                                } else {
                                    Log.d(TAG, "checkChanges: No need to reload issue list");
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * clean true loads page 0 and replaces the list; false loads the next page and appends it.
     */
    private void reloadViewWithFilters(boolean clean) {

        AccountClass account = AccountClass.getCurrentAccount();

        if (getActivity() != null) {
            if (account == null) return;

            if (clean) {
                page = 0;
            } else {
                page++;
            }

            // For example, the third page (page 2) starts at offset 2 * 25 = 50.
            int ap = page * PAGING_LIMIT;

            getIssuesRequestCall(account, ap, PAGING_LIMIT).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    if (isSuccessHTTP) {
                        reload(response);
                        // Only a fresh load jumps back to the top; an appended page keeps the
                        // scroll position.
                        if (clean) {
                            recyclerView.scrollToPosition(0);
                        }
                    } else if (!clean) {
                        // Undoes the page increment so the same page is requested again, and
                        // restores the scroll listener that removed itself when paging began;
                        // removing before adding keeps it from being registered twice.
                        page--;
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    }
                    // All three indicators are cleared whatever the outcome, since any of them may
                    // have been started for this request.
                    swipeRefreshLayout_issues.setRefreshing(false);
                    loadingAnimationSyncIcon.show(false);
                    loadingAnimation.show(false);
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    // Same rollback as for an unsuccessful HTTP response.
                    if (!clean) {
                        page--;
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                    }
                    swipeRefreshLayout_issues.setRefreshing(false);
                    loadingAnimationSyncIcon.show(false);
                    loadingAnimation.show(false);
                }
            });

        }
    }

    /**
     * The PAGING_LIMIT parameter shadows the constant, so checkChanges can ask for a single row.
     * Results are sorted by id, descending.
     */
    private Call<String> getIssuesRequestCall(AccountClass account, int ap, int PAGING_LIMIT) {
        String searchQuery = callback!=null? callback.getSearchQuery():"";
        String creatorFilter = callback!=null? callback.getCreatorFilter():"";
        String departmentFilter = callback!=null? callback.getDepartmentFilter():"";
        // This variable carries the performer filter, passed in the slot after the department
        // filter.
        String priorityFilter = callback!=null? callback.getPerformerFilter():"";
        String categoryFilter = callback!=null? callback.getCategoryFilter():"";
        String missingPartsFilter = callback!=null? callback.getMissingPartsFilter():"";

        // MPK id and ip stay null when no MPK filter is set.
        boolean isFilterMpkEnabled = callback!=null && callback.isMpkDeepFilterEnabled();
        Integer id = null;
        String ip = null;
        Mpk mpk = callback!=null? callback.getMpkFilter():null;
        if(mpk!=null){
            id = mpk.getId();
            ip = mpk.getIp();
        }
        // Without a callback the status filter falls back to the one saved on the account; the
        // priority filter always comes from the account.
        String statusFilterStr = callback!=null? callback.getStatusFilter(): account.getIssue_last_status_filter();
        String priorityFilterStr = account.getPriorityParsedFilter();
        return Api.getInstance().issue().get(true, PAGING_LIMIT, ap, "id", "desc", searchQuery, sIssueType.getType(), statusFilterStr, priorityFilterStr, creatorFilter, departmentFilter, priorityFilter, categoryFilter, missingPartsFilter, isFilterMpkEnabled, id, ip);
    }

    /**
     * Re-registering the scroll listener here turns paging back on after the listener removed
     * itself. loadedOnce is set only if parsing the list and counters did not throw.
     */
    private void reload(JSONObject result) throws JSONException {
        loadIssuesToListView(result);
        updateCounters(result);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        loadedOnce = true;
    }

    private void loadIssuesToListView(JSONObject result) throws JSONException {
        // Page 0 replaces the list; later pages append to it.
        if (page == 0) notesAdapter.clear();
        JSONArray jsonArray = (JSONArray) result.get("data");
        if (jsonArray.length() > 0) {
            totalCount += jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++) {
                IssueItem newIssue = getIssueItem(jsonArray.getString(i));
                notesAdapter.add(newIssue);
            }
        }
        // The empty view shows only when nothing is loaded across all pages.
        viewEmptyList.setVisibility(notesAdapter.getItemCount()>0? View.GONE:View.VISIBLE);
        // totalCount ends up as the server's recordsFiltered, the total number of matching issues,
        // not the size of this page.
        totalCount = result.getInt("recordsFiltered");
        notesAdapter.notifyDataSetChanged();
    }


    private void updateCounters(JSONObject result) throws JSONException {

        // Counters are optional in the response; if the key is missing or null, the tabs are not
        // updated.
        if (result.has("counters") && !result.isNull("counters")) {
            Gson gson = new Gson();
            IssuesCounters counters = gson.fromJson(result.getString("counters"), IssuesCounters.class);
            if (counters != null && callback != null)
                callback.onReceiveTabCounters(counters);
        }
    }


    /**
     * Runs on scroll state changes, not on every scrolled pixel.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // The go-up button appears once the first visible row is at index 10 or later.
            if (firstVisibleItemPosition < 10) {
                fabGoUp.hide();
            } else {
                fabGoUp.show();
            }

            // Pages only when the view is laid out, a row after the first is visible, and the
            // adapter holds a different number of items than totalCount.
            if (recyclerView.getBottom() != 0 && lastVisibleItemPosition > 0 && recyclerView.getAdapter().getItemCount() != totalCount) {
                // Triggers within the last 10 rows. With 25 items loaded, diff is 15, so a last
                // visible position of 16 or more requests the next page.
                int diff = recyclerView.getAdapter().getItemCount() - 10;
                if (lastVisibleItemPosition > diff) {
                    // Removed so further scroll events cannot request the same page again.
                    // reload(JSONObject) re-adds it after a successful load, the request callback
                    // after a failed one.
                    IssuesFragment.this.recyclerView.removeOnScrollListener(scrollListener);
                    // If there is no activity, the listener stays removed until a later successful
                    // reload adds it back.
                    if (getActivity() != null) {
                        loadingAnimationSyncIcon.show(true);
                        IssuesFragment.this.reloadViewWithFilters(false);
                    }
                }
            }
        }
    };
}
