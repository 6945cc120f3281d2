/*
 * Holds per-module access flags that Gson maps from JSON keys of the same names. Because Gson
 * builds the object through the no-args constructor, a missing key keeps its default of false. The
 * class is Parcelable and writes the five flags in a fixed order that the Parcel constructor reads
 * back. hasAny and getArray look at only two flags, gsQcBreak and gsBkAsortmentAmount, and ignore
 * the other three.
 */
package com.braranex.veloDev.module_access.gsBkAsortmentAmount.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.R;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Access implements Parcelable {

    private static final String TAG = "Access";
    @Expose
    @SerializedName("gsMPK")
    private Boolean gsMPK = false;
    @Expose
    @SerializedName("gsReminders")
    private Boolean gsReminders = false;
    @Expose
    @SerializedName("gsMetrics")
    private Boolean gsMetrics = false;
    @Expose
    @SerializedName("gsQcBreak")
    private Boolean gsQcBreak = false;
    @Expose
    @SerializedName("gsBkAsortmentAmount")
    private Boolean gsBkAsortmentAmount = false;

    /**
     * No args constructor for use in serialization
     */
    public Access() {
    }

    //region parcelable
    protected Access(Parcel in) {
        // The read order must match writeToParcel exactly, because values are positional and a
        // swap would assign flags to the wrong fields.
        gsMPK = (Boolean) in.readValue(Boolean.class.getClassLoader());
        gsReminders = (Boolean) in.readValue(Boolean.class.getClassLoader());
        gsMetrics = (Boolean) in.readValue(Boolean.class.getClassLoader());
        gsQcBreak = (Boolean) in.readValue(Boolean.class.getClassLoader());
        gsBkAsortmentAmount = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<Access> CREATOR = new Creator<Access>() {
        @Override
        public Access createFromParcel(Parcel in) {
            return new Access(in);
        }

        @Override
        public Access[] newArray(int size) {
            return new Access[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts null, so a flag set to null through a setter comes back as null after
        // the round trip.
        dest.writeValue(gsMPK);
        dest.writeValue(gsReminders);
        dest.writeValue(gsMetrics);
        dest.writeValue(gsQcBreak);
        dest.writeValue(gsBkAsortmentAmount);
    }
    //endregion

    public Boolean getGsMPK() {
        return gsMPK;
    }

    public void setGsMPK(Boolean gsMpk) {
        this.gsMPK = gsMpk;
    }

    public Boolean getGsReminders() {
        return gsReminders;
    }

    public void setGsReminders(Boolean gsReminders) {
        this.gsReminders = gsReminders;
    }

    public Boolean getGsMetrics() {
        return gsMetrics;
    }

    public void setGsMetrics(Boolean gsMetrics) {
        this.gsMetrics = gsMetrics;
    }

    public Boolean getGsQcBreak() {
        return gsQcBreak;
    }

    public void setGsQcBreak(Boolean gsQcBreak) {
        this.gsQcBreak = gsQcBreak;
    }

    public Boolean getGsBkAsortmentAmount() {
        return gsBkAsortmentAmount;
    }

    public void setGsBkAsortmentAmount(Boolean gsBkAsortmentAmount) {
        this.gsBkAsortmentAmount = gsBkAsortmentAmount;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("gsMPK", gsMPK).append("gsReminders", gsReminders).append("gsMetrics", gsMetrics).append("gsQcBreak", gsQcBreak).append("gsBkAsortmentAmount", gsBkAsortmentAmount).toString();
    }



    /**
     * Returns true only if at least one of the two checked flags is set. For example, an object
     * where only gsMetrics and gsMPK are true returns false.
     */
    public boolean hasAny(){
        // The getters return Boolean, and the if unboxes it, so a flag set to null throws
        // NullPointerException here.
        if(getGsQcBreak())
            return true;
        if(getGsBkAsortmentAmount())
            return true;
        return false;
    }

    /**
     * Builds one localized label per enabled flag, always with the QC break label first. If both
     * flags are true the list has two entries; if neither is true it is empty and never null.
     */
    public ArrayList<String> getArray(Context context){
        Log.d(TAG, "getArray: "+this);
        ArrayList<String> array = new ArrayList<>();
        if (getGsQcBreak())
            array.add(context.getString(R.string.access_GsQcBreak));
        if (getGsBkAsortmentAmount())
            array.add(context.getString(R.string.access_GsBkAsortmentAmount));
        return array;
    }
}
