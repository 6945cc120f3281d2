/*
 * Shows the assortment grouped by type in one pager tab. It keeps its own copy of the raw entries
 * in assortmentList. After every change it rebuilds the displayed rows from that copy with
 * AssortmentTypeListItem.from, tells the adapter to redraw and updates the empty placeholder. The
 * parent pager fragment forwards each list change here and reads getItemCount for the tab counter.
 * Every method except removeAssortment returns early when the recycler view is not bound, and all
 * four list-changing methods do nothing while the recycler has no adapter.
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
import com.braranex.veloDev.warehouse.configuration.AssortmentTypeConfiguration;
import com.braranex.veloDev.warehouse.configuration.AssortmentTypeListItem;
import com.braranex.veloDev.warehouse.model.DocumentAssortment;

import java.util.ArrayList;
import java.util.List;

public class AssortmentTypeListFragment extends BaseTab
        implements AssortmentListTabInterface {
    @BindView(R.id.recyclerView)
    AutoRecyclerView recyclerView;

    @BindView(android.R.id.empty)
    View viewEmpty;

    /**
     * Rows are always rebuilt from these raw entries; the configuration only ever holds the
     * derived rows.
     */
    private List<DocumentAssortment> assortmentList = new ArrayList<>();
    private AssortmentTypeConfiguration configuration;

    public static AssortmentTypeListFragment newInstance() {
        return new AssortmentTypeListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assortment_type_list,
                container, false);
        bindButterKnife(view);

        configuration = new AssortmentTypeConfiguration();
        recyclerView.setConfiguration(configuration);

        return view;
    }

    @Override
    public int getItemCount() {
        // Counts the rows the adapter shows, not the raw entries, and gives 0 while no adapter is
        // attached.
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

    @Override
    public void setAssortment(List<DocumentAssortment> list) {
        if (recyclerView == null)
            return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null)
            return;
        // Copies the entries instead of keeping the caller's list, so later add and remove calls
        // change only this fragment's copy.
        assortmentList.clear();
        assortmentList.addAll(list);
        // Built from the argument, which matches assortmentList right after the copy above.
        configuration.setList(AssortmentTypeListItem.from(list));
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    @Override
    public void addAssortment(DocumentAssortment assortment) {
        if (recyclerView == null)
            return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null)
            return;
        assortmentList.add(assortment);
        // The whole row list is rebuilt from every kept entry, not only from the new one.
        configuration.setList(AssortmentTypeListItem.from(assortmentList));
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    public void removeAssortment(DocumentAssortment assortment) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null)
            return;
        // List.remove drops the first entry equal to the argument; if none is equal, the kept list
        // is unchanged but the rows are still rebuilt and redrawn.
        assortmentList.remove(assortment);
        configuration.setList(AssortmentTypeListItem.from(assortmentList));
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    @Override
    public void onListCleared() {
        if (recyclerView == null)
            return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null)
            return;
        // Both the kept entries and the rows are emptied, so a later addAssortment starts from
        // nothing.
        assortmentList.clear();
        configuration.setList(new ArrayList<>());
        adapter.notifyDataSetChanged();
        updateEmptyListInfo();
    }

    @Override
    public void onAssortmentDeleted() {
        // Only the placeholder is refreshed; the kept entries and rows stay as they are.
        updateEmptyListInfo();
    }

}
