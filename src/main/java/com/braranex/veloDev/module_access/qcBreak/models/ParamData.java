/*
 * Carries a QC-break parameter's id and title, filled by Gson through the no-argument constructor
 * and sent between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must agree on field order.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Definition of a QC-break parameter (a Param's "param_data"). JSON: {"id": int, "title": "…"}.
 */
public class ParamData implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Reads id, then title, matching the write order. readValue keeps nulls, so a parameter
     * without an id or title comes back with null there.
     */
    protected ParamData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
    }

    public ParamData() {
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("title", title).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read back in the parcel constructor at the same
        // position.
        dest.writeValue(id);
        dest.writeValue(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParamData> CREATOR = new Creator<ParamData>() {
        @Override
        public ParamData createFromParcel(Parcel in) {
            return new ParamData(in);
        }

        @Override
        public ParamData[] newArray(int size) {
            return new ParamData[size];
        }
    };
}
