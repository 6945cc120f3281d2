/*
 * Connects InventoryLabelListFragment's recyclerView field to the view with id recyclerView. The
 * constructor sets the field, and unbind clears it and drops the target.
 */
package com.braranex.veloDev.novigo.labels.fragment.opened_inventory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

/**
 * Binds the list of InventoryLabelListFragment. unbind nulls it and throws if called a second time.
 */
public class InventoryLabelListFragment_ViewBinding implements Unbinder {
  private InventoryLabelListFragment target;

  public InventoryLabelListFragment_ViewBinding(InventoryLabelListFragment target, View source) {
    this.target = target;

    // Throws when the layout has no view with this id, or when that view is not a RecyclerView;
    // the message names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InventoryLabelListFragment target = this.target;
    // The target is cleared before the field, so any later unbind finds null here and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
