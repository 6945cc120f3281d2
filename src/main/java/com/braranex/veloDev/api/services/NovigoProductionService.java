/*
 * Links a production device by posting a caller-built body to device-link.
 */
package com.braranex.veloDev.api.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NovigoProductionService {
    @POST("/api/v2/production/device-link/")
    Call<String> link(@Body RequestBody body);
}
