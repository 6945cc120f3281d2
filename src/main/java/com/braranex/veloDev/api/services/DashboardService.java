/*
 * Retrofit calls for the dashboard: one call loads the whole view, and six paged calls refetch one
 * activity or task list each. Every refetch takes the same offset, limit, presence and type query
 * values, so a caller can page one list without reloading the rest.
 */
package com.braranex.veloDev.api.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DashboardService {
    @GET("/api/v1/dashboard/")
    Call<String> getDashboard(@Query("presence") String presence, @Query("type") Integer type);

    /**
     * All arguments are boxed, so any passed as null is dropped from the query string rather than
     * sent empty. For example, offset 20 and limit 10 ask for entries 21 to 30.
     */
    @GET("/api/v1/dashboard/refetch-recent-task-activities/")
    Call<String> getTaskActivities(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("presence") String presence, @Query("type") Integer type);

    @GET("/api/v1/dashboard/refetch-recent-issue-activities/")
    Call<String> getIssueActivities(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("presence") String presence, @Query("type") Integer type);

    @GET("/api/v1/dashboard/overdue-tasks/")
    Call<String> getTasksOverdue(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("presence") String presence, @Query("type") Integer type);

    @GET("/api/v1/dashboard/upcoming-tasks/")
    Call<String> getTasksUpcoming(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("presence") String presence, @Query("type") Integer type);

    @GET("/api/v1/dashboard/refetch-recently-closed-tasks/")
    Call<String> getRecentlyClosedTasks(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("presence") String presence, @Query("type") Integer type);

    @GET("/api/v1/dashboard/refetch-recently-closed-issues/")
    Call<String> getRecentlyClosedIssues(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("presence") String presence, @Query("type") Integer type);

}
