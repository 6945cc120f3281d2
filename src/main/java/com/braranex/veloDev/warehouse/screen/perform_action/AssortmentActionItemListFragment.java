/*
 * Shows assortment entries one per row in an AutoRecyclerView. The rows come from an
 * AssortmentActionItemConfiguration, which holds the list. Each method that changes the list
 * updates the configuration's list first. It then tells the recycler's adapter to redraw
 * everything and switches between the list and the empty placeholder by list size. The
 * configuration exists only after onCreateView, so the update methods and getList need the view to
 * be created first.
 */
package com.braranex.veloDev.warehouse.screen.perform_action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;
import com.braranex.veloDev.warehouse.configuration.AssortmentActionItemConfiguration;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.screen.assortment_list.BaseTab;

import java.util.ArrayList;
import java.util.List;

public class AssortmentActionItemListFragment extends BaseTab {
    @BindView(R.id.recyclerView) AutoRecyclerView recyclerView;
    @BindView(android.R.id.empty) View viewEmpty;

    /**
     * Created in onCreateView and handed to the recycler. It owns the list the adapter shows, so
     * getList returns its contents.
     */
    private AssortmentActionItemConfiguration configuration;

    public static AssortmentActionItemListFragment newInstance() {
        AssortmentActionItemListFragment fragment = new AssortmentActionItemListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assortment_item_list, container, false);
        bindButterKnife(view);

        // A new configuration replaces any from a previous view, so items held before a view
        // recreation are not carried over.
        configuration = new AssortmentActionItemConfiguration(true);
        recyclerView.setConfiguration(configuration);

        return view;
    }

    @Override
    public int getItemCount() {
        // Reports 0 until the recycler has an adapter, so callers such as the parent's getListSize
        // see an empty list before setup.
        return recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
    }

    /**
     * Shows the recycler and hides the empty placeholder when the configuration holds at least one
     * item, and does the reverse for an empty list.
     */
    private void updateEmptyListInfo() {
        if (configuration.getList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without an adapter the call returns before touching the configuration, so the given list is
     * not kept. With an adapter, the whole list is replaced and fully redrawn.
     */
    public void setAssortment(List<AssortmentState> assortmentList) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) return;

        configuration.setList(assortmentList);
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    /**
     * Unlike setAssortment, this stores the item even when no adapter exists yet; only the redraw
     * is skipped.
     */
    public void addAssortment(AssortmentState assortmentState) {
        configuration.addItem(assortmentState);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        updateEmptyListInfo();
    }

    public void removeAssortment(AssortmentState assortmentState) {
        configuration.removeItem(assortmentState);
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        updateEmptyListInfo();
    }

    /**
     * Installs a fresh empty list instead of clearing the old one in place, then redraws and shows
     * the empty placeholder.
     */
    public void onListCleared() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) return;

        configuration.setList(new ArrayList<>());
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    /**
     * Only refreshes the empty-state visibility; the list itself is not changed here.
     */
    public void onAssortmentDeleted() {
        updateEmptyListInfo();
    }

    public List<AssortmentState> getList() {
        return configuration.getList();
    }
}
