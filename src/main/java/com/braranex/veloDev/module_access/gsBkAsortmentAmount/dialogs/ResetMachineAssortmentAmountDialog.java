/*
 * Shows a dialog for setting a machine's amount to a new absolute, non-negative whole number and
 * sending it to the server. The machine id comes from the newInstance arguments and is read in
 * onCreate. onCreateDialog shows the dialog and wires its buttons; the set button checks the input
 * with isValid, and request shows a progress layer, disables the button and enqueues the call. A
 * reply holding a machine log toasts and closes the dialog only while the fragment is attached to
 * an activity that is not finishing; other outcomes hide the progress layer.
 */
package com.braranex.veloDev.module_access.gsBkAsortmentAmount.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.models.Machine;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.models.MachineLog;

import org.json.JSONObject;

public class ResetMachineAssortmentAmountDialog extends DialogFragment {

    /**
     * Read in onCreate, and zero when the argument is absent.
     */
    private int machineId;

    /**
     * A field so the callbacks in request can re-enable it.
     */
    private Button setB;


    public ResetMachineAssortmentAmountDialog() {
        // Required empty public constructor
    }

    public static ResetMachineAssortmentAmountDialog newInstance(Integer userId) {
        ResetMachineAssortmentAmountDialog fragment = new ResetMachineAssortmentAmountDialog();
        Bundle args = new Bundle();
        // Stored under Machine's simple class name, the key onCreate reads back.
        args.putInt(Machine.class.getSimpleName(), userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        machineId = getArguments().getInt(Machine.class.getSimpleName(), 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.dialog_gsbk_reset_machine_assortment_amount)
                .setTitle("Ustaw nową wartość:")
                .create();

        // The dialog is shown first so the views from setView exist before findViewById is called
        // on it.
        dialog.show();

        EditText quantityET = dialog.findViewById(R.id.quantityET);
        RelativeLayout progressLayout = dialog.findViewById(R.id.bg_login_trabsparent);

        setB = dialog.findViewById(R.id.setB);
        // Invalid input only shows a toast; no request is sent.
        if (setB != null) setB.setOnClickListener(v -> {
            if (isValid(quantityET))
                request(quantityET, progressLayout);
            else
                Toast.makeText(getActivity(), R.string.set_correct_value, Toast.LENGTH_SHORT).show();

        });

        Button cancelB = dialog.findViewById(R.id.cancelB);
        if (cancelB != null) cancelB.setOnClickListener(v -> dismiss());

        return dialog;
    }

    private void request(EditText quantityET, RelativeLayout progressLayout) {

        progressLayout.setVisibility(View.VISIBLE);
        // Disabled while the call runs so repeated taps cannot send several requests.
        setB.setEnabled(false);

        // The text is parsed untrimmed, which holds because isValid already rejected anything but
        // digits; for example, "120" sends 120.
        Api.getInstance().moduleAccess().setMachineAmount(machineId, Integer.valueOf(quantityET.getText().toString()))
                .enqueue(new SimpleCallback(getActivity()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {

                        // Re-enabled as soon as any reply arrives.
                        setB.setEnabled(true);
                        if (isSuccessHTTP) {
                            MachineLog machineLog = MachineLog.get(response);
                            if (machineLog != null) {
                                // The toast and the dismiss both require an attached fragment
                                // whose activity is not finishing; otherwise the dialog stays open
                                // with the progress layer still shown.
                                if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                                    Toast.makeText(getActivity(), machineLog.getMessage(), Toast.LENGTH_SHORT).show();
                                    dismissAllowingStateLoss();
                                }
                            } else {
                                progressLayout.setVisibility(View.GONE);
                                // The toast needs the fragment to be attached, since getString
                                // throws when it is not.
                                if (isAdded())
                                    Toast.makeText(getActivity(), getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A reply without HTTP success only hides the progress layer.
                            progressLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // After the base handling, the dialog is made editable again.
                        super.onFailure();

                        setB.setEnabled(true);
                        progressLayout.setVisibility(View.GONE);
                    }
                });

    }

    private boolean isValid(EditText quantityET) {
        // Every condition must hold: the text is present, not blank, digits only, and within int
        // range. Example: "42" passes, "-5" fails isDigitsOnly, " 7" fails on the space, and
        // "99999999999" is all digits but fails fitsInt.
        return quantityET != null && !TextUtils.isEmpty(quantityET.getText()) && quantityET.getText().toString().trim().length() != 0 && TextUtils.isDigitsOnly(quantityET.getText()) && fitsInt(quantityET.getText().toString());
    }

    /**
     * Catches overflow that isDigitsOnly cannot see, because parseInt throws NumberFormatException
     * for values above 2147483647.
     */
    private boolean fitsInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
