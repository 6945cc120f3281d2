/*
 * Lets the user pick several users from the full user list and add them to a task, either as
 * assigned users or as observers depending on a radio button. onCreate starts loading users, and a
 * successful load makes the person field open a multi-select ListDialog whose confirmed choice
 * replaces selectedUsers. The OK button turns the selection into KeyPairBoolData items. It then
 * sends either one setAssignedUser call for the whole list or one setObserverUser call per user,
 * counting observer replies in responseCounter. Those callbacks end in reloadUsers, which
 * refreshes the owning TaskActivity and closes the dialog.
 */
package com.braranex.veloDev.task.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.MultiUserConfiguration;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignedOrObserverAddDialog extends BaseDialog {
    private final static String TAG = "AssignedOrObserverAddDi";
    private int taskId;
    private TextView tvSelectPerson;
    /**
     * Shared between the picker and the OK handler; each confirmed pick replaces it with the list
     * returned by getSelectedItems.
     */
    List<User> selectedUsers = new ArrayList<>();
    private ListDialog dialogSelectPerson = null;
    /**
     * Only observer onResponse callbacks increment it, so it reaches the selection size only once
     * every observer request has answered. With 3 users, the third response makes it 3 and
     * triggers the reload.
     */
    int responseCounter = 0;

    public AssignedOrObserverAddDialog(Context context, int taskId) {
        super(context, R.layout.dialog_assigned_or_observer, "Dodaj użytkownika lub obserwatora");
        this.taskId = taskId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioButton userRB = findViewById(R.id.userRB);
        tvSelectPerson = findViewById(R.id.tvSelectPerson);

        // The person field gets its click handler only after this request succeeds, so a tap
        // before then has no handler to run.
        fillUsers();

        final Button okB = findViewById(R.id.okB);
        okB.setOnClickListener(v -> {
            // A null or empty selection shows a toast instead of sending anything, and the button
            // stays enabled.
            if (selectedUsers != null && !selectedUsers.isEmpty()) {
                v.setEnabled(false);
                List<KeyPairBoolData> users = User.getKeyPairBoolDataFromList(selectedUsers, true);
                // Assigned users go out in a single request carrying the whole list, and
                // reloadUsers runs on success or failure alike.
                if (userRB.isChecked()) {
                    Api.getInstance().task().setAssignedUser(taskId, users).enqueue(new SimpleCallback(getContext()) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                            reloadUsers();
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            reloadUsers();
                        }
                    });
                } else {
                    // Observers are added with one request per user, so two selected users produce
                    // two separate calls whose replies can arrive in any order.
                    for (int i = 0; i < users.size(); i++) {
                        Api.getInstance().task().setObserverUser(taskId, users.get(i)).enqueue(new SimpleCallback(getContext()) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                responseCounter++;

                                // The count is compared with selectedUsers, the list that users
                                // was built from. With two users, the first reply makes the
                                // counter 1 and does nothing, and the second makes it 2 and
                                // reloads.
                                if (responseCounter == selectedUsers.size()) {
                                    reloadUsers();
                                }
                            }


                            @Override
                            public void onFailure() {
                                super.onFailure();
                                // A single failed observer request reloads and closes right away,
                                // without waiting for the remaining replies.
                                reloadUsers();
                            }
                        });
                    }
                }
            } else {
                Toast.makeText(getContext(), "Brak wyboru", Toast.LENGTH_SHORT).show();
            }
        });
        Button clearB = findViewById(R.id.cancelB);
        if (clearB != null) {
            clearB.setOnClickListener(v -> dismiss());
        }
    }

    final void reloadUsers() {
        // The reload runs only when the owner activity is a TaskActivity; dismiss runs in every
        // case.
        if (this.getOwnerActivity() != null && this.getOwnerActivity() instanceof TaskActivity) {
            ((TaskActivity) this.getOwnerActivity()).reloadUsers();
        }
        dismiss();

    }


    private void fillUsers() {
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString)
                    throws JSONException {
                if (isSuccessHTTP) {
                    try {
                        final List<User> userList = User.getList(response);

                        // Attached only after a successful parse, so every later opening of the
                        // picker uses this parsed userList.
                        tvSelectPerson.setOnClickListener(v -> {
                            // Each opening builds a fresh configuration from the full list
                            // together with the current selection.
                            MultiUserConfiguration configuration = new MultiUserConfiguration(userList, selectedUsers);
                            dialogSelectPerson = new ListDialog(AssignedOrObserverAddDialog.this.getContext(), null, configuration);
                            dialogSelectPerson.showConfirmButton(v1 -> {
                                // The confirmed choice replaces the shared list, and the field
                                // shows it as the string built by User.getUserString.
                                selectedUsers = configuration.getSelectedItems();
                                tvSelectPerson.setText(User.getUserString(selectedUsers));
                                dialogSelectPerson.dismiss();
                            });
                            dialogSelectPerson.show();
                        });
                    } catch (JSONException e) {
                        // A parse error closes the dialog and is rethrown, which onResponse
                        // permits by declaring JSONException.
                        AssignedOrObserverAddDialog.this.dismiss();
                        throw e;
                    }
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // If the users cannot be loaded nothing can be picked, so the dialog closes.
                AssignedOrObserverAddDialog.this.dismiss();
            }
        });
    }
}
