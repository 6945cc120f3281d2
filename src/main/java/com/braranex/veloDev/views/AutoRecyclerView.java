/*
 * Pages list data into an AutoAdapter as the user scrolls. A scroll listener shows the go-up
 * button once the first visible row reaches index 10, and calls reload(false) when the last
 * visible row nears the end of the loaded items. reload builds a request from page and limit and
 * sends it. It then hands the parsed list to the adapter: a reset replaces the list, a next page
 * is appended. While a request runs, the scroll listener is detached, and the page counter is
 * moved back when a request cannot start, fails or returns no list.
 */
package com.braranex.veloDev.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AutoRecyclerView extends RecyclerView {
    /**
     * Supplies the request for each page, parses its JSON and reports the total; while it is null,
     * scrolling never loads and reload returns at once.
     */
    private ListDownloaderListener listDownloaderListener;

    private OnGoUpButtonVisibilityListener onGoUpButtonVisibilityListener;
    private OnSynchronizationListener onSynchronizationListener;
    private OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Row positions are read from a LinearLayoutManager; any other layout manager gets
            // neither the button callback nor auto-loading.
            if (!(AutoRecyclerView.this.getLayoutManager() instanceof LinearLayoutManager)) return;
            LinearLayoutManager layoutManager = ((LinearLayoutManager) AutoRecyclerView.this.getLayoutManager());
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastVisibleItemPosition();

            if(onGoUpButtonVisibilityListener != null)
                onGoUpButtonVisibilityListener.onVisibilityChanged(firstPos >= 10);

            // Check for autodownload
            if(listDownloaderListener == null) return;

            // Loads more when the item count differs from the reported total and the last visible
            // row is within the final ten; e.g. with 25 items, lastPos 16 is past 15, so the next
            // page is requested. lastPos > 0 skips the empty or not-yet-laid-out list.
            if(AutoRecyclerView.this.getAdapter() != null &&
                    lastPos > 0 &&
                    AutoRecyclerView.this.getAdapter().getItemCount() != listDownloaderListener.getTotalCount() &&
                    lastPos > AutoRecyclerView.this.getAdapter().getItemCount() - 10 &&
                    AutoRecyclerView.this.getContext() != null) {
                reload(false);
            }
        }
    };

    /**
     * Zero-based page index; the request offset is page * limit.
     */
    private int page = 0;
    private int limit = 25;

    public AutoRecyclerView(Context context) {
        super(context);
        init();
    }

    public AutoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addOnScrollListener(onScrollListener);
    }

    public void setConfiguration(Configuration<?> config) {
        this.setAdapter(new AutoAdapter<>(config));
    }

    public <T> void setList(List<T> list) {
        if(getAdapter() != null && getAdapter() instanceof AutoAdapter) {
            ((AutoAdapter) getAdapter()).set(list);
        }
    }

    public void setOnGoUpButtonVisibilityListener(OnGoUpButtonVisibilityListener onGoUpButtonVisibilityListener) {
        this.onGoUpButtonVisibilityListener = onGoUpButtonVisibilityListener;
    }

    public void setOnSynchronizationListener(OnSynchronizationListener onSynchronizationListener) {
        this.onSynchronizationListener = onSynchronizationListener;
    }

    public void setListDownloaderListener(ListDownloaderListener listDownloaderListener) {
        this.listDownloaderListener = listDownloaderListener;
    }

    public void setLimitPerDownload(int limit) {
        this.limit = limit;
    }

    public int getLimitPerDownload() {
        return limit;
    }

    /**
     * With reset true the list restarts at page 0 and the adapter content is replaced; with false
     * one page is added and appended.
     */
    public void reload(final boolean reset) {
        if(listDownloaderListener == null || getAdapter() == null || !(getAdapter() instanceof AutoAdapter)) return;
        // The scroll listener stays detached while a request is in flight so further scrolling
        // cannot start another page; it is re-added once the request ends.
        removeOnScrollListener(onScrollListener);

        if(reset) page = 0;
        else page++;

        // E.g. limit 25 on the second page: page is 1, so getCall(25, 25).
        Call<String> call = listDownloaderListener.getCall(page * limit, limit);
        // A null call means there is nothing to fetch; the increment is undone and the listener
        // reattached so a later scroll can try again.
        if(call == null) {
            if(!reset) page--;
            addOnScrollListener(onScrollListener);
            return;
        }

        // Listeners hear the start here and the end in onResponse, with reset telling a full
        // refresh from an appended page.
        if (onSynchronizationListener != null) onSynchronizationListener.onSynchronization(true, reset);
        call.enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (onSynchronizationListener != null)
                    onSynchronizationListener.onSynchronization(false, reset);

                // A failed request without a JSON body yields no list.
                List list = response != null ? listDownloaderListener.parseArrayList(response) : null;
                // Rolling back makes the next scroll ask for the same page again; after a reset
                // page simply stays 0.
                if (list == null && !reset) page--;
                addOnScrollListener(onScrollListener);
                if (list != null) {
                    AutoAdapter adapter = (AutoAdapter) getAdapter();

                    if (reset)
                        adapter.set(list);
                    else
                        adapter.add(list);

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {
                // Transport failure rolls the page back the same way and restores scroll-triggered
                // loading.
                if (!reset) page--;
                addOnScrollListener(onScrollListener);
            }
        });
    }

    /**
     * getCall receives a start index and page size; getTotalCount is compared with the adapter's
     * item count to stop loading once they match.
     */
    public interface ListDownloaderListener {
        Call<String> getCall(int startIndex, int limit);
        List parseArrayList(JSONObject data);
        int getTotalCount();
    }

    public interface OnGoUpButtonVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public interface OnSynchronizationListener {
        void onSynchronization(boolean started, boolean isReset);
    }
}
