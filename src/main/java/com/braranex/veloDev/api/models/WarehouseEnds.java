/*
 * Builds warehouse document, location and assortment requests for the WarehouseService Retrofit
 * interface and returns each Call unexecuted. Several lookups join a list of reason ids into one
 * comma-separated string and send null instead of an empty string. Writes wrap a JSON object as an
 * application/json body, and most list endpoints pass a fixed true flag. JSON errors while
 * building a body are only printed, and the partly built object is still sent.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.WarehouseService;
import com.braranex.veloDev.warehouse.model.AssortmentState;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class WarehouseEnds {

    private WarehouseService service;

    public WarehouseEnds(Retrofit retrofit) {
        this.service = retrofit.create(WarehouseService.class);
    }

    private WarehouseService getService() {
        return this.service;
    }

    public Call<String> getOpenedDocument() {
        // Same as getOpenedDocument(true), limiting the result to documents in progress.
        return getService().getOpenedDocument(true);
    }

    public Call<String> getOpenedDocument(boolean only_in_progress) {
        return getService().getOpenedDocument(only_in_progress);
    }

    public Call<String> getOpenedDocumentSummary() {
        return getService().getOpenedDocumentSummary();
    }

    public Call<String> settleDocument(Long docId, String type, boolean fullSettle) {
        // false is passed as null rather than Boolean.FALSE, so the service only ever sees true or
        // no value.
        return getService().settleDocument(docId, type, (fullSettle ? true : null));
    }

    public Call<String> deleteDocument(Long docId) {
        return getService().deleteDocument(docId);
    }

    public Call<String> createDocumentPosition(Long docId, String entry) {
        return getService().createDocumentPosition(docId, entry);
    }

    public Call<String> toggleDocumentPosition(Long docId, String code, Boolean partial) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            // A null partial or code removes that key, since JSONObject.put drops keys for null
            // values.
            object.put("partial", partial);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().toggleDocumentPosition(
                docId,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> toggleAllDocumentPosition(Long docId) {
        JSONObject object = new JSONObject();
        try {
            // Same endpoint as toggleDocumentPosition but without a code; false clears the
            // partial-move list, so no position is partial.
            object.put("partial", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().toggleDocumentPosition(
                docId,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> deleteDocumentPosition(Long docId, String code) {
        return getService().deleteDocumentPosition(docId, code);
    }

    public Call<String> getLocationByCode(String code, List<Long> minimal_assortment_reasons) {
        // Joins ids with commas and no trailing separator, e.g. [3, 7, 12] gives "3,7,12"; the
        // list must not be null.
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < minimal_assortment_reasons.size(); i++) {
            entries.append(minimal_assortment_reasons.get(i));
            if (i < minimal_assortment_reasons.size() - 1) {
                entries.append(",");
            }
        }

        String listAsString = entries.toString();

        // An empty list yields null, so the service receives no reason filter rather than an empty
        // string.
        if (listAsString.isEmpty())
            listAsString = null;

        return getService().getLocationByCode(
                code,
                listAsString
        );
    }

    public Call<String> getLocationByCode(String code) {
        // Same as the list overload given an empty list.
        return getService().getLocationByCode(
                code,
                null
        );
    }

    public Call<String> scan(String code) {
        return getService().scan(code);
    }

    public Call<String> getLocationState(
            String code,
            Boolean ignoreInventory,
            Boolean ignoreDockLevel,
            String assortment_reasons,
            String producers,
            String producerModels,
            String producerMaterials,
            String producerYears,
            String category,
            String categorySubItem,
            String categoryType,
            String status,
            String company
    ) {
        return getService().getLocationState(
                ignoreInventory,
                ignoreDockLevel,
                assortment_reasons,
                producers,
                producerModels,
                producerMaterials,
                producerYears,
                category,
                categorySubItem,
                categoryType,
                status,
                company
        );
    }

    public Call<String> getAssortment(String code, List<Long> minimal_assortment_reasons, boolean inventory) {
        // Same joining as getLocationByCode: [5] gives "5", and an empty list gives null.
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < minimal_assortment_reasons.size(); i++) {
            entries.append(minimal_assortment_reasons.get(i));
            if (i < minimal_assortment_reasons.size() - 1) {
                entries.append(",");
            }
        }

        String listAsString = entries.toString();

        if (listAsString.isEmpty())
            listAsString = null;

        // inventory is passed on unchanged next to the joined reasons.
        return getService().getAssortment(
                code,
                listAsString,
                inventory
        );
    }

    public Call<String> getAssortment(String code, boolean inventory) {
        // Same as the list overload given an empty list.
        return getService().getAssortment(
                code,
                null,
                inventory
        );
    }

    public Call<String> getLocationMinimalState(
            String code,
            String category,
            String categorySubItem,
            String categoryType,
            String producers,
            String producerModels,
            String producerYears) {
        // All filter strings are forwarded unchanged and in the same order.
        return getService().getLocationMinimalState(
                code,
                category,
                categorySubItem,
                categoryType,
                producers,
                producerModels,
                producerYears
        );
    }

    public Call<String> getAssortmentList() {
        // This and the list endpoints below send a fixed true flag to the service.
        return getService().getAssortmentList(true);
    }

    public Call<String> getAssortmentTypes() {
        return getService().getAssortmentTypes(true);
    }

    public Call<String> getAssortmentStatuses() {
        return getService().getAssortmentStatuses();
    }

    public Call<String> getContractorList() {
        return getService().getContractorList();
    }

    public Call<String> performActivity(Long docId, List<AssortmentState> assortments, Long locationDestinationId) {
        JSONObject object = new JSONObject();
        try {
            JSONArray assortmentEntries = new JSONArray();
            // Each entry copies the code plus the selected reason's id and comment; a null
            // selected reason throws a NullPointerException, which the JSONException catch does
            // not stop.
            for (AssortmentState assortment : assortments) {
                JSONObject tempObject = new JSONObject();
                tempObject.put("code", assortment.getCode());
                tempObject.put("assortment_reason", assortment.getSelectedReason().getReason().getId());
                tempObject.put("comment", assortment.getSelectedReason().getComment());

                assortmentEntries.put(tempObject);
            }
            object.put("assortments", assortmentEntries);
            // The location key is included only when a destination id is given.
            if (locationDestinationId != null)
                object.put("location", locationDestinationId);
            // direction is always "OUT", whatever the arguments.
            object.put("direction", "OUT");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().performActivity(
                docId,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> hasOpenedDocument() {
        return getService().hasOpenedDocument();
    }

    public Call<String> changeAssortmentStatus(Long docId, List<String> assortments) {
        JSONObject object = new JSONObject();
        JSONArray assortmentEntries = new JSONArray();
        // Codes keep their list order; JSONArray.put(Object) throws no checked exception, so only
        // the final put sits in the try.
        for (String assortmentEntry : assortments) {
            assortmentEntries.put(assortmentEntry);
        }
        try {
            object.put("codes", assortmentEntries);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().changeAssortmentStatus(
                docId,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> getAssortmentHistory(String code, Integer offset, Integer limit) {
        // offset and limit are forwarded as given, including null.
        return getService().getAssortmentHistory(code, offset, limit);
    }

    public Call<String> getLocationsTree() {
        return getService().getLocationsTree(true);
    }

    public Call<String> getWarehouseList() {
        return getService().getWarehouseList(true);
    }

    public Call<String> getAreaList() {
        return getService().getAreaList(true);
    }

    public Call<String> getLocationsList() {
        return getService().getLocationList(true);
    }

}
