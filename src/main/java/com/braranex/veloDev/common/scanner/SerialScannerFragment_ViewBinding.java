/*
 * Finds the fragment's three views by id and assigns them to its fields, and routes clicks on the
 * close button to onCloseCamera through a debouncing listener. The findRequiredView calls fail if
 * an id is missing from the layout. unbind clears the fields and the click listener, and it may
 * run only once.
 */
package com.braranex.veloDev.common.scanner;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class SerialScannerFragment_ViewBinding implements Unbinder {
  private SerialScannerFragment target;

  private View btnCloseCamera;

  public SerialScannerFragment_ViewBinding(SerialScannerFragment target, View source) {
    this.target = target;

    target.layoutScanner = Utils.findRequiredView(source, R.id.layoutScanner, "field 'layoutScanner'");
    target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", CompoundBarcodeView.class);
    target.btnFlashlight = Utils.findRequiredViewAsType(source, R.id.btnFlashlight, "field 'btnFlashlight'", ImageButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnCloseCamera, "method 'onCloseCamera'");
    btnCloseCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseCamera();
      }
    });
  }

  @Override
  public void unbind() {
    SerialScannerFragment target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutScanner = null;
    target.barcodeScannerView = null;
    target.btnFlashlight = null;

    btnCloseCamera.setOnClickListener(null);
    btnCloseCamera = null;
  }
}
