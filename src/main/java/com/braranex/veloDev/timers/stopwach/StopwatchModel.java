/*
 * Builds the foreground notification from the shared stopwatch. The title and icon follow the
 * stopwatch state. A running stopwatch uses the system chronometer, counting from a back-dated
 * start time; any other state that is not reset gets a fixed HH:MM:SS text. The content text comes
 * from the first stored MultiTimer. Each call reads the current state, so the notification must be
 * rebuilt whenever the stopwatch changes.
 */
package com.braranex.veloDev.timers.stopwach;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.timers.models.MultiTimer;

import java.util.Locale;

/**
 * Builds the notification that shows the stopwatch (the socket service keeps it in the
 * foreground). A tap opens the stopwatch tab of the main screen.
 */
public class StopwatchModel {

    /**
     * The channel the socket service creates.
     */
    public static final String CHANNEL_ID = "com.braranex.veloDev.timers";

    /**
     * Used for the builder, the resources and the tap intent.
     */
    private final Context context;

    public StopwatchModel(Context context) {
        this.context = context;
    }

    /**
     * @param alert false for a silent notification that alerts at most once
     */
    public Notification getNotification(boolean alert) {
        // Read once, so the title, icon and time all come from the same snapshot.
        Stopwatch stopwatch = DataModel.getDataModel().getStopwatch(false);
        long total = stopwatch.getTotalTime();

        String title;
        // Order matters: running is checked first, then paused, then waiting; reset or any other
        // state falls through to the last title.
        if (stopwatch.isRunning()) title = "Timer uruchomiony";
        else if (stopwatch.isPaused()) title = "Timer wstrzymany";
        else if (stopwatch.isWaitingForRemoteResponse()) title = "Timer: oczekiwanie na serwer";
        else title = "Brak uruchomionego timera";

        // A silent notification gets low priority and alerts only once, so the frequent rebuilds
        // do not ping the user.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(stopwatch.isRunning() ? R.drawable.ic_play_arrow_white_24dp : R.drawable.ic_pause_white_24dp)
                .setContentTitle(title)
                .setOngoing(true)
                .setOnlyAlertOnce(!alert)
                .setPriority(alert ? NotificationCompat.PRIORITY_DEFAULT : NotificationCompat.PRIORITY_LOW)
                .setContentIntent(getContentIntent());
        // The sound is cleared only for silent builds; alerting builds keep the channel's sound.
        if (!alert) {
            builder.setSound(null);
        }

        String text = getTimerText();
        // Example: with 90000 ms elapsed, "when" is set to now minus 90000, so the chronometer
        // starts at 01:30 and keeps counting with no further rebuilds.
        if (stopwatch.isRunning()) {
            // The system counts on from "when", so the shown time stays current.
            builder.setUsesChronometer(true)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis() - total);
        } else {
            builder.setShowWhen(false);
            // Paused or waiting shows the frozen time in front of any title, e.g. 3725000 ms with
            // title "X" gives "01:02:05 · X"; reset shows only the title.
            if (!stopwatch.isReset()) {
                text = text == null ? formatTime(total) : formatTime(total) + " · " + text;
            }
        }
        // With no text, the content text stays unset and only the title shows.
        if (text != null) {
            builder.setContentText(text);
        }
        return builder.build();
    }

    /**
     * The task or issue title of the stored timer, else its description.
     */
    private static String getTimerText() {
        // Any runtime failure while reading the stored timer yields null, so the notification is
        // still built.
        try {
            MultiTimer multiTimer = MultiTimer.first(MultiTimer.class);
            if (multiTimer == null) return null;
            // The title wins over the description; empty strings count as missing.
            if (multiTimer.getMultitimerTitle() != null && !multiTimer.getMultitimerTitle().isEmpty())
                return multiTimer.getMultitimerTitle();
            if (multiTimer.getDescription() != null && !multiTimer.getDescription().isEmpty())
                return multiTimer.getDescription();
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private PendingIntent getContentIntent() {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from outside one; CLEAR_TOP with SINGLE_TOP
        // reuses an existing MainActivity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MainActivity.SELECT_TAB_INTENT_EXTRA, MainActivity.STOPWATCH_TAB);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23; newer Android versions require the mutability to be
        // stated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every build shares one PendingIntent and
        // refreshes its extras.
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

    /**
     * Drops the milliseconds, and hours do not wrap at a day: 90061000 ms gives 25:01:01.
     */
    static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
