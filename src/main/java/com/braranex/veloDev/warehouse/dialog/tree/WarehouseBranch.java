/*
 * Top node of the locations tree as parsed by Gson; its "areas" JSON array becomes its child
 * areas.
 */
package com.braranex.veloDev.warehouse.dialog.tree;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.Dictionary;

import java.util.List;

public class WarehouseBranch extends Dictionary {
    @SerializedName("areas")
    private List<AreaBranch> areaList;

    /**
     * The tree dialog iterates this list and calls isEmpty on it directly.
     */
    public List<AreaBranch> getAreaList() {
        return areaList;
    }
}
