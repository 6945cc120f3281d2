/*
 * Holds the timer state decoded from JSON: a single running timer under "running_single" and a
 * group timer under "running_group". Either one stays null when its key is missing. Instances can
 * be passed between Android components through a Parcel. writeToParcel writes both fields in
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.braranex.veloDev.api.responsesIssueAutomat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.timers.models.MultiTimer;

public class CurrentTimer implements Parcelable {
    @Expose
    @SerializedName("running_single")
    private RunningSingle runningSingle;
    @Expose
    @SerializedName("running_group")
    private MultiTimer runningGroup;

    /**
     * Reads runningSingle before runningGroup, mirroring writeToParcel; swapping the order on only
     * one side would hand a RunningSingle to the MultiTimer cast and throw ClassCastException.
     */
    protected CurrentTimer(Parcel in) {
        runningSingle = (RunningSingle) in.readValue(RunningSingle.class.getClassLoader());
        runningGroup = (MultiTimer) in.readValue(MultiTimer.class.getClassLoader());
    }

    public static final Creator<CurrentTimer> CREATOR = new Creator<CurrentTimer>() {
        @Override
        public CurrentTimer createFromParcel(Parcel in) {
            return new CurrentTimer(in);
        }

        @Override
        public CurrentTimer[] newArray(int size) {
            return new CurrentTimer[size];
        }
    };

    public CurrentTimer() {
    }

    /**
     * @return The runningSingle
     */
    public RunningSingle getRunningSingle() {
        return runningSingle;
    }

    /**
     * @param runningSingle The running_single
     */
    public void setRunningSingle(RunningSingle runningSingle) {
        this.runningSingle = runningSingle;
    }

    /**
     * @return The runningGroup
     */
    public MultiTimer getRunningGroup() {
        return runningGroup;
    }

    /**
     * @param runningGroup The running_group
     */
    public void setRunningGroup(MultiTimer runningGroup) {
        this.runningGroup = runningGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type and accepts null, so an absent timer
        // round-trips as null.
        dest.writeValue(runningSingle);
        dest.writeValue(runningGroup);
    }

    @Override
    public String toString() {
        return "CurrentTimer{" +
                "runningSingle=" + runningSingle +
                ", runningGroup=" + runningGroup +
                '}';
    }
}
