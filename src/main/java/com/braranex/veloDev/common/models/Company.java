/*
 * Holds a company or contractor record, parsed with Gson from a response's data array and passed
 * between Android components as a Parcelable. getList renames each id key to remote_id before
 * parsing so the value lands in remoteId, and getKeyPairBoolDatasFromResponseBody turns the parsed
 * list into KeyPairBoolData entries keyed by that id and labelled with the short name. The parcel
 * constructor and writeToParcel must list the sixteen fields in the same order.
 */
package com.braranex.veloDev.common.models;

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

@SuppressWarnings("unused")
public class Company implements Parcelable {
    /**
     * Only delegates to the Parcel constructor, so being declared before the fields has no effect
     * on reading.
     */
    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };
    /**
     * Filled from the server's id key, which getList rewrites to remote_id in the raw JSON before
     * Gson sees it.
     */
    @Expose
    @SerializedName("remote_id")
    private Integer remoteId;
    @Expose
    @SerializedName("contractor")
    private String contractor;
    @Expose
    @SerializedName("city")
    private String city;
    @Expose
    @SerializedName("contractor_type")
    private Integer contractorType;
    @Expose
    @SerializedName("date_created")
    private String dateCreated;
    @Expose
    @SerializedName("deleted")
    private Boolean deleted;
    @Expose
    @SerializedName("is_client")
    private Boolean isClient;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("name_short")
    private String nameShort;
    @Expose
    @SerializedName("nip")
    private String nip;
    @Expose
    @SerializedName("street")
    private String street;
    /**
     * Typed as Object, so Gson stores whatever JSON value arrives: a String, a Double for any
     * number, a Boolean, or a list or map for nested JSON; writeValue and readValue carry it
     * through the parcel.
     */
    @Expose
    @SerializedName("www")
    private Object www;
    @Expose
    @SerializedName("zip")
    private String zip;
    @Expose
    @SerializedName("active")
    private Boolean active;
    @Expose
    @SerializedName("date_modified")
    private Object dateModified;
    /**
     * A bare Integer read from the user key, not a nested object.
     */
    @Expose
    @SerializedName("user")
    private Integer user;

    /**
     * Reads values in the exact order writeToParcel writes them; if the two lists drift apart, the
     * casts fail or values land in the wrong fields.
     */
    protected Company(Parcel in) {
        remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        contractor = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        contractorType = (Integer) in.readValue(Integer.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isClient = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = (String) in.readValue(String.class.getClassLoader());
        nameShort = (String) in.readValue(String.class.getClassLoader());
        nip = (String) in.readValue(String.class.getClassLoader());
        street = (String) in.readValue(String.class.getClassLoader());
        www = in.readValue(Object.class.getClassLoader());
        zip = (String) in.readValue(String.class.getClassLoader());
        active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dateModified = in.readValue(Object.class.getClassLoader());
        user = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Gson builds instances through this no-argument constructor; fields stay null until filled or
     * set.
     */
    @SuppressWarnings("unused")
    public Company() {
    }

    /**
     * Expects data to be a JSON array string; a missing data key throws JSONException, and a JSON
     * null body makes Gson return null, which the caller checks. The rename is textual over the
     * whole string, so nested id keys are renamed too.
     */
    public static List<Company> getList(JSONObject jsonObject) throws JSONException {
        Type listType = new TypeToken<List<Company>>() {
        }.getType();
        return new Gson().fromJson(jsonObject.getString("data")
                .replaceAll("\"id\"", "\"remote_id\""), listType);
    }

    /**
     * Each company becomes an unselected KeyPairBoolData keyed by remoteId and labelled with
     * nameShort, with the company itself attached. Duplicates by KeyPairBoolData equality are
     * dropped, and a null parse gives an empty list.
     */
    public static List<KeyPairBoolData> getKeyPairBoolDatasFromResponseBody(JSONObject jsonObject) throws JSONException {
        List<Company> inCollection = Company.getList(jsonObject);
        List<KeyPairBoolData> outCollection = new ArrayList<>();
        if (inCollection != null) {
            for (Company item : inCollection) {
                KeyPairBoolData keyPairBoolData = item.getAsKeyPairBoolData();
                if (!outCollection.contains(keyPairBoolData))
                    outCollection.add(keyPairBoolData);
            }
        }
        return outCollection;
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Integer getContractorType() {
        return contractorType;
    }

    public void setContractorType(Integer contractorType) {
        this.contractorType = contractorType;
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

    public Boolean getIsClient() {
        return isClient;
    }

    public void setIsClient(Boolean isClient) {
        this.isClient = isClient;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameShort() {
        return nameShort;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public Object getWww() {
        return www;
    }

    public void setWww(Object www) {
        this.www = www;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Object getDateModified() {
        return dateModified;
    }

    public void setDateModified(Object dateModified) {
        this.dateModified = dateModified;
    }

    public Integer getUser() {
        return user;
    }

    public void setUser(Integer user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("remoteId", remoteId).append("contractor", contractor).append("city", city).append("contractorType", contractorType).append("dateCreated", dateCreated).append("deleted", deleted).append("isClient", isClient).append("name", name).append("nameShort", nameShort).append("nip", nip).append("street", street).append("www", www).append("zip", zip).append("active", active).append("dateModified", dateModified).append("user", user).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(remoteId);
        dest.writeValue(contractor);
        dest.writeValue(city);
        dest.writeValue(contractorType);
        dest.writeValue(dateCreated);
        dest.writeValue(deleted);
        dest.writeValue(isClient);
        dest.writeValue(name);
        dest.writeValue(nameShort);
        dest.writeValue(nip);
        dest.writeValue(street);
        dest.writeValue(www);
        dest.writeValue(zip);
        dest.writeValue(active);
        dest.writeValue(dateModified);
        dest.writeValue(user);
    }

    /**
     * The label is nameShort, not name, so a company without a short name gets a null label.
     */
    private KeyPairBoolData getAsKeyPairBoolData() {
        return new KeyPairBoolData<>(this.getRemoteId(), this.getNameShort(), false, this);
    }
}
