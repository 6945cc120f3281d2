package com.braranex.veloDev.planner.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Planned total of one day, shown under the day number in the month calendar.
 * JSON: {"date_assigned": "yyyy-MM-dd…", "total": …}.
 */
public class Counter {

    /**
     * Only the first ten characters (yyyy-MM-dd) are compared with the calendar day.
     */
    @SerializedName("date_assigned")
    @Expose
    private String dateAssigned;
    @SerializedName("total")
    @Expose
    private String total;

    /**
     * No args constructor for use in serialization
     */
    public Counter() {
    }

    public String getDateAssigned() {
        return dateAssigned;
    }

    public String getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("dateAssigned", dateAssigned).append("total", total).toString();
    }
}
