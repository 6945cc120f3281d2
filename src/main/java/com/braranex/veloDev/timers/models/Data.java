/*
 * Holds the "data" section of a server timer reply: the running single timer, the running group, a
 * list of closed groups and a list of groups, each filled by Gson from the JSON key in its
 * @SerializedName. MyResponse wraps it, and MultiTimer.getNotConfirmed and getStarted read its
 * timers and timer fields after parsing. It can also pass between Android components as a
 * Parcelable, where the Parcel constructor must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.braranex.veloDev.timers.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Data implements Parcelable
{

    /**
     * Filled from "running_single"; MultiTimer.getStarted returns it.
     */
    @SerializedName("running_single")
    @Expose
    private Timer timer;

    @SerializedName("running_group")
    @Expose
    private MultiTimer multiTimer;

    @SerializedName("closed")
    @Expose
    private List<MultiTimer> closed = new ArrayList<>();

    @SerializedName("timers")
    @Expose
    private List<MultiTimer> timers = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     */
    public Data()
    {
    }

    protected Data(Parcel in)
    {
        timer = ((Timer) in.readValue(Timer.class.getClassLoader()));
        multiTimer = ((MultiTimer) in.readValue(MultiTimer.class.getClassLoader()));
        // readList appends into the lists created by the field initialisers.
        in.readList(closed, MultiTimer.class.getClassLoader());
        in.readList(timers, MultiTimer.class.getClassLoader());
    }

    public Timer getTimer()
    {
        return timer;
    }

    public void setTimer(Timer timer)
    {
        this.timer = timer;
    }

    public MultiTimer getMultiTimer()
    {
        return multiTimer;
    }

    public void setMultiTimer(MultiTimer multiTimer)
    {
        this.multiTimer = multiTimer;
    }

    public List<MultiTimer> getClosed()
    {
        return closed;
    }

    public void setClosed(List<MultiTimer> closed)
    {
        this.closed = closed;
    }

    public List<MultiTimer> getTimers()
    {
        return timers;
    }

    public void setTimers(List<MultiTimer> timers)
    {
        this.timers = timers;
    }

    @Override
    public String toString()
    {
        return new ToStringBuilder(this).append("timer", timer).append("multiTimer", multiTimer).append("closed", closed).append("timers", timers).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here (timer, group, closed, timers) must match the Parcel constructor, or
        // values land in the wrong fields.
        dest.writeValue(timer);
        dest.writeValue(multiTimer);
        dest.writeList(closed);
        dest.writeList(timers);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>()
    {

        @Override
        public Data createFromParcel(Parcel in)
        {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size)
        {
            return new Data[size];
        }

    };
}
