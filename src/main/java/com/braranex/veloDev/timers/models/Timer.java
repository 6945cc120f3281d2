/*
 * Models a single timer as a Sugar ORM row that Gson fills from server JSON and that can be passed
 * through a Parcel. Its elapsed time and start date are strings that Helper converts to
 * milliseconds. multitimerGroup holds the remote id of the owning group, which getMultiTimer
 * resolves against the stored MultiTimer rows. StopwatchAction saves instances parsed from socket
 * messages after it clears the table, and reads paused to choose between the running and paused
 * actions.
 */
package com.braranex.veloDev.timers.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.Helper;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Timer extends SugarRecord implements Parcelable
{

    /**
     * Server id, filled from "remote_id" once the caller has renamed the server's "id" keys.
     */
    @SerializedName("remote_id")
    @Expose
    private Integer remote_id;

    @SerializedName("time")
    @Expose
    private String time;

    /**
     * StopwatchAction.findByName reads this to choose CURRENT_TIMER_PAUSE or
     * CURRENT_TIMER_RUNNING.
     */
    @SerializedName("paused")
    @Expose
    private Boolean paused;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("date_start")
    @Expose
    private String dateStart;

    @SerializedName("date_paused")
    @Expose
    private String datePaused;

    @SerializedName("deleted")
    @Expose
    private Boolean deleted;

    /**
     * Used as the toString label for the remote id.
     */
    @Ignore
    public static final String REMOTE_ID = "remote_id";

    /**
     * Remote id of the owning group, compared with MultiTimer's remote_id column in getMultiTimer.
     */
    @SerializedName("multitimer_group")
    @Expose
    private Integer multitimerGroup;

    /**
     * No args constructor for use in serialization
     */
    public Timer()
    {
    }

    /**
     * Reads in exactly the order that writeToParcel writes, from remote id through to group.
     */
    protected Timer(Parcel in)
    {
        remote_id = ((Integer) in.readValue(Integer.class.getClassLoader()));
        time = ((String) in.readValue(String.class.getClassLoader()));
        paused = ((Boolean) in.readValue(Boolean.class.getClassLoader()));
        description = ((String) in.readValue(String.class.getClassLoader()));
        dateStart = ((String) in.readValue(String.class.getClassLoader()));
        datePaused = ((String) in.readValue(String.class.getClassLoader()));
        deleted = ((Boolean) in.readValue(Boolean.class.getClassLoader()));
        multitimerGroup = ((Integer) in.readValue(Integer.class.getClassLoader()));
    }

    public Integer getRemoteId()
    {
        return remote_id;
    }

    public void setRemoteId(Integer remote_id)
    {
        this.remote_id = remote_id;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    /**
     * Any exception from Helper's h:m:s conversion is printed and 0 is returned.
     */
    public long getTimeInMilliseconds()
    {
        try {
            return Helper.convertHmsToMilliseconds(getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Boolean getPaused()
    {
        return paused;
    }

    public void setPaused(Boolean paused)
    {
        this.paused = paused;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDateStart()
    {
        return dateStart;
    }

    public void setDateStart(String dateStart)
    {
        this.dateStart = dateStart;
    }

    /**
     * An empty start date gives 0; otherwise Helper parses the string.
     */
    public long getDateStartInMilliseconds()
    {
        if (getDateStart().length() > 0) {
            return Helper.getDateInMilliseconds(getDateStart());
        }
        return 0;
    }

    public String getDatePaused()
    {
        return datePaused;
    }

    public void setDatePaused(String datePaused)
    {
        this.datePaused = datePaused;
    }

    public Boolean getDeleted()
    {
        return deleted;
    }

    public void setDeleted(Boolean deleted)
    {
        this.deleted = deleted;
    }

    public Integer getMultitimerGroup()
    {
        return multitimerGroup;
    }

    public void setMultitimerGroup(Integer multitimerGroup)
    {
        this.multitimerGroup = multitimerGroup;
    }

    @Override
    public String toString()
    {
        return new ToStringBuilder(this).append(REMOTE_ID, remote_id).append("\n")
                .append("time ").append(time).append("\n")
                .append("paused ").append(paused).append("\n")
                .append("description ").append(description).append("\n")
                .append("dateStart ").append(dateStart).append("\n")
                .append("datePaused ").append(datePaused).append("\n")
                .append("deleted ").append(deleted).append("\n")
                .append("multitimerGroup ").append(multitimerGroup).append("\n")
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Must stay in the same order as the Parcel constructor, or values land in the wrong
        // fields.
        dest.writeValue(remote_id);
        dest.writeValue(time);
        dest.writeValue(paused);
        dest.writeValue(description);
        dest.writeValue(dateStart);
        dest.writeValue(datePaused);
        dest.writeValue(deleted);
        dest.writeValue(multitimerGroup);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<Timer> CREATOR = new Parcelable.Creator<Timer>()
    {

        @Override
        public Timer createFromParcel(Parcel in)
        {
            return new Timer(in);
        }

        @Override
        public Timer[] newArray(int size)
        {
            return new Timer[size];
        }

    };

    /**
     * Looks up stored groups by remote id, passing the group id as text; String.valueOf turns a
     * null group into the text "null". If several rows share the id, the first one is returned; if
     * none matches, null is returned.
     */
    public MultiTimer getMultiTimer()
    {
        List<MultiTimer> multiTimers = MultiTimer.find(MultiTimer.class, "remote_id = ?", String.valueOf(getMultitimerGroup()));
        if (multiTimers.size() > 0) {
            return multiTimers.get(0);
        }
        return null;
    }

}
