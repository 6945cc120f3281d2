/*
 * Gson model for one production plan entry: date, reference, assortment, line, planned piece count
 * and display name. toString returns the display name, so that text appears wherever the object's
 * string form is used, such as in a default ArrayAdapter.
 */
package com.braranex.veloDev.novigo.labels.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductionPlan {

    @Expose
    @SerializedName("Id")
    private Long id;
    @Expose
    @SerializedName("Date")
    private String date;
    @Expose
    @SerializedName("Refference")
    private String refference;
    @Expose
    @SerializedName("AssortmentId")
    private Long assortmentId;
    @Expose
    @SerializedName("AssortmentName")
    private String assortmentName;
    @Expose
    @SerializedName("LineId")
    private Long lineId;
    @Expose
    @SerializedName("LineName")
    private String lineName;
    @Expose
    @SerializedName("PiecePlan")
    private Long piecePlan;
    @Expose
    @SerializedName("DisplayName")
    private String displayName;

    @Override
    public String toString() {
        return displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Long getId() {
        return id;
    }
}
