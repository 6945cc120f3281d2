/*
 * Shows the assortment grouped by type in an AutoRecyclerView, one row per type with its item
 * count. It keeps its own flat copy of the entries. Each change edits that copy, and buildList
 * regroups it from scratch into the configuration, redraws the adapter and updates the empty
 * placeholder. onListCleared is the exception: it empties both the copy and the configuration
 * directly.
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
import com.braranex.veloDev.warehouse.configuration.AssortmentActionTypeConfiguration;
import com.braranex.veloDev.warehouse.configuration.AssortmentTypeListItem;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.screen.assortment_list.BaseTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssortmentActionTypeListFragment extends BaseTab {
    @BindView(R.id.recyclerView) AutoRecyclerView recyclerView;
    @BindView(android.R.id.empty) View viewEmpty;

    private AssortmentActionTypeConfiguration configuration;
    /**
     * Flat list of every entry received, kept so rows can be rebuilt; the configuration holds only
     * the grouped rows.
     */
    private List<AssortmentState> assortmentList = new ArrayList<>();

    public static AssortmentActionTypeListFragment newInstance() {
        AssortmentActionTypeListFragment fragment = new AssortmentActionTypeListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assortment_type_list, container, false);
        bindButterKnife(view);

        configuration = new AssortmentActionTypeConfiguration();
        recyclerView.setConfiguration(configuration);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so the placeholder shows before any data arrives.
        updateEmptyListInfo();
    }

    @Override
    public int getItemCount() {
        return recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
    }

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
     * Copies the entries into this fragment's own list, so later changes to the caller's list do
     * not reach it. A null argument would throw at addAll; the parent guards against that.
     */
    public void setAssortment(List<AssortmentState> assortmentList) {
        this.assortmentList.clear();
        this.assortmentList.addAll(assortmentList);
        buildList();
    }

    public void addAssortment(AssortmentState assortmentState) {
        assortmentList.add(assortmentState);
        buildList();
    }

    public void removeAssortment(AssortmentState assortmentState) {
        // List.remove drops only the first equal entry and does nothing if none matches. The
        // groups are rebuilt either way.
        assortmentList.remove(assortmentState);
        buildList();
    }

    /**
     * Without an adapter it returns before clearing, so the flat list keeps its entries.
     */
    public void onListCleared() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) return;

        assortmentList.clear();
        configuration.setList(new ArrayList<>());
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    /**
     * Only the placeholder is refreshed; the rows are left as they are.
     */
    public void onAssortmentDeleted() {
        updateEmptyListInfo();
    }

    // Groups the assortment by type, counting the items of each type
    private void buildList() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Returns before grouping when no adapter exists. The flat list still holds the change, so
        // the next build includes it.
        if (adapter == null) return;

        HashMap<Long, AssortmentTypeListItem> map = new HashMap<>();

        // Example: entries with type ids 5, 5 and 7 give two rows. Type 7 starts with a count of
        // 1, and type 5's row is replaced by the result of inc() on its second entry. A null type
        // id groups under the null key.
        for (AssortmentState assortmentState : assortmentList) {
            final Long assortmentTypeId = assortmentState.getAssortmentTypeId();
            if (map.containsKey(assortmentTypeId)) {
                map.put(assortmentTypeId, map.get(assortmentTypeId).inc());
            } else {
                // The title and symbol come from the first entry of each type; later entries of
                // that type do not change them. The id is passed twice, as the constructor takes
                // it twice.
                map.put(assortmentTypeId, new AssortmentTypeListItem(
                        assortmentTypeId,
                        assortmentTypeId,
                        assortmentState.getAssortmentTypeTitle(),
                        assortmentState.getAssortmentSymbol(),
                        1));
            }
        }

        // Row order follows HashMap iteration, not the order in which entries were added.
        configuration.setList(new ArrayList<>(map.values()));
        adapter.notifyDataSetChanged();

        updateEmptyListInfo();
    }
}
