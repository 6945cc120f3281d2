/*
 * Shows the list of opened inventories in a pull-to-refresh list that pages its data from the
 * inventory API. onCreateView binds the views, wires the pull gesture and builds the adapter and
 * the downloader listener. Loads start from the first page on each resume, on each pull-down and
 * on the add dialog's callback. The downloader listener reports a total count that it lowers once
 * a page shorter than the limit arrives. The list's synchronization state drives the refresh
 * spinner.
 */
package com.braranex.veloDev.novigo.labels.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.novigo.labels.adapter.InventoryConfiguration;
import com.braranex.veloDev.novigo.labels.dialog.NewInventoryDialog;
import com.braranex.veloDev.novigo.labels.models.Inventory;
import com.braranex.veloDev.views.AutoRecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MyInventoryListFragment extends BaseFragment {

    @BindView(R.id.srlRefresh)SwipeRefreshLayout srlRefresh;
    @BindView(R.id.recyclerView)AutoRecyclerView recyclerView;
    private LoadingAnimation loadingAnimation;
    private AutoAdapter<Inventory> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_inventory_list,container,false);
        bindButterKnife(view);
        srlRefresh.setOnRefreshListener(() -> recyclerView.reload(true));
        loadingAnimation = LoadingAnimation.fromDefault(getContext(),view);
        setupList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made while the fragment was paused show up.
        reload();
    }

    private void setupList(){
        // Item clicks keep the configuration's own click handling first, then open the tapped
        // inventory.
        adapter = new AutoAdapter<>(new InventoryConfiguration(){
            @Override
            public void onItemClick(int position, Inventory item) {
                super.onItemClick(position, item);
                openInventoryScreen(item);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setListDownloaderListener(new AutoRecyclerView.ListDownloaderListener() {
            // Stays at 1000 until a page shorter than the limit arrives; it is lowered in
            // parseArrayList and set back to 1000 when a load starts from the first page.
            private int totalCount = 1000;
            @Override
            public Call<String> getCall(int offset, int limit) {
                // An offset of 0 marks a fresh load, so the count is reset before a short page
                // from an earlier load can cap the new list.
                if (offset == 0) totalCount = 1000;
                return Api.getInstance().novigoInventory().openedInventoryList(offset,limit);
            }

            @Override
            public int getTotalCount() {
                return totalCount;
            }

            @Override
            public List parseArrayList(JSONObject obj) {
                try {
                    Gson gson = new Gson();
                    // The page is the JSON array under the data key, parsed into Inventory
                    // objects; a missing key throws JSONException and the page yields null.
                    List<Inventory> list = gson.fromJson(obj.getString("data"), new TypeToken<List<Inventory>>() {}.getType());
                    // A short page means the end of the list has been reached
                    if(list.size() != recyclerView.getLimitPerDownload()){
                        // Example: with a limit of 20 and 40 items already in the adapter, a page
                        // of 7 items sets the total to 47.
                        totalCount = adapter.getItemCount() + list.size();
                    }
                    return list;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        // The spinner follows only the sync flag; the error message is not shown here.
        recyclerView.setOnSynchronizationListener((isSync, errorMessage) -> srlRefresh.setRefreshing(isSync));
    }

    public void reload() {
        recyclerView.reload(true);
    }

    @OnClick(R.id.fabAdd)
    void onAdd() {
        // The dialog gets the user's role and takes reload as its callback, so the list refreshes
        // through the same path as a resume.
        new NewInventoryDialog(getContext(), getUserRole(), this::reload).show();
    }

}
