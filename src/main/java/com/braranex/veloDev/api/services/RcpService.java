/*
 * Wraps the time-record endpoints under /api/v1/rcp/ as a Retrofit interface: a paged, filtered
 * list, plus create, delete and modify of one record by id. Each call returns the raw response
 * body as a String.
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

public interface RcpService {
    /**
     * The _dt flag, limit and offset are primitives and are always sent. The order, search and
     * _fr_ filter strings are omitted from the URL when null, so passing null leaves that filter
     * off.
     */
    @GET("/api/v1/rcp/")
    Call<String> get(@Query("_dt") boolean dt,
                     @Query("_dt_limit") int dt_limit,
                     @Query("_dt_offset") int dt_offset,
                     @Query("_dt_order_col") String dt_order_col,
                     @Query("_dt_order_dir") String dt_order_dir,
                     @Query("_dt_search") String dt_search,
                     @Query("_fr_company_id") String fr_company_id,
                     @Query("_fr_date_start") String fr_date_start,
                     @Query("_fr_date_end") String fr_date_end,
                     @Query("_fr_remote_work") String fr_remote_work,
                     @Query("_fr_settle") String fr_settle,
                     @Query("_fr_settled") String fr_settled,
                     @Query("_fr_type") String fr_type,
                     @Query("_fr_users") String fr_users
    );

    @POST("/api/v1/rcp/")
    Call<String> add(@Body RequestBody body);

    /**
     * Retrofit rejects a null path value, so a null id fails when the request is built.
     */
    @DELETE("/api/v1/rcp/{id}/")
    Call<String> delete(@Path("id") Integer id);

    @PUT("/api/v1/rcp/{id}/modify/")
    Call<String> edit(@Path("id") Integer id, @Body RequestBody body);
}
