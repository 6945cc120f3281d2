/*
 * Retrofit declarations for action types: top-level types and their children, the types attached
 * to an issue, and assigning a type or category to an issue. Each call returns the raw response
 * body as a String, so the caller does the parsing.
 */
package com.braranex.veloDev.api.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ActionTypesService {
    @GET("/api/v1/action-types/")
    Call<String> getParents();

    @GET("/api/v1/issues/{id}/action-types/")
    Call<String> getActionTypesForIssue(@Path("id") Integer id);

    /**
     * Same URL as the one-argument overload. Retrofit leaves out a null actionTypeId, so passing
     * null sends the same request as that overload.
     */
    @GET("/api/v1/issues/{id}/action-types/")
    Call<String> getActionTypesForIssue(@Path("id") Integer id, @Query("actionTypeId") Long actionTypeId);

    @PUT("/api/v1/issues/{issue_id}/action-types/")
    Call<String> setActionTypeForIssue(@Path("issue_id") Integer issueId, @Body RequestBody selectedData);

    @GET("/api/v1/action-types/{id}/childrens")
    Call<String> getChilds(@Path("id") Long id);

    @GET("/api/v1/action-type-categories/")
    Call<String> getCategories();

    /**
     * All three ids are path segments, and Retrofit rejects a null path value. The body carries
     * whatever else the server needs for the assignment.
     */
    @PUT("/api/v1/issues/{issue_id}/action-types/{action_id}/categories/{category_id}/")
    Call<String> setCategory(@Path("issue_id") Integer issueId,
                             @Path("action_id") Long actionId,
                             @Path("category_id") Long categoryId,
                             @Body RequestBody requestBody
    );


}
