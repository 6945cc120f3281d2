/*
 * Carries a department's settings, categories and members, filled by Gson from JSON and passed
 * between Android components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so both must change together. Two of the boolean getters report
 * a missing value as false, and getUserList flattens the member entries into their users.
 */
package com.braranex.veloDev.issue.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.models.DepartmentCategory;
import com.braranex.veloDev.common.models.DepartmentUser;
import com.braranex.veloDev.common.models.User;

import java.util.ArrayList;
import java.util.List;

public class DepartmentData implements Parcelable {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("department_users")
    @Expose
    private ArrayList<DepartmentUser> departmentUserList;
    @SerializedName("department_categories")
    @Expose
    private ArrayList<DepartmentCategory> departmentCategoryList;
    @SerializedName("issue_email")
    @Expose
    private String email;
    @SerializedName("require_missing_part_confirm")
    @Expose
    private Boolean requireMissingPartConfirm;
    @SerializedName("department")
    @Expose
    private Integer deparmentId;
    @SerializedName("production_informations")
    @Expose
    private Boolean showProductionInformations;

    @SerializedName("tpm_informations")
    @Expose
    private Boolean showTpmInformations;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getRequireMissingPartConfirm() {
        // A null value, such as when the key is absent from the JSON, is returned as false, so the
        // result is never null.
        return requireMissingPartConfirm != null && requireMissingPartConfirm;
    }

    public Boolean getShowProductionInformations() {
        return showProductionInformations != null && showProductionInformations;
    }

    public Boolean getShowTpmInformations() {
        // Unlike the two getters above, this returns the stored value unchanged, so it can be
        // null.
        return showTpmInformations;
    }

    public Integer getDeparmentId() {
        return deparmentId;
    }

    public ArrayList<DepartmentCategory> getDepartmentCategoryList() {
        return departmentCategoryList;
    }

    public ArrayList<DepartmentUser> getDepartmentUserList() {
        return departmentUserList;
    }

    /**
     * Builds a new list holding each member's user in list order, and an empty member list gives
     * an empty result. The member list must be non-null because it is iterated directly.
     */
    public List<User> getUserList() {
        List<User> list = new ArrayList<User>();
        for (DepartmentUser user : getDepartmentUserList()) {
            list.add(user.getUser());
        }

        return list;
    }

    /**
     * Restores fields in the same sequence writeToParcel writes them. Reordering either side would
     * put values into the wrong fields or fail the casts.
     */
    protected DepartmentData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        email = (String) in.readValue(String.class.getClassLoader());
        requireMissingPartConfirm = (Boolean) in.readValue(Boolean.class.getClassLoader());
        showProductionInformations = (Boolean) in.readValue(Boolean.class.getClassLoader());
        showTpmInformations = (Boolean) in.readValue(Boolean.class.getClassLoader());
        deparmentId = (Integer) in.readValue(Integer.class.getClassLoader());
        // readValue rebuilds the list that was written, using the element class's loader to
        // recreate its entries. The unchecked cast depends on an ArrayList having been written at
        // this position.
        departmentCategoryList = (ArrayList<DepartmentCategory>) in.readValue(DepartmentCategory.class.getClassLoader());
        departmentUserList = (ArrayList<DepartmentUser>) in.readValue(DepartmentUser.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, so null fields come back as null.
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(description);
        dest.writeValue(email);
        dest.writeValue(requireMissingPartConfirm);
        dest.writeValue(showProductionInformations);
        dest.writeValue(showTpmInformations);
        dest.writeValue(deparmentId);
        dest.writeValue(departmentCategoryList);
        dest.writeValue(departmentUserList);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel, for example when one is passed inside
     * a Bundle.
     */
    public static final Parcelable.Creator<DepartmentData> CREATOR = new Parcelable.Creator<DepartmentData>() {
        @Override
        public DepartmentData createFromParcel(Parcel in) {
            return new DepartmentData(in);
        }

        @Override
        public DepartmentData[] newArray(int size) {
            return new DepartmentData[size];
        }
    };

}
