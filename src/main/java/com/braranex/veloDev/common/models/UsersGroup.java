package com.braranex.veloDev.common.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.common.Helper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

// JSON: element of "data" of GET /api/v1/groups/, {"id": int, "title": "..."} ("id" is renamed to "remote_id" before parsing).
/**
 * A group of users that a task can be assigned to.
 */
public class UsersGroup {
    @Expose
    @SerializedName("remote_id")
    private long remoteId;
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * The groups of the reply's "data" array.
     *
     * @throws JSONException when "data" is missing
     */
    public static List<UsersGroup> getList(JSONObject response) throws JSONException {
        Type listType = new TypeToken<List<UsersGroup>>() {}.getType();
        return new Gson().fromJson(Helper.replaceIdsWithRemoteIds(response.getJSONArray("data").toString()), listType);
    }

    public long getRemoteId() {
        return remoteId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
