/*
 * Dictionary entry for a location type with an is_default flag and a creator read as a User
 * object. isDefault does not map null to false, unlike getPartial.
 */
package com.braranex.veloDev.warehouse.model;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.Dictionary;

public class LocationType extends Dictionary {

    @SerializedName("is_default")
    private Boolean isDefault;

    @SerializedName("creator")
    private User creator;

    public Boolean isDefault() {
        return isDefault;
    }

    public User getCreator() {
        return creator;
    }
}
