/*
 * A single machine log entry, mapped from JSON by Gson and passed between components as a
 * Parcelable. get reads the entry from the "log" key of an API response. The seven fields are
 * written to the Parcel in declaration order, and the protected constructor reads them back in the
 * same order.
 */
package com.braranex.veloDev.module_access.gsBkAsortmentAmount.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class MachineLog implements Parcelable {


    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("asortment_index")
    private String asortmentIndex;
    @Expose
    @SerializedName("date_created")
    private String dateCreated;
    @Expose
    @SerializedName("value")
    private Integer value;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("machine")
    private String machine;
    @Expose
    @SerializedName("user")
    private Integer user;

    /**
     * No args constructor for use in serialization
     */
    public MachineLog() {
    }

    /**
     * If the response has no "log" key, the JSONException is caught and null is returned, so
     * callers must check for null. Malformed JSON under the key makes Gson throw an unchecked
     * JsonSyntaxException, which this method does not catch.
     */
    public static MachineLog get(JSONObject response) {
        try {
            // A plain Gson instance ignores the @Expose annotations, so every field is mapped by
            // its @SerializedName key.
            Gson gson = new Gson();
            // Android's getString converts a nested object to its JSON text, so "log" may hold
            // either an object or a string of JSON.
            return gson.fromJson(response.getString("log"), MachineLog.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAsortmentIndex() {
        return asortmentIndex;
    }

    public void setAsortmentIndex(String asortmentIndex) {
        this.asortmentIndex = asortmentIndex;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public Integer getUser() {
        return user;
    }

    public void setUser(Integer user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("asortmentIndex", asortmentIndex).append("dateCreated", dateCreated).append("value", value).append("message", message).append("machine", machine).append("user", user).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, so null fields survive. The seven
        // positions must stay in step with the Parcel constructor.
        dest.writeValue(id);
        dest.writeValue(asortmentIndex);
        dest.writeValue(dateCreated);
        dest.writeValue(value);
        dest.writeValue(message);
        dest.writeValue(machine);
        dest.writeValue(user);
    }

    /**
     * Reads the values in the same order writeToParcel writes them; adding or reordering a field
     * means changing both methods.
     */
    protected MachineLog(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        asortmentIndex = (String) in.readValue(String.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        value = (Integer) in.readValue(Integer.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        machine = (String) in.readValue(String.class.getClassLoader());
        user = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild MachineLog instances from a Parcel.
     */
    public static final Creator<MachineLog> CREATOR = new Creator<MachineLog>() {
        @Override
        public MachineLog createFromParcel(Parcel in) {
            return new MachineLog(in);
        }

        @Override
        public MachineLog[] newArray(int size) {
            return new MachineLog[size];
        }
    };
}
