/*
 * Holds the assortment record that Gson builds from the data field of the assortment response,
 * with each field mapped to a snake_case JSON key through @SerializedName. All fields have boxed
 * or object types, so a key missing from the JSON leaves null rather than a zero default.
 * AssortmentFragment's fallbacks for the status and activity titles depend on that null. Only
 * getters are declared, so the values Gson sets are read as they are and never changed through
 * this class.
 */
package com.braranex.veloDev.warehouse.screen.show_assortment;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.AssortmentStatus;

public class AssortmentToShow {

    @SerializedName("id")
    private Long id;
    @SerializedName("assortment_id")
    private Long assortmentId;
    @SerializedName("assortment_title")
    private String assortmentTitle;
    @SerializedName("assortment_symbol")
    private String assortmentSymbol;
    @SerializedName("assortment_type_title")
    private String assortmentTypeTitle;
    @SerializedName("vat_value")
    private Float vatValue;
    @SerializedName("unit_title")
    private String unitTitle;
    @SerializedName("warehouse_title")
    private String warehouseTitle;
    @SerializedName("location_title")
    private String locationTitle;
    @SerializedName("contractor_name")
    private String contractorName;
    @SerializedName("contractor_nip")
    private String contractorNip;
    /**
     * Shown by AssortmentFragment as the barcode label, and also used as the key for each history
     * page request.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("serial_number")
    private String serialNumber;
    @SerializedName("state")
    private Integer state;
    /**
     * Parsed as a nested object whose shape AssortmentStatus defines.
     */
    @SerializedName("assortment_status")
    private AssortmentStatus assortmentStatus;
    /**
     * May be null; the fragment then shows the brak_danych string instead.
     */
    @SerializedName("assortment_status_title")
    private String assortmentStatusTitle;
    /**
     * May be null; the fragment then shows the brak_danych string for the last activity.
     */
    @SerializedName("assortment_activity_title")
    private String assortmentActivityTitle;

    public Long getId() {
        return this.id;
    }

    public Long getAssortmentId() {
        return this.assortmentId;
    }

    public String getAssortmentTitle() {
        return this.assortmentTitle;
    }

    public String getAssortmentSymbol() {
        return this.assortmentSymbol;
    }

    public String getAssortmentTypeTitle() {
        return this.assortmentTypeTitle;
    }

    public Float getVatValue() {
        return this.vatValue;
    }

    public String getUnitTitle() {
        return this.unitTitle;
    }

    public String getWarehouseTitle() {
        return this.warehouseTitle;
    }

    public String getLocationTitle() {
        return this.locationTitle;
    }

    public String getContractorName() {
        return this.contractorName;
    }

    public String getContractorNip() {
        return this.contractorNip;
    }

    /**
     * The value read here is passed to getAssortmentHistory for each page, so a null code makes
     * those requests with null.
     */
    public String getCode() {
        return this.code;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public Integer getState() {
        return this.state;
    }

    public AssortmentStatus getAssortmentStatus() {
        return this.assortmentStatus;
    }

    public String getAssortmentStatusTitle() {
        return this.assortmentStatusTitle;
    }

    public String getAssortmentActivityTitle() {
        return this.assortmentActivityTitle;
    }
}
