/*
 * Production record for an issue, decoded by Gson: its id, the issue id, the work-shift date as a
 * raw string, the nested WorkShift, and the production value kept as a string. The id, issue id
 * and date can be replaced through setters; the shift and value cannot.
 */
package com.braranex.veloDev.issue.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductionInformation {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("issue")
    private int issueId;

    @Expose
    @SerializedName("date_work_shift")
    private String date;

    @Expose
    @SerializedName("work_shift")
    private WorkShift workShift;

    @Expose
    @SerializedName("production_value")
    private String productionValue;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public WorkShift getWorkShift() {
        return workShift;
    }


    public String getProductionValue() {
        return productionValue;
    }

    public int getIssueId() {
        return issueId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
