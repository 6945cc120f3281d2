package com.braranex.veloDev.module_access.gsBkAsortmentAmount.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.common.models.Company;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Machine whose BK assortment amount can be corrected or set.
 * JSON: {"id": int, "name": "…", "company": {"name": "…", …}}.
 */
public class Machine {

    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Every machine must have a company; the list shows its name.
     */
    @Expose
    @SerializedName("company")
    private Company company;

    /**
     * No args constructor for use in serialization
     */
    public Machine() {
    }

    /**
     * Expects a JSON array string under "data". A missing key throws JSONException.
     */
    public static List<Machine> getList(JSONObject response) throws JSONException {
        Type type = new TypeToken<List<Machine>>() {}.getType();
        return new Gson().fromJson(response.getString("data"), type);
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Company getCompany() {
        return company;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("name", name).append("company", company).toString();
    }
}
