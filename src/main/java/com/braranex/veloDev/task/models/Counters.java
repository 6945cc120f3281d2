/*
 * Holds ten integer counts that Gson fills from JSON keys of the same names, and passes them
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order.
 * The Parcel constructor reads them back in that same order, and CREATOR delegates to it. toString
 * names each field explicitly, so a new field has to be added in four places: the field list,
 * toString, writeToParcel and the Parcel constructor.
 */
package com.braranex.veloDev.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Counters implements Parcelable{

    /**
     * Every count is a boxed Integer, so a key absent from the JSON leaves null rather than 0, and
     * that null must be handled before unboxing to int.
     */
    @SerializedName("observers")
    @Expose
    private Integer observers;
    @SerializedName("activities")
    @Expose
    private Integer activities;
    @SerializedName("participants")
    @Expose
    private Integer participants;
    @SerializedName("subtasks")
    @Expose
    private Integer subtasks;
    @SerializedName("details")
    @Expose
    private Integer details;
    @SerializedName("events")
    @Expose
    private Integer events;
    @SerializedName("meetings")
    @Expose
    private Integer meetings;
    @SerializedName("rcps")
    @Expose
    private Integer rcps;
    @SerializedName("files")
    @Expose
    private Integer files;
    @SerializedName("logs")
    @Expose
    private Integer logs;

    /**
     * No args constructor for use in serialization
     *
     */
    public Counters() {
    }
    
    /**
     * Used only by CREATOR. Each readValue call must line up with the matching writeValue in
     * writeToParcel, because the parcel holds no field names, only values in sequence. Swapping
     * two lines here would silently exchange two counts, since all ten share the same type.
     */
    protected Counters(Parcel in) {
        // readValue restores null when null was written, so a missing count stays missing after
        // the round trip instead of turning into 0.
        observers = (Integer) in.readValue(Integer.class.getClassLoader());
        activities = (Integer) in.readValue(Integer.class.getClassLoader());
        participants = (Integer) in.readValue(Integer.class.getClassLoader());
        subtasks = (Integer) in.readValue(Integer.class.getClassLoader());
        details = (Integer) in.readValue(Integer.class.getClassLoader());
        events = (Integer) in.readValue(Integer.class.getClassLoader());
        meetings = (Integer) in.readValue(Integer.class.getClassLoader());
        rcps = (Integer) in.readValue(Integer.class.getClassLoader());
        files = (Integer) in.readValue(Integer.class.getClassLoader());
        logs = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     *
     * @return
     * The observers
     */
    public Integer getObservers() {
        return observers;
    }

    /**
     *
     * @param observers
     * The observers
     */
    public void setObservers(Integer observers) {
        this.observers = observers;
    }

    /**
     *
     * @return
     * The activities
     */
    public Integer getActivities() {
        return activities;
    }

    /**
     *
     * @param activities
     * The activities
     */
    public void setActivities(Integer activities) {
        this.activities = activities;
    }

    /**
     *
     * @return
     * The participants
     */
    public Integer getParticipants() {
        return participants;
    }

    /**
     *
     * @param participants
     * The participants
     */
    public void setParticipants(Integer participants) {
        this.participants = participants;
    }

    /**
     *
     * @return
     * The subtasks
     */
    public Integer getSubtasks() {
        return subtasks;
    }

    /**
     *
     * @param subtasks
     * The subtasks
     */
    public void setSubtasks(Integer subtasks) {
        this.subtasks = subtasks;
    }

    /**
     *
     * @return
     * The details
     */
    public Integer getDetails() {
        return details;
    }

    /**
     *
     * @param details
     * The details
     */
    public void setDetails(Integer details) {
        this.details = details;
    }

    /**
     *
     * @return
     * The events
     */
    public Integer getEvents() {
        return events;
    }

    /**
     *
     * @param events
     * The events
     */
    public void setEvents(Integer events) {
        this.events = events;
    }

    /**
     *
     * @return
     * The meetings
     */
    public Integer getMeetings() {
        return meetings;
    }

    /**
     *
     * @param meetings
     * The meetings
     */
    public void setMeetings(Integer meetings) {
        this.meetings = meetings;
    }

    /**
     *
     * @return
     * The rcps
     */
    public Integer getRcps() {
        return rcps;
    }

    /**
     *
     * @param rcps
     * The rcps
     */
    public void setRcps(Integer rcps) {
        this.rcps = rcps;
    }

    /**
     *
     * @return
     * The files
     */
    public Integer getFiles() {
        return files;
    }

    /**
     *
     * @param files
     * The files
     */
    public void setFiles(Integer files) {
        this.files = files;
    }

    /**
     *
     * @return
     * The logs
     */
    public Integer getLogs() {
        return logs;
    }

    /**
     *
     * @param logs
     * The logs
     */
    public void setLogs(Integer logs) {
        this.logs = logs;
    }

    @Override
    public String toString() {
        // Builds the text from an explicit field list rather than reflection, so only the ten
        // named counts appear, in this order.
        return new ToStringBuilder(this).append("observers", observers).append("activities", activities).append("participants", participants).append("subtasks", subtasks).append("details", details).append("events", events).append("meetings", meetings).append("rcps", rcps).append("files", files).append("logs", logs).toString();
    }

    /**
     * The write order is observers, activities, participants, subtasks, details, events, meetings,
     * rcps, files, logs, and the Parcel constructor relies on it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(observers);
        dest.writeValue(activities);
        dest.writeValue(participants);
        dest.writeValue(subtasks);
        dest.writeValue(details);
        dest.writeValue(events);
        dest.writeValue(meetings);
        dest.writeValue(rcps);
        dest.writeValue(files);
        dest.writeValue(logs);
    }

    @Override
    public int describeContents() {
        // Zero marks that no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android finds this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<Counters> CREATOR = new Parcelable.Creator<Counters>() {
        @Override
        public Counters createFromParcel(Parcel in) {
            return new Counters(in);
        }

        @Override
        public Counters[] newArray(int size) {
            // Creates an array of nulls of the requested size, which Android fills when it reads
            // arrays of Counters.
            return new Counters[size];
        }
    };
}
