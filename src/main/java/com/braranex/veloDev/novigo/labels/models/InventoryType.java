/*
 * Gson model for one inventory type entry with id, key, display name and a selectable flag. The
 * fields are read only and stay null when the matching JSON key is missing.
 */
package com.braranex.veloDev.novigo.labels.models;

import com.google.gson.annotations.SerializedName;

public class InventoryType {

    @SerializedName("Id")
    private Long id;
    @SerializedName("Key")
    private String key;
    @SerializedName("Selectable")
    private Boolean selectable;
    @SerializedName("Name")
    private String name;

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Boolean getSelectable() {
        return selectable;
    }

    public String getName() {
        return name;
    }
}
