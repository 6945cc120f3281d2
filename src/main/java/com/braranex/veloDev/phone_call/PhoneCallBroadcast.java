/*
 * Watches phone-state broadcasts while call settling is on in the settings. A ringing or off-hook
 * state sets a static flag. The next idle state clears it and reads the newest call-log row into a
 * CallLog. If that call lasted a minute and is not hidden, a notification is posted, and tapping
 * it opens the RCP form for the call. parseDate turns strings in the shared remote format back
 * into dates.
 */
package com.braranex.veloDev.phone_call;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.rcp.RcpAddActivity;
import com.braranex.veloDev.settings.SettingsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneCallBroadcast extends BroadcastReceiver {
    private static SimpleDateFormat sdf = Helper.remoteFormat;

    /**
     * Static, so it carries over between broadcasts; an idle state with no earlier ringing or
     * off-hook does nothing.
     */
    static boolean isRinging = false;

    /**
     * Notification channel id, built from the package prefix and this class's simple name.
     */
    public static final String CHANNEL_ID = "com.braranex.veloDev." + PhoneCallBroadcast.class.getSimpleName();
    public static final String ACTION_NEW_CALL_LOG = "ACTION_NEW_CALL_LOG";
    public static final int CHANNEL_NAME_STRING_RESOURCE_ID = R.string.notification_rcp_from_call_channel_name;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the setting off, call states are not tracked at all.
        if (!new SettingsManager(context).getSettlePhoneCalls()) {
            return;
        }

        // A call, incoming or outgoing, ends when the line goes idle again; its row is then the
        // newest of the call log.
        final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            isRinging = true;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && isRinging) {
            // Cleared before the query, so a further idle broadcast for the same call posts
            // nothing.
            isRinging = false;

            CallLog log = null;
            // Sorted by date descending, so the first row is the call that just ended; a null
            // projection fetches every column.
            try (Cursor cursor = context.getContentResolver().query(android.provider.CallLog.Calls.CONTENT_URI,
                    null, null, null, android.provider.CallLog.Calls.DATE + " DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    log = CallLog.fromCursor(context, cursor);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            if (log != null && CallLogState.isVisible(log)) {
                showNotification(context, log);
            }
        }
    }

    /**
     * Offers the call as a new RCP entry; a tap opens the RCP form filled from it.
     */
    private static void showNotification(Context context, CallLog log) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O, and creating an existing one again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(CHANNEL_NAME_STRING_RESOURCE_ID), NotificationManager.IMPORTANCE_DEFAULT));
        }

        final Intent rcpIntent = RcpAddActivity.newInstance(context, log).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the call id as the request code gives one pending intent per call, so
        // FLAG_UPDATE_CURRENT cannot overwrite another call's extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) log.getId(), rcpIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_info)
                .setContentTitle(context.getString(R.string.notification_rcp_from_call_text).replace("#contact", log.getContactTitle()))
                .setContentText(log.getStartDateString() + ", " + log.getDurationString())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Same id as the pending intent, so a repeat for one call replaces its notification.
        notificationManager.notify((int) log.getId(), notification);
    }

    /**
     * Returns null when the value does not match the shared format.
     */
    public static Date parseDate(String value) {
        try {
            return sdf.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

}
