/*
 * Binds ChangeMpkDialog's annotated view fields to views found in its window, and routes confirm
 * and cancel clicks to onButtonConfirm and onButtonCancel. unbind clears those fields and click
 * listeners again and may be called only once.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class ChangeMpkDialog_ViewBinding implements Unbinder {
  private ChangeMpkDialog target;

  /**
   * The confirm and cancel views are held here so unbind can detach their listeners after the
   * dialog fields are nulled.
   */
  private View view7f090094;

  private View view7f09008b;

  public ChangeMpkDialog_ViewBinding(ChangeMpkDialog target) {
    // With no root given, lookups start at the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeMpkDialog_ViewBinding(final ChangeMpkDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the layout lacks the id, so a renamed id surfaces
    // immediately.
    target.layoutCurrentMpk = Utils.findRequiredView(source, R.id.layoutCurrentMpk, "field 'layoutCurrentMpk'");
    target.tvCurrentMpk = Utils.findRequiredViewAsType(source, R.id.tvCurrentMpk, "field 'tvCurrentMpk'", TextView.class);
    target.mpkContainer = Utils.findRequiredViewAsType(source, R.id.mpkContainer, "field 'mpkContainer'", LinearLayout.class);
    target.btnAddMpk = Utils.findRequiredViewAsType(source, R.id.btnAddMpk, "field 'btnAddMpk'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onButtonConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    view7f090094 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap does not send two save requests.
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
    ChangeMpkDialog target = this.target;
    // Clearing target first makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCurrentMpk = null;
    target.tvCurrentMpk = null;
    target.mpkContainer = null;
    target.btnAddMpk = null;
    target.btnConfirm = null;
    target.btnCancel = null;

    // Listeners are removed from the held views because the dialog fields are already null by this
    // point.
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
    view7f09008b.setOnClickListener(null);
    view7f09008b = null;
  }
}
