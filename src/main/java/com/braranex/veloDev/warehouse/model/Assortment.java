/*
 * Gson model of an assortment item: title, symbol, EAN and three flags, plus BaseModel's id and
 * dates. toString returns the title, so the item shows as that text wherever it is turned into a
 * string.
 */
package com.braranex.veloDev.warehouse.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.BaseModel;

public class Assortment extends BaseModel {

    @SerializedName("title")
    private String title;

    @SerializedName("symbol")
    private String symbol;

    @SerializedName("ean")
    private String ean;

    @SerializedName("active")
    private Boolean active;

    /**
     * Read from the JSON key is_service and exposed through getService rather than getIsService.
     */
    @SerializedName("is_service")
    private Boolean isService;

    @SerializedName("is_on_states")
    private Boolean isOnStates;

    public String getTitle() {
        return title;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getEan() {
        return ean;
    }

    /**
     * Boxed Boolean that is null when the key is absent, so callers have to check it before
     * unboxing.
     */
    public Boolean getActive() {
        return active;
    }

    public Boolean getService() {
        return isService;
    }

    public Boolean getIsOnStates() {
        return isOnStates;
    }

    @NonNull
    @Override
    public String toString() {
        return getTitle();
    }
}
