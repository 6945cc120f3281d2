package com.braranex.veloDev.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.base.MerlinActivity;

public class LogInActivity extends MerlinActivity implements LoginContract.View {
    private static final String TAG = LogInActivity.class.getSimpleName();
    /**
     * Preference key, inside the "loginSettings" file, that holds the last checkbox state.
     */
    private static final String IS_HTTPS = "isHttps";

    private EditText loginText;
    private EditText passwordText;
    private EditText serverAddressText;
    private TextView tvServerAddressPrefix;
    private CheckBox cbIsHTTPS;
    private ProgressBar spinner;
    private Button btnLogin;
    /**
     * First stored account, or null when none exists; it is only used to prefill the form.
     */
    private AccountClass user = null;
    private SharedPreferences settings;
    private LoginContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("loginSettings", Context.MODE_PRIVATE);
        presenter = new LoginPresenter(this);
        // permitAll removes StrictMode penalties on this thread, so disk or network work on the
        // main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_log_in);
        bind();
        user = AccountClass.first(AccountClass.class);
        if (user != null) {
            fillUserForm();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so the saved preference overrides the checkbox value set by
        // fillUserForm or by the debug prefill; the default of false means plain http on first
        // run.
        boolean isHTTPS = settings.getBoolean(IS_HTTPS, false);
        cbIsHTTPS.setChecked(isHTTPS);
    }

    @Override
    public void onStop() {
        // Saved before super.onStop is called; apply writes asynchronously.
        settings.edit().putBoolean(IS_HTTPS, cbIsHTTPS.isChecked()).apply();
        super.onStop();
    }

    private void bind() {
        loginText = findViewById(R.id.editLogin);
        passwordText = findViewById(R.id.editPassword);
        tvServerAddressPrefix = findViewById(R.id.tvServerAddressPrefix);
        serverAddressText = findViewById(R.id.serverAddress);
        spinner = findViewById(R.id.progressBar1);
        spinner.setVisibility(View.GONE);
        cbIsHTTPS = findViewById(R.id.cbIsHTTPS);
        // Keeps the visible prefix label in step with the checkbox.
        cbIsHTTPS.setOnCheckedChangeListener((compoundButton, b) -> {
            tvServerAddressPrefix.setText(getServerAddressPrefix());
        });
        btnLogin = findViewById(R.id.btnLogin);
        if (Helper.isDebugLocal()) {
            cbIsHTTPS.setChecked(true);
            serverAddressText.setText("203.0.113.10:8989");
            loginText.setText("demo.user");
            passwordText.setText("<password>");
        }
    }

    private void fillUserForm() {
        if (user.getLogin() != null) {
            loginText.setText(user.getLogin());
        }
        if (user.getServerAddress() != null) {
            cbIsHTTPS.setChecked(user.getServerAddress().startsWith("https://"));
            String serverAddress = user.getServerAddress().replace("https://", "")
                    .replace("http://", "");
            serverAddressText.setText(serverAddress);
        }
    }

    public void logIn(View view) {
        String login = loginText.getText().toString().trim();
        String password = passwordText.getText().toString().trim();
        String serverAddress = getServerAddressPrefix() + trimSlash(serverAddressText.getText().toString().trim());
        serverAddress = serverAddress.trim().toLowerCase();
        presenter.validate(login, password, serverAddress, this);
    }

    private String getServerAddressPrefix() {
        return cbIsHTTPS.isChecked() ? "https://" : "http://";
    }

    private String trimSlash(String serverAddress) {
        // Removes a single trailing slash, and only from strings longer than three characters, so
        // "ab/" stays as it is; the shortened value is also written back into the field.
        if (serverAddress.length() > 3) {
            if (String.valueOf(serverAddress.charAt(serverAddress.length() - 1)).equals("/")) {
                serverAddress = serverAddress.substring(0, serverAddress.length() - 1);
                serverAddressText.setText(serverAddress);
            }
        }
        return serverAddress;
    }

    @Override
    public void FadeIn() {
        btnLogin.setEnabled(false);
        RelativeLayout bglogin = findViewById(R.id.bg_login_trabsparent);
        bglogin.startLayoutAnimation();
        spinner.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
        bglogin.setVisibility(View.VISIBLE);
        bglogin.startAnimation(animation);
        // An alpha of 125 out of 255 leaves the overlay background about half transparent.
        bglogin.getBackground().setAlpha(125);
    }

    @Override
    public void FadeOut() {
        btnLogin.setEnabled(true);
        RelativeLayout bglogin = findViewById(R.id.bg_login_trabsparent);
        bglogin.startLayoutAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);
        spinner.setVisibility(View.INVISIBLE);
        bglogin.setVisibility(View.INVISIBLE);
        bglogin.startAnimation(animation);
        bglogin.getBackground().setAlpha(125);
    }

    @Override
    public void runMainActivity() {
        Intent intent = new Intent(LogInActivity.this, MainActivity.class);
        // Clears activities above the target and starts it in a new task; finish removes the login
        // screen so that Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
