/*
 * Lets the user choose which kind of state view to open: warehouse, area, location, assortment or
 * filter. Each of five buttons maps to one LocalizationStateFragment.StateType value, which is
 * passed to the listener before the dialog closes. Cancel closes without reporting any type.
 */
package com.braranex.veloDev.warehouse.dialog.state;

import android.content.Context;

import com.braranex.veloDev.R;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.warehouse.screen.localization_state.LocalizationStateFragment;

public class SelectStateTypeDialog extends BaseDialog {
    public interface Listener {
        void onSelected(LocalizationStateFragment.StateType type);
    }

    public SelectStateTypeDialog(Context context, Listener listener) {
        super(context, R.layout.dialog_select_state_type);
        setWindowFillWidth(true);

        findViewById(R.id.btnWarehouse).setOnClickListener(v -> {
            listener.onSelected(LocalizationStateFragment.StateType.WAREHOUSE);
            dismiss();
        });
        findViewById(R.id.btnArea).setOnClickListener(v -> {
            listener.onSelected(LocalizationStateFragment.StateType.AREA);
            dismiss();
        });
        // The button id says localization but the reported value is StateType.LOCATION.
        findViewById(R.id.btnLocalization).setOnClickListener(v -> {
            listener.onSelected(LocalizationStateFragment.StateType.LOCATION);
            dismiss();
        });
        findViewById(R.id.btnAssortment).setOnClickListener(v -> {
            listener.onSelected(LocalizationStateFragment.StateType.ASSORTMENT);
            dismiss();
        });
        // The btnFilterIt button reports StateType.FILTER.
        findViewById(R.id.btnFilterIt).setOnClickListener(v -> {
            listener.onSelected(LocalizationStateFragment.StateType.FILTER);
            dismiss();
        });
        // No type is reported on cancel.
        findViewById(R.id.btnCancel).setOnClickListener(v -> cancel());
    }
}
