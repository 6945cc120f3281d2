package com.braranex.veloDev.api.responsesIssueAutomat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// JSON: one element of place_cost_data.crumb, {"id": int, "title": "..."} (only "title" is read).
/**
 * One ancestor of an issue's place cost (MPK); the crumbs come ordered root first.
 */
public class Crumb implements Parcelable {
    @Expose
    @SerializedName("title")
    private String title;

    public Crumb() {
    }

    protected Crumb(Parcel in) {
        title = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<Crumb> CREATOR = new Creator<Crumb>() {
        @Override
        public Crumb createFromParcel(Parcel in) {
            return new Crumb(in);
        }

        @Override
        public Crumb[] newArray(int size) {
            return new Crumb[size];
        }
    };

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
    }

    @Override
    public String toString() {
        return "Crumb{title='" + title + "'}";
    }
}
