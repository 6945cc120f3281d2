/*
 * Retrofit calls for multitimers: starting, listing running ones, stopping, restoring, closing,
 * deleting single timers or groups, editing descriptions and listing unconfirmed ones. stop,
 * restore and setDescription take long ids, while close and both deletes take Integer.
 */
package com.braranex.veloDev.api.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MultitimerService {

    @POST("/api/v1/multitimer/start/")
    Call<String> start();

    /**
     * force is a primitive, so it is always sent as true or false. The no-argument start posts to
     * the same path with no body or query.
     */
    @POST("/api/v1/multitimer/start/")
    Call<String> start(@Query("force") boolean force,
                       @Body RequestBody body);

    @Deprecated
    @POST("/api/v1/multitimer/remove/")
    Call<String> delete(@Body RequestBody body);

    @GET("/api/v1/multitimer/running/")
    Call<String> getRunning();

    @POST("/api/v1/multitimer/assign-multitimers/")
    Call<String> assign(@Body RequestBody body);

    /**
     * The timer type goes in the query and the description in the body; a null timertype is
     * omitted.
     */
    @POST("/api/v1/multitimer/change-description/{id}/")
    Call<String> setDescription(
            @Path("id") long multitimerId,
            @Body RequestBody body,
            @Query("type") String timertype
    );

    /**
     * A POST with an id stops a timer, while getRunning uses GET on the same base path without an
     * id.
     */
    @POST("/api/v1/multitimer/running/{id}/")
    Call<String> stop(@Path("id") long id);

    @POST("/api/v1/multitimer/restore/{id}/")
    Call<String> restore(@Path("id") long id);

    @POST("/api/v1/multitimer/close/{id}/")
    Call<String> close(@Path("id") Integer id);

    @POST("/api/v1/multitimer/rcp-timers/")
    Call<String> rcp(@Body RequestBody body);

    @DELETE("/api/v1/multitimer/single/{id}/")
    Call<String> deleteSingle(@Path("id") Integer id);

    @DELETE("/api/v1/multitimer/group/{id}/")
    Call<String> deleteGroup(@Path("id") Integer id);

    /**
     * timersType is sent as timers_type; null omits it.
     */
    @GET("/api/v1/multitimer/not-confirmed-list/")
    Call<String> notConfirmedList(@Query("timers_type") String timersType);
}
