/*
 * Shows a full-width dialog for editing a multi-timer's description, prefilled with its current
 * text. Save first checks that the trimmed text is not blank, then sends it to the API under the
 * timer's remote id. On success the locally stored timer is updated if it is the same group, and
 * the listener is told before the dialog closes. The save button is disabled for the length of the
 * request and re-enabled on any response or failure.
 */
package com.braranex.veloDev.timers.multitimer;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.timers.models.MultiTimer;

import org.json.JSONObject;

public class MultiTimerDescriptionDialog extends BaseDialog {
    private MultiTimer multiTimer;
    private EditText etDescription;
    private Listener callback;

    public interface Listener {
        void onDescriptionChanged(String description);
    }

    public MultiTimerDescriptionDialog(Context context, MultiTimer multiTimer, Listener callback) {
        super(context, R.layout.dialog_multitimer_description);

        // The window can be null before the dialog is attached, so it is checked first. Its
        // current attributes are copied so that only width and height change.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(getWindow().getAttributes());

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            getWindow().setAttributes(layoutParams);
        }

        this.multiTimer = multiTimer;
        this.callback = callback;

        ((Button) findViewById(R.id.saveB)).setOnClickListener(button -> {
            // Nothing is sent when validation fails, and the field shows an error instead.
            if (isValid()) {
                submit(button);
            }
        });

        etDescription = findViewById(R.id.descriptionET);
        etDescription.setText(multiTimer.getDescription());
    }

    private void submit(View button) {
        // The text is trimmed here as in isValid, so whitespace alone never reaches this point and
        // padding is never saved.
        String description = etDescription.getText().toString().trim();

        // Disabling the button stops repeat taps from sending more requests while one is pending.
        button.setEnabled(false);
        // getRemoteId().intValue() needs a non-null remote id on the timer the dialog was opened
        // for.
        Api.getInstance().multiTimer().setDescription(multiTimer.getRemoteId().intValue(), description).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                button.setEnabled(true);

                // When the HTTP call or the server's success flag fails, the dialog stays open
                // with the button enabled again so the user can retry.
                if (isSuccessHTTP && success) {
                    // Only the first stored MultiTimer is updated, and only when its remote id
                    // equals the edited group's id. Other groups are changed only on the server.
                    MultiTimer multiTimer = MultiTimer.first(MultiTimer.class);

                    if (null != multiTimer && MultiTimerDescriptionDialog.this.multiTimer.getRemoteId().equals(multiTimer.getRemoteId())) {
                        multiTimer.setDescription(description);
                        multiTimer.save();
                    }

                    // The listener is told before dismiss, so a list reload can start while the
                    // dialog is still closing.
                    MultiTimerDescriptionDialog.this.callback.onDescriptionChanged(description);
                    MultiTimerDescriptionDialog.this.dismiss();
                }
            }

            @Override
            public void onFailure() {
                // super.onFailure keeps the base callback's failure handling, and the button is
                // then enabled again.
                super.onFailure();
                button.setEnabled(true);
            }
        });
    }

    private boolean isValid() {
        boolean valid = true;

        // An old error is cleared first, so text that is now valid no longer shows one.
        etDescription.setError(null);

        if (etDescription.getText().toString().trim().length() == 0) {
            etDescription.setError(getContext().getString(R.string.required_field_error));
            valid = false;
        }

        return valid;
    }
}
