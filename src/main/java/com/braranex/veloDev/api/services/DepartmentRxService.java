/*
 * RxJava department lookups that return raw bodies as Observables. The issue-filter variant has
 * its destination value fixed in the URL.
 */
package com.braranex.veloDev.api.services;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface DepartmentRxService {
    @GET("/api/v1/departments/workers/")
    Observable<String> getUserDepartment();

    @GET("/api/v1/departments/?destination=issue_observable")
    Observable<String> getDepartmentsForIssuesFilter();
}
