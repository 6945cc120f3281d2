/*
 * Represents one user's membership in a department, with the role read from JSON as the codes 0, 1
 * and 2, and converts it to Parcel form and to a spinner entry.
 */
package com.braranex.veloDev.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class DepartmentUser implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer remoteId;
    @SerializedName("user_data")
    @Expose
    private User user;
    @SerializedName("role")
    @Expose
    private Role role;
    @SerializedName("user")
    @Expose
    private Integer userId;
    @SerializedName("department")
    @Expose
    private Integer department;

    /**
     * Reads values in the order writeToParcel writes them. The role arrives as its constant name,
     * so valueOf restores it, and a null name restores a null role.
     */
    private DepartmentUser( Parcel in ) {
        this.remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.user = (User) in.readValue(User.class.getClassLoader());
        String roleName = in.readString();
        this.role = roleName == null ? null : Role.valueOf(roleName);
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.department = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeValue(remoteId);
        dest.writeValue(user);
        // Role is null when the JSON has no role or an unknown one; it then travels as a null string.
        dest.writeString(role == null ? null : role.name());
        dest.writeValue(userId);
        dest.writeValue(department);
    }
    public static final Creator<DepartmentUser> CREATOR = new Creator<DepartmentUser>() {
        @Override
        public DepartmentUser createFromParcel( Parcel source ) {
            return new DepartmentUser(source);
        }

        @Override
        public DepartmentUser[] newArray( int size ) {
            return new DepartmentUser[size];
        }
    };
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

    public Role getRole() {
        return role;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getDepartment() {
        return department;
    }

    public void setDepartment( Integer department ) {
        this.department = department;
    }

    /**
     * Gson maps the JSON strings "0", "1" and "2" to these constants through the annotations. The
     * parcel carries the constant names, not these codes.
     */
    public enum Role {
        @SerializedName("0")
        WORKER,
        @SerializedName("1")
        LEADER,
        @SerializedName("2")
        MANAGER
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("remoteId", remoteId).append("user",
                user).append("role", role).append("userId", userId).append("department",
                department).toString();
    }

    /**
     * Keys the entry by userId rather than by the membership id, labels it with the user's full
     * name, starts it unselected and carries the User as payload. Both userId and the nested user
     * must be non-null, or a NullPointerException is thrown.
     */
    public KeyPairBoolData getAsKeyPairBoolData() {
        return new KeyPairBoolData<>(userId.intValue(), getUser().getFullName(), false, getUser());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
