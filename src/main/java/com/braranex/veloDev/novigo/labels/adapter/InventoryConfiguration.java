/*
 * Binds one Inventory to a list row, filling its title, type, optional work shift and leader,
 * start date, areas and status badges. The class is declared abstract, so it is used through a
 * subclass.
 */
package com.braranex.veloDev.novigo.labels.adapter;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.novigo.labels.models.Area;
import com.braranex.veloDev.novigo.labels.models.Inventory;

import java.util.List;

public abstract class InventoryConfiguration extends Configuration<Inventory> {

    public InventoryConfiguration() {
    }

    public InventoryConfiguration(List<Inventory> list) {
        super(list);
    }

    @Override
    public void setHolder(int position, AutoViewHolder holder) {
        Inventory inventory = getList().get(position);

        // Without a title the row reads "Inwentaryzacja " followed by the ID; for example, ID 42
        // gives "Inwentaryzacja 42".
        holder.getView(R.id.tvTitle, TextView.class).setText(inventory.getTitle() != null ? inventory.getTitle() : "Inwentaryzacja " + inventory.getId());
        holder.getView(R.id.tvWorkShiftType, TextView.class).setText(inventory.getTypeTitle());
        // The work shift and leader rows appear only when a work shift ID is set, and a missing
        // leader shows "brak". Both branches set visibility, so a recycled row is reset.
        if (inventory.getWorkShiftId() != null) {
            holder.getView(R.id.tvWorkShift, TextView.class).setText(inventory.getWorkShiftKey());
            holder.getView(R.id.tvWorkShiftLeader, TextView.class).setText(inventory.getLeader() != null ? (inventory.getLeader().getName()) : "brak");
            holder.getView(R.id.viewWorkShift).setVisibility(View.VISIBLE);
            holder.getView(R.id.viewWorkShiftLeader).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.viewWorkShift).setVisibility(View.GONE);
            holder.getView(R.id.viewWorkShiftLeader).setVisibility(View.GONE);
        }
        holder.getView(R.id.tvDate, TextView.class).setText(inventory.getStartDate());
        Area.setupTextView((TextView)holder.getView(R.id.tvArea, TextView.class), inventory.getAreaList());

        // The four badges are set independently. Open requires neither closed nor sent, so a sent
        // and closed inventory shows both needConfirm and done, and hasErrors can appear alongside
        // any of them.
        holder.getView(R.id.status_open).setVisibility(!inventory.getClosed() && !inventory.getSent() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.status_needConfirm).setVisibility(inventory.getSent() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.status_hasErrors).setVisibility(inventory.getHasErrors() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.status_done).setVisibility(inventory.getClosed() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_novigo_inventory;
    }
}
