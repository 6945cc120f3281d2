/*
 * Holds a group of timers together with a list of time strings, a deleted flag and an id, which
 * Gson fills from the JSON keys timers, time, deleted and id. It moves between Android components
 * as a Parcelable. writeToParcel writes deleted, timers, id and time in that order, and the Parcel
 * constructor reads them back in the same order, with both lists read into fresh ArrayLists.
 */
package com.braranex.veloDev.history.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Multitimer implements Parcelable {

    @SerializedName("timers")
    @Expose
    private List<Timer> timers = null;
    @SerializedName("time")
    @Expose
    private List<String> time = null;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("id")
    @Expose
    private Integer id;


    /**
     * The field order here differs from the declaration order but matches writeToParcel. Both
     * sides have to change together, or every later value is read into the wrong field.
     */
    protected Multitimer(Parcel in) {
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        timers = new ArrayList<>();
        in.readList(timers, Timer.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        time = new ArrayList<>();
        in.readList(time, String.class.getClassLoader());
    }

    public Multitimer() {
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public List<Timer> getTimers() {
        return timers;
    }

    public void setTimers(List<Timer> timers) {
        this.timers = timers;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
    public List<String> getTime() {
        return time;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deleted);
        dest.writeList(timers);
        dest.writeValue(id);
        dest.writeList(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Multitimer> CREATOR = new Creator<Multitimer>() {
        @Override
        public Multitimer createFromParcel(Parcel in) {
            return new Multitimer(in);
        }

        @Override
        public Multitimer[] newArray(int size) {
            return new Multitimer[size];
        }
    };
}
