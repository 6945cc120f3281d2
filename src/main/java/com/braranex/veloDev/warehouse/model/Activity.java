/*
 * Holds an activity as Gson reads it from JSON: a title, a suggested flag and a list of
 * out-assortment reasons, on top of BaseModel's id and dates. There are no setters, so only
 * deserialization fills it, and toString gives the title.
 */
package com.braranex.veloDev.warehouse.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.BaseModel;

import java.util.List;

public class Activity extends BaseModel {

    @SerializedName("title")
    private String title;

    @SerializedName("suggested")
    private Boolean suggested;

    @SerializedName("out_assortment_reasons")
    private List<Reason> outReasons;

    public String getTitle() {
        return title;
    }

    public Boolean getSuggested() {
        return suggested;
    }

    public List<Reason> getOutReasons() {
        return outReasons;
    }

    @NonNull
    @Override
    public String toString() {
        return getTitle();
    }
}
