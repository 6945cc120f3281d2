/*
 * Checks the login form and, when it is valid, sends the login request and stores the returned
 * account. validate reports only the first failing rule, as a long toast. Otherwise loginRequest
 * shows the progress overlay, sends the call asynchronously and hides the overlay again on a
 * response or a failure. Only a successful result logs out, builds the account from the token and
 * user object, and opens the main screen.
 */
package com.braranex.veloDev.login;

import android.content.Context;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.ApiLogin;
import com.braranex.veloDev.api.models.SimpleCallback;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements LoginContract.Presenter {
    //region Fields
    private LoginContract.View view;
    //endregion

    //region Constructor
    public LoginPresenter(LoginContract.View view) {
        this.view = view;
    }
    //endregion

    @Override
    public void validate(String login, String password, String serverAddress, Context context) {
        boolean isValid = true;
        // Set as the default message, so the address branch needs no assignment of its own.
        String validationMessage = context.getString(R.string.wrong_server_address);

        if (serverAddress == null || serverAddress.length() == 0
                || !Patterns.WEB_URL.matcher(serverAddress).matches()
                || HttpUrl.parse(serverAddress) == null
                || !URLUtil.isValidUrl(serverAddress)
                || (!serverAddress.startsWith("http://") && !serverAddress.startsWith("https://"))) {
            isValid = false;
        } else if (login.length() == 0) {
            validationMessage = context.getString(R.string.empty_login);
            isValid = false;
        } else if (password.length() == 0) {
            validationMessage = context.getString(R.string.empty_password);
            isValid = false;
        }

        if (isValid) {
            loginRequest(context, login, password, serverAddress);
        } else {
            Toast.makeText(context, validationMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void loginRequest(Context context, String sLogin, String password, String sServerAddress) {
        view.FadeIn();
        ApiLogin.getInstance(sServerAddress).user().logIn(sLogin, password).enqueue(new SimpleCallback(context) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                LoginPresenter.this.view.FadeOut();
                // Both the HTTP status and the body's success flag must hold; otherwise the user
                // stays on the login screen.
                if (isSuccessHTTP && success) {
                    String token = response.getString("token");
                    JSONObject j = response.getJSONObject("user");
                    AccountClass.logout();
                    // logout keeps only the current row: the new sign-in takes it over.
                    AccountClass current = AccountClass.getCurrentAccount();
                    // Reuses the current row's id when one is left, so a new id is passed only
                    // when no current account exists.
                    new AccountClass(current == null ? null : current.getId(), sLogin, sServerAddress, sLogin, token, j)
                            .switchAccount(context);
                    LoginPresenter.this.view.runMainActivity();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                LoginPresenter.this.view.FadeOut();
            }
        });
    }
}
