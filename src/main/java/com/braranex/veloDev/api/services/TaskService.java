/*
 * Maps the task endpoints to Retrofit calls. Nearly all of them answer with the response body as a
 * String for the caller to parse. Reads cover lists, a single task, its assignments, details,
 * files, history, subtasks and time records. Writes change progress, priority, status,
 * participants, observers, favourites and hand-on requests, each keyed by the task id in the path.
 * Only the file upload differs: it sends multipart data and returns the raw ResponseBody.
 */
package com.braranex.veloDev.api.services;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TaskService {
    /**
     * gets and getsWithFilters hit this same path, and passing a null forCurrentUser drops that
     * parameter.
     */
    @GET("/api/v1/task/")
    Call<String> gets(@Query("for_current_user") Boolean forCurrentUser);

    /**
     * The int parameters are always written into the query, including the values sent as pinned
     * and unreaded. Any null String or Boolean is omitted, so a text filter is switched off by
     * passing null.
     */
    @GET("/api/v1/task/")
    Call<String> getsWithFilters(@Query("_dt") boolean _dt,
                                 @Query("_dt_limit") int _dt_limit,
                                 @Query("_dt_offset") int _dt_offset,
                                 @Query("_dt_order_col") String _dt_order_col,
                                 @Query("_dt_order_dir") String _dt_order_dir,
                                 @Query("_dt_search") String _dt_search,
                                 @Query("_fr_status") String _fr_status,
                                 @Query("_fr_user_status") String _fr_user_status,
                                 @Query("_fr_users") String _fr_users,
                                 @Query("pinned") int _fr_user_pinned,
                                 @Query("presence") String presence,
                                 @Query("unreaded") int _fr_user_unreaded,
                                 @Query("for_current_user") Boolean forCurrentUser
    );

    /**
     * Form-encoded: each map entry becomes one name=value pair of the body, so a map holding {"a":
     * 3} sends a=3. Retrofit rejects a null key or value.
     */
    @FormUrlEncoded
    @POST("/api/v1/task/{id}/progress-change/")
    Call<String> setProgress(@Path("id") Integer id, @FieldMap Map<String, Integer> fields);

    @FormUrlEncoded
    @PUT("/api/v1/task/{id}/")
    Call<String> setPriority(@Path("id") Integer id, @FieldMap Map<String, Integer> fields);

    @FormUrlEncoded
    @PUT("/api/v1/task/{id}/assignments/")
    Call<String> setUserStatus(@Path("id") Integer id, @FieldMap Map<String, Integer> fields);

    @POST("/api/v1/task/")
    Call<String> addTask(@Body RequestBody body);

    @GET("/api/v1/task/{id}/")
    Call<String> get(@Path("id") Integer id);

    @POST("/api/v1/task/{id}/participants/")
    Call<String> setAssignedUser(@Path("id") Integer id, @Body RequestBody body);

    @POST("/api/v1/task/{id}/observers/")
    Call<String> setObserverUser(@Path("id") Integer id, @Body RequestBody body);

    @GET("/api/v1/task/{id}/assignments/")
    Call<String> getAssignedUsersAndObservers(@Path("id") Integer id);

    @GET("/api/v1/task/{id}/details/")
    Call<String> getDetails(@Path("id") Integer id);

    /**
     * action_type always goes into the query, alongside the body supplied by the caller.
     */
    @POST("/api/v1/task/{id}/details/")
    Call<String> setDetail(@Path("id") Integer id, @Query("action_type") int action_type, @Body RequestBody body);

    @POST("/api/v1/task/{id}/activities/")
    Call<String> setActivity(@Path("id") Integer id, @Body RequestBody body);

    @GET("/api/v1/task/{id}/files/")
    Call<String> getAttachments(@Path("id") Integer id);

    /**
     * The part must carry its own form name and content. The returned ResponseBody is not
     * converted, and whoever reads it must close it.
     */
    @Multipart
    @POST("/api/v1/task/{id}/files/")
    Call<ResponseBody> uploadTaskAttachment(@Path("id") Integer id, @Part MultipartBody.Part file);

    @POST("/api/v1/task/{id}/status-change/")
    Call<String> setStatus(@Path("id") Integer id, @Query("action_type") int action_type, @Body RequestBody body);

    /**
     * limit=25 is fixed in the path, and Retrofit appends before after it. With id 7 and before
     * 120 the request goes to /api/v2/task/7/history/?limit=25&before=120, and a null before
     * leaves only limit.
     */
    @GET("/api/v2/task/{id}/history/?limit=25")
    Call<String> getHistory(@Path("id") Integer id, @Query("before") Integer before);

    @POST("/api/v1/task/{id}/favourite/")
    Call<String> toggleTaskFavourite(@Path("id") Integer id, @Body RequestBody body);

    @GET("/api/v1/task/{id}/rcp/")
    Call<String> getRCP(@Path("id") Integer id);

    @POST("/api/v1/task/{id}/rcp/")
    Call<String> setRCP(@Path("id") Integer id, @Body RequestBody body);

    @GET("/api/v1/task/{id}/subtasks/")
    Call<String> getSubtasks(@Path("id") Integer id);

    @POST("/api/v1/task/{id}/hand-on/")
    Call<String> setHandOn(@Path("id") Integer id, @Body RequestBody body);

    /**
     * The second argument fills {handOnId}. Confirm and decline send no body, unlike cancel below.
     */
    @POST("/api/v1/task/{id}/hand-on/{handOnId}/confirm/")
    Call<String> setHandOnConfirm(@Path("id") Integer id, @Path("handOnId") Integer wareId);

    @POST("/api/v1/task/{id}/hand-on/{handOnId}/decline/")
    Call<String> setHandOnDecline(@Path("id") Integer id, @Path("handOnId") Integer wareId);

    @POST("/api/v1/task/{id}/hand-on/{handOnId}/cancel/")
    Call<String> setHandOnCancel(@Path("id") Integer id, @Path("handOnId") Integer wareId, @Body RequestBody body);
}
