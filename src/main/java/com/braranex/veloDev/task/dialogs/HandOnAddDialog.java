/*
 * Creates a hand-on for a task by sending setHandOn. The user picks one person from the task's
 * assigned users and observers, enters a description, and may tick that confirmation is needed,
 * which shows a question field. onCreate hides the question field, wires the OK button and the
 * checkbox, then calls fillUsers, which enables a single-select ListDialog that stores
 * selectedUser. OK validates the form, closes the dialog at once, sends the request, and calls the
 * Listener's onDone on response or failure so the caller can refresh.
 */
package com.braranex.veloDev.task.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.UserConfiguration;
import com.braranex.veloDev.common.models.AssignedOrObserver;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HandOnAddDialog extends BaseDialog {
    private int taskId;
    private TextView tvSelectPerson;
    /**
     * Null until a person is picked in the list dialog. isValid rejects OK while it is null, so
     * getRemoteId below only runs after a pick.
     */
    private User selectedUser = null;
    private ListDialog dialogSelectPerson = null;
    /**
     * Supplied by the caller; its onDone runs once for each submitted request, whether the request
     * succeeds or fails.
     */
    private Listener callback;

    public HandOnAddDialog(Context context, int taskId, Listener callback) {
        super(context, R.layout.dialog_add_hand_on);
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWindowFillWidth(true);

        // Find references
        tvSelectPerson = findViewById(R.id.tvSelectPerson);
        final EditText questionET = findViewById(R.id.questionET);
        TextInputLayout questionTIL = findViewById(R.id.questionTIL);
        final EditText descriptionET = findViewById(R.id.descriptionET);
        // The field and its TextInputLayout are both hidden until the checkbox is checked, and the
        // checkbox listener below toggles them together.
        questionET.setVisibility(View.GONE);
        questionTIL.setVisibility(View.GONE);
        final CheckBox doesItNeedConfirmCB = findViewById(R.id.doesItNeedConfirmCB);

        // Ok button
        final Button okB = findViewById(R.id.okB);
        okB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    // Dismissing before enqueueing closes the form immediately. The views keep
                    // their text after dismiss, so the next lines can still read them.
                    dismiss();
                    // The question text is sent whether or not confirmation is required; each
                    // toggle of the checkbox clears it.
                    final String question = questionET.getText().toString();
                    final String description = descriptionET.getText().toString();
                    final boolean doesItNeedConfirm = doesItNeedConfirmCB.isChecked();
                    final Integer assignedUserId = selectedUser.getRemoteId();
                    Api.getInstance().task().setHandOn(taskId, question, description, doesItNeedConfirm, assignedUserId)
                            .enqueue(new SimpleCallback(getContext()) {
                                @Override
                                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                    HandOnAddDialog.this.callback.onDone();
                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    HandOnAddDialog.this.callback.onDone();
                                }
                            });
                }
            }

            // Every check runs even after one fails, so one tap can show up to three toasts. For
            // example, no person and an empty description give two toasts and false.
            private boolean isValid() {
                boolean isValid = true;

                if (selectedUser == null) {
                    isValid = false;
                    Toast.makeText(getContext(), R.string.error_select_person, Toast.LENGTH_SHORT).show();
                }

                // A question is only required when confirmation is asked for.
                if (doesItNeedConfirmCB.isChecked() && questionET.getText().toString().length() == 0) {
                    isValid =  false;
                    Toast.makeText(getContext(), R.string.error_add_question, Toast.LENGTH_SHORT).show();
                }

                if (descriptionET.getText().toString().length() == 0) {
                    isValid = false;
                    Toast.makeText(getContext(), R.string.error_add_desc, Toast.LENGTH_SHORT).show();
                }
                return isValid;
            }
        });
        doesItNeedConfirmCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            questionTIL.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            questionET.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Clearing on each toggle keeps a hidden field from carrying old text into the
            // request.
            questionET.setText("");
        });

        fillUsers();
    }

    private void fillUsers() {
        // The candidates are the task's assigned users and observers, not all users, and each
        // AssignedOrObserver is reduced to its User.
        Api.getInstance().task().getAssignedUsersAndObservers(taskId).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString)
                    throws JSONException {
                if (isSuccessHTTP) {
                    try {
                        List<AssignedOrObserver> assignedAndObservers = AssignedOrObserver.getList(response);
                        final List<User> userList = new ArrayList<>();
                        for (AssignedOrObserver assignedOrObserver : assignedAndObservers) {
                            userList.add(assignedOrObserver.getUser());
                        }

                        // Attached only after the list parses, so a tap before then has no handler
                        // to run.
                        tvSelectPerson.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // getSelectedItem returns the current selectedUser so the picker
                                // can show it. onItemClick stores the tapped user, shows its
                                // display name and closes the picker.
                                UserConfiguration configuration = new UserConfiguration(userList) {
                                    @Override
                                    public void onItemClick(int position, User item) {
                                        super.onItemClick(position, item);
                                        selectedUser = item;
                                        tvSelectPerson.setText(selectedUser.getDisplayName());
                                        dialogSelectPerson.dismiss();
                                    }

                                    @Override
                                    public User getSelectedItem() {
                                        return selectedUser;
                                    }
                                };
                                // Assigned before show, so dialogSelectPerson is already set when
                                // onItemClick dismisses it.
                                dialogSelectPerson = new ListDialog(HandOnAddDialog.this.getContext(), null, configuration);
                                dialogSelectPerson.show();
                            }
                        });
                    } catch (JSONException e) {
                        // A parse error closes the form and is rethrown, which onResponse permits
                        // by declaring JSONException.
                        HandOnAddDialog.this.dismiss();
                        throw e;
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Without candidates no person can be picked, so the form closes.
                HandOnAddDialog.this.dismiss();
            }
        });
    }

    /**
     * Implemented by the caller to refresh after the request finishes.
     */
    public interface Listener {
        void onDone();
    }
}
