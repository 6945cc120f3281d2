/*
 * Shows a fixed list of inventory labels in collapsible sections grouped by location. setList
 * copies the given list and builds a new adapter around InventoryLabelConfiguration, in which
 * every location starts expanded. A row shows its barcode, quantity and reference only while its
 * location is expanded, and a clickable header sits on the first row of each run of same-location
 * labels. Clicking a header flips that location's flag and redraws every row.
 */
package com.braranex.veloDev.novigo.labels.fragment.opened_inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.novigo.labels.fragment.tab.BaseTab;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InventoryLabelListFragment extends BaseTab {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AutoAdapter<InventoryLabel> adaper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_inventorylabel_list, container, false);
        bindButterKnife(view);
        return view;
    }

    public void setList(List<InventoryLabel> list) {
        // The copy keeps later additions or removals in the caller's list out of the adapter.
        List<InventoryLabel> listClear = new ArrayList<>(list);

        // The lambda reads adaper only when a header is clicked, and by then the field holds this
        // adapter.
        adaper = new AutoAdapter<>(new InventoryLabelConfiguration(listClear, () -> adaper.notifyDataSetChanged()));
        recyclerView.setAdapter(adaper);
    }

    private static class InventoryLabelConfiguration extends Configuration<InventoryLabel> {
        /**
         * Expanded flag per location ID, filled with true for every ID in the list, so the lookups
         * in setHolder always find a key.
         */
        private HashMap<Long, Boolean> sections = new HashMap<>();
        private Listener callback;

        public InventoryLabelConfiguration(List<InventoryLabel> listClear, Listener callback) {
            super(listClear);

            this.callback = callback;

            // A repeated location ID keeps its existing entry; all entries start as true anyway.
            for (InventoryLabel label : listClear) {
                if (!sections.containsKey(label.getLocationID())) {
                    sections.put(label.getLocationID(), true);
                }
            }
        }

        /**
         * Row content and header are set independently, so a collapsed location still shows its
         * header and can be reopened.
         */
        @Override
        public void setHolder(int pos, final AutoViewHolder holder) {
            final InventoryLabel inventoryLabel = getList().get(pos);

            boolean isExtended = false;
            if (sections.containsKey(inventoryLabel.getLocationID())) {
                if (sections.get(inventoryLabel.getLocationID())) {
                    holder.getView(R.id.tvTitle, TextView.class).setText(inventoryLabel.getBarcode());
                    holder.getView(R.id.tvCount, TextView.class).setText(String.valueOf(inventoryLabel.getQuantity()));
                    holder.getView(R.id.tvAssortment, TextView.class).setText(inventoryLabel.getReference());

                    holder.getView(R.id.listItem).setVisibility(View.VISIBLE);
                    isExtended = true;
                }
            }
            // Holders are reused across rows, so visibility is set in both branches to avoid
            // keeping another row's state.
            if (!isExtended) {
                holder.getView(R.id.listItem).setVisibility(View.GONE);
            }

            // Row 0 has no previous label, so it always gets a header.
            InventoryLabel prevInventoryLabel = (pos - 1 < 0) ? null : getList().get(pos - 1);


            // section header only on the first label of a location
            boolean addSection = true;
            // For locations A, A, B, rows 0 and 2 get headers and row 1 does not; non-adjacent
            // labels of one location each start their own header, and all of those headers toggle
            // the same flag.
            if (prevInventoryLabel != null && isSame(inventoryLabel, prevInventoryLabel)) {
                addSection = false;
            }

            View viewSection = holder.getView(R.id.viewSection);
            TextView tvSection = (TextView) holder.getView(R.id.tvSection);
            ImageView imgArrow = holder.getView(R.id.ivSectionArrow, ImageView.class);
            // 0 degrees means expanded and 180 collapsed; the rotation is set on every row but is
            // only visible where the header is shown.
            imgArrow.setRotation(sections.get(inventoryLabel.getLocationID()) ? 0 : 180);

            if (addSection) {
                tvSection.setText(inventoryLabel.getLocation());
                // The listener is set again on each bind because a reused holder may have belonged
                // to another location.
                viewSection.setOnClickListener(v -> {
                    // Flipping the flag and redrawing all rows hides or shows every label of that
                    // location at once.
                    sections.put(inventoryLabel.getLocationID(), !sections.get(inventoryLabel.getLocationID()));
                    callback.onSectionChanged();
                });
                viewSection.setVisibility(View.VISIBLE);
            } else {
                viewSection.setVisibility(View.GONE);
            }


        }

        private boolean isSame(InventoryLabel entry1, InventoryLabel entry2) {
            return entry1.getLocationID().equals(entry2.getLocationID());
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_inventory_label;
        }

        interface Listener {
            void onSectionChanged();
        }

    }

}
