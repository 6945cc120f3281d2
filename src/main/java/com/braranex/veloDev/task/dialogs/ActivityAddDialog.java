/*
 * Sends a trimmed free-text description for a task through the task API's setActivity call. When
 * any response arrives, the owning TaskActivity is asked to reload its history and the dialog
 * closes.
 */
package com.braranex.veloDev.task.dialogs;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.task.TaskActivity;

import org.json.JSONObject;

public class ActivityAddDialog extends BaseDialog {

    public ActivityAddDialog(Context context, final int taskId) {
        super(context, R.layout.dialog_log, "Dodaj przebieg");

        setWindowFillWidth(true);

        final EditText descriptionEditText = findViewById(R.id.descriptionET);
        Button okB = findViewById(R.id.addB);
        okB.setOnClickListener(v -> {
                    // Trimming means input made only of spaces counts as empty, so "   " goes to
                    // the toast branch and never reaches the API.
                    String description = descriptionEditText.getText().toString().trim();
                    if (description.length() > 0) {
                        // The button is disabled before enqueueing so a second tap cannot send the
                        // same description twice while the request is pending. It is never
                        // re-enabled here, because a response closes the dialog.
                        v.setEnabled(false);
                        Api.getInstance().task().setActivity(taskId, description).enqueue(new SimpleCallback(getContext()) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                // Only onResponse is overridden, so a failed call gets
                                // SimpleCallback's own onFailure handling and nothing from this
                                // dialog.
                                reloadLogs();
                            }
                        });
                    } else {
                        Toast.makeText(getOwnerActivity(), "Brak treści", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        Button clearB = findViewById(R.id.cancelB);
        if (clearB != null) {
            clearB.setOnClickListener(v -> dismiss());
        }

        // getWindow may return null, hence the check. The soft keyboard is requested as visible so
        // the user can type straight away.
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void reloadLogs() {
        // The history reload runs only when the owner activity is a TaskActivity. With any other
        // owner, or none, the dialog still closes.
        if (this.getOwnerActivity() != null && this.getOwnerActivity() instanceof TaskActivity) {
            ((TaskActivity) this.getOwnerActivity()).reloadHistory();
        }
        dismiss();
    }
}
