/*
 * Dictionary entry for an assortment type with three flags read by Gson: is_service, worth_divide
 * and ean_required. Each getter returns null when its key is missing from the JSON.
 */
package com.braranex.veloDev.warehouse.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.Dictionary;

public class AssortmentType extends Dictionary {

    @SerializedName("is_service")
    private Boolean isService;

    @SerializedName("worth_divide")
    private Boolean worthDivide;

    @SerializedName("ean_required")
    private Boolean eanRequired;

    public Boolean getService() {
        return isService;
    }

    public Boolean getWorthDivide() {
        return worthDivide;
    }

    public Boolean getEanRequired() {
        return eanRequired;
    }

    @NonNull
    @Override
    public String toString() {
        return getTitle();
    }
}
