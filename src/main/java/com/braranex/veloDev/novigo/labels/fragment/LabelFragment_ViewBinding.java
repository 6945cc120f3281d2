/*
 * Sets LabelFragment's view fields from views found by id in the inflated layout, wires four
 * buttons to the fragment's click handlers, and undoes both in unbind(). The constructor must run
 * on the inflated root before any bound field is read. unbind() can run once only: a second call
 * throws because target has been cleared. The button views are kept in their own fields so their
 * listeners can still be removed after the fragment's fields are nulled.
 */
package com.braranex.veloDev.novigo.labels.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

public class LabelFragment_ViewBinding implements Unbinder {
    private LabelFragment target;

    private View btnConfirmView;
    private View btnScanLabelView;
    private View btnCloseCameraView;
    private View btnChangeProductionPlanView;

    /**
     * Each required lookup fails with the given description if the id is missing or has the wrong
     * type. btnConfirm is both stored in a field and wired to send(). The click listeners debounce
     * repeated taps.
     */
    @UiThread
    public LabelFragment_ViewBinding(final LabelFragment target, View source) {
        this.target = target;

        View view;
        target.tvProductionPlan = Utils.findRequiredViewAsType(source, R.id.tvProductionPlan, "field 'tvProductionPlan'", TextView.class);
        target.rvLabels = Utils.findRequiredViewAsType(source, R.id.rvLabels, "field 'rvLabels'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'send'");
        target.btnConfirm = view;
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.send();
            }
        });
        target.viewEmptyLabels = Utils.findRequiredView(source, R.id.viewEmptyLabels, "field 'viewEmptyLabels'");
        target.layoutScanner = Utils.findRequiredView(source, R.id.layoutScanner, "field 'layoutScanner'");
        target.barcodeScannerView = Utils.findRequiredViewAsType(source, R.id.zxing_barcode_scanner, "field 'barcodeScannerView'", CompoundBarcodeView.class);
        target.btnFlashlight = Utils.findRequiredViewAsType(source, R.id.btnFlashlight, "field 'btnFlashlight'", ImageButton.class);
        target.tvScannedInfo = Utils.findRequiredViewAsType(source, R.id.tvScannedInfo, "field 'tvScannedInfo'", TextView.class);
        // The scan, close-camera and change-plan buttons are only wired to methods, so the
        // fragment holds no field for them.
        view = Utils.findRequiredView(source, R.id.btnScanLabel, "method 'triggerScan'");
        btnScanLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.triggerScan();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCloseCamera, "method 'onCloseCamera'");
        btnCloseCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCloseCamera();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnChangeProductionPlan, "method 'onChangeProductionPlan'");
        btnChangeProductionPlanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChangeProductionPlan();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared before the fields are nulled, so reentry during unbinding hits the
        // already-cleared check.
        LabelFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvProductionPlan = null;
        target.rvLabels = null;
        target.btnConfirm = null;
        target.viewEmptyLabels = null;
        target.layoutScanner = null;
        target.barcodeScannerView = null;
        target.btnFlashlight = null;
        target.tvScannedInfo = null;

        // Detaching the listeners drops the views' references to the fragment's handlers.
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
        btnScanLabelView.setOnClickListener(null);
        btnScanLabelView = null;
        btnCloseCameraView.setOnClickListener(null);
        btnCloseCameraView = null;
        btnChangeProductionPlanView.setOnClickListener(null);
        btnChangeProductionPlanView = null;
    }
}
