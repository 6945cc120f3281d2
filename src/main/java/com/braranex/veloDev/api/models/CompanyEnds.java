/*
 * Exposes one call that fetches companies through CompanyService, always passing true as its flag,
 * and returns the unexecuted Call.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.CompanyService;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CompanyEnds {
    private CompanyService service;

    public CompanyEnds(final Retrofit retrofit) {
        this.service = retrofit.create(CompanyService.class);
    }

    public Call<String> get() {
        return service.getCompanies(true);
    }
}
