package com.braranex.veloDev.api.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LabelService {
    /**
     * Each call returns the raw body as a String.
     */
    @GET("/api/v2/production/label/settings/")
    Call<String> getSettings();

    /**
     * get and getLabel post to different paths and cannot be swapped.
     */
    @POST("/api/v2/production/label/get/")
    Call<String> get(@Body RequestBody body);

    @POST("/api/v2/production/label/")
    Call<String> getLabel(@Body RequestBody body);

    @POST("/api/v2/production/label/add/")
    Call<String> add(@Body RequestBody body);

    /**
     * The caller supplies the whole body, and it is sent as given.
     */
    @POST("/api/v2/production/label/cleanup/")
    Call<String> cleanup(@Body RequestBody body);


}
