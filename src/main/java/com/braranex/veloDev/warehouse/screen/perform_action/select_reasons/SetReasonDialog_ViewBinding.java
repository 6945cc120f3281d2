/*
 * Connects SetReasonDialog to its views. It finds the two spinners and the comment field, stores
 * them in the dialog's fields, and wires the set button to onButtonSet. unbind clears those fields
 * and the button listener, and throws if called a second time.
 */
package com.braranex.veloDev.warehouse.screen.perform_action.select_reasons;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;

public class SetReasonDialog_ViewBinding implements Unbinder {
  private SetReasonDialog target;

  private View view7f0900dc;

  @UiThread
  public SetReasonDialog_ViewBinding(SetReasonDialog target) {
    // Views are searched from the dialog window's decor view, so the layout must already be set on
    // the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetReasonDialog_ViewBinding(final SetReasonDialog target, View source) {
    this.target = target;

    View view;
    target.sAssortmentType = Utils.findRequiredViewAsType(source, R.id.sAssortmentType, "field 'sAssortmentType'", AutoSpinner.class);
    target.sReason = Utils.findRequiredViewAsType(source, R.id.sReason, "field 'sReason'", AutoSpinner.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSet, "method 'onButtonSet'");
    view7f0900dc = view;
    // The debouncing listener ignores a click arriving before the previous one is handled, so
    // onButtonSet cannot run twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonSet();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetReasonDialog target = this.target;
    // target is cleared on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sAssortmentType = null;
    target.sReason = null;
    target.etComment = null;

    // Removing the listener drops the button's reference to the dialog.
    view7f0900dc.setOnClickListener(null);
    view7f0900dc = null;
  }
}
