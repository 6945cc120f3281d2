/*
 * Connects NovigoLinkingFragment's annotated fields and click methods to views in its inflated
 * layout, and later disconnects them. The constructor looks up each required view, fills the
 * fragment's fields and installs a debouncing click listener on each of the three buttons. Those
 * listeners call onSend, onScanApplication or onScanBarcode. The button views are also kept here
 * so that unbind can remove the listeners. unbind clears everything and may run only once.
 */
package com.braranex.veloDev.novigo.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class NovigoLinkingFragment_ViewBinding implements Unbinder {
  private NovigoLinkingFragment target;

  private View view7f0900d9;

  private View view7f0900d3;

  private View view7f0900d4;

  /**
   * Utils.findRequiredView and findRequiredViewAsType throw if an id is missing from the layout or
   * the view has the wrong type, so a layout change that drops a view fails here at bind time.
   */
  public NovigoLinkingFragment_ViewBinding(final NovigoLinkingFragment target, View source) {
    this.target = target;

    View view;
    target.tvScannedApplication = Utils.findRequiredViewAsType(source, R.id.tvScannedApplication, "field 'tvScannedApplication'", TextView.class);
    target.tvScannedCode = Utils.findRequiredViewAsType(source, R.id.tvScannedCode, "field 'tvScannedCode'", TextView.class);
    target.tvErrorApplicationNotScanner = Utils.findRequiredViewAsType(source, R.id.tvErrorApplicationNotScanned, "field 'tvErrorApplicationNotScanner'", TextView.class);
    target.tvErrorBarcodeNotScanner = Utils.findRequiredViewAsType(source, R.id.tvErrorBarcodeNotScanned, "field 'tvErrorBarcodeNotScanner'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'onSend'");
    target.btnSend = view;
    view7f0900d9 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been posted
    // through, so a quick double tap calls onSend only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScanApplication, "field 'btnScanApplication' and method 'onScanApplication'");
    target.btnScanApplication = view;
    view7f0900d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanApplication();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScanBarcode, "field 'btnScanBarcode' and method 'onScanBarcode'");
    target.btnScanBarcode = view;
    view7f0900d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanBarcode();
      }
    });
  }

  @Override
  public void unbind() {
    NovigoLinkingFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvScannedApplication = null;
    target.tvScannedCode = null;
    target.tvErrorApplicationNotScanner = null;
    target.tvErrorBarcodeNotScanner = null;
    target.btnSend = null;
    target.btnScanApplication = null;
    target.btnScanBarcode = null;

    // Listeners are removed through the views stored here, since the fragment's own fields were
    // set to null above.
    view7f0900d9.setOnClickListener(null);
    view7f0900d9 = null;
    view7f0900d3.setOnClickListener(null);
    view7f0900d3 = null;
    view7f0900d4.setOnClickListener(null);
    view7f0900d4 = null;
  }
}
