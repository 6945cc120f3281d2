/*
 * Gson data model for one inventory label: reference, barcode, location, quantities, creator and
 * an error description with resolve and show flags. Two getters substitute defaults for missing
 * values, and the rest return whatever Gson set, which may be null. The string constants at the
 * end hold fixed keys whose values equal their own names.
 */
package com.braranex.veloDev.novigo.labels.models;

import com.google.gson.annotations.SerializedName;

public class InventoryLabel {

    /**
     * The JSON key spellings Refference and RefferenceID must match the incoming keys character
     * for character; changing the spelling would leave these fields null.
     */
    @SerializedName("RefferenceID")
    private Long referenceID;
    @SerializedName("Refference")
    private String reference;
    @SerializedName("Barcode")
    private String barcode;
    @SerializedName("Location")
    private String location;
    @SerializedName("LocationID")
    private Long locationID;
    @SerializedName("PositionID")
    private Long positionId;
    /**
     * The three quantities come from separate keys (Quantity, PositionQuantity, CurrentQuantity)
     * and are boxed, so any of them can be null.
     */
    @SerializedName("Quantity")
    private Integer quantity;
    @SerializedName("PositionQuantity")
    private Integer positionQuantity;
    @SerializedName("CurrentQuantity")
    private Integer currentQuantity;
    @SerializedName("AdditionalInfo")
    private String additionalInfo;
    @SerializedName("CreatedBy")
    private String createdBy;
    @SerializedName("DateCreated")
    private String dateCreated;
    @SerializedName("ErrorKey")
    private String errorKey;
    @SerializedName("ErrorText")
    private String errorText;
    @SerializedName("ErrorResolved")
    private Boolean errorResolved;
    @SerializedName("ErrorCanResolve")
    private Boolean errorCanResolve;
    @SerializedName("ErrorShow")
    private Boolean errorShow;

    public Long getPositionId() {
        return positionId;
    }

    /**
     * The conditional unboxes to long and boxes the result again, so callers never get null. For
     * example, an absent RefferenceID gives -1L, and 42 gives 42L.
     */
    public Long getReferenceID() {
        return referenceID != null ?
                referenceID :
                -1;
    }

    /**
     * A missing reference falls back to a fixed placeholder text instead of null, so display code
     * can use the result directly.
     */
    public String getReference() {
        return reference == null ?
                "nieokre\u015blone" :
                reference;
    }

    public String getBarcode() {
        return barcode;
    }

    public Long getLocationID() {
        return locationID;
    }

    public String getLocation() {
        return location;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getPositionQuantity() {
        return positionQuantity;
    }

    public Integer getCurrentQuantity() {
        return currentQuantity;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public String getErrorText() {
        return errorText;
    }

    public Boolean getErrorResolved() {
        return errorResolved;
    }

    public Boolean getErrorCanResolve() {
        return errorCanResolve;
    }

    public Boolean getErrorShow() {
        return errorShow;
    }

    /**
     * Each constant's value is identical to its own name.
     */
    public final static String DUPLICATE_LABEL_EXISTS = "DUPLICATE_LABEL_EXISTS";
    public final static String DUPLICATE_LABEL_NOT_EXISTS = "DUPLICATE_LABEL_NOT_EXISTS";
    public final static String LABEL_NOT_EXISTS = "LABEL_NOT_EXISTS";
    public final static String WRONG_QUANTITY_AND_LOCATION = "WRONG_QUANTITY_AND_LOCATION";
    public final static String WRONG_LOCATION = "WRONG_LOCATION";
    public final static String WRONG_QUANTITY = "WRONG_QUANTITY";
    public final static String NOT_SCANNED = "NOT_SCANNED";
}
