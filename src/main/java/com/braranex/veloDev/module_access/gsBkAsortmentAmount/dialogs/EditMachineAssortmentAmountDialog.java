/*
 * Shows a dialog for changing a machine's amount by a signed whole number, sent to the server as a
 * relative change. The machine id comes from the arguments set in newInstance and is read in
 * onCreate. onCreateDialog builds the dialog and wires the set and cancel buttons; the set button
 * validates the input, then request disables the button, shows a progress layer and enqueues the
 * call. A successful reply holding a machine log toasts its message and closes the dialog; other
 * outcomes hide the progress layer and re-enable the button.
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

public class EditMachineAssortmentAmountDialog extends DialogFragment {

    /**
     * Set once in onCreate, and zero if the argument is missing.
     */
    private int machineId;

    /**
     * Kept as a field so the reply and failure callbacks can re-enable it.
     */
    private Button setB;


    public EditMachineAssortmentAmountDialog() {
        // Required empty public constructor
    }

    public static EditMachineAssortmentAmountDialog newInstance(Integer userId) {
        EditMachineAssortmentAmountDialog fragment = new EditMachineAssortmentAmountDialog();
        Bundle args = new Bundle();
        // The key is Machine's simple class name, the same key onCreate reads; the passed value
        // becomes machineId.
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
                .setTitle("Skoryguj bieżącą wartość o:")
                .create();

        // show() runs before the lookups below because an AlertDialog installs the setView content
        // only when shown; before that, findViewById returns null.
        dialog.show();

        EditText quantityET = dialog.findViewById(R.id.quantityET);
        RelativeLayout progressLayout = dialog.findViewById(R.id.bg_login_trabsparent);

        setB = dialog.findViewById(R.id.setB);
        // The null check skips wiring if the layout lacks this id.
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

        // The button stays disabled until a reply or failure arrives, so a second tap cannot send
        // the change twice.
        progressLayout.setVisibility(View.VISIBLE);
        setB.setEnabled(false);

        // The text is trimmed as in isValid, so " 42 " sends 42, and a negative value such as -3
        // passes validation and is sent as it is.
        Api.getInstance().moduleAccess().setMachineAmountRelatively(machineId, Integer.valueOf(quantityET.getText().toString().trim()))
                .enqueue(new SimpleCallback(getActivity()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {

                        // Re-enabled on every reply, before the outcome is checked.
                        setB.setEnabled(true);
                        if (isSuccessHTTP) {
                            // A null result from MachineLog.get is treated as a failed update.
                            MachineLog machineLog = MachineLog.get(response);
                            if (machineLog != null) {
                                // Checking isAdded and the activity avoids showing a toast without
                                // a context if the dialog was detached while waiting.
                                if (isAdded() && getActivity() != null) {
                                    Toast.makeText(getActivity(), machineLog.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                // dismissAllowingStateLoss is used because the reply can arrive
                                // after the host has saved its state, where a plain dismiss would
                                // throw.
                                dismissAllowingStateLoss();
                            } else {
                                progressLayout.setVisibility(View.GONE);

                                if (isAdded() && getActivity() != null) {
                                    Toast.makeText(getActivity(), getString(R.string.error_connection), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            // A reply without HTTP success hides the progress layer here and shows
                            // no toast.
                            progressLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // super.onFailure runs first; then the button and progress layer are
                        // returned to their idle state.
                        super.onFailure();

                        setB.setEnabled(true);
                        progressLayout.setVisibility(View.GONE);
                    }
                });

    }

    private boolean isValid(EditText quantityET) {
        // Rejects null, empty and whitespace-only input, and anything that is not a whole int.
        if (quantityET == null || TextUtils.isEmpty(quantityET.getText()) || quantityET.getText().toString().trim().length() == 0)
            return false;
        try {
            Integer.parseInt(quantityET.getText().toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
