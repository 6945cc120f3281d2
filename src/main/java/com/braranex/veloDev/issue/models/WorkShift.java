package com.braranex.veloDev.issue.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// JSON: production-information "work_shift", {"key": "<shift key>", "value": "<shift name>"} (the shift list is built with the constructor).
/**
 * A work shift: the key the server takes and the name shown to the user.
 */
public class WorkShift {
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("value")
    private String value;

    public WorkShift(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
