/*
 * Models a user that arrives from the server as JSON through Gson and moves between Android
 * components as a Parcelable. The JSON helpers rename every "id" token to "remote_id" before Gson
 * runs, so the server id ends up in remoteId. Users are then turned into KeyPairBoolData entries
 * for selectable lists, keyed by remoteId and labelled by getFullName. isSelected exists only in
 * memory and is never written to a Parcel.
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

public class User implements Parcelable {
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_TOKEN = "token";
    @Expose
    @SerializedName("remote_id")
    private Integer remoteId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("surname")
    private String surname;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    @Expose
    @SerializedName("department_user")
    private DepartmentUser departmentUser;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("id")
    private Integer remoteIdFromJson; // for getting from JSON, after that it should be converted to remote_id

    /**
     * Unparcelling goes through the Parcel constructor, so that constructor's read order must
     * match writeToParcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
    private boolean isSelected = true;

    /**
     * Reads the seven values in exactly the order writeToParcel writes them; changing one order
     * without the other shifts every later field. isSelected is not parcelled, so a restored user
     * keeps its default of true.
     */
    public User(Parcel in) {
        this.remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = (String) in.readValue(String.class.getClassLoader());
        this.surname = (String) in.readValue(String.class.getClassLoader());
        this.displayName = (String) in.readValue(Object.class.getClassLoader());
        this.departmentUser = (DepartmentUser) in.readValue(DepartmentUser.class.getClassLoader());
        this.email = (String) in.readValue(String.class.getClassLoader());
        this.remoteIdFromJson = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Stores username as displayName and the password text, parsed as an integer, as remoteId. A
     * null password leaves remoteId null, and non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    public User(String username, String password) {
        setDisplayName(username);
        setRemoteId(password != null ? Integer.valueOf(password) : null);
    }

    public User(Integer remoteId, String displayName) {
        setRemoteId(remoteId);
        setDisplayName(displayName);
    }

    /**
     * Gson uses this no-argument constructor when it exists, so parsed users start with isSelected
     * true.
     */
    public User() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(remoteId);
        dest.writeValue(name);
        dest.writeValue(surname);
        dest.writeValue(displayName);
        dest.writeValue(departmentUser);
        dest.writeValue(email);
        dest.writeValue(remoteIdFromJson);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Parses the "owner" object. The text rewrite renames every quoted "id" token, whether key or
     * value and in nested objects too, so remoteIdFromJson stays unset. Returns null when "owner"
     * is missing or is not an object.
     */
    public static User getOwnerFromHandOn(JSONObject body) {
        try {
            JSONObject userJson = body.getJSONObject("owner");
            return new Gson().fromJson(userJson.toString().replaceAll("\"id\"", "\"remote_id\""), User.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true for a creator or a leader, and otherwise only when data.task.user_finishable is
     * true. A null body, a missing or null "data", or a missing is_creator or is_leader key all
     * give false, because getBoolean throws JSONException and it is caught here.
     */
    public static boolean hasPermissionToChangeProgress(JSONObject body) {
        JSONObject data;
        try {
            if (body == null || !body.has("data") || body.isNull("data"))
                return false;
            data = body.getJSONObject("data");
            if (!data.getBoolean("is_creator")
                    && !data.getBoolean("is_leader")) {
                if (data.has("task") && !data.isNull("task")) {
                    JSONObject task = data.getJSONObject("task");
                    if (task != null
                            && task.getBoolean("user_finishable")) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<KeyPairBoolData> getKeyPairBoolDatasFromResponseBody(JSONObject body) throws JSONException {
        List<User> users = getList(body);
        return getKeyPairBoolDataFromList(users);
    }

    public static List<KeyPairBoolData> getKeyPairBoolDataFromList(List<User> users) {
        return getKeyPairBoolDataFromList(users, false);
    }

    /**
     * Skips entries that are already in the list, as judged by KeyPairBoolData's equals, so users
     * with the same entry appear once. A null list gives an empty list. Every user must have a
     * remoteId, because building the entry unboxes it.
     */
    public static List<KeyPairBoolData> getKeyPairBoolDataFromList(List<User> users, boolean isEnabled) {
        List<KeyPairBoolData> array = new ArrayList<>();
        if (users != null) {
            for (User user : users) {
                KeyPairBoolData keyPairBoolData = user.getAsKeyPairBoolData(isEnabled);
                boolean isSafe = keyPairBoolData != null;
                if (!array.contains(keyPairBoolData) & isSafe) {
                    array.add(keyPairBoolData);
                }
            }
        }
        return array;
    }

    /**
     * Takes the text of "data", which must hold a JSON array of users, and applies the same
     * id-to-remote_id rewrite. Throws JSONException when "data" is absent.
     */
    public static List<User> getList(JSONObject body) throws JSONException {
        Type userList = new TypeToken<List<User>>() {}.getType();
        return new Gson().fromJson(
                body.getString("data").replaceAll("\"id\"", "\"remote_id\""), userList
        );
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public Integer getRemoteIdFromJson() {
        return remoteIdFromJson;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public KeyPairBoolData getAsKeyPairBoolData() {
        return getAsKeyPairBoolData(false);
    }

    /**
     * remoteId must be non-null, because intValue() on null throws NullPointerException. This user
     * object is passed along with the id, label and flag.
     */
    public KeyPairBoolData getAsKeyPairBoolData(boolean isEnabled) {
        return new KeyPairBoolData<>(getRemoteId().intValue(), getFullName(), isEnabled, this);
    }

    /**
     * Same key and label as getAsKeyPairBoolData, but the flag is false and no user object is
     * attached.
     */
    public KeyPairBoolData getAsKeyPairBoolDataWithoutObject() {
        return new KeyPairBoolData<>(getRemoteId().intValue(), getFullName(), false, null);
    }

    /**
     * Picks the first non-empty choice in this order: displayName, then "name surname", then
     * surname, then name, and finally "". Example: an empty displayName with name "Ann" and
     * surname "Lee" gives "Ann Lee"; name "Ann" alone gives "Ann".
     */
    public String getFullName() {
        if (getDisplayName() != null && getDisplayName().length() != 0)
            return getDisplayName();
        else if (getName() != null && getName().length() != 0 && getSurname() != null && getSurname().length() != 0)
            return getName() + " " + getSurname();
        else if (getSurname() != null && getSurname().length() != 0)
            return getSurname();
        else if (getName() != null && getName().length() != 0)
            return getName();
        else
            return "";
    }

    /**
     * Joins displayName values, not getFullName, with ", ", so three users give "a, b, c"; a null
     * displayName is appended as "null". A null or empty list returns the fixed placeholder text
     * instead.
     */
    public static String getUserString(List<User> list) {
        if (list == null || list.isEmpty())
            return "Nie wybrano";
        StringBuilder userName = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            userName.append(list.get(i).getDisplayName());
            userName.append(i < list.size() - 1 ? ", " : "");
        }
        return userName.toString();
    }
}
