/*
 * Connects the partial move layout to the fragment. The constructor looks up each required view by
 * id, stores four of them in the fragment's fields and attaches debounced click listeners to four
 * buttons that call the fragment's methods. The clicked views are kept so unbind can detach their
 * listeners, and unbind also clears the fragment's fields; it may run only once.
 */
package com.braranex.veloDev.warehouse.screen.move;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;

public class PartialMoveFragment_ViewBinding implements Unbinder {
  private PartialMoveFragment target;

  private View btnShowRestOfAssortmentView;

  private View btnCancelView;

  private View btnHideRestOfAssortmentView;

  private View btnMovePartialView;

  public PartialMoveFragment_ViewBinding(final PartialMoveFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the inflated layout, so each of these views
    // must exist in it.
    target.spinnerDestination = Utils.findRequiredViewAsType(source, R.id.spinnerDestination, "field 'spinnerDestination'", AutoSpinner.class);
    view = Utils.findRequiredView(source, R.id.btnShowRestOfAssortment, "field 'btnShowRestOfAssortment' and method 'showRestOfAssortment'");
    target.btnShowRestOfAssortment = Utils.castView(view, R.id.btnShowRestOfAssortment, "field 'btnShowRestOfAssortment'", Button.class);
    btnShowRestOfAssortmentView = view;
    // ButterKnife's debouncing listener drops a click that follows too closely after another, so a
    // double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRestOfAssortment();
      }
    });
    target.layoutRestOfAssortment = Utils.findRequiredView(source, R.id.layoutRestOfAssortment, "field 'layoutRestOfAssortment'");
    target.tvNoLocationInfo = Utils.findRequiredView(source, R.id.tvNoLocationInfo, "field 'tvNoLocationInfo'");
    // Cancel has no field on the fragment; only its listener is bound.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'openMoveFragment'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMoveFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHideRestOfAssortment, "method 'hideRestOfAssortment'");
    btnHideRestOfAssortmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideRestOfAssortment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMovePartial, "method 'onMovePartial'");
    btnMovePartialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMovePartial();
      }
    });
  }

  @Override
  public void unbind() {
    PartialMoveFragment target = this.target;
      // A second unbind finds target null and throws.
      if (target == null) {
          throw new IllegalStateException("Bindings already cleared.");
      }
    this.target = null;

    target.spinnerDestination = null;
    target.btnShowRestOfAssortment = null;
    target.layoutRestOfAssortment = null;
    target.tvNoLocationInfo = null;

    // Removing the listeners drops the anonymous classes that hold the fragment.
    btnShowRestOfAssortmentView.setOnClickListener(null);
      btnShowRestOfAssortmentView = null;
    btnCancelView.setOnClickListener(null);
      btnCancelView = null;
    btnHideRestOfAssortmentView.setOnClickListener(null);
      btnHideRestOfAssortmentView = null;
    btnMovePartialView.setOnClickListener(null);
      btnMovePartialView = null;
  }
}
