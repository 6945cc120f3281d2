/*
 * Shows a flat list of AssortmentState entries in one pager tab, switching between the recycler
 * and an empty placeholder depending on whether the list has entries. Data may arrive before the
 * view exists: setAssortment then parks the list in pendingList, and onCreateView applies it once
 * the configuration is created. Add, remove and clear go through the configuration, then refresh
 * the adapter and the empty-state views.
 */
package com.braranex.veloDev.warehouse.screen.localization_state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;
import com.braranex.veloDev.warehouse.configuration.LocationStateItemConfiguration;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.screen.assortment_list.BaseTab;

import java.util.ArrayList;
import java.util.List;

public class LocalizationStateItemListFragment extends BaseTab {
    @BindView(R.id.recyclerView)
    AutoRecyclerView recyclerView;
    @BindView(android.R.id.empty)
    View viewEmpty;

    /**
     * Holds the list shown by the recycler; it is created in onCreateView, so it is null before
     * the view exists.
     */
    private LocationStateItemConfiguration configuration;
    /**
     * List given to setAssortment before onCreateView ran; onCreateView consumes it and resets it
     * to null. A later early call replaces an earlier one, so only the last list is kept.
     */
    private List<AssortmentState> pendingList;

    public static LocalizationStateItemListFragment newInstance() {
        return new LocalizationStateItemListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assortment_item_list, container, false);
        bindButterKnife(view);

        // A fresh configuration is made on each view creation, so its list starts over unless
        // pendingList holds data.
        configuration = new LocationStateItemConfiguration(true);
        recyclerView.setConfiguration(configuration);
        if (pendingList != null) {
            configuration.setList(pendingList);
            pendingList = null;
            updateEmptyListInfo();
        }

        return view;
    }

    @Override
    public int getItemCount() {
        // Returns the count the adapter reports, or 0 while the recycler has no adapter.
        if (recyclerView.getAdapter() != null) {
            return recyclerView.getAdapter().getItemCount();
        }

        return 0;
    }

    private void updateEmptyListInfo() {
        // Exactly one of the recycler and the empty view is visible; a list of size 0 shows the
        // placeholder.
        if (configuration.getList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void setAssortment(List<AssortmentState> list) {
        if (recyclerView == null || configuration == null) {
            pendingList = list;
            return;
        }
        // If the recycler has no adapter, the method returns without touching the configuration,
        // so this list is not applied.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        configuration.setList(list);
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    /**
     * Expects onCreateView to have run, since configuration and recyclerView are used here without
     * a null check.
     */
    public void addAssortment(AssortmentState item) {
        configuration.addItem(item);

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        updateEmptyListInfo();
    }

    /**
     * Same precondition as addAssortment; the configuration decides which entry matches item.
     */
    public void removeAssortment(AssortmentState item) {
        configuration.removeItem(item);

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        updateEmptyListInfo();
    }

    /**
     * Replaces the list with a new empty one rather than clearing the existing list, and does
     * nothing while the recycler has no adapter.
     */
    public void onListCleared() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        configuration.setList(new ArrayList<>());
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    /**
     * Neither changes the list nor notifies the adapter; it only re-evaluates visibility from the
     * configuration's current list.
     */
    public void onAssortmentDeleted() {
        updateEmptyListInfo();
    }
}
