/*
 * Holds one label's barcode, its add and get permissions, and a maximum amount for each direction
 * as parsed by Gson, plus a locally chosen amount. getSelectedAmount prefers the chosen amount and
 * otherwise falls back to the maximum for the requested action. toJSON uses it to build a
 * Barcode/Quantity JSON array for a list of labels.
 */
package com.braranex.veloDev.novigo.labels.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.api.models.LabelEnds;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Label {

    @Expose
    @SerializedName("CanAddToLabel")
    private Boolean canAddToLabel = null;

    @Expose
    @SerializedName("CanGetFromLabel")
    private Boolean canGetFromLabel;

    @Expose
    @SerializedName("Barcode")
    private String barcode;

    @Expose
    @SerializedName("MaxAddInputAmount")
    private Float maxAddInputAmount;

    @Expose
    @SerializedName("MaxGetInputAmount")
    private Float maxGetInputAmount;

    private Float selectedAmount;

    public String getBarcode() {
        return barcode;
    }

    public Boolean getCanGetFromLabel() {
        return canGetFromLabel;
    }

    public Boolean getCanAddToLabel() {
        return canAddToLabel;
    }

    public void setSelectedAmount(Float selectedAmount) {
        this.selectedAmount = selectedAmount;
    }

    /**
     * Example: with selectedAmount 3, the method returns 3 for either action. With it null, ADD
     * returns MaxAddInputAmount and GET returns MaxGetInputAmount.
     */
    public Float getSelectedAmount(LabelEnds.ActionType actionType) {
        if (this.selectedAmount != null) {
            return selectedAmount;
        }

        switch (actionType) {
            case ADD:
                return maxAddInputAmount;
            case GET:
                return maxGetInputAmount;
        }

        // Reached when actionType matches neither case.
        return null;
    }

    public static JSONArray toJSON(List<Label> items, LabelEnds.ActionType actionType) {
        JSONArray arr = new JSONArray();

        for (Label i : items) {
            JSONObject obj = new JSONObject();

            try {
                obj.put("Barcode", i.getBarcode());
                // A null amount makes JSONObject.put remove the Quantity key rather than write a
                // null value.
                obj.put("Quantity", i.getSelectedAmount(actionType));
                arr.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return arr;
    }
}
