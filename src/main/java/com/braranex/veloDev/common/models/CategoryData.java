package com.braranex.veloDev.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

// JSON: issue category, e.g. "category_data", {"id" (or "remote_id" after renaming): int, "title": "...", "breakdown": bool}.
/**
 * An issue category. A breakdown category marks issues that stop a machine.
 */
public class CategoryData implements Parcelable {
    /**
     * Read from "id" on plain paths and from "remote_id" on paths that rename the ids.
     */
    @Expose
    @SerializedName(value = "id", alternate = {"remote_id"})
    private Integer remoteId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("breakdown")
    private Boolean breakdown;
    /**
     * Filter chip state, not from JSON and not parcelled: a category added to a filter starts
     * selected (Gson runs the no-argument constructor, so this initializer applies).
     */
    private boolean isSelected = true;

    public static final Creator<CategoryData> CREATOR = new Creator<CategoryData>() {
        @Override
        public CategoryData createFromParcel(Parcel in) {
            return new CategoryData(in);
        }

        @Override
        public CategoryData[] newArray(int size) {
            return new CategoryData[size];
        }
    };

    public CategoryData() {
    }

    protected CategoryData(Parcel in) {
        remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        breakdown = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * False when the flag is missing.
     */
    public boolean isBreakdown() {
        return Boolean.TRUE.equals(breakdown);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(remoteId);
        dest.writeValue(title);
        dest.writeValue(breakdown);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("remoteId", remoteId).append("title", title).append("breakdown", breakdown).toString();
    }
}
