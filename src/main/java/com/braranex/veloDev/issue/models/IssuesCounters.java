/*
 * Holds the number of issues in each list category; Gson decodes it, and it passes between Android
 * components as a Parcelable. Every counter is a boxed Integer, so a category absent from the JSON
 * stays null rather than 0. The parcel constructor reads the nine values in the order
 * writeToParcel writes them, and getCount adds them into one total.
 */
package com.braranex.veloDev.issue.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class IssuesCounters implements Parcelable {

    @Expose
    @SerializedName("unassigned")
    private Integer unassigned;
    @Expose
    @SerializedName("created")
    private Integer created;

    @Expose
    @SerializedName("from_department")
    private Integer fromDepartment;
    @Expose
    @SerializedName("favorite")
    private Integer favorite;
    @Expose
    @SerializedName("assigned")
    private Integer assigned;
    @Expose
    @SerializedName("observe")
    private Integer observe;
    @Expose
    @SerializedName("department")
    private Integer department;
    @Expose
    @SerializedName("missing_parts")
    private Integer missing_parts;
    @Expose
    @SerializedName("lead")
    private Integer lead;

    /**
     * Reads the nine counters in the same order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only would shift every later value into the wrong counter.
     * readValue restores a written null as null.
     */
    protected IssuesCounters(Parcel in) {
        unassigned = (Integer) in.readValue(Integer.class.getClassLoader());
        created = (Integer) in.readValue(Integer.class.getClassLoader());
        fromDepartment = (Integer) in.readValue(Integer.class.getClassLoader());
        favorite = (Integer) in.readValue(Integer.class.getClassLoader());
        assigned = (Integer) in.readValue(Integer.class.getClassLoader());
        observe = (Integer) in.readValue(Integer.class.getClassLoader());
        department = (Integer) in.readValue(Integer.class.getClassLoader());
        missing_parts = (Integer) in.readValue(Integer.class.getClassLoader());
        lead = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Leaves every counter null, so the object can be filled field by field through the setters.
     */
    public IssuesCounters() {

    }

    /**
     * Parcelable factory; each read goes to the parcel constructor.
     */
    public static final Creator<IssuesCounters> CREATOR = new Creator<IssuesCounters>() {
        @Override
        public IssuesCounters createFromParcel(Parcel in) {
            return new IssuesCounters(in);
        }

        @Override
        public IssuesCounters[] newArray(int size) {
            return new IssuesCounters[size];
        }
    };

    public Integer getUnassigned() {
        return unassigned;
    }

    public void setUnassigned(Integer unassigned) {
        this.unassigned = unassigned;
    }

    public Integer getCreated() {
        return created;
    }

    public void setCreated(Integer created) {
        this.created = created;
    }

    public Integer getFromDepartment() {
        return fromDepartment;
    }

    public void setFromDepartment(Integer fromDepartment) {
        this.fromDepartment = fromDepartment;
    }

    public Integer getFavorite() {
        return favorite;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
    }

    public Integer getAssigned() {
        return assigned;
    }

    public void setAssigned(Integer assigned) {
        this.assigned = assigned;
    }

    public Integer getObserve() {
        return observe;
    }

    public void setObserve(Integer observe) {
        this.observe = observe;
    }

    public Integer getDepartment() {
        return department;
    }

    public void setDepartment(Integer department) {
        this.department = department;
    }

    public Integer getMissing_parts() {
        return missing_parts;
    }

    public void setMissing_parts(Integer missing_parts) {
        this.missing_parts = missing_parts;
    }

    public Integer getLead() {
        return lead;
    }

    public void setLead(Integer lead) {
        this.lead = lead;
    }

    /**
     * Lists all nine counters by name through Apache Commons ToStringBuilder, with nulls shown as
     * such.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("unassigned", unassigned)
                .append("created", created)
                .append("fromDepartment", fromDepartment)
                .append("favorite", favorite)
                .append("assigned", assigned)
                .append("observe", observe)
                .append("department", department)
                .append("missing_parts", missing_parts)
                .append("lead", lead)
                .toString();
    }

    /**
     * writeValue is used instead of writeInt so null counters survive the round trip; the order
     * here is what the parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(unassigned);
        dest.writeValue(created);
        dest.writeValue(fromDepartment);
        dest.writeValue(favorite);
        dest.writeValue(assigned);
        dest.writeValue(observe);
        dest.writeValue(department);
        dest.writeValue(missing_parts);
        dest.writeValue(lead);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unboxes each of the nine counters, so all must be non-null or NullPointerException is
     * thrown. Example: unassigned 2, assigned 3 and the rest 0 give 5.
     */
    public int getCount() {
        return getUnassigned() +
                getCreated() +
                getFromDepartment() +
                getFavorite() +
                getAssigned() +
                getObserve() +
                getDepartment() +
                getMissing_parts() +
                getLead();
    }

}
