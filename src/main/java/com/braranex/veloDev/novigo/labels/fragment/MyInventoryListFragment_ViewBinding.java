/*
 * Binds the fragment's refresh layout and list views by id, and puts a debounced click handler on
 * the add button that calls onAdd. The button view is kept in a field so unbind can detach its
 * listener. unbind clears the target's bound fields and throws if it is called a second time.
 */
package com.braranex.veloDev.novigo.labels.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;

public class MyInventoryListFragment_ViewBinding implements Unbinder {
  private MyInventoryListFragment target;

  private View view7f0901b2;

  public MyInventoryListFragment_ViewBinding(final MyInventoryListFragment target, View source) {
    this.target = target;

    View view;
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srlRefresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", AutoRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fabAdd, "method 'onAdd'");
    view7f0901b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdd();
      }
    });
  }

  @Override
  public void unbind() {
    MyInventoryListFragment target = this.target;
    // The target is nulled just below, so this check makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlRefresh = null;
    target.recyclerView = null;

    view7f0901b2.setOnClickListener(null);
    view7f0901b2 = null;
  }
}
