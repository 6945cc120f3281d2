/*
 * Lists either opened or closed inventories, depending on its Type, in an AutoRecyclerView that
 * downloads pages through the Api. setType does the setup: it builds the adapter, installs a
 * downloader that picks the endpoint by type and parses each page's "data" array with Gson, and
 * then starts the first load. Each parsed page reports the number of items loaded so far to the
 * Listener. Swipe-to-refresh and reload both restart from the first page.
 */
package com.braranex.veloDev.novigo.labels.fragment.inventory_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.novigo.labels.adapter.InventoryConfiguration;
import com.braranex.veloDev.novigo.labels.fragment.tab.BaseTab;
import com.braranex.veloDev.novigo.labels.models.Inventory;
import com.braranex.veloDev.views.AutoRecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class InventoryListTabFragment extends BaseTab {
    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    public enum Type {OPENED, CLOSED}

    private AutoAdapter<Inventory> adapter;
    private Listener callback;

    @BindView(R.id.recyclerView)
    AutoRecyclerView recyclerView;
    @BindView(R.id.srlRefresh)
    SwipeRefreshLayout srlRefresh;
    private Type type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_inventory_list, container, false);
        bindButterKnife(view);

        // Pull-to-refresh restarts from the first page, and the synchronization listener set in
        // setType turns the spinner off again.
        srlRefresh.setOnRefreshListener(() -> recyclerView.reload(true));


        return view;
    }

    public void setType(Type type) {
        this.type = type;

        // A new adapter and downloader are built on each call, so calling setType again replaces
        // the list setup.
        adapter = new AutoAdapter<>(new InventoryConfiguration() {
            @Override
            public void onItemClick(int position, Inventory inventory) {
                super.onItemClick(position, inventory);
                // Relies on setCallback having been called before any row is clicked.
                callback.onInventoryClick(inventory);
            }
        });

        recyclerView.setAdapter(adapter);

        // srlRefresh is checked because unbind sets it to null while this listener can still be
        // held by the recycler view.
        recyclerView.setOnSynchronizationListener((isSwipeInProgress, isLoadingInProgress) -> {
            if (srlRefresh != null)
                srlRefresh.setRefreshing(isSwipeInProgress);
        });
        recyclerView.setListDownloaderListener(new AutoRecyclerView.ListDownloaderListener() {
            // Upper bound reported until a short page shows the real total, and reset on every
            // reload so an earlier total does not cap a grown list.
            private int totalCount = 1000;
            // The requested page's start index: the items before it, 0 on a reload.
            private int offset;

            @Override
            public Call<String> getCall(int offset, int limit) {
                this.offset = offset;
                // Offset 0 means a fresh load, so the total learned in the previous pass is
                // dropped.
                if (offset == 0)
                    totalCount = 1000;
                // The endpoint is chosen by tab type, and both endpoints receive the same offset
                // and limit.
                switch (type) {
                    case CLOSED:
                        return Api.getInstance().novigoInventory().closedInventoryList(offset, limit);
                    case OPENED:
                        return Api.getInstance().novigoInventory().openedInventoryList(offset, limit);
                    default:
                        return null;
                }
            }

            @Override
            public int getTotalCount() {
                return totalCount;
            }

            @Override
            public List parseArrayList(JSONObject json) {
                try {
                    // The page's items arrive as a JSON string under "data", and Gson turns it
                    // into Inventory objects.
                    List<Inventory> list = new Gson().fromJson(json.getString("data"), new TypeToken<List<Inventory>>() {
                    }.getType());
                    // a page that isn't full is the last one, so the total count is known
                    if (list.size() != recyclerView.getLimitPerDownload())
                        totalCount = offset + list.size();

                    // Reports the items loaded so far, not the page size. With a limit of 20, a
                    // third page of 7 at offset 40 sets totalCount to 47, and the counter shows
                    // 47.
                    callback.onGetListSize(offset + list.size());
                    return list;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On a JSONException the page yields null, and neither totalCount nor the counter
                // changes.
                return null;
            }
        });

        reload();

    }

    /**
     * Restarts from offset 0; the parent calls this after the new-inventory dialog completes.
     */
    public void reload() {
        recyclerView.reload(true);
    }

    /**
     * Implemented by the parent: onInventoryClick opens the inventory screen and onGetListSize
     * feeds the tab counter.
     */
    public interface Listener {
        void onInventoryClick(Inventory data);

        void onGetListSize(int count);
    }
}
