/*
 * Builds a JSON body holding an app id and a barcode, and returns the unexecuted Retrofit call
 * that posts it through NovigoProductionService.link. A null argument leaves its key out, because
 * org.json drops null values, and a JSON error is only printed.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.NovigoProductionService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class NovigoProductionEnds {
    private NovigoProductionService service;
    private NovigoProductionService getService() {
        return service;
    }

    public NovigoProductionEnds(Retrofit retrofit) {
        this.service = retrofit.create(NovigoProductionService.class);
    }

    public Call<String> link(String appId, String barcode) {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", appId);
            json.put("barcode", barcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().link(RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
