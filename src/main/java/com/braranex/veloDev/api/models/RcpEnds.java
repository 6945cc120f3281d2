/*
 * Lists, adds, edits and deletes RCP entries through RcpService. The list call turns its filters
 * into "0="-prefixed strings, while add and edit build JSON bodies. add works from separate
 * arguments and writes the issue, meeting and task links as JSON null; edit copies fields from an
 * RCP object and targets its id. All methods return unexecuted Retrofit calls.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.RcpService;
import com.braranex.veloDev.common.models.Company;
import com.braranex.veloDev.common.models.RCP;
import com.braranex.veloDev.common.models.RCPType;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RcpEnds {

    private RcpService service;
    private RcpService getService() {
        return service;
    }

    public RcpEnds(Retrofit retrofit) {
        this.service = retrofit.create(RcpService.class);
    }

    /**
     * Sort field "id", direction "desc" and an empty string are fixed. dateTo and user are always
     * prefixed, so a null dateTo becomes "0=null". Each optional flag is prefixed only when
     * non-null: remoteWork true gives "0=true", and null passes null.
     */
    public Call<String> get(int offset, int rows, String dateFrom, String dateTo, String user, Boolean remoteWork, Boolean settle, Boolean related, String search, String sortOrder) {
        return getService().get(true, offset, rows, "id", "desc", "", dateFrom, "0=" + dateTo, "0=" + user,
                remoteWork != null ? "0=" + remoteWork : null,
                settle != null ? "0=" + settle : null,
                related != null ? "0=" + related : null,
                search, sortOrder);
    }

    /**
     * A null company is sent as explicit JSON null, and time_spent goes out as the given string. A
     * null tp throws NullPointerException, which is not caught.
     */
    public Call<String> add(Company company, String dateStart, String dateEnd, String desc, boolean remote, boolean settle, String timeSpent, RCPType tp) {
        JSONObject json = new JSONObject();
        try {
            json.put("company", company != null ? company.getRemoteId() : JSONObject.NULL);
            json.put("date_end", dateEnd);
            json.put("date_start", dateStart);
            json.put("description", desc);
            json.put("issue", JSONObject.NULL);
            json.put("meeting", JSONObject.NULL);
            json.put("remote_work", remote);
            json.put("settle", settle);
            json.put("task", JSONObject.NULL);
            json.put("time_spent", timeSpent);
            json.put("type", tp.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().add(RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * Copies the entry's fields into the body under the same keys add uses, except that the client
     * link is "client" and "based_on_multitimer" is added. The request is sent to rcp.getId().
     */
    public Call<String> edit(RCP rcp) {
        JSONObject json = new JSONObject();
        try {
            json.put("based_on_multitimer", rcp.getBasedOnMultitimer());
            json.put("client", rcp.getClientId());
            json.put("date_end", rcp.getDateEnd());
            json.put("date_start", rcp.getDateStart());
            json.put("description", rcp.getDescription());
            json.put("issue", rcp.getIssueId());
            json.put("remote_work", rcp.getRemoteWork());
            json.put("settle", rcp.getSettle());
            json.put("task", rcp.getTaskId());
            json.put("time_spent", rcp.getTimeSpentRaw());
            json.put("type", rcp.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return getService().edit(rcp.getId(), RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    public Call<String> delete(Integer rcpId) {
        return getService().delete(rcpId);
    }


}
