/*
 * Shows the subtasks of one task in a list. newInstance stores the task id in the fragment
 * arguments, onCreate reads it back, and onCreateView inflates the layout and asks the API for
 * that task's subtasks. When the reply arrives and both the HTTP status and the reply's own
 * success flag are true, the parsed tasks go to a SubtaskRecyclerViewAdapter on an
 * EmptyRecyclerView, which shows the android.R.id.empty view while the list has no items. On a
 * failed reply the recycler view gets no adapter at all.
 */
package com.braranex.veloDev.task.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.task.adapters.SubtaskRecyclerViewAdapter;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Subtasks.
 */

public class SubtaskFragment extends Fragment {

    /**
     * Bundle key used by both newInstance and onCreate; both must use the same key for the id to
     * survive re-creation.
     */
    private static final String ARG_TASK_ID = "taskId";

    /**
     * Kept when the fragment is created without arguments, for example through the empty
     * constructor.
     */
    private int taskId = 1;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SubtaskFragment() {
    }

    /**
     * The fragment manager keeps arguments set here, so the id is still there when the fragment is
     * recreated after a configuration change.
     */
    public static SubtaskFragment newInstance(int taskId) {
        SubtaskFragment subtaskFragment = new SubtaskFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TASK_ID, taskId);
        subtaskFragment.setArguments(args);
        return subtaskFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            taskId = getArguments().getInt(ARG_TASK_ID);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_subtask_list, container, false);

        Api.getInstance().task().getSubtasks(taskId)
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if (isSuccessHTTP && success) {
                            List<Task> list = new ArrayList<>();

                            // If Task.getList throws, the finally block still installs the adapter
                            // with the empty list, and the JSONException then leaves onResponse.
                            try {
                                list = Task.getList(response);
                            }
                            finally {
                                // Set the adapter
                                Context context = view.getContext();
                                // Uses the view captured in onCreateView, so the lookup works even
                                // though this runs later, inside the callback.
                                EmptyRecyclerView recyclerView = view.findViewById(R.id.empty_recycler_view_task_subtasks);
                                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                recyclerView.setEmptyView(view.findViewById(android.R.id.empty));
                                recyclerView.setAdapter(new SubtaskRecyclerViewAdapter(list, SubtaskFragment.this.getContext()));
                            }
                        }
                    }
                });

        return view;
    }
}
