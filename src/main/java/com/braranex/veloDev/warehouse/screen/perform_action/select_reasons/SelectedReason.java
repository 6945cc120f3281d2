package com.braranex.veloDev.warehouse.screen.perform_action.select_reasons;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.warehouse.model.Reason;

/**
 * Reason and comment chosen for one assortment item before a warehouse activity is sent.
 * JSON (when an AssortmentState travels as Gson text): {"reason": {Reason}, "comment": "…"}.
 */
public class SelectedReason {

    @SerializedName("reason")
    private Reason reason;

    @SerializedName("comment")
    private String comment;

    public SelectedReason() {
    }

    public Reason getReason() {
        return reason;
    }

    public void setReason(Reason reason) {
        this.reason = reason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
