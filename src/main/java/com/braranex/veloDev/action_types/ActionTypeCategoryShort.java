/*
 * Gson model of one category under an action type: id, title and a checked flag, where a missing
 * or null flag reads as false and setChecked replaces it.
 */
package com.braranex.veloDev.action_types;

import com.google.gson.annotations.SerializedName;

public class ActionTypeCategoryShort {

    @SerializedName("id")
    private Long id;
    @SerializedName("title")
    private String title;
    @SerializedName("checked")
    private Boolean isChecked;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Boolean isChecked() {
        return isChecked != null && isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }

}
