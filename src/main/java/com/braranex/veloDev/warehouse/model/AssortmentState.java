/*
 * Stock record for one assortment item at a warehouse and location, deserialized by Gson. It holds
 * several quantity figures plus code and serial number. On top of this data it carries a locally
 * chosen reason: callers store it with setSelectedReason and then use hasDifferentSettings to test
 * whether a new reason and comment would change that choice.
 */
package com.braranex.veloDev.warehouse.model;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.base.BaseModel;
import com.braranex.veloDev.warehouse.screen.perform_action.select_reasons.SelectedReason;

public class AssortmentState extends BaseModel {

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

    @SerializedName("warehouse_title")
    private String warehouseTitle;

    @SerializedName("location_title")
    private String locationTitle;

    /**
     * Read from JSON "state"; available is read from JSON "available".
     */
    @SerializedName("state")
    private Integer state;

    @SerializedName("current_state")
    private Integer currentState;

    @SerializedName("minimal_state")
    private Integer minimalState;

    @SerializedName("reserve")
    private Integer reserve;

    @SerializedName("available")
    private Integer available;

    @SerializedName("code")
    private String code;

    @SerializedName("serial_number")
    private String serialNumber;

    /**
     * Has no SerializedName, so Gson maps it by its own field name. In the code shown it is set
     * only through setSelectedReason.
     */
    private SelectedReason selectedReason;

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

    public String getWarehouseTitle() {
        return warehouseTitle;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public Integer getState() {
        return state;
    }

    public Integer getCurrentState() {
        return currentState;
    }

    public Integer getMinimalState() {
        return minimalState;
    }

    public Integer getReserve() {
        return reserve;
    }

    public Integer getAvailable() {
        return available;
    }

    public String getCode() {
        return code;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Nullable
    public SelectedReason getSelectedReason() {
        return selectedReason;
    }

    public void setSelectedReason(@Nullable SelectedReason selectedReason) {
        this.selectedReason = selectedReason;
    }

    /**
     * Returns true when no reason is selected yet. It also returns true when the stored reason is
     * non-null and is a different object from the given one, compared by reference and not by
     * equals, or when the stored comment is non-null and not equal to the given comment. Example:
     * if R and "x" are stored, passing R and "y" gives true, while passing R and "x" gives false.
     * If the stored comment is null, any comment passed in is ignored. The local named available
     * is not the field available.
     */
    public boolean hasDifferentSettings(@Nullable Reason reason, @Nullable String comment) {
        // A missing reason or comment on the current selection does not count as a difference
        boolean available = (
                getSelectedReason() == null ||
                        (getSelectedReason().getReason() != null && getSelectedReason().getReason() != reason) ||
                        (getSelectedReason().getComment() != null && !getSelectedReason().getComment().equals(comment))
        );
        return available;
    }

}
