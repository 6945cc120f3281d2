/*
 * Binds ChangePriorityDialog's three priority views and its two buttons from its window, and
 * routes confirm and cancel clicks to its handlers. unbind nulls the fields and detaches the
 * button listeners, and may be called only once.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class ChangePriorityDialog_ViewBinding implements Unbinder {
  private ChangePriorityDialog target;

  /**
   * The confirm and cancel views are held so unbind can remove their listeners after the dialog
   * fields are nulled.
   */
  private View view7f090094;

  private View view7f09008b;

  public ChangePriorityDialog_ViewBinding(ChangePriorityDialog target) {
    // With no root given, lookups start at the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePriorityDialog_ViewBinding(final ChangePriorityDialog target, View source) {
    this.target = target;

    View view;
    // The dialog later looks these three views up again with findViewById, so the same ids must
    // exist in dialog_change_priority.
    target.ivPriorityLow = Utils.findRequiredView(source, R.id.ivPriorityLow, "field 'ivPriorityLow'");
    target.ivPriorityMedium = Utils.findRequiredView(source, R.id.ivPriorityMedium, "field 'ivPriorityMedium'");
    target.ivPriorityHigh = Utils.findRequiredView(source, R.id.ivPriorityHigh, "field 'ivPriorityHigh'");
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onButtonConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    view7f090094 = view;
    // Debouncing drops a repeat tap that arrives before the first has been handled, keeping a
    // double tap from sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onButtonCancel'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    view7f09008b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonCancel();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePriorityDialog target = this.target;
    // Clearing target first makes a second call throw instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPriorityLow = null;
    target.ivPriorityMedium = null;
    target.ivPriorityHigh = null;
    target.btnConfirm = null;
    target.btnCancel = null;

    // The priority views' own listeners are set by the dialog, not here, so only the two button
    // listeners are removed.
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
    view7f09008b.setOnClickListener(null);
    view7f09008b = null;
  }
}
