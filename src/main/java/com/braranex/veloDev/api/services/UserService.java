/*
 * Declares the user and account endpoints for Retrofit. They cover login and current-user posts
 * with a body built by the caller, user and group lists, categories, a user update by id and a
 * contact lookup, each returning the raw body as a String.
 */
package com.braranex.veloDev.api.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserService {
    @POST("/api/v1/current/")
    Call<String> current(@Body RequestBody requestBody);

    @GET("/api/v1/users/")
    Call<String> getUsers(@Query("active") Boolean active, @Query("simple") Boolean simple);

    @GET("/api/v1/groups/")
    Call<String> getUserGroups();

    @POST("/api/v1/login/")
    Call<String> logIn(@Body RequestBody requestBody);

    @GET("/api/v1/categories/")
    Call<String> getAllIssueCategories();

    @PUT("/api/v1/users/{id}/")
    Call<String> updateUser(@Path("id") Integer id, @Body RequestBody body);

    /**
     * Either argument may be null, and it is then left out of the query.
     */
    @GET("/api/v1/users/contact/")
    Call<String> getContact(@Query("userId") Integer userId, @Query("userName") String userName);
}
