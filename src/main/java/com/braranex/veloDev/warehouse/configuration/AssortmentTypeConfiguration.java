/*
 * Binds one AssortmentTypeListItem row into item_warehouse_assortment_type. It shows the
 * id-prefixed title, the symbol, the state count as text and the service label.
 */
package com.braranex.veloDev.warehouse.configuration;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;

public class AssortmentTypeConfiguration extends Configuration<AssortmentTypeListItem> {
    @Override
    public void setHolder(int position, AutoViewHolder holder) {
        var assortment = (AssortmentTypeListItem)getList().get(position);
        holder.getView(R.id.tvTitle, TextView.class).setText(assortment.getTitle());
        holder.getView(R.id.tvSymbol, TextView.class).setText(assortment.getSymbol());
        // String.valueOf turns the Integer state into text, so 3 gives "3".
        holder.getView(R.id.tvCode, TextView.class).setText(String.valueOf(assortment.getState()));
        var viewLabelService = holder.getView(R.id.viewLabelService);
        // getService always returns false in AssortmentTypeListItem, so this label is always
        // hidden.
        viewLabelService.setVisibility(assortment.getService() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_warehouse_assortment_type;
    }
}
