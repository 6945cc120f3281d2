/*
 * Binds InventoryListTabFragment's refresh layout and recycler view to the given source view and
 * clears both in unbind.
 */
package com.braranex.veloDev.novigo.labels.fragment.inventory_list;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;

public class InventoryListTabFragment_ViewBinding implements Unbinder {
  private InventoryListTabFragment target;

  public InventoryListTabFragment_ViewBinding(InventoryListTabFragment target, View source) {
    this.target = target;

    // Throws if either id is missing or bound to a view of another type, so the tab layout must
    // contain both views.
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srlRefresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", AutoRecyclerView.class);
  }

  @Override
  public void unbind() {
    InventoryListTabFragment target = this.target;
    // Unbinding twice fails here, and after the first call the fragment's view fields are null,
    // which is why the synchronization listener checks srlRefresh.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.recyclerView = null;
  }
}
