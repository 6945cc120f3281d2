/*
 * Turns a response listing assigned users and observers into one merged list of AssignedOrObserver
 * records, and can turn that list into KeyPairBoolData entries. getList parses both arrays with
 * Gson, folds observers into the assigned list, and flags observers through the private setter.
 * equals and hashCode key on the nested user's remote id, which is what makes that merge work.
 * Records move between Android components as Parcelables, with createFromParcel and writeToParcel
 * sharing one field order.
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
public class AssignedOrObserver implements Parcelable {

    // Parsers rename every "id" to "remote_id" before Gson, so both names are read.
    @SerializedName(value = "id", alternate = {"remote_id"})
    @Expose
    private Integer id;
    @SerializedName("user_data")
    @Expose
    private User user;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("date_modified")
    @Expose
    private String dateModified;
    @SerializedName("notify_details")
    @Expose
    private Integer notifyDetails;
    @SerializedName("notify_modified")
    @Expose
    private Boolean notifyModified;
    @SerializedName("notify_status_change")
    @Expose
    private Integer notifyStatusChange;
    @SerializedName("role")
    @Expose
    private Integer role;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("task")
    @Expose
    private Integer task;
    @SerializedName("observer_access")
    @Expose
    private Integer observerAccess;
    /**
     * Reads the twelve values in exactly the order writeToParcel writes them, ending with
     * is_observer; adding, removing or reordering a field on one side without the other shifts
     * every later value and breaks the casts.
     */
    public static final Creator<AssignedOrObserver> CREATOR = new Creator<AssignedOrObserver>() {
        @Override
        public AssignedOrObserver createFromParcel(Parcel in) {
            AssignedOrObserver instance = new AssignedOrObserver();
            instance.id = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.user = (User) in.readValue(User.class.getClassLoader());
            instance.dateCreated = (String) in.readValue(String.class.getClassLoader());
            instance.dateModified = (String) in.readValue(String.class.getClassLoader());
            instance.notifyDetails = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.notifyModified = (Boolean) in.readValue(Boolean.class.getClassLoader());
            instance.notifyStatusChange = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.role = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.status = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.task = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.observerAccess = (Integer) in.readValue(Integer.class.getClassLoader());
            instance.is_observer = (Boolean) in.readValue(Boolean.class.getClassLoader());
            return instance;
        }

        @Override
        public AssignedOrObserver[] newArray(int size) {
            return new AssignedOrObserver[size];
        }
    };
    @SuppressWarnings("all")
    @Expose
    private boolean is_observer = false;

    /**
     * Expects the response to hold a data object; getJSONObject throws JSONException when it is
     * missing. Either array may be absent or JSON null, and then it contributes an empty list. The
     * result keeps assigned entries first, in server order, followed by observers not already
     * assigned.
     */
    public static List<AssignedOrObserver> getList(JSONObject jsonObject) throws JSONException {
        List<AssignedOrObserver> outData = new ArrayList<>();
        List<AssignedOrObserver> outObservers = new ArrayList<>();
        jsonObject = jsonObject.getJSONObject("data");
        if (jsonObject.has("assigned") && !jsonObject.isNull("assigned")) {
            Type listType = new TypeToken<List<AssignedOrObserver>>() {
            }.getType();
            // The rename is a plain text replacement over the whole array string, so nested
            // objects such as user_data get remote_id keys as well.
            outData = new Gson().fromJson(jsonObject.getString("assigned")
                    .replaceAll("\"id\"", "\"remote_id\""), listType);
        }
        if (jsonObject.has("observers") && !jsonObject.isNull("observers")) {
            Type listType = new TypeToken<List<AssignedOrObserver>>() {
            }.getType();
            outObservers = new Gson().fromJson(jsonObject.getString("observers")
                    .replaceAll("\"id\"", "\"remote_id\""), listType);
        }
        // Merge relies on equals, which matches by user remote id: for assigned users 5 and 7 and
        // observers 7 and 9, the result is [5, 7, 9] with 7 and 9 flagged as observers and 5 not.
        // An observer whose user or user id is missing never equals anything, so it is always
        // appended. A user listed twice among observers is added once, the second occurrence
        // flagging the copy already in the list.
        for (AssignedOrObserver item : outObservers) {
            if (!outData.contains(item)) {
                outData.add(item);
            } else {
                outData.get(outData.indexOf(item)).setIs_observer(true);
            }
            // Flags the observer object itself too; when it was appended this is what marks it,
            // and when it matched an assigned entry the flag lands on an object that is not kept.
            item.setIs_observer(true);
        }
        return outData;
    }

    /**
     * Converts each merged entry through its nested user, so every entry must carry user_data,
     * since getUser() is dereferenced without a check. Null conversions are skipped and duplicates
     * are dropped by KeyPairBoolData equality, keeping first-seen order.
     */
    public static List<KeyPairBoolData> getKeyPairBoolDatasFromResponseBody(JSONObject jsonObject) throws JSONException {
        List<AssignedOrObserver> inCollection = AssignedOrObserver.getList(jsonObject);
        List<KeyPairBoolData> outCollection = new ArrayList<>();
        for (AssignedOrObserver item : inCollection) {
            KeyPairBoolData keyPairBoolData = item.getUser().getAsKeyPairBoolData();
            boolean isValid = keyPairBoolData != null;
            // The non-short-circuit & still calls contains with a null value; the list never holds
            // null, so contains returns false and the outcome hinges on isValid.
            if (!outCollection.contains(keyPairBoolData) & isValid)
                outCollection.add(keyPairBoolData);
        }
        return outCollection;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public Integer getNotifyDetails() {
        return notifyDetails;
    }

    public void setNotifyDetails(Integer notifyDetails) {
        this.notifyDetails = notifyDetails;
    }

    public Boolean getNotifyModified() {
        return notifyModified;
    }

    public void setNotifyModified(Boolean notifyModified) {
        this.notifyModified = notifyModified;
    }

    public Integer getNotifyStatusChange() {
        return notifyStatusChange;
    }

    public void setNotifyStatusChange(Integer notifyStatusChange) {
        this.notifyStatusChange = notifyStatusChange;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTask() {
        return task;
    }

    public void setTask(Integer task) {
        this.task = task;
    }

    public Integer getObserverAccess() {
        return observerAccess;
    }

    public void setObserverAccess(Integer observerAccess) {
        this.observerAccess = observerAccess;
    }

    public boolean is_observer() {
        return is_observer;
    }

    /**
     * Private, so outside this class the flag is read-only through is_observer().
     */
    private void setIs_observer(boolean is_observer) {
        this.is_observer = is_observer;
    }

    @Override
    public String toString() {
        // Reflection-based, so every field, including user and is_observer, is printed without
        // listing them here.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(user);
        dest.writeValue(dateCreated);
        dest.writeValue(dateModified);
        dest.writeValue(notifyDetails);
        dest.writeValue(notifyModified);
        dest.writeValue(notifyStatusChange);
        dest.writeValue(role);
        dest.writeValue(status);
        dest.writeValue(task);
        dest.writeValue(observerAccess);
        dest.writeValue(is_observer);
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the nested user's remote id only, ignoring this record's own id, role and
        // flags; a record without a user or user id is unequal to every object.
        return obj instanceof AssignedOrObserver
                && this.getUser() != null
                && this.getUser().getRemoteId() != null
                && ((AssignedOrObserver) obj).getUser() != null
                && this.getUser().getRemoteId().equals(((AssignedOrObserver) obj).getUser().getRemoteId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal records share a user remote id and so the same hash, and
        // records without one all hash to 0.
        if (this.getUser() != null
                && this.getUser().getRemoteId() != null) {
            return this.getUser().getRemoteId();
        }
        return 0;
    }
}
