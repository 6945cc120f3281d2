/*
 * One document position as read by Gson. It copies the assortment's id, title, symbol and type
 * directly into the record and adds its own warehouse, location, code, serial number, quantity and
 * partial flag. Only getPartial turns a missing value into a default. Every other getter returns
 * null when its key is absent.
 */
package com.braranex.veloDev.warehouse.model;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.BaseModel;

public class DocumentAssortment extends BaseModel {

    @SerializedName("assortment_id")
    private Long assortmentId;

    @SerializedName("assortment_title")
    private String assortmentTitle;

    @SerializedName("assortment_symbol")
    private String assortmentSymbol;

    @SerializedName("assortment_type_id")
    private Long assortmentTypeId;

    @SerializedName("assortment_type_title")
    private String assortmentTypeTitle;

    @SerializedName("warehouse")
    private Warehouse warehouse;

    @SerializedName("location")
    private Location location;

    @SerializedName("code")
    private String code;

    @SerializedName("serial_number")
    private String serialNumber;

    @SerializedName("quantity")
    private Integer quantity;

    @SerializedName("partial")
    private Boolean partial;

    public String getCode() {
        return code;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Boolean getPartial() {
        // Maps a missing partial key to false. Example: JSON without partial gives false, partial
        // true gives true, and partial false gives false. The result is never null, though the
        // return type stays boxed.
        return partial != null && partial;
    }

    public Long getAssortmentId() {
        return assortmentId;
    }

    public String getAssortmentTitle() {
        return assortmentTitle;
    }

    public String getAssortmentSymbol() {
        return assortmentSymbol;
    }

    public Long getAssortmentTypeId() {
        return assortmentTypeId;
    }

    public String getAssortmentTypeTitle() {
        return assortmentTypeTitle;
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    public Location getLocation() {
        return location;
    }
}
