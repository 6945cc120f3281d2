/*
 * Runs as a foreground service that keeps one websocket to the current account's server and passes
 * every server message to the stopwatch actions. It also checks each message for a minimal app
 * version and broadcasts an update request when this build is older. onStartCommand loads the
 * account and calls createSocket, which runs the worker thread body that builds the WebSocket and
 * connects on that worker thread. The socket field is shared with onDestroy, the screen receiver
 * and the network listener, and the destroyed flag is read and written under the service's
 * monitor. Log lines and availability changes go out as local broadcasts numbered by the shared
 * receivedCount.
 */
package com.braranex.veloDev.services.sockets;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.services.ConnectionReceiver;
import com.braranex.veloDev.timers.models.StopwatchAction;
import com.braranex.veloDev.timers.stopwach.StopwatchModel;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service implements ConnectionReceiver.ConnectionReceiverListener {
    private static final String TAG = "SocketService";
    public static final int TIMER_NOTIFICATION_ID = 10932;
    public static final String ACTION_MESSAGE = "com.braranex.veloDev.action_message";
    public static final String ACTION_UPDATE = "com.braranex.veloDev.action_update";
    public static final String ACTION_WAKEUP_SOCKET = "com.braranex.veloDev.action_wakeup_socket";
    public static final String VALUE_MESSAGE = "com.braranex.veloDev.value_message";
    public static final String VALUE_MIN_VERSION = "com.braranex.veloDev.min_version";
    public static final String VALUE_RECEIVED_COUNT = "com.braranex.veloDev.value_received_count";
    /**
     * Last minimal version announced by the server, null until a version message arrives; static
     * so getMinVersionOfApp works without the service instance.
     */
    private static Integer minVersionOfApp;
    private WebSocket socket;
    // Guarded by the service instance; set once onDestroy has run.
    private boolean destroyed;
    private AccountClass user;
    /**
     * Running log counter shared with WebSocket; both classes increment it only while holding the
     * WebSocket.class lock.
     */
    public static int receivedCount = 0;
    private ScreenStateBroadcast screenStateChangeReceiver;

    private ConnectionReceiver connectionReceiver;
    /**
     * A Thread can be started only once: it runs this body on the first start, and an account
     * change runs it again on a new thread.
     */
    private final Thread thread = new Thread(() -> {
        try {
            // A second run with a live socket does nothing; createSocket nulls the field before
            // rerunning the body for a new account.
            if (socket != null)
                return;

            WebSocket created = WebSocket.getInstance(user, new WebSocket.Listener() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onMessage(String message) {
                    // Null for every message that isn't a version check, including plain replies
                    // such as "pong".
                    Integer minimalVersionOfApp = getMinVersion(message);
                    if (minimalVersionOfApp != null) {
                        Log.w(TAG, "onMessage: minimal code version of app is " + minimalVersionOfApp);
                        minVersionOfApp = minimalVersionOfApp;

                        // version code of this build
                        int currentVersion = 355;
                        // Example: a server minimum of 360 is greater than 355, so the update
                        // broadcast carries 360.
                        if (currentVersion < minimalVersionOfApp) {
                            Log.e(TAG, "onMessage: update is need! (" + currentVersion + " < " + minimalVersionOfApp + ")");
                            sendUpdateBroadcastMessage(minimalVersionOfApp);
                        }
                    }

                    // Runs for every message, version checks included.
                    StopwatchAction.perform(message);
                }

                @Override
                public void onClose(int code, String reason) {
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            });

            // Same monitor as onDestroy: if the service was destroyed while getInstance ran, the
            // new socket is released instead of being stored, so nothing keeps it alive after
            // teardown.
            synchronized (SocketService.this) {
                if (destroyed) {
                    created.release();
                    return;
                }
                socket = created;
            }

            // Blocks this worker thread rather than the main thread until the connection attempt
            // ends; failures only print, and the socket stays stored for later wakeups.
            created.connectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can't be bound and runs only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes foreground before registering receivers; onStartCommand repeats this on every
        // start.
        startForeground();

        screenStateChangeReceiver = new ScreenStateBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateChangeReceiver, filter);

        connectionReceiver = new ConnectionReceiver();
        connectionReceiver.setConnectionReceiverListener(this);
        connectionReceiver.setSleepAfterConnectionAvailable(true);
        // Both receivers are unregistered in onDestroy, the first step there.
        registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground();
        Log.d(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]");
        if (intent != null) {
            String action = intent.getAction();
            // A wakeup with a live socket returns START_STICKY without reloading the account; only
            // when no socket exists does it fall through to the full start path.
            if (action != null && action.equals(ACTION_WAKEUP_SOCKET)) {
                if (socket != null) {
                    // A socket that is already open or mid-connect is not touched; availability is
                    // only re-announced.
                    if (!this.socket.isOpen() && !this.socket.isSocketConnecting()) {
                        Log.d(TAG, "onStartCommand: wakeup, Socket!");
                        log("Wybudzanie socketa...");
                        this.socket.wakeup();
                    } else {
                        this.socket.postSocketAvailable(true, null);
                    }

                    return START_STICKY;
                }

                Log.d(TAG, "onStartCommand: socket is NULL! Creating new one...");
                log("Socket wyłączony! Restart...");
            }
        }

        try {
            updateUser();
            createSocket();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();

            return START_NOT_STICKY;
        }

        return START_STICKY;
    }

    private void createSocket() throws URISyntaxException {
        // Locking on the thread object serialises concurrent starts, so the body is started once
        // and reruns only after an account change.
        synchronized (thread) {
            if (thread.getState() == Thread.State.NEW) {
                // If the first start is still building the socket, the field is null and later
                // calls do nothing.
                thread.start();
            } else if (socket != null && !socket.getURI().equals(user.getWs())) {
                // Another account is current now: its socket replaces the old one.
                socket.release();
                socket = null;
                new Thread(thread).start();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Receivers go first so no screen or network event reaches the socket while it is being
        // released.
        unregisterReceiver(screenStateChangeReceiver);
        unregisterReceiver(connectionReceiver);

        synchronized (this) {
            // Once set, a worker thread still inside getInstance releases its socket instead of
            // storing it.
            destroyed = true;
            if (socket != null) {
                socket.release();
                socket = null;
            }
        }

        stopForeground();
        super.onDestroy();
    }

    private void stopForeground() {
        stopForeground(true);
        // The notification is cancelled by id as well as being removed with the foreground state.
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNM.cancel(TIMER_NOTIFICATION_ID);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.i(TAG, "onNetworkConnectionChanged: " + isConnected);

        // Events that arrive before the worker thread stores a socket are ignored.
        if (socket == null) {
            return;
        }

        if (isConnected) {
            // WebSocket.connect returns early while connecting is disallowed, so a network change
            // doesn't reconnect while the screen is off.
            socket.connect();
        } else {
            socket.close();
        }
    }

    private void updateUser() throws Exception {
        user = AccountClass.getCurrentAccount();

        if (user == null) {
            throw new Exception("User is not logged");
        }
    }

    public void startForeground() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance and no sound; the channel id matches the one used by the fallback
            // notification below.
            NotificationChannel notificationChannel = new NotificationChannel("com.braranex.veloDev.timers", "Serwis sprawdzający timer", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setSound(null, null);
            // createNotificationChannel on an existing id doesn't add a second channel, so
            // repeating this on every start is harmless.
            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }

        // startForeground needs a notification, so a minimal one is used when the stopwatch has
        // none.
        Notification notification = new StopwatchModel(this).getNotification(false);
        if (notification != null)
            startForeground(TIMER_NOTIFICATION_ID, notification);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForeground(TIMER_NOTIFICATION_ID, new Notification.Builder(this, "com.braranex.veloDev.timers").setSmallIcon(android.R.drawable.stat_notify_sync).build());
        else startForeground(TIMER_NOTIFICATION_ID, new Notification());
    }

    private void log(String message) {
        // Same lock as WebSocket.log, so entries from both classes get distinct numbers. Example:
        // with the counter at 0 the entry is logged as 0, and the broadcast carries 1.
        synchronized (WebSocket.class) {
            String logInfo = SocketLogManager.log(this, receivedCount, message);
            receivedCount++;
            sendSocketBroadcastMessage(logInfo);
        }
    }

    private void sendSocketBroadcastMessage(String message) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.putExtra(VALUE_RECEIVED_COUNT, receivedCount);
        intent.putExtra(VALUE_MESSAGE, message);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendUpdateBroadcastMessage(int minimalCodeVersionOfApp) {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.putExtra(VALUE_MIN_VERSION, minimalCodeVersionOfApp);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Example: {"action":"VALIDATE","model":"mobile_app_version","data":{"versions":{"min":360}}}
     * yields 360. Non-JSON text, missing keys or other action/model pairs yield null.
     */
    private static Integer getMinVersion(final String message) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message);
            final String action = jsonObject.getString("action");
            final String model = jsonObject.getString("model");

            if (action.equals("VALIDATE") && model.equals("mobile_app_version")) {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONObject versions = data.getJSONObject("versions");
                return versions.getInt("min");
            }
        } catch (JSONException ignored) {
        }

        return null;
    }

    public static Integer getMinVersionOfApp() {
        return minVersionOfApp;
    }

    /**
     * Inner receiver so it reads the service's current socket field; it is registered for screen
     * on and off only.
     */
    public class ScreenStateBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null || socket == null)
                return;

            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Log.i(TAG, "onReceive: screen on");
                // Connecting is allowed before connect is called because connect returns early
                // while it is disallowed.
                socket.allowConnecting();
                socket.connect();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i(TAG, "onReceive: screen off");
                // Disallowing first also cancels any pending reconnect, so the socket stays closed
                // until the screen turns on again.
                socket.disallowConnecting();
                socket.close();
            }
        }
    }
}
