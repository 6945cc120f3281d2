/*
 * Connects an AnalyzeTaskListFragment's swipe-refresh container, list and empty-state view to the
 * views under a given layout root, and clears those fields again on unbind.
 */
package com.braranex.veloDev.analyze;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;

public class AnalyzeTaskListFragment_ViewBinding implements Unbinder {
  private AnalyzeTaskListFragment target;

  public AnalyzeTaskListFragment_ViewBinding(AnalyzeTaskListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or, for the typed lookups, if the view has another
    // type; the quoted text names the field in that error.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_task_users, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", AutoRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    AnalyzeTaskListFragment target = this.target;
    // A second unbind call fails here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
  }
}
