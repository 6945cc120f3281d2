/*
 * Holds two string values that Gson reads from the JSON keys "j" and "v" and that Android can pass
 * between components as a Parcelable. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, first then second, so the two orders must stay matched. readValue and
 * writeValue also carry null values. CREATOR is what the platform uses to rebuild instances from a
 * parcel.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class TotalDestroyed implements android.os.Parcelable {

    /**
     * Only fields marked with Expose are used when Gson is built to exclude fields without that
     * annotation.
     */
    @SerializedName("j")
    @Expose
    private String first;
    @SerializedName("v")
    @Expose
    private String second;

    protected TotalDestroyed(Parcel in) {
        first = (String) in.readValue(String.class.getClassLoader());
        second = (String) in.readValue(String.class.getClassLoader());
    }

    public TotalDestroyed() {
    }

    /**
     * getJ and setJ expose the field first under the name of its JSON key, and getV and setV do
     * the same for second.
     */
    public String getJ() {
        return first;
    }

    public void setJ(String first) {
        this.first = first;
    }

    public String getV() {
        return second;
    }

    public void setV(String second) {
        this.second = second;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("j", first)
                .append("v", second)
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(first);
        dest.writeValue(second);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TotalDestroyed> CREATOR = new Parcelable.Creator<TotalDestroyed>() {
        @Override
        public TotalDestroyed createFromParcel(Parcel in) {
            return new TotalDestroyed(in);
        }

        @Override
        public TotalDestroyed[] newArray(int size) {
            return new TotalDestroyed[size];
        }
    };
}
