/*
 * Binds one AssortmentTypeListItem row into item_location_state_assortment_type with all of its
 * counts. State goes into the code field, and available and reserve go into their own fields.
 * AssortmentActionTypeConfiguration hides those two fields on the same layout. A null symbol falls
 * back to the brak_danych string.
 */
package com.braranex.veloDev.warehouse.configuration;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;

public class LocationStateTypeConfiguration extends Configuration<AssortmentTypeListItem> {
    @Override
    public void setHolder(int position, AutoViewHolder holder) {
        var assortment = (AssortmentTypeListItem)getList().get(position);

        String noData = holder.itemView.getContext().getString(R.string.brak_danych);
        // getTitle prefixes the id, so id 5 and title Helmet show "5. Helmet".
        holder.getView(R.id.tvTitle, TextView.class).setText(assortment.getTitle());
        holder.getView(R.id.tvSymbol, TextView.class).setText(assortment.getSymbol() != null ? assortment.getSymbol() : noData);
        holder.getView(R.id.tvCode, TextView.class).setText(String.valueOf(assortment.getState()));
        var viewLabelService = holder.getView(R.id.viewLabelService);
        viewLabelService.setVisibility(assortment.getService() ? View.VISIBLE : View.GONE);
        // AssortmentTypeListItem.from builds rows with the five-argument constructor and adds 0 to
        // both of these counts, so its rows show "0" here.
        holder.getView(R.id.tvAvailableCount, TextView.class).setText(String.valueOf(assortment.getAvailable()));
        holder.getView(R.id.tvReservedCount, TextView.class).setText(String.valueOf(assortment.getReserve()));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_location_state_assortment_type;
    }
}
