/*
 * Carries an information payload whose JSON shape is not fixed, together with a displayInfo flag.
 * Gson fills both, and the pair travels between components as a Parcelable nested in Rows.
 */
package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Info implements Parcelable {

    /**
     * Declared as Object, so Gson picks the runtime type from the JSON value itself: a map for an
     * object, a list for an array, or a string, number or boolean. writeToParcel can only write it
     * if Parcel.writeValue supports that type.
     */
    @SerializedName("information")
    @Expose
    private Object information;
    @SerializedName("display_info")
    @Expose
    private Boolean displayInfo;

    public final static Parcelable.Creator<Info> CREATOR = new Creator<Info>() {

        @SuppressWarnings({
                "unchecked"
        })
        public Info createFromParcel(Parcel in) {
            return new Info(in);
        }

        public Info[] newArray(int size) {
            return (new Info[size]);
        }

    };

    /**
     * Reads information before displayInfo, the order writeToParcel uses; swapping them would cast
     * the wrong value and throw ClassCastException.
     */
    protected Info(Parcel in) {
        this.information = ((Object) in.readValue((Object.class.getClassLoader())));
        this.displayInfo = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     * 
     */
    public Info() {
    }


    /**
     * 
     * @return
     *     The information
     */
    public Object getInformation() {
        return information;
    }

    /**
     * 
     * @param information
     *     The information
     */
    public void setInformation(Object information) {
        this.information = information;
    }

    /**
     * 
     * @return
     *     The displayInfo
     */
    public Boolean getDisplayInfo() {
        return displayInfo;
    }

    /**
     * 
     * @param displayInfo
     *     The display_info
     */
    public void setDisplayInfo(Boolean displayInfo) {
        this.displayInfo = displayInfo;
    }


    @Override
    public String toString() {
        return new ToStringBuilder(this).append("information", information).append("displayInfo", displayInfo).toString();
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(information);
        dest.writeValue(displayInfo);
    }

}
