/*
 * Lists the four task states with their server codes, labels, colours and initial filter flags. It
 * turns them into JSON lookups, request parameters, spinner items and styled status badges.
 * setFromJson and fromId map server codes to constants and fall back to OPENED for unknown codes.
 * Parcels store the ordinal rather than the server code, so both ends need the same constant
 * order.
 */
package com.braranex.veloDev.task.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public enum TaskStatus implements Parcelable {
    /**
     * Server codes skip 1, so fromId(1) yields DEFAULT. The last argument is the initial filter
     * flag: OPENED and IN_PROGRESS start selected.
     */
    OPENED(0, "otwarte", "#4fade3", true),
    IN_PROGRESS(2, "w trakcie", "#854fe3", true),
    CLOSED(3, "zamkniete", "#7db343", false),
    DECLINED(4, "anulowane", "#e53935", false);

    private int status;
    private final String name;
    private final String color;
    private boolean selected;

    TaskStatus(int status, String name, String color, boolean selected) {
        this.status = status;
        this.name = name;
        this.color = color;
        this.selected = selected;
    }

    private static final String TAG = "TaskStatus";
    public static final TaskStatus DEFAULT = OPENED;


    /**
     * The log line prints the whole object. An unknown status code gives DEFAULT, and a missing
     * "status" gives null.
     */
    public static TaskStatus setFromJson(JSONObject json) {
        try {
            Log.d(TAG, "setFromJson() called with: json = [" + json + "]");
            for (TaskStatus status : values()) {
                if (status.status == json.getInt("status")) {
                    return status;
                }
            }
            return DEFAULT;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Because selected is assigned only in the constructor, this always returns OPENED and
     * IN_PROGRESS in declaration order.
     */
    public static List<TaskStatus> getSelected() {
        List<TaskStatus> selectedList = new ArrayList<>();
        for (TaskStatus status : values()) {
            if (status.isSelected())
                selectedList.add(status);
        }
        return selectedList;
    }

    /**
     * Builds one spinner entry per constant in declaration order. Each entry carries the server
     * code as key, the label, the initial selection and the constant itself.
     */
    public static ArrayList<KeyPairBoolData> getList() {
        ArrayList<KeyPairBoolData> list = new ArrayList<>();
        for (TaskStatus status : values()) {
            list.add(new KeyPairBoolData(status.getValue(), status.getName(), status.isSelected(), status));
        }
        return list;
    }

    public static List<TaskStatus> getAll() {
        List<TaskStatus> list = new ArrayList<TaskStatus>();
        Collections.addAll(list, values());
        return list;
    }

    /**
     * Joins the chosen statuses as index=code pairs; for example, [OPENED, CLOSED] gives
     * "0=0&1=3". An empty list returns null rather than an empty string.
     */
    public static String getForRequest(List<TaskStatus> list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(i).append("=").append(list.get(i).status);
            if (i < list.size() - 1) {
                stringBuilder.append("&");
            }
        }
        return stringBuilder.length() > 0 ? stringBuilder.toString() : null;
    }

    public static TaskStatus fromId(int id) {
        for (TaskStatus status : values()) {
            if (status.status == id) {
                return status;
            }
        }
        return DEFAULT;
    }


    public int getValue() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * res starts as the opened badge, so OPENED only needs its text; every other case replaces
     * both text and background.
     */
    public void setText(TextView textView, Context context) {
        int res = R.drawable.task_status_opened;
        String stText = "";
        switch (this) {
            case OPENED:
                stText = context.getResources().getString(R.string.status_open);
                break;
            case IN_PROGRESS:
                stText = context.getResources().getString(R.string.status_in_progress);
                res = R.drawable.task_status_in_progress;
                break;
            case CLOSED:
                stText = context.getResources().getString(R.string.status_closed);
                res = R.drawable.task_status_closed;
                break;
            case DECLINED:
                stText = context.getResources().getString(R.string.status_declined);
                res = R.drawable.task_status_declined;
                break;
        }
        textView.setBackgroundResource(res);
        textView.setText(stText);
    }

    /**
     * Looks up the string through the view's own context.
     */
    public void setText(TextView textView) {
        setText(textView, textView.getContext());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, not the server code, so reordering or inserting constants changes
        // what existing parcels decode to.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<TaskStatus> CREATOR = new Creator<TaskStatus>() {
        @Override
        public TaskStatus createFromParcel(Parcel source) {
            // An ordinal outside 0..3 throws ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }

        @Override
        public TaskStatus[] newArray(int size) {
            return new TaskStatus[size];
        }
    };
}
