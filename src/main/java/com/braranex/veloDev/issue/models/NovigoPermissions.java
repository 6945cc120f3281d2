/*
 * Holds two permission flags that Gson decodes from novigo_dur and novigo_prod, and it passes
 * between components as a Parcelable. The fields are boxed, so the parcel keeps a null, and the
 * getters unbox them.
 */
package com.braranex.veloDev.issue.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NovigoPermissions implements Parcelable {

    @Expose
    @SerializedName("novigo_dur")
    private Boolean dur;

    @Expose
    @SerializedName("novigo_prod")
    private Boolean productionInformations;

    /**
     * Boxes the given primitives, so objects built here never hold null.
     */
    public NovigoPermissions(boolean dur, boolean productionInformations) {
        this.dur = dur;
        this.productionInformations = productionInformations;
    }

    protected NovigoPermissions(Parcel in) {
        dur = (Boolean) in.readValue(Boolean.class.getClassLoader());
        productionInformations = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<NovigoPermissions> CREATOR = new Creator<NovigoPermissions>() {
        @Override
        public NovigoPermissions createFromParcel(Parcel in) {
            return new NovigoPermissions(in);
        }

        @Override
        public NovigoPermissions[] newArray(int size) {
            return new NovigoPermissions[size];
        }
    };

    /**
     * Unboxes the field, so it throws NullPointerException when the JSON had no novigo_dur;
     * isProductionInformations behaves the same way for novigo_prod.
     */
    public boolean isDur() {
        return dur;
    }


    public boolean isProductionInformations() {
        return productionInformations;
    }


    /**
     * Writes dur and then productionInformations, the order the parcel constructor reads them in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(dur);
        dest.writeValue(productionInformations);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
