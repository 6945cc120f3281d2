/*
 * Binds inventory labels awaiting confirmation into collapsible sections grouped by location. A
 * map from location ID to an expanded flag, filled in the constructor, decides in setHolder
 * whether each label's row is drawn or hidden. The first label of each run of equal location IDs
 * also shows a header, and tapping that header flips the flag. Each row's error key chooses which
 * Listener method a tap calls, and a MASTER_ prefix on the key becomes the showOrigin argument.
 * Redrawing after a header tap is left to onSectionChanged.
 */
package com.braranex.veloDev.novigo.labels.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;

import java.util.HashMap;
import java.util.List;

public class ConfirmingInventoryLabelConfiguration extends Configuration<InventoryLabel> {
    /**
     * Receives taps on rows and section headers; every row callback carries the label and whether
     * its error key had the MASTER_ prefix.
     */
    public interface Listener {
        void onSetCountEntered(InventoryLabel label, boolean showOrigin);

        void onDifferentCount(InventoryLabel label, boolean showOrigin);

        void onDifferentLocation(InventoryLabel label, boolean showOrigin);

        void onDifferentCountAndLocation(InventoryLabel label, boolean showOrigin);

        void onDuplicates(InventoryLabel label, boolean ignoreConfirm, boolean showOrigin);

        void onAddLabel(InventoryLabel label, boolean showOrigin);

        void onSectionChanged();
    }

    private Listener callback;
    /**
     * Maps location ID to an expanded flag; true means that section's rows are shown.
     */
    private HashMap<Long, Boolean> sections = new HashMap<>();
    private boolean isMaster;

    /**
     * Seeds one expanded entry per distinct location ID; a repeated ID keeps its first entry,
     * which is also true.
     */
    public ConfirmingInventoryLabelConfiguration(List<InventoryLabel> masters, boolean isMaster, Listener callback) {
        super(masters);
        this.isMaster = isMaster;
        this.callback = callback;
        for (InventoryLabel inventoryLabel : masters) {
            if (!sections.containsKey(inventoryLabel.getLocationID())) {
                sections.put(inventoryLabel.getLocationID(), true);
            }
        }
    }

    @Override
    public void setHolder(int position, AutoViewHolder holder) {
        InventoryLabel inventoryLabel = getList().get(position);

        // Rows of a collapsed or unknown location are set to GONE but still occupy a position, so
        // the header logic further down runs for them too.
        if (sections.containsKey(inventoryLabel.getLocationID())) {
            if (sections.get(inventoryLabel.getLocationID())) {
                AppCompatImageView ivIcon = holder.getView(R.id.ivIcon, AppCompatImageView.class);
                // A label with errorShow set gets an orange info icon, otherwise a green check.
                ImageViewCompat.setImageTintList(ivIcon, ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), inventoryLabel.getErrorShow() ? R.color.velo_orange : R.color.velo_green)));
                ivIcon.setImageResource(inventoryLabel.getErrorShow() ? R.drawable.ic_info : R.drawable.ic_check_24dp);

                holder.getView(R.id.tvTitle, TextView.class).setText(inventoryLabel.getBarcode());
                // A null quantity is shown as a dash.
                holder.getView(R.id.tvCount, TextView.class).setText(inventoryLabel.getQuantity() != null ? String.valueOf(inventoryLabel.getQuantity()) : "-");
                // Only the simple count layout is used here; the master one is always hidden.
                holder.getView(R.id.layoutCount_master).setVisibility(View.GONE);
                holder.getView(R.id.layoutCount_simple).setVisibility(View.VISIBLE);
                holder.getView(R.id.tvAssortment, TextView.class).setText(inventoryLabel.getReference());

                TextView tvInfo = (TextView) holder.getView(R.id.tvInfo);
                View listItem = holder.getView(R.id.listItem);
                if (inventoryLabel.getErrorShow() && inventoryLabel.getErrorText() != null) {
                    tvInfo.setText(inventoryLabel.getErrorText());
                    tvInfo.setVisibility(View.VISIBLE);
                } else {
                    tvInfo.setVisibility(View.GONE);
                }

                TextView tvAdditionalInfo = (TextView) holder.getView(R.id.tvAdditionalInfo);
                if (inventoryLabel.getAdditionalInfo() != null) {
                    tvAdditionalInfo.setText(inventoryLabel.getAdditionalInfo());
                    tvAdditionalInfo.setVisibility(View.VISIBLE);
                } else {
                    tvAdditionalInfo.setVisibility(View.GONE);
                }

                // Taps are wired only for unresolved errors. A MASTER_ prefix is stripped and
                // reported as showOrigin, so MASTER_WRONG_LOCATION calls
                // onDifferentLocation(label, true) while WRONG_LOCATION calls it with false.
                if (!inventoryLabel.getErrorResolved() && inventoryLabel.getErrorKey() != null) {
                    boolean showOrigin = inventoryLabel.getErrorKey().startsWith("MASTER_");
                    String error = inventoryLabel.getErrorKey().replaceFirst("MASTER_", "");
                    switch (error) {
                        // Unknown keys clear the listener, as the resolved branch below also does,
                        // so a recycled row never keeps a tap handler from the label it showed
                        // before.
                        default:
                            listItem.setOnClickListener(null);
                            break;
                        case "NOT_SCANNED":
                            listItem.setOnClickListener(view -> callback.onSetCountEntered(inventoryLabel, showOrigin));
                            break;
                        case "WRONG_QUANTITY":
                            listItem.setOnClickListener(view -> callback.onDifferentCount(inventoryLabel, showOrigin));
                            break;
                        case "WRONG_LOCATION":
                            listItem.setOnClickListener(view -> callback.onDifferentLocation(inventoryLabel, showOrigin));
                            break;
                        case "WRONG_QUANTITY_AND_LOCATION":
                            listItem.setOnClickListener(view -> callback.onDifferentCountAndLocation(inventoryLabel, showOrigin));
                            break;
                        // The two duplicate keys share onDuplicates and differ only in
                        // ignoreConfirm: true when a duplicate label exists, false when it does
                        // not.
                        case "DUPLICATE_LABEL_EXISTS":
                            listItem.setOnClickListener(view -> callback.onDuplicates(inventoryLabel, true, showOrigin));
                            break;
                        case "DUPLICATE_LABEL_NOT_EXISTS":
                            listItem.setOnClickListener(view -> callback.onDuplicates(inventoryLabel, false, showOrigin));
                            break;
                        case "LABEL_NOT_EXISTS":
                            listItem.setOnClickListener(view -> callback.onAddLabel(inventoryLabel, showOrigin));
                            break;
                    }
                } else {
                    listItem.setOnClickListener(null);
                }

                TextView status_differentCount = (TextView) holder.getView(R.id.status_differentCount);
                TextView status_duplicates = (TextView) holder.getView(R.id.status_duplicates);
                TextView status_differentLocation = (TextView) holder.getView(R.id.status_differentLocation);
                // Badges compare the full, unstripped key, so a MASTER_-prefixed key shows none;
                // WRONG_QUANTITY_AND_LOCATION shows both the count and the location badge.
                status_differentCount.setVisibility(inventoryLabel.getErrorKey() != null && (inventoryLabel.getErrorKey().equals("WRONG_QUANTITY")
                        || inventoryLabel.getErrorKey().equals("WRONG_QUANTITY_AND_LOCATION")) ? View.VISIBLE : View.GONE);
                status_duplicates.setVisibility(inventoryLabel.getErrorKey() != null && inventoryLabel.getErrorKey().equals("DUPLICATE_LABEL_EXISTS") ? View.VISIBLE : View.GONE);
                status_differentLocation.setVisibility(inventoryLabel.getErrorKey() != null && (inventoryLabel.getErrorKey().equals("WRONG_LOCATION")
                        || inventoryLabel.getErrorKey().equals("WRONG_QUANTITY_AND_LOCATION")) ? View.VISIBLE : View.GONE);
                // The badge container is shown only if at least one badge is visible, read back
                // from the visibilities just set.
                holder.getView(R.id.statuses_layout).setVisibility(status_differentCount.getVisibility() == View.VISIBLE ||
                        status_duplicates.getVisibility() == View.VISIBLE ||
                        status_differentLocation.getVisibility() == View.VISIBLE
                        ? View.VISIBLE : View.GONE);

                holder.getView(R.id.listItem).setVisibility(View.VISIBLE);
            } else
                holder.getView(R.id.listItem).setVisibility(View.GONE);
        } else holder.getView(R.id.listItem).setVisibility(View.GONE);

        // A header is shown on the first row and wherever the location ID differs from the
        // previous row's. Each location gets exactly one header only if the list is ordered by
        // location; a location split into two runs gets two headers.
        InventoryLabel lastObject = position - 1 >= 0 ? getList().get(position - 1) : null;
        boolean showHeader = lastObject == null ? true : !isSame(inventoryLabel, lastObject);

        View viewSection = holder.getView(R.id.viewSection);
        TextView tvSection = (TextView) holder.getView(R.id.tvSection);

        ImageView ivSectionArrow = holder.getView(R.id.ivSectionArrow, ImageView.class);
        // The arrow stays at 0° for an expanded section and turns 180° when collapsed; this lookup
        // expects the label's location ID to be a key of sections.
        ivSectionArrow.setRotation(sections.get(inventoryLabel.getLocationID()) ? 0 : 180);

        if (showHeader) {
            tvSection.setText(inventoryLabel.getLocation());
            // Tapping the header only toggles the flag in the map; rows are redrawn only if the
            // listener refreshes the list.
            viewSection.setOnClickListener(v -> {
                sections.put(inventoryLabel.getLocationID(), !sections.get(inventoryLabel.getLocationID()));
                callback.onSectionChanged();
            });
            viewSection.setVisibility(View.VISIBLE);
        } else viewSection.setVisibility(View.GONE);
    }

    /**
     * Compares location IDs with equals, so two boxed IDs of equal value match.
     */
    private boolean isSame(InventoryLabel inventoryLabel1, InventoryLabel inventoryLabel2) {
        return inventoryLabel1.getLocationID().equals(inventoryLabel2.getLocationID());
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_inventory_label_confirming;
    }
}
