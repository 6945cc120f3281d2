/*
 * Holds one comment on an issue as parsed by Gson from JSON, with read-only getters; each field
 * takes its value from the JSON key named in its annotation.
 */
package com.braranex.veloDev.issue.models;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.models.User;

public class Comment {
    @SerializedName("id")
    private Long id;
    @SerializedName("description")
    private String description;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("creator_data")
    private User creator;

    public User getCreator() {
        return creator;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDescription() {
        return description;
    }

    public Long getId() {
        return id;
    }


}
