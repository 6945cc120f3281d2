/*
 * Wraps a Retrofit-generated LabelService, turning barcode, production-plan and label arguments
 * into JSON request bodies. It returns unexecuted Call objects, which the caller must enqueue or
 * execute. Each body-building method fills a fresh JSONObject, prints and swallows any
 * JSONException, and sends whatever keys were set by then as application/json. The settings call
 * needs no body. The constructor creates the service proxy once, and every call shares it.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.LabelService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class LabelEnds {

    private LabelService service;
    private LabelService getService() {
        return service;
    }

    public LabelEnds(Retrofit retrofit) {
        this.service = retrofit.create(LabelService.class);
    }

    /**
     * Sends the barcode with the enum's numeric code as "action", so ADD goes out as 1 and GET as
     * 2.
     */
    public Call<String> getLabel(String barcode, ActionType actionType) {
        JSONObject json = new JSONObject();
        try {
            json.put("barcode", barcode);
            json.put("action", actionType.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().getLabel(RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * A null prodPlan reaches JSONObject.put as an Object, which drops the key instead of writing
     * null, so the body then holds only "Labels".
     */
    public Call<String> add(Long prodPlan, JSONArray labels) {
        JSONObject json = new JSONObject();
        try {
            json.put("ProductionPlan", prodPlan);
            json.put("Labels", labels);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().add(RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    public Call<String> settings() {
        return getService().getSettings();
    }

    /**
     * Builds the same body as add but posts it to the service's get method instead.
     */
    public Call<String> get(Long prodPlan, JSONArray labels) {
        JSONObject json = new JSONObject();
        try {
            json.put("ProductionPlan", prodPlan);
            json.put("Labels", labels);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().get(RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    public Call<String> cleanup(JSONArray labels) {
        JSONObject json = new JSONObject();
        try {
            json.put("Labels", labels);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().cleanup(RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    public enum ActionType {
        ADD(1), GET(2);

        int value;
        ActionType(int value) {
            this.value = value;
        }
    }
}
