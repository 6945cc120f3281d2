package com.braranex.veloDev.timers.stopwach;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.braranex.veloDev.R;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.timers.MultitimerToRCPActivity;
import com.braranex.veloDev.timers.models.MultiTimer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives a small timer display (footer, planner day, mechanic tab): while updating is enabled it
 * reports the elapsed time once a second, and each stopwatch change (MessageEvent) as a state and
 * title change. Its buttons' behaviour is here too.
 */
public class StopwatchHandler {

    private static final String TAG = "StopwatchHandler";

    public interface Listener {
        void onTimerUpdate(Stopwatch stopwatch, long hours, long minutes, long seconds);

        void onTimerStateChanged(Stopwatch stopwatch);

        /**
         * @param title the description of the timer, may be null
         */
        void onTimerTitleChanged(MultiTimer multiTimer, String title);
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean updating = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long start = SystemClock.elapsedRealtime();
            update(DataModel.getDataModel().getStopwatch(false));
            if (updating) {
                handler.postDelayed(this, Math.max(0, 1000 - (SystemClock.elapsedRealtime() - start)));
            }
        }
    };

    public StopwatchHandler(Listener listener) {
        this.listener = listener;
    }

    /**
     * On: the listener gets the current state, title and time at once, then the time every
     * second and every change. Off: it gets nothing more.
     */
    public void enableTimerUpdating(boolean enable) {
        if (enable == updating) {
            return;
        }
        updating = enable;
        handler.removeCallbacks(tick);
        if (enable) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            refresh();
            handler.postDelayed(tick, 1000);
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (updating && event.getLabel() == R.string.label_deskclock) {
            refresh();
        }
    }

    private void refresh() {
        Stopwatch stopwatch = DataModel.getDataModel().getStopwatch(true);
        listener.onTimerStateChanged(stopwatch);
        MultiTimer multiTimer = getStoredMultiTimer();
        listener.onTimerTitleChanged(multiTimer, multiTimer != null ? multiTimer.getDescription() : null);
        update(stopwatch);
    }

    private void update(Stopwatch stopwatch) {
        long seconds = stopwatch.getTotalTime() / 1000;
        listener.onTimerUpdate(stopwatch, seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Play/pause: pauses a running timer, resumes a paused one, starts a new one when none is
     * running.
     */
    public void onPlayButtonBehaviour(Context context) {
        Stopwatch stopwatch = DataModel.getDataModel().getStopwatch(true);
        switch (stopwatch.getState()) {
            case RUNNING:
                StopwatchUtils.requestPause(context);
                break;
            case PAUSED:
                StopwatchUtils.restore(context);
                break;
            case RESET:
                StopwatchUtils.requestStart(context);
                break;
            case WAITING_FOR_REMOTE_RESPONSE:
                Toast.makeText(context, R.string.waiting_for_response_from_server, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Stop: asks whether to settle the current timer (opens the RCP form for it) or to close it.
     */
    public void onStopButtonBehaviour(Context context) {
        final MultiTimer multiTimer = getStoredMultiTimer();
        if (multiTimer == null) {
            Toast.makeText(context, "Brak timera do rozliczenia", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Czas pracy")
                .setMessage("Czy chcesz rozliczyć bieżący timer?")
                .setPositiveButton("Tak", (d, which) -> context.startActivity(MultitimerToRCPActivity.newInstance(context, multiTimer)))
                .setNegativeButton("Nie", (d, which) -> StopwatchUtils.requestReset(context))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Whether the stored timer belongs to the task; false for a null task.
     */
    public static boolean hasTaskMultiTimer(Task task) {
        if (task == null || task.getRemoteId() == null) {
            return false;
        }
        MultiTimer multiTimer = getStoredMultiTimer();
        return multiTimer != null && multiTimer.getMultitimerTaskId() == task.getRemoteId();
    }

    /**
     * Whether the stored timer belongs to the issue; false for a null issue.
     */
    public static boolean hasIssueMultiTimer(Issue issue) {
        if (issue == null || issue.getRemoteId() == null) {
            return false;
        }
        MultiTimer multiTimer = getStoredMultiTimer();
        return multiTimer != null && multiTimer.getMultitimerIssueId() == issue.getRemoteId();
    }

    private static MultiTimer getStoredMultiTimer() {
        try {
            return MultiTimer.first(MultiTimer.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "getStoredMultiTimer: ", e);
            return null;
        }
    }
}
