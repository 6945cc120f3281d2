/*
 * Models a JSON reply whose "data" object becomes a CurrentTimer, together with "success" and
 * "allow_assign_performer" flags, and can be carried in a Parcel. Parceling data calls
 * CurrentTimer's own writeToParcel, so its two timers travel nested inside this parcel.
 */
package com.braranex.veloDev.api.responsesIssueAutomat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartIssueJobResponse implements Parcelable {
    @Expose
    @SerializedName("data")
    private CurrentTimer data;
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("allow_assign_performer")
    private Boolean allowAssignPerformer;

    /**
     * Reads data, success and allowAssignPerformer in writeToParcel's order; the two Booleans are
     * adjacent, so swapping them would exchange the flags without any error. CurrentTimer's class
     * loader lets readValue find its CREATOR.
     */
    protected StartIssueJobResponse(Parcel in) {
        data = (CurrentTimer) in.readValue(CurrentTimer.class.getClassLoader());
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        allowAssignPerformer = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<StartIssueJobResponse> CREATOR = new Creator<StartIssueJobResponse>() {
        @Override
        public StartIssueJobResponse createFromParcel(Parcel in) {
            return new StartIssueJobResponse(in);
        }

        @Override
        public StartIssueJobResponse[] newArray(int size) {
            return new StartIssueJobResponse[size];
        }
    };

    /**
     * Empty constructor for direct building or Gson; every field starts null.
     */
    public StartIssueJobResponse() {
    }

    public CurrentTimer getData() {
        return data;
    }

    public void setData(CurrentTimer data) {
        this.data = data;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * Returns null when the key was missing, unlike FinishIssueResponse.getRequired, which
     * defaults to false.
     */
    public Boolean getAllowAssignPerformer() {
        return allowAssignPerformer;
    }

    public void setAllowAssignPerformer(Boolean allowAssignPerformer) {
        this.allowAssignPerformer = allowAssignPerformer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
        dest.writeValue(success);
        dest.writeValue(allowAssignPerformer);
    }

    @Override
    public String toString() {
        return "StartIssueJobResponse{" +
                "data=" + data +
                ", success=" + success +
                ", allowAssignPerformer=" + allowAssignPerformer +
                '}';
    }
}
