/*
 * Dialog for posting an activity message on one issue: Cancel dismisses it, and OK checks the text
 * and sends it through the API issue service. Empty text shows a toast and sends nothing.
 * Otherwise OK stays disabled while the request runs. The dialog closes only when both the HTTP
 * result and the response's success flag are true.
 */
package com.braranex.veloDev.issue.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.dialog.BaseDialog;

import org.json.JSONObject;

public class MessageDialog extends BaseDialog {

    private Integer issueId;

    public MessageDialog(Context context, Integer id) {
        super(context, R.layout.dialog_issue_message, "Dodaj aktywność");
        setWindowFillWidth(true);
        this.issueId = id;

        Button cancelB = findViewById(R.id.cancelB);
        // Each button is wired only if the layout provides it.
        if (null != cancelB) {
            cancelB.setOnClickListener(v -> dismiss());
        }

        Button okB = findViewById(R.id.okB);
        if (null != okB) {
            okB.setOnClickListener(v -> action(okB));
        }
    }

    private void action(final View okB) {
        EditText editText = findViewById(R.id.edit_text_dialog);
        if (null != editText) {
            if (editText.getText().length() == 0) {
                // The toast uses the owner activity as its context, so it is shown only while that
                // activity exists and is not finishing.
                if (getOwnerActivity() != null && !getOwnerActivity().isFinishing())
                    Toast.makeText(getOwnerActivity(), "Wpisz aktywność", Toast.LENGTH_SHORT).show();
                return;
            }
            // Disabling OK blocks a second send while the request is in flight; both callbacks
            // turn it back on.
            okB.setEnabled(false);

            Api.getInstance().issue().setMessage(issueId, editText.getText().toString()).enqueue(new SimpleCallback(getContext()) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                    okB.setEnabled(true);
                    if (isSuccessHTTP && success) {
                        MessageDialog.this.dismiss();
                    }
                }

                @Override
                public void onFailure() {
                    // SimpleCallback's own failure handling runs before the button is re-enabled.
                    super.onFailure();
                    okB.setEnabled(true);
                }
            });
        }
    }
}
