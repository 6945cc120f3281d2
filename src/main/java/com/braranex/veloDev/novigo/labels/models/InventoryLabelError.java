/*
 * Gson model for one error kind: its key plus the header, header description and body text for a
 * dialog. All four are strings that stay null when their JSON key is absent.
 */
package com.braranex.veloDev.novigo.labels.models;

import com.google.gson.annotations.SerializedName;

public class InventoryLabelError {

    @SerializedName("Key")
    private String key;
    @SerializedName("DialogHeader")
    private String dialogHeader;
    @SerializedName("DialogHeaderDescription")
    private String dialogHeaderDescription;
    @SerializedName("Description")
    private String description;

    public String getKey() {
        return key;
    }

    public String getDialogHeader() {
        return dialogHeader;
    }

    public String getDialogHeaderDescription() {
        return dialogHeaderDescription;
    }

    public String getDescription() {
        return description;
    }
}
