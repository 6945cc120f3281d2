/*
 * Models one corporation record that Gson fills from JSON keys and that Android parcels field by
 * field. Static helpers parse the response's "data" array into a list, then turn each corporation
 * into a spinner row. A row is marked selected when its id, written as a string, matches any entry
 * in a filter array. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class Corporation implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("e_production_ip")
    @Expose
    private String eProductionIp;

    /**
     * Fields are read in exactly the order writeToParcel writes them, and readValue gives back
     * nulls that were written, so absent JSON fields survive a parcel round trip.
     */
    protected Corporation(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        eProductionIp = (String) in.readValue(String.class.getClassLoader());
    }

    public Corporation() {
    }

    /**
     * getString("data") throws JSONException when the key is missing. Gson then parses the array's
     * JSON text, and the anonymous TypeToken subclass carries the List<Corporation> element type
     * that erasure would otherwise lose.
     */
    public static List<Corporation> getList(JSONObject response) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Corporation>>(){}.getType();

        return gson.fromJson(response.getString("data"), type);
    }

    /**
     * Builds one row per corporation in list order, so the spinner shows the same order as the
     * server list. A null list or filter array throws a NullPointerException.
     */
    public static List<KeyPairBoolData> getForSpinner(List<Corporation> list, String[] filterCorporations) {
        List<KeyPairBoolData> data = new ArrayList<>();

        for(Corporation corporation: list) {
            data.add(getKey(corporation, filterCorporations));
        }

        return data;
    }

    /**
     * The id is compared as a string, for example id 7 becomes "7" and matches filter {"3","7"}. A
     * null id becomes "null". The loop keeps going after a match, so duplicate filter entries
     * change nothing.
     */
    private static KeyPairBoolData getKey(Corporation corporation, String[] filterCorporations) {
        boolean selected = false;
        for(String fc: filterCorporations) {
            if(String.valueOf(corporation.getId()).equals(fc)) {
                selected = true;
            }
        }
        // The row uses the id as key and the title as label, and it carries the corporation itself
        // as its payload.
        return new KeyPairBoolData<>(corporation.getId(),corporation.getTitle(),selected, corporation);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getEProductionIp() {
        return eProductionIp;
    }

    public void setEProductionIp(String eProductionIp) {
        this.eProductionIp = eProductionIp;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("title", title).append("dateCreated", dateCreated).append("deleted", deleted).append("eProductionIp", eProductionIp).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the parcel constructor. Adding a field means adding it at
        // the same position in both.
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(dateCreated);
        dest.writeValue(deleted);
        dest.writeValue(eProductionIp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Corporation> CREATOR = new Creator<Corporation>() {
        @Override
        public Corporation createFromParcel(Parcel in) {
            return new Corporation(in);
        }

        @Override
        public Corporation[] newArray(int size) {
            return new Corporation[size];
        }
    };

}
