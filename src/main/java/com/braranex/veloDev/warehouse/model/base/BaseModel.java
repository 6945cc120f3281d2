/*
 * Base class that Gson fills with an id and two date strings. The JSON key date_modified lands in
 * dateUpdated. Subclasses reach these values through the getters or directly as protected fields.
 */
package com.braranex.veloDev.warehouse.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseModel {

    @SerializedName("id")
    @Expose
    protected Long id;

    @SerializedName("date_created")
    protected String dateCreated;

    @SerializedName("date_modified")
    protected String dateUpdated;

    public Long getId() {
        return id;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

}
