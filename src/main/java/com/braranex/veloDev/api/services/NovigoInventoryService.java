/*
 * Retrofit calls for label-based inventory: role and area lookups, opened and closed inventory
 * lists, and creating, confirming and sending an inventory. Positions are keyed by barcode within
 * an inventory, with calls to add them per area, list duplicates, resolve or destroy them, and
 * read plans and per-location state. Inventory ids are Long, while area and location ids travel as
 * Strings in the path.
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

public interface NovigoInventoryService {
    @GET("/api/v2/production/label/inventory/role/")
    Call<String> getUserRole();

    /**
     * inventoryId is sent as from_inventory; null leaves it out.
     */
    @GET("/api/v2/production/label/inventory/areas/")
    Call<String> getAreaList(@Query("from_inventory") Long inventoryId);

    /**
     * Offset and limit paging, shared by the opened list below. For example, offset 20 with limit
     * 10 asks for the third page of ten.
     */
    @GET("/api/v2/production/label/inventory/closed/")
    Call<String> closedInventoryList(@Query("offset") Integer offset,
                                     @Query("limit") Integer limit);

    @GET("/api/v2/production/label/inventory/opened/")
    Call<String> openedInventoryList(@Query("offset") Integer offset,
                                     @Query("limit") Integer limit);

    @POST("/api/v2/production/label/inventory/")
    Call<String> addInventory(@Body RequestBody body);

    /**
     * confirm and send carry no body; the inventory id in the path is the only input.
     */
    @POST("/api/v2/production/label/inventory/{inventory_id}/confirm/")
    Call<String> confirmInventory(
            @Path("inventory_id") Long inventoryId
    );

    @POST("/api/v2/production/label/inventory/{inventory_id}/send/")
    Call<String> sendInventory(
            @Path("inventory_id") Long inventoryId
    );

    @GET("/api/v2/production/label/inventory/types/")
    Call<String> getInventoryTypeList();

    @GET("/api/v2/production/label/inventory/{inventory_id}/positions/")
    Call<String> inventoryPositions(
            @Path("inventory_id") Long inventoryId
    );

    /**
     * areaId is a String path value, so Retrofit URL-encodes it.
     */
    @POST("/api/v2/production/label/inventory/{inventory_id}/area/{area_id}/position/")
    Call<String> addInventoryPosition(
            @Path("inventory_id") Long inventoryId,
            @Path("area_id") String areaId,
            @Body RequestBody body
    );

    @GET("/api/v2/production/label/inventory/errors/")
    Call<String> getInventoryLabelErrors();

    /**
     * The barcode goes in the path URL-encoded, so a barcode containing slashes or spaces still
     * forms one segment.
     */
    @GET("/api/v2/production/label/inventory/{inventory_id}/positions/{barcode}/duplicates/")
    Call<String> getInventoryPositionDuplicates(
            @Path("inventory_id") Long inventoryId,
            @Path("barcode") String barcode
    );

    /**
     * resolve and destroy share the barcode-scoped path and differ only in the last segment and
     * the body they carry.
     */
    @POST("/api/v2/production/label/inventory/{inventory_id}/positions/{barcode}/resolve/")
    Call<String> resolveInventoryPosition(
            @Path("inventory_id") Long inventoryId,
            @Path("barcode") String barcode,
            @Body RequestBody body
    );

    @POST("/api/v2/production/label/inventory/{inventory_id}/positions/{barcode}/destroy/")
    Call<String> destroyInventoryPosition(
            @Path("inventory_id") Long inventoryId,
            @Path("barcode") String barcode,
            @Body RequestBody body
    );

    /**
     * Both plan calls share one URL; this one adds refference_transition from fromInventory. A
     * null value makes the request the same as getInventoryPlans_forAdd.
     */
    @GET("/api/v2/production/label/inventory/{inventory_id}/positions/{barcode}/plans/")
    Call<String> getInventoryPlans_forGet(
            @Path("inventory_id") Long inventoryId,
            @Path("barcode") String barcode,
            @Query("refference_transition") Integer fromInventory
    );

    @GET("/api/v2/production/label/inventory/{inventory_id}/positions/{barcode}/plans/")
    Call<String> getInventoryPlans_forAdd(
            @Path("inventory_id") Long inventoryId,
            @Path("barcode") String barcode
    );

    /**
     * Here the path starts with the barcode, then the inventory and location, unlike the
     * inventory-first paths above.
     */
    @GET("/api/v2/production/label/{barcode}/inventory/{inventory_id}/location/{location_id}/state/")
    Call<String> getInventoryPositionState(
            @Path("barcode") String barcode,
            @Path("inventory_id") Long inventoryId,
            @Path("location_id") String locationId
    );

    /**
     * PUT with no body; the new location is carried only by locationId in the path.
     */
    @PUT("/api/v2/production/label/{barcode}/inventory/{inventory_id}/location/{location_id}/")
    Call<String> changeInventoryPosition(
            @Path("barcode") String barcode,
            @Path("inventory_id") Long inventoryId,
            @Path("location_id") String locationId
    );

    /**
     * The get and add label calls share the inventory-and-barcode path and differ only in the
     * final segment.
     */
    @POST("/api/v2/production/label/inventory/{inventory_id}/label/{barcode}/get/")
    Call<String> inventoryConfirm_getInventoryLabel(
            @Path("inventory_id") Long inventoryId,
            @Path("barcode") String barcode,
            @Body RequestBody body
    );

    @POST("/api/v2/production/label/inventory/{inventory_id}/label/{barcode}/add/")
    Call<String> inventoryConfirm_addInventoryLabel(
            @Path("inventory_id") Long inventoryId,
            @Path("barcode") String barcode,
            @Body RequestBody body
    );
}
