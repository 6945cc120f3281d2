/*
 * Runs the startup login check, deciding between the main screen and the login screen.
 * performLogIn reads the current account; if it has a non-empty token, tryToLogIn asks that
 * account's server for the current user. A successful reply refreshes the stored account and opens
 * MainActivity. An unsuccessful reply logs out and opens the login screen. A network failure shows
 * a dialog with three choices: quit, open the account manager, or retry. Every path that leaves
 * the screen calls the overridden finish, which adds a fade animation.
 */
package com.braranex.veloDev;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.account.AccountsActivity;
import com.braranex.veloDev.api.ApiLogin;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash Activity
 */
public class SplashActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The check starts as soon as the layout is set, so nothing else on this screen waits for
        // user input.
        performLogIn();
    }

    @Override
    public void finish()
    {
        super.finish();
        // The transition is set after super.finish so that the fade applies to this activity
        // closing.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void performLogIn()
    {
        final AccountClass accountClass = AccountClass.getCurrentAccount();
        // A missing account, or a null or empty token, skips the network call. runLoginActivity
        // then logs out and opens the login screen.
        if (null != accountClass && null != accountClass.getJwt() && !accountClass.getJwt().isEmpty())
            tryToLogIn(accountClass);
        else
            runLoginActivity();
    }

    private void tryToLogIn(final AccountClass account)
    {
        ApiLogin.getInstance(account.getServerAddress())
                .user()
                .current(account)
                .enqueue(new SimpleCallback(this, false)
        {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException
            {
                if(isSuccessHTTP && success)
                {
                    // Reusing the stored id makes the AccountClass constructor copy the saved
                    // filters and history sync id. The token and profile are then replaced with
                    // the reply's "token" and "user" fields. A missing field throws JSONException
                    // out of onResponse.
                    final AccountClass updatedAccount = new AccountClass(account.getId(), account.getAccountName(), account.getServerAddress(), account.getLogin(), response.getString("token"), response.getJSONObject("user"));
                    // Marking the account current also saves it, clears stored timers and restarts
                    // the background services, through AccountClass.save(Context).
                    updatedAccount.setAsCurrentAccount(SplashActivity.this);
                    runMainActivity();
                }
                else{
                    // This covers both an HTTP error and a reply whose success flag is false.
                    runLoginActivity();
                }
            }

            @Override
            public void onFailure()
            {
                super.onFailure();
                // The dialog is skipped once the activity is finishing, so no window is attached
                // to an activity that is going away.
                if(!SplashActivity.this.isFinishing()){
                    // The dialog cannot be cancelled, so the user must pick an option. Retry calls
                    // performLogIn again, which re-reads the current account from the database.
                    new AlertDialog.Builder(SplashActivity.this)
                            .setTitle("Brak połączenia")
                            .setMessage("Sprawdź dostęp do Internetu lub serwera.")
                            .setNegativeButton("Wyjdź", (dialogInterface, i) -> SplashActivity.this.finish())
                            .setNeutralButton("Menedżer kont", (dialog, which) -> {
                                final Intent intent = new Intent(SplashActivity.this, AccountsActivity.class);
                                // CLEAR_TOP with NEW_TASK starts the account manager without this
                                // splash screen left beneath it, because finish follows.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                SplashActivity.this.startActivity(intent);
                                SplashActivity.this.finish();
                            })
                            .setPositiveButton("Spróbuj ponownie", (dialogInterface, i) -> SplashActivity.this.performLogIn())
                            .setCancelable(false)
                            .show();
                }
            }
        });
    }

    private void runLoginActivity()
    {
        // logout clears the current account's token and profile and deletes every other account
        // before the login screen opens.
        AccountClass.logout();
        Helper.startLoginActivity();
        finish();
    }

    private void runMainActivity()
    {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
