/*
 * Shows an issue's history entries in a list whose data the host pushes in through the
 * HistoryCallback methods rather than fetching it here, which is why refresh() does nothing.
 * onHistoryLoadingBegin() shows the loading overlay and clears the adapter's day filters, and
 * onHistoryLoadingDone() fills the adapter and switches between the list and the empty view.
 * Tapping an entry lets the History item start its own activity, and the floating button jumps
 * back to the top.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.history_new.HistoryAdapter;

import java.util.List;

public class HistoryTabFragment extends BaseFragment implements BaseFragment.HistoryCallback {
    @BindView(R.id.srlActivities)
    SwipeRefreshLayout srlActivities;
    @BindView(R.id.rvActivities)
    RecyclerView rvActivities;
    @BindView(R.id.fabScrollToTop)
    FloatingActionButton fabGoUp;
    @BindView(android.R.id.empty)
    View emptyView;
    private LoadingAnimation loadingAnimation;
    private HistoryAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_issue_preview_tab_history, container, false);
        bindButterKnife(view);
        // Overlay over the whole tab, shown while a history load is in progress.
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);

        //CONFIGURE
        fabGoUp.setOnClickListener(v -> {
            // Jumps straight to the first entry without scrolling animation, then hides the
            // button.
            rvActivities.scrollToPosition(0);
            fabGoUp.hide();
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        adapter = new HistoryAdapter(layoutManager, new HistoryAdapter.Listener() {
            @Override
            public void onItemClick(History history) {
                history.startActivity(getContext());
            }

            // Requests for more items are ignored; the host supplies the whole list through
            // onHistoryLoadingDone().
            @Override
            public void onRequestForLoadMore() {
            }
        }, true);


        rvActivities.setHasFixedSize(false);
        rvActivities.setLayoutManager(layoutManager);

        rvActivities.setAdapter(adapter);

        return view;
    }

    @Override
    public void onHistoryLoadingBegin() {
        setLoading(true);
        adapter.clearDayFilters();
    }

    @Override
    public void onHistoryLoadingDone(List<History> items) {
        adapter.set(items);
        setLoading(false);
        // The count is read from the adapter after set(), so an empty or null-free empty result
        // shows emptyView in place of the list.
        if (adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
            rvActivities.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            rvActivities.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
    }

    /**
     * Turning loading on only shows the overlay; the swipe spinner is only ever switched off here,
     * which stops it after a pull gesture.
     */
    private void setLoading(boolean loading) {
        if (!loading) {
            srlActivities.setRefreshing(false);
        }
        loadingAnimation.show(loading);
    }
}
