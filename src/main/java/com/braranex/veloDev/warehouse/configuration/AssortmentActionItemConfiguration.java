/*
 * Binds one AssortmentState row into the item_warehouse_assortment_item layout.
 * AssortmentItemConfiguration and LocationStateItemConfiguration use the same layout. The flag
 * given to the constructor is fixed for the instance. On every bind it decides whether the
 * warehouse and location texts are filled and whether the location block is shown. A null code or
 * serial number falls back to the brak_danych string.
 */
package com.braranex.veloDev.warehouse.configuration;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.warehouse.model.AssortmentState;

public class AssortmentActionItemConfiguration extends Configuration<AssortmentState> {
    public AssortmentActionItemConfiguration(boolean local) {
        this.showLocalization = local;
    }
    /**
     * Set once by the constructor. True fills and shows the location block; false hides it and
     * does not write its texts.
     */
    private boolean showLocalization;

    @Override
    public void setHolder(int position, AutoViewHolder holder) {
        var assortment = (AssortmentState)getList().get(position);

        // This fallback text is read from the item view's context on each bind.
        String noData = holder.itemView.getContext().getString(R.string.brak_danych);

        // The title and symbol are joined with " - ", so title Helmet and symbol H1 give "Helmet -
        // H1".
        holder.getView(R.id.tvTitle, TextView.class).setText(assortment.getAssortmentTitle() + " - " + assortment.getAssortmentSymbol());

        // The warehouse and location texts are written only when they will be shown; the hidden
        // case leaves these views untouched.
        if (showLocalization) {
            holder.getView(R.id.tvWarehouse, TextView.class).setText(assortment.getWarehouseTitle());
            holder.getView(R.id.tvLocalization, TextView.class).setText(assortment.getLocationTitle());
        }
        holder.getView(R.id.tvCode, TextView.class).setText(assortment.getCode() != null ? assortment.getCode() : noData);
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
