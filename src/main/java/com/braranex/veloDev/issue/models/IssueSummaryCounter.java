/*
 * Read-only per-issue counts that Gson decodes: activities, attachments, observers, planner tasks
 * and rcps. The fields are primitive ints, so a key missing from the JSON leaves its count at 0.
 */
package com.braranex.veloDev.issue.models;

import com.google.gson.annotations.SerializedName;

public class IssueSummaryCounter {
    @SerializedName("activities")
    private int activities;
    @SerializedName("attachments")
    private int attachments;
    @SerializedName("observers")
    private int observers;
    @SerializedName("planner_tasks")
    private int plannerTasks;
    @SerializedName("rcps")
    private int rcps;

    public int getActivities() {
        return activities;
    }

    public int getAttachments() {
        return attachments;
    }

    public int getObservers() {
        return observers;
    }

    public int getPlannerTasks() {
        return plannerTasks;
    }

    public int getRcps() {
        return rcps;
    }
}
