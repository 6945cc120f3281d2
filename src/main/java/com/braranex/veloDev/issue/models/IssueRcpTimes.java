/*
 * Read-only holder for four time values that Gson decodes from the keys remote, settled, total and
 * unsettled; each is kept as the raw JSON string, with no parsing or arithmetic here.
 */
package com.braranex.veloDev.issue.models;

import com.google.gson.annotations.SerializedName;

public class IssueRcpTimes {

    @SerializedName("remote")
    private String remote;
    @SerializedName("settled")
    private String settled;
    @SerializedName("total")
    private String total;
    @SerializedName("unsettled")
    private String unsettled;

    public String getRemote() {
        return remote;
    }

    public String getSettled() {
        return settled;
    }

    public String getTotal() {
        return total;
    }

    public String getUnsettled() {
        return unsettled;
    }
}
