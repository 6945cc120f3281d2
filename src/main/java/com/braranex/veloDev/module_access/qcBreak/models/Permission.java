/*
 * Holds three nullable role flags that Gson maps from the "permission" object of a response. The
 * flags also parcel in a fixed order. get returns null when the key is absent, when it is JSON
 * null, or when reading it fails, so callers must check for null. Flags missing from the JSON stay
 * null rather than false.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class Permission implements Parcelable {
    @SerializedName("is_observer")
    @Expose
    private Boolean isObserver;
    @SerializedName("is_inspector")
    @Expose
    private Boolean isInspector;
    /**
     * Stays null when the JSON omits "is_manager", since Gson leaves absent keys unset.
     */
    @SerializedName("is_manager")
    @Expose
    private Boolean isManager;

    /**
     * Reads the flags in the same order writeToParcel writes them, observer, inspector, manager.
     */
    protected Permission(Parcel in) {
        isObserver = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isInspector = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isManager = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public Permission() {
    }

    /**
     * For {"permission":{"is_manager":true}}, getString returns the inner object's JSON text and
     * Gson builds a Permission with isManager true and the other two flags null. A JSONException
     * is only logged, and the method still ends by returning null.
     */
    public static Permission get(JSONObject response) {
        if (response.has("permission") && !response.isNull("permission")) {
            Gson gson = new Gson();
            try {
                return gson.fromJson(response.getString("permission"), Permission.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public Boolean getIsObserver() {
        return isObserver;
    }

    public void setIsObserver(Boolean isObserver) {
        this.isObserver = isObserver;
    }

    public Boolean getIsInspector() {
        return isInspector;
    }

    public void setIsInspector(Boolean isInspector) {
        this.isInspector = isInspector;
    }

    public Boolean getIsManager() {
        return isManager;
    }

    public void setIsManager(Boolean isManager) {
        this.isManager = isManager;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("isObserver", isObserver).append("isInspector", isInspector).append("isManager", isManager).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor.
        dest.writeValue(isObserver);
        dest.writeValue(isInspector);
        dest.writeValue(isManager);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel in) {
            return new Permission(in);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

}
