/*
 * Dictionary entry for a unit. Its creator is read as a plain Integer here, whereas LocationType
 * reads creator as a User.
 */
package com.braranex.veloDev.warehouse.model;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.Dictionary;

public class Unit extends Dictionary {

    @SerializedName("creator")
    private Integer creator;

    public Integer getCreator() {
        return creator;
    }
}
