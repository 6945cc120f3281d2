/*
 * Describes one timer as sent in JSON: an id, a time string, paused and deleted flags, a
 * description, start, pause and creation dates kept as unparsed strings, and a "multitimer_group"
 * id. All nine fields are boxed types or Strings, so any may be null when its key is absent. The
 * Parcel constructor and writeToParcel handle them in one fixed order, which both must keep.
 */
package com.braranex.veloDev.api.responsesIssueAutomat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RunningSingle implements Parcelable {
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * Kept as the raw string from JSON; no parsing or format check happens here.
     */
    @Expose
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("paused")
    private Boolean paused;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * The three date fields are stored exactly as received; callers that need a date must parse
     * them themselves and handle null.
     */
    @Expose
    @SerializedName("date_start")
    private String dateStart;
    @Expose
    @SerializedName("date_paused")
    private String datePaused;
    @Expose
    @SerializedName("deleted")
    private Boolean deleted;
    @Expose
    @SerializedName("date_created")
    private String dateCreated;
    /**
     * Boxed Integer, so an absent or null "multitimer_group" stays null rather than becoming 0.
     */
    @Expose
    @SerializedName("multitimer_group")
    private Integer multitimerGroup;

    /**
     * Reads the nine values in the exact order writeToParcel writes them. Neighbouring fields
     * often share a type (dateStart and datePaused are both Strings), so a reordering would swap
     * values silently instead of throwing.
     */
    protected RunningSingle(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        time = (String) in.readValue(String.class.getClassLoader());
        paused = (Boolean) in.readValue(Boolean.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        dateStart = (String) in.readValue(String.class.getClassLoader());
        datePaused = (String) in.readValue(String.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        multitimerGroup = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<RunningSingle> CREATOR = new Creator<RunningSingle>() {
        @Override
        public RunningSingle createFromParcel(Parcel in) {
            return new RunningSingle(in);
        }

        @Override
        public RunningSingle[] newArray(int size) {
            return new RunningSingle[size];
        }
    };

    public RunningSingle() {
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time The time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @return The paused
     */
    public Boolean getPaused() {
        // Returns null when the key was absent; an if on the result unboxes it and throws
        // NullPointerException on null, so check for null or use Boolean.TRUE.equals(getPaused()).
        return paused;
    }

    /**
     * @param paused The paused
     */
    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The dateStart
     */
    public String getDateStart() {
        return dateStart;
    }

    /**
     * @param dateStart The date_start
     */
    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    /**
     * @return The datePaused
     */
    public String getDatePaused() {
        return datePaused;
    }

    /**
     * @param datePaused The date_paused
     */
    public void setDatePaused(String datePaused) {
        this.datePaused = datePaused;
    }

    /**
     * @return The deleted
     */
    public Boolean getDeleted() {
        // Same null rule as getPaused: the value is not defaulted to false.
        return deleted;
    }

    /**
     * @param deleted The deleted
     */
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * @return The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * @param dateCreated The date_created
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * @return The multitimerGroup
     */
    public Integer getMultitimerGroup() {
        return multitimerGroup;
    }

    /**
     * @param multitimerGroup The multitimer_group
     */
    public void setMultitimerGroup(Integer multitimerGroup) {
        this.multitimerGroup = multitimerGroup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, which lets readValue rebuild nulls and
        // the right boxed types.
        dest.writeValue(id);
        dest.writeValue(time);
        dest.writeValue(paused);
        dest.writeValue(description);
        dest.writeValue(dateStart);
        dest.writeValue(datePaused);
        dest.writeValue(deleted);
        dest.writeValue(dateCreated);
        dest.writeValue(multitimerGroup);
    }

    @Override
    public String toString() {
        // String fields are quoted and the boxed ones are not, so a null time shows as 'null'
        // while a null paused shows as null.
        return "RunningSingle{" +
                "id=" + id +
                ", time='" + time + '\'' +
                ", paused=" + paused +
                ", description='" + description + '\'' +
                ", dateStart='" + dateStart + '\'' +
                ", datePaused='" + datePaused + '\'' +
                ", deleted=" + deleted +
                ", dateCreated='" + dateCreated + '\'' +
                ", multitimerGroup=" + multitimerGroup +
                '}';
    }
}
