/*
 * Models one hand-on record: approval flags, a comment, the owner and creator users, and a nested
 * list of Approve entries. Gson fills it from JSON, taking the id from "remote_id". It moves
 * between Android components as a Parcelable. writeToParcel writes the scalar fields with
 * writeValue and the list with writeList. The Parcel constructor reads them back in the same order
 * and fills the approve list with readList.
 */
package com.braranex.veloDev.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.models.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class HandOn implements Parcelable {
    /**
     * Mapped from the "remote_id" key, not "id", so JSON carrying only "id" leaves this null.
     */
    @SerializedName("remote_id")
    @Expose
    private Integer id;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("for_approve")
    @Expose
    private Boolean forApprove;
    @SerializedName("is_approved")
    @Expose
    private Boolean isApproved;
    @SerializedName("is_current")
    @Expose
    private Boolean isCurrent;
    @SerializedName("waiting_for_approve")
    @Expose
    private Boolean waitingForApprove;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("owner")
    @Expose
    private User owner;
    /**
     * Declared as Object, so Gson picks the Java type from whatever JSON value arrives here.
     */
    @SerializedName("previous")
    @Expose
    private Object previous;
    @SerializedName("creator")
    @Expose
    private User creator;
    /**
     * Starts as an empty list. When the key is absent from the JSON, the empty list remains,
     * because Gson builds the object through the no-args constructor. The Parcel constructor
     * relies on this list existing before it reads.
     */
    @SerializedName("approve")
    @Expose
    private List<Approve> approve = new ArrayList<Approve>();

    /**
     * No args constructor for use in serialization
     *
     */
    public HandOn() {
    }

    /**
     *
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     *
     * @param comment
     * The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     *
     * @return
     * The forApprove
     */
    public Boolean getForApprove() {
        return forApprove;
    }

    /**
     *
     * @param forApprove
     * The for_approve
     */
    public void setForApprove(Boolean forApprove) {
        this.forApprove = forApprove;
    }

    /**
     *
     * @return
     * The isApproved
     */
    public Boolean getIsApproved() {
        return isApproved;
    }

    /**
     *
     * @param isApproved
     * The is_approved
     */
    public void setIsApproved(Boolean isApproved) {
        this.isApproved = isApproved;
    }

    /**
     *
     * @return
     * The isCurrent
     */
    public Boolean getIsCurrent() {
        return isCurrent;
    }

    /**
     *
     * @param isCurrent
     * The is_current
     */
    public void setIsCurrent(Boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     *
     * @return
     * The waitingForApprove
     */
    public Boolean getWaitingForApprove() {
        return waitingForApprove;
    }

    /**
     *
     * @param waitingForApprove
     * The waiting_for_approve
     */
    public void setWaitingForApprove(Boolean waitingForApprove) {
        this.waitingForApprove = waitingForApprove;
    }

    /**
     *
     * @return
     * The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     *
     * @param dateCreated
     * The date_created
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     *
     * @return
     * The owner
     */
    public User getOwner() {
        return owner;
    }

    /**
     *
     * @param owner
     * The owner
     */
    public void setOwner(User owner) {
        this.owner = owner;
    }

    /**
     *
     * @return
     * The previous
     */
    public Object getPrevious() {
        return previous;
    }

    /**
     *
     * @param previous
     * The previous
     */
    public void setPrevious(Object previous) {
        this.previous = previous;
    }

    /**
     *
     * @return
     * The creator
     */
    public User getCreator() {
        return creator;
    }

    /**
     *
     * @param creator
     * The creator
     */
    public void setCreator(User creator) {
        this.creator = creator;
    }

    /**
     *
     * @return
     * The approve
     */
    public List<Approve> getApprove() {
        // Returns the live list, so changes made by the caller change this object.
        return approve;
    }

    /**
     *
     * @param approve
     * The approve
     */
    public void setApprove(List<Approve> approve) {
        // Keeps the given list itself rather than a copy.
        this.approve = approve;
    }

    @Override
    public String toString() {
        // Lists fields explicitly; the approve entries print through Approve's own reflective
        // toString.
        return new ToStringBuilder(this).append("id", id).append("comment", comment).append("forApprove", forApprove).append("isApproved", isApproved).append("isCurrent", isCurrent).append("waitingForApprove", waitingForApprove).append("dateCreated", dateCreated).append("owner", owner).append("previous", previous).append("creator", creator).append("approve", approve).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(comment);
        dest.writeValue(forApprove);
        dest.writeValue(isApproved);
        dest.writeValue(isCurrent);
        dest.writeValue(waitingForApprove);
        dest.writeValue(dateCreated);
        dest.writeValue(owner);
        dest.writeValue(previous);
        dest.writeValue(creator);
        // Must stay last, after creator, because the Parcel constructor reads the list after all
        // scalar values.
        dest.writeList(approve);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field initializers run before this body, so the approve list already exists when readList
     * appends into it. Each read must mirror writeToParcel in order and type.
     */
    protected HandOn(Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.comment = ((String) in.readValue((String.class.getClassLoader())));
        this.forApprove = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.isApproved = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.isCurrent = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.waitingForApprove = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.dateCreated = ((String) in.readValue((String.class.getClassLoader())));
        this.owner = ((User) in.readValue((User.class.getClassLoader())));
        this.previous = ((Object) in.readValue((Object.class.getClassLoader())));
        this.creator = ((User) in.readValue((User.class.getClassLoader())));
        // readList appends the restored Approve entries to the existing empty list, using
        // Approve's class loader to find its CREATOR.
        in.readList(this.approve, (Approve.class.getClassLoader()));
    }

    /**
     * Android looks up this static field by name, and it delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<HandOn> CREATOR = new Parcelable.Creator<HandOn>() {
        @Override
        public HandOn createFromParcel(Parcel source) {
            return new HandOn(source);
        }

        @Override
        public HandOn[] newArray(int size) {
            return new HandOn[size];
        }
    };
}
