/*
 * Wires a LocalizationStateFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and attaches click listeners that forward taps
 * on five filter buttons to the fragment's handler methods. Each button view is also kept in a
 * private field so that unbind can detach its listener later. unbind may run only once after
 * construction; it nulls the fragment's view fields and removes the listeners so the fragment no
 * longer holds the old view hierarchy.
 */
package com.braranex.veloDev.warehouse.screen.localization_state;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;

public class LocalizationStateFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views; unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private LocalizationStateFragment target;

  /**
   * This and the next four fields hold the apply, reset and three availability buttons whose
   * listeners are set in the constructor; they are kept only so unbind can clear those listeners.
   */
  private View view2131296392;

  private View view2131296378;

  private View view2131296379;

  private View view2131296380;

  private View view2131296381;

  /**
   * Each lookup throws if the id is absent from source or the view has the wrong type, with the
   * quoted field or method name in the message, so a layout lacking any of these views fails here
   * rather than on first use.
   */
  public LocalizationStateFragment_ViewBinding(final LocalizationStateFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvAvailableCount = Utils.findRequiredViewAsType(source, R.id.tvAvailableCount, "field 'tvAvailableCount'", TextView.class);
    target.tvReservedCount = Utils.findRequiredViewAsType(source, R.id.tvReservedCount, "field 'tvReservedCount'", TextView.class);
    target.tvStateCount = Utils.findRequiredViewAsType(source, R.id.tvStateCount, "field 'tvStateCount'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.btnToolbarScanBarcode = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_barcode, "field 'btnToolbarScanBarcode'", ImageView.class);
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_filter, "field 'btnFilter'", ImageView.class);
    // These three are looked up without a type check, so any View under these ids is accepted.
    target.viewFilterSwipe = Utils.findRequiredView(source, R.id.viewFilterSwipe, "field 'viewFilterSwipe'");
    target.filtersBackground = Utils.findRequiredView(source, R.id.filtersBackground, "field 'filtersBackground'");
    target.filtersContent = Utils.findRequiredView(source, R.id.filtersContent, "field 'filtersContent'");
    target.sWarehouses = Utils.findRequiredViewAsType(source, R.id.sWarehouses, "field 'sWarehouses'", AutoSpinner.class);
    target.sArea = Utils.findRequiredViewAsType(source, R.id.sArea, "field 'sArea'", AutoSpinner.class);
    target.sLocalization = Utils.findRequiredViewAsType(source, R.id.sLocalization, "field 'sLocalization'", AutoSpinner.class);
    target.sAssortmentAndServices = Utils.findRequiredViewAsType(source, R.id.sAssortmentAndServices, "field 'sAssortmentAndServices'", AutoSpinner.class);
    target.sAssortmentType = Utils.findRequiredViewAsType(source, R.id.sAssortmentType, "field 'sAssortmentType'", AutoSpinner.class);
    target.sContractors = Utils.findRequiredViewAsType(source, R.id.sContractors, "field 'sContractors'", AutoSpinner.class);
    target.sAvailability = Utils.findRequiredViewAsType(source, R.id.sAvailability, "field 'sAvailability'", AutoSpinner.class);
    target.etSymbol = Utils.findRequiredViewAsType(source, R.id.etSymbol, "field 'etSymbol'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    target.etSerialNumber = Utils.findRequiredViewAsType(source, R.id.etSerialNumber, "field 'etSerialNumber'", EditText.class);
    target.etState = Utils.findRequiredViewAsType(source, R.id.etState, "field 'etState'", EditText.class);
    // The local view is reused for every button, so copying it into a field is what lets unbind
    // reach each button after the constructor returns.
    view = Utils.findRequiredView(source, R.id.bApply2, "method 'onApplyFilters'");
    view2131296392 = view;
    // DebouncingOnClickListener ignores a rapid second tap until the main thread has handled the
    // first, so a double tap on apply calls onApplyFilters once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyFilters();
      }
    });
    view = Utils.findRequiredView(source, R.id.bReset, "method 'onResetFilters'");
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetFilters();
      }
    });
    // The available, reserved and all availability buttons each map to their own handler method in
    // the fragment.
    view = Utils.findRequiredView(source, R.id.bFilterAvailability_available, "method 'onButtonFilterAvailability_available'");
    view2131296379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonFilterAvailability_available();
      }
    });
    view = Utils.findRequiredView(source, R.id.bFilterAvailability_reserved, "method 'onButtonFilterAvailability_reserved'");
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonFilterAvailability_reserved();
      }
    });
    view = Utils.findRequiredView(source, R.id.bFilterAvailability_all, "method 'onButtonFilterAvailability_all'");
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonFilterAvailability_all();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field first makes a repeated unbind throw
    // IllegalStateException instead of clearing the views twice.
    LocalizationStateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields releases its references to views of the layout being torn
    // down.
    target.tvAvailableCount = null;
    target.tvReservedCount = null;
    target.tvStateCount = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.btnToolbarScanBarcode = null;
    target.btnFilter = null;
    target.viewFilterSwipe = null;
    target.filtersBackground = null;
    target.filtersContent = null;
    target.sWarehouses = null;
    target.sArea = null;
    target.sLocalization = null;
    target.sAssortmentAndServices = null;
    target.sAssortmentType = null;
    target.sContractors = null;
    target.sAvailability = null;
    target.etSymbol = null;
    target.etCode = null;
    target.etSerialNumber = null;
    target.etState = null;

    // The anonymous listeners capture target, so each is removed before its field is dropped; left
    // attached, the old views would keep the fragment reachable.
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296379.setOnClickListener(null);
    view2131296379 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
  }
}
