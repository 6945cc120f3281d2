/*
 * Binds one DocumentAssortment row into item_warehouse_assortment_item. The warehouse and location
 * titles are read through nested objects. When an object is null, its title falls back to the
 * brak_danych string. The constructor flag is fixed per instance and only decides whether the
 * location block is visible, because its texts are written on every bind.
 */
package com.braranex.veloDev.warehouse.configuration;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.warehouse.model.DocumentAssortment;

public class AssortmentItemConfiguration extends Configuration<DocumentAssortment> {
    public AssortmentItemConfiguration(boolean local) {
        this.showLocalization = local;
    }
    /**
     * Set once by the constructor. It controls visibility only, not which texts are filled.
     */
    private boolean showLocalization;
    @Override
    public void setHolder(int position, AutoViewHolder holder) {
        var assortment = (DocumentAssortment)getList().get(position);

        // Fallback for a missing warehouse, location or serial number, read from the item view's
        // context on each bind.
        String noData = holder.itemView.getContext().getString(R.string.brak_danych);

        // The title and symbol are joined with " - ", so title Helmet and symbol H1 give "Helmet -
        // H1".
        holder.getView(R.id.tvTitle, TextView.class).setText(assortment.getAssortmentTitle() + " - " + assortment.getAssortmentSymbol());
        // The warehouse and location objects are checked for null before getTitle is called on
        // them. The fallback replaces the whole title.
        holder.getView(R.id.tvWarehouse, TextView.class).setText(assortment.getWarehouse() != null ? assortment.getWarehouse().getTitle() : noData);
        holder.getView(R.id.tvLocalization, TextView.class).setText(assortment.getLocation() != null ? assortment.getLocation().getTitle() : noData);
        holder.getView(R.id.tvCode, TextView.class).setText(assortment.getCode());
        holder.getView(R.id.tvSerialNumber, TextView.class).setText(assortment.getSerialNumber() != null ? assortment.getSerialNumber() : noData);

        var tvLabelLoc = holder.getView(R.id.tvLabelHeader_localization, TextView.class);
        var tvWarehouse = holder.getView(R.id.tvWarehouse, TextView.class);
        var labelArrow = holder.getView(R.id.ivLocalizationArrow, ImageView.class);
        var tvLocalization = holder.getView(R.id.tvLocalization, TextView.class);
        // Both branches set all four views, so their visibility never depends on the layout's
        // default or on an earlier bind of the same holder.
        if (showLocalization) {
            tvLabelLoc.setVisibility(View.VISIBLE);
            tvWarehouse.setVisibility(View.VISIBLE);
            labelArrow.setVisibility(View.VISIBLE);
            tvLocalization.setVisibility(View.VISIBLE);
        } else {
            tvLabelLoc.setVisibility(View.GONE);
            tvWarehouse.setVisibility(View.GONE);
            labelArrow.setVisibility(View.GONE);
            tvLocalization.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_warehouse_assortment_item;
    }
}
