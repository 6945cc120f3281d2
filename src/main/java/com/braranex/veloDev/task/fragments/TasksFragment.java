/*
 * Shows a paged, searchable task list filtered by the statuses the user picked. reloadList is the
 * single entry point. With true it restarts at offset 0 and replaces the adapter's items; with
 * false it requests the next page of PAGINATION_LIMIT tasks and appends them. The scroll listener
 * asks for the next page when the last row is fully shown and removes itself while that request
 * runs; each reply or failure that reaches a live view registers it again. Search text, the filter
 * dialog, swipe-to-refresh, showing the fragment again and onSetupActivityLook all restart the
 * list.
 */
package com.braranex.veloDev.task.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.task.adapters.TasksAdapter;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.task.models.TaskStatus;
import com.braranex.veloDev.views.EmptyRecyclerView;
import com.braranex.veloDev.views.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TasksFragment extends BaseFragment {

    /**
     * Page size, and also the multiplier that turns the page index into the start offset.
     */
    private static final int PAGINATION_LIMIT = 25;

    /**
     * Null means no search; reloadList sends an empty string instead.
     */
    private String searchText = null;

    @BindView(R.id.tvToolbarTitle) TextView tvToolbarTitle;
    @BindView(R.id.btnToggleDrawer) View btnToggleDrawer;
    @BindView(R.id.toolbar_imageView_filter) ImageView btnFilter;
    @BindView(R.id.floatingMenuButton) FloatingMenuButton floatingMenuButton;

    @BindView(R.id.fragmentTasks_swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.tasks) EmptyRecyclerView recyclerView;
    @BindView(android.R.id.empty) View emptyView;

    private TasksAdapter adapterTask;

    private LoadingAnimation loadingAnimation;

    /**
     * Starts as a copy of TaskStatus.getSelected(). TaskStatusConfiguration edits this list
     * directly, and reloadList turns it into the status filter through TaskStatus.getForRequest.
     */
    List<TaskStatus> selectedStatusList = new ArrayList<>(TaskStatus.getSelected());

    private LinearLayoutManager linearLayoutManager;

    public TasksFragment() {}

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tasks, container, false);

        setupDefault(view, "Zadania");
        setupToolbar(view);

        // Kept in a field because the scroll listener reads the last visible position from it.
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            reloadList(true);
        });

        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
        // FadeOut hides the animation again when the first reply or failure comes back.
        loadingAnimation.show(true);

        reloadList(true);

        return view;
    }

    private void setupToolbar(View view) {
        setupToolbarSearch(view, newSearchText -> {
            searchText = newSearchText;
            reloadList(true);
        });

        btnFilter.setVisibility(View.VISIBLE);
        btnFilter.setOnClickListener(fView -> {
            TaskStatusConfiguration configuration = new TaskStatusConfiguration(this, TaskStatus.getAll());
            ListDialog dialog = new ListDialog(getContext(), "Wybierz statusy", configuration);
            // The list is reloaded only on confirm. Ticking boxes has already changed
            // selectedStatusList, so closing the dialog another way keeps those edits without
            // reloading.
            dialog.showConfirmButton(confirmView -> {
                dialog.dismiss();
                reloadList(true);
            });
            dialog.show();
        });
    }

    @Override
    public void onSetupActivityLook(View view, Toolbar toolbar, FloatingMenuButton menuButton) {
        super.onSetupActivityLook(view, toolbar, menuButton);
        reloadList(true);
    }

    @Override
    public void onRestoreActivityLook(View view, Toolbar toolbar, FloatingMenuButton button) {
        super.onRestoreActivityLook(view, toolbar, button);
        floatingMenuButton.collapse();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Coming back into view reloads the list from the first page.
        if (!hidden)
            reloadList(true);
    }

    private void scrollToTopBehavior() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Stops both the pull-to-refresh spinner and the loading animation. It is called on each reply
     * or failure that reaches a live view.
     */
    private void FadeOut() {
        swipeRefreshLayout.setRefreshing(false);
        loadingAnimation.show(false);
    }

    /**
     * page is the index of the last page requested. recordsTotal is the filtered count from the
     * latest reply, and the scroll listener uses it to cap further paging.
     */
    private int page = 0;
    private int recordsTotal = 0;

    public void reloadList(boolean scrollToTopBeh) {
        final String status = TaskStatus.getForRequest(selectedStatusList);
        final String search = (searchText == null) ? "" : searchText;
        final int start;

        // Example: after two pages have loaded page is 1, so a load-more call makes page 2 and
        // start 50. A restart sets both back to 0.
        if (scrollToTopBeh) {
            page = 0;
            start = 0;
        }
        else {
            start = ++page * PAGINATION_LIMIT;
        }

        // The null check lets reloadList run while the bound views are not set.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);


        Api.getInstance()
                .task()
                .getWithFilters(true, PAGINATION_LIMIT, start, "id", "desc", search,
                        status, "0=0&1=1&2=4", "", false, "all", false)
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // A failure that arrives after the view is gone touches nothing.
                        if (getView() != null) {
                            FadeOut();
                            // Undoes the increment so the next scroll asks for the same offset
                            // again instead of skipping a page.
                            if (!scrollToTopBeh) page--;
                            // Removing before adding keeps the listener registered only once,
                            // whether or not it had already removed itself.
                            recyclerView.removeOnScrollListener(scrollListener);
                            recyclerView.addOnScrollListener(scrollListener);
                        }
                    }

                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        // A reply that arrives after the view is destroyed has nothing to show.
                        if (getView() == null)
                            return;
                        FadeOut();
                        if (!isSuccessHTTP) {
                            if (!scrollToTopBeh) page--;
                            recyclerView.removeOnScrollListener(scrollListener);
                            recyclerView.addOnScrollListener(scrollListener);
                            return;
                        }
                        final Gson gson = new Gson();

                        /**
                         *  Поле id заменяется на remote_id перед разбором JSON
                         */
                        List<Task> tasks = gson.fromJson(response.getString("data").replaceAll("\"id\"", "\"remote_id\""), new TypeToken<List<Task>>()
                        {}.getType());
                        // The scroll listener stops paging once the loaded rows reach this count.
                        recordsTotal = response.getInt("recordsFiltered");
                        System.out.println("records total " + recordsTotal);
                        // The first successful reply creates the adapter. Later replies reuse it:
                        // a restart clears it first, so a new search or filter replaces the old
                        // rows, and a load-more appends the next page.
                        if (adapterTask == null) {
                            adapterTask = new TasksAdapter(TasksFragment.this.getContext(), tasks);
                            recyclerView.setAdapter(adapterTask);
                        } else {
                            if (scrollToTopBeh) {
                                adapterTask.clear();
                            }
                            adapterTask.addItems(tasks);
                        }
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                        adapterTask.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Loads more only when all of these hold: the adapter's last item is the last visible one,
     * that row's bottom lies inside the list, and more filtered records exist.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView performingView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Holds the position of the last visible item, or -1 when nothing is visible.
            int firstVisible = linearLayoutManager.findLastVisibleItemPosition();
            if(performingView.getBottom() != 0) {
                if (firstVisible > 0) {
                    if (performingView.getAdapter() != null) {
                        boolean endHasBeenReached = firstVisible == performingView.getAdapter().getItemCount() - 1;
                        if (endHasBeenReached) {
                            View lastElement = performingView.getChildAt(performingView.getChildCount() - 1);
                            // Example: with 25 rows loaded and recordsTotal 60, the last position
                            // 24 is below 59, so the next page loads. With recordsTotal 25 the
                            // test 24 < 24 fails and paging stops.
                            if (lastElement.getBottom() <= performingView.getHeight() && firstVisible < recordsTotal - 1) {
                                // Taken off before the request so that further scroll events
                                // cannot start a second load of the same page; the reply handlers
                                // add it back.
                                performingView.removeOnScrollListener(this);
                                // Without an activity no request is made, and the listener stays
                                // removed.
                                if (getActivity() != null) {
                                    reloadList(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    };
}
