/*
 * Shows a dialog that moves an issue to another department, with a department, an optional
 * category, extra observers and a required reason. The constructor loads the user list first, and
 * only when that succeeds does getDepartments load departments and attach the department picker.
 * Picking a department rebinds the category picker, resets the chosen category and refreshes the
 * auto-observer preview. onButtonConfirm validates the input and sends it all with the issue's
 * remote id. showLoading locks the buttons and cancelling while a request runs, and the Listener
 * supplies the issue and receives the server reply.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.MultiUserConfiguration;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.common.autoadapter.configuration.UserConfiguration;
import com.braranex.veloDev.common.models.DepartmentCategory;
import com.braranex.veloDev.common.models.DepartmentData;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.issue.models.Issue;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDepartmentDialog extends BaseDialog {

    private static final String TAG = "ChangeDepartmentDialog";
    @BindView(R.id.tvDepartment)
    TextView tvDepartment;
    @BindView(R.id.tvDepartment_errorRequired)
    View tvDepartment_errorRequired;
    @BindView(R.id.tvCategoryHeader)
    TextView tvCategory;
    @BindView(R.id.tvCategory_errorRequired)
    View tvCategory_errorRequired;

    @BindView(R.id.tvObservers)
    TextView tvObservers;

    @BindView(R.id.layoutObserversWillBeAdded)
    View layoutObserversWillBeAdded;

    @BindView(R.id.tvObserversWillBeAdded)
    TextView tvObserversWillBeAdded;

    @BindView(R.id.tvObserversFromPreviousDepartment)
    TextView tvObserversFromPreviousDepartment;

    @BindView(R.id.cbDeleteObserversFromPreviousDepartment)
    CheckBox cbDeleteObserversFromPreviousDepartment;


    @BindView(R.id.etReason)
    EditText etReason;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;
    @BindView(R.id.btnCancel)
    Button btnCancel;

    private Listener callback;
    /**
     * Both stay null until the user picks from a list; onButtonConfirm reads them, and each new
     * department pick sets selectedCategory back to null.
     */
    DepartmentData selectedDepartment = null;
    DepartmentCategory selectedCategory = null;
    /**
     * Each holds the picker opened by the latest tap so that item handlers can dismiss it; every
     * tap replaces it with a new ListDialog.
     */
    ListDialog departmentListDialog;
    ListDialog categoryListDialog;
    ListDialog dialogSelectObservers;

    /**
     * userList holds every user from the first request, observerList the extra observers sent on
     * confirm, and previousObserverList the users matching the issue's current observer ids.
     */
    List<User> userList = new ArrayList<>();
    List<User> observerList = new ArrayList<>();
    List<User> previousObserverList = new ArrayList<>();

    private LoadingAnimation loadingAnimation;

    public ChangeDepartmentDialog(final Context context, Listener callback) {
        super(context, R.layout.dialog_change_department);

        setWindowFillWidth(true);
        // Binding must follow super, which sets the layout, and precede showLoading below, which
        // touches btnConfirm and btnCancel.
        ButterKnife.bind(this);
        this.callback = callback;

        // Must exist before the next line, because showLoading calls loadingAnimation.show.
        loadingAnimation = LoadingAnimation.fromDefault(context, this, findViewById(R.id.content));
        showLoading(true);

        // Chains the startup: a successful user response fills userList and then calls
        // getDepartments, so departments are never requested before users are known.
        Api.getInstance().user().get(true).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // getDepartments is not called on this path, so the department picker listener is
                // never attached.
                if (!isSuccessHTTP) {
                    showLoading(false);
                    return;
                }
                try {
                    // Cleared before filling so the list holds only this response's users.
                    userList.clear();
                    userList.addAll(User.getList(response));

                    //Observers list
                    previousObserverList.clear();

                    // The issue is read when the response arrives, not when the dialog was built.
                    int[] observers = callback.getIssue().getObservers();

                    if (observers == null || observers.length == 0) {
                        tvObserversFromPreviousDepartment.setText(R.string.brak_danych);
                        tvObserversFromPreviousDepartment.setOnClickListener(null);
                    } else {
                        // Each observer id is matched against every user's remote id and the first
                        // match wins; ids with no matching user are dropped, so observers {3, 9}
                        // with users 3 and 5 gives a one-user list.
                        for (int id : observers) {
                            for (User item : userList) {
                                if (id == item.getRemoteId()) {
                                    previousObserverList.add(item);
                                    break;
                                }
                            }

                        }

                        tvObserversFromPreviousDepartment.setText(User.getUserString(previousObserverList));
                        // Opens a read-only list of those users with searching turned off.
                        tvObserversFromPreviousDepartment.setOnClickListener(view -> {
                            new ListDialog(getContext(), R.string.observers, new UserConfiguration(previousObserverList) {
                            }).setSearchingEnabled(false).show();
                        });

                    }


                    // A new MultiUserConfiguration is built on every tap from userList and the
                    // current observerList.
                    tvObservers.setOnClickListener(view -> {
                        MultiUserConfiguration configuration = new MultiUserConfiguration(userList, observerList) {
                        };
                        dialogSelectObservers = new ListDialog(getContext(), R.string.dialog_change_department_header_select_observers, configuration);
                        dialogSelectObservers.showConfirmButton(view1 -> {
                            // observerList changes only when the confirm button is pressed;
                            // closing the picker any other way keeps the earlier selection.
                            observerList = configuration.getSelectedItems();
                            tvObservers.setText(User.getUserString(observerList));
                            dialogSelectObservers.dismiss();
                        });
                        dialogSelectObservers.show();
                    });
                    // Loading stays on until the department response arrives, which ends it.
                    getDepartments();


                } catch (JSONException | NullPointerException e) {
                    Toast.makeText(context, "Nie można pobrać listy użytkowników", Toast.LENGTH_LONG).show();
                    dismiss();
                    throw e;
                }

            }

            // A failed call closes the dialog after the base class has handled the failure.
            @Override
            public void onFailure() {
                super.onFailure();
                dismiss();
            }
        });

    }

    /**
     * Called only from the user callback; it ends loading and attaches the department picker to
     * tvDepartment.
     */
    final void getDepartments() {
        Api.getInstance().issue().getDepartments().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // Loading ends here whether or not the call succeeded, since this is the last
                // startup request.
                showLoading(false);
                if (!isSuccessHTTP) {
                    return;
                }

                Type tt = new TypeToken<List<DepartmentData>>() {
                }.getType();
                // The text of the "data" field is parsed by Gson as a list of DepartmentData;
                // getString throws JSONException if the field is absent.
                List<DepartmentData> list = (new Gson()).fromJson(response.getString("data"), tt);

                // The parsed list is captured here, and each tap builds a new picker over it.
                tvDepartment.setOnClickListener(view -> {

                    SimpleItemConfiguration<DepartmentData> o = new SimpleItemConfiguration<DepartmentData>(list) {
                        @Override
                        public void setTitle(DepartmentData item, TextView textView) {
                            textView.setText(item.getTitle());
                        }

                        @Override
                        public boolean shouldShowItem(DepartmentData item, String filter) {
                            // Substring test of the lowercased title against the filter exactly as
                            // passed in.
                            return item.getTitle().toLowerCase().contains(filter);
                        }

                        @Override
                        public DepartmentData getSelectedItem() {
                            return selectedDepartment;
                        }

                        @Override
                        public void onItemClick(int position, DepartmentData item) {
                            departmentListDialog.dismiss();
                            selectedDepartment = item;
                            tvDepartment.setText(selectedDepartment.getTitle());
                            // Rebound on every department pick so the category picker lists the
                            // categories of the department just chosen.
                            tvCategory.setOnClickListener(view -> {
                                SimpleItemConfiguration<DepartmentCategory> ob = new SimpleItemConfiguration<DepartmentCategory>(selectedDepartment.getDepartmentCategories()) {
                                    @Override
                                    public void setTitle(DepartmentCategory item, TextView textView) {
                                        textView.setText(item.getCategoryData().getTitle());
                                    }

                                    @Override
                                    public boolean shouldShowItem(DepartmentCategory item, String filter) {
                                        return item.getCategoryData().getTitle().toLowerCase().contains(filter);
                                    }

                                    @Override
                                    public DepartmentCategory getSelectedItem() {
                                        return selectedCategory;
                                    }

                                    @Override
                                    public void onItemClick(int position, DepartmentCategory item) {
                                        selectedCategory = item;
                                        tvCategory.setText(selectedCategory.getCategoryData().getTitle());
                                        categoryListDialog.dismiss();
                                    }
                                };
                                categoryListDialog = new ListDialog(getContext(), "Wybierz kategorię", ob);
                                categoryListDialog.show();
                            });
                            // The enabled state drives validation: onButtonConfirm requires a
                            // category only while this row is enabled.
                            tvCategory.setEnabled(false);

                            // For a department with, say, two categories the row is enabled with a
                            // prompt; with zero it stays disabled, and confirm sends a null
                            // category.
                            if (selectedDepartment.getDepartmentCategories().size() > 0) {
                                tvCategory.setEnabled(true);
                                tvCategory.setText("Wybierz kategorię");
                                selectedCategory = null;
                            } else {
                                tvCategory.setText("brak");
                                selectedCategory = null;
                            }

                            // The department's auto-observers are previewed; with none the whole
                            // layout is hidden and its click listener removed.
                            List<User> departmentAutoObservers = selectedDepartment.getDepartmentAutoObservers();
                            if (departmentAutoObservers.isEmpty()) {
                                tvObserversWillBeAdded.setOnClickListener(null);
                                layoutObserversWillBeAdded.setVisibility(View.GONE);
                            } else {
                                tvObserversWillBeAdded.setOnClickListener(view -> {
                                    new ListDialog(getContext(), R.string.dialog_change_department_header_observers_will_be_added, new UserConfiguration(departmentAutoObservers) {
                                    }).setSearchingEnabled(false).show();
                                });
                                tvObserversWillBeAdded.setText(User.getUserString(departmentAutoObservers));
                                layoutObserversWillBeAdded.setVisibility(View.VISIBLE);
                            }

                        }
                    };
                    // Stored in the field so onItemClick can dismiss it after a pick.
                    departmentListDialog = new ListDialog(getContext(), "Wybierz dział", o);
                    departmentListDialog.show();
                });
            }

            @Override
            public void onFailure() {
                super.onFailure();
                dismiss();
            }
        });
    }

    @OnClick(R.id.btnConfirm)
    void onButtonConfirm() {
        // Trimmed, so a reason of only spaces counts as empty.
        String reason = etReason.getText().toString().trim();


        boolean error = false;

        {
            // Old error markers are cleared first so a field fixed since the last attempt no
            // longer shows an error.
            tvDepartment_errorRequired.setVisibility(View.GONE);
            tvCategory_errorRequired.setVisibility(View.GONE);
            etReason.setError(null);
            if (reason.isEmpty()) {
                etReason.setError(getContext().getString(R.string.required_field_error));
                error = true;
            }
            // The category is required only when the selected department has categories, since
            // only then was the row enabled.
            if (tvCategory.isEnabled()) {
                if (selectedCategory == null) {
                    tvCategory_errorRequired.setVisibility(View.VISIBLE);
                    error = true;
                }
            }

            if (selectedDepartment == null) {
                tvDepartment_errorRequired.setVisibility(View.VISIBLE);
                error = true;
            }


        }
        // Every check runs before this return, so all missing fields are flagged in one pass.
        if (error) {
            return;
        }
        showLoading(true);
        // The category may be null; the checkbox state is sent as the last argument together with
        // the chosen observers.
        Api.getInstance().issue().setIssueDepartment(callback.getIssue().getRemoteId(), selectedDepartment, selectedCategory, reason, observerList, cbDeleteObserversFromPreviousDepartment.isChecked()).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                showLoading(false);
                // When isSuccessHTTP or success is false the dialog stays open with the input kept, so the
                // user can confirm again.
                if (isSuccessHTTP && success) {
                    callback.onDone(response);
                    dismiss();
                }
            }

            // After a failed call the buttons unlock and the dialog stays open with the input
            // kept.
            @Override
            public void onFailure() {
                super.onFailure();
                showLoading(false);
            }
        });
    }

    @OnClick(R.id.btnCancel)
    void onButtonCancel() {
        cancel();
    }

    /**
     * While show is true, back press and outside touch cannot close the dialog and both buttons
     * are disabled, with the confirm text swapped for the loading text.
     */
    final void showLoading(boolean show) {
        setCancelable(!show);
        btnConfirm.setEnabled(!show);
        btnCancel.setEnabled(!show);
        btnConfirm.setText(show ? R.string.default_loading_text : R.string.confirm);
        loadingAnimation.show(show);
    }

    /**
     * getIssue is read both when building the previous observers and when sending. onDone receives
     * the raw reply only when isSuccessHTTP and success are both true.
     */
    public interface Listener {
        Issue getIssue();

        void onDone(JSONObject result);
    }
}
