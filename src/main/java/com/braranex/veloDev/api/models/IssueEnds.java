/*
 * Builds and sends issue requests through a Retrofit IssueService: creating and listing issues,
 * reading history, MPK, RCP and production data, handling attachments, and changing single fields
 * such as status, performer, observers, title or department. Each setter packs its arguments into
 * a JSONObject, wraps it as an application/json RequestBody and returns the unexecuted Call, and
 * the caller runs it and parses the raw string reply. A JSONException is only printed, and the
 * request still goes out with whatever keys were added before it. Uploads are sent as multipart
 * form data under the part name "files".
 */
package com.braranex.veloDev.api.models;

import android.util.Log;

import com.braranex.veloDev.api.services.IssueService;
import com.braranex.veloDev.common.models.DepartmentCategory;
import com.braranex.veloDev.common.models.DepartmentData;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.issue.models.WorkShift;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class IssueEnds {
    private static final String TAG = "IssueEnds";
    private IssueService service;

    public IssueEnds(final Retrofit retrofit) {
        this.service = retrofit.create(IssueService.class);
    }

    private IssueService getService() {
        return service;
    }

    /**
     * -1 means none for category, performer and legacyPlaceCost and is sent as JSON null, and a
     * null performerId is also sent as null. external is always 0. Example: category -1 and
     * performerId 5 give "category": null and "performer": 5.
     */
    public Call<String> add(String title, String description, int priority, boolean confirm, int department, boolean forwardable, int category, String observers, Integer performerId, int legacyPlaceCost) {

        JSONObject go = new JSONObject();
        try {
            go.put("title", title);
            // A null or empty description leaves the key out rather than sending an empty string.
            if (description != null && !description.isEmpty())
                go.put("description", description);
            go.put("external", 0);
            go.put("priority", priority);
            go.put("forwardable", forwardable);
            go.put("confirmed", confirm);
            go.put("category", category == -1 ? JSONObject.NULL : category);
            go.put("department", department);
            // observers is sent as the given string, not as a JSON array as in setObserver.
            go.put("observers", observers);
            go.put("performer", performerId == null || performerId == -1 ? JSONObject.NULL : performerId);
            go.put("place_cost", legacyPlaceCost == -1 ? JSONObject.NULL : legacyPlaceCost);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().addIssue(RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }


    public Call<String> get(final int id) {
        // Every single-issue fetch passes the fixed argument "split".
        return getService().getIssue(id, "split");
    }


    public Call<String> getDepartments() {
        return getService().getDepartments();
    }


    /**
     * The issueId overload below narrows the same before/after window to one issue.
     */
    public Call<String> getHistory(final int before, final int after) {
        return getService().getHistory(before, after);
    }

    public Call<String> getHistory(int before, int after, int issueId) {
        return getService().getHistory(before, after, issueId);
    }


    public Call<String> getRCP(final int id) {
        return getService().getRCP(id);
    }


    public Call<String> getMPK(final Mpk mpk) {
        // Walks the MPK tree one level at a time. A null mpk asks for depth 1 with no parent id,
        // and otherwise the request is for the level below mpk. Example: an mpk at depth 2 with id
        // 17 requests depth 3 under parent 17.
        int depth = 1;
        if (mpk != null) {
            depth = mpk.getDepth() + 1;
        }
        return getService().getMPK(depth, mpk != null ? mpk.getId() : null);
    }


    public Call<String> getMPKFromQRCode(final String number) {
        return getService().getMPKFromQRCode(number);
    }

    /**
     * Unfiltered list. The overload below carries the table paging, sort, search and filter
     * values.
     */
    public Call<String> get() {
        return getService().getIssues();
    }


    public Call<String> get(boolean dt, int limit, int dt_offset,
                            String dt_order_column, String dtOrderDir, String dt_search,
                            String dt_type, String dt_fr_status,
                            String dt_fr_date_from, String dt_fr_date_to, String dtFrUser,
                            String dt_fr_performers, String dt_fr_repeats, String dt_fr_department,
                            Boolean dt_fr_observe, Integer dt_fr_priority, String dt_std_id) {
        // Only the first eight arguments are logged.
        Log.d(TAG, "get() called with: _dt = [" + dt + "], _dt_limit = [" + limit + "], _dt_offset = [" + dt_offset + "], _dt_order_col = [" + dt_order_column + "], _dt_order_dir = [" + dtOrderDir + "], _dt_search = [" + dt_search + "], _dt_type = [" + dt_type + "], _fr_status = [" + dt_fr_status + "]");
        // dt_fr_observe is mapped so that true becomes 1, false becomes 0, and null stays null.
        // Every other argument passes through unchanged.
        return getService().getIssues(dt, limit, dt_offset, dt_order_column, dtOrderDir, dt_search, dt_type, dt_fr_status, dt_fr_date_from, dt_fr_date_to, dtFrUser, dt_fr_performers, dt_fr_repeats, dt_fr_department, dt_fr_observe != null ? dt_fr_observe ? 1 : 0 : null, dt_fr_priority, dt_std_id);
    }


    public Call<String> getAttachments(final int issueId) {
        return getService().getIssueAttachments(issueId);
    }


    public Call<String> deleteAttachment(final int issueId, final int attachmentId) {
        return getService().deleteAttachment(issueId, attachmentId);

    }


    public Call<ResponseBody> uploadAttachment(final int issueId, File file) {
        if (!file.exists()) {
            Log.e(TAG, "uploadTaskAttachment: Plik nie istnieje");
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("files", file.getName(), fileBody);

        return getService().uploadIssueAttachment(issueId, body);
    }


    /**
     * Same as the two-argument upload, except that duplicateOf is passed to the service as an
     * extra argument.
     */
    public Call<ResponseBody> uploadAttachment(final int issueId, final int duplicateOf, File file) {
        if (!file.exists()) {
            Log.e(TAG, "uploadTaskAttachment: Plik nie istnieje");
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("files", file.getName(), fileBody);

        return getService().uploadIssueAttachment(issueId, duplicateOf, body);
    }


    /**
     * Sends an RCP entry with "type" fixed at 7. isLongTeamVisible fills "remote_work" and
     * isCharged fills "settle". Dates and time_spent go as the given strings, and any null
     * argument drops its key from the body.
     */
    public Call<String> setRCP(Integer issueId, String comment, String dateTimeFrom,
                               String dateTimeTo,
                               String timeSpentTypeStringType,
                               Boolean isLongTeamVisible,
                               Boolean isCharged) {
        JSONObject go = new JSONObject();
        try {
            go.put("description", comment);
            go.put("date_start", dateTimeFrom);
            go.put("date_end", dateTimeTo);
            go.put("time_spent", timeSpentTypeStringType);
            go.put("remote_work", isLongTeamVisible);
            go.put("settle", isCharged);
            go.put("type", 7);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getService().setIssueRCP(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }


    public Call<String> setStatus(Integer issueId, Integer statusId) {
        JSONObject go = new JSONObject();
        try {
            go.put("status", statusId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setStatus(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }


    public Call<String> setStatusForce(Integer issueId, Integer statusId) {
        JSONObject go = new JSONObject();
        try {
            go.put("status", statusId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the same body as setStatus, plus a fixed 1 as an extra service argument.
        return getService().setStatusForce(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()), 1);
    }


    /**
     * The message text travels under "description", the same key setIssueDescription uses; only
     * the service method differs.
     */
    public Call<String> setMessage(Integer issueId, String message) {
        JSONObject go = new JSONObject();
        try {
            go.put("description", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setMessage(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }


    /**
     * A null performer drops the key, so the body sent is {}.
     */
    public Call<String> setPerformer(Integer issueId, Integer performer) {
        JSONObject go = new JSONObject();
        try {
            go.put("performer", performer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setPerformer(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }


    public Call<String> decline(Integer issueId) {
        return getService().decline(issueId);
    }


    public Call<String> deletePerformer(Integer issueId) {
        return getService().deletePerformer(issueId);
    }


    public Call<String> toggleFavourite(int issueId) {
        return getService().toggleFavourite(issueId);
    }


    /**
     * Each entry's payload must be a User, since the cast throws ClassCastException otherwise and
     * the JSONException catch does not stop it. taskId is passed to the service as the issue id,
     * and an empty list sends an empty observers array.
     */
    public Call<String> setObserver(int taskId, List<KeyPairBoolData> observers) {
        JSONObject go = new JSONObject();
        try {
            JSONArray observersRemoteId = new JSONArray();
            for (KeyPairBoolData keyPair : observers) {
                observersRemoteId.put(((User) keyPair.getObject()).getRemoteId());
            }

            go.put("observers", observersRemoteId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setObserver(taskId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }


    /**
     * The three string ids must be non-null, since isEmpty() is called on them, and an empty one
     * is left out of the body. The description and the two flags are put directly, so a null value
     * drops its key.
     */
    public Call<String> setTpm(Integer issueId, String tpmInvestment,
                               String tpmCardNumber, String tpmPartNumber,
                               String tpmDescription, Boolean tpmHasParts, Boolean tpmHasRegulation) {
        JSONObject go = new JSONObject();
        try {
            if (!tpmInvestment.isEmpty()) {
                go.put("tpm_id", tpmInvestment);
            }
            if (!tpmCardNumber.isEmpty()) {
                go.put("tpm_accident_card_number", tpmCardNumber);
            }
            if (!tpmPartNumber.isEmpty()) {
                go.put("tpm_part", tpmPartNumber);
            }
            go.put("tpm_description_of_activities", tpmDescription);
            go.put("tpm_missing_parts", tpmHasParts);
            go.put("tpm_adjustment", tpmHasRegulation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setTpm(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }


    public Call<String> getProductionInformations(Integer issueId) {
        return getService().getProductionInformations(issueId);
    }


    public Call<String> getWorkShift() {
        return getService().getWorkShift();
    }


    /**
     * pieces is sent in its string form, so 12f becomes "12.0" and a null Float becomes "null".
     */
    public Call<String> setProductionInformation(Integer issueId, Integer productionId, Float pieces) {

        JSONObject go = new JSONObject();
        try {
            go.put("production_value", String.valueOf(pieces));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setProductionInformation(issueId, productionId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }


    /**
     * workShift must be non-null; its key fills work_shift, and dateFrom is sent unchanged as
     * work_shift_date. For example, pieces 3f is sent as "3.0".
     */
    public Call<String> addProductionInformation(int issueId, WorkShift workShift, float pieces, String dateFrom) {

        JSONObject go = new JSONObject();
        try {
            go.put("work_shift", workShift.getKey());
            go.put("production_value", String.valueOf(pieces));
            go.put("work_shift_date", dateFrom);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().addProductionInformation(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }


    /**
     * This and forceFinishIssue below are Call-based counterparts of IssueAutomatEnds methods;
     * they return raw strings instead of typed Observables.
     */
    public Call<String> getIssuesAndTimerForMpk(String mpkId) {
        return getService().getIssuesAndTimerForMpk(mpkId);
    }


    public Call<String> getOtherIssuesForMpk(String mpkId) {
        return getService().getOtherIssuesForMpk(mpkId);
    }


    public Call<String> forceFinishIssue(int id, int performer) {
        return getService().forceFinishIssue(id, performer);
    }


    /**
     * Only the efficiency_reverse flag goes in the body.
     */
    public Call<String> setAutomaticGenerationOf100Efficiency(int issueId, boolean reverse) {
        JSONObject go = new JSONObject();
        try {
            go.put("efficiency_reverse", reverse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setAutomaticGenerationOf100Efficiency(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }

    public Call<String> setIssueTitle(Integer issueId, String title) {
        JSONObject go = new JSONObject();
        try {
            go.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setIssueTitle(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));

    }

    public Call<String> setIssueDescription(Integer issueId, String description) {
        JSONObject go = new JSONObject();
        try {
            go.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setIssueDescription(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));

    }

    /**
     * category must be non-null here, unlike in setIssueDepartment. Its getCategory() value and
     * the activity string are sent.
     */
    public Call<String> setIssueCategory(Integer issueId, DepartmentCategory category, String activity) {
        JSONObject go = new JSONObject();
        try {
            go.put("category", category.getCategory());
            go.put("activity", activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setIssueCategory(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }

    public Call<String> setIssueDepartment(Integer issueId, DepartmentData departmentData,
                                           DepartmentCategory category, String activity,
                                           List<User> observers, boolean removeDepartmentObservers) {
        JSONObject go = new JSONObject();
        try {
            // departmentData and observers must be non-null; a null category (a department
            // without categories) is sent as null. Observers are sent as remote ids, and an empty
            // list sends an empty array.
            go.put("department_id", departmentData.getRemoteId());
            go.put("category", category == null ? JSONObject.NULL : category.getCategory());
            go.put("activity", activity);

            JSONArray userIds = new JSONArray();
            for (User user : observers) {
                userIds.put(user.getRemoteId());
            }
            go.put("observers", userIds);
            // The flag is sent both when true and when false.
            go.put("remove_department_observers", removeDepartmentObservers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setIssueDepartment(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }

    /**
     * priority must be non-null, and only its getValue() is sent.
     */
    public Call<String> setIssuePriority(Integer issueId, Priority priority) {
        JSONObject go = new JSONObject();
        try {
            go.put("priority", priority.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setIssuePriority(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }

    /**
     * mpk must be non-null, and only its id is sent, not its depth.
     */
    public Call<String> setIssueMpk(Integer issueId, Mpk mpk) {
        JSONObject go = new JSONObject();
        try {
            go.put("mpk", mpk.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setIssueMpk(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }
}
