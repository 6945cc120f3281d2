/*
 * Lets the user pick a warehouse, area or location from a three-level tree loaded from the
 * warehouse API, reporting the level as a StateType together with the node id. One RecyclerView
 * switches between two adapters. treeAdapter shows warehouses with nested, expandable area and
 * location lists. searchTreeAdapter shows a flat list of every node, filtered by title. reload
 * fills both adapters from one response. An empty query shows the tree and any other query shows
 * the flat list. Every selection path goes through onLocationSelected, which calls the listener
 * and closes the dialog.
 */
package com.braranex.veloDev.warehouse.dialog.tree;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.warehouse.model.base.Dictionary;
import com.braranex.veloDev.warehouse.screen.localization_state.LocalizationStateFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationsTreeDialog extends BaseDialog {
    /**
     * Duration in milliseconds of the expand-arrow rotation, used at both the warehouse and area
     * levels.
     */
    public static final long ANIMATION_TIME_ARROW_ROTATION = 200;

    public interface Listener {
        void onLocationSelected(LocalizationStateFragment.StateType type, Long id);
    }

    /**
     * Nested view: one row per warehouse, with the area and location lists built inside each row.
     */
    private AutoAdapter<WarehouseBranch> treeAdapter;
    /**
     * Flat view holding warehouses, areas and locations together, which is why its item type is
     * the shared Dictionary base.
     */
    private AutoAdapter<Dictionary> searchTreeAdapter;

    private Listener callback;
    /**
     * Last non-empty query, read by the flat adapter's shouldShowItem. It starts empty and is not
     * reset when the query is cleared.
     */
    private String searchQuery = "";
    private RecyclerView recyclerView;
    private LoadingAnimation loadingAnimation;

    public LocationsTreeDialog(Context context, Listener callback) {
        super(context, R.layout.dialog_locations_tree);
        setWindowFillWidth(true);

        this.callback = callback;
        // Loading overlay shown over the content view while the tree request runs.
        this.loadingAnimation = LoadingAnimation.fromDefault(context, this, findViewById(R.id.content));

        findViewById(R.id.btnCancel).setOnClickListener(v -> cancel());
        ((SearchView) findViewById(R.id.searchView)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercased and trimmed to match the lowercased, trimmed titles in the flat
                // filter.
                onSearch(newText.toLowerCase().trim());
                return true;
            }
        });

        this.treeAdapter = new AutoAdapter<>(new Configuration<WarehouseBranch>() {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                final WarehouseBranch item = getList().get(position);

                holder.getView(R.id.tvItemTitle, TextView.class).setText(item.getTitle());

                final RecyclerView recyclerAreas = holder.getView(R.id.warehouseBranch_recyclerView, RecyclerView.class);
                // Every bind builds a fresh area adapter for this warehouse's nested list.
                setAreaList(recyclerAreas, item);

                final View arrowExpand = holder.getView(R.id.warehouseBranch_expand);
                // The arrow is hidden for warehouses with no areas, so there is nothing to expand.
                arrowExpand.setVisibility(item.getAreaList().isEmpty() ? View.GONE : View.VISIBLE);
                arrowExpand.setOnClickListener(v -> {
                    // The nested list's visibility is the expanded state. The arrow turns to 180
                    // degrees on expand and back to 0 on collapse.
                    if (recyclerAreas.getVisibility() != View.VISIBLE) {
                        arrowExpand.animate().rotation(180).setDuration(ANIMATION_TIME_ARROW_ROTATION).start();
                        recyclerAreas.setVisibility(View.VISIBLE);
                    } else {
                        arrowExpand.animate().rotation(0).setDuration(ANIMATION_TIME_ARROW_ROTATION).start();
                        recyclerAreas.setVisibility(View.GONE);
                    }
                });

                final View content = holder.getView(R.id.content);
                // Tapping the row body, not the arrow, selects the warehouse itself.
                content.setOnClickListener(v -> onLocationSelected(LocalizationStateFragment.StateType.WAREHOUSE, item.getId()));
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_branch_warehouse;
            }
        });

        // Starts with an empty list; reload adds every node once the response arrives.
        this.searchTreeAdapter = new AutoAdapter<>(new SimpleItemConfiguration<Dictionary>(new ArrayList<>()) {
            @Override
            public void setTitle(Dictionary item, TextView tvItemTitle) {
                tvItemTitle.setText(item.getTitle());
            }

            @Override
            public boolean shouldShowItem(Dictionary item, String query) {
                // Uses the searchQuery field rather than the query argument. Both hold the same
                // text because onSearch sets the field before filtering. Example: title " Rack A1
                // " becomes "rack a1", so query "a1" shows it.
                return item.getTitle().toLowerCase().trim().contains(searchQuery);
            }

            @Override
            public void onItemClick(int position, Dictionary item) {
                super.onItemClick(position, item);

                // FILTER is the fallback when the item is none of the three branch classes;
                // otherwise the class decides the level.
                LocalizationStateFragment.StateType type = LocalizationStateFragment.StateType.FILTER;
                if (item instanceof WarehouseBranch)
                    type = LocalizationStateFragment.StateType.WAREHOUSE;
                else if (item instanceof AreaBranch)
                    type = LocalizationStateFragment.StateType.AREA;
                else if (item instanceof LocationBranch)
                    type = LocalizationStateFragment.StateType.LOCATION;
                onLocationSelected(type, item.getId());
            }
        });

        this.recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Loading starts as soon as the dialog is constructed.
        reload();
    }

    public void reload() {
        // The overlay is hidden again both in onResponse and in onFailure.
        loadingAnimation.show(true);

        Api.getInstance().warehouse().getLocationsTree().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                loadingAnimation.show(false);

                // Both the HTTP status and the API success flag must pass; otherwise only the
                // overlay is hidden and the list stays empty.
                if (isSuccessHTTP && success) {
                    // "data" is read as a string and parsed by Gson into the warehouse list.
                    final List<WarehouseBranch> tree = new Gson().fromJson(response.getString("data"), new TypeToken<List<WarehouseBranch>>() {
                    }.getType());
                    List<Dictionary> searchTree = new ArrayList<>();
                    // Flattens depth-first: each warehouse, then each of its areas followed by
                    // that area's locations. Example: W1 with A1 (L1, L2) and A2 (no locations)
                    // gives [W1, A1, L1, L2, A2].
                    for (WarehouseBranch warehouse : tree) {
                        searchTree.add(warehouse);
                        for (AreaBranch area : warehouse.getAreaList()) {
                            searchTree.add(area);
                            // Areas with a null location list add only themselves.
                            if (area.getLocationList() != null)
                                searchTree.addAll(area.getLocationList());
                        }
                    }
                    // Both adapters receive the same node objects, so a selection from either view
                    // reports the same id.
                    searchTreeAdapter.add(searchTree);
                    treeAdapter.add(tree);

                    // The tree becomes visible after loading whatever the search text is; the flat
                    // list appears on the next query change.
                    recyclerView.setAdapter(treeAdapter);
                }
            }

            @Override
            public void onFailure() {
                // Base failure handling runs first, then the overlay is hidden so the dialog does
                // not stay in the loading state.
                super.onFailure();
                loadingAnimation.show(false);
            }
        });
    }

    /**
     * Single exit for all three levels and both views: report the type and id, then close.
     */
    private void onLocationSelected(LocalizationStateFragment.StateType locationType, Long locationId) {
        callback.onLocationSelected(locationType, locationId);
        dismiss();
    }

    /**
     * Picks the adapter for the query and installs it only when it differs from the current one.
     */
    private void onSearch(String query) {
        final AutoAdapter adapter;

        // Clearing the query returns to the tree. searchQuery keeps its previous value, but the
        // flat list is not shown while the query is empty.
        if (query.isEmpty()) {
            adapter = treeAdapter;
        } else {
            searchQuery = query;
            // The filter runs before the adapter is swapped in, so the flat list appears already
            // filtered.
            searchTreeAdapter.getConfiguration().onSearchQuery(query);
            searchTreeAdapter.notifyDataSetChanged();
            adapter = searchTreeAdapter;
        }

        // Setting an adapter resets the RecyclerView, so skipping an unchanged adapter keeps the
        // flat list's scroll position while typing.
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void setAreaList(RecyclerView recycler, WarehouseBranch warehouse) {
        // Second tree level: the areas of one warehouse, each row able to expand into its
        // locations.
        recycler.setAdapter(new AutoAdapter(new Configuration<AreaBranch>(warehouse.getAreaList()) {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                final AreaBranch item = getList().get(position);

                holder.getView(R.id.tvItemTitle, TextView.class).setText(item.getTitle());

                final RecyclerView recyclerLocations = holder.getView(R.id.areaBranch_recyclerView, RecyclerView.class);
                // Every area bind builds a fresh location adapter for its nested list.
                setLocationList(recyclerLocations, item);

                final View arrowExpand = holder.getView(R.id.areaBranch_expand);
                // The arrow is hidden for areas without locations, also when the list is null.
                arrowExpand.setVisibility(item.getLocationList() == null || item.getLocationList().isEmpty() ? View.GONE : View.VISIBLE);
                // Same toggle as at the warehouse level: visibility holds the state and the arrow
                // rotation follows it.
                arrowExpand.setOnClickListener(v -> {
                    if (recyclerLocations.getVisibility() != View.VISIBLE) {
                        arrowExpand.animate().rotation(180).setDuration(ANIMATION_TIME_ARROW_ROTATION).start();
                        recyclerLocations.setVisibility(View.VISIBLE);
                    } else {
                        arrowExpand.animate().rotation(0).setDuration(ANIMATION_TIME_ARROW_ROTATION).start();
                        recyclerLocations.setVisibility(View.GONE);
                    }
                });

                final View content = holder.getView(R.id.content);
                // Tapping the area row body selects the area with StateType.AREA.
                content.setOnClickListener(v -> onLocationSelected(LocalizationStateFragment.StateType.AREA, item.getId()));
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_branch_area;
            }
        }));
    }

    private void setLocationList(RecyclerView recycler, AreaBranch area) {
        // A null location list is replaced by an empty one so the adapter always gets a list.
        recycler.setAdapter(new AutoAdapter<>(new SimpleItemConfiguration<LocationBranch>(area.getLocationList() != null ? area.getLocationList() : new ArrayList<>()) {
            @Override
            public void setTitle(LocationBranch item, TextView tvItemTitle) {
                tvItemTitle.setText(item.getTitle());
            }

            @Override
            public void onItemClick(int position, LocationBranch item) {
                super.onItemClick(position, item);

                // Leaf level: a location click reports StateType.LOCATION with the location's id.
                onLocationSelected(LocalizationStateFragment.StateType.LOCATION, item.getId());
            }
        }));
    }
}
