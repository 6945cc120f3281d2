/*
 * Shows a list of timer groups fetched from the server, choosing the assigned or unassigned
 * endpoint from the type argument. The list is reloaded on resume, on a pull and on stopwatch
 * events received while resumed. The loading and reloadAgain flags merge reloads that overlap into
 * one follow-up request. View fields are nulled in onDestroyView, so reloadList and the callbacks
 * check them before touching the screen.
 */
package com.braranex.veloDev.timers.multitimer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.timers.ScrollToTopListener;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.stopwach.MessageEvent;
import com.braranex.veloDev.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * A tab of the Timers screen: the timer groups waiting to be settled, either those assigned to a
 * task or issue (TYPE_ASSIGNED) or the unassigned ones (TYPE_UNASSIGNED). The list is read when
 * the tab is shown, on a pull, and after every stopwatch change.
 */
public class MultiTimersTabFragment extends Fragment implements ScrollToTopListener {

    private static final String TAG = "MultiTimersTabFragment";
    private static final String ARG_TYPE = "type";

    public static final int TYPE_ASSIGNED = 1;
    public static final int TYPE_UNASSIGNED = 2;

    /**
     * Any value other than TYPE_UNASSIGNED, such as 0 or 3, fetches the assigned list, because the
     * endpoint choice only tests for TYPE_UNASSIGNED.
     */
    private int type = TYPE_ASSIGNED;

    /**
     * The adapter holds this same instance, which is changed in place with clear and addAll and
     * never replaced. It outlives onDestroyView, so a recreated adapter starts with the last rows
     * loaded.
     */
    private final List<MultiTimer> multiTimers = new ArrayList<>();
    private MultiTimersAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EmptyRecyclerView recyclerView;
    private OnListFragmentInteractionListener listener;

    /**
     * A reload asked for while one is in progress runs once that one has been answered.
     */
    private boolean loading = false;
    /**
     * It is cleared when a reload begins. Three reload calls made during one request therefore
     * lead to a single extra request, not three.
     */
    private boolean reloadAgain = false;

    /**
     * @param type TYPE_ASSIGNED (1) or TYPE_UNASSIGNED (2)
     */
    public static MultiTimersTabFragment newInstance(int type) {
        MultiTimersTabFragment fragment = new MultiTimersTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public MultiTimersTabFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            // A host that does not implement the interface leaves listener null, and the adapter
            // receives that null.
            listener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the bundle lacks the key, the fragment falls back to the assigned list.
            type = getArguments().getInt(ARG_TYPE, TYPE_ASSIGNED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rcp_list, container, false);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout_task_rcp);
        // A pull goes through the same guard as other reloads, so a pull during a load only sets
        // reloadAgain.
        swipeRefreshLayout.setOnRefreshListener(this::reloadList);

        View emptyView = view.findViewById(android.R.id.empty);
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText("Brak timerów");
        }

        adapter = new MultiTimersAdapter(multiTimers, listener, getContext(), this);
        recyclerView = view.findViewById(R.id.empty_recycler_view_task_rcp);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop. Events that arrive before onResume are still
        // dropped by the isResumed check, and onResume reloads anyway.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reads the list again, which covers changes made while the tab was not
        // resumed.
        reloadList();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks may still arrive after this point. The null checks in reloadList, onResponse
        // and finishLoading rely on these fields being cleared.
        swipeRefreshLayout = null;
        recyclerView = null;
        adapter = null;
    }

    /**
     * A timer started, paused or closed, or a timer request was answered: the rows change.
     * Tabs not shown read the list when they are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The waiting_for_response_from_server action is ignored, so a pending request causes no
        // reload until it is answered.
        if (event.getLabel() != R.string.label_deskclock || !isResumed()) {
            return;
        }
        int action = event.getAction();
        if (action == R.string.action_start || action == R.string.action_pause || action == R.string.action_reset
                || action == R.string.action_request_success || action == R.string.action_fail) {
            reloadList();
        }
    }

    public void reloadList() {
        // With no view, reloadAgain is not set, so the reload is dropped rather than queued. The
        // next onResume reads the list again.
        if (swipeRefreshLayout == null || adapter == null) {
            Log.e(TAG, "reloadList: no view");
            return;
        }
        if (loading) {
            reloadAgain = true;
            return;
        }
        loading = true;
        reloadAgain = false;
        swipeRefreshLayout.setRefreshing(true);

        Call<String> call = type == TYPE_UNASSIGNED
                ? Api.getInstance().multiTimer().getUnassigned()
                : Api.getInstance().multiTimer().getAssigned();
        call.enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                // A failed answer, or a view destroyed while the request was in flight, leaves the
                // current rows unchanged.
                if (isSuccessHTTP && success && response != null && adapter != null) {
                    List<MultiTimer> list = MultiTimer.getNotConfirmed(response);
                    multiTimers.clear();
                    // A null result from getNotConfirmed still clears the rows, which shows the
                    // empty view.
                    if (list != null) {
                        multiTimers.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
                finishLoading();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        // The flag is cleared before reloadAgain is checked, so the nested reloadList call passes
        // the loading guard and starts a new request.
        loading = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (reloadAgain) {
            reloadList();
        }
    }

    @Override
    public void scrollToTopBehavior() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(MultiTimer item);
    }
}
