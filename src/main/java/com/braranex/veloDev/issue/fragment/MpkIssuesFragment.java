/*
 * Lists department issues for a single MPK passed in through newInstance, filtered on the server
 * by that MPK's id and ip along with the account's saved status and priority filters. The hosting
 * context must implement OnListFragmentInteractionListener; onAttach throws if it does not, and
 * the listener is handed to IssuesAdapter when the view is created. onCreateView sends the first
 * request and pull-to-refresh repeats it. Each response replaces the contents of issues and
 * notifies the adapter.
 */
package com.braranex.veloDev.issue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.issue.adapters.IssuesAdapter;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueType;
import com.braranex.veloDev.views.ExpandedListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class MpkIssuesFragment extends Fragment {

    private static final String ARG_MPK = "miejsce_powstawania_kosztow";

    /**
     * Read from the arguments in onCreate and used by reload(boolean) without a null check, so the
     * fragment must be built with newInstance.
     */
    private Mpk mpk;
    private OnListFragmentInteractionListener mListener;

    SwipeRefreshLayout swipeRefreshLayout_issues;
    ExpandedListView listView;
    /**
     * _dt_offset is the request offset, page times 30.
     */
    int _dt_offset = 0, page = 0;
    private IssuesAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place, so the adapter sees the new
     * contents after notifyDataSetChanged.
     */
    private ArrayList<Issue> issues = new ArrayList<>();

    public static MpkIssuesFragment newInstance(Mpk mpk) {
        MpkIssuesFragment fragment = new MpkIssuesFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MPK, mpk);
        fragment.setArguments(args);
        return fragment;
    }

    public MpkIssuesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mpk = getArguments().getParcelable(ARG_MPK);
        }
    }

    private int totalCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mpk_issues_list, container, false);

        swipeRefreshLayout_issues = view.findViewById(R.id.swipeRefreshLayout_issues);
        swipeRefreshLayout_issues.setOnRefreshListener(() -> reload(true));

        // mListener is already set here, because onAttach runs before onCreateView.
        adapter = new IssuesAdapter((Context) getContext(), R.layout.fragment_mpk_issues_list, issues, mListener, true);
        listView = view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        listView.setDivider(null);
        listView.setAdapter(adapter);

        reload(true);
        return view;
    }

    private void reload(boolean clean) {
        AccountClass account = AccountClass.getCurrentAccount();
        // Checked before page and offset change, so a call without an activity leaves them as they
        // were.
        if (getActivity() == null) return;

        if (clean) {
            page = 0;
            _dt_offset = 0;
        } else {
            page++;
            // For example, the second page (page 1) starts at offset 30.
            _dt_offset = page * 30;
        }
        String findValue = "";
        String orderColumn = "id", orderDir = "desc";
        // Requires a current account, since its saved status and priority filters are read here
        // without a null check.
        String statusFilterStr = account.getIssue_last_status_filter();
        String priorityFilterStr = account.getPriorityParsedFilter();

        Integer mpkId = mpk.getId();
        String mpkIP = mpk.getIp();

        // The search text is empty, the creator, department, performer, category and missing-parts
        // filters are null, and the MPK deep filter is always on.
        Api.getInstance().issue().get(true, 30, _dt_offset, orderColumn, orderDir, findValue, IssueType.DEPARTMENT.getType(), statusFilterStr, priorityFilterStr, null, null, null, null, null, true, mpkId, mpkIP).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                if (isSuccessHTTP) {
                    reload(response);
                } else {
                    swipeRefreshLayout_issues.setRefreshing(false);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                swipeRefreshLayout_issues.setRefreshing(false);
            }
        });
    }

    /**
     * Clears issues before adding, so the list shows only this response's items; if parsing fails,
     * the list stays empty and the adapter is still notified.
     */
    private void reload(JSONObject result) {
        swipeRefreshLayout_issues.setRefreshing(false);
        issues.clear();
        try {
            List<Issue> items = Issue.getList(result);
            // A null from Issue.getList is treated as no items.
            if (items != null) {
                issues.addAll(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the host does not implement the listener.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the detached context.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Issue issue);
    }
}
