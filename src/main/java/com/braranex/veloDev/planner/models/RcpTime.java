/*
 * Holds a human-readable time total from the JSON key "human" and parcels it as a single value.
 */
package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RcpTime implements Parcelable {

    @SerializedName("human")
    @Expose
    private String strTotal;

    /**
     * The only constructor takes a Parcel, so Gson has no no-args constructor to call and
     * allocates instances directly.
     */
    public RcpTime(Parcel in) {
        this.strTotal = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * Falls back to "0m" when the value is missing, for example a JSON object without "human", so
     * callers can display the result without a null check.
     */
    public String getTotalStr() {
        return strTotal == null ? "0m" : strTotal;
    }


    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(strTotal);
    }

    public final static Parcelable.Creator<RcpTime> CREATOR = new Creator<RcpTime>() {
        @SuppressWarnings({
                "unchecked"
        })
        public RcpTime createFromParcel(Parcel in) {
            return new RcpTime(in);
        }

        public RcpTime[] newArray(int size) {
            return (new RcpTime[size]);
        }
    };


}
