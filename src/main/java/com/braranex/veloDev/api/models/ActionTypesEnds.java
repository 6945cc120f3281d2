/*
 * Wraps a Retrofit-created ActionTypesService and returns Call<String> objects for reading
 * action-type categories, parents, children and per-issue action types, and for assigning them to
 * an issue. Read methods forward directly, while the two setters first build a small JSON body.
 * Calls are returned unexecuted, so the caller chooses sync or async execution and parses the raw
 * string reply.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.ActionTypesService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ActionTypesEnds {
    private ActionTypesService service;

    public ActionTypesEnds(final Retrofit retrofit) {
        this.service = retrofit.create(ActionTypesService.class);
    }

    public Call<String> getCategories() {
        return service.getCategories();
    }

    public Call<String> getParents() {
        return service.getParents();
    }

    public Call<String> getChilds(final Long parent_id) {
        return service.getChilds(parent_id);
    }

    public Call<String> getActionTypesForIssue(final Integer issueId) {
        return service.getActionTypesForIssue(issueId);
    }

    public Call<String> getActionTypesForIssue(final Integer issueId, final Long parent_id) {
        return service.getActionTypesForIssue(issueId, parent_id);
    }

    /**
     * Sends {"actionTypeId": child_id}. A null child_id makes JSONObject.put remove the key, so
     * the body becomes {}.
     */
    public Call<String> setActionTypesForIssue(final Integer issueId, final Long child_id) {
        JSONObject go = new JSONObject();
        try {
            go.put("actionTypeId", child_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.setActionTypeForIssue(issueId, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }

    /**
     * child_id is passed to setCategory as an argument and is also written into the body under
     * "id". parent_id is only passed as an argument.
     */
    public Call<String> setActionTypesCategoryForIssue(final Integer issueId, final Long parent_id, final Long child_id) {
        JSONObject go = new JSONObject();
        try {
            go.put("id", child_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.setCategory(issueId, parent_id, child_id, RequestBody.create(MediaType.parse("application/json"), go.toString()));
    }
}
