/*
 * Fragment tab that fetches open issues from the issue API page by page into an AutoAdapter-backed
 * RecyclerView. reload(resetPage, loadingAnimation) moves the page counter and requests PAGE_LIMIT
 * items at offset page * PAGE_LIMIT. In the callback it replaces the list for page 0 and appends
 * otherwise. The page field and the scroll listener are shared by reload, the listener and the
 * callbacks: the listener triggers next-page loads and is detached while a request runs. A
 * floating button jumps back to the top.
 */
package com.braranex.veloDev.mechanic.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.issue.models.IssueItem;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.models.IssueType;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of the issues of one type (the account's department for DEPARTMENT, all without a type), most recently updated first, ten per
 * request. More pages load near the end of the list.
 */
public class IssueListTab extends BaseFragment {

    /**
     * The next page loads once the last visible position exceeds item count minus THRESHOLD: with
     * 10 items, last visible position 8 or 9 triggers it, 7 does not.
     */
    private static final int THRESHOLD = 3;
    /**
     * Items per request, and also the step of the offset, so page 2 starts at item 20.
     */
    private static final int PAGE_LIMIT = 10;

    @BindView(R.id.rvIssues)
    RecyclerView rvIssues;
    @BindView(R.id.goUpFAB)
    FloatingActionButton fabGoUp;


    /**
     * Kept as a field because the scroll listener reads visible positions from it.
     */
    private LinearLayoutManager linearLayoutManager;
    private AutoAdapter<IssueItem> issuesAdapter;

    private LoadingAnimation loadingAnimation;
    /**
     * Zero-based index of the last page requested, multiplied by PAGE_LIMIT for the offset sent to
     * the API.
     */
    private int page = 0;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Runs on scroll state changes (drag start, settling, idle) rather than on every scrolled
        // pixel, so each gesture checks only a few times.
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            int totalItemCount = linearLayoutManager.getItemCount();
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // The up button shows only once the first visible row is at position 10 or beyond,
            // that is past the first page.
            if (firstVisibleItemPosition < 10) fabGoUp.hide();
            else fabGoUp.show();
            if ((lastVisibleItem > totalItemCount - THRESHOLD)) reload(false, false);
        }
    };

    public static IssueListTab newInstance(IssueType issueType) {
        IssueListTab tab = new IssueListTab();
        Bundle args = new Bundle();
        // Which issues the tab lists: DEPARTMENT for "Z obszaru", null (any type, any department) for "Wszystkie".
        args.putSerializable("issueType", issueType);
        tab.setArguments(args);
        return tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mechanic_tab_issue_list, container, false);

        // Must run before anything below touches rvIssues or fabGoUp, which stay null until bound.
        bindButterKnife(view);

        linearLayoutManager = new LinearLayoutManager(getContext());
        rvIssues.setLayoutManager(linearLayoutManager);
        issuesAdapter = new AutoAdapter<>(new MechanicIssueListConfiguration(getContext(), false, true, MechanicIssueListConfiguration.BottomButtonType.ASSIGN_TO_ME));

        rvIssues.setAdapter(issuesAdapter);
        fabGoUp.setOnClickListener(v -> {
            fabGoUp.hide();
            rvIssues.scrollToPosition(0);
        });

        // Created before the first reload(), which shows it.
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);

        reload();

        return view;
    }

    @Override
    public void reload() {
        // Full refresh: back to page 0, with the loading animation.
        reload(true, true);
    }

    /**
     * The loadingAnimation parameter shadows the field of the same name, so inside this method the
     * field is reached through this. or IssueListTab.this.
     */
    public void reload(boolean resetPage, boolean loadingAnimation) {
        AccountClass account = AccountClass.getCurrentAccount();
        // Returns before touching the listener or the page counter, so a skipped call changes no
        // state.
        if (!isActivityAvailable() || account == null) return;

        // Detached during the request so scrolling cannot start a second load. It is reattached
        // after a non-empty page or a failed next page, so only an empty page stops paging until
        // the next reload.
        rvIssues.removeOnScrollListener(onScrollListener);
        if (loadingAnimation) this.loadingAnimation.show(true);
        String status = KeyPairBoolData.getForRequest(
                Arrays.asList(
                        IssueStatus.getKey(IssueStatus.NEW, true),
                        IssueStatus.getKey(IssueStatus.WAITING, true),
                        IssueStatus.getKey(IssueStatus.IN_PROGRESS, true),
                        IssueStatus.getKey(IssueStatus.WAITING_FOR_CONFIRMED, true),
                        IssueStatus.getKey(IssueStatus.NOT_CONFIRMED, true)
                )
        );
        // Without arguments, or with a null type, the tab lists issues of every type and
        // department.
        IssueType issueType = getArguments() == null ? null : (IssueType) getArguments().getSerializable("issueType");
        // Any non-null type also restricts results to the account's department; with department 7
        // the filter is "0=7".
        String unitFilter = issueType == null ? null : "0=" + account.getDepartmentId();

        // The counter moves before the request; the failure paths move it back, so the same page
        // is requested again on the next scroll.
        if (resetPage) {
            page = 0;
        } else {
            page++;
        }
        Api.getInstance().issue().get(
                true,
                PAGE_LIMIT,
                page * PAGE_LIMIT,
                "last_updated",
                "desc",
                "",
                issueType == null ? null : issueType.getType(),
                status,
                null,
                null,
                unitFilter,
                null,
                null,
                null,
                null,
                null,
                null
        ).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onFailure() {
                super.onFailure();
                IssueListTab.this.loadingAnimation.show(false);
                // Only a next-page load is rolled back and its listener reattached; a failed full
                // reload leaves the page at 0.
                if (!resetPage) {
                    page--;
                    rvIssues.addOnScrollListener(onScrollListener);
                }
            }

            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                IssueListTab.this.loadingAnimation.show(false);
                // Both isSuccessHTTP and success must be true, or the list is left unchanged.
                if (!isSuccessHTTP || !success) {
                    if (!resetPage) {
                        page--;
                        rvIssues.addOnScrollListener(onScrollListener);
                    }
                    return;
                }
                // Each element is read back as JSON text and mapped by Gson to an IssueItem.
                JSONArray issuesArray = (JSONArray) response.get("data");
                // An empty page leaves the list unchanged and the page at its incremented value
                // until a full reload resets it.
                if (issuesArray.length() <= 0) return;
                List<IssueItem> issues = new ArrayList<>();
                for (int i = 0; i < issuesArray.length(); i++) {
                    issues.add(new Gson().fromJson(issuesArray.getString(i), IssueItem.class));
                }

                // Tests the field rather than resetPage: page 0 replaces the adapter's contents,
                // and any later page appends.
                if (page == 0) {
                    issuesAdapter.set(issues);
                } else {
                    issuesAdapter.add(issues);
                }
                // Redraws the whole list after either change.
                issuesAdapter.notifyDataSetChanged();
                if (!issues.isEmpty()) rvIssues.addOnScrollListener(onScrollListener);

            }
        });
    }
}
