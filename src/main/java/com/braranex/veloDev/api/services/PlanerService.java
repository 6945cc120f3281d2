/*
 * Declares the planner REST endpoints as a Retrofit interface. Each method builds one lazy HTTP
 * call whose response body comes back as a String for the caller to parse. Tasks are read for a
 * date, for a single day or as counters over a range, and are changed by id through add, done,
 * not-done, move, edit and remove.
 */
package com.braranex.veloDev.api.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PlanerService {
    /**
     * The int user and the boolean short_days are primitives, so they are always written into the
     * query, while a null date is left out of the URL.
     */
    @GET("/api/v1/planner/tasks/")
    Call<String> get(@Query("date") String date,
                     @Query("user") int user,
                     @Query("short_days") boolean short_days);

    /**
     * A null user is dropped from the query string.
     */
    @GET("/api/v1/planner/tasks-for-date/")
    Call<String> getDay(@Query("date_assigned") String date_assigned, @Query("user") Integer user);

    @GET("/api/v1/planner/counters-for-date/")
    Call<String> getFromTo(@Query("date_start") String date_assigned, @Query("date_end") String date_assigned_to, @Query("user") int user, @Query("total") Boolean total);

    @POST("/api/v1/planner/tasks/")
    Call<String> addTaskToDay(@Body RequestBody body);

    @POST("/api/v1/planner/tasks/{id}/done/")
    Call<String> done(@Path("id") Integer id);

    @DELETE("/api/v1/planner/tasks/{id}/")
    Call<String> remove(@Path("id") Integer id);

    @PUT("/api/v1/planner/tasks/{id}/move/")
    Call<String> move(@Path("id") Integer id, @Body RequestBody body);

    @POST("/api/v1/planner/tasks/{id}/not-done/")
    Call<String> notDone(@Path("id") Integer id);

    @PUT("/api/v1/planner/tasks/{taskId}/edit/")
    Call<String> edit(@Path("taskId") Integer taskId, @Body RequestBody body);
}
