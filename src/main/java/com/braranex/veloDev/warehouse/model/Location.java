package com.braranex.veloDev.warehouse.model;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.Dictionary;

/**
 * Warehouse location. JSON: {"id": Long, "title": "…", "code": "…", "date_created", "date_modified"}.
 */
public class Location extends Dictionary {

    /**
     * The scannable code of the location, sent back as location_code / code.
     */
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
