/*
 * Shows a dialog after an inventory label is scanned: it displays the label number, loads the
 * label's current quantity from the server into an editable field, and lets the user confirm a
 * quantity. The confirmed quantity is posted as an inventory position and then reported to the
 * Listener. Both action buttons stay disabled until the position-state request succeeds, and an
 * unsuccessful or failed state request dismisses the dialog. When the server reports that the
 * label is not in its correct location, a second yes/no dialog offers to call
 * changeInventoryPosition for this label, inventory and area.
 */
package com.braranex.veloDev.novigo.labels.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.dialog.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryLabelScannedDialog extends BaseDialog {

    private EditText etCount;

    public InventoryLabelScannedDialog(Context context, Long idInventory, String idArea, String labelNumber, Boolean inventoryState, final Listener callback) {
        super(context, R.layout.dialog_inventory_label_scanned);

        TextView tvBarcode = findViewById(R.id.tvBarcode);
        tvBarcode.setText(labelNumber);

        etCount = findViewById(R.id.etCount);
        View btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(view -> {
            int quantity;
            try {
                // Empty or non-numeric text throws NumberFormatException, and so does a value past
                // the int range such as "3000000000". Either case shows the required-field error
                // and sends nothing. A negative value such as "-5" parses and is sent.
                quantity = Integer.parseInt(etCount.getText().toString());
            } catch (NumberFormatException e) {
                etCount.setError(getContext().getString(R.string.required_field_error));
                return;
            }
            // On an unsuccessful response the dialog stays open so the user can correct the
            // quantity and try again. The server message is toasted in either case.
            Api.getInstance().novigoInventory().addInventoryPosition(idInventory, idArea, quantity, labelNumber, inventoryState).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    if(message != null) Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    if(success) {
                        // The listener receives the same quantity that was sent, and it is told
                        // before the dialog closes.
                        callback.onAddLabel(labelNumber, quantity);
                        dismiss();
                    }
                }
            });
        });

        View btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(view -> {
            // The listener is told before cancel(), so it still sees the dialog as open.
            callback.onCancel();
            cancel();
        });

        View btnChange = findViewById(R.id.btnChange);
        btnChange.setOnClickListener(view -> {
            // Clears the loaded value so the user can type a new count in place of the server's
            // one.
            etCount.setText("");
            etCount.requestFocus();
        });

        // Kept disabled until the state response fills etCount, so the user cannot confirm before
        // the server value arrives and overwrites the field.
        btnChange.setEnabled(false);
        btnConfirm.setEnabled(false);

        // get position state
        Api.getInstance().novigoInventory().getInventoryPositionState(labelNumber, idInventory, idArea).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if(success){
                    btnChange.setEnabled(true);
                    btnConfirm.setEnabled(true);

                    JSONObject data = response.getJSONObject("data");
                    // getInt and getBoolean throw JSONException when a key is missing, and
                    // onResponse passes that exception on through its throws clause.
                    Integer quantity = data.getInt("CurrentState");
                    etCount.setText(String.valueOf(quantity));

                    boolean correctLocation = data.getBoolean("CorrectLocation");
                    if(!correctLocation) {
                        String locationMessage = data.getString("LocationDialogMessage");
                        // The yes/no dialog opens on top of this one, which stays open with the
                        // loaded count.
                        askForChangeLocation(locationMessage, labelNumber, idInventory, idArea);
                    }
                }
                else dismiss();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                dismiss();
            }
        });

    }

    /**
     * The dialog cannot be cancelled, so only Yes or No closes it. Yes starts the change request
     * and closes at once without waiting for a response, whose handler is empty. No only closes.
     */
    private void askForChangeLocation(String message, String labelNumber, Long idInventory, String idArea) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("Tak", (dialogInterface, i) -> {
                    Api.getInstance().novigoInventory().changeInventoryPosition(labelNumber, idInventory, idArea)
                            .enqueue(new SimpleCallback(getContext()) {
                                @Override
                                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                }
                            });
                    dialogInterface.dismiss();
                })
                .setNegativeButton("Nie", ((dialogInterface, i) -> {
                    dialogInterface.dismiss();
                }))
                .setCancelable(false)
                .show();
    }

    /**
     * onAddLabel is called only after the server accepts the position. onCancel is called only
     * from the Cancel button.
     */
    public interface Listener {

        void onAddLabel(String label, int quantity);
        void onCancel();

    }

}
