/*
 * Base for the inventory label error dialogs, adding a header that can be configured per error
 * key. setupTitle looks up the error by key through NovigoLabelsActivity and uses its header and
 * description when present. Otherwise it shows the given default title and hides the description.
 * Subclasses call it after the base constructor has set their layout, which must contain
 * tvDialogHeader and tvDialogHeaderDescription.
 */
package com.braranex.veloDev.novigo.labels.fragment.confirm_inventory.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.novigo.labels.NovigoLabelsActivity;
import com.braranex.veloDev.novigo.labels.models.InventoryLabelError;

public class InventoryLabelErrorDialog extends BaseDialog {
    public InventoryLabelErrorDialog(Context context, int layoutId) {
        super(context, layoutId);
    }
    public InventoryLabelErrorDialog(Context context, int layoutId, String title) {
        super(context, layoutId, title);
    }

    protected void setupTitle(String errorKey, String defaultValue) {
        InventoryLabelError inventoryLabelError = getInventoryLabelError(errorKey);

        TextView tvDialogHeader = findViewById(R.id.tvDialogHeader),
                tvDialogHeaderDescription = findViewById(R.id.tvDialogHeaderDescription);

        // Each field falls back on its own: an error with a description but no header still shows
        // the description under the default title.
        if(inventoryLabelError == null || inventoryLabelError.getDialogHeader() == null) {
            tvDialogHeader.setText(defaultValue);
        } else {
            tvDialogHeader.setText(inventoryLabelError.getDialogHeader());
        }

        if(inventoryLabelError == null || inventoryLabelError.getDialogHeaderDescription() == null) {
            tvDialogHeaderDescription.setVisibility(View.GONE);
        } else {
            tvDialogHeaderDescription.setText(inventoryLabelError.getDialogHeaderDescription());
            tvDialogHeaderDescription.setVisibility(View.VISIBLE);
        }
    }

    private InventoryLabelError getInventoryLabelError(String errorKey) {
        return NovigoLabelsActivity.getInventoryLabelErrors(errorKey);
    }
}
