/*
 * Wraps a JSON reply made of a "data" object, decoded as Data, and a "success" flag, and lets it
 * be passed through a Parcel.
 */
package com.braranex.veloDev.api.responsesIssueAutomat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IssueAndTimerForMpkResponse implements Parcelable {
    @Expose
    @SerializedName("data")
    private Data data;
    @Expose
    @SerializedName("success")
    private Boolean success;

    /**
     * Reads data then success, the order writeToParcel uses; readValue returns null for a value
     * written as null, so a response without data survives the round trip.
     */
    protected IssueAndTimerForMpkResponse(Parcel in) {
        data = (Data) in.readValue(Data.class.getClassLoader());
        success = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<IssueAndTimerForMpkResponse> CREATOR = new Creator<IssueAndTimerForMpkResponse>() {
        @Override
        public IssueAndTimerForMpkResponse createFromParcel(Parcel in) {
            return new IssueAndTimerForMpkResponse(in);
        }

        @Override
        public IssueAndTimerForMpkResponse[] newArray(int size) {
            return new IssueAndTimerForMpkResponse[size];
        }
    };

    public IssueAndTimerForMpkResponse() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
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
        // writeValue only accepts types Parcel can marshal, such as Parcelable or Serializable
        // objects, so a non-null Data must be one of them or this call throws a RuntimeException.
        dest.writeValue(data);
        dest.writeValue(success);
    }

    @Override
    public String toString() {
        return "IssueAndTimerForMpkResponse{" +
                "data=" + data +
                ", success=" + success +
                '}';
    }
}
