/*
 * Lists the users assigned to or observing one task, with pull-to-refresh. newInstance stores the
 * task id in the arguments, and onCreate reads it back. onCreateView wires the refresh gesture,
 * the adapter and an empty view, then loads the list. reloadList fetches the users from the server
 * and refills the one shared list in place. It then notifies the adapter and stops the refresh
 * spinner on every outcome.
 */
package com.braranex.veloDev.task.fragments;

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
import com.braranex.veloDev.common.models.AssignedOrObserver;
import com.braranex.veloDev.task.adapters.AssignedOrObserversRecyclerViewAdapter;
import com.braranex.veloDev.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment showing the users assigned to or observing a task.
 */
public class AssignedOrObserversFragment extends Fragment {
    private static final String TAG = "AssignedOrObserversFrag";
    private static final String ARG_TASK_ID = "taskId";

    /**
     * This default is kept only when the fragment was created without arguments.
     */
    private int taskId = 1;
    /**
     * This list is passed to the adapter and refilled in place, never replaced. The adapter
     * therefore keeps seeing the list that reloadList updates.
     */
    private List<AssignedOrObserver> assignedOrObserverList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private AssignedOrObserversRecyclerViewAdapter adapter;

    /**
     * The id goes into the arguments, so the fragment keeps it when the system recreates it.
     */
    public static AssignedOrObserversFragment newInstance(int taskId) {
        AssignedOrObserversFragment fragment = new AssignedOrObserversFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TASK_ID, taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            taskId = getArguments().getInt(ARG_TASK_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout_task_users);
        // Pull-to-refresh runs the same load as the first display.
        swipeRefreshLayout.setOnRefreshListener(this::reloadList);

        // Set the adapter
        Context context = view.getContext();
        adapter = new AssignedOrObserversRecyclerViewAdapter(assignedOrObserverList, getContext());
        EmptyRecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The empty view is shown while the list has no rows, for example before the first
        // response or after a failed parse.
        recyclerView.setEmptyView(view.findViewById(android.R.id.empty));
        recyclerView.setAdapter(adapter);
        // The first load runs only after the adapter and spinner are assigned, which the guard in
        // reloadList needs.
        reloadList();
        return view;
    }

    public void reloadList(){
        // Before onCreateView has run, the spinner and adapter are null, so an early call only
        // logs and returns.
        if (swipeRefreshLayout == null || adapter == null || assignedOrObserverList == null) {
            Log.e(TAG, "reloadList: has null fields");
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        Api.getInstance().task().getAssignedUsersAndObservers(taskId).enqueue(
                new SimpleCallback(getContext()){
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        // The spinner is stopped before the status check, so it also stops on a
                        // non-2xx answer.
                        swipeRefreshLayout.setRefreshing(false);
                        // A non-2xx answer keeps the old rows. The server's success flag is not
                        // consulted.
                        if (!isSuccessHTTP ) return;
                        // The list is cleared before parsing. If the parse fails, the result is an
                        // empty list, not a mix of old and new rows.
                        assignedOrObserverList.clear();
                        try {
                            List<AssignedOrObserver> assignedOrObservers = AssignedOrObserver.getList(response);
                            assignedOrObserverList.addAll(assignedOrObservers);
                        }finally {
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // A failed call only stops the spinner. The current rows stay in place.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }
}
