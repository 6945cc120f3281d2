/*
 * Describes the warehouse endpoints for Retrofit, each returning the response body as a String.
 * Lookups list warehouses, areas, locations, assortments, contractors and dictionaries, and
 * resolve scanned codes. The open-document calls check for or fetch the open document, then add,
 * remove or toggle its positions and settle or delete it, each keyed by a document id in the path.
 * Activities and assortment statuses are updated by id with a body built by the caller.
 */
package com.braranex.veloDev.api.services;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WarehouseService {
    /**
     * simple is a Boolean, so null drops it from the query. getLocationsTree hits this same path
     * with tree instead.
     */
    @GET("/api/v1/warehouses/permitted/")
    Call<String> getWarehouseList(@Query("simple") Boolean simple);

    @GET("/api/v1/warehouses/areas/permitted/")
    Call<String> getAreaList(@Query("simple") Boolean simple);

    @GET("/api/v1/warehouses/locations/permitted/")
    Call<String> getLocationList(@Query("simple") Boolean simple);

    @GET("/api/v1/warehouses/assortments/list/")
    Call<String> getAssortmentList(@Query("simple") Boolean simple);

    @GET("/api/v1/warehouses/contractors/list/")
    Call<String> getContractorList();

    @GET("/api/v1/warehouses/dictionaries/LocationType/datatables/")
    Call<String> getLocationTypes();

    @GET("/api/v1/warehouses/dictionaries/AssortmentType/list/")
    Call<String> getAssortmentTypes(@Query("simple") Boolean simple);

    @GET("/api/v1/warehouses/dictionaries/AssortmentStatus/list/")
    Call<String> getAssortmentStatuses();

    @GET("/api/v1/warehouses/open-documents/check/")
    Call<String> hasOpenedDocument();

    /**
     * Retrofit URL-encodes the code into the query, so spaces or slashes in a scanned value
     * survive the trip.
     */
    @GET("/api/v1/warehouses/scan/")
    Call<String> scan(@Query("code") String code);

    @GET("/api/v1/warehouses/open-documents/")
    Call<String> getOpenedDocument(@Query("detailed") boolean detailed);

    @GET("/api/v1/warehouses/open-documents/summary/")
    Call<String> getOpenedDocumentSummary();

    @POST("/api/v1/warehouses/open-documents/{document_id}/positions/")
    @FormUrlEncoded
    Call<String> createDocumentPosition(@Path("document_id") Long documentId, @Field("code") String code);

    @DELETE("/api/v1/warehouses/open-documents/{document_id}/positions/")
    Call<String> deleteDocumentPosition(@Path("document_id") Long documentId, @Query("code") String code);

    @PUT("/api/v1/warehouses/open-documents/{document_id}/positions/toggle-partial/")
    Call<String> toggleDocumentPosition(@Path("document_id") Long documentId, @Body RequestBody requestBody);

    @DELETE("/api/v1/warehouses/open-documents/{document_id}/")
    Call<String> deleteDocument(@Path("document_id") Long documentId);

    /**
     * Both values are sent as form fields, and a null one is skipped: with partial null and
     * location code L1, only location_code=L1 is sent.
     */
    @FormUrlEncoded
    @PUT("/api/v1/warehouses/open-documents/{document_id}/")
    Call<String> settleDocument(@Path("document_id") Long documentId, @Field("location_code") String locationCode, @Field("partial") Boolean partial);

    @PUT("/api/v1/warehouses/activities/{activity_id}/")
    Call<String> performActivity(@Path("activity_id") Long activityId, @Body RequestBody requestBody);

    /**
     * A null offset or limit is dropped from the query, and code is always included when non-null.
     */
    @GET("/api/v1/warehouses/documents/positions/history/")
    Call<String> getAssortmentHistory(@Query("code") String symbol, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @GET("/api/v1/warehouses/locations/scan/")
    Call<String> getLocationByCode(@Query("code") String code, @Query("assortment_types") String assortment_types);

    @GET("/api/v1/warehouses/permitted/")
    Call<String> getLocationsTree(@Query("tree") Boolean tree);

    /**
     * detailed and reserved are Boolean objects and every _fr_ filter is a String, so any argument
     * given as null is omitted. With only _fr_warehouse set to 3, the query is just
     * _fr_warehouse=3.
     */
    @GET("/api/v1/warehouses/locations/state/datatables/")
    Call<String> getLocationState( @Query("detailed") Boolean detailed,
                                   @Query("reserved") Boolean reserved,
                                   @Query("_fr_warehouse") String _fr_warehouse,
                                   @Query("_fr_area") String _fr_area,
                                   @Query("_fr_location") String _fr_location,
                                   @Query("_fr_assortment") String _fr_assortment,
                                   @Query("_fr_assortment_type") String _fr_assortment_type,
                                   @Query("_fr_contractor") String _fr_contractor,
                                   @Query("_fr_symbol") String _fr_symbol,
                                   @Query("_fr_code") String _fr_code,
                                   @Query("_fr_serial_number") String _fr_serial_number,
                                   @Query("_fr_state") String _fr_state
                                 );

    /**
     * Uses the same null-omitting filter style as the full state query. It leaves out detailed,
     * reserved, contractor, code, serial number and state, and adds an _fr_ean filter.
     */
    @GET("/api/v1/warehouses/locations/minimal-state/datatables/")
    Call<String> getLocationMinimalState(   @Query("_fr_warehouse") String _fr_warehouse,
                                            @Query("_fr_area") String _fr_area,
                                            @Query("_fr_location") String _fr_location,
                                            @Query("_fr_assortment") String _fr_assortment,
                                            @Query("_fr_assortment_type") String _fr_assortment_type,
                                            @Query("_fr_symbol") String _fr_symbol,
                                            @Query("_fr_ean") String _fr_ean);

    /**
     * manually is a Boolean, so null leaves it out, and code and assortment_types follow the same
     * rule.
     */
    @GET("/api/v1/warehouses/documents/positions/scan/")
    Call<String> getAssortment( @Query("code") String code,
                                @Query("assortment_types") String assortment_type,
                                @Query("manually") Boolean manually
    );

    /**
     * The Long status id fills the path, and the change itself travels in the caller's body.
     */
    @PUT("/api/v1/warehouses/statuses/{status_id}/")
    Call<String> changeAssortmentStatus(@Path("status_id") Long statusId, @Body RequestBody requestBody);
}
