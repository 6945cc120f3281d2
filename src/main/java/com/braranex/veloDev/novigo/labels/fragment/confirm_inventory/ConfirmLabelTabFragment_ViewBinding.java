/*
 * Binds ConfirmLabelTabFragment's refresh layout and list to required views by id through
 * ButterKnife, and clears them again on unbind. A missing view or a wrong class makes the
 * constructor throw.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class ConfirmLabelTabFragment_ViewBinding implements Unbinder {
  private ConfirmLabelTabFragment target;

  public ConfirmLabelTabFragment_ViewBinding(ConfirmLabelTabFragment target, View source) {
    this.target = target;

    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srlRefresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConfirmLabelTabFragment target = this.target;
    // Because target is nulled first, a second unbind call throws here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.recyclerView = null;
  }
}
