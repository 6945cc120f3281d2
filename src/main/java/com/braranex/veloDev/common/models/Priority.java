/*
 * Maps the integer codes 0 to 2 to three constants, decodes them from a JSON object's priority key
 * or from a raw int, and sets the matching drawable on an ImageView.
 */
package com.braranex.veloDev.common.models;

import android.util.Log;
import android.widget.ImageView;

import com.braranex.veloDev.R;

import org.json.JSONException;
import org.json.JSONObject;

public enum Priority {
    LOW(0), MEDIUM(1), HIGH(2);
    public static final Priority DEFAULT = MEDIUM;
    private static final String TAG = "Priority";

    private int priority;

    Priority(int pPriority) {
        priority = pPriority;
    }

    /**
     * An unmatched code falls back to DEFAULT (MEDIUM), unlike fromId, so a priority of 5 gives
     * MEDIUM here. A missing or non-integer key already throws in the log line, and the method
     * then returns null.
     */
    public static Priority setFromJson(JSONObject json) {
        try {
            Log.d(TAG, "setFromJson() called with: json = [" + json.getInt("priority") + "]");
            for (Priority p :
                    Priority.values()) {
                if (p.priority == (json.getInt("priority"))) {
                    return p;
                }
            }
            return DEFAULT;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Priority fromId(int pPriority) {
        Priority[] priorities = Priority.values();
        for (Priority p :
                priorities) {
            if (p.priority == pPriority) {
                return p;
            }
        }
        // Unknown codes such as 5 fall back to LOW here.
        return LOW;
    }

    public int getValue() {
        return priority;
    }

    public void setIcon(ImageView iv) {
        switch (this) {
            case LOW:
                iv.setImageResource(R.drawable.ic_priority_low);
                break;
            case MEDIUM:
                iv.setImageResource(R.drawable.ic_priority_normal);
                break;
            case HIGH:
                iv.setImageResource(R.drawable.ic_priority_high);
                break;
        }
    }
}
