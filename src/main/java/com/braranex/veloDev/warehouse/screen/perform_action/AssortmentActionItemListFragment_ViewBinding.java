/*
 * Connects AssortmentActionItemListFragment to its inflated layout through ButterKnife. The
 * constructor looks up the recycler and the empty placeholder by id and stores them in the
 * fragment's fields, and unbind drops those references.
 */
package com.braranex.veloDev.warehouse.screen.perform_action;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;

public class AssortmentActionItemListFragment_ViewBinding implements Unbinder {
  private AssortmentActionItemListFragment target;

  @UiThread
  public AssortmentActionItemListFragment_ViewBinding(AssortmentActionItemListFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view is not an
    // AutoRecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", AutoRecyclerView.class);
    target.viewEmpty = Utils.findRequiredView(source, android.R.id.empty, "field 'viewEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AssortmentActionItemListFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.viewEmpty = null;
  }
}
