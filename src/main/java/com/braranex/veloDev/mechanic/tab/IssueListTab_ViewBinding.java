/*
 * Binds the tab's rvIssues and fabGoUp fields to views found by id under the given root, and fails
 * with an exception naming the field if either is missing or of another type; unbind nulls both
 * fields and throws if called a second time.
 */
package com.braranex.veloDev.mechanic.tab;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;

public class IssueListTab_ViewBinding implements Unbinder {
  private IssueListTab target;

  public IssueListTab_ViewBinding(IssueListTab target, View source) {
    this.target = target;

    target.rvIssues = Utils.findRequiredViewAsType(source, R.id.rvIssues, "field 'rvIssues'", RecyclerView.class);
    target.fabGoUp = Utils.findRequiredViewAsType(source, R.id.goUpFAB, "field 'fabGoUp'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    IssueListTab target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvIssues = null;
    target.fabGoUp = null;
  }
}
