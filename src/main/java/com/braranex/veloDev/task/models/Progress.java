/*
 * Five progress steps stored as percentages, with lookups from an integer or from a JSON
 * "progress" field, and a drawable chosen for each step.
 */
package com.braranex.veloDev.task.models;

import android.util.Log;
import android.widget.ImageView;

import com.braranex.veloDev.R;

import org.json.JSONException;
import org.json.JSONObject;

public enum Progress {
    EMPTY(0),
    QUARTER(25),
    HALF(50),
    THREEE_FOUTH(75),
    FULL(100);

    public static final Progress DEFAULT = EMPTY;
    private static final String TAG = "Progress";


    /**
     * One of 0, 25, 50, 75 or 100. Both lookups compare against it exactly.
     */
    private int progress;

    Progress(int value) {
        this.progress = value;
    }

    /**
     * A number that matches no step falls back to DEFAULT, so 60 gives EMPTY. A missing or
     * non-integer "progress" key throws inside the try, and then null is returned instead.
     */
    public static Progress setFromJson (JSONObject json){
        Progress result = null;
        try {
            Log.d(TAG, "setFromJson() called with: json = [" + json.getInt("progress") + "]");
            for (Progress item : Progress.values()) {
                if (item.progress == json.getInt("progress")) {
                    result = item;
                    break;
                }
            }
            if (result == null)
                result = DEFAULT;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Never returns null: any value outside the five steps gives DEFAULT, which is EMPTY.
     */
    public static Progress fromId(int id) {
        Progress result = null;
        for (Progress item : Progress.values()) {
            if (item.progress == id) {
                result = item;
                break;
            }
        }
        if (result == null)
            result = DEFAULT;
        return result;
    }

    public int getValue(){
        return progress;
    }

    public void setIcon(ImageView view){
        // Each constant has its own drawable, so a new constant needs its own case here or the
        // view keeps its current image.
        switch (this) {
            case EMPTY:
                view.setImageResource(R.drawable.ic_progress_empty);
                break;
            case QUARTER:
                view.setImageResource(R.drawable.ic_progress_quarter);
                break;
            case HALF:
                view.setImageResource(R.drawable.ic_progress_half);
                break;
            case THREEE_FOUTH:
                view.setImageResource(R.drawable.ic_progress_three_fourth);
                break;
            case FULL:
                view.setImageResource(R.drawable.ic_progress_full);
                break;
        }
    }
}
