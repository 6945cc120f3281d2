package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Quantity unit allowed in a QC area's completion form (area-units). Read from JSON by Gson and
 * attached to spinner entries as a Parcelable. JSON: {"id": int, "title": "…"}.
 */
public class Unit implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;

    protected Unit(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
    }

    public Unit() {
    }

    /**
     * One spinner entry per unit, in list order, none selected. The unit itself is attached, so
     * the chosen entry gives the Unit back.
     */
    public static List<KeyPairBoolData> getForSpinner(List<Unit> list) {
        List<KeyPairBoolData> data = new ArrayList<>();
        if (list != null) {
            for (Unit unit : list) {
                data.add(new KeyPairBoolData<>(unit.getId(), unit.getTitle(), false, unit));
            }
        }
        return data;
    }

    /**
     * The unit must have an id; the server sends one for every unit.
     */
    public int getId() {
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
        dest.writeValue(id);
        dest.writeValue(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Unit> CREATOR = new Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel in) {
            return new Unit(in);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };
}
