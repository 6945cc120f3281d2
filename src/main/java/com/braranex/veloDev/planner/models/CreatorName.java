/*
 * Holds the short and full forms of a creator's name, filled by Gson from the JSON keys "short"
 * and "full_name". It is Parcelable so that Task can carry it inside its own parcel, and the
 * Parcel constructor and writeToParcel must handle the two values in the same order.
 */
package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class CreatorName implements Parcelable {

    /**
     * The leading underscore is needed because short is a reserved word in Java; SerializedName
     * still maps the field to the JSON key "short".
     */
    @SerializedName("short")
    @Expose
    private String _short;
    @SerializedName("full_name")
    @Expose
    private String fullName;

    /**
     * Android finds this static field by the name CREATOR when it rebuilds a CreatorName from a
     * parcel, as happens when Task's Parcel constructor reads its creatorName value.
     */
    public final static Parcelable.Creator<CreatorName> CREATOR = new Creator<CreatorName>() {
        @SuppressWarnings({
                "unchecked"
        })
        public CreatorName createFromParcel(Parcel in) {
            return new CreatorName(in);
        }

        public CreatorName[] newArray(int size) {
            return (new CreatorName[size]);
        }
    };

    /**
     * Reads _short and then fullName, matching writeToParcel; a name written as null comes back as
     * null.
     */
    protected CreatorName(Parcel in) {
        this._short = ((String) in.readValue((String.class.getClassLoader())));
        this.fullName = ((String) in.readValue((String.class.getClassLoader())));
    }

    public CreatorName() {
    }

    /**
     * 
     * @return
     *     The _short
     */
    public String getShort() {
        return _short;
    }

    /**
     * 
     * @param _short
     *     The short
     */
    public void setShort(String _short) {
        this._short = _short;
    }

    /**
     * 
     * @return
     *     The fullName
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * 
     * @param fullName
     *     The full_name
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("_short", _short).append("fullName", fullName).toString();
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(_short);
        dest.writeValue(fullName);
    }

}
