/*
 * Connects AssortmentFragment's bound fields and its two filter-button handlers to views found
 * under a root view, and clears them again. The constructor looks up each view by id and attaches
 * debounced click listeners that forward to onApplyFilters and onResetFilters. unbind nulls every
 * view field of the fragment and detaches both listeners. A second unbind call throws.
 */
package com.braranex.veloDev.warehouse.screen.show_assortment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.views.AutoRecyclerView;

public class AssortmentFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind call is detected.
   */
  private AssortmentFragment target;

  /**
   * Kept only so that unbind can remove the click listeners from these two buttons.
   */
  private View btnResetFiltersView;
  private View btnApplyFiltersView;

  /**
   * Each lookup fails through Utils when a required id is missing under source, so the layout must
   * contain all of them.
   */
  public AssortmentFragment_ViewBinding(
      final AssortmentFragment target, View source) {
    this.target = target;

    // The quoted text names the field or method in the error raised when the view is absent or of
    // the wrong type.
    target.btnToolbarScanBarcode = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_barcode, "field 'btnToolbarScanBarcode'", ImageView.class);
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_filter, "field 'btnFilter'", ImageView.class);
    target.viewFilterSwipe = Utils.findRequiredView(source, R.id.viewFilterSwipe, "field 'viewFilterSwipe'");
    target.filtersBackground = Utils.findRequiredView(source, R.id.filtersBackground, "field 'filtersBackground'");
    target.filtersContent = Utils.findRequiredView(source, R.id.filtersContent, "field 'filtersContent'");
    target.sHistoryType = Utils.findRequiredViewAsType(source, R.id.sHistoryType, "field 'sHistoryType'", AutoSpinner.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSerialNumber = Utils.findRequiredViewAsType(source, R.id.tvSerialNumber, "field 'tvSerialNumber'", TextView.class);
    target.tvBarcode = Utils.findRequiredViewAsType(source, R.id.tvBarcode, "field 'tvBarcode'", TextView.class);
    target.tvWarehouse = Utils.findRequiredViewAsType(source, R.id.tvWarehouse, "field 'tvWarehouse'", TextView.class);
    target.tvCurrentLocation = Utils.findRequiredViewAsType(source, R.id.tvCurrentLocation, "field 'tvCurrentLocation'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvLastActivity = Utils.findRequiredViewAsType(source, R.id.tvLastActivity, "field 'tvLastActivity'", TextView.class);
    target.viewAssortmentDataExpand = Utils.findRequiredView(source, R.id.viewAssortmentDataExpand, "field 'viewAssortmentDataExpand'");
    target.viewAssortmentDataArrow = Utils.findRequiredView(source, R.id.viewAssortmentDataArrow, "field 'viewAssortmentDataArrow'");
    target.viewAssortmentData = Utils.findRequiredView(source, R.id.viewAssortmentData, "field 'viewAssortmentData'");
    target.viewHistoryExpand = Utils.findRequiredView(source, R.id.viewHistoryExpand, "field 'viewHistoryExpand'");
    target.viewHistoryArrow = Utils.findRequiredView(source, R.id.viewHistoryArrow, "field 'viewHistoryArrow'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", AutoRecyclerView.class);
    btnApplyFiltersView = Utils.findRequiredView(source, R.id.btnApplyFilters, "method 'onApplyFilters'");
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so quick double taps on a
    // filter button reach the handler only once.
    btnApplyFiltersView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onApplyFilters();
      }
    });
    btnResetFiltersView = Utils.findRequiredView(source, R.id.btnResetFilters, "method 'onResetFilters'");
    btnResetFiltersView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onResetFilters();
      }
    });
  }

  @Override
  public void unbind() {
    AssortmentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call hits the check above.
    this.target = null;

    target.btnToolbarScanBarcode = null;
    target.btnFilter = null;
    target.viewFilterSwipe = null;
    target.filtersBackground = null;
    target.filtersContent = null;
    target.sHistoryType = null;
    target.tvName = null;
    target.tvSerialNumber = null;
    target.tvBarcode = null;
    target.tvWarehouse = null;
    target.tvCurrentLocation = null;
    target.tvStatus = null;
    target.tvLastActivity = null;
    target.viewAssortmentDataExpand = null;
    target.viewAssortmentDataArrow = null;
    target.viewAssortmentData = null;
    target.viewHistoryExpand = null;
    target.viewHistoryArrow = null;
    target.recyclerView = null;

    // Detaching the listeners stops these views from keeping the fragment reachable through the
    // anonymous listeners.
    btnApplyFiltersView.setOnClickListener(null);
    btnApplyFiltersView = null;
    btnResetFiltersView.setOnClickListener(null);
    btnResetFiltersView = null;
  }
}
