/*
 * Wraps the rows of a planner week reply. Gson sets rows from the "rows" key, and the Parcelable
 * methods write and read that one nested value so the payload can be passed between components.
 */
package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Payload of a planner week reply. JSON: {"rows": {Rows}}.
 */
public class Data implements Parcelable {

    @SerializedName("rows")
    @Expose
    private Rows rows;

    public final static Parcelable.Creator<Data> CREATOR = new Creator<Data>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        public Data[] newArray(int size) {
            return (new Data[size]);
        }
    };

    /**
     * readValue needs the Rows class loader to rebuild the nested object that writeValue stored. A
     * null rows field is written as null and read back as null.
     */
    protected Data(Parcel in) {
        this.rows = ((Rows) in.readValue((Rows.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     */
    public Data() {
    }

    public Rows getRows() {
        return rows;
    }

    public void setRows(Rows rows) {
        this.rows = rows;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("rows", rows).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(rows);
    }
}
