/*
 * Wraps the Java-WebSocket client as one replaceable instance that reconnects on failure, pings
 * while open and reports its state. Opening resets the attempt counter and starts pinging; closing
 * with an unexpected code or any error schedules a reconnect with a growing delay. Reconnect and
 * ping callbacks run on two static main-thread handlers, and each instance cancels only its own
 * runnables. Each event is also written through SocketLogManager and broadcast locally.
 * Availability changes go out as ACTION_SOCKET_ACCESSIBILITY broadcasts.
 */
package com.braranex.veloDev.services.sockets;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.braranex.veloDev.MainApplication;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.ApiBuilder;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocket extends WebSocketClient {
    private static final String TAG = "WebSocket";

    /**
     * 10 s between pings while open.
     */
    private static final int PING_DELAY = (int) (10 * DateUtils.SECOND_IN_MILLIS);
    /**
     * 2000 ms: this is both the connect timeout passed to the client and the largest reconnect
     * delay that isn't reported as unavailability.
     */
    private static final int MAX_DELAY_WITHOUT_SYNC_ERROR = (int) (2 * DateUtils.SECOND_IN_MILLIS);
    /**
     * Seconds between the client's lost-connection checks.
     */
    private static final int CONNECTION_TIMEOUT_IN_SECONDS = 2;

    public static final String ACTION_SOCKET_ACCESSIBILITY = "com.braranex.veloDev.action_socket_accessibility";
    public static final String VALUE_ACCESSIBILITY = "value_accessibility";
    public static final String VALUE_TIMEOUT = "value_timeout";

    /**
     * Only the most recent instance is kept; getInstance replaces it on every call.
     */
    private static WebSocket instance;

    private Listener listener;
    private int reconnectAttempts = 0;
    private static Handler reconnectHandler = new Handler(Looper.getMainLooper());
    private static Handler pingHandler = new Handler(Looper.getMainLooper());
    // tries to reconnect socket each some time if lost connection. Five times, after 2 sec each. Then after 15 sec, then 30 sec, then each minute
    private final Runnable reconnectCallback = () -> {
        reconnectAttempts++;

        Log.d(TAG, "reconnect attempt: " + reconnectAttempts);
        reconnect();
    };

    /**
     * Volatile because it is read from the service thread and written by connect threads and
     * client callbacks.
     */
    private volatile boolean isConnecting = false;
    private boolean wasConnectedOnce = false;
    private boolean isConnectingDisabled = false;

    private WebSocket(URI uri) {
        // The null argument sends no extra HTTP headers, and MAX_DELAY_WITHOUT_SYNC_ERROR is the
        // connect timeout in milliseconds.
        super(uri, new Draft_6455(), null, MAX_DELAY_WITHOUT_SYNC_ERROR);
        setConnectionLostTimeout(CONNECTION_TIMEOUT_IN_SECONDS);
        // Only wss addresses get the app's SSL socket factory.
        if (isServerAddressSecure()) setSocketFactory(ApiBuilder.getSSLSocketFactory());
    }

    /**
     * Reads the count before the callback increments it. Example: attempts 0 to 4 give 2000 ms, 5
     * gives 15000, 6 gives 30000, and 7 or more give 60000.
     */
    private long getReconnectDelay() {
        long delay;
        if (reconnectAttempts < 5) {
            delay = 2 * DateUtils.SECOND_IN_MILLIS;
        } else if (reconnectAttempts == 5) {
            delay = 15 * DateUtils.SECOND_IN_MILLIS;
        } else if (reconnectAttempts == 6) {
            delay = 30 * DateUtils.SECOND_IN_MILLIS;
        } else {
            delay = DateUtils.MINUTE_IN_MILLIS;
        }

        return delay;
    }

    /**
     * The previous instance has its connecting and pings stopped and is closed if open. A new
     * client is always built for the account's ws URI, and the listener is set before the caller
     * can connect it.
     */
    public static WebSocket getInstance(final AccountClass user, final Listener listener) throws InterruptedException, URISyntaxException {
        if (instance != null) {
            instance.disallowConnecting();
            instance.cancelPingSchedule();
            if (instance.isOpen()) {
                instance.closeBlocking();
                instance = null;
            }
        }

        instance = new WebSocket(user.getWs());
        instance.listener = listener;

        return instance;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d(TAG, "onOpen: ");
        // A pending reconnect is cancelled and the count reset, so the next failure starts again
        // at the 2 s delay.
        cancelReconnectSchedule();
        wasConnectedOnce = true;
        isConnecting = false;
        reconnectAttempts = 0;
        listener.onOpen();

        log("Socket otwarty");
        // One ping goes out immediately, then schedulePing repeats it every 10 s until a close or
        // error cancels it.
        postPing();
        schedulePing();
        postSocketAvailable(true, null);
    }

    @Override
    public void onMessage(final String message) {
        wasConnectedOnce = true;
        // The listener sees each message before it is logged.
        listener.onMessage(message);
        log(message);

        // A pong reply re-announces the socket as available with no timeout.
        if (message.equals("pong")) {
            postSocketAvailable(true, null);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        isConnecting = false;
        Log.i(TAG, "onClose: socket has been closed: " + code + ": " + reason);
        listener.onClose(code, reason);

        // no reconnect after a normal closure or when never connected
        if (code != 1000 && code != -1) {
            postReconnect(getReconnectDelay());
        }

        log("Socket zamknięty z kodem " + code + ((reason == null || reason.isEmpty()) ? "" : " powód: " + reason));
        cancelPingSchedule();
    }

    @Override
    public void onError(Exception e) {
        Log.d(TAG, "onError() called with: e = [" + e + "]");
        listener.onError(e);
        isConnecting = false;
        // Errors always schedule a reconnect, unlike onClose, which skips normal and
        // never-connected closures.
        postReconnect(getReconnectDelay());

        log("Błąd: " + e.getMessage());
        cancelPingSchedule();
    }

    public void wakeup() {
        // Uses the client's reconnect, the same call the scheduled callback makes.
        reconnect();
    }

    @Override
    public void connect() {
        if (isConnectingDisabled) {
            String info = "connecting disabled";
            Log.d(TAG, "connect: " + info);
            log("connect() invoked but: " + info);
            return;
        }

        // Atomic test-and-set on isConnecting, so concurrent callers start at most one connect
        // thread.
        if (!startConnecting()) {
            String info = "already connecting";
            Log.d(TAG, "connect: " + info);
            log("connect() invoked but: " + info);
            return; //If connection process already started, stop other
        }

        if (isOpen()) {
            // The flag set by startConnecting is cleared here, because no thread will clear it.
            isConnecting = false;
            String info = "already connected";
            Log.d(TAG, "connect: " + info);
            log("connect() invoked but: " + info);
            return; //If already connected, stop other
        }

        new Thread(() -> {
            try {
                isConnecting = true;
                // A pending scheduled reconnect is dropped because this attempt replaces it.
                cancelReconnectSchedule();

                if (wasConnectedOnce) { // to create new socket connection over again if old was opened once but then was closed by the server, for example
                    Log.d(TAG, "connect: reconnecting...");
                    log("connect(): reconnecting");
                    super.reconnect(); // nie zwraca starego połączenia, tworzy nowe!
                }

                try {
                    Log.d(TAG, "connect: connecting...");
                    log("connect(): connecting...");
                    super.connect();
                } catch (IllegalStateException e) {
                    log("connect(): socket is not reusable");
                    try {
                        closeBlocking();
                        postReconnect(getReconnectDelay());
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        Log.e(TAG, "connect: It's look like we can't close socket...!");
                        log("connect(): can't close socket...?! " + ex.getMessage());
                        postReconnect(getReconnectDelay());
                    }
                    isConnecting = false;
                }
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void close() {
        // Skips the close when the client is already closed.
        if (!isClosed())
            super.close();
    }

    @Override
    public void closeBlocking() throws InterruptedException {
        // Blocks only when the socket is actually open.
        if (!isClosed() && isOpen())
            super.closeBlocking();
    }

    public void release() {
        // Both callbacks are cancelled before closing, so neither fires on the shared handlers
        // after release.
        cancelReconnectSchedule();
        cancelPingSchedule();
        close();
    }

    boolean isSocketConnecting() {
        return isConnecting;
    }

    private synchronized boolean startConnecting() {
        if (isConnecting) return false;
        isConnecting = true;
        return true;
    }

    private void postReconnect(long delay) {
        Log.d(TAG, "postReconnect() called with: delay = [" + delay + "]" + " attempt " + reconnectAttempts);

        log("reconnect scheduled: [delay=" + delay + "; attempt=" + reconnectAttempts + "]");

        // The first five retries use 2000 ms, which is not above the limit, so availability is
        // reported as false only from the 15 s delay onward, along with that delay.
        if (delay > MAX_DELAY_WITHOUT_SYNC_ERROR) {
            postSocketAvailable(false, delay);
        }

        // Replacing any pending callback keeps at most one reconnect queued for this instance.
        cancelReconnectSchedule();
        reconnectHandler.postDelayed(reconnectCallback, delay);
    }

    void cancelReconnectSchedule() {
        reconnectHandler.removeCallbacks(reconnectCallback);
    }

    private boolean isServerAddressSecure() {
        return getURI().getScheme().startsWith("wss");
    }

    void allowConnecting() {
        isConnectingDisabled = false;
    }

    void disallowConnecting() {
        isConnectingDisabled = true;
        // A reconnect already queued is dropped too.
        cancelReconnectSchedule();
    }

    private void postPing() {
        try {
            // Send failures, such as sending on a closed socket, are only logged and reported; the
            // next scheduled ping still runs.
            send("ping");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void schedulePing() {
        // Cancelling first keeps a single pending ping per instance.
        cancelPingSchedule();
        pingHandler.postDelayed(pingRunnable, PING_DELAY);
    }

    private Runnable pingRunnable = () -> {
        postPing();
        schedulePing();
    };

    public void cancelPingSchedule() {
        pingHandler.removeCallbacks(pingRunnable);
    }

    interface Listener {
        void onOpen();

        void onMessage(String message);

        void onClose(int code, String reason);

        void onError(Exception ex);
    }

    private void log(String message) {
        // Logging is skipped entirely until the application context exists.
        if (MainApplication.getAppContext() == null)
            return;

        // Shared with SocketService.log; the broadcast carries the counter value after the
        // increment.
        synchronized (WebSocket.class) {
            String logInfo = SocketLogManager.log(MainApplication.getAppContext(), SocketService.receivedCount, message);
            SocketService.receivedCount++;
            sendSocketBroadcastMessage(logInfo);
        }
    }

    private void sendSocketBroadcastMessage(String message) {
        Intent intent = new Intent(SocketService.ACTION_MESSAGE);
        intent.putExtra(SocketService.VALUE_RECEIVED_COUNT, SocketService.receivedCount);
        intent.putExtra(SocketService.VALUE_MESSAGE, message);

        if (MainApplication.getAppContext() != null)
            LocalBroadcastManager.getInstance(MainApplication.getAppContext()).sendBroadcast(intent);
    }

    void postSocketAvailable(boolean isAvailable, Long nextPingTimeout) {
        log("onSocketAvailable: [available=" + isAvailable + "; timeout=" + nextPingTimeout + "]");

        Intent intent = new Intent(ACTION_SOCKET_ACCESSIBILITY);
        intent.putExtra(VALUE_ACCESSIBILITY, isAvailable);
        // The boxed Long is stored as a Serializable extra, so null stands for no timeout when the
        // socket is available.
        intent.putExtra(VALUE_TIMEOUT, nextPingTimeout);

        if (MainApplication.getAppContext() != null)
            LocalBroadcastManager.getInstance(MainApplication.getAppContext()).sendBroadcast(intent);
    }
}
