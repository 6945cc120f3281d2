/*
 * Shows warehouse stock states as one list row per assortment type, with an empty-state view when
 * there are no rows. Callers push AssortmentState records through setAssortment, addAssortment or
 * removeAssortment, and each of these rebuilds every row from the held list in buildList. The rows
 * go into a LocationStateTypeConfiguration that the AutoRecyclerView renders, and a row tap is
 * forwarded to the registered callback. Until onCreateView has bound the views and set up the
 * configuration, these calls can throw or be skipped, so the view must be created first.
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
import com.braranex.veloDev.warehouse.configuration.AssortmentTypeListItem;
import com.braranex.veloDev.warehouse.configuration.LocationStateTypeConfiguration;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.screen.assortment_list.BaseTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalizationStateTypeListFragment extends BaseTab {
    /**
     * Receives the row item the user tapped, after the configuration's own click handling has run.
     */
    public interface LocalizationStateTypeListFragmentCallback {
        void onAssortmentTypeItemClick(AssortmentTypeListItem assortmentTypeListItem);
    }

    /**
     * Built in onCreateView, so it is null until the view exists, and every method that reads it
     * depends on that.
     */
    private LocationStateTypeConfiguration configuration;

    @BindView(R.id.recyclerView)
    AutoRecyclerView recyclerView;
    @BindView(android.R.id.empty) View viewEmpty;

    /**
     * The raw states behind the rows; rows are always rebuilt from this list rather than edited
     * one by one.
     */
    private List<AssortmentState> assortmentList = new ArrayList<>();

    // --------------------------------------------------------------------------------------------------------------------
    // BASE
    // --------------------------------------------------------------------------------------------------------------------

    public static LocalizationStateTypeListFragment newInstance() {
        return new LocalizationStateTypeListFragment();
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private LocalizationStateTypeListFragmentCallback callback;

    public void setCallback(LocalizationStateTypeListFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assortment_type_list, container, false);
        this.bindButterKnife(view);

        // An anonymous subclass keeps the configuration's default click behaviour through super
        // and then hands the item outward.
        configuration = new LocationStateTypeConfiguration() {
            @Override
            public void onItemClick(int position, AssortmentTypeListItem item) {
                super.onItemClick(position, item);

                callback.onAssortmentTypeItemClick(item);
            }
        };
        recyclerView.setConfiguration(configuration);

        return view;
    }

    @Override
    public int getItemCount() {
        // Reports 0 until the recycler view has an adapter, so an unready tab counts as empty.
        return recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
    }

    /**
     * Reads the configuration's list rather than assortmentList, so it reflects the rows actually
     * shown.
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

    // --------------------------------------------------------------------------------------------------------------------
    // ASSORTMENT LIST
    // --------------------------------------------------------------------------------------------------------------------

    public void setAssortment(List<AssortmentState> assortmentList) {
        // Copies the elements into the fragment's own list, so later changes to the caller's list
        // do not affect the rows.
        this.assortmentList.clear();
        this.assortmentList.addAll(assortmentList);
        buildList();
    }

    public void addAssortment(AssortmentState assortmentState) {
        assortmentList.add(assortmentState);
        buildList();
    }

    public void removeAssortment(AssortmentState assortmentState) {
        // List.remove matches by equals and drops only the first matching state.
        assortmentList.remove(assortmentState);
        buildList();
    }

    /**
     * Clears the held states even when there is no adapter yet, so a later build starts empty.
     */
    public void onListCleared() {
        assortmentList.clear();

        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter == null) {
            return;
        }

        // Clears the displayed rows; assortmentList is already empty, so the next add or
        // remove rebuilds from an empty list.
        configuration.setList(new ArrayList<AssortmentTypeListItem>());

        // update list items
        adapter.notifyDataSetChanged();

        // update empty list info
        updateEmptyListInfo();
    }

    /**
     * Only refreshes the empty-state views; it does not change assortmentList or rebuild the rows.
     */
    public void onAssortmentDeleted() {
        updateEmptyListInfo();
    }

    /**
     * If the adapter is still missing, the states stay stored and only the drawing is skipped; the
     * next add, remove or set rebuilds them.
     */
    private void buildList() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter == null) {
            return;
        }

        // build list, grouping states by assortment type
        HashMap<Long, AssortmentTypeListItem> listMap = new HashMap<>();

        // For example, two states of type 7 give a single row: the first creates the item from its
        // own state, reserve and available values, and the second passes its three values to inc,
        // whose returned item replaces the map entry.
        for (AssortmentState assortmentState : assortmentList) {
            Long assortmentTypeId = assortmentState.getAssortmentTypeId();

            if (listMap.containsKey(assortmentTypeId)) {
                listMap.put(
                        assortmentTypeId,
                        listMap.get(assortmentTypeId).inc(
                                assortmentState.getState().intValue(),
                                assortmentState.getReserve().intValue(),
                                assortmentState.getAvailable().intValue()
                        )
                );
            } else {
                listMap.put(
                        assortmentTypeId,
                        // The row id (its title's prefix) is the type id.
                        new AssortmentTypeListItem(
                                assortmentTypeId,
                                assortmentTypeId,
                                assortmentState.getAssortmentTypeTitle(),
                                assortmentState.getAssortmentSymbol(),
                                assortmentState.getState(),
                                assortmentState.getReserve(),
                                assortmentState.getAvailable()
                        )
                );
            }
        }

        // HashMap iteration order decides the row order, so rows do not follow the order of the
        // incoming states.
        configuration.setList(new ArrayList<>(listMap.values()));

        // update list items
        adapter.notifyDataSetChanged();

        // update empty list info
        updateEmptyListInfo();
    }
}
