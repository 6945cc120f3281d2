/*
 * Gson model of a warehouse with a title and a symbol on top of BaseModel's id and dates.
 */
package com.braranex.veloDev.warehouse.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.BaseModel;

public class Warehouse extends BaseModel {

    @SerializedName("title")
    private String title;

    @SerializedName("symbol")
    private String symbol;

    public String getTitle() {
        return title;
    }

    public String getSymbol() {
        return symbol;
    }

    @NonNull
    @Override
    public String toString() {
        // Reads the field directly, which gives the same result as getTitle, including null when
        // the title is missing.
        return title;
    }
}
