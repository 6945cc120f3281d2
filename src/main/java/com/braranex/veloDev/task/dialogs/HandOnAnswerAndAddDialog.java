/*
 * Answers an existing hand-on, identified by handOnId, with yes or no, and in the same step
 * creates a follow-up hand-on. The radio group sets radioConfirm, the checkbox toggles the
 * question field, and fillUsers loads the people who can be picked. OK, once isValid passes, calls
 * confirm or decline. Each of these, on any response, chains into handOnRequest, which sends
 * setHandOn with the form values and then closes the dialog and calls the listener. If the answer
 * call itself fails, the dialog stays open with OK re-enabled, and onDone is still called.
 */
package com.braranex.veloDev.task.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.UserConfiguration;
import com.braranex.veloDev.common.models.AssignedOrObserver;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HandOnAnswerAndAddDialog extends BaseDialog {
    private int taskId;
    private int handOnId;
    /**
     * Supplied by the caller and shown in questionTV, above the yes/no choice.
     */
    private String approveText;
    private TextView tvSelectPerson;
    private EditText questionET;
    private EditText descriptionET;
    private CheckBox doesItNeedConfirmCB;
    private User selectedUser = null;
    /**
     * Defaults to true, so OK confirms unless the no option was chosen. Only the nieRB and takRB
     * ids change it; any other checked id leaves it as it was.
     */
    private Boolean radioConfirm = true;
    private ListDialog dialogSelectPerson = null;
    private Listener callback;

    public HandOnAnswerAndAddDialog(Context context, int taskId, int handOnId, String approveText, Listener callback) {
        super(context, R.layout.dialog_hand_on_answer_and_add);
        this.taskId = taskId;
        this.handOnId = handOnId;
        this.approveText = approveText;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.setDialogFullWidth(this);
        ((TextView) findViewById(R.id.questionTV)).setText(approveText);
        questionET = findViewById(R.id.questionET);
        // Only the EditText is hidden here, and handleCheckBox shows or hides it as the box
        // changes.
        questionET.setVisibility(View.GONE);
        descriptionET = findViewById(R.id.descriptionET);
        doesItNeedConfirmCB = findViewById(R.id.doesItNeedConfirmCB);
        tvSelectPerson = findViewById(R.id.tvSelectPerson);
        // The listeners are wired before the user load finishes. OK still cannot proceed until a
        // person is picked, which needs fillUsers to have succeeded.
        handleRadio();
        handleCheckBox();
        fillUsers();
        handleOkButton();
    }

    private void handleOkButton() {
        (findViewById(R.id.okB)).setOnClickListener(v -> {
            if (isValid()) {
                // With takRB checked, or with no change from the default, this calls confirm; with
                // nieRB checked it calls decline.
                if (radioConfirm) {
                    confirm(v);
                } else {
                    decline(v);
                }
            }
        });
    }

    private void handleCheckBox() {
        doesItNeedConfirmCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            questionET.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            questionET.setText("");
        });
    }

    private void handleRadio() {
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.nieRB) {
                radioConfirm = false;
            } else if (checkedId == R.id.takRB) {
                radioConfirm = true;
            }
        });
    }

    private void confirm(final View v) {
        // The button stays disabled for the whole two-step chain and is only re-enabled by a reply
        // to the second request or by a failure here.
        v.setEnabled(false);
        Api.getInstance().task().setHandOnConfirm(taskId, handOnId)
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                        handOnRequest(v);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        // Re-enabling lets the user retry the answer. The listener is notified
                        // even though no new hand-on was sent.
                        v.setEnabled(true);
                        HandOnAnswerAndAddDialog.this.callback.onDone();
                    }
                });
    }

    /**
     * Runs after any reply to the answer request, regardless of isSuccessHTTP. Success and failure
     * alike dismiss the dialog and notify the listener.
     */
    private void handOnRequest(View v) {
        // Setting it disabled again has no effect if it is already off; it stays off until this
        // request answers.
        v.setEnabled(false);
        String question = questionET.getText().toString();
        String description = descriptionET.getText().toString();
        boolean doesItNeedConfirm = doesItNeedConfirmCB.isChecked();
        // isValid ran before the chain started, and a null selectedUser fails it, so a person has
        // been picked by this point.
        Integer assignedUserId = selectedUser.getRemoteId();

        Api.getInstance().task().setHandOn(taskId, question, description, doesItNeedConfirm, assignedUserId)
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                        HandOnAnswerAndAddDialog.this.dismiss();
                        v.setEnabled(true);
                        HandOnAnswerAndAddDialog.this.callback.onDone();
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        HandOnAnswerAndAddDialog.this.dismiss();
                        v.setEnabled(true);
                        HandOnAnswerAndAddDialog.this.callback.onDone();
                    }
                });
    }

    private void decline(final View v) {
        // Mirrors confirm but sends setHandOnDecline, with the same chaining into handOnRequest
        // and the same failure handling.
        v.setEnabled(false);
        Api.getInstance().task().setHandOnDecline(taskId, handOnId)
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                        handOnRequest(v);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        v.setEnabled(true);
                        HandOnAnswerAndAddDialog.this.callback.onDone();
                    }
                });
    }

    private void fillUsers() {
        // The people offered are the task's assigned users and observers, each reduced to its
        // User, and the picker is enabled only once they parse.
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

                        tvSelectPerson.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // getSelectedItem returns the current selectedUser. onItemClick
                                // stores the tapped user, shows its display name and closes the
                                // picker.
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
                                // Assigned before show, so onItemClick can dismiss it.
                                dialogSelectPerson = new ListDialog(HandOnAnswerAndAddDialog.this.getContext(), null, configuration);
                                dialogSelectPerson.show();
                            }
                        });
                    } catch (JSONException e) {
                        // A parse error closes the dialog and is rethrown, which onResponse
                        // permits by declaring JSONException.
                        HandOnAnswerAndAddDialog.this.dismiss();
                        throw e;
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // If the list cannot load, no person can be picked and OK could never pass, so the
                // dialog closes.
                HandOnAnswerAndAddDialog.this.dismiss();
            }
        });
    }

    /**
     * All three checks run and each failure shows its own toast. For example, a checked box with
     * an empty question and an empty description gives two toasts and returns false, even when a
     * person is picked.
     */
    private boolean isValid() {
        boolean isValid = true;

        if (selectedUser == null) {
            isValid = false;
            Toast.makeText(getContext(), R.string.error_select_person, Toast.LENGTH_SHORT).show();
        }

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

    /**
     * Implemented by the caller; onDone runs after the follow-up request finishes, or after a
     * failed answer call.
     */
    public interface Listener {
        void onDone();
    }
}
