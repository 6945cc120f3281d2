package com.braranex.veloDev.history_new;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the empty-list view of NewHistoryFragment. It uses the platform id android.R.id.empty, so
 * the layout must declare the empty view with that id.
 */
public class NewHistoryFragment_ViewBinding implements Unbinder {
  private NewHistoryFragment target;

  public NewHistoryFragment_ViewBinding(NewHistoryFragment target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    NewHistoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
  }
}
