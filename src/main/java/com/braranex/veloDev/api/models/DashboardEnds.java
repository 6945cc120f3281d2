/*
 * Wraps DashboardService so the dashboard and its paged activity and task lists can be fetched as
 * raw strings. Every method fixes the last two service arguments to "all" and 2, so callers choose
 * only limit and offset.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.DashboardService;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DashboardEnds {
    private DashboardService service;

    public DashboardEnds(final Retrofit retrofit) {
        this.service = retrofit.create(DashboardService.class);
    }

    public Call<String> get() {
        return service.getDashboard("all", 2);
    }

    /**
     * limit and offset are passed through unchecked, in that order, and the same applies to every
     * paged method below.
     */
    public Call<String> getIssueActivities(int limit, int offset) {
        return service.getIssueActivities(limit, offset, "all", 2);
    }

    public Call<String> getTaskActivities(int limit, int offset) {
        return service.getTaskActivities(limit, offset, "all", 2);
    }

    public Call<String> getRecentlyClosedTasks(int limit, int offset) {
        return service.getRecentlyClosedTasks(limit, offset, "all", 2);
    }

    public Call<String> getRecentlyClosedIssues(int limit, int offset) {
        return service.getRecentlyClosedIssues(limit, offset, "all", 2);
    }

    public Call<String> getTasksOverdue(int limit, int offset) {
        return service.getTasksOverdue(limit, offset, "all", 2);
    }

    public Call<String> getTasksUpcoming(int limit, int offset) {
        return service.getTasksUpcoming(limit, offset, "all", 2);
    }
}
