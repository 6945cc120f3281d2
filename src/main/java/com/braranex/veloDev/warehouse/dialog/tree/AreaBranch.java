/*
 * Area node of the locations tree as parsed by Gson; its "locations" JSON array becomes its child
 * locations.
 */
package com.braranex.veloDev.warehouse.dialog.tree;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.Dictionary;

import java.util.List;

public class AreaBranch extends Dictionary {
    @SerializedName("locations")
    private List<LocationBranch> locationList;

    /**
     * Null when the JSON has no "locations" field; the tree dialog checks for that.
     */
    public List<LocationBranch> getLocationList() {
        return locationList;
    }
}
