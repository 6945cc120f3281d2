/*
 * Dialog that creates or edits a stored account, logging in to the entered server before anything
 * is saved. The constructor loads the existing record when given a non-zero id, fills the form
 * from it and wires the save button. Save validates all four fields, builds the address from the
 * scheme checkbox plus the typed host, and calls tryLogin. Only a successful login response
 * produces an AccountClass. That account is made current, the shared Api is reset, the listener is
 * told and the dialog closes.
 */
package com.braranex.veloDev.account;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.ApiLogin;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.dialog.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDialog extends BaseDialog {

    private EditText accountName;
    private EditText accountServer;
    private EditText accountUserName;
    private EditText accountUserPassword;
    private TextView tvError;
    private Button saveB;

    private AccountDialogListener callback;
    private View progressBar;
    private TextView tvUrlScheme;
    private CheckBox cbHttps;
    /**
     * Record being edited; stays null for a new account, so a successful save then builds an
     * account with a null id.
     */
    private AccountClass user;

    public AccountDialog(@NonNull Context context, Long id, AccountDialogListener callback) {
        super(context, R.layout.dialog_account_edit);
        // An id of 0 means a new account; the accounts list passes 0L from its add button.
        if (id != 0) {
            user = AccountClass.findById(AccountClass.class, id);
        }
        // Widens the dialog to the full screen width while the height wraps its content; the other
        // window attributes are copied over unchanged.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
        }
        setContentView(R.layout.dialog_account_edit);
        this.callback = callback;
        accountName = findViewById(R.id.dialog_id_account_name);
        accountServer = findViewById(R.id.dialog_id_server_address);
        accountUserName = findViewById(R.id.dialog_id_user_name);
        accountUserPassword = findViewById(R.id.dialog_id_user_password);
        tvError = findViewById(R.id.dialog_accountEdit_error);
        saveB = findViewById(R.id.saveB);
        progressBar = findViewById(R.id.dialog_accountEdit_progressBar);
        tvUrlScheme = findViewById(R.id.dialog_accountEdit_tvUrlScheme);
        cbHttps = findViewById(R.id.dialog_accountEdit_cbHttps);
        // Registered before the stored address is applied below, so checking the box for an https
        // account also switches the scheme label.
        cbHttps.setOnCheckedChangeListener((buttonView, isChecked) ->
                tvUrlScheme.setText(isChecked ? "https://" : "http://"));
        findViewById(R.id.dialog_accountEdit_tvCancel).setOnClickListener(v -> cancel());

        if (user != null) {
            accountName.setText(user.getAccountName());
            accountServer.setText(user.getServerAddress().replace("https://", "").replace("http://", ""));
            cbHttps.setChecked(user.getServerAddress().startsWith("https://"));
            accountUserName.setText(user.getLogin());
        }

        saveB.setOnClickListener(v -> {
            String accountNameS = accountName.getText().toString().trim();
            String serverAddressS = accountServer.getText().toString().trim();
            String loginS = accountUserName.getText().toString().trim();
            String passwordS = accountUserPassword.getText().toString().trim();
            // Errors from an earlier attempt are cleared before revalidating.
            accountName.setError(null);
            accountServer.setError(null);
            accountUserName.setError(null);
            accountUserPassword.setError(null);

            // Each field is checked without short-circuiting, so every empty field gets its own
            // error at once. A passing check keeps the running result and a failing one forces
            // false: an empty name with a filled server gives false, then stays false.
            boolean correct = isCorrect(accountName, R.string.podaj_nazwe_konta);
            correct = isCorrect(accountServer, R.string.podaj_adres_serwera) ? correct : false;
            correct = isCorrect(accountUserName, R.string.podaj_login) ? correct : false;
            correct = isCorrect(accountUserPassword, R.string.podaj_haslo) ? correct : false;

            if (correct) {
                tryLogin((cbHttps.isChecked() ? "https://" : "http://") + serverAddressS, loginS, passwordS, accountNameS);
            }
        });
    }

    /**
     * Whitespace-only input counts as empty; the given string resource becomes the field's error
     * text.
     */
    private boolean isCorrect(EditText editText, int message) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(getContext().getString(message));
            return false;
        } else {
            return true;
        }
    }

    private void tryLogin(final String serverAddress, final String login, String password, @NonNull final String accountName) {
        // The save button is disabled while the request runs so a second tap cannot start another
        // login; both callbacks re-enable it.
        saveB.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        ApiLogin.getInstance(serverAddress).user().logIn(login, password).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                progressBar.setVisibility(View.GONE);
                saveB.setEnabled(true);
                // On an HTTP error or an unsuccessful body the dialog stays open with the form
                // intact for another try.
                if (!isSuccessHTTP || !success) return;
                String token = response.getString("token");
                JSONObject userData = response.getJSONObject("user");
                // Reusing the edited record's id makes this an update of that account rather than
                // a new one; the response token and user object are stored with it.
                AccountClass account = new AccountClass(user != null ? user.getId() : null, accountName, serverAddress, login, token, userData);
                account.setAsCurrentAccount(getContext());
                // Reset comes after setAsCurrentAccount, so the shared Api is not reset while the
                // previous account is still current.
                Api.reset();
                if (callback != null)
                    callback.onAccountUpdated(account);
                dismiss();
            }

            @Override
            public void onFailure() {
                super.onFailure();
                progressBar.setVisibility(View.GONE);
                saveB.setEnabled(true);
                Helper.showCheckConnection(getContext());
            }
        });
    }

    /**
     * Called only after a successful login and save, just before the dialog dismisses; cancelling
     * or a failed login never reaches it.
     */
    public interface AccountDialogListener {
        void onAccountUpdated(AccountClass account);
    }

}
