/*
 * Models a department that Gson parses from a server response and that is passed between Android
 * components as a Parcelable. The static helpers turn a response body into department objects and
 * then into KeyPairBoolData spinner entries that carry the department itself as payload.
 * getWorkers later reads those entries back, casting the payload to DepartmentData, to gather the
 * users of the selected departments. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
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

public class DepartmentData implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer remoteId;
    @SerializedName("user_data")
    @Expose
    private User user;
    @SerializedName("department_users")
    @Expose
    private List<DepartmentUser> departmentUsers = new ArrayList<>();
    @SerializedName("department_categories")
    @Expose
    private List<DepartmentCategory> departmentCategories = new ArrayList<>();
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("date_modified")
    @Expose
    private String dateModified;
    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("issue_email")
    @Expose
    private String issueEmail;
    @SerializedName("user")
    @Expose
    private Integer userId;
    @SerializedName("issue_settings")
    @Expose
    private IssueSettings issueSettings;


    /**
     * Starts as false so that a response without this key still yields false rather than null.
     * Gson builds this class through its public no-argument constructor, so field initializers
     * run.
     */
    @SerializedName("place_cost_required")
    @Expose
    private Boolean placeCostRequired = false;

    public DepartmentData() {}

    /**
     * Returns an empty list, never null: a null body makes getList return null, and the loop is
     * then skipped. Each department becomes one unselected entry. An entry that equals one already
     * collected, by KeyPairBoolData's equals, is dropped, so a department repeated in the response
     * appears once.
     */
    public static List<KeyPairBoolData> getFromBody(String body) throws JSONException {
        List<DepartmentData> departmentDataList = getList(body);
        List<KeyPairBoolData> spinnerList = new ArrayList<>();
        if (departmentDataList != null) {
            for (DepartmentData departmentData : departmentDataList) {
                KeyPairBoolData keyPairBoolData = departmentData.getAsKeyPairBoolData();
                if (keyPairBoolData != null)
                    if (!spinnerList.contains(keyPairBoolData)) spinnerList.add(keyPairBoolData);
            }
        }
        return spinnerList;
    }

    /**
     * Expects a JSON object whose data member holds the department array. That value is read as
     * text and handed to Gson with a List<DepartmentData> type token, because generic type
     * arguments are erased at runtime. A missing data key or malformed JSON throws JSONException,
     * while a null body returns null rather than an empty list.
     */
    public static List<DepartmentData> getList(String body) throws JSONException {
        if (body != null) {
            //Transform the string into a JSON object
            final JSONObject jsonObject = new JSONObject(body);
            //Get departments list
            Type type = new TypeToken<List<DepartmentData>>() {
            }.getType();
            final List<DepartmentData> departmentDataList = new Gson().fromJson(jsonObject.getString("data"), type);
            //Return it
            return departmentDataList;
        } else return null;
    }

    /**
     * Collects one entry per user of each selected department, in input order, taking the
     * department from the entry payload. The input must therefore come from getAsKeyPairBoolData,
     * or the cast throws ClassCastException. A user who belongs to two selected departments is
     * added twice, and a null or empty input yields an empty list.
     */
    public static List<KeyPairBoolData> getWorkers(List<KeyPairBoolData> dataItems) {
        List<KeyPairBoolData> temp = new ArrayList<>();
        if (dataItems != null && dataItems.size() > 0) {
            for ( KeyPairBoolData departmentDataItem : dataItems ) {
                if (departmentDataItem.isSelected()) {
                    DepartmentData data = (DepartmentData) departmentDataItem.getObject();
                    if (data == null) continue;
                    for ( DepartmentUser user : data.getDepartmentUsers() ) temp.add(user.getAsKeyPairBoolData());
                }
            }
        }

        return temp;
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId( Integer remoteId ) {
        this.remoteId = remoteId;
    }

    public User getUser() {
        return user;
    }

    public void setUser( User user ) {
        this.user = user;
    }

    public List<DepartmentUser> getDepartmentUsers() {
        return departmentUsers;
    }

    /**
     * Builds new User objects holding only the id and display name, for memberships whose role is
     * MANAGER. A manager membership without nested user data throws NullPointerException.
     */
    public List<User> getDepartmentAutoObservers() {
        List<User> ret = new ArrayList<>();
        for ( DepartmentUser departmentUser : getDepartmentUsers() )
            if (departmentUser.getRole() == DepartmentUser.Role.MANAGER) ret.add(new User(
                    departmentUser.getUserId(), departmentUser.getUser().getDisplayName()));
        return ret;
    }

    /**
     * Returns the nested user of each membership in order, so a membership without user_data
     * contributes a null element.
     */
    public List<User> getUserList() {
        List<User> ret = new ArrayList<>();
        for ( DepartmentUser departmentUser : departmentUsers ) ret.add(departmentUser.getUser());
        return ret;
    }

    public List<DepartmentCategory> getDepartmentCategories() {
        return departmentCategories;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public Object getDateModified() {
        return dateModified;
    }

    public Boolean getActive() {
        return active;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public IssueSettings getIssueSettings() {
        return issueSettings;
    }

    public Boolean getPlaceCostRequired() {
        return placeCostRequired;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("remoteId", remoteId).append("user", user).append(
                "departmentUsers", departmentUsers).append("departmentCategories",
                departmentCategories).append("title", title).append("description", description)
                       .append("dateCreated", dateCreated).append("dateModified", dateModified)
                       .append("active", active).append("deleted", deleted).append("issueEmail",
                        issueEmail).append("userId", userId).append("placeCostRequired",
                        placeCostRequired).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The order of these calls defines the parcel layout. The constructor below reads the same
        // fourteen values in the same sequence, so a new field must be added at the same position
        // in both.
        dest.writeValue(remoteId);
        dest.writeValue(user);
        dest.writeList(departmentUsers);
        dest.writeList(departmentCategories);
        dest.writeValue(title);
        dest.writeValue(description);
        dest.writeValue(dateCreated);
        dest.writeValue(dateModified);
        dest.writeValue(active);
        dest.writeValue(deleted);
        dest.writeValue(issueEmail);
        dest.writeValue(userId);
        dest.writeValue(issueSettings);
        dest.writeValue(placeCostRequired);
    }

    protected DepartmentData( Parcel in ) {
        this.remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.user = (User) in.readValue(User.class.getClassLoader());
        // readList appends into the existing list, which the field initializers have already
        // created before this constructor body runs.
        in.readList(this.departmentUsers, DepartmentUser.class.getClassLoader());
        in.readList(this.departmentCategories, DepartmentCategory.class.getClassLoader());
        this.title = (String) in.readValue(String.class.getClassLoader());
        this.description = (String) in.readValue(String.class.getClassLoader());
        this.dateCreated = (String) in.readValue(String.class.getClassLoader());
        this.dateModified = (String) in.readValue(String.class.getClassLoader());
        this.active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.issueEmail = (String) in.readValue(String.class.getClassLoader());
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.issueSettings = (IssueSettings) in.readValue(IssueSettings.class.getClassLoader());
        this.placeCostRequired = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<DepartmentData> CREATOR = new Creator<DepartmentData>() {
        @Override
        public DepartmentData createFromParcel( Parcel source ) {
            return new DepartmentData(source);
        }

        @Override
        public DepartmentData[] newArray( int size ) {
            return new DepartmentData[size];
        }
    };

    /**
     * Uses the remote id as key and the title as label, and starts unselected. It carries this
     * object as payload for getWorkers. A null remoteId makes intValue throw NullPointerException.
     */
    public KeyPairBoolData getAsKeyPairBoolData() {
        return new KeyPairBoolData<DepartmentData>(getRemoteId().intValue(), getTitle(),
                false, this);
    }
}
