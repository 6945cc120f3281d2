/*
 * Carries the two flags of a JSON reply, "can_close_issue" and "success", and can be sent through
 * a Parcel. Both are boxed Booleans, so a key missing from the JSON leaves null rather than false,
 * and unboxing one directly, for example in an if, throws NullPointerException.
 */
package com.braranex.veloDev.api.responsesIssueAutomat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FinishIssueJobResponse implements Parcelable {
    @Expose
    @SerializedName("can_close_issue")
    private Boolean canCloseIssue;
    @Expose
    @SerializedName("success")
    private Boolean success;

    /**
     * Reads the flags in the same order writeToParcel writes them; because both are Booleans, a
     * mismatch would not fail but would silently exchange the two values.
     */
    protected FinishIssueJobResponse(Parcel in) {
        canCloseIssue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<FinishIssueJobResponse> CREATOR = new Creator<FinishIssueJobResponse>() {
        @Override
        public FinishIssueJobResponse createFromParcel(Parcel in) {
            return new FinishIssueJobResponse(in);
        }

        @Override
        public FinishIssueJobResponse[] newArray(int size) {
            return new FinishIssueJobResponse[size];
        }
    };

    /**
     * Gson can create instances through this empty constructor and then fill the fields by their
     * serialized names, leaving null any field whose key is absent.
     */
    public FinishIssueJobResponse() {

    }

    public Boolean getCanCloseIssue() {
        return canCloseIssue;
    }

    public void setCanCloseIssue(Boolean canCloseIssue) {
        this.canCloseIssue = canCloseIssue;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(canCloseIssue);
        dest.writeValue(success);
    }

    @Override
    public String toString() {
        return "FinishIssueJobResponse{" +
                "canCloseIssue=" + canCloseIssue +
                ", success=" + success +
                '}';
    }
}
