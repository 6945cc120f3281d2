/*
 * Lets the user add or take a quantity of a labelled item against a chosen production plan,
 * depending on Type. On construction it loads the production plans for the given id and code from
 * the ADD or GET endpoint and fills the spinner. On confirm it validates the count and plan, then
 * calls the matching confirm endpoint. The Type passed in picks both requests, so one dialog
 * instance stays on one side. A successful confirm notifies the Listener and closes the dialog;
 * any other result leaves it open with its input.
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
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.novigo.labels.models.ProductionPlan;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrGetDialog extends InventoryLabelErrorDialog {

    public AddOrGetDialog(final Context context, final Type type, final Long id,
                          final String code, final Listener callback) {
        super(context, R.layout.dialog_add_or_get);

        // Covers the content view during the confirm request; it is shown on confirm and hidden
        // again on both response and failure.
        LoadingAnimation loadingAnimation = LoadingAnimation.fromDefault(getContext(), this, findViewById(R.id.content));

        // BACK BUTTON
        findViewById(R.id.btnBack).setOnClickListener(v -> cancel());

        // CODE
        ((TextView) findViewById(R.id.tvCode)).setText(code);

        // COUNT
        EditText etCount = findViewById(R.id.etCount);
        setFieldToFocus(etCount);

        // PRODUCTION PLAN
        AutoSpinner sProductionPlan = findViewById(R.id.sProductionPlan);
        EditText etComment = findViewById(R.id.etComment);

        (type == Type.ADD ? Api.getInstance().novigoInventory().getInventoryPlans_forAdd(id, code)
            : (type == Type.GET ? Api.getInstance().novigoInventory().getInventoryPlans_forGet(id, code) : null))
                .enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if(success) {
                    // Plans are read from data.ProductionPlans as a JSON string and parsed by Gson
                    // into ProductionPlan objects; a missing key throws JSONException out of
                    // onResponse.
                    List<ProductionPlan> productionPlanList = new Gson().fromJson(response.getJSONObject("data").getString("ProductionPlans"), new TypeToken<List<ProductionPlan>>() {}.getType());
                    sProductionPlan.setList(productionPlanList);
                }
                // The server message is shown whether or not the request succeeded, so a
                // successful load can still open a message dialog.
                if(message != null) BaseDialog.showMessageDialog(context, message);
            }
        });

        // CONFIRM
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            String comment = etComment.getText().toString();
            ProductionPlan productionPlan = (ProductionPlan) sProductionPlan.getSelected();

            // Both checks run before returning, so an unparsable count and a missing plan are
            // reported together from one tap.
            boolean error = false;

            int count = 0;
            // Clears any earlier error first; an empty or non-numeric value, or one outside int
            // range, makes parseInt throw and marks the field again.
            etCount.setError(null);
            try {
                count = Integer.parseInt(etCount.getText().toString());
            } catch (NumberFormatException ex) {
                etCount.setError(getContext().getString(R.string.incorrect_field_error));
                error = true;
            }

            if(productionPlan == null) {
                Toast.makeText(context, "Wybierz plan produkcyjny", Toast.LENGTH_SHORT).show();
                error = true;
            }

            if(error) return;

            loadingAnimation.show(true);
            (type == Type.ADD
                    ? Api.getInstance().novigoInventory().inventoryConfirm_addInventoryLabel(id, code, count, comment, productionPlan.getId())
                    : Api.getInstance().novigoInventory().inventoryConfirm_getInventoryLabel(id, code, count, comment, productionPlan.getId()))
                    .enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    // Only success closes the dialog; an unsuccessful response keeps the count,
                    // comment and plan for another try.
                    loadingAnimation.show(false);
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
    }

    /**
     * Chosen at construction and used by both the plan lookup and the confirm request.
     */
    public enum Type {
        GET, ADD
    }

    public interface Listener {
        void onDone();
    }
}
