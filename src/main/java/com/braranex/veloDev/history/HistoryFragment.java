/*
 * Shows a paged, pull-to-refresh list of history entries fetched through Api: for one issue, for
 * one task, or a general feed, chosen by the RequestSettings argument. The go-up button's click
 * handler resets paging and calls reloadList. reloadList picks an endpoint and enqueues the shared
 * requestsCallback, which fills the histories list the adapter also holds and then notifies the
 * adapter. Scrolling near the end calls loadMore, which pages by the last loaded entry's id, and
 * only while the server's remained count is positive.
 */
package com.braranex.veloDev.history;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.services.logs.GS_NotificationService;
import com.braranex.veloDev.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {

    /**
     * Selects the endpoint in reloadList; ONLY_ISSUES and ONLY_TASKS have no case there, so they
     * send no request and only stop the spinner.
     */
    public enum RequestSettings {
        ISSUE, TASK, ONLY_ISSUES, ONLY_TASKS, DEFAULT_TASKS_AND_ISSUES
    }

    private static final String REQUEST_SETTINGS = "requestSettings";

    private View fabGoUp;
    private EmptyRecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private HistoryRecyclerViewAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.OnScrollListener onScrollListener;

    private static final String ARG_ID = "id";

    private static final String TAG = "HistoryFragment";

    private RequestSettings requestSettings = RequestSettings.DEFAULT_TASKS_AND_ISSUES;

    private List<History> histories = new ArrayList<>();

    /**
     * Paging cursor sent with every request; 0 marks a first-page request, which makes the
     * callback clear the list before adding.
     */
    private int lowestHistoryId = 0;

    /**
     * With 40 items and last visible position 25, 40 <= 25 + 15 holds, so the next page is
     * requested.
     */
    private int visibleThreshold = 15;

    /**
     * Object id for ISSUE and TASK requests; it stays 1 only when no arguments were set, because
     * the one-argument newInstance leaves ARG_ID out and Bundle.getInt then returns 0.
     */
    private int id = 1;

    /**
     * Entries still on the server, as reported by the last successful response; loadMore runs only
     * while this is above 0.
     */
    private int remained = 0;

    /**
     * Blocks further page loads until onResponse or onFailure resets it.
     */
    private boolean loading = false;

    public HistoryFragment() {
    }

    public static HistoryFragment newInstance(RequestSettings requestSettings) {
        HistoryFragment historyFragment = new HistoryFragment();

        Bundle args = new Bundle();
        args.putSerializable(REQUEST_SETTINGS, requestSettings);
        historyFragment.setArguments(args);

        return historyFragment;
    }

    public static HistoryFragment newInstance(int objectId, RequestSettings requestSettings) {
        HistoryFragment historyFragment = new HistoryFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_ID, objectId);
        args.putSerializable(REQUEST_SETTINGS, requestSettings);
        historyFragment.setArguments(args);

        return historyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_ID);
            requestSettings = (RequestSettings) getArguments().getSerializable(REQUEST_SETTINGS);
        }
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both values come from the layout manager created in onCreateView, which is also
                // where this listener is attached.
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                Log.d(TAG, "onScrollStateChanged() called with: remained = [" + remained + "]," +
                             "loading = [" + loading + "],lastVisibleItem = [" + lastVisibleItem + "],"
                                   + " totalItemCount = [" + totalItemCount + "]");
                // Load the next page once the end of the list is within visibleThreshold items
                if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    if (remained > 0) {
                        loadMore();
                        // Set after the request is enqueued so further scroll-state changes don't
                        // request the same page again before the callback clears it.
                        loading = true;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // The go-up button appears once the first visible position passes 7, for example
                // at position 8.
                fabGoUp.setVisibility(firstVisibleItem > 7 ? View.VISIBLE : View.GONE);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);
        fabGoUp = view.findViewById(R.id.goUpFAB);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout_task_users);
        // Pull-to-refresh reuses the go-up click, so it also scrolls to the top and resets paging.
        swipeRefreshLayout.setOnRefreshListener(() -> fabGoUp.performClick());
        recyclerView = view.findViewById(R.id.list);
        linearLayoutManager = new LinearLayoutManager(getContext());
        // The adapter receives this same list instance, so the callback's clear and addAll change
        // what it displays.
        adapter = new HistoryRecyclerViewAdapter(histories, getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setEmptyView(view.findViewById(android.R.id.empty));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(onScrollListener);
        // reloadList hands this field to enqueue, so it must exist before the first reload, which
        // onResume triggers.
        requestsCallback = createRequestsCallback(getContext());
        scrollToTopBehavior();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fabGoUp.performClick();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) fabGoUp.performClick();
    }

    /**
     * The go-up click is the single entry point for reloads: pull-to-refresh, resume and unhide
     * all trigger it. It resets lowestHistoryId to 0 and requests the first page.
     */
    private void scrollToTopBehavior() {
        fabGoUp.setOnClickListener(v-> {
            recyclerView.scrollToPosition(0);
            lowestHistoryId = 0;
            reloadList();
            fabGoUp.setVisibility(View.GONE);
        });
    }

    private void loadMore() {
        // The last loaded entry's id becomes the cursor; an empty list falls back to 0, which
        // reloads the first page.
        if (histories.size() > 0)
            lowestHistoryId = histories.get(histories.size()-1).getId();
        else
            lowestHistoryId = 0;
        reloadList();
    }

    public void reloadList() {
        Log.d(TAG, "reloadList() called "+lowestHistoryId);
        // reloadList is public and can be called before onCreateView has created these fields.
        if (swipeRefreshLayout == null || adapter == null || histories == null) {
            Log.e(TAG, "reloadList: has null fields");
            return;
        }
        // The spinner stays on until the callback clears it, or below when no request is sent.
        swipeRefreshLayout.setRefreshing(true);
        switch (requestSettings) {
            case ISSUE:
                Api.getInstance().issue().getHistory(id, lowestHistoryId).enqueue(requestsCallback);
                break;
            case TASK:
                Api.getInstance().task().getHistory(id, lowestHistoryId).enqueue(requestsCallback);
                break;
            case DEFAULT_TASKS_AND_ISSUES:
                Api.getInstance().history().getBefore(lowestHistoryId).enqueue(requestsCallback);
                break;
            default:
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    private SimpleCallback requestsCallback;

    private SimpleCallback createRequestsCallback(Context context) {
        return new SimpleCallback(context) {
        @Override
        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
            // The spinner and loading flag are reset before the HTTP check, so a failed response
            // still allows new loads and leaves the list unchanged.
            swipeRefreshLayout.setRefreshing(false);
            loading = false;
            if(!isSuccessHTTP)
                return;
            // A zero cursor means this answers a first-page request, so old entries are dropped;
            // later pages are appended.
            if (lowestHistoryId == 0)
                histories.clear();
            remained = getRemained(response);
            List<History> newHistories = History.getList(response);
            if (newHistories != null) {
                histories.addAll(newHistories);
                updateSyncId(newHistories);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure() {
            super.onFailure();
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
        }
    };
    }

    /**
     * If the first new entry's id is higher than the account's stored one, it is saved: stored 120
     * and first id 135 saves 135, while 110 changes nothing. For any non-empty page with a current
     * account, the account's notification is then cancelled if the fragment still has a context.
     */
    private void updateSyncId(List<History> newHistories) {
        if (newHistories.size() > 0) {
            AccountClass account = AccountClass.getCurrentAccount();
            if (account != null) {
                if (account.getLastHistoryItemId() < newHistories.get(0).getId()) {
                    account.setLastHistoryItemId(newHistories.get(0).getId());
                    account.save();
                }
                if (getContext() != null)
                    GS_NotificationService.cancelNotification(getContext(), account);
            }
        }
    }

    /**
     * Returns 0 when the key is missing, null or not readable as an int, which stops further
     * paging.
     */
    private int getRemained(JSONObject data) {
        try {
            if (data.has("remained") && !data.isNull("remained"))
                return data.getInt("remained");
        } catch (JSONException e) {
        }
        return 0;
    }
}
