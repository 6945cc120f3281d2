/*
 * Binds the RCP tab's swipe layout, recycler and empty-state view to the fragment's fields, and
 * clears them on unbind. Each lookup fails with a message naming the field if its view is absent,
 * and a second unbind throws.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class RCPTabFragment_ViewBinding implements Unbinder {
  private RCPTabFragment target;

  public RCPTabFragment_ViewBinding(RCPTabFragment target, View source) {
    this.target = target;

    target.srlRcp = Utils.findRequiredViewAsType(source, R.id.srlRcp, "field 'srlRcp'", SwipeRefreshLayout.class);
    target.rvRcp = Utils.findRequiredViewAsType(source, R.id.rvRcp, "field 'rvRcp'", RecyclerView.class);
    target.viewInfoNoRcp = Utils.findRequiredView(source, R.id.viewInfoNoRcp, "field 'viewInfoNoRcp'");
  }

  @Override
  public void unbind() {
    RCPTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment holds no views after unbind.
    target.srlRcp = null;
    target.rvRcp = null;
    target.viewInfoNoRcp = null;
  }
}
