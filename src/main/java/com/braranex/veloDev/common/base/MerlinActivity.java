/*
 * Base activity that reacts to network changes and local broadcasts by showing a connection alert,
 * a socket-unavailable panel with a reconnect countdown, and an update dialog. onCreate wires
 * ConnectionReceiver to toggleAlert and registers UpdateBroadcast with LocalBroadcastManager.
 * onResume registers the connection receiver and checks the minimum version held by SocketService.
 * onPause and onDestroy undo these steps. UpdateBroadcast routes each of its two actions to
 * showUpdateDialog or showSocketAvailableInfo. Those methods share the dialog, snackbar, countdown
 * timer and refresh button fields, so each one cancels or reuses what an earlier call left behind.
 */
package com.braranex.veloDev.common.base;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Report;
import com.braranex.veloDev.dialog.NewVersionDialog;
import com.braranex.veloDev.services.ConnectionReceiver;
import com.braranex.veloDev.services.ServiceUtils;
import com.braranex.veloDev.services.sockets.SocketService;
import com.braranex.veloDev.views.FloatingMenuButton;

/**
 * <h1>Třída {@link MerlinActivity}.</h1>
 * Základní aktivita aplikace.<br/>
 * Obsahuje odchytávání změn připojení k síti a k socketům a zobrazení dialogu nové verze.<br/>
 */
public class MerlinActivity extends AppCompatActivity {

    private static final String TAG = "MerlinActivity";

    /**
     * Only one dialog is kept at a time. showUpdateDialog replaces it, and onPause dismisses and
     * clears it, so the check in onResume can show it again.
     */
    private NewVersionDialog newVersionDialog;
    private UpdateBroadcast updateReceiver;
    private ConnectionReceiver connectionReceiver;
    /**
     * Created lazily on the first toggleAlert call that finds a coordinatorLayout, then reused, so
     * repeated disconnect events show the same snackbar instead of stacking new ones.
     */
    private Snackbar snackBarConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connectionReceiver = new ConnectionReceiver();
        // The listener receives a connected flag and forwards it to toggleAlert.
        connectionReceiver.setConnectionReceiverListener(this::toggleAlert);

        // Registered here and unregistered only in onDestroy, so update and socket broadcasts are
        // also handled between onPause and onResume.
        registerBroadcastReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        connectionReceiver.register(this);

        // Kontrola minimalni podporovane verze aplikace
        if (SocketService.getMinVersionOfApp() != null && 355 < SocketService.getMinVersionOfApp()) {
            showUpdateDialog(SocketService.getMinVersionOfApp());
        }
    }

    @Override
    protected void onPause() {
        FloatingMenuButton fmb = findViewById(R.id.floatingMenuButton);
        // The floating menu button is looked up by id and may be absent from a layout, hence the
        // null check.
        if (fmb != null) fmb.collapse();

        if (newVersionDialog != null) {
            newVersionDialog.dismiss();
            newVersionDialog = null;
        }

        unregisterReceiver(connectionReceiver);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBroadcastReceivers. Cancelling the countdown stops its onTick from
        // writing into views of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        if (cdtNextSync != null) {
            cdtNextSync.cancel();
            cdtNextSync = null;
        }
        super.onDestroy();
    }

    private void registerBroadcastReceivers() {
        updateReceiver = new UpdateBroadcast();
        IntentFilter filterUpdate = new IntentFilter();
        filterUpdate.addAction("com.braranex.veloDev.action_update");
        filterUpdate.addAction("com.braranex.veloDev.action_socket_accessibility");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filterUpdate);
    }

    private void showUpdateDialog(Integer version) {
        // Dismissing the old dialog first keeps a second update broadcast from leaving an orphaned
        // dialog on screen.
        if (newVersionDialog != null) {
            newVersionDialog.dismiss();
        }
        newVersionDialog = new NewVersionDialog(this, version, new NewVersionDialog.NewVersionDialogListener() {
            @Override
            public void onUpdate() {
                try {
                    // The market: URI is tried first. If no app can handle it,
                    // ActivityNotFoundException falls back to the https store page, and both paths
                    // then finish the activity.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.braranex.veloDev")));
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.braranex.veloDev")));
                }
                finish();
            }

            @Override
            public void onExit() {
                finish();
            }
        });

        newVersionDialog.show();
    }

    private void toggleAlert(boolean connected) {
        // runOnUiThread makes the view work run on the main thread, whatever thread the connection
        // listener calls from.
        runOnUiThread(() -> {

            final View coordinatorLayout = findViewById(R.id.coordinatorLayout);
            if (coordinatorLayout != null) {
                if (snackBarConnection == null) {
                    snackBarConnection = Snackbar.make(coordinatorLayout, R.string.error_connection2, Snackbar.LENGTH_INDEFINITE);
                    snackBarConnection.getView().setBackgroundColor(getResources().getColor(R.color.red));
                    ((Snackbar.SnackbarLayout) snackBarConnection.getView()).addView(new ProgressBar(this));
                }
                // A disconnect shows the indefinite snackbar. A reconnect dismisses it only if it
                // is currently shown.
                if (!connected) {
                    snackBarConnection.show();
                } else {
                    if (snackBarConnection.isShown()) {
                        snackBarConnection.dismiss();
                    }
                }
            }
            // Fallback pro pripad, ze coordinatorLayout neexistuje
            else {
                // Layouts without a coordinatorLayout use the alert view instead, hidden when
                // connected and visible otherwise.
                final RelativeLayout alert = findViewById(R.id.alert);
                if (alert != null) {
                    alert.setVisibility(connected ? View.GONE : View.VISIBLE);
                }
            }

        });
    }

    private CountDownTimer cdtNextSync = null;
    private View btnRefresh;
    private Handler handlerDisableRefresh;

    private void showSocketAvailableInfo(boolean accessible, Long timeout) {
        final View root = findViewById(R.id.viewSyncError);
        if (root != null) {
            // The panel appears only when the socket is unreachable while the network itself is
            // up. Any other combination hides it, since a network outage is already covered by
            // toggleAlert.
            if (!accessible && ConnectionReceiver.isConnected(MerlinActivity.this)) {

                // The button lookup is cached, but the click listener is set again on each call.
                if (btnRefresh == null) {
                    btnRefresh = root.findViewById(R.id.viewSyncError_btnRefresh);
                }
                // Nastaveni tlacitka pro kliknuti
                btnRefresh.setOnClickListener(v -> {
                    btnRefresh.setRotation(0);
                    btnRefresh.animate().rotation(360).setDuration(1000).setInterpolator(new DecelerateInterpolator()).start();
                    // The button stays disabled until runnableDisableRefresh runs 1500 ms later.
                    // Removing pending callbacks first keeps only one re-enable scheduled.
                    btnRefresh.setEnabled(false);
                    if (handlerDisableRefresh == null) {
                        handlerDisableRefresh = new Handler(Looper.getMainLooper());
                    }
                    handlerDisableRefresh.removeCallbacks(runnableDisableRefresh);
                    handlerDisableRefresh.postDelayed(runnableDisableRefresh, 1500);

                    ServiceUtils.wakeupWebSocketService(this);
                });


                final TextView tvNextReconnect = root.findViewById(R.id.viewSyncError_tvNextReconnect);
                if (timeout != null) {
                    // The previous countdown is cancelled so that two timers never write to the
                    // same TextView.
                    if (cdtNextSync != null) {
                        cdtNextSync.cancel();
                        cdtNextSync = null;
                    }

                    // Ticks every 1000 ms. Integer division truncates the remaining time, so 4500
                    // ms left shows 4s.
                    cdtNextSync = new CountDownTimer(timeout, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            String secs = String.valueOf(millisUntilFinished / 1000);
                            tvNextReconnect.setText(getString(R.string.viewSyncError_timeout_header) + " " + secs + "s");
                        }

                        @Override
                        public void onFinish() {
                            tvNextReconnect.setText(getString(R.string.viewSyncError_timeout_header) + " " + 0 + "s");
                        }
                    };
                    cdtNextSync.start();
                } else {
                    // A null timeout means no reconnect time is known, so the countdown text is
                    // cleared.
                    tvNextReconnect.setText("");
                }
                root.setVisibility(View.VISIBLE);
            } else {
                // The timer is cancelled only when the panel was visible, which makes repeated
                // accessible broadcasts cheap.
                if (root.getVisibility() == View.VISIBLE) {
                    if (cdtNextSync != null) {
                        cdtNextSync.cancel();
                        cdtNextSync = null;
                    }
                    root.setVisibility(View.GONE);
                }
            }
        }
    }

    private Runnable runnableDisableRefresh = new Runnable() {
        @Override
        public void run() {
            // Skipped while finishing, so the button is not touched after the activity is closing.
            if (!MerlinActivity.this.isFinishing()) {
                if (btnRefresh != null) {
                    btnRefresh.setEnabled(true);
                }
            }
        }
    };

    /**
     * Metoda pro ukonceni aktivity po chybe. Zprava se zobrazi uzivateli a nahlasi se jako vyjimka.
     * @param mess Zprava
     */
    protected void finishWithError(String mess) {

        Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
        Report.report(new Exception(mess));
        finish();
    }

    private class UpdateBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (action == null) return;

            if (action.equals("com.braranex.veloDev.action_update")) {
                // The version carried in the intent takes priority. Without that extra, the value
                // currently held by SocketService is used.
                Integer version = intent.hasExtra("com.braranex.veloDev.min_version")
                        ? Integer.valueOf(intent.getIntExtra("com.braranex.veloDev.min_version", 0))
                        : SocketService.getMinVersionOfApp();

                // A null version, or one not above 355, does not open the dialog and is only
                // logged with a stack trace.
                if (version != null && 355 < version) {
                    showUpdateDialog(version);
                } else {
                    Log.e(TAG, "onReceive: update action but can't get min version of app", new IllegalArgumentException());
                }
            }
            else if (action.equals("com.braranex.veloDev.action_socket_accessibility")) {
                if (intent.hasExtra("value_accessibility")) {
                    final boolean accessible = intent.getBooleanExtra("value_accessibility", false);
                    // A missing timeout defaults to -1. That value, like 0, becomes null, so the
                    // panel shows no countdown.
                    final long timeout = intent.getLongExtra("value_timeout", -1);
                    showSocketAvailableInfo(accessible, timeout > 0 ? timeout : null);
                }

            }
        }
    }
}
