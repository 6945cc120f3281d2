package com.braranex.veloDev.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.braranex.veloDev.services.logs.GS_NotificationService;
import com.braranex.veloDev.services.sockets.SocketService;

/**
 * Starts, stops and wakes the app's background services: the WebSocket service (foreground,
 * can be switched off in the socket log screen) and the activity notification service.
 */
public class ServiceUtils {
    private static final String TAG = "ServiceUtils";
    private static final String PREFERENCES = "services";
    private static final String KEY_SOCKET_ENABLED = "SOCKET_ENABLED";

    private ServiceUtils() {
    }

    /**
     * True when a service of this class of the app is running.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the WebSocket service may run; true until switched off.
     */
    public static boolean isSocketEnabled(Context context) {
        return getPreferences(context).getBoolean(KEY_SOCKET_ENABLED, true);
    }

    public static void setSocketEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean(KEY_SOCKET_ENABLED, enabled).apply();
    }

    /**
     * Starts the WebSocket service unless it is switched off. It runs in the foreground.
     */
    public static void startWebSocketService(Context context) {
        if (!isSocketEnabled(context)) return;
        startForeground(context, new Intent(context, SocketService.class));
    }

    public static void stopWebSocketService(Context context) {
        context.stopService(new Intent(context, SocketService.class));
    }

    /**
     * Asks the WebSocket service to reconnect now (or starts it if it is not running).
     */
    public static void wakeupWebSocketService(Context context) {
        if (!isSocketEnabled(context)) return;
        startForeground(context, new Intent(context, SocketService.class).setAction(SocketService.ACTION_WAKEUP_SOCKET));
    }

    /**
     * Starts the activity notification service, or makes the running one read the sync
     * interval again.
     */
    public static void startGSNotificationService(Context context) {
        try {
            context.startService(new Intent(context, GS_NotificationService.class));
        } catch (IllegalStateException e) {
            // Background start not allowed right now (API 26+); RestartWorker tries again later.
            Log.w(TAG, "startGSNotificationService: " + e.getMessage());
        }
    }

    public static void stopGSNotificationService(Context context) {
        context.stopService(new Intent(context, GS_NotificationService.class));
    }

    private static void startForeground(Context context, Intent intent) {
        try {
            ContextCompat.startForegroundService(context, intent);
        } catch (IllegalStateException e) {
            // Foreground start not allowed from the background (API 31+); RestartWorker tries
            // again later.
            Log.w(TAG, "startForeground: " + e.getMessage());
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
