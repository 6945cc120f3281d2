/*
 * Shows the flat list of assortment entries in one pager tab, keeping them in an
 * AssortmentItemConfiguration that the AutoRecyclerView reads from. Each change updates the
 * configuration first, then asks the adapter to redraw, then switches between the list and the
 * empty placeholder. The parent pager fragment forwards every list change here and reads
 * getItemCount for its tab counter, so onCreateView must have run before any change reaches the
 * configuration.
 */
package com.braranex.veloDev.warehouse.screen.assortment_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;
import com.braranex.veloDev.warehouse.configuration.AssortmentItemConfiguration;
import com.braranex.veloDev.warehouse.model.DocumentAssortment;

import java.util.ArrayList;
import java.util.List;

public class AssortmentItemListFragment extends BaseTab
        implements AssortmentListTabInterface {
    @BindView(R.id.recyclerView)
    AutoRecyclerView recyclerView;

    @BindView(android.R.id.empty)
    View viewEmpty;

    private AssortmentItemConfiguration configuration;

    public static AssortmentItemListFragment newInstance() {
        return new AssortmentItemListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assortment_item_list,
                container, false);
        bindButterKnife(view);

        // The configuration exists only from here on, so every method that touches it depends on
        // onCreateView having run; it is handed to the recycler before any data arrives.
        configuration = new AssortmentItemConfiguration(true);
        recyclerView.setConfiguration(configuration);

        return view;
    }

    @Override
    public int getItemCount() {
        // Counts what the adapter reports rather than the configuration list, and gives 0 while no
        // adapter is attached, so the parent's tab counter stays hidden until then.
        return recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
    }

    private void updateEmptyListInfo() {
        // Visibility follows the configuration list, so this must run after the list has been
        // changed.
        if (configuration.getList().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAssortment(List<DocumentAssortment> list) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Without an adapter the configuration is left untouched, so a list passed this early is
        // dropped rather than kept for later.
        if (adapter == null)
            return;
        configuration.setList(list);
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    @Override
    public void addAssortment(DocumentAssortment assortment) {
        if (recyclerView == null)
            return;
        configuration.addItem(assortment);

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        updateEmptyListInfo();
    }

    public void removeAssortment(DocumentAssortment assortment) {
        configuration.removeItem(assortment);

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        updateEmptyListInfo();
    }

    @Override
    public void onListCleared() {
        if (recyclerView == null)
            return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null)
            return;
        // A fresh empty list replaces the current one rather than clearing it in place.
        configuration.setList(new ArrayList<>());
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    @Override
    public void onAssortmentDeleted() {
        // Only the placeholder is refreshed; the list contents are not changed here.
        updateEmptyListInfo();
    }

}
