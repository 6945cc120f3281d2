/*
 * Wires the change-assortment-status fragment to its layout: the constructor finds the list,
 * empty-state view and status spinner by id and stores them in the fragment's fields, then
 * attaches debounced click listeners that forward four button taps to fragment methods. unbind
 * clears those fields and listeners, and a second call throws IllegalStateException.
 */
package com.braranex.veloDev.warehouse.screen;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;

public class ChangeAssortmentStatusFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and that null is what marks the bindings as
   * cleared.
   */
  private ChangeAssortmentStatusFragment target;

  /**
   * Button views are kept only so unbind can remove their listeners.
   */
  private View btnSubmit;

  private View btnSerialDelete;

  private View btnAdd;

  private View btnSerialScan;

  public ChangeAssortmentStatusFragment_ViewBinding(final ChangeAssortmentStatusFragment target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from source, so a layout missing any of
    // these views fails here instead of leaving a null field.
    target.rvAssortmentList = Utils.findRequiredViewAsType(source, R.id.rvAssortmentList, "field 'rvAssortmentList'", RecyclerView.class);
    target.viewEmptyListInfo = Utils.findRequiredView(source, android.R.id.empty, "field 'viewEmptyListInfo'");
    target.sStatus = Utils.findRequiredViewAsType(source, R.id.sStatus, "field 'sStatus'", AutoSpinner.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onSubmit'");
    btnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
    // View id and handler name differ here: the view btnRemoveAssortment calls onSerialDelete, and
    // further down btnScanAssortment calls onSerialScan.
    view = Utils.findRequiredView(source, R.id.btnRemoveAssortment, "method 'onSerialDelete'");
    btnSerialDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSerialDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'btnAdd'");
    btnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScanAssortment, "method 'onSerialScan'");
    btnSerialScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSerialScan();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeAssortmentStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAssortmentList = null;
    target.viewEmptyListInfo = null;
    target.sStatus = null;

    // The anonymous listeners capture the fragment, so removing them drops the views' references
    // to it.
    btnSubmit.setOnClickListener(null);
    btnSubmit = null;
    btnSerialDelete.setOnClickListener(null);
    btnSerialDelete = null;
    btnAdd.setOnClickListener(null);
    btnAdd = null;
    btnSerialScan.setOnClickListener(null);
    btnSerialScan = null;
  }
}
