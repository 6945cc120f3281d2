/*
 * Offers three ways of choosing a location: scanning, typing a barcode or picking from a list. The
 * chosen way is forwarded to the listener, after which the dialog closes itself. Cancel closes
 * without any callback, so the listener hears nothing in that case.
 */
package com.braranex.veloDev.warehouse.dialog.state;

import android.content.Context;

import com.braranex.veloDev.R;
import com.braranex.veloDev.dialog.BaseDialog;

public class SelectLocationTypingDialog extends BaseDialog {
    public interface Listener {
        void onScan();

        void onEnterBarcode();

        void onSelectFromList();
    }

    public SelectLocationTypingDialog(Context context, Listener listener) {
        super(context, R.layout.dialog_select_location_typing);

        findViewById(R.id.btnScan).setOnClickListener(v -> {
            listener.onScan();
            dismiss();
        });
        findViewById(R.id.btnEnterBarcode).setOnClickListener(v -> {
            listener.onEnterBarcode();
            dismiss();
        });
        // The list option only reports the choice; showing the list is left to the listener.
        findViewById(R.id.btnSelectFromList).setOnClickListener(v -> {
            listener.onSelectFromList();
            dismiss();
        });
        // cancel rather than dismiss, with no listener method for it.
        findViewById(R.id.btnCancel).setOnClickListener(v -> cancel());
    }
}
