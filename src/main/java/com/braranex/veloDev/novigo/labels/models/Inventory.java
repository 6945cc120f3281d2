/*
 * Gson data model for one inventory record: title, start date, type, work shift, areas, leader and
 * status flags, read only through getters. Gson fills the fields from the JSON keys named in each
 * @SerializedName. There is no constructor or setter, so a field stays null whenever its key is
 * absent.
 */
package com.braranex.veloDev.novigo.labels.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Inventory {

    /**
     * Inventory-kind values kept as plain strings, so any comparison against them needs equals
     * rather than ==.
     */
    public final static String WEEK = "WEEK";
    public final static String AUTO = "AUTO";
    public final static String MONTH = "MONTH";
    public final static String YEAR = "YEAR";

    @SerializedName("Id")
    private Long id;
    @SerializedName("DateStart")
    private String startDate;
    @SerializedName("InventoryTitle")
    private String inventoryTitle;
    @SerializedName("Type")
    private String typeTitle;
    @SerializedName("TypeKey")
    private String typeKey;
    @SerializedName("WorkShiftId")
    private Long workShiftId;
    @SerializedName("WorkShiftKey")
    private String workShiftKey;
    /**
     * Gson parses the nested Area objects from the Areas array; the list is null, not empty, when
     * the key is missing.
     */
    @SerializedName("Areas")
    private List<Area> areaList;
    /**
     * Status flags are boxed Booleans, so each getter can return null when the JSON lacks the key,
     * and unboxing one in a condition would then throw.
     */
    @SerializedName("IsSent")
    private Boolean isSent;
    @SerializedName("HasErrors")
    private Boolean hasErrors;
    @SerializedName("IsInProgress")
    private Boolean isInProgress;
    @SerializedName("IsApproved")
    private Boolean isApproved;
    @SerializedName("IsClosed")
    private Boolean isClosed;
    @SerializedName("Leader")
    private UserRole leader;

    public Long getId() {
        return id;
    }

    /**
     * Returns the InventoryTitle value; the getter's name differs from the field's name.
     */
    public String getTitle() {
        return inventoryTitle;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public Long getWorkShiftId() {
        return workShiftId;
    }

    public String getWorkShiftKey() {
        return workShiftKey;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    public Boolean getHasErrors() {
        return hasErrors;
    }

    public Boolean getSent() {
        return isSent;
    }

    public Boolean getInProgress() {
        return isInProgress;
    }

    public Boolean getApproved() {
        return isApproved;
    }

    public Boolean getClosed() {
        return isClosed;
    }

    public UserRole getLeader() {
        return leader;
    }
}
