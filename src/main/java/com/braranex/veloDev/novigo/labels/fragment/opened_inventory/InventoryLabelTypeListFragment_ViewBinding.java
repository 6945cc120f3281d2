/*
 * Connects InventoryLabelTypeListFragment's recyclerView field to the view with id recyclerView.
 * The constructor sets the field, and unbind clears it and releases the target.
 */
package com.braranex.veloDev.novigo.labels.fragment.opened_inventory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

/**
 * Binds the list of InventoryLabelTypeListFragment. unbind nulls it and throws if called a
 * second time.
 */
public class InventoryLabelTypeListFragment_ViewBinding implements Unbinder {
  private InventoryLabelTypeListFragment target;

  public InventoryLabelTypeListFragment_ViewBinding(InventoryLabelTypeListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InventoryLabelTypeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
