/*
 * Retrofit calls for module access, bkasortment machine amounts and qcbreak stopped-asortment
 * records. The qcbreak calls cover the list with its filter options, single records, files, area
 * units and completion. Each filter option list comes from the same components endpoint, with its
 * component_name fixed in the URL. Every call returns a raw String except the file upload, which
 * returns ResponseBody.
 */
package com.braranex.veloDev.api.services;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ModuleAccessService {
    @GET("/api/v1/module-access/")
    Call<String> getModuleAccess();
    /**
     * Posts to change-amount, while setMachineAmount posts to set-amount. Both send the value as
     * the body for the machine id_maszyny.
     */
    @POST("/api/v1/bkasortment/machine/{id_maszyny}/change-amount/")
    Call<String> setMachineAmountRelatively(@Path("id_maszyny") Integer id_maszyny,@Body RequestBody value);
    @POST("/api/v1/bkasortment/machine/{id_maszyny}/set-amount/")
    Call<String> setMachineAmount(@Path("id_maszyny") Integer id_maszyny,@Body RequestBody value);
    @GET("/api/v1/bkasortment/machines/")
    Call<String> getGsBkAsortmentAmountMachines();
    /**
     * Only the corporation list asks for include_access=true; the area and work-shift lists omit
     * it.
     */
    @GET("/api/v1/qcbreak/components/?component_name=QcCorporation&include_access=true")
    Call<String> getGsQcBreakCorporationFilter();
    @GET("/api/v1/qcbreak/components/?component_name=QcArea")
    Call<String> getGsQcBreakAreaFilter();
    @GET("/api/v1/qcbreak/components/?component_name=QcWorkShifts")
    Call<String> getGsQcBreakWorkShiftFilter();
    /**
     * Paged, filtered list where the _fr values filter and the _dt values page and sort. _dt,
     * _dt_limit and _dt_offset are primitives and are always sent. Null Strings, including the
     * date bounds, are left out.
     */
    @GET("/api/v1/qcbreak/stopped-asortment/")
    Call<String> getGsQcBreak(
            @Query("_fr_qc_corporation") String _fr_qc_corporation,
            @Query("_fr_qc_area") String _fr_qc_area,
            @Query("_fr_qc_status") String _fr_qc_status,
            @Query("_fr_qc_stopped_asortment_type") String _fr_qc_stopped_asortment_type,
            @Query("_fr_qc_work_shift") String _fr_qc_work_shift,
            @Query("_fr_date_start") String _fr_date_start,
            @Query("_fr_date_end") String _fr_date_end,
            @Query("_dt") boolean _dt,
            @Query("_dt_limit") int _dt_limit,
            @Query("_dt_offset") int _dt_offset,
            @Query("_dt_order_col") String _dt_order_col,
            @Query("_dt_order_dir") String _dt_order_dir,
            @Query("_dt_search") String _dt_search
    );
    @GET("/api/v1/qcbreak/stopped-asortment/{id_zatrzymania}/files/")
    Call<String> getGsQcBreakFiles(@Path("id_zatrzymania") Integer id_zatrzymania);
    /**
     * Multipart upload of one file part. It returns ResponseBody, which the caller must close
     * after reading.
     */
    @Multipart
    @POST("/api/v1/qcbreak/stopped-asortment/{id_zatrzymania}/files/")
    Call<ResponseBody> gsQcBreakUploadFile(@Path("id_zatrzymania") Integer id_zatrzymania,@Part MultipartBody.Part file);

    /**
     * Overload of the list call that reads one stopped-asortment record by id.
     */
    @GET("/api/v1/qcbreak/stopped-asortment/{id}/")
    Call<String> getGsQcBreak(@Path("id") Integer id);
    /**
     * type=COMPLETE_FORM is fixed in the URL, so only the area id varies.
     */
    @GET("/api/v1/qcbreak/area-units/{id_obszaru}/?type=COMPLETE_FORM")
    Call<String> getGsQcBreakUnits(@Path("id_obszaru") Integer id_obszaru);
    /**
     * Posts the completion body for the stopped-asortment record id_zatrzymania.
     */
    @POST("/api/v1/qcbreak/stopped-asortment/{id_zatrzymania}/complete/")
    Call<String> setGsQcBreakComplete(@Path("id_zatrzymania") Integer id_zatrzymania,@Body RequestBody body);
}
