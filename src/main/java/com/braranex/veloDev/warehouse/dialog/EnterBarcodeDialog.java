/*
 * Asks the user to type a barcode and hands the trimmed, non-empty text to the listener, then
 * closes.
 */
package com.braranex.veloDev.warehouse.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.dialog.BaseDialog;

public class EnterBarcodeDialog extends BaseDialog {
    public interface Listener {
        void onBarcodeEntered(String barcode);
    }

    public EnterBarcodeDialog(Context context, Listener listener) {
        // A null title keeps whatever title the layout already defines.
        this(context, null, listener);
    }

    public EnterBarcodeDialog(Context context, String title, Listener listener) {
        super(context, R.layout.dialog_enter_barcode);
        setWindowFillWidth(true);

        if (title != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText(title);
        }

        final EditText et = findViewById(R.id.etBarcode);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty; for example "  123 " is
            // delivered as "123".
            final String barcode = et.getText().toString().trim();

            // The old error is cleared first so a valid resubmit does not keep it. On empty input
            // the dialog stays open and shows the required-field error instead.
            et.setError(null);

            if (barcode.isEmpty()) {
                et.setError(getContext().getString(R.string.required_field_error));
                return;
            }

            listener.onBarcodeEntered(barcode);
            dismiss();
        });
    }
}
