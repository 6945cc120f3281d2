/*
 * Connects AssortmentItemListFragment's recycler view and empty placeholder to views found in a
 * layout, and nulls them again on unbind. Both lookups are required, so the layout must define
 * both ids, with the recycler being an AutoRecyclerView.
 */
package com.braranex.veloDev.warehouse.screen.assortment_list;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;

public class AssortmentItemListFragment_ViewBinding implements Unbinder {
  private AssortmentItemListFragment target;

  public AssortmentItemListFragment_ViewBinding(AssortmentItemListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", AutoRecyclerView.class);
    target.viewEmpty = Utils.findRequiredView(source, android.R.id.empty, "field 'viewEmpty'");
  }

  @Override
  public void unbind() {
    AssortmentItemListFragment target = this.target;
    // A second unbind call throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.viewEmpty = null;
  }
}
