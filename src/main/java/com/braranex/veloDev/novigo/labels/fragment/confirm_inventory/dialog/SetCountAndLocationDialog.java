/*
 * Collects a count, an area and a comment for an inventory label, then requires the same label to
 * be scanned again before sending the resolve request. Constructor flags decide which count,
 * comparison, area and comment sections are visible, and the area list is fetched only when an
 * area is required. On confirm the dialog validates input, hides itself and hands control to the
 * Listener's onScanNewLabel. The ScanLabelListener it passes reopens the dialog and, if the
 * scanned barcode matches, sends the request. The chosen area id reaches that later scan step
 * through the selectedArea_tmp field.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.novigo.labels.models.Area;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCountAndLocationDialog extends InventoryLabelErrorDialog {

    /**
     * Shown while the resolve request runs and hidden on both response and failure.
     */
    LoadingAnimation loadingAnimation;

    /**
     * Wszystkie podane parametry to wymagane pola ("Wybierz lokalizację", "Podaj ilość")
     * @param context Kontekst akutalnego okna
     * @param countInSystemRequired Czy wymagane pole podglądu, ile zadeklarowano w systemie
     * @param countRequired Czy wymagane pole "Podaj ilość"
     * @param countLoadedRequired Czy wymagane pole podglądu, ile ma zadeklarowane Magazyn buforowy [nie ma go]
     * @param areaRequired Czy wymagane pole wybierania lokalizacji
     * @param countEnteredRequired Czy wymagane pole podglądu, ile fizycznie zeskanowano/wpisano
     * @param commentRequired Czy wymagane pole podawania komentarza
     * @param inventoryId ID inwantaryzacji
     * @param inventoryLabel Etykieta do wyświetlenia szczegółów
     * @param callback Listener
     */
    public SetCountAndLocationDialog(Context context, boolean countInSystemRequired, boolean countRequired, boolean countLoadedRequired, boolean areaRequired, boolean countEnteredRequired, boolean commentRequired, Long inventoryId, InventoryLabel inventoryLabel, Listener callback) {
        super(context, R.layout.dialog_set_count_and_location);

        setupTitle(inventoryLabel.getErrorKey(), "Skanowanie");
        this.callback = callback;

        loadingAnimation = LoadingAnimation.fromDefault(getContext(), this, findViewById(R.id.content));

        // BACK BUTTON
        findViewById(R.id.btnBack).setOnClickListener(v -> cancel());

        // CODE
        ((TextView) findViewById(R.id.tvCode)).setText(inventoryLabel.getBarcode());

        // COUNT ENTERED
        EditText etCount = findViewById(R.id.etCount);
        setFieldToFocus(etCount);
        // The comparison rows and the comment section are only set inside this branch; with
        // countRequired false the whole count block is hidden and the comment layout is left as
        // the layout defines it.
        if(countRequired) {
            View layoutCount_inSystem = findViewById(R.id.layoutCount_inSystem);
            TextView tvCount_entered = findViewById(R.id.tvCount_entered),
                    tvCount_foreman = findViewById(R.id.tvCount_foreman),
                    tvCount_inSystem = findViewById(R.id.tvCount_inSystem);
            View layoutCount_foreman = findViewById(R.id.layoutCount_foreman),
                    layoutComment = findViewById(R.id.layoutComment);

            if(!countEnteredRequired && !commentRequired) layoutComment.setVisibility(View.GONE);
            else layoutComment.setVisibility(View.VISIBLE);

            // With countEnteredRequired the entered row shows the position quantity and a second
            // row shows the label quantity; without it the entered row shows the label quantity
            // alone. For example, position 8 and label 10 shows 8 and 10, or just 10 when the flag
            // is off.
            if(countEnteredRequired) {
                tvCount_entered.setText(inventoryLabel.getPositionQuantity() != null ? String.valueOf(inventoryLabel.getPositionQuantity()) : "-");
                tvCount_foreman.setText(inventoryLabel.getQuantity() != null ? String.valueOf(inventoryLabel.getQuantity()) : "-");
                layoutCount_foreman.setVisibility(View.VISIBLE);
            } else {
                tvCount_entered.setText(inventoryLabel.getQuantity() != null ? String.valueOf(inventoryLabel.getQuantity()) : "-");
                layoutCount_foreman.setVisibility(View.GONE);
            }

            // The in-system row needs both flags, so countInSystemRequired alone has no visible
            // effect.
            if(countInSystemRequired && countEnteredRequired) {
                tvCount_inSystem.setText(String.valueOf(inventoryLabel.getCurrentQuantity()));
                layoutCount_inSystem.setVisibility(View.VISIBLE);
            } else {
                layoutCount_inSystem.setVisibility(View.GONE);
            }

            findViewById(R.id.layoutCount).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layoutCount).setVisibility(View.GONE);
        }

        // AREA
        AutoSpinner sLocalization = findViewById(R.id.sLocalization);
        // Without areaRequired no request is made and the spinner is never filled; confirm then
        // takes the area from the label instead.
        if(areaRequired) {
            Api.getInstance().novigoInventory().getAreaList(inventoryId).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    if(success) {
                        List<Area> areaList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Area>>() {}.getType());
                        sLocalization.setList(areaList);
                    }
                }
            });
            findViewById(R.id.layoutLocation).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layoutLocation).setVisibility(View.GONE);
        }

        EditText etComment = findViewById(R.id.etComment);

        // CONFIRM BUTTON
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            String comment = etComment.getText().toString();

            // Stays 0 when countRequired is false, so that case sends a quantity of 0.
            int inventoryQuantity = 0;
            boolean error = false;

            if(countRequired) {
                etCount.setError(null);
                try {
                    inventoryQuantity = Integer.parseInt(etCount.getText().toString());
                } catch (NumberFormatException ex) {
                    etCount.setError(getContext().getString(R.string.incorrect_field_error));
                    error = true;
                }
            }

            if(areaRequired) {
                Area selectedArea = (Area) sLocalization.getSelected();
                if(selectedArea == null) {
                    Toast.makeText(context, "Wybierz lokalizację", Toast.LENGTH_SHORT).show();
                    error = true;
                } else {
                    // Stored in a field because the scan callback below runs later and reads it
                    // then; a selected area with id 5 is stored as "5".
                    selectedArea_tmp = String.valueOf(selectedArea.getId());
                }
            } else {
                // With no area required the label's own location id is sent, converted to a string
                // the same way.
                selectedArea_tmp = String.valueOf(inventoryLabel.getLocationID());
            }

            if(error) return;

            // Hidden rather than dismissed, so the dialog can be shown again with its fields
            // intact once the scan callback fires.
            hide();
            // The lambda needs an effectively final copy, because inventoryQuantity is reassigned
            // in the try block.
            int finalInventoryQuantity = inventoryQuantity;
            callback.onScanNewLabel(inventoryLabel, scanBarcode -> {
                show();
                // Null means no barcode came back; the dialog just reappears and nothing is sent.
                if(scanBarcode == null) return;
                // The rescan must equal the label's barcode exactly; any other code shows a toast
                // and the user can confirm again.
                if(!scanBarcode.equals(inventoryLabel.getBarcode())) {
                    Toast.makeText(context, "Zeskanowana etykieta jest nieprawidłowa.", Toast.LENGTH_LONG).show();
                    return;
                }
                loadingAnimation.show(true);
                Api.getInstance().novigoInventory().resolveInventoryPosition(inventoryId, inventoryLabel.getBarcode(), finalInventoryQuantity, selectedArea_tmp, comment).enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        loadingAnimation.show(false);
                        // Success notifies the Listener first and then closes; failure leaves the
                        // dialog open with its input.
                        if(success) {
                            callback.onDone();
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        loadingAnimation.show(false);
                    }
                });
            });
        });
    }

    private Listener callback;

    /**
     * Holds the area id from the latest confirm tap for the pending scan; each tap that passes
     * validation overwrites it.
     */
    private String selectedArea_tmp;

    public interface Listener {
        void onDone();
        /**
         * The implementation runs the scan and reports the barcode, or null, to scanLabelListener;
         * until it does, this dialog stays hidden.
         */
        void onScanNewLabel(InventoryLabel inventoryLabel, ScanLabelListener scanLabelListener);
    }
}
