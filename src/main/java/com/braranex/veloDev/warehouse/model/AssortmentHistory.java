/*
 * One history entry, read by Gson from capitalized JSON keys such as Title and DateCreated. It
 * does not extend BaseModel, so it has no id, and it keeps its own dates as unparsed strings.
 */
package com.braranex.veloDev.warehouse.model;

import com.google.gson.annotations.SerializedName;

public class AssortmentHistory {

    @SerializedName("Title")
    private String title;

    @SerializedName("DateCreated")
    private String dateCreated;

    @SerializedName("DateModified")
    private String dateModified;

    @SerializedName("Description")
    private String description;

    @SerializedName("Color")
    private String color;

    @SerializedName("UserDisplayName")
    private String userDisplayName;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public String getDateModified() {
        return dateModified;
    }

    public String getDateCreated() {
        return dateCreated;
    }
}
