/*
 * Groups a list of Date entries with an Info block and a Duration, as Gson reads them from "info",
 * "dates" and "duration". It is Parcelable, so the whole group, including every nested Date and
 * that Date's tasks, can travel in one parcel.
 */
package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Rows implements Parcelable {

    @SerializedName("info")
    @Expose
    private Info info;
    /**
     * Starts empty so a missing "dates" key yields an empty list; readList in the Parcel
     * constructor appends into this same list.
     */
    @SerializedName("dates")
    @Expose
    private List<Date> dates = new ArrayList<Date>();
    @SerializedName("duration")
    @Expose
    private Duration duration;

    public final static Parcelable.Creator<Rows> CREATOR = new Creator<Rows>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Rows createFromParcel(Parcel in) {
            return new Rows(in);
        }

        public Rows[] newArray(int size) {
            return (new Rows[size]);
        }
    };

    /**
     * No args constructor for use in serialization
     * 
     */
    public Rows() {
    }

    /**
     * Reads info, dates and duration in writeToParcel's order; duration travels through readValue,
     * so Duration has to be a type Parcel can carry.
     */
    protected Rows(Parcel in) {
        this.info = ((Info) in.readValue((Info.class.getClassLoader())));
        in.readList(this.dates, (Date.class.getClassLoader()));
        this.duration = ((Duration) in.readValue((Duration.class.getClassLoader())));
    }

    /**
     * 
     * @return
     *     The info
     */
    public Info getInfo() {
        return info;
    }

    /**
     * 
     * @param info
     *     The info
     */
    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * 
     * @return
     *     The dates
     */
    public List<Date> getDates() {
        return dates;
    }

    /**
     * 
     * @param dates
     *     The dates
     */
    public void setDates(List<Date> dates) {
        // Replaces the list reference, so a list obtained earlier from getDates is no longer the
        // one this object holds; a null passed here is stored as is.
        this.dates = dates;
    }

    /**
     * 
     * @return
     *     The duration
     */
    public Duration getDuration() {
        return duration;
    }

    /**
     * 
     * @param duration
     *     The duration
     */
    public void setDuration(Duration duration) {
        this.duration = duration;
    }



    @Override
    public String toString() {
        return new ToStringBuilder(this).append("info", info).append("dates", dates).append("duration", duration).toString();
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(info);
        dest.writeList(dates);
        dest.writeValue(duration);
    }

}
