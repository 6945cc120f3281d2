/*
 * Connects a LocalizationStateItemListFragment to its layout by looking up the recycler and the
 * empty placeholder, which uses the platform's android.R.id.empty id; both lookups throw if the
 * view is missing. unbind nulls both fields and throws if called a second time.
 */
package com.braranex.veloDev.warehouse.screen.localization_state;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;

public class LocalizationStateItemListFragment_ViewBinding implements Unbinder {
  private LocalizationStateItemListFragment target;

  public LocalizationStateItemListFragment_ViewBinding(
      LocalizationStateItemListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", AutoRecyclerView.class);
    target.viewEmpty = Utils.findRequiredView(source, android.R.id.empty, "field 'viewEmpty'");
  }

  @Override
  public void unbind() {
    LocalizationStateItemListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.viewEmpty = null;
  }
}
