/*
 * A DialogFragment that collects a detail text for a task and posts it through the task API's
 * setDetail call. After a response or a failure, it asks a hosting TaskActivity to reload both the
 * task and its history, then closes. The task id is also stored in the fragment arguments so
 * onCreate can restore it. onCreateDialog builds an AlertDialog from a layout and wires its
 * buttons.
 */
package com.braranex.veloDev.task.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.task.TaskActivity;

import org.json.JSONObject;

public class DetailAddDialog extends DialogFragment {
    private int taskId;
    private AlertDialog dialog;

    /**
     * Used when the system recreates the fragment; in that case the task id comes only from the
     * arguments.
     */
    public DetailAddDialog() {
    }

    public DetailAddDialog(int taskId) {
        this.taskId = taskId;
        // Kept in the arguments too, so a dialog the system recreates has it.
        Bundle arguments = new Bundle();
        arguments.putInt("taskId", taskId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id back from the arguments and overwrites the field, which restores it after
        // the fragment is recreated.
        taskId = getArguments().getInt("taskId");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog =
                new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_detail).
                        setTitle("Dodaj szczegół").create();
        // An AlertDialog's custom view is only inflated once the dialog has been shown, so the
        // findViewById calls below depend on this call coming first.
        dialog.show();
        final EditText descriptionEditText = dialog.findViewById(R.id.descriptionET);
        Button okB = dialog.findViewById(R.id.addB);
        okB.setOnClickListener(v -> {
                    // Unlike the activity dialog, there is no trim here, so whitespace-only text
                    // is sent and only an empty field shows the toast.
                    if (descriptionEditText.getText().toString().length() > 0) {
                        Api.getInstance().task().setDetail(taskId, descriptionEditText.getText().toString()).enqueue(new SimpleCallback(getActivity()) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                reloadDetails();
                            }

                            @Override
                            public void onFailure() {
                                super.onFailure();
                                reloadDetails();
                            }
                        });
                        // Disabled right after enqueueing so that repeated taps cannot send the
                        // detail again.
                        v.setEnabled(false);
                    } else {
                        Toast.makeText(getActivity(), "Brak treści", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        Button clearB = dialog.findViewById(R.id.cancelB);
        if (clearB != null) {
            clearB.setOnClickListener(v -> dialog.dismiss());
        }

        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }

    final void reloadDetails() {
        // Both reloads require a TaskActivity host and run in order: downloadTask first, then
        // reloadHistory. The dialog is dismissed in every case.
        if (getActivity() instanceof TaskActivity) {
            ((TaskActivity) getActivity()).downloadTask();
        }
        if (getActivity() instanceof TaskActivity) {
            ((TaskActivity) getActivity()).reloadHistory();
        }
        dialog.dismiss();
    }
}
