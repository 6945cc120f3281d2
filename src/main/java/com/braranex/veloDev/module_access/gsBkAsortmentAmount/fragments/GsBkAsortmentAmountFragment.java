/*
 * Shows a pull-to-refresh list of machines fetched from the module-access API. onCreateView
 * inflates the layout, connects the refresh gesture, and attaches an adapter to a recycler view
 * that shows an empty view when there are no rows. The adapter shares the machines list. It then
 * starts the first load. reloadList turns the spinner on and sends the request. On an HTTP
 * success, reload refills the shared list from the response and notifies the adapter; on any other
 * outcome only the spinner is stopped. The host context must implement the listener interface,
 * which is captured in onAttach and passed to the adapter.
 */
package com.braranex.veloDev.module_access.gsBkAsortmentAmount.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.adapters.GsBkAsortmentAmountMachinesAdapter;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.models.Machine;
import com.braranex.veloDev.views.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of machines.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class GsBkAsortmentAmountFragment extends BaseFragment {
    private static final String TAG = "GsBkAsortmentAmountFrag";
    private OnListFragmentInteractionListener mListener;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter holds this same list instance, so reload changes its contents in place rather
     * than assigning a new list; a new list would leave the adapter showing the old rows.
     */
    private List<Machine> machines = new ArrayList<>();

    private GsBkAsortmentAmountMachinesAdapter adapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GsBkAsortmentAmountFragment() {
    }

    public static GsBkAsortmentAmountFragment newInstance() {
        return new GsBkAsortmentAmountFragment();
    }


    //region override
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_module_access_asortment_amount, container, false);

        setupDefault(view, "Produkcja");
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(() -> reloadList());


        // onAttach runs before onCreateView, so the listener passed here is already the host
        // context.
        adapter = new GsBkAsortmentAmountMachinesAdapter(machines, mListener);
        EmptyRecyclerView emptyRecyclerView = view.findViewById(R.id.empty_recycler_view_access_GsBkAsortmentAmount);
        emptyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyRecyclerView.setEmptyView(view.findViewById(android.R.id.empty));

        emptyRecyclerView.setAdapter(adapter);

        reloadList();

        return view;
    }

    private void reloadList() {

        // Guards calls made before onCreateView has assigned the views and adapter.
        if(swipeRefreshLayout == null || adapter == null || machines == null){
            Log.e(TAG, "reloadList: has null fields");
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        Api.getInstance().moduleAccess().getGsBkAsortmentAmountMachines().enqueue(new SimpleCallback(getContext()){
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                // Only the HTTP status is checked here. reload stops the spinner itself, so this
                // branch stops it only for non-success codes.
                if(isSuccessHTTP)
                    reload(response);
                else
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Without this the spinner would keep turning after a network failure.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void reload(JSONObject response) {
        swipeRefreshLayout.setRefreshing(false);
        // Clearing first means that a JSONException or a null list leaves the list empty, so the
        // empty view appears instead of stale rows.
        machines.clear();
        try {
            List<Machine> list = Machine.getList(response);
            if(list != null)
                machines.addAll(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the listener, attaching fails immediately instead of
        // failing later on a row click.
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
        mListener = null;
    }
    //endregion
    //region public owns
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Machine machine, String listTag);
    }

    //endregion
}
