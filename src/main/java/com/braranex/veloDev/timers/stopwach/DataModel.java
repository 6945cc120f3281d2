package com.braranex.veloDev.timers.stopwach;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.braranex.veloDev.R;
import com.braranex.veloDev.services.sockets.SocketService;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.models.Timer;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the one stopwatch of the app. Its source is the timer the server reports as current,
 * stored with Sugar (the first MultiTimer group and its Timer single, written by StopwatchSync and
 * by the socket actions): the group's "time" is the elapsed time when the rows were saved, and the
 * single's "paused" flag tells whether it is counting. From then on the stopwatch counts locally.
 * <p>
 * Every change may post a MessageEvent (label R.string.label_deskclock) so that the screens follow.
 * The methods may be called from any thread (socket messages arrive on the socket's thread).
 */
public final class DataModel {

    private static final String TAG = "DataModel";

    private static final DataModel sDataModel = new DataModel();

    public static DataModel getDataModel() {
        return sDataModel;
    }

    private Context context;

    /**
     * The last settled state; while a request is pending it is shown as waiting.
     */
    private Stopwatch stopwatch = Stopwatch.RESET_STOPWATCH;

    private boolean waitingForRemoteResponse = false;

    /**
     * Describes the stored rows the stopwatch was last built from. The stopwatch is rebuilt only
     * when they change, so reading the same rows again does not move its time back.
     */
    private String storedRowsKey = null;

    private DataModel() {
    }

    public void setContext(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * @param reloadFromDb true to rebuild the stopwatch first if the stored timer rows changed
     */
    public synchronized Stopwatch getStopwatch(boolean reloadFromDb) {
        if (reloadFromDb) {
            reloadFromDb();
        }
        return waitingForRemoteResponse ? stopwatch.waitForRemoteResponse() : stopwatch;
    }

    /**
     * The stored timer counts: the stopwatch takes its time from the stored rows and runs.
     */
    public void startStopwatch(boolean notify) {
        synchronized (this) {
            waitingForRemoteResponse = false;
            reloadFromDb();
            stopwatch = stopwatch.start();
        }
        changed(R.string.action_start, notify);
    }

    /**
     * The stored timer is paused: the stopwatch takes its time from the stored rows and stops.
     */
    public void pauseStopwatch(boolean notify) {
        synchronized (this) {
            waitingForRemoteResponse = false;
            reloadFromDb();
            stopwatch = stopwatch.pause();
        }
        changed(R.string.action_pause, notify);
    }

    /**
     * No timer is running: the stopwatch goes back to zero. The rows stored now count as seen,
     * so only a later change of them can bring a time back.
     */
    public void resetStopwatch(boolean notify) {
        synchronized (this) {
            waitingForRemoteResponse = false;
            stopwatch = Stopwatch.RESET_STOPWATCH;
            StoredRows rows = readStoredRows();
            storedRowsKey = rows.key();
        }
        changed(R.string.action_reset, notify);
    }

    /**
     * A request to the server has been sent; the state shows WAITING_FOR_REMOTE_RESPONSE (the
     * time goes on as before) until one of the other changes arrives.
     */
    public void waitForRemoteResponse(boolean notify) {
        synchronized (this) {
            waitingForRemoteResponse = true;
        }
        changed(R.string.waiting_for_response_from_server, notify);
    }

    /**
     * Ends waiting and takes the state of the stored rows as they are (running, paused, or reset
     * when nothing is stored). Used when a request could not bring a new state.
     */
    public void restoreFromStoredTimer(boolean notify) {
        int action;
        synchronized (this) {
            waitingForRemoteResponse = false;
            reloadFromDb();
            if (stopwatch.isRunning()) action = R.string.action_start;
            else if (stopwatch.isPaused()) action = R.string.action_pause;
            else action = R.string.action_reset;
        }
        changed(action, notify);
    }

    private void reloadFromDb() {
        StoredRows rows = readStoredRows();
        String key = rows.key();
        if (key.equals(storedRowsKey)) {
            return;
        }
        storedRowsKey = key;

        if (rows.group == null && rows.single == null) {
            stopwatch = Stopwatch.RESET_STOPWATCH;
            return;
        }
        long total;
        if (rows.group != null && rows.group.getTime() != null) {
            total = rows.group.getTimeInMilliseconds();
        } else if (rows.single != null && rows.single.getTime() != null) {
            total = rows.single.getTimeInMilliseconds();
        } else {
            total = 0;
        }
        boolean running = rows.single != null && Boolean.FALSE.equals(rows.single.getPaused());
        stopwatch = running ? Stopwatch.running(total) : Stopwatch.paused(total);
        Log.d(TAG, "reloadFromDb: " + stopwatch);
    }

    private static StoredRows readStoredRows() {
        try {
            return new StoredRows(MultiTimer.first(MultiTimer.class), Timer.first(Timer.class));
        } catch (RuntimeException e) {
            Log.e(TAG, "readStoredRows: timers can't be read", e);
            return new StoredRows(null, null);
        }
    }

    private void changed(int action, boolean notify) {
        updateNotification();
        if (notify) {
            EventBus.getDefault().post(new MessageEvent(R.string.label_deskclock, action));
        }
    }

    /**
     * The socket service shows the stopwatch in its foreground notification; while it is shown
     * it is replaced with one for the new state.
     */
    private void updateNotification() {
        Context c = context;
        if (c == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            for (StatusBarNotification shown : manager.getActiveNotifications()) {
                if (shown.getId() == SocketService.TIMER_NOTIFICATION_ID) {
                    Notification notification = new StopwatchModel(c).getNotification(false);
                    if (notification != null) {
                        manager.notify(SocketService.TIMER_NOTIFICATION_ID, notification);
                    }
                    return;
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "updateNotification: ", e);
        }
    }

    private static final class StoredRows {
        final MultiTimer group;
        final Timer single;

        StoredRows(MultiTimer group, Timer single) {
            this.group = group;
            this.single = single;
        }

        String key() {
            StringBuilder builder = new StringBuilder();
            if (group != null) {
                builder.append(group.getId()).append('/').append(group.getRemoteId()).append('/').append(group.getTime());
            }
            builder.append('|');
            if (single != null) {
                builder.append(single.getId()).append('/').append(single.getRemoteId()).append('/')
                        .append(single.getTime()).append('/').append(single.getPaused());
            }
            return builder.toString();
        }
    }
}
