/*
 * Shows the RCP entries of a task in a pull-to-refresh list. The id comes from the fragment
 * arguments set by the factory, or later from setTaskOrIssueId. onCreateView wires the list,
 * creates the shared response callback and runs the first load. reloadList only requests data when
 * the host is a TaskActivity and the id is non-zero. The callback refills the list instance the
 * adapter was built with and then notifies the adapter.
 */
package com.braranex.veloDev.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.adapters.RCPRecyclerViewAdapter;
import com.braranex.veloDev.common.models.RCP;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RCPFragment extends Fragment {
    private static final String TAG = "RCPFragment";

    private static final String ARG_ID = "id";
    /**
     * Zero means no id is known yet, and reloadList treats it as nothing to load.
     */
    private int taskOrIssueId = 0;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RCPRecyclerViewAdapter adapter;
    private List<RCP> rcpList = new ArrayList<>();

    public static RCPFragment newInstance(int id) {
        RCPFragment fragment = new RCPFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public RCPFragment() {
    }

    private int getTaskOrIssueId() {
        return taskOrIssueId;
    }

    /**
     * Replaces the id without touching the arguments Bundle, so the next reloadList uses the new
     * value. It does not trigger a reload by itself.
     */
    public void setTaskOrIssueId(int issueId) {
        Log.d(TAG, "setTaskOrIssueId() called with: issueId = [" + issueId + "]");
        this.taskOrIssueId = issueId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            taskOrIssueId = getArguments().getInt(ARG_ID);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_rcp_list, container, false);

        // Set the adapter
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout_task_rcp);
        swipeRefreshLayout.setOnRefreshListener(this::reloadList);
        Context context = view.getContext();

        adapter = new RCPRecyclerViewAdapter(rcpList, getContext());
        EmptyRecyclerView recyclerView = view.findViewById(R.id.empty_recycler_view_task_rcp);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setEmptyView(view.findViewById(android.R.id.empty));
        recyclerView.setAdapter(adapter);

        // Must be assigned before reloadList on the next line, which enqueues it.
        requestsCallback = createRequestsCallback(getContext());
        reloadList();

        return view;
    }

    public void reloadList() {
        // Calls made before onCreateView has created the views and adapter stop at this check and
        // only log.
        if (swipeRefreshLayout == null || adapter == null || rcpList == null) {
            Log.e(TAG, "reloadList: has null fields");
            return;
        }

        swipeRefreshLayout.setRefreshing(true);

        // Example: newInstance(0) inside a TaskActivity takes the else branch, stops the spinner
        // at once and logs the id 0. A non-zero id in a TaskActivity sends the request, and the
        // spinner keeps turning until the callback answers.
        if (getContext() instanceof TaskActivity && getTaskOrIssueId() != 0) {
            Api.getInstance().task().getRCP(getTaskOrIssueId()).enqueue(requestsCallback);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Log.e(TAG, "reloadList: getTaskOrIssueId() " + getTaskOrIssueId());
        }
    }

    private SimpleCallback requestsCallback;

    private SimpleCallback createRequestsCallback(Context context) {
        return new SimpleCallback(context) {
        @Override
        public void onResponse(boolean isSuccessHTTP, JSONObject response,
                               boolean success, String message,
                               String bodyString) throws JSONException {

            // Cleared at the start of every response, usable or not.
            swipeRefreshLayout.setRefreshing(false);
            if (isSuccessHTTP && success) {
                // Cleared and refilled in place because the adapter was built with this same list.
                // On an unsuccessful response the previous entries remain.
                rcpList.clear();
                // Shadows the field, hence the qualified add below. A null parse result leaves the
                // list empty.
                List<RCP> rcpList = RCP.getList(response);
                if (rcpList != null) {
                    RCPFragment.this.rcpList.addAll(rcpList);
                }

                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure() {
            // On failure the existing entries stay and only the spinner is stopped.
            super.onFailure();
            swipeRefreshLayout.setRefreshing(false);
        }
    };
    }
}
