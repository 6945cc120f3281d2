package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Duration block of a planner week. JSON: "duration": {} (the app reads none of its keys).
 */
public class Duration implements Parcelable {

    public final static Parcelable.Creator<Duration> CREATOR = new Creator<Duration>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Duration createFromParcel(Parcel in) {
            return new Duration(in);
        }

        public Duration[] newArray(int size) {
            return (new Duration[size]);
        }
    };

    protected Duration(Parcel in) {
    }

    /**
     * No args constructor for use in serialization
     */
    public Duration() {
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
