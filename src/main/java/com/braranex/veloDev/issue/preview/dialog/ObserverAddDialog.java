/*
 * Shows a dialog for choosing an issue's observers and sending the whole chosen list to the
 * server. The constructor hides the user/observer radio choice, starts fillUsers and wires the
 * buttons. fillUsers loads the users, preselects the issue's current observers and only then lets
 * the person label open a multi-select list. Confirming that list replaces selectedObservers,
 * which the OK button sends before closing; the listener's onReload runs once the server answers.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.content.Context;
import android.view.View;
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
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObserverAddDialog extends BaseDialog {
    private List<KeyPairBoolData> selectedUsers = new ArrayList<>();
    /**
     * Current choice as User objects; seeded from the issue's observer ids, then replaced as a
     * whole each time the selection list is confirmed.
     */
    private List<User> selectedObservers = new ArrayList<>();

    private ListDialog dialogSelectPerson = null;

    private TextView tvSelectPerson;

    public interface Listener {
        void onReload();
    }

    public ObserverAddDialog(Context context, Issue issue, Listener callback) {
        super(context, R.layout.dialog_assigned_or_observer, "Dodaj obserwatora");

        RadioButton userRB = findViewById(R.id.userRB);
        RadioButton observerRB = findViewById(R.id.observerRB);
        // Both radios are hidden and observer is checked, while the OK handler sends its request
        // only when the user radio is unchecked.
        userRB.setVisibility(View.GONE);
        observerRB.setVisibility(View.GONE);
        observerRB.setChecked(true);
        tvSelectPerson = findViewById(R.id.tvSelectPerson);

        this.fillUsers(issue.getObservers());

        ((Button) findViewById(R.id.okB)).setOnClickListener(v -> {
            // An empty choice keeps the dialog open with a toast; the list is also empty until
            // users have loaded, unless the issue had no observers to match.
            if (selectedObservers == null || selectedObservers.isEmpty()) {
                Toast.makeText(getContext(), "Brak wyboru", Toast.LENGTH_SHORT).show();
            } else {
                if (!userRB.isChecked()) {
                    // The dialog is dismissed right after enqueueing, without waiting for the
                    // answer; onReload then runs on any response, whatever its success flags.
                    v.setEnabled(false);
                    Api.getInstance().issue().setObserver(
                            issue.getRemoteId(),
                            User.getKeyPairBoolDataFromList(selectedObservers))
                            .enqueue(new SimpleCallback(getContext()) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                            callback.onReload();
                        }
                    });
                }
                dismiss();
            }

        });

        ((Button) findViewById(R.id.cancelB)).setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Each observer id adds the first loaded user with that remote id, and ids with no such user
     * are dropped. On an unsuccessful response nothing is set, so the label gets no click handler.
     */
    private void fillUsers(int[] observers) {
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP && success) {
                    try {
                        List<User> users = User.getList(response);

                        if (observers != null) {
                            for (int value: observers) {
                                for (User user: users) {
                                    if (user.getRemoteId() == value) {
                                        selectedObservers.add(user);
                                        break;
                                    }
                                }
                            }
                        }

                        tvSelectPerson.setText(User.getUserString(selectedObservers));
                        // Attached only after users load, so the picker starts from the loaded
                        // list and the current selection.
                        tvSelectPerson.setOnClickListener(v -> {
                            MultiUserConfiguration configuration = new MultiUserConfiguration(users, selectedObservers);

                            dialogSelectPerson = new ListDialog(ObserverAddDialog.this.getContext(),
                                    null, configuration);

                            dialogSelectPerson.showConfirmButton(v1 -> {
                                selectedObservers = configuration.getSelectedItems();
                                tvSelectPerson.setText(User.getUserString(selectedObservers));
                                dialogSelectPerson.dismiss();
                            });

                            dialogSelectPerson.show();
                        });
                    } catch (JSONException e) {
                        ObserverAddDialog.this.dismiss();
                        throw e;
                    }
                }
            }
        });
    }
}
