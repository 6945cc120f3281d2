/*
 * Connects the four bound views of HistoryTabFragment to the inflated layout, failing if any
 * required view is missing, and clears them in unbind(); no listeners are set here, so unbinding
 * only nulls the fields.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;

public class HistoryTabFragment_ViewBinding implements Unbinder {
  private HistoryTabFragment target;

  @UiThread
  public HistoryTabFragment_ViewBinding(HistoryTabFragment target, View source) {
    this.target = target;

    target.srlActivities = Utils.findRequiredViewAsType(source, R.id.srlActivities, "field 'srlActivities'", SwipeRefreshLayout.class);
    target.rvActivities = Utils.findRequiredViewAsType(source, R.id.rvActivities, "field 'rvActivities'", RecyclerView.class);
    // The field name fabGoUp differs from the layout id fabScrollToTop; the quoted string is only
    // used in the error message.
    target.fabGoUp = Utils.findRequiredViewAsType(source, R.id.fabScrollToTop, "field 'fabGoUp'", FloatingActionButton.class);
    target.emptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryTabFragment target = this.target;
    // A second unbind() throws, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlActivities = null;
    target.rvActivities = null;
    target.fabGoUp = null;
    target.emptyView = null;
  }
}
