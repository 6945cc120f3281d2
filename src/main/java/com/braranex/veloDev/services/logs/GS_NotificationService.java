/*
 * Runs the activity check on a private HandlerThread. onCreate starts the thread and its handler,
 * onStartCommand arms the self-repeating check on that thread, and onDestroy removes the check and
 * stops the thread. The platform calls onCreate before onStartCommand, so handler is set when
 * start commands arrive. Each check builds at most one notification per account, and its id and
 * tap intent are keyed by the account id.
 */
package com.braranex.veloDev.services.logs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Background check for new activity (history log) entries. Every sync interval (settings, key
 * SYNC_INTERVAL) it asks the server, for each signed-in account, for the entries after the last
 * one the user has seen (AccountClass.getHistory) and shows one notification per account with
 * those marked user_notify. Tapping it opens MainActivity on that account; the activity feed
 * cancels it once the entries are shown. Starting the running service again re-reads the
 * interval.
 */
public class GS_NotificationService extends Service {
    private static final String TAG = "GS_NotificationService";
    private static final String CHANNEL_ID = "com.braranex.veloDev.activities";
    /**
     * The notification id and the PendingIntent request code are this base plus the account id.
     * For example, account 3 gets 20003, and an account without an id gets 20000.
     */
    private static final int NOTIFICATION_ID_BASE = 20000;
    /**
     * Only the first five entries become inbox lines; the title and the badge count all of them.
     */
    private static final int MAX_LINES = 5;

    private HandlerThread thread;
    private Handler handler;
    /**
     * After each check it posts itself again. Checks are therefore one interval apart, counted
     * from the end of the previous check, and the interval is read again each time.
     */
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkNewActivities();
            handler.postDelayed(this, getInterval());
        }
    };

    /**
     * Removes the account's activity notification.
     */
    public static void cancelNotification(Context context, AccountClass account) {
        if (context == null || account == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(getNotificationId(account));
    }

    private static int getNotificationId(AccountClass account) {
        Long id = account.getId();
        return NOTIFICATION_ID_BASE + (id != null ? id.intValue() : 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A separate looper keeps the blocking history requests off the main thread. The thread
        // must be started before getLooper can return its looper.
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first check waits one interval: on start the user is looking at the app anyway.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(check);
                handler.postDelayed(check, getInterval());
            }
        });
        // Sticky: the system recreates a killed service and calls this again, possibly with a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The pending check is removed first. quitSafely then lets a check that is already running
        // finish before the thread ends.
        handler.removeCallbacks(check);
        thread.quitSafely();
        super.onDestroy();
    }

    private long getInterval() {
        try {
            // Applies a floor of one minute: a 30-second setting still waits 60000 ms. If reading
            // the settings throws, 15 minutes is used.
            return Math.max(60_000L, new SettingsManager(this).getSyncIntervalInMillis());
        } catch (RuntimeException e) {
            return 900_000L;
        }
    }

    /**
     * Runs on the service's own thread: the history requests block.
     */
    private void checkNewActivities() {
        for (AccountClass account : AccountClass.listAll(AccountClass.class)) {
            if (account.getJwt() == null || account.getJwt().isEmpty()) continue;
            try {
                List<History> entries = new ArrayList<>();
                List<History> history = account.getHistory();
                if (history != null) {
                    for (History entry : history) {
                        // Boolean.TRUE.equals treats a null flag as not notifying.
                        if (Boolean.TRUE.equals(entry.getUser_notify())) entries.add(entry);
                    }
                }
                if (!entries.isEmpty()) showNotification(account, entries);
            } catch (Exception e) {
                // One account's bad reply must not stop the others or the service.
                Log.w(TAG, "checkNewActivities: " + account.getAccountName(), e);
            }
        }
    }

    private void showNotification(AccountClass account, List<History> entries) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26. Creating the same channel again keeps
            // the user's settings for it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Nowe aktywności", NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(this, MainActivity.class)
                .putExtra("account_id", account.getId() != null ? account.getId() : -1L)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT puts the new extras into an existing PendingIntent with the same request
        // code. Immutability is declared only where that flag exists.
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent contentIntent = PendingIntent.getActivity(this, getNotificationId(account), intent, pendingFlags);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (int i = 0; i < entries.size() && i < MAX_LINES; i++) {
            style.addLine(describe(entries.get(i)));
        }
        // For example, eight entries give the title "Nowe aktywności: 8" and five inbox lines.
        String title = "Nowe aktywności: " + entries.size();
        style.setSummaryText(account.getAccountName());

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(describe(entries.get(0)))
                .setSubText(account.getAccountName())
                .setStyle(style)
                .setNumber(entries.size())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .build();
        // This account always uses the same id, so a new check replaces its old notification
        // rather than adding another. setOnlyAlertOnce keeps the update silent while the
        // notification is still shown.
        manager.notify(getNotificationId(account), notification);
    }

    /**
     * "<kind of change>: <related title>", e.g. "Dodanie zgłoszenia: Awaria prasy".
     */
    private static String describe(History entry) {
        String kind = entry.getAction() != null ? Subtitle.fromId(entry.getAction()).getS() : "";
        String related = entry.getRelatedTitle() != null ? entry.getRelatedTitle() : "";
        // With no kind only the related title is shown, with no title only the kind, and with
        // neither the line is empty.
        if (kind.isEmpty()) return related;
        if (related.isEmpty()) return kind;
        return kind + ": " + related;
    }
}
