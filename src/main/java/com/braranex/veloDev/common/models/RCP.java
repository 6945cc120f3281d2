/*
 * Holds one record with start and end dates and a time-spent text, mapped by Gson from server
 * JSON, and lets it pass between Android components as a Parcelable. It keeps both the raw issue
 * and task ids and their nested objects, plus a list of MultiTimer entries. getList pulls the
 * records out of data.rcp in a response. Several getters turn the stored text into display forms:
 * dates go through Helper, and time spent becomes either a short clock form or an hours, minutes
 * and seconds form. The Parcel constructor and writeToParcel share one field order that must stay
 * in step.
 */
package com.braranex.veloDev.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.timers.models.MultiTimer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class RCP implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("user_data")
    @Expose
    private User user;
    /**
     * issue holds the raw id while issue_data maps into the nested Issue. task and task_data
     * follow the same split.
     */
    @SerializedName("issue")
    @Expose
    private Integer issueId;
    @SerializedName("issue_data")
    @Expose
    private Issue issue;
    @SerializedName("task")
    @Expose
    private Integer taskId;
    @SerializedName("task_data")
    @Expose
    private Task task;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    /**
     * Typed as Object, so Gson fills it with whatever JSON value arrives, and Parcel must be able
     * to write that runtime type.
     */
    @SerializedName("date_modified")
    @Expose
    private Object dateModified;
    @SerializedName("date_start")
    @Expose
    private String dateStart;
    @SerializedName("date_end")
    @Expose
    private String dateEnd;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("editable")
    @Expose
    private Boolean editable;
    @SerializedName("remote_work")
    @Expose
    private Boolean remoteWork;
    /**
     * Raw colon-separated text that getTimeSpent trims and getTimeSpentString splits.
     */
    @SerializedName("time_spent")
    @Expose
    private String timeSpent;
    @SerializedName("type")
    @Expose
    private Integer type;
    @SerializedName("settle")
    @Expose
    private Boolean settle;
    @SerializedName("settled")
    @Expose
    private Boolean settled;
    @SerializedName("based_on_multitimer")
    @Expose
    private Boolean basedOnMultitimer;
    /**
     * Starts as an empty list so readList in the Parcel constructor has a list to append into.
     */
    @SerializedName("timers")
    @Expose
    private List<MultiTimer> multiTimers = new ArrayList<>();
    @SerializedName("client")
    @Expose
    private Integer clientId;

    /**
     * No args constructor for use in serialization
     */
    public RCP() {
    }

    /**
     * The rcp value is read with getString, so its text form goes to Gson. Gson needs the
     * TypeToken to build RCP elements of the generic list. A missing data or rcp key throws
     * JSONException.
     */
    public static List<RCP> getList(JSONObject response) throws JSONException {
        JSONObject data = response.getJSONObject("data");
        Type listType = new TypeToken<List<RCP>>() {
        }.getType();
        return new Gson().fromJson(data.getString("rcp"), listType);
    }

    /**
     * Reads in the exact order writeToParcel writes, ending with clientId and then multiTimers.
     * readValue restores nulls, and User, Issue and Task are loaded through their own class
     * loaders.
     */
    protected RCP(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        user = (User) in.readValue(User.class.getClassLoader());
        issueId = (Integer) in.readValue(Integer.class.getClassLoader());
        issue = (Issue) in.readValue(Issue.class.getClassLoader());
        taskId = (Integer) in.readValue(Integer.class.getClassLoader());
        task = (Task) in.readValue(Task.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        dateModified = in.readValue(Object.class.getClassLoader());
        dateStart = (String) in.readValue(String.class.getClassLoader());
        dateEnd = (String) in.readValue(String.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        editable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        remoteWork = (Boolean) in.readValue(Boolean.class.getClassLoader());
        timeSpent = (String) in.readValue(String.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        settle = (Boolean) in.readValue(Boolean.class.getClassLoader());
        settled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        basedOnMultitimer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        clientId = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(multiTimers, MultiTimer.class.getClassLoader());
    }

    public Integer getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public Integer getIssueId() {
        return issueId;
    }

    public Issue getIssue() {
        return issue;
    }

    public Integer getTaskId() {
        return taskId;
    }

    public Task getTask() {
        return task;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public Object getDateModified() {
        return dateModified;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * Passes the stored ISO 8601 text to Helper with false as the second argument.
     * getDateEndString does the same for dateEnd.
     */
    public String getDateStartString() {
        return Helper.getDisplayLookFromISO8601(dateStart, false);
    }

    public String getDateEndString() {
        return Helper.getDisplayLookFromISO8601(dateEnd, false);
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getEditable() {
        return editable;
    }

    public Boolean getRemoteWork() {
        return remoteWork;
    }

    public void setRemoteWork(Boolean remoteWork) {
        this.remoteWork = remoteWork;
    }

    /**
     * Returns the stored text unchanged, null included, unlike getTimeSpent.
     */
    public String getTimeSpentRaw() {
        return timeSpent;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    /**
     * Null, or text of five characters or fewer, gives 00:00. Text of eight characters with a
     * leading zero drops that zero and the seconds, so 01:30:45 becomes 1:30. Any other text
     * longer than five characters keeps its first five, so 12:30:45 becomes 12:30.
     */
    public String getTimeSpent() {
        if (timeSpent == null) {
            return "00:00";
        } else {
            if (timeSpent.length() == 8 && timeSpent.substring(0, 1).equals("0")) {
                return timeSpent.substring(1, 5);
            } else if (timeSpent.length() > 5) {
                return timeSpent.substring(0, 5);
            } else {
                return "00:00";
            }
        }
    }

    /**
     * When there are exactly three numeric parts, parsing them drops leading zeros, so 01:05:09
     * becomes 1h 5m 9s. Null gives 0m. Any other shape, or a part that fails to parse, returns the
     * stored text as it is.
     */
    public String getTimeSpentString() {
        if (timeSpent == null) {
            return "0m";
        } else {
            String[] splittedTimeSpent = timeSpent.split(":");
            if (splittedTimeSpent.length == 3) {
                try {
                    return Integer.parseInt(splittedTimeSpent[0]) + "h " + Integer.parseInt(splittedTimeSpent[1]) + "m " + Integer.parseInt(splittedTimeSpent[2]) + "s";
                } catch (NumberFormatException ignored) {
                }
            }
            return timeSpent;
        }
    }

    public Integer getType() {
        return type;
    }

    public Boolean getSettle() {
        return settle;
    }

    public void setSettle(Boolean settle) {
        this.settle = settle;
    }

    public Boolean getSettled() {
        return settled;
    }

    public Boolean getBasedOnMultitimer() {
        return basedOnMultitimer;
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this record.
     */
    public List<MultiTimer> getMultiTimers() {
        return multiTimers;
    }

    public Integer getClientId() {
        return clientId;
    }

    @Override
    public String toString() {
        // Renders every field by name, with user, issue and task through their own toString.
        return new ToStringBuilder(this)
                .append("id", id)
                .append("user", user)
                .append("issueId", issueId)
                .append("issue", issue)
                .append("taskId", taskId)
                .append("task", task)
                .append("dateCreated", dateCreated)
                .append("dateModified", dateModified)
                .append("dateStart", dateStart)
                .append("dateEnd", dateEnd)
                .append("deleted", deleted)
                .append("description", description)
                .append("editable", editable)
                .append("remoteWork", remoteWork)
                .append("timeSpent", timeSpent)
                .append("type", type)
                .append("settle", settle)
                .append("settled", settled)
                .append("basedOnMultitimer", basedOnMultitimer)
                .append("clientId", clientId)
                .append("multiTimers", multiTimers)
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel format. writeValue tags each value with its type, so the nested
        // user, issue, task and timer objects must be types Parcel can write. Any change here
        // needs the same change in the Parcel constructor.
        dest.writeValue(id);
        dest.writeValue(user);
        dest.writeValue(issueId);
        dest.writeValue(issue);
        dest.writeValue(taskId);
        dest.writeValue(task);
        dest.writeValue(dateCreated);
        dest.writeValue(dateModified);
        dest.writeValue(dateStart);
        dest.writeValue(dateEnd);
        dest.writeValue(deleted);
        dest.writeValue(description);
        dest.writeValue(editable);
        dest.writeValue(remoteWork);
        dest.writeValue(timeSpent);
        dest.writeValue(type);
        dest.writeValue(settle);
        dest.writeValue(settled);
        dest.writeValue(basedOnMultitimer);
        dest.writeValue(clientId);
        dest.writeList(multiTimers);
    }

    /**
     * Rebuilds records through the protected Parcel constructor. newArray only allocates the typed
     * array.
     */
    public static final Parcelable.Creator<RCP> CREATOR = new Parcelable.Creator<RCP>() {
        @Override
        public RCP createFromParcel(Parcel source) {
            return new RCP(source);
        }

        @Override
        public RCP[] newArray(int size) {
            return new RCP[size];
        }
    };
}
