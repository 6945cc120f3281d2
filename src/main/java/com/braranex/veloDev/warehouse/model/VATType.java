/*
 * Dictionary entry for a VAT type with a creator id and a Float value read from JSON. Both getters
 * return null when their keys are absent.
 */
package com.braranex.veloDev.warehouse.model;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.Dictionary;

public class VATType extends Dictionary {

    @SerializedName("creator")
    private Integer creator;

    @SerializedName("value")
    private Float value;

    public Float getValue() {
        return value;
    }

    public Integer getCreator() {
        return creator;
    }
}
