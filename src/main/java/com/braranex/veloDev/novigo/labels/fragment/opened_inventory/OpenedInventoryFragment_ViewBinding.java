/*
 * Connects OpenedInventoryFragment's annotated view fields and click methods to views in its
 * inflated layout, and clears them again. The constructor looks up each view by id with the Utils
 * helpers, which throw if a required view is missing, naming the field or method in the message.
 * It also attaches DebouncingOnClickListener instances that forward clicks from four buttons to
 * onScanDone, onAdd, onSend and onEditLocation. The clicked button views are kept in fields so
 * that unbind can remove their listeners after clearing the fragment's fields.
 */
package com.braranex.veloDev.novigo.labels.fragment.opened_inventory;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class OpenedInventoryFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here marks the bindings as already
   * released.
   */
  private OpenedInventoryFragment target;

  /**
   * These references are kept only so that unbind can detach the click listeners.
   */
  private View btnScanDone;
  private View btnAdd;
  private View btnSend;
  private View btnEditLocation;

  public OpenedInventoryFragment_ViewBinding(final OpenedInventoryFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception message if the view id is missing from the
    // layout.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType,
        "field 'tvType'", TextView.class);
    target.viewWorkShift = Utils.findRequiredView(source, R.id.viewWorkShift,
        "field 'viewWorkShift'");
    target.tvWorkShift = Utils.findRequiredViewAsType(source, R.id.tvWorkShift,
        "field 'tvWorkShift'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate,
        "field 'tvDate'", TextView.class);
    target.tvArea = Utils.findRequiredViewAsType(source, R.id.tvArea,
        "field 'tvArea'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout,
        "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager,
        "field 'viewPager'", ViewPager.class);
    target.layoutScanner = Utils.findRequiredView(source, R.id.layoutScanner,
        "field 'layoutScanner'");
    target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner,
        "field 'barcodeScannerView'", CompoundBarcodeView.class);
    target.btnFlashlight = Utils.findRequiredViewAsType(source, R.id.btnFlashlight,
        "field 'btnFlashlight'", ImageButton.class);
    target.viewScanInfo_location = Utils.findRequiredView(source, R.id.viewScanInfo_location,
        "field 'viewScanInfo_location'");
    target.viewScanInfo_label = Utils.findRequiredView(source, R.id.viewScanInfo_label,
        "field 'viewScanInfo_label'");
    target.tvCurrentArea = Utils.findRequiredViewAsType(source, R.id.tvCurrentArea,
        "field 'tvCurrentArea'", TextView.class);
    // btnScanDone is both a bound field and a click target, so it is looked up once, cast to
    // Button for the field and then given a listener.
    view = Utils.findRequiredView(source, R.id.btnScanDone,
        "field 'btnScanDone' and method 'onScanDone'");
    target.btnScanDone = Utils.castView(view, R.id.btnScanDone,
        "field 'btnScanDone'", Button.class);
    btnScanDone = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanDone();
      }
    });
    // btnAdd, btnSend and btnEditLocation have no field in the fragment, so they are only looked
    // up to receive listeners.
    view = Utils.findRequiredView(source, R.id.btnAdd,
        "method 'onAdd'");
    btnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend,
        "method 'onSend'");
    btnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEditLocation,
        "method 'onEditLocation'");
    btnEditLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditLocation();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the fragment's fields be cleared after this.target is nulled, and it
    // makes a second unbind throw.
    OpenedInventoryFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvType = null;
    target.viewWorkShift = null;
    target.tvWorkShift = null;
    target.tvDate = null;
    target.tvArea = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.layoutScanner = null;
    target.barcodeScannerView = null;
    target.btnFlashlight = null;
    target.viewScanInfo_location = null;
    target.viewScanInfo_label = null;
    target.tvCurrentArea = null;
    target.btnScanDone = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    btnScanDone.setOnClickListener(null);
    btnScanDone = null;
    btnAdd.setOnClickListener(null);
    btnAdd = null;
    btnSend.setOnClickListener(null);
    btnSend = null;
    btnEditLocation.setOnClickListener(null);
    btnEditLocation = null;
  }
}
