/*
 * Exposes inventory operations on NovigoInventoryService. Reads cover paged lists of opened and
 * closed inventories, positions, areas, types, label errors and the user role. Writes create an
 * inventory; add, change, resolve, remove and confirm positions identified by inventory id and
 * barcode; and send or confirm the whole inventory. Reads pass their arguments straight through,
 * while writes build a JSON body. Some bodies omit null fields because org.json drops null values
 * on put, whereas resolveInventoryPosition and the inventoryConfirm calls write JSONObject.NULL so
 * that every key is present.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.NovigoInventoryService;
import com.braranex.veloDev.novigo.labels.models.Area;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class NovigoInventoryEnds {
    private NovigoInventoryService service;
    private NovigoInventoryService getService() {
        return service;
    }

    public NovigoInventoryEnds(Retrofit retrofit) {
        this.service = retrofit.create(NovigoInventoryService.class);
    }

    /**
     * x and y are handed to the service unchanged and in the same order; closedInventoryList does
     * the same.
     */
    public Call<String> openedInventoryList(int x, int y) {
        return getService().openedInventoryList(x, y);
    }

    public Call<String> closedInventoryList(int x, int y) {
        return getService().closedInventoryList(x, y);
    }

    public Call<String> inventoryPositions(Long id) {
        return getService().inventoryPositions(id);
    }

    public Call<String> getInventoryLabelErrors() {
        return getService().getInventoryLabelErrors();
    }

    public Call<String> getAreaList(Long inventoryId) {
        return getService().getAreaList(inventoryId);
    }

    public Call<String> getInventoryTypeList() {
        return getService().getInventoryTypeList();
    }

    public Call<String> getUserRole() {
        return getService().getUserRole();
    }

    /**
     * Area ids are gathered in list order into "areas". An empty list sends an empty array, and a
     * null list throws NullPointerException, which the JSONException handler does not catch. A
     * null type is left out of the body.
     */
    public Call<String> addInventory(List<Area> areas, String dateStart, Integer type) {
        JSONObject json = new JSONObject();
        try {
            JSONArray areaIds = new JSONArray();
            for (Area a : areas) {
                areaIds.put(a.getId());
            }
            json.put("areas", areaIds);
            json.put("date_start", dateStart);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getService().addInventory(RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    public Call<String> getInventoryPositionState(String barcode, Long novigoInventoryID, String platform) {
        return getService().getInventoryPositionState(barcode, novigoInventoryID, platform);
    }

    public Call<String> changeInventoryPosition(String barcode, Long novigoInventoryID, String platform) {
        return getService().changeInventoryPosition(barcode, novigoInventoryID, platform);
    }

    /**
     * Delegates with notScanned false, so this overload always sends "notscanned": false.
     */
    public Call<String> addInventoryPosition(Long id, String areaId, Integer quantity, String barcode) {
        return addInventoryPosition(id, areaId, quantity, barcode, false);
    }

    /**
     * quantity and barcode are put as Objects, so a null in either is omitted from the body rather
     * than sent as null. "notscanned" is added only when notScanned is non-null, so passing null
     * leaves it out entirely.
     */
    public Call<String> addInventoryPosition(Long id, String areaId, Integer quantity, String barcode, Boolean notScanned) {
        JSONObject json = new JSONObject();

        try {
            json.put("quantity", quantity);
            json.put("barcode", barcode);

            if (notScanned != null) {
                json.put("notscanned", notScanned);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().addInventoryPosition(id, areaId, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * The numeric area id goes through String.valueOf, so a null Long becomes the text "null".
     */
    public Call<String> addInventoryPosition(Long inventoryId, Long areaId, Integer quantity, String barcode) {
        return addInventoryPosition(inventoryId, String.valueOf(areaId), quantity, barcode);
    }

    /**
     * The comment goes in the body, while the inventory id and barcode go to the service as
     * separate arguments; a null comment leaves an empty object.
     */
    public Call<String> destroyInventoryPosition(Long inventoryId, String barcode, String comment) {
        JSONObject json = new JSONObject();

        try {
            json.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().destroyInventoryPosition(inventoryId, barcode, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * Makes the same request as getInventoryPlans_forAdd: both call the same service method with
     * the same arguments.
     */
    public Call<String> getInventoryPlans(Long inventoryId, String barcode) {
        return getService().getInventoryPlans_forAdd(inventoryId, barcode);
    }

    public Call<String> getInventoryPlans_forAdd(Long inventoryId, String barcode) {
        return getService().getInventoryPlans_forAdd(inventoryId, barcode);
    }

    /**
     * Differs from the add variant by calling the service's get method with a fixed third argument
     * of 1.
     */
    public Call<String> getInventoryPlans_forGet(Long inventoryId, String barcode) {
        return getService().getInventoryPlans_forGet(inventoryId, barcode, 1);
    }

    public Call<String> sendInventory(Long id) {
        return getService().sendInventory(id);
    }

    public Call<String> confirmInventory(Long id) {
        return getService().confirmInventory(id);
    }

    public Call<String> getInventoryPositionDuplicates(Long inventoryID, String barcode) {
        return getService().getInventoryPositionDuplicates(inventoryID, barcode);
    }

    /**
     * Each null argument becomes JSONObject.NULL, so the body always has quantity, location and
     * comment. For example, passing only a comment yields
     * {"quantity":null,"location":null,"comment":"..."}.
     */
    public Call<String> resolveInventoryPosition(Long inventoryId, String barcode, Integer remainingQuantity, String remainingLocation, String comment) {
        JSONObject json = new JSONObject();
        try {
            json.put("quantity", remainingQuantity == null ? JSONObject.NULL : remainingQuantity);

            json.put("location", remainingLocation == null ? JSONObject.NULL : remainingLocation);

            json.put("comment", comment == null ? JSONObject.NULL : comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().resolveInventoryPosition(inventoryId, barcode, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * Uses the same null handling as resolveInventoryPosition, so quantity, comment and prod_plan
     * are always present. inventoryConfirm_addInventoryLabel builds an identical body for its own
     * service method.
     */
    public Call<String> inventoryConfirm_getInventoryLabel(Long inventoryId, String barcode, Integer quantity, String comment, Long prodPlan) {
        JSONObject json = new JSONObject();
        try {
            json.put("quantity", quantity == null ? JSONObject.NULL : quantity);

            json.put("comment", comment == null ? JSONObject.NULL : comment);

            json.put("prod_plan", prodPlan == null ? JSONObject.NULL : prodPlan);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().inventoryConfirm_getInventoryLabel(inventoryId, barcode, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    public Call<String> inventoryConfirm_addInventoryLabel(Long inventoryId, String barcode, Integer quantity, String comment, Long prodPlan) {
        JSONObject json = new JSONObject();
        try {
            json.put("quantity", quantity == null ? JSONObject.NULL : quantity);

            json.put("comment", comment == null ? JSONObject.NULL : comment);

            json.put("prod_plan", prodPlan == null ? JSONObject.NULL : prodPlan);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().inventoryConfirm_addInventoryLabel(inventoryId, barcode, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
