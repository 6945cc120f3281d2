/*
 * Fetches the running single timer and group timer from the server and mirrors them into the local
 * tables, replacing the stored rows. sync sends one asynchronous request. Its callback parses the
 * reply, rewrites the rows, pauses or starts the local stopwatch to match the server, and reports
 * through the optional Listener.
 */
package com.braranex.veloDev.timers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.models.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class StopwatchSync {

    private static final String TAG = "StopwatchSync";

    public static void sync(final Context context, final Listener c) {
        Log.d(TAG, "sync: ");

        Api api = Api.getInstance();
        api.multiTimer().getRunning().enqueue(new SimpleCallback(context) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                Log.d(TAG, "onResponse: isOk " + isSuccessHTTP);
                if (isSuccessHTTP) {
                    Log.d(TAG, "onResponse: success " + success);
                    // A reply without a "success" key counts as successful. One with "success"
                    // false keeps the local rows and reports failure below.
                    if (!response.has("success") || success) {
                        if (response.has("data")) {
                            // Renaming every quoted "id" token before Gson runs makes server ids
                            // arrive under "remote_id" at every depth of both timers.
                            JSONObject json = new JSONObject(response.toString().replaceAll("\"id\"", "\"remote_id\""));
                            // A missing or null "running_single" or "running_group" yields a null
                            // timer. Local rows are deleted only once the payload has been parsed.
                            JSONObject single = json.getJSONObject("data").optJSONObject("running_single");
                            JSONObject group = json.getJSONObject("data").optJSONObject("running_group");
                            Timer stopwatch = single != null ? new Gson().fromJson(single.toString(), Timer.class) : null;
                            MultiTimer multiTimer = group != null ? new Gson().fromJson(group.toString(), MultiTimer.class) : null;

                            MultiTimer.deleteAll(MultiTimer.class);
                            Timer.deleteAll(Timer.class);

                            Log.d(TAG, "onResponse: timer != null " + (stopwatch != null));
                            Log.d(TAG, "onResponse: multiTimer != null " + (multiTimer != null));

                            if (stopwatch != null) {
                                stopwatch.save();
                            }
                            if (multiTimer != null) {
                                multiTimer.save();
                            }

                            // A null paused flag leaves the local stopwatch as it is. Otherwise
                            // true calls StopwatchUtils.pause and false calls
                            // StopwatchUtils.start, both with the argument true.
                            if (stopwatch != null && stopwatch.getPaused() != null) {
                                if (stopwatch.getPaused()) StopwatchUtils.pause(true);
                                else StopwatchUtils.start(true);
                            }
                            // c may be null, so each report is guarded. Returning here skips the
                            // failure report below.
                            if (c != null) c.onDone(true, stopwatch, multiTimer);
                            return;
                        }
                        // A successful reply without "data" means no timer runs on the server.
                        MultiTimer.deleteAll(MultiTimer.class);
                        Timer.deleteAll(Timer.class);
                    }
                } else {
                    Toast.makeText(context, "Błędna odpowiedź z serwera", Toast.LENGTH_SHORT).show();
                }
                // Reached after an HTTP error, a false "success" or a reply without "data". In the
                // last case the tables were cleared, yet the listener still gets false and no
                // timers.
                if (c != null) c.onDone(false, null, null);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                Helper.showCheckConnection(context);
                if (c != null) {
                    c.onDone(false, null, null);
                }
            }
        });
    }

    /**
     * Called once per sync with the saved timers; either may be null even when success is true.
     */
    public interface Listener {
        void onDone(boolean success, Timer timerSaved, MultiTimer multiTimerSaved);
    }
}
