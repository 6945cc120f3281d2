/*
 * Binds ChangeCategoryDialog's five view fields and routes clicks on the category header, confirm
 * and cancel views to the dialog's handler methods. The constructor looks up each id in the source
 * view and fails on an absent id or a wrong type. It keeps the clickable views so unbind() can
 * remove their listeners, and unbind() then clears the fields and works only once.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class ChangeCategoryDialog_ViewBinding implements Unbinder {
  private ChangeCategoryDialog target;

  /**
   * Held only so unbind() can detach the click listeners from these three views.
   */
  private View tvCategoryHeaderView;
  private View btnConfirmView;
  private View btnCancelView;

  public ChangeCategoryDialog_ViewBinding(ChangeCategoryDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeCategoryDialog_ViewBinding(final ChangeCategoryDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the tvCategory field and the click handler, and castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tvCategoryHeader, "field 'tvCategory' and method 'onCategoryChange'");
    target.tvCategory = Utils.castView(view, R.id.tvCategoryHeader, "field 'tvCategory'", TextView.class);
    tvCategoryHeaderView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap doesn't open two
    // category lists.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCategoryChange();
      }
    });
    // Bound as a plain View with no click handler; the dialog only toggles its visibility.
    target.tvCategory_errorRequired = Utils.findRequiredView(source, R.id.tvCategory_errorRequired, "field 'tvCategory_errorRequired'");
    target.etReason = Utils.findRequiredViewAsType(source, R.id.etReason, "field 'etReason'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onButtonConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onButtonCancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonCancel();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeCategoryDialog target = this.target;
    // Clearing target first makes a second unbind() throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategory = null;
    target.tvCategory_errorRequired = null;
    target.etReason = null;
    target.btnConfirm = null;
    target.btnCancel = null;

    // Removing the listeners stops clicks from reaching dialog handlers whose bound fields are now
    // null.
    tvCategoryHeaderView.setOnClickListener(null);
    tvCategoryHeaderView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
