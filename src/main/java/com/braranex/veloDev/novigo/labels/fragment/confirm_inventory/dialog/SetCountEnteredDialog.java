/*
 * Offers two ways forward for a label: scan a new label or destroy the position. The dialog has a
 * normal mode and a deleting mode, toggled by setDeleting, which swaps which buttons and the
 * comment field are visible. The destroy button needs two taps. The first enters deleting mode,
 * and the second asks for confirmation before the destroy request is sent with the comment.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCountEnteredDialog extends InventoryLabelErrorDialog {

    /**
     * False is normal mode; the constructor ends with setDeleting(false) so the views match it
     * from the start.
     */
    private boolean isDeleting = false;
    Listener callback;

    public SetCountEnteredDialog(Context context, Long inventoryId, InventoryLabel inventoryLabel, Listener callback) {
        super(context, R.layout.dialog_set_count_entered);

        setupTitle(inventoryLabel.getErrorKey(), "Skanowanie");

        this.callback = callback;

        // CODE
        ((TextView) findViewById(R.id.tvCode)).setText(inventoryLabel.getBarcode());

        // DESTROY BUTTON
        findViewById(R.id.btnDestroy).setOnClickListener(v -> {
            if(!isDeleting) setDeleting(true); else destroy(inventoryId, inventoryLabel);
        });

        // SCAN 'NEW' LABEL BUTTON (trzeba zeskanować nową etykietę)
        findViewById(R.id.btnScan).setOnClickListener(v -> {
            // Scanning is left to the caller; the dialog sends nothing and closes straight away.
            callback.onScan();
            dismiss();
        });

        // CANCEL BUTTON
        findViewById(R.id.btnCancel).setOnClickListener(v -> setDeleting(false));

        // BACK BUTTON
        findViewById(R.id.btnBack).setOnClickListener(v -> cancel());

        setDeleting(false);
    }

    /**
     * Deleting mode shows the comment field and cancel button and hides scan and back, so cancel
     * is the way back out of it.
     */
    private void setDeleting(boolean value) {
        this.isDeleting = value;
        findViewById(R.id.layoutComment).setVisibility(isDeleting ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnScan).setVisibility(isDeleting ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnCancel).setVisibility(isDeleting ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnBack).setVisibility(isDeleting ? View.GONE : View.VISIBLE);
    }

    private void destroy(Long inventoryId, InventoryLabel inventoryLabel) {
        // The request is sent from the confirmation dialog's click handler; the comment is read at
        // that moment and may be empty.
        BaseDialog.showConfirmDialog(getContext(),"Czy na pewno chcesz zniszczyć etykietę \"" + inventoryLabel.getBarcode() + "\"?", null, (dialog, which) -> {
            EditText etComment = findViewById(R.id.etComment);
            String comment = etComment.getText().toString();

            Api.getInstance().novigoInventory().destroyInventoryPosition(inventoryId, inventoryLabel.getBarcode(), comment)
                    .enqueue(new SimpleCallback(getContext()) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                            // Only a successful destroy notifies the Listener and closes;
                            // otherwise the dialog stays in deleting mode.
                            if(success) {
                                callback.onDestroyed();
                                dismiss();
                            }
                        }
                    });
        });
    }

    public interface Listener {
        void onScan();
        void onDestroyed();
    }
}
