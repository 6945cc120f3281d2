/*
 * Shows the attachments of one record in a pull-to-refresh list. The factory stores the record id
 * in the fragment arguments, and onCreate reads it back. onCreateView builds the list, creates the
 * shared response callback and starts the first load. The request reloadList sends depends on the
 * hosting activity. The callback refills the same list instance the adapter was built with, then
 * notifies the adapter.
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
import com.braranex.veloDev.common.adapters.AttachmentsRecyclerViewAdapter;
import com.braranex.veloDev.common.models.Attachment;
import com.braranex.veloDev.module_access.qcBreak.QcBreakActivity;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentsFragment extends Fragment {
    private static final String TAG = "AttachmentsFragment";

    private static final String ARG_ID = "id";
    /**
     * Defaults to 1 and is replaced in onCreate only when arguments are present, so a fragment
     * made with the bare constructor requests record 1.
     */
    private int id = 1;

    private SwipeRefreshLayout swipeRefreshLayout;
    private AttachmentsRecyclerViewAdapter adapter;
    private List<Attachment> attachmentList = new ArrayList<>();


    /**
     * The id goes into the arguments Bundle so that onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static AttachmentsFragment newInstance(int issueId) {
        AttachmentsFragment fragment = new AttachmentsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, issueId);
        fragment.setArguments(args);
        return fragment;
    }

    public AttachmentsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_ID);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_issue_files2, container, false);

        // Set the adapter
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout_task_attachments);
        swipeRefreshLayout.setOnRefreshListener(this::reloadList);
        Context context = view.getContext();

        adapter = new AttachmentsRecyclerViewAdapter(attachmentList, getContext());
        EmptyRecyclerView recyclerView = view.findViewById(R.id.empty_recycler_view_task_attachments);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setEmptyView(view.findViewById(android.R.id.empty));
        recyclerView.setAdapter(adapter);

        // The callback has to exist before reloadList runs on the next line, because reloadList
        // enqueues it.
        requestsCallback = createRequestsCallback(getContext());
        reloadList();

        return view;
    }

    public void reloadList() {
        // A call made before onCreateView has built the views and the adapter ends here with only
        // a log entry.
        if (swipeRefreshLayout == null || adapter == null || attachmentList == null) {
            Log.e(TAG, "reloadList: has null fields");
            return;
        }

        swipeRefreshLayout.setRefreshing(true);

        // The host type picks the request: a TaskActivity loads task attachments, a
        // QcBreakActivity loads its files, and any other host sends no request.
        if (getContext() instanceof TaskActivity) {
            Api.getInstance().task().getAttachments(id).enqueue(requestsCallback);
        } else if (getContext() instanceof QcBreakActivity) {
            Api.getInstance().moduleAccess().getGsQcBreakFiles(id).enqueue(requestsCallback);
        }
    }

    private SimpleCallback requestsCallback;

    private SimpleCallback createRequestsCallback(Context context) {
        return new SimpleCallback(context) {
        @Override
        public void onResponse(boolean isSuccessHTTP, JSONObject response,
                               boolean success, String message,
                               String bodyString) throws JSONException {

            // The spinner is stopped before the result is checked, so it clears whether or not the
            // response is usable.
            swipeRefreshLayout.setRefreshing(false);
            if (isSuccessHTTP && success) {
                // The field list is cleared and refilled in place rather than reassigned, since
                // the adapter was constructed with this instance. An unsuccessful response leaves
                // the old items on screen.
                attachmentList.clear();
                // This local shadows the field, which is why the add below is qualified with the
                // outer instance. When parsing yields null, the list stays empty after the clear.
                List<Attachment> attachmentList = Attachment.getList(response);
                if (attachmentList != null) {
                    AttachmentsFragment.this.attachmentList.addAll(attachmentList);
                }

                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure() {
            // A failed call keeps the current items and only stops the spinner.
            super.onFailure();
            swipeRefreshLayout.setRefreshing(false);
        }
    };
    }
}
