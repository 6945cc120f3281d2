/*
 * Updates a detail's state with a PUT. The primitive who is always sent as action_type, and the
 * body carries the new state.
 */
package com.braranex.veloDev.api.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DetailService {
    @PUT("/api/v1/detail/{id}/")
    Call<String> setDetailState(@Path("id") Integer id, @Query("action_type") int who, @Body RequestBody state);
}
