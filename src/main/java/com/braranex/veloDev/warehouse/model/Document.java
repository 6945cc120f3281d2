/*
 * Document read by Gson: a warehouse, a location, and its positions from the key
 * document_positions, each position mapped to a DocumentAssortment.
 */
package com.braranex.veloDev.warehouse.model;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.BaseModel;

import java.util.List;

public class Document extends BaseModel {

    @SerializedName("warehouse")
    private Warehouse warehouse;

    @SerializedName("location")
    private Location location;

    /**
     * Null rather than empty when the JSON has no document_positions key, so callers must check
     * before iterating.
     */
    @SerializedName("document_positions")
    private List<DocumentAssortment> assortmentList;

    public Warehouse getWarehouse() {
        return warehouse;
    }

    public Location getLocation() {
        return location;
    }

    public List<DocumentAssortment> getAssortmentList() {
        return assortmentList;
    }
}
