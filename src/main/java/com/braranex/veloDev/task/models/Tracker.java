package com.braranex.veloDev.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Time tracker of a task in the task detail reply. JSON: "tracker": {"id": …} or null; the id
 * arrives renamed to "remote_id" (TaskResponse.getTaskResponse renames every "id").
 */
public class Tracker implements Parcelable {

    @Expose
    @SerializedName("remote_id")
    private Integer remoteId;

    /**
     * No args constructor for use in serialization
     */
    public Tracker() {
    }

    protected Tracker(Parcel in) {
        this.remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("remoteId", remoteId)
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.remoteId);
    }

    public static final Creator<Tracker> CREATOR = new Creator<Tracker>() {
        @Override
        public Tracker createFromParcel(Parcel source) {
            return new Tracker(source);
        }

        @Override
        public Tracker[] newArray(int size) {
            return new Tracker[size];
        }
    };
}
