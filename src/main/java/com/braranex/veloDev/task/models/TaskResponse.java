/*
 * Holds the permission flags, task, tracker, assignee and counters of one task reply. Gson builds
 * it from a server JSON object, and it travels between Android components as a Parcelable.
 * getTaskResponse keeps only the reply's "data" object and renames keys before Gson maps them onto
 * the annotated fields. writeToParcel and the Parcel constructor move the ten fields in one fixed
 * order, and CREATOR rebuilds instances from that stream. Only isTaskFavourite has a setter.
 */
package com.braranex.veloDev.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.models.AssignedOrObserver;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskResponse implements Parcelable {
    /**
     * Gson reads the SerializedName values as JSON keys. A plain new Gson() does not filter on
     * Expose, so the annotation alone excludes nothing here. Every field is boxed or an object and
     * stays null when its key is missing.
     */
    @Expose
    @SerializedName("is_leader")
    private Boolean isLeader;

    @Expose
    @SerializedName("can_edit")
    private Boolean canEdit;

    @Expose
    @SerializedName("hand_on")
    private HandOn handOn;

    @Expose
    @SerializedName("is_creator")
    private Boolean isCreator;

    @Expose
    @SerializedName("assigned_user")
    private AssignedOrObserver assignedUser;

    @Expose
    @SerializedName("is_task_favourite")
    private Boolean isTaskFavourite;

    @Expose
    @SerializedName("task")
    private Task task;

    @Expose
    @SerializedName("tracker")
    private Tracker tracker;


    @Expose
    @SerializedName("has_partial_modified_access")
    private Boolean hasPartialModifiedAccess;

    @Expose
    @SerializedName("counters")
    private Counters counters;


    /**
     * The text replace renames every quoted "id" token at any depth, so nested objects such as the
     * task also arrive with "remote_id" keys. A missing or non-object "data" raises JSONException,
     * which is logged and becomes a null result that callers must check.
     */
    public static TaskResponse getTaskResponse(JSONObject data) {
        try {
            return new Gson().fromJson(data.getJSONObject("data").toString().replaceAll("\"id\"", "\"remote_id\""), TaskResponse.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    public Boolean getIsLeader() {
        return isLeader;
    }

    public Boolean getCanEdit() {
        return canEdit;
    }

    public HandOn getHandOn() {
        return handOn;
    }

    public Boolean getIsCreator() {
        return isCreator;
    }

    public AssignedOrObserver getAssignedUser() {
        return assignedUser;
    }

    public Boolean getIsTaskFavourite() {
        return isTaskFavourite;
    }

    /**
     * Changes the flag only locally; the next writeToParcel carries the new value.
     */
    public void setTaskFavourite(Boolean taskFavourite) {
        isTaskFavourite = taskFavourite;
    }

    public Task getTask() {
        return task;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public Boolean getHasPartialModifiedAccess() {
        return hasPartialModifiedAccess;
    }

    public Counters getCounters() {
        return counters;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("isLeader", isLeader)
                .append("canEdit", canEdit)
                .append("handOn", handOn)
                .append("isCreator", isCreator)
                .append("assignedUser", assignedUser)
                .append("isTaskFavourite", isTaskFavourite)
                .append("task", task)
                .append("tracker", tracker)
                .append("hasPartialModifiedAccess", hasPartialModifiedAccess)
                .append("counters", counters)
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so nulls survive. HandOn, Task, Tracker,
        // Counters and AssignedOrObserver must be types that Parcel.writeValue accepts, or it
        // throws at runtime.
        dest.writeValue(this.isLeader);
        dest.writeValue(this.canEdit);
        dest.writeValue(this.handOn);
        dest.writeValue(this.isCreator);
        dest.writeValue(this.assignedUser);
        dest.writeValue(this.isTaskFavourite);
        dest.writeValue(this.task);
        dest.writeValue(this.tracker);
        dest.writeValue(this.hasPartialModifiedAccess);
        dest.writeValue(this.counters);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. Changing a field on one
     * side only shifts every later value and leads to ClassCastException or wrong data.
     */
    protected TaskResponse(Parcel in) {
        this.isLeader = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.canEdit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.handOn = (HandOn) in.readValue(HandOn.class.getClassLoader());
        this.isCreator = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.assignedUser = (AssignedOrObserver) in.readValue(AssignedOrObserver.class.getClassLoader());
        this.isTaskFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.task = (Task) in.readValue(Task.class.getClassLoader());
        this.tracker = (Tracker) in.readValue(Tracker.class.getClassLoader());
        this.hasPartialModifiedAccess = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.counters = (Counters) in.readValue(Counters.class.getClassLoader());
    }

    /**
     * Parcelable requires this; the platform calls createFromParcel to rebuild an instance and
     * newArray for typed arrays.
     */
    public static final Creator<TaskResponse> CREATOR = new Creator<TaskResponse>() {
        @Override
        public TaskResponse createFromParcel(Parcel source) {
            return new TaskResponse(source);
        }

        @Override
        public TaskResponse[] newArray(int size) {
            return new TaskResponse[size];
        }
    };
}
