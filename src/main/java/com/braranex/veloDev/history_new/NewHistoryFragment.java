package com.braranex.veloDev.history_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.services.logs.GS_NotificationService;
import com.braranex.veloDev.views.FloatingMenuButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged activity list. The first page holds LIMIT_FIRST items, and older pages of LIMIT_LOAD_MORE
 * items are fetched by id. Newer items are pulled in on resume or when the fragment is shown
 * again.
 */
public class NewHistoryFragment extends BaseFragment {

    private static final int ANIMATION_ALPHA_TIME_NEW_ACTIVITIES_COUNT_TEXT = 200;
    private static final int LIMIT_FIRST = 25;
    private static final int LIMIT_LOAD_MORE = 50;
    private static final int THRESHOLD = 15;
    private AccountClass lastAccount = null;
    private FloatingMenuButton floatingMenuButton;
    private FloatingActionButton fabGoUp;
    private TextView tvNewActivitiesCount;
    private RecyclerView rvActivities;
    private SwipeRefreshLayout srlActivities;
    @BindView(android.R.id.empty)
    public View emptyView;
    private LoadingAnimation loadingAnimationSyncIcon;
    private HistoryAdapter adapter;
    private LoadingAnimation loadingAnimation;
    private int nNewActivities = 0;
    /**
     * One guard shared by reload and checkNewActivities, so only one history request runs at a
     * time. A call made while a request is in flight returns at once and is not queued.
     */
    private boolean isLoading = false;
    private LinearLayoutManager linearLayoutManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so onResume can detect an account switch and fetch the list from scratch.
        lastAccount = AccountClass.getCurrentAccount();
        setupDefault(view, "Aktywności");
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
        floatingMenuButton = view.findViewById(R.id.floatingMenuButton);
        fabGoUp = view.findViewById(R.id.fabScrollToTop);
        // Jumping to the top also hides the unread badge and refetches the first page.
        fabGoUp.setOnClickListener(v -> {
            rvActivities.scrollToPosition(0);
            fabGoUp.hide();
            showNewActivitiesCountText(false);
            reload(true);
        });
        tvNewActivitiesCount = view.findViewById(R.id.tvNewActivitiesCount);
        srlActivities = view.findViewById(R.id.srlActivities);
        srlActivities.setOnRefreshListener(() -> reload(true));
        linearLayoutManager = new LinearLayoutManager(getContext());
        adapter = new HistoryAdapter(linearLayoutManager, new HistoryAdapter.Listener() {
            @Override
            public void onItemClick(History item) {
                item.startActivity(getContext());
            }

            @Override
            public void onRequestForLoadMore() {
                loadingAnimation.show(true);
                reload(false);
            }
        });
        rvActivities = view.findViewById(R.id.rvActivities);
        rvActivities.setHasFixedSize(false);

        rvActivities.setLayoutManager(linearLayoutManager);
        rvActivities.setAdapter(adapter);
        loadingAnimationSyncIcon = LoadingAnimation.fromView(getContext(), view.findViewById(R.id.syncIcon));
        loadingAnimationSyncIcon.setMakeInvisibleInsteadOfGone(true);
        //po utworzeniu widoku pobierz pierwsze elementy do grida
        reload(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountClass newAccount = AccountClass.getCurrentAccount();
        // Only a different remote id counts as a switch. Otherwise only items newer than the first
        // one in the list are fetched.
        if (newAccount != null && !newAccount.getRemoteId().equals(lastAccount.getRemoteId())) {
            lastAccount = newAccount;
            reload(true);
        } else {
            checkNewActivities();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Coming back into view pulls any items newer than the first one shown.
            checkNewActivities();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        floatingMenuButton.collapse();
    }

    @Override
    public void onRestoreActivityLook(View view, Toolbar toolbar, FloatingMenuButton floatButton) {
        super.onRestoreActivityLook(view, toolbar, floatButton);
        floatingMenuButton.collapse();
    }

    //Sprawdza czy jest mniej niż THRESHOLD aktywnośći na liście, jeśli tak to pobiera kolejne
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();

            // Once position 0 is visible the newest items have been seen, so the unread count is
            // reset.
            if (firstVisible == 0) {
                nNewActivities = 0;
            }
            if (nNewActivities == 0) {
                showNewActivitiesCountText(false);
            }
            // The go-up button shows while unread items exist or once the list is scrolled 10 or
            // more rows down.
            if (nNewActivities != 0 || firstVisible >= 10) {
                fabGoUp.show();
            } else {
                fabGoUp.hide();
            }
            // firstVisibleItem holds the last visible position here. Example: with 25 items and
            // THRESHOLD 15, the next page is requested once position 11 is visible.
            if (firstVisibleItem > totalItemCount - THRESHOLD) {
                reload(false);
            }
        }
    };


    /**
     * true replaces the list with the newest LIMIT_FIRST items. false appends up to
     * LIMIT_LOAD_MORE items older than the last one shown. An empty adapter always uses cursor 0.
     */
    private void reload(final boolean isNewDownload) {
        if (isLoading) return;
        isLoading = true;
        // Detached so scrolling can't start another page while this one loads. It is reattached
        // when the response leaves a non-empty list whose last item isn't hidden, or when the
        // request fails with rows shown.
        rvActivities.removeOnScrollListener(onScrollListener);
        int itemID = 0;
        // Cursor 0 asks for the newest items.
        if (isNewDownload || adapter.getItemCount() == 0) {
            itemID = 0;
            loadingAnimation.show(true);
            adapter.clearDayFilters();
        } else {
            itemID = adapter.getLast().getId();
            loadingAnimationSyncIcon.show(true);
        }

        Integer limit = isNewDownload ? LIMIT_FIRST : LIMIT_LOAD_MORE;
        Api.getInstance().history().getBefore(limit, itemID).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // Cleared before the branches so the chained reload below isn't dropped by the
                // guard.
                isLoading = false;
                if (isSuccessHTTP) {
                    List<History> list = History.getList(response);
                    if (list != null) {
                        if (isNewDownload) {
                            adapter.set(list);
                        } else {
                            adapter.add(list);
                            loadingAnimationSyncIcon.show(false);
                        }
                        updateSyncId(list);
                    }
                }
                if (adapter.getItemCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                    rvActivities.setVisibility(View.VISIBLE);
                    // While the last item is hidden, older pages keep being fetched, one request
                    // per round, until the list ends on a visible item.
                    if (adapter.isLastItemHidden()) {
                        reload(false);
                    } else {
                        rvActivities.addOnScrollListener(onScrollListener);
                        setLoading(false);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    rvActivities.setVisibility(View.GONE);
                    setLoading(false);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                isLoading = false;
                setLoading(false);
                if (adapter.getItemCount() > 0) rvActivities.addOnScrollListener(onScrollListener);
            }

        });
    }

    /**
     * Prepends items newer than the first one in the list. With an empty list it asks with id 0.
     */
    private void checkNewActivities() {
        if (isLoading) return;
        isLoading = true;
        int itemID = 0;
        if (adapter.getItemCount() == 0) {
            itemID = 0;
        } else {
            //newest activity on history api is returned as first
            itemID = adapter.getFirst().getId();
        }

        Api.getInstance().history().getAfter(itemID).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                isLoading = false;
                if (isSuccessHTTP) {
                    List<History> list = History.getList(response);
                    if (list != null && list.size() > 0) {
                        adapter.add(0, list);
                        adapter.expandToday();
                        updateSyncId(list);
                        // Only counted as unread when the user is scrolled away from the top. At
                        // the top the new rows are already in view.
                        if (linearLayoutManager.findFirstVisibleItemPosition() != 0) {
                            nNewActivities += list.size();
                            fabGoUp.show();
                            showNewActivitiesCountText(true);
                        }
                    }
                }
                setLoading(false);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                isLoading = false;
                setLoading(false);
            }

        });
    }

    /**
     * true fades the badge in over 200 ms, false hides it at once. The text is refreshed in both
     * cases.
     */
    private void showNewActivitiesCountText(boolean alpha) {
        // Counts above 99 are shown as "99+".
        tvNewActivitiesCount.setText(String.valueOf(nNewActivities > 99 ? "99+" : nNewActivities));
        if (alpha) {
            tvNewActivitiesCount.animate().setDuration(ANIMATION_ALPHA_TIME_NEW_ACTIVITIES_COUNT_TEXT).alpha(1).start();
        } else {
            tvNewActivitiesCount.setAlpha(0);
        }
    }

    /**
     * false also stops the swipe-refresh spinner. true only shows the main animation.
     */
    private void setLoading(boolean isLoading) {
        if (!isLoading) {
            srlActivities.setRefreshing(false);
        }
        loadingAnimation.show(isLoading);
    }

    /**
     * Takes the first element as the newest id and saves it only when it is higher, so the stored
     * id never decreases. The account's notification is cleared whenever items arrived and a
     * context is attached.
     */
    private void updateSyncId(List<History> list) {
        if (list.size() > 0) {
            AccountClass account = AccountClass.getCurrentAccount();
            if (account != null) {
                if (account.getLastHistoryItemId() < list.get(0).getId()) {
                    account.setLastHistoryItemId(list.get(0).getId());
                    account.save();
                }
                if (getContext() != null) {
                    GS_NotificationService.cancelNotification(getContext(), account);
                }
            }
        }

    }


}
