/*
 * Retrofit declarations for issues. They cover the paged and filtered list, single-issue reads,
 * attachments, mpk lookup, production information, per-field updates, performers, observers,
 * status and history. Each field update is its own endpoint taking a caller-built RequestBody, so
 * every change is a separate request. The two upload calls return ResponseBody; every other call
 * returns the raw body as a String. Paths mix v1 and v2 of the API, so each method's URL must be
 * checked on its own.
 */
package com.braranex.veloDev.api.services;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IssueService {
    /**
     * Unparameterised list from the simple endpoint, separate from the paged overload below.
     */
    @GET("/api/v2/issues/simple/")
    Call<String> getIssues();

    /**
     * Table query where the _dt values page and sort and the _fr values filter. _dt, _dt_limit and
     * _dt_offset are primitives and are always sent. Any null String or Integer is dropped, so
     * pass null to skip a filter. Example: _dt_limit 25 with _dt_offset 50 requests the third page
     * of 25.
     */
    @GET("/api/v2/issues/")
    Call<String> getIssues(
            @Query("_dt") boolean _dt,
            @Query("_dt_limit") int _dt_limit,
            @Query("_dt_offset") int _dt_offset,
            @Query("_dt_order_col") String _dt_order_col,
            @Query("_dt_order_dir") String _dt_order_dir,
            @Query("_dt_search") String _dt_search,
            @Query("_dt_type") String _dt_type,
            @Query("_fr_status") String _fr_status,
            @Query("_fr_priority") String _fr_priority,
            @Query("_fr_creator") String _fr_creator,
            @Query("_fr_department") String _fr_department,
            @Query("_fr_performer") String _fr_performer,
            @Query("_fr_category") String _fr_category,
            @Query("_fr_pm_approve_status") String _fr_pm_approve_status,
            @Query("mpk_deep") Integer mpk_deep,
            @Query("mpk_id") Integer mpk_id,
            @Query("mpk_ip") String mpk_ip
    );

    /**
     * layoutView is passed through as a query value; null omits it.
     */
    @GET("/api/v1/issues/{id}/")
    Call<String> getIssue(@Path("id") Integer idIssue, @Query("layoutView") String layoutView);

    @GET("/api/v1/issues/{id}/files/")
    Call<String> getIssueAttachments(@Path("id") Integer idIssue);

    /**
     * A POST adds a new attachment. The PUT overload below targets the existing attachment
     * idAttachment instead.
     */
    @Multipart
    @POST("/api/v1/issues/{id}/files/")
    Call<ResponseBody> uploadIssueAttachment(
            @Path("id") Integer idIssue,
            @Part MultipartBody.Part data
    );

    @Multipart
    @PUT("/api/v2/issues/{id}/files/{file}/")
    Call<ResponseBody> uploadIssueAttachment(
            @Path("id") Integer idIssue,
            @Path("file") Integer idAttachment,
            @Part MultipartBody.Part data
    );

    /**
     * Both ids are path segments, so neither may be null.
     */
    @DELETE("/api/v2/issues/{id}/files/{file}/")
    Call<String> deleteAttachment(@Path("id") Integer idIssue, @Path("file") Integer idAttachment);

    /**
     * The scanned barcode is sent URL-encoded as a query value.
     */
    @GET("/api/v1/mpk/scan/")
    Call<String> getMPKFromQRCode(@Query("barcode") String barcode);

    /**
     * Reads the mpk structure for a given depth and parent; a null value drops that query key.
     */
    @GET("/api/v1/mpk/structure/")
    Call<String> getMPK(@Query("depth") Integer depth, @Query("parent") Integer idParent);

    @GET("/api/v2/departments/add-issue/")
    Call<String> getDepartments();

    @POST("/api/v1/issues/{id}/rcps/")
    Call<String> setIssueRCP(@Path("id") Integer idIssue, @Body RequestBody body);

    @GET("/api/v1/issues/{id}/rcps/")
    Call<String> getRCP(@Path("id") Integer idIssue);

    @GET("/api/v1/issues/{id}/production-informations/")
    Call<String> getProductionInformations(@Path("id") Integer id);

    /**
     * Targets an existing record by p_id, while addProductionInformation posts a new one.
     * Primitive ints mean these ids can never be null.
     */
    @PUT("/api/v1/issues/{id}/production-informations/{p_id}/")
    Call<String> setProductionInformation(@Path("id") int id, @Path("p_id") int p_id, @Body RequestBody pi);

    @POST("/api/v1/issues/{id}/production-informations/")
    Call<String> addProductionInformation(@Path("id") int id, @Body RequestBody pi);

    @POST("/api/v1/issues/")
    Call<String> addIssue(
            @Body RequestBody requestIssue
    );

    @POST("/api/v1/issues/{id}/description/")
    Call<String> setIssueDescription(@Path("id") Integer id, @Body RequestBody requestBody);

    @POST("/api/v1/issues/{id}/priority/")
    Call<String> setIssuePriority(@Path("id") Integer id, @Body RequestBody requestBody);

    @PUT("/api/v2/issues/{id}/category/")
    Call<String> setIssueCategory(@Path("id") Integer id, @Body RequestBody requestBody);

    @PUT("/api/v2/issues/{id}/department/")
    Call<String> setIssueDepartment(@Path("id") Integer id, @Body RequestBody requestBody);

    @PUT("/api/v1/issues/{id}/mpk/")
    Call<String> setIssueMpk(@Path("id") Integer id, @Body RequestBody requestBody);

    @POST("/api/v1/issues/{id}/title/")
    Call<String> setIssueTitle(@Path("id") Integer id, @Body RequestBody requestBody);

    @POST("/api/v1/issues/{id}/activities/")
    Call<String> setMessage(@Path("id") Integer id, @Body RequestBody requestBody);

    /**
     * setPerformer posts to the same v2 path that deletePerformer removes with DELETE.
     */
    @POST("/api/v2/issues/{id}/performer/")
    Call<String> setPerformer(@Path("id") Integer id, @Body RequestBody requestBody);

    @POST("/api/v2/issues/{id}/observers/")
    Call<String> setObserver(@Path("id") int id, @Body RequestBody body);


    @DELETE("/api/v2/issues/{id}/performer/")
    Call<String> deletePerformer(@Path("id") Integer id);

    @POST("/api/v1/issues/{id}/status/")
    Call<String> setStatus(@Path("id") Integer id, @Body RequestBody requestBody);

    /**
     * Posts with no body; only the id in the path is sent.
     */
    @POST("/api/v2/issues/{id}/decline/")
    Call<String> decline(@Path("id") Integer id);

    @PUT("/api/v1/issues/{id}/tpm-informations/")
    Call<String> setTpm(@Path("id") Integer id, @Body RequestBody body);

    /**
     * The issue id is a primitive path value, and the body carries the efficiency setting.
     */
    @PUT("/api/v2/issues/production-informations/{issueId}/efficiency/")
    Call<String> setAutomaticGenerationOf100Efficiency(
            @Path("issueId") int issueId,
            @Body RequestBody body
    );

    @POST("/api/v1/issues/{id}/favorite/")
    Call<String> toggleFavourite(@Path("id") Integer id);

    /**
     * Cursor paging backwards from activityId with a caller-chosen limit. The overload below fixes
     * limit at 25 in the URL instead.
     */
    @GET("/api/v2/issues/{id}/history/")
    Call<String> getHistory(@Path("id") Integer id, @Query("before") Integer activityId, @Query("limit") Integer limitPerRequest);

    @GET("/api/v2/issues/{id}/history/?limit=25")
    Call<String> getHistory(@Path("id") Integer id, @Query("before") Integer activityId);

    @GET("/api/v1/issues/production-informations/work-shifts/")
    Call<String> getWorkShift();

    /**
     * Same path as IssueAutomatService.getIssuesAndTimerForMpk, but returns the raw String instead
     * of a typed response.
     */
    @GET("/api/v2/issues/automat/list/{mpk_name}/")
    Call<String> getIssuesAndTimerForMpk(@Path("mpk_name") String mpk_name);

    @GET("/api/v2/issues/automat/list/{mpk_name}/others/")
    Call<String> getOtherIssuesForMpk(@Path("mpk_name") String mpk_name);

    /**
     * Same endpoint as IssueAutomatService.forceFinishIssue, wrapped in a Call that returns the
     * raw body.
     */
    @POST("/api/v2/issues/automat/issue/{issue_id}/end/")
    Call<String> forceFinishIssue(
            @Path("issue_id") int issue_id,
            @Query("force_change") Integer force_change
    );

    /**
     * Same URL and body as setStatus plus force_change. A null force_change sends exactly what
     * setStatus sends.
     */
    @POST("/api/v1/issues/{id}/status/")
    Call<String> setStatusForce(@Path("id") Integer id, @Body RequestBody requestBody, @Query("force_change") Integer force_change);
}
