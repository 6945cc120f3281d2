/*
 * Top-level envelope that Gson parses server timer replies into: "data" holds the running and
 * listed timers, and "stopped" holds a group. MultiTimer.getNotConfirmed and getStarted read it
 * through getData(), and it can also be sent through a Parcel.
 */
package com.braranex.veloDev.timers.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyResponse implements Parcelable
{

    @SerializedName("data")
    @Expose
    private Data data;

    @SerializedName("stopped")
    @Expose
    private MultiTimer stopped;

    /**
     * Reads data, then stopped, the same order writeToParcel uses. readValue restores each object
     * through its CREATOR, or returns null if null was written.
     */
    protected MyResponse(Parcel in)
    {
        data = ((Data) in.readValue(Data.class.getClassLoader()));
        stopped = ((MultiTimer) in.readValue(MultiTimer.class.getClassLoader()));
    }

    public MyResponse()
    {
    }

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    public MultiTimer getStopped()
    {
        return stopped;
    }

    public void setStopped(MultiTimer stopped)
    {
        this.stopped = stopped;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("data ").append(data).append("\n");
        builder.append("stopped ").append(stopped).append("\n");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Must stay in the same order as the Parcel constructor.
        dest.writeValue(data);
        dest.writeValue(stopped);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<MyResponse> CREATOR = new Parcelable.Creator<MyResponse>()
    {

        @Override
        public MyResponse createFromParcel(Parcel in)
        {
            return new MyResponse(in);
        }

        @Override
        public MyResponse[] newArray(int size)
        {
            return new MyResponse[size];
        }

    };

}
