/*
 * Connects the bound fields of FilesTabFragment and its add-file button to the inflated layout,
 * and releases them again in unbind(). The constructor fills the three view fields, failing if a
 * required view is missing, and routes btnAddFile clicks to onAddFile().
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class FilesTabFragment_ViewBinding implements Unbinder {
  private FilesTabFragment target;

  /**
   * Kept so unbind() can remove the click listener set in the constructor.
   */
  private View viewBtnAddFile;

  @UiThread
  public FilesTabFragment_ViewBinding(final FilesTabFragment target, View source) {
    this.target = target;

    View view;
    target.srlFiles = Utils.findRequiredViewAsType(source, R.id.srlFiles, "field 'srlFiles'", SwipeRefreshLayout.class);
    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.rvFiles, "field 'rvFiles'", RecyclerView.class);
    target.viewInfoNoFiles = Utils.findRequiredView(source, R.id.viewInfoNoFiles, "field 'viewInfoNoFiles'");
    view = Utils.findRequiredView(source, R.id.btnAddFile, "method 'onAddFile'");
    viewBtnAddFile = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap calls onAddFile() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilesTabFragment target = this.target;
    // Clearing target marks the binding as released, so a second unbind() throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srlFiles = null;
    target.rvFiles = null;
    target.viewInfoNoFiles = null;

    viewBtnAddFile.setOnClickListener(null);
    viewBtnAddFile = null;
  }
}
