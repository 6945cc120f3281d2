/*
 * Shows the other inventory entries recorded for a label's barcode and lets the user carry on past
 * them. The list is fetched asynchronously and bound through AutoAdapter only on success, so it
 * stays empty if the request fails. Confirm does not wait for the list. It calls one of two
 * Listener methods chosen by unknownRequiredFields and then dismisses the dialog.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.novigo.labels.models.InventoryLabel;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DuplicatesListDialog extends InventoryLabelErrorDialog {
    /**
     * unknownRequiredFields decides where confirm leads: true asks the caller to scan and enter a
     * count, false asks it to add directly.
     */
    public DuplicatesListDialog(Context context, Long inventoryId, InventoryLabel inventoryLabel, boolean unknownRequiredFields, Listener callback) {
        super(context, R.layout.dialog_duplicates_list);

        setupTitle(inventoryLabel.getErrorKey(), "Duplikaty etykiety");

        // BACK BUTTON
        findViewById(R.id.btnBack).setOnClickListener(v -> cancel());

        // CODE
        ((TextView) findViewById(R.id.tvCode)).setText(inventoryLabel.getBarcode());

        // RECYCLER VIEW
        Api.getInstance().novigoInventory().getInventoryPositionDuplicates(inventoryId, inventoryLabel.getBarcode()).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if(success) {
                    // The duplicates are the whole data value, parsed by Gson into InventoryLabel
                    // objects.
                    List<InventoryLabel> list = new Gson().fromJson(response.getString("data"), new TypeToken<List<InventoryLabel>>() {}.getType());
                    RecyclerView recyclerView = findViewById(R.id.recyclerView);
                    setupList(recyclerView, list);
                }
            }
        });

        // CONFIRM BUTTON
        Button btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(v -> {
            if(unknownRequiredFields) {
                callback.onScanAndEnterCount();
            } else {
                callback.onAdd();
            }
            // The dialog closes right after the Listener call, whichever branch ran.
            dismiss();
        });
    }

    /**
     * Builds a new adapter over the given list on each call; each row shows who entered it, the
     * quantity and the creation date.
     */
    private void setupList(RecyclerView recyclerView, List<InventoryLabel> list) {
        recyclerView.setAdapter(new AutoAdapter<>(
                new Configuration<InventoryLabel>(list) {
                    @Override
                    public void setHolder(int position, AutoViewHolder holder) {
                        InventoryLabel item = getList().get(position);
                        holder.getView(R.id.tvEnteredBy, TextView.class).setText(item.getCreatedBy());
                        // A null quantity is shown as a dash rather than the text null.
                        holder.getView(R.id.tvCount, TextView.class).setText(item.getQuantity() != null ? String.valueOf(item.getQuantity()) : "-");
                        holder.getView(R.id.tvDate, TextView.class).setText(item.getDateCreated());
                    }

                    @Override
                    public int getItemLayoutId() {
                        return R.layout.item_inventory_label_duplicate;
                    }
                }
        ));
    }

    /**
     * Exactly one of these is called per confirm tap.
     */
    public interface Listener {
        void onAdd();
        void onScanAndEnterCount();
    }
}
