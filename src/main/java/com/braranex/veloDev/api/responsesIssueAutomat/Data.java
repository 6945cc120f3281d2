package com.braranex.veloDev.api.responsesIssueAutomat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.issue.models.Issue;

import java.util.ArrayList;
import java.util.List;

// JSON: "data" of GET /api/v2/issues/automat/list/{mpk}/, {"issues": [ISSUE...], "current_timer": CURRENT-TIMER|null}.
/**
 * Issues of one machine (MPK) and the user's running timer. The issue list is mutable: the
 * presenter removes entries from it.
 */
public class Data implements Parcelable {
    /**
     * Stays an empty list when the key is missing.
     */
    @Expose
    @SerializedName("issues")
    private List<Issue> issues = new ArrayList<>();
    @Expose
    @SerializedName("current_timer")
    private CurrentTimer currentTimer;

    public Data() {
    }

    protected Data(Parcel in) {
        in.readList(issues, Issue.class.getClassLoader());
        currentTimer = (CurrentTimer) in.readValue(CurrentTimer.class.getClassLoader());
    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    public List<Issue> getIssues() {
        return issues;
    }

    public CurrentTimer getCurrentTimer() {
        return currentTimer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(issues);
        dest.writeValue(currentTimer);
    }

    @Override
    public String toString() {
        return "Data{issues=" + issues + ", currentTimer=" + currentTimer + '}';
    }
}
