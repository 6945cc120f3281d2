/*
 * Resolves a duplicated inventory label by recording a counted quantity, an area and a comment for
 * its barcode. The header comes from setupTitle with a fallback title, and the area spinner is
 * filled asynchronously from the inventory's area list. The confirm button validates input before
 * sending the resolve request. The loading overlay and the Listener are kept in fields set in the
 * constructor and used from the request callbacks. Success closes the dialog and then notifies the
 * Listener.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog;

import android.content.Context;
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

public class DuplicatesDialog extends InventoryLabelErrorDialog {

    /**
     * @param context Kontekst akutalnego okna
     * @param inventoryId ID inwantaryzacji
     * @param inventoryLabel Etykieta do wyświetlenia szczegółów
     * @param callback Listener
     */
    public DuplicatesDialog(Context context, Long inventoryId, InventoryLabel inventoryLabel, Listener callback) {
        super(context, R.layout.dialog_duplicates);
        setupTitle(inventoryLabel.getErrorKey(), "Duplikaty etykiety");
        this.callback = callback;

        loadingAnimation = LoadingAnimation.fromDefault(context, this, findViewById(R.id.content));

        // BACK BUTTON
        findViewById(R.id.btnBack).setOnClickListener(v -> cancel());

        // CODE
        ((TextView) findViewById(R.id.tvCode)).setText(inventoryLabel.getBarcode());

        // AREA
        AutoSpinner sLocalization = findViewById(R.id.sLocalization);
        Api.getInstance().novigoInventory().getAreaList(inventoryId).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if(success) {
                    // The area list is the whole data value, parsed by Gson into Area objects; if
                    // the request fails the spinner stays empty and confirm keeps reporting a
                    // missing area.
                    List<Area> areaList = new Gson().fromJson(response.getString("data"), new TypeToken<List<Area>>() {}.getType());
                    sLocalization.setList(areaList);
                }
            }
        });

        // CONFIRM BUTTON
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            int inventoryQuantity = 0;
            // Count and comment are read fresh on every tap, so a retry after a failed request
            // sends whatever the fields hold at that moment.
            EditText etCount = findViewById(R.id.etCount);
            String comment = ((EditText) findViewById(R.id.etComment)).getText().toString();

            // Both the count and the area are checked before returning, so both problems surface
            // from one tap.
            boolean error = false;

            etCount.setError(null);
            try {
                inventoryQuantity = Integer.parseInt(etCount.getText().toString());
            } catch (NumberFormatException ex) {
                etCount.setError(getContext().getString(R.string.incorrect_field_error));
                error = true;
            }

            Area selectedArea = (Area) sLocalization.getSelected();
            if(selectedArea == null) {
                Toast.makeText(context, R.string.required_field_error, Toast.LENGTH_SHORT).show();
                error = true;
            }

            if(error) return;

            loadingAnimation.show(true);
            // The area id is sent as a string, so an area with id 12 is sent as "12"; the barcode
            // comes from the label passed in, not from the screen.
            Api.getInstance().novigoInventory().resolveInventoryPosition(inventoryId, inventoryLabel.getBarcode(), inventoryQuantity, String.valueOf(selectedArea.getId()), comment).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    loadingAnimation.show(false);
                    // The dialog closes only on success, so the entered data stays for a retry.
                    if(success) {
                        dismiss();
                        callback.onDone();
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    loadingAnimation.show(false);
                }
            });

        });
    }

    /**
     * Set once in the constructor and called only after a successful resolve.
     */
    private Listener callback;
    /**
     * Shown while the resolve request is in flight and hidden on response or failure.
     */
    private LoadingAnimation loadingAnimation;

    public interface Listener {
        void onDone();
    }
}
