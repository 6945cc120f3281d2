/*
 * Assigns the phone-call fragment's views, found by id in the given root view, to its fields, and
 * clears them again on unbind.
 */
package com.braranex.veloDev.phone_call;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class PhoneCallsFragment_ViewBinding implements Unbinder {
  private PhoneCallsFragment target;

  public PhoneCallsFragment_ViewBinding(PhoneCallsFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type.
    target.srlCallLogs = Utils.findRequiredViewAsType(source, R.id.srlCallLogs, "field 'srlCallLogs'", SwipeRefreshLayout.class);
    target.rvCallLogs = Utils.findRequiredViewAsType(source, R.id.rvCallLogs, "field 'rvCallLogs'", RecyclerView.class);
    target.vEmptyListInfo = Utils.findRequiredView(source, android.R.id.empty, "field 'vEmptyListInfo'");
  }

  @Override
  public void unbind() {
    PhoneCallsFragment target = this.target;
    // Target is dropped just below, so a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlCallLogs = null;
    target.rvCallLogs = null;
    target.vEmptyListInfo = null;
  }
}
