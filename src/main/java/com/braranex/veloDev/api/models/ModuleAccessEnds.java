/*
 * Adapts ModuleAccessService for machine amounts and QC break records. Plain fetches pass straight
 * through, while updates serialise their arguments into a JSON body and name the target record by
 * id as a separate service argument. QC break data moves through a filtered list query, a
 * single-record fetch, a completion update and a multipart file upload, plus lookups for units,
 * files and the corporation, area and work-shift filters. All methods return unexecuted Retrofit
 * calls. JSON building errors are only printed, which leaves a partly filled body.
 */
package com.braranex.veloDev.api.models;

import android.util.Log;

import com.braranex.veloDev.api.services.ModuleAccessService;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreak;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ModuleAccessEnds {

    private static final String TAG = "ModuleAccessEnds";


    private ModuleAccessService service;

    private ModuleAccessService getService() {
        return service;
    }

    public ModuleAccessEnds(Retrofit retrofit) {
        this.service = retrofit.create(ModuleAccessService.class);
    }

    public Call<String> get() {
        return getService().getModuleAccess();
    }

    public Call<String> getGsBkAsortmentAmountMachines() {
        return getService().getGsBkAsortmentAmountMachines();
    }

    /**
     * The amount keeps its sign, and a separate "arithmetic_operator" is picked from it: 0 or more
     * gives 1, below zero gives 2, so -5 goes out as amount -5 with operator 2.
     */
    public Call<String> setMachineAmountRelatively(int machineId, int amount) {
        JSONObject json = new JSONObject();
        try {
            json.put("amount", amount);
            json.put("arithmetic_operator", amount >= 0 ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getService().setMachineAmountRelatively(machineId, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * Sends the amount as given with no operator field, unlike setMachineAmountRelatively.
     */
    public Call<String> setMachineAmount(int machineId, int amount) {
        JSONObject json = new JSONObject();
        try {
            json.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getService().setMachineAmount(machineId, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * Forwards the thirteen filter and paging arguments unchanged and in the same order to the
     * service; nothing is validated or defaulted here.
     */
    public Call<String> getGsQcBreak(String userWorkingMachines, String orderByField, String filterByUserMachines, String filterByUserCorporation, String filterByUserWorkingArea, String filterByDateRange, String filterByDateStart, boolean filterIsWithoutBreakEnd,
                                     int allUnits, int notSentUnits, String filterByCorporation, String filterByWorkPlace, String filterByWorkShift) {
       return getService().getGsQcBreak(
                userWorkingMachines,
                orderByField,
                filterByUserMachines,
                filterByUserCorporation,
                filterByUserWorkingArea,
                filterByDateRange,
                filterByDateStart,
                filterIsWithoutBreakEnd,
                allUnits,
                notSentUnits,
                filterByCorporation,
                filterByWorkPlace,
                filterByWorkShift
        );
    }

    public Call<String> getGsQcBreak(Integer id) {
        return getService().getGsQcBreak(id);
    }

    /**
     * Float counts widen to double in JSONObject.put, which throws for NaN or infinity. That
     * exception is caught, so the body then lacks that key and every key after it. The record id
     * comes from qcBreak, so a null qcBreak throws before any call is built.
     */
    public Call<String> setGsQcBreakComplete(float qcDestroyedCount, int qcDestroyedUnit,
                                             float qcCorrectCount, int qcCorrectedUnit,
                                             QcBreak qcBreak) {
        JSONObject json = new JSONObject();
        try {
            json.put("qc_destroyed_count", qcDestroyedCount);
            json.put("qc_destroyed_unit", qcDestroyedUnit);
            json.put("qc_correct_amount", qcCorrectCount);
            json.put("qc_corrected_unit", qcCorrectedUnit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getService().setGsQcBreakComplete(qcBreak.getId(), RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    public Call<ResponseBody> gsQcBreakUploadFile(int qcBreakId, File file) {
        if (!file.exists()) {
            Log.e(TAG, "uploadTaskAttachment: Plik nie istnieje");
        }

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);

        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("files", file.getName(), fileBody);


        return getService().gsQcBreakUploadFile(qcBreakId,multipartBody);
    }

    public Call<String> getGsQcBreakUnits(int qcBreakId){

        return getService().getGsQcBreakUnits(qcBreakId);
    }

    public Call<String> getGsQcBreakFiles(int qcBreakId){

        return getService().getGsQcBreakFiles(qcBreakId);
    }

    public Call<String> getGsQcBreakCorporationFilter(){

        return getService().getGsQcBreakCorporationFilter();
    }

    public Call<String> getGsQcBreakAreaFilter() { return getService().getGsQcBreakAreaFilter(); }

    public Call<String> getGsQcBreakWorkShiftFilter() { return getService().getGsQcBreakWorkShiftFilter(); }
}
