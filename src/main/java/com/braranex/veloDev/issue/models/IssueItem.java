/*
 * Holds one issue as decoded from JSON by Gson, with each field bound to its JSON key through
 * @SerializedName, and offers a constructor for building a partial item in code. Status, priority,
 * confirmed, description and performer name can be changed afterwards through setters. The
 * remaining fields keep the values they were given when the object was built.
 */
package com.braranex.veloDev.issue.models;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.models.CategoryData;

public class IssueItem {
    @SerializedName("id")
    private final String id;
    @SerializedName("title")
    private final String title;
    @SerializedName("mpk")
    private final String mpk;
    @SerializedName("creatorName")
    public final String creatorName;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("last_updated")
    private String lastUpdated;
    @SerializedName("creator")
    private String creatorId;
    /**
     * category_data is decoded as a nested CategoryData object, not as a plain id.
     */
    @SerializedName("category_data")
    private CategoryData category;
    @SerializedName("description")
    private String description;
    @SerializedName("status")
    private int status;
    @SerializedName("priority")
    private int priority;
    @SerializedName("confirmed")
    private boolean confirmed;
    /**
     * The department and performer ids are boxed Integers, so a missing or null JSON value stays
     * null instead of becoming 0.
     */
    @SerializedName("department")
    private Integer departmentId;
    @SerializedName("department_title")
    private String departmentTitle = null;
    @SerializedName("performerName")
    private String performer_name;

    @SerializedName("performer")
    private Integer performer_id;

    @SerializedName("date_modified")
    private String dateModified;

    /**
     * Nested object under "additional_forms"; Gson leaves it null when the JSON omits that key, so
     * callers of getNovigoPermissions must handle null.
     */
    @SerializedName("additional_forms")
    private NovigoPermissions novigoPermissions;

    /**
     * Sets only the six given fields; the others keep their Java defaults (null, 0 or false) until
     * a setter changes them.
     */
    public IssueItem(
            String id,
            String title,
            String creatorName,
            String dateCreated,
            String mpk,
            int status
    ) {
        this.id = id;
        this.title = title;
        this.mpk = mpk;
        this.creatorName = creatorName;
        this.dateCreated = dateCreated;
        this.status = status;

    }


    public String getId() {
        return id;
    }

    /**
     * Parses the string id as a decimal int, e.g. "42" gives 42; a null or non-numeric id throws
     * NumberFormatException.
     */
    public int getIdInt() {
        return Integer.parseInt(id);
    }

    public String getTitle() {
        return title;
    }

    public String getMpk() {
        return mpk;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public CategoryData getCategory() {
        return category;
    }

    public String getPerformer_name() {
        return performer_name;
    }

    public void setPerformer_name(String performer_name) {
        this.performer_name = performer_name;
    }

    public Integer getPerformer_id() {
        return performer_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getDate_created() {
        return dateCreated;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }


    public String getDepartmentTitle() {
        return departmentTitle;
    }

    public NovigoPermissions getNovigoPermissions() {
        return novigoPermissions;
    }

    /**
     * Lists one field per line as "name value"; department, performer, modification date and
     * additional forms are not included in this text.
     */
    @Override
    public String toString() {
        return "id " + id + "\n" +
                "title " + title + "\n" +
                "mpk " + mpk + "\n" +
                "creatorName " + creatorName + "\n" +
                "date_created " + dateCreated + "\n" +
                "creatorId " + creatorId + "\n" +
                "category " + category + "\n" +
                "description " + description + "\n" +
                "status " + status + "\n" +
                "priority " + priority + "\n" +
                "confirmed " + confirmed + "\n" +
                "last_updated " + lastUpdated + "\n";
    }
}
