package com.braranex.veloDev.history.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// JSON: one element of changes.multitimers[].timers, {"id": int, "time": ["<old>", "<new>"]}.
/**
 * A timer whose time was changed, as recorded in an activity-history entry.
 */
public class Timer implements Parcelable {
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * Old time at index 0 and new time at index 1. Null when the key is missing.
     */
    @Expose
    @SerializedName("time")
    private List<String> time = null;

    public Timer() {
    }

    protected Timer(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        time = new ArrayList<>();
        in.readList(time, String.class.getClassLoader());
    }

    public static final Creator<Timer> CREATOR = new Creator<Timer>() {
        @Override
        public Timer createFromParcel(Parcel in) {
            return new Timer(in);
        }

        @Override
        public Timer[] newArray(int size) {
            return new Timer[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public List<String> getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeList(time);
    }
}
