/*
 * Shows a fixed list of inventory labels in collapsible sections grouped by reference ID. setList
 * copies the list and wraps InventoryLabelTypeConfiguration in a new adapter, where every
 * reference starts expanded. Expanded rows show barcode, quantity and location, and a header
 * carrying the reference text appears on the first row of each run of labels with one reference
 * ID. A header click toggles that reference and redraws the whole list.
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

public class InventoryLabelTypeListFragment extends BaseTab {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private AutoAdapter<InventoryLabel> adaper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_inventorylabel_type_list, container, false);
        bindButterKnife(view);
        return view;
    }

    public void setList(List<InventoryLabel> list) {
        // Working on a copy keeps later changes to the caller's list out of the adapter.
        List<InventoryLabel> listClear = new ArrayList<>(list);

        // adaper is read only when the callback fires on a header click, after this assignment has
        // run.
        adaper = new AutoAdapter<>(new InventoryLabelTypeConfiguration(listClear, () -> adaper.notifyDataSetChanged()));
        recyclerView.setAdapter(adaper);
    }

    private static class InventoryLabelTypeConfiguration extends Configuration<InventoryLabel> {
        /**
         * Expanded flag per reference ID; the constructor puts true for every ID in the list, so
         * setHolder never looks up a missing key.
         */
        private HashMap<Long, Boolean> sections = new HashMap<>();
        private Listener callback;

        public InventoryLabelTypeConfiguration(List<InventoryLabel> listClear, Listener callback) {
            super(listClear);

            this.callback = callback;

            // Only the first occurrence of an ID inserts an entry; each inserted value is true.
            for (InventoryLabel item : listClear)
                if (!sections.containsKey(item.getReferenceID()))
                    sections.put(item.getReferenceID(), true);


        }

        /**
         * The row body follows the expanded flag while the header follows adjacency, so a
         * collapsed reference keeps its header.
         */
        @Override
        public void setHolder(int pos, final AutoViewHolder holder) {
            final InventoryLabel inventoryLabel = getList().get(pos);

            boolean isExtended = false;
            if (sections.containsKey(inventoryLabel.getReferenceID())) {
                if (sections.get(inventoryLabel.getReferenceID())) {
                    holder.getView(R.id.tvTitle, TextView.class).setText(inventoryLabel.getBarcode());
                    holder.getView(R.id.tvCount, TextView.class).setText(String.valueOf(inventoryLabel.getQuantity()));
                    holder.getView(R.id.tvArea, TextView.class).setText(inventoryLabel.getLocation());

                    holder.getView(R.id.listItem).setVisibility(View.VISIBLE);
                    isExtended = true;
                }
            }
            // Reused holders may carry visibility from an earlier row, so the hidden case is set
            // explicitly.
            if (!isExtended) {
                holder.getView(R.id.listItem).setVisibility(View.GONE);
            }

            // The first row has no predecessor and therefore always starts a section.
            InventoryLabel prevInventoryLabel = (pos - 1 < 0) ? null : getList().get(pos - 1);


            // section header only on the first label of a reference
            boolean addSection = true;
            // For reference IDs 5, 5, 9, rows 0 and 2 get headers; if labels of one reference are
            // not adjacent, each run gets its own header tied to the same flag.
            if (prevInventoryLabel != null && isSame(inventoryLabel, prevInventoryLabel)) {
                addSection = false;
            }

            View viewSection = holder.getView(R.id.viewSection);
            TextView tvSection = (TextView) holder.getView(R.id.tvSection);
            ImageView imgArrow = holder.getView(R.id.ivSectionArrow, ImageView.class);
            // Rotation 0 marks an expanded reference and 180 a collapsed one.
            imgArrow.setRotation(sections.get(inventoryLabel.getReferenceID()) ? 0 : 180);

            if (addSection) {
                tvSection.setText(inventoryLabel.getReference());
                // Re-registered on every bind, since the holder may previously have shown a
                // different reference.
                viewSection.setOnClickListener(v -> {
                    // Toggles the flag, and the callback's full redraw applies the new visibility
                    // to every label of that reference.
                    sections.put(inventoryLabel.getReferenceID(), !sections.get(inventoryLabel.getReferenceID()));
                    callback.onSectionChanged();
                });
                viewSection.setVisibility(View.VISIBLE);
            } else {
                viewSection.setVisibility(View.GONE);
            }


        }

        /**
         * Compares with equals, so two distinct boxed IDs with the same value count as the same
         * section.
         */
        private boolean isSame(InventoryLabel entry1, InventoryLabel entry2) {
            return entry1.getReferenceID().equals(entry2.getReferenceID());
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_inventory_type_label;
        }

        interface Listener {
            void onSectionChanged();
        }

    }

}
