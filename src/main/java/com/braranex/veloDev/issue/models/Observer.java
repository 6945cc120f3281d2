/*
 * One observer entry for an issue, decoded by Gson: its own id, the id of the observed issue under
 * "issue", and the observing user as a nested User object.
 */
package com.braranex.veloDev.issue.models;

import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.models.User;

public class Observer {
    @SerializedName("id")
    private Long id;

    @SerializedName("issue")
    private Long issueId;
    @SerializedName("observer")
    private User user;


    public Long getId() {
        return id;
    }

    public Long getIssueId() {
        return issueId;
    }

    public User getUser() {
        return user;
    }
}
