/*
 * Fetches companies filtered by is_client; a null flag is left out of the query.
 */
package com.braranex.veloDev.api.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CompanyService {
    @GET("/api/v1/company/")
    Call<String> getCompanies(@Query("is_client") Boolean isClient);
}
