/*
 * One recent activity of a planner day, with its title and an optional related item. Gson fills
 * the three string fields from JSON and there are no setters. The Parcelable methods copy the same
 * three values so the object can be passed between components.
 */
package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * An activity done on a planner day (the day's "recent_activities").
 * JSON: {"title": "…", "related_to": "…"|null, "related_title": "…"}.
 */
public class PlannerActivity implements Parcelable {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Null when the activity is not linked to anything; then the related block stays hidden.
     */
    @SerializedName("related_to")
    @Expose
    private String relatedTo;
    @SerializedName("related_title")
    @Expose
    private String relatedTitle;

    public final static Parcelable.Creator<PlannerActivity> CREATOR = new Creator<PlannerActivity>() {
        @SuppressWarnings({
                "unchecked"
        })
        public PlannerActivity createFromParcel(Parcel in) {
            return new PlannerActivity(in);
        }

        public PlannerActivity[] newArray(int size) {
            return (new PlannerActivity[size]);
        }
    };

    /**
     * Must read title, relatedTo and relatedTitle in the order writeToParcel writes them. All
     * three are strings, so swapping two reads would put one value into the other field without
     * any error.
     */
    protected PlannerActivity(Parcel in) {
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.relatedTo = ((String) in.readValue((String.class.getClassLoader())));
        this.relatedTitle = ((String) in.readValue((String.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     */
    public PlannerActivity() {
    }

    public String getTitle() {
        return title;
    }

    public String getRelatedTo() {
        return relatedTo;
    }

    public String getRelatedTitle() {
        return relatedTitle;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("title", title).append("relatedTo", relatedTo).append("relatedTitle", relatedTitle).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses writeValue rather than writeString so that it matches the constructor's readValue calls
     * and null fields stay null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(relatedTo);
        dest.writeValue(relatedTitle);
    }
}
