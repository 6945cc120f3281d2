/*
 * Models a JSON reply whose "data" object becomes an Issue, alongside a message, a success flag,
 * an action string and an "is_required" flag. The Parcel constructor and writeToParcel move all
 * five fields in one fixed order, so a field added to one must be added at the same position in
 * the other.
 */
package com.braranex.veloDev.api.responsesIssueAutomat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.issue.models.Issue;

public class FinishIssueResponse implements Parcelable {
    @Expose
    @SerializedName("data")
    private Issue issue;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("is_required")
    private Boolean isRequired;

    /**
     * Reads issue, message, success, action and isRequired in that order; message and action are
     * both Strings and success and isRequired both Booleans, so a reordering among them would swap
     * values without any error.
     */
    protected FinishIssueResponse(Parcel in) {
        issue = (Issue) in.readValue(Issue.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        action = (String) in.readValue(String.class.getClassLoader());
        isRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<FinishIssueResponse> CREATOR = new Creator<FinishIssueResponse>() {
        @Override
        public FinishIssueResponse createFromParcel(Parcel in) {
            return new FinishIssueResponse(in);
        }

        @Override
        public FinishIssueResponse[] newArray(int size) {
            return new FinishIssueResponse[size];
        }
    };

    public FinishIssueResponse() {
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Unlike the other getters this one never returns null: a missing or null "is_required" gives
     * false, so null gives false, true gives true and false gives false.
     */
    public Boolean getRequired() {
        return isRequired != null && isRequired;
    }

    public void setRequired(Boolean required) {
        isRequired = required;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(issue);
        dest.writeValue(message);
        dest.writeValue(success);
        dest.writeValue(action);
        dest.writeValue(isRequired);
    }

    /**
     * Prints the raw isRequired field, so it can show null where getRequired reports false.
     */
    @Override
    public String toString() {
        return "FinishIssueResponse{" +
                "issue=" + issue +
                ", message='" + message + '\'' +
                ", success=" + success +
                ", action=" + action +
                ", isRequired=" + isRequired +
                '}';
    }
}
