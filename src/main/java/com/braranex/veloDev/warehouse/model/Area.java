/*
 * Read-only Gson model of an area: a title and a code on top of BaseModel's id and dates, filled
 * only by deserialization because it has no setters.
 */
package com.braranex.veloDev.warehouse.model;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.BaseModel;

public class Area extends BaseModel {

    @SerializedName("title")
    private String title;

    @SerializedName("code")
    private String code;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
