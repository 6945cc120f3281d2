/*
 * Lets the user pick one assortment from a list fetched asynchronously from the warehouse API. The
 * list is filtered by a search text and, optionally, by an "only on state" checkbox. The adapter
 * field stays null until the response arrives, so the search and checkbox handlers do nothing
 * before then. Once loaded, the current query is applied at once, so text typed during loading
 * still filters. Tapping an item reports it to the listener and dismisses the dialog.
 */
package com.braranex.veloDev.warehouse.dialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.warehouse.model.Assortment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog where user select single assortment
 */
public class SelectAssortmentDialog extends BaseDialog {
    public interface Listener {
        void onAssortmentSelected(Assortment assortment);
    }

    /**
     * Kept as a field so the item click inside the response callback can report the choice.
     */
    private Listener callback;
    /**
     * Null until a successful load; both filter handlers check this before touching it.
     */
    private AutoAdapter<Assortment> adapter;

    public SelectAssortmentDialog(Context context, Listener callback) {
        super(context, R.layout.dialog_select_assortment);
        setWindowFillWidth(true);

        this.callback = callback;

        SearchView searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default handling; filtering already happens
                // on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // list not loaded yet
                if (adapter == null) {
                    return true;
                }
                // The query is lowercased and trimmed to match the lowercased title comparison in
                // shouldShowItem.
                adapter.getConfiguration().onSearchQuery(newText.toLowerCase().trim(), true);
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        final CheckBox cbShowOnlyExistingOnState = findViewById(R.id.cbShowOnlyExistingOnState);
        // Checking the box does not change the text, but filtering is re-run with the current
        // query so shouldShowItem reads the new checkbox state.
        cbShowOnlyExistingOnState.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (adapter == null) {
                return;
            }
            adapter.getConfiguration().onSearchQuery(searchView.getQuery().toString().toLowerCase().trim(), true);
            adapter.notifyDataSetChanged();
        });

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        Api.getInstance().warehouse().getAssortmentList().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success,
                                   String message, String bodyString) throws JSONException {
                // Only HTTP success is checked here. On an HTTP error nothing is built, the
                // adapter stays null and the list stays empty.
                if (isSuccessHTTP) {
                    List<Assortment> items = new Gson().fromJson(response.getJSONArray("data").toString(),
                            new TypeToken<List<Assortment>>() {
                            }.getType());

                    SimpleItemConfiguration itemConfiguration = new SimpleItemConfiguration<Assortment>(items) {
                        @Override
                        public void setTitle(Assortment item, TextView tvItemTitle) {
                            tvItemTitle.setText(item.getTitle());
                        }

                        @Override
                        public boolean shouldShowItem(Assortment item, String query) {
                            // An item passes when its lowercased title contains the query, and
                            // either the box is unchecked or isOnStates is TRUE. A null isOnStates
                            // counts as not on state. Example: title "Bolt M8", query "m8", box
                            // checked, isOnStates null gives hidden.
                            return item.getTitle().toLowerCase().contains(query) &&
                                    (!cbShowOnlyExistingOnState.isChecked() ||
                                            (item.getIsOnStates() != null && item.getIsOnStates()));
                        }

                        @Override
                        public void onItemClick(int position, Assortment item) {
                            // The base click handling runs before the choice is reported.
                            super.onItemClick(position, item);

                            callback.onAssortmentSelected(item);
                            // The qualified this names the dialog from inside the anonymous
                            // configuration.
                            SelectAssortmentDialog.this.dismiss();
                        }
                    };
                    adapter = new AutoAdapter<>(itemConfiguration);
                    recyclerView.setAdapter(adapter);
                    // Applies whatever the user typed while the list was loading.
                    adapter.getConfiguration().onSearchQuery(searchView.getQuery().toString().toLowerCase().trim(), true);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Cancel closes without calling the listener.
        findViewById(R.id.btnCancel).setOnClickListener(v -> cancel());
    }
}
