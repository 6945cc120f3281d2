package com.braranex.veloDev.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports network connectivity changes (ConnectivityManager.CONNECTIVITY_ACTION) to one
 * listener. Register it with register(Context) or Context.registerReceiver, and unregister it
 * with Context.unregisterReceiver.
 */
public class ConnectionReceiver extends BroadcastReceiver {
    /**
     * How long a new connection is given to settle before it is reported, when asked for.
     */
    private static final long SLEEP_AFTER_CONNECTION_AVAILABLE_MS = 3000L;

    private ConnectionReceiverListener listener;
    private boolean sleepAfterConnectionAvailable = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportConnected = () -> notifyListener(true);

    public interface ConnectionReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    /**
     * True when the device has a connected network.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void setConnectionReceiverListener(ConnectionReceiverListener listener) {
        this.listener = listener;
    }

    /**
     * When true, a connection that comes up is reported only after it has stayed up for a few
     * seconds; a loss is always reported at once.
     */
    public void setSleepAfterConnectionAvailable(boolean sleepAfterConnectionAvailable) {
        this.sleepAfterConnectionAvailable = sleepAfterConnectionAvailable;
    }

    @SuppressWarnings("deprecation")
    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = isConnected(context);
        handler.removeCallbacks(reportConnected);
        if (connected && sleepAfterConnectionAvailable) {
            handler.postDelayed(reportConnected, SLEEP_AFTER_CONNECTION_AVAILABLE_MS);
        } else {
            notifyListener(connected);
        }
    }

    private void notifyListener(boolean connected) {
        if (listener != null) listener.onNetworkConnectionChanged(connected);
    }
}
