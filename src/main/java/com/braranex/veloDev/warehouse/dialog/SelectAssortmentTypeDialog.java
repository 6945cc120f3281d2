/*
 * Offers two ways to supply an assortment, scanning or typing a barcode. The chosen way goes to
 * the listener and then the dialog closes; cancel closes with no callback.
 */
package com.braranex.veloDev.warehouse.dialog;

import android.content.Context;

import com.braranex.veloDev.R;
import com.braranex.veloDev.dialog.BaseDialog;

public class SelectAssortmentTypeDialog extends BaseDialog {
    public interface Listener {
        void onScan();

        void onEnterBarcode();
    }

    public SelectAssortmentTypeDialog(Context context, Listener listener) {
        super(context, R.layout.dialog_select_assortment_type);

        // In each handler the listener runs first and dismiss follows.
        findViewById(R.id.btnScan).setOnClickListener(v -> {
            listener.onScan();
            dismiss();
        });
        findViewById(R.id.btnEnterBarcode).setOnClickListener(v -> {
            listener.onEnterBarcode();
            dismiss();
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> cancel());
    }
}
