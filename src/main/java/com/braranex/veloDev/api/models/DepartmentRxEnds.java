/*
 * Gives RxJava Observable access to department data through DepartmentRxService: the user's own
 * department and the list used by the issues filter. The request runs only when the caller
 * subscribes, and the result arrives as a raw string.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.DepartmentRxService;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class DepartmentRxEnds {
    private DepartmentRxService service;

    public DepartmentRxEnds(final Retrofit retrofit) {
        this.service = retrofit.create(DepartmentRxService.class);
    }

    public Observable<String> getUserDepartment() {
        return service.getUserDepartment();
    }

    public Observable<String> getDepartmentsForIssuesFilter() {
        return service.getDepartmentsForIssuesFilter();
    }
}
