/*
 * Turns a socket text message about timers into stored timer rows and a stopwatch command.
 * perform() first classifies the message with findByName. getTimerOrMultitimer then clears the
 * Timer and MultiTimer tables and saves what the message carries, and only afterwards does
 * sendIntent call StopwatchUtils. The "action" value of the message is matched against each
 * constant's string, and CURRENT_TIMER is resolved further into running, paused or CLOSE from the
 * timer in the message.
 */
package com.braranex.veloDev.timers.models;

import android.util.Log;

import com.google.gson.Gson;
import com.braranex.veloDev.services.timers.StopwatchUtils;

import org.json.JSONException;
import org.json.JSONObject;

public enum StopwatchAction
{
    RESTORE("RESTORE"),
    CLOSE("CLOSE"),
    CREATE("CREATE"),
    PAUSE("PAUSE"),
    CURRENT_TIMER("CURRENT_TIMER"),
    CURRENT_TIMER_RUNNING("CURRENT_TIMER_RUNNING"),
    CURRENT_TIMER_PAUSE("CURRENT_TIMER_PAUSE");

    private static final String TAG = "StopwatchAction";

    private String action;

    public String getAction()
    {
        return action;
    }

    StopwatchAction(String action)
    {
        this.action = action;
    }

    /**
     * Messages that findByName rejects cause no change to the stored rows and no stopwatch call.
     */
    public static void perform(String message)
    {
        StopwatchAction action = findByName(message);
        if (action == null) {
            return;
        }
        //getting timer or multitimer and save
        action.getTimerOrMultitimer(message);
        //send intent based on action
        action.sendIntent();
    }


    /**
     * Example:
     * {"model":"multitimer","action":"CURRENT_TIMER","data":{"running_single":{"paused":true}}}
     * gives CURRENT_TIMER_PAUSE; without running_single, or when data is not an object, it gives
     * CLOSE. A message that names CURRENT_TIMER_RUNNING or CURRENT_TIMER_PAUSE directly is
     * returned as is. A missing "data" key or invalid JSON throws JSONException, which is printed,
     * and the method returns null.
     */
    public static StopwatchAction findByName(String message)
    {
        if (message.equals("pong")) {
            return null;
        }
        if (message.equals("succesfully connected")) {
            return null;
        }
        try {
            JSONObject socketMessage = new JSONObject(message);
            if (socketMessage.has("model") && !socketMessage.isNull("model") && socketMessage.getString("model").equals("multitimer")) {
                if ( socketMessage.has("action") && !socketMessage.isNull("action")) {
                    for (StopwatchAction action: StopwatchAction.values()) {
                        if (action.getAction().equals(socketMessage.getString("action"))) {
                            if (action == StopwatchAction.CURRENT_TIMER) {
                                Gson gson = new Gson();
                                JSONObject data = new JSONObject(message);
                                Timer timer = null;
                                if (data.get("data") instanceof JSONObject) {
                                    JSONObject runningSingle = data.getJSONObject("data").optJSONObject("running_single");
                                    if (runningSingle != null) {
                                        timer = gson.fromJson(runningSingle.toString(), Timer.class);
                                    }
                                }
                                if (timer == null) {
                                    return StopwatchAction.CLOSE;
                                }
                                if (timer.getPaused()) {
                                    return StopwatchAction.CURRENT_TIMER_PAUSE;
                                } else {
                                    return StopwatchAction.CURRENT_TIMER_RUNNING;
                                }
                            }
                            return action;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Acts only when the raw text contains "model": "multitimer" written with one space after the
     * colon.
     */
    private void getTimerOrMultitimer(String message)
    {
        if (message.length() == 0) {
            return;
        }
        if (!message.contains("\"model\": \"multitimer\"")) {
            return;
        }

        try {
            //server ids are mapped to remote_id
            message = message.replaceAll("\"id\"", "\"remote_id\"");
            JSONObject socketMessage = new JSONObject(message);
            if (socketMessage.has("model") && !socketMessage.isNull("model") && socketMessage.getString("model").equals("multitimer") &&
                    socketMessage.has("data") && !socketMessage.isNull("data")
                    ) {
                Gson gson = new Gson();
                Timer timer = null;
                MultiTimer multiTimerResponse = null;

                switch (this) {
                    case RESTORE:
                    case CREATE:
                    case CURRENT_TIMER_PAUSE:
                    case CURRENT_TIMER_RUNNING:
                    case CURRENT_TIMER:
                    case PAUSE:
                        // Both tables are cleared before parsing; only the parts present in the
                        // message (running_single, running_group) are saved again.
                        if (socketMessage.get("data") instanceof JSONObject) {
                            MultiTimer.deleteAll(MultiTimer.class);
                            Timer.deleteAll(Timer.class);
                            JSONObject runningSingle = socketMessage.getJSONObject("data").optJSONObject("running_single");
                            JSONObject runningGroup = socketMessage.getJSONObject("data").optJSONObject("running_group");
                            if (runningSingle != null) {
                                timer = gson.fromJson(runningSingle.toString(), Timer.class);
                            }
                            if (runningGroup != null) {
                                multiTimerResponse = gson.fromJson(runningGroup.toString(), MultiTimer.class);
                            }
                        } else {
                            Log.e(TAG, "getTimerOrMultitimer: data is not json" );
                        }
                        break;
                    // CLOSE clears both tables every time. A group is saved again only when the
                    // message has a top-level "time" key and the parsed group reports itself as
                    // current.
                    case CLOSE:
                        MultiTimer.deleteAll(MultiTimer.class);
                        Timer.deleteAll(Timer.class);
                        if (socketMessage.get("data") instanceof JSONObject) {
                            if (socketMessage.has("time")) {
                                multiTimerResponse = gson.fromJson(socketMessage.getJSONObject("data").toString(), MultiTimer.class);
                                if (!multiTimerResponse.getIsCurrent()) {
                                    multiTimerResponse = null;
                                }
                            }
                        }
                        break;

                }
                // With nothing parsed, the tables stay as the switch left them: cleared, except in
                // the non-CLOSE cases where data was not a JSON object.
                if (timer == null && multiTimerResponse == null) {
                    return;
                }

                if (timer != null) {
                    timer.save();
                }
                if (multiTimerResponse != null) {
                    // MultiTimer.save copies the issue and task ids and the title into columns
                    // before writing.
                    multiTimerResponse.save();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * findByName never returns CURRENT_TIMER, so that constant reaches only the default log
     * branch.
     */
    private void sendIntent()
    {
        switch (this) {
            case RESTORE:
            case CREATE:
            case CURRENT_TIMER_RUNNING:
                StopwatchUtils.start(true);
                break;
            case PAUSE:
            case CURRENT_TIMER_PAUSE:
                StopwatchUtils.pause(true);
                break;
            case CLOSE:
                StopwatchUtils.reset(true);
                break;
            default:
                Log.e(TAG, "sendIntent: unknown action");
        }
    }


}
