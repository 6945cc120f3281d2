/*
 * Models one planner day: its tasks, recent activities, week and day labels, display flags and an
 * RcpTime total. Gson fills it from JSON, and it moves between Android components as a Parcelable.
 * isInFuture parses dayDate with Helper.planerFormat and compares it with the current day at day
 * precision. The Parcel constructor must read the ten values in the order writeToParcel writes
 * them.
 */
package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.Helper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Date implements Parcelable {

    /**
     * Gson builds this class through the no-args constructor, so a key missing from the JSON
     * leaves this empty list in place; an explicit JSON null still replaces it with null.
     */
    @SerializedName("tasks")
    @Expose
    private List<Task> tasks = new ArrayList<Task>();
    @SerializedName("recent_activities")
    @Expose
    private List<PlannerActivity> plannerActivityList = new ArrayList<PlannerActivity>();

    @SerializedName("weekNumber")
    @Expose
    private Integer weekNumber;
    @SerializedName("is_weekend")
    @Expose
    private Boolean isWeekend;
    @SerializedName("dayName")
    @Expose
    private String dayName;
    @SerializedName("dayDate")
    @Expose
    private String dayDate;
    @SerializedName("is_today")
    @Expose
    private Boolean isToday;
    @SerializedName("hidden")
    @Expose
    private Boolean hidden;
    @SerializedName("allow_add_task")
    @Expose
    private Boolean allowAddTask;

    @SerializedName("rcp_time")
    @Expose
    private RcpTime rcpTime;

    public final static Parcelable.Creator<Date> CREATOR = new Creator<Date>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Date createFromParcel(Parcel in) {
            return new Date(in);
        }

        public Date[] newArray(int size) {
            return (new Date[size]);
        }
    };

    /**
     * No args constructor for use in serialization
     * 
     */
    public Date() {
    }

    /**
     * readList appends into the lists the field initializers already created, so they arrive empty
     * and are then filled. plannerActivityList is read last, matching writeToParcel.
     */
    protected Date(Parcel in) {
        in.readList(this.tasks, (Task.class.getClassLoader()));
        this.weekNumber = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.isWeekend = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.dayName = ((String) in.readValue((String.class.getClassLoader())));
        this.dayDate = ((String) in.readValue((String.class.getClassLoader())));
        this.isToday = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.hidden = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.allowAddTask = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        // rcpTime comes back through readValue, which rebuilds it with RcpTime's own CREATOR
        // because RcpTime is Parcelable.
        this.rcpTime = ((RcpTime) in.readValue((RcpTime.class.getClassLoader())));
        in.readList(this.plannerActivityList, (PlannerActivity.class.getClassLoader()));
    }

    /**
     * 
     * @return
     *     The tasks
     */
    public List<Task> getTasks() {
        return tasks;
    }


    /**
     * 
     * @return
     *     The weekNumber
     */
    public Integer getWeekNumber() {
        return weekNumber;
    }


    /**
     * 
     * @return
     *     The isWeekend
     */
    public Boolean getIsWeekend() {
        return isWeekend;
    }


    /**
     * 
     * @return
     *     The dayName
     */
    public String getDayName() {
        return dayName;
    }


    /**
     * 
     * @return
     *     The dayDate
     */
    public String getDayDate() {
        return dayDate;
    }


    /**
     * 
     * @return
     *     The isToday
     */
    public Boolean getIsToday() {
        return isToday;
    }


    /**
     * 
     * @return
     *     The hidden
     */
    public Boolean getHidden() {
        return hidden;
    }


    /**
     * 
     * @return
     *     The allowAddTask
     */
    public Boolean getAllowAddTask() {
        return allowAddTask;
    }


    /**
     * 
     * @return
     *     The rcpTime
     */
    public RcpTime getRcpTime() {
        return rcpTime;
    }



    public List<PlannerActivity> getPlannerActivityList() {
        return plannerActivityList;
    }

    /**
     * Returns true only when dayDate falls on a later calendar day than the device's current day.
     * If today is day D, a dayDate on D+1 gives true, while one on D gives false because equal
     * midnights are not after each other, and D-1 also gives false.
     */
    public boolean isInFuture(){
        try {
        Calendar cur = Calendar.getInstance();
            cur.setTime(Helper.planerFormat.parse(getDayDate()));
            // Zeroing hour, minute, second and millisecond moves both calendars to midnight, so
            // any time part of the parsed value cannot change the comparison.
            cur.set(Calendar.HOUR_OF_DAY, 0);
            cur.set(Calendar.MINUTE, 0);
            cur.set(Calendar.SECOND, 0);
            cur.set(Calendar.MILLISECOND, 0);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
            return cur.after(now);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("tasks", tasks).append("weekNumber", weekNumber).append("isWeekend", isWeekend).append("dayName", dayName).append("dayDate", dayDate).append("isToday", isToday).append("hidden", hidden).append("allowAddTask", allowAddTask).toString();
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: tasks, then the seven scalar fields, then
        // rcpTime, then plannerActivityList.
        dest.writeList(tasks);
        dest.writeValue(weekNumber);
        dest.writeValue(isWeekend);
        dest.writeValue(dayName);
        dest.writeValue(dayDate);
        dest.writeValue(isToday);
        dest.writeValue(hidden);
        dest.writeValue(allowAddTask);
        dest.writeValue(rcpTime);
        dest.writeList(plannerActivityList);
    }

}
