/*
 * Lets the user pick one production plan from the label settings returned by the server, then
 * hands the chosen plan to the Listener. The constructor fetches the settings under a loading
 * overlay, parses the ProductionPlans array with Gson and passes it to updateList. updateList
 * wires the plan text view and the confirm button, and both work with the same selectedPlan index.
 * Tapping the text view opens a ListDialog whose item click updates that index, and confirm reads
 * it. An empty list shows a message and cancels the dialog, and a failed request cancels it as
 * well.
 */
package com.braranex.veloDev.novigo.labels.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.novigo.labels.models.ProductionPlan;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProductionPlanDialog extends BaseDialog {

    /**
     * An index into the plans list. Starting at 0 preselects the first plan.
     */
    Integer selectedPlan = 0;
    private LoadingAnimation loadingAnimation;
    private Listener callback;

    public SelectProductionPlanDialog(Context context, Listener callback) {
        super(context, R.layout.dialog_select_production_plan);
        Helper.setDialogFullWidth(this);
        this.callback = callback;
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), this, findViewById(R.id.content));
        loadingAnimation.show(true);
        Api.getInstance().label().settings().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                // Only HTTP success is checked, not the response's success flag. A JSONException
                // is printed, and the list is then never built, so neither the plan view nor
                // confirm gets a click listener.
                if(isSuccessHTTP) {
                    try {
                        JSONArray array = response.getJSONObject("data").getJSONArray("ProductionPlans");
                        Gson gson = new Gson();
                        List<ProductionPlan> list = gson.fromJson(array.toString(), new TypeToken<List<ProductionPlan>>(){}.getType());
                        updateList(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadingAnimation.show(false);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingAnimation.show(false);
                cancel();
            }
        });

    }

    private void updateList(List<ProductionPlan> plans) {
        // With no plans nothing can be chosen, so the user sees a message and this dialog is
        // cancelled.
        if(plans.isEmpty()) {
            BaseDialog.showMessageDialog(getContext(), "Brak dostępnych planów produkcyjnych do wyboru");
            cancel();
            return;
        }

        TextView tvProductionPlan = findViewById(R.id.tvProductionPlan);
        tvProductionPlan.setText(plans.get(selectedPlan).getDisplayName());
        tvProductionPlan.setOnClickListener(v -> {
            SimpleItemConfiguration<ProductionPlan> o = new SimpleItemConfiguration<ProductionPlan>(plans) {
                @Override
                public void setTitle(ProductionPlan item, TextView tvTitle) {
                    tvTitle.setText(item.getDisplayName());
                }

                @Override
                public void onItemClick(int index, ProductionPlan item) {
                    tvProductionPlan.setText(plans.get(index).getDisplayName());
                    // The index comes from the same plans list, so plans.get(selectedPlan) at
                    // confirm returns the item that was clicked.
                    selectedPlan = index;
                }
            };
            new ListDialog(getContext(), "Wybierz plan produkcyjny", o).show();
        });

        Button btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(v -> {
            if(selectedPlan != null) {
                // The dialog is dismissed before the listener runs, so the listener may open other
                // UI without this dialog still on screen.
                dismiss();
                ProductionPlan plan = plans.get(selectedPlan);
                callback.onProductionPlanSelected(plan);
            }
        });
    }

    public interface Listener {

        void onProductionPlanSelected(ProductionPlan plan);

    }

}
