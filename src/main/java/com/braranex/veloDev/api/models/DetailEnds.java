/*
 * Sends a task detail's on/off state to the server through DetailService. The request carries a
 * JSON body holding the flag, plus the ActionType code for a task-detail status change.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.DetailService;
import com.braranex.veloDev.history.models.ActionType;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DetailEnds {
    private DetailService service;

    public DetailEnds(final Retrofit retrofit) {
        this.service = retrofit.create(DetailService.class);
    }

    private DetailService getService() {
        return service;
    }

    public Call<String> setState(final Integer detailId, final boolean state) {
        JSONObject go = new JSONObject();
        try {
            go.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The code is read from the ActionType enum on each call, so changing that enum's value
        // changes what the server receives.
        int status = ActionType.CHANGE_TASK_DETAIL_STATUS.getValue();
        return getService().setDetailState(detailId, status,
                RequestBody.create(MediaType.parse("application/json"),
                        go.toString()));
    }
}
