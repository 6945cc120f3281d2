package com.braranex.veloDev.services.timers;

import android.content.Context;
import android.util.Log;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.timers.StopwatchSync;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.models.Timer;
import com.braranex.veloDev.timers.stopwach.DataModel;
import com.braranex.veloDev.timers.stopwach.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The timer actions.
 * <p>
 * request* and restore ask the server (multitimer endpoints). Meanwhile the stopwatch waits for
 * the answer; then the running timer is read again from the server (StopwatchSync), which brings
 * the stored timer and the stopwatch in line, and a MessageEvent with action_request_success or
 * action_fail closes the request.
 * <p>
 * start, pause and reset change only the local stopwatch, after the server has decided (a sync or
 * a socket message has stored the timer); their flag says whether the screens are told
 * (MessageEvent action_start, action_pause, action_reset).
 */
public class StopwatchUtils {

    private static final String TAG = "StopwatchUtils";

    /**
     * Starts a new timer (not linked to a task or issue). The server pauses the one running.
     */
    public static void requestStart(Context context) {
        send(context, Api.getInstance().multiTimer().start());
    }

    /**
     * Starts (or continues) the timer of an issue.
     */
    public static void requestStartForIssue(Context context, Integer issueId) {
        if (issueId == null) {
            fail("Brak zgłoszenia dla timera");
            return;
        }
        send(context, Api.getInstance().multiTimer().startForIssue(issueId, true));
    }

    /**
     * Starts (or continues) the timer of a task.
     */
    public static void requestStartForTask(Context context, Integer taskId) {
        if (taskId == null) {
            fail("Brak zadania dla timera");
            return;
        }
        send(context, Api.getInstance().multiTimer().startForTask(taskId, true));
    }

    /**
     * Pauses the stored running timer.
     */
    public static void requestPause(Context context) {
        requestPause(context, getStoredTimer());
    }

    /**
     * Pauses the given single timer.
     */
    public static void requestPause(Context context, Timer timer) {
        if (timer == null || timer.getRemoteId() == null) {
            fail("Brak uruchomionego timera");
            return;
        }
        send(context, Api.getInstance().multiTimer().stop(timer.getRemoteId()));
    }

    /**
     * Resumes the stored paused timer.
     */
    public static void restore(Context context) {
        restore(context, getStoredTimer());
    }

    /**
     * Resumes the group of the given single timer; it becomes the current timer.
     */
    public static void restore(Context context, Timer timer) {
        if (timer == null || timer.getRemoteId() == null) {
            fail("Brak timera do wznowienia");
            return;
        }
        send(context, Api.getInstance().multiTimer().restore(timer.getRemoteId()));
    }

    /**
     * Closes the stored timer group without settling it.
     */
    public static void requestReset(Context context) {
        Integer groupId = null;
        MultiTimer multiTimer = getStoredMultiTimer();
        if (multiTimer != null) {
            groupId = multiTimer.getRemoteId();
        }
        if (groupId == null) {
            Timer timer = getStoredTimer();
            if (timer != null) {
                groupId = timer.getMultitimerGroup();
            }
        }
        if (groupId == null) {
            fail("Brak timera do zamknięcia");
            return;
        }
        send(context, Api.getInstance().multiTimer().close(groupId));
    }

    /**
     * The stored timer runs.
     */
    public static void start(boolean notify) {
        DataModel.getDataModel().startStopwatch(notify);
    }

    /**
     * The stored timer is paused.
     */
    public static void pause(boolean notify) {
        DataModel.getDataModel().pauseStopwatch(notify);
    }

    /**
     * No timer is running.
     */
    public static void reset(boolean notify) {
        DataModel.getDataModel().resetStopwatch(notify);
    }

    private static void send(final Context context, Call<String> call) {
        DataModel.getDataModel().waitForRemoteResponse(true);
        call.enqueue(new SimpleCallback(context) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                Log.d(TAG, "onResponse: " + isSuccessHTTP + " " + success);
                // SimpleCallback has already shown the server's message or the error dialog.
                syncAndFinish(context, isSuccessHTTP && success);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                DataModel.getDataModel().restoreFromStoredTimer(true);
                post(R.string.action_fail, null);
            }
        });
    }

    /**
     * Whatever the answer, the state is read again from the server, so the stored timer, the
     * stopwatch and the screens show what the server holds.
     */
    private static void syncAndFinish(Context context, final boolean requestSucceeded) {
        StopwatchSync.sync(context, (success, timer, multiTimer) -> {
            if (!success) {
                // Nothing is running (or the answer was not usable): the stored rows decide.
                DataModel.getDataModel().restoreFromStoredTimer(true);
            }
            post(requestSucceeded ? R.string.action_request_success : R.string.action_fail, null);
        });
    }

    /**
     * A request that can't be sent: the screens are unblocked and shown the reason.
     */
    private static void fail(String message) {
        Log.w(TAG, "fail: " + message);
        post(R.string.action_fail, message);
    }

    private static void post(int action, String message) {
        EventBus.getDefault().post(new MessageEvent(R.string.label_deskclock, action, message));
    }

    private static Timer getStoredTimer() {
        try {
            return Timer.first(Timer.class);
        } catch (RuntimeException e) {
            Log.e(TAG, "getStoredTimer: ", e);
            return null;
        }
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
