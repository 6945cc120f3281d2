/*
 * Connects ConfirmInventoryFragment's view fields and button handlers to the views inside a given
 * root view using ButterKnife, and later disconnects them. The constructor fills each target field
 * by looking up a required view by id, then attaches click listeners that call the fragment's
 * handler methods. The four clickable views are also kept in this object's own fields, because
 * unbind needs them to detach their listeners after the target's fields have been nulled. unbind
 * must be called at most once per binding.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory;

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

public class ConfirmInventoryFragment_ViewBinding implements Unbinder {
  private ConfirmInventoryFragment target;

  /**
   * Each of these four views holds one click listener set in the constructor and is kept only so
   * unbind can remove that listener again.
   */
  private View view7f0a0071;

  private View view7f0a0055;

  private View view7f0a0057;

  private View view7f0a0067;

  /**
   * Every lookup is required: if a view with the id is missing, or is not of the expected class,
   * ButterKnife throws an exception whose message includes the quoted description.
   */
  public ConfirmInventoryFragment_ViewBinding(final ConfirmInventoryFragment target, View source) {
    this.target = target;

    // The local view is reused for each button, so each is stored in its own field before the next
    // lookup replaces it.
    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.layoutScanner = Utils.findRequiredView(source, R.id.layoutScanner, "field 'layoutScanner'");
    target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", CompoundBarcodeView.class);
    target.btnFlashlight = Utils.findRequiredViewAsType(source, R.id.btnFlashlight, "field 'btnFlashlight'", ImageButton.class);
    target.viewScanInfo_location = Utils.findRequiredView(source, R.id.viewScanInfo_location, "field 'viewScanInfo_location'");
    target.viewScanInfo_label = Utils.findRequiredView(source, R.id.viewScanInfo_label, "field 'viewScanInfo_label'");
    target.tvCurrentArea = Utils.findRequiredViewAsType(source, R.id.tvCurrentArea, "field 'tvCurrentArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'confirmInventory'");
    view7f0a0071 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, so a fast double tap runs confirmInventory once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmInventory();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onAdd'");
    view7f0a0055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGet, "method 'onGet'");
    view7f0a0057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGet();
      }
    });
    // btnScanDone is both a field and a click source, so the view found once is cast for the field
    // and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.btnScanDone, "field 'btnScanDone' and method 'onEditLocationButton'");
    target.btnScanDone = Utils.castView(view, R.id.btnScanDone, "field 'btnScanDone'", Button.class);
    view7f0a0067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEditLocationButton();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmInventoryFragment target = this.target;
    // Clearing this.target before anything else makes a second unbind call fail here rather than
    // with a null pointer further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.layoutScanner = null;
    target.barcodeScannerView = null;
    target.btnFlashlight = null;
    target.viewScanInfo_location = null;
    target.viewScanInfo_label = null;
    target.tvCurrentArea = null;
    target.btnScanDone = null;

    // Removing the listeners lets go of the anonymous classes, which hold a reference to the
    // fragment, so the views no longer keep it reachable.
    view7f0a0071.setOnClickListener(null);
    view7f0a0071 = null;
    view7f0a0055.setOnClickListener(null);
    view7f0a0055 = null;
    view7f0a0057.setOnClickListener(null);
    view7f0a0057 = null;
    view7f0a0067.setOnClickListener(null);
    view7f0a0067 = null;
  }
}
