/*
 * Maps an assignee's status codes 0 to 5 to constants and draws the matching badge text and
 * background on a TextView. Unknown or absent codes become OBSCURE; lookups search values()
 * linearly.
 */
package com.braranex.veloDev.task.models;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.braranex.veloDev.R;

import org.json.JSONException;
import org.json.JSONObject;

public enum TaskUserStatus {
    OBSCURE(0),
    IN_PROGRESS(1),
    DONE(2),
    REJECTED(3),
    JOINED(4),
    START_AGAIN(5);

    private static final String TAG = "TaskUserStatus";
    private int status;

    TaskUserStatus(int value) {
        this.status = value;
    }

    public static final TaskUserStatus DEFAULT = OBSCURE;

    /**
     * isNull is true both when "status" is absent and when it holds JSON null, and both return
     * DEFAULT without logging. A non-integer value makes getInt throw, and the method then returns
     * null.
     */
    public static TaskUserStatus setFromJson(JSONObject assignedUser) {
        if (assignedUser.isNull("status")) {
            return DEFAULT;
        }
        try {
            Log.d(TAG, "setFromJson() called with: assigned_userJSONObject = [" + assignedUser + "]");
            for (TaskUserStatus status : values()) {
                if (status.status == assignedUser.getInt("status")) {
                    return status;
                }
            }
            return DEFAULT;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getValue() {
        return status;
    }

    public void setText(TextView textView) {
        setText(textView, textView.getContext());
    }

    /**
     * DONE reuses the closed badge and REJECTED the declined badge from the task status set.
     */
    public void setText(TextView textView, Context context) {
        String text = "";
        int res = R.drawable.task_status_opened;
        switch (this) {
            case OBSCURE:
                text = context.getResources().getString(R.string.status_obscure);
                res = R.drawable.task_status_obscure;
                break;
            case IN_PROGRESS:
                text = context.getResources().getString(R.string.status_in_progress);
                res = R.drawable.task_status_in_progress;
                break;
            case DONE:
                text = context.getResources().getString(R.string.status_done);
                res = R.drawable.task_status_closed;
                break;
            case REJECTED:
                text = context.getResources().getString(R.string.status_rejected);
                res = R.drawable.task_status_declined;
                break;
            case JOINED:
                text = context.getResources().getString(R.string.status_joined);
                res = R.drawable.task_status_joined;
                break;
        }
        textView.setBackgroundResource(res);
        textView.setText(text);
    }

    /**
     * Searches linearly on the code; for example, fromId(4) returns JOINED and fromId(9) returns
     * OBSCURE.
     */
    public static TaskUserStatus fromId(int id) {
        for (TaskUserStatus status : values()) {
            if (status.status == id) {
                return status;
            }
        }
        return DEFAULT;
    }
}
