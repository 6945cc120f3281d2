/*
 * Maps one JSON entry that ties a user id to observer and permission flags, an embedded User,
 * group and remote ids and a join date. It can cross Android component boundaries as a Parcelable.
 * Gson fills it through the no-args constructor, while CREATOR rebuilds it through the protected
 * Parcel constructor. That constructor and writeToParcel must handle the seven fields in the same
 * order.
 */
package com.braranex.veloDev.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class RelatedUser implements Parcelable {
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("observer")
    @Expose
    private Boolean observer;
    @SerializedName("permission")
    @Expose
    private Boolean permission;
    /**
     * The nested User object, kept alongside the separate user_id number.
     */
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("group_id")
    @Expose
    private Integer groupId;
    @SerializedName("remote_id")
    @Expose
    private Integer remoteId;
    @SerializedName("date_joined")
    @Expose
    private String dateJoined;

    /**
     * Reads the seven values in the order writeToParcel writes them. readValue returns null where
     * null was written, so unset Boolean flags stay null rather than becoming false. The User
     * class loader lets Parcel find the User type while unpacking.
     */
    protected RelatedUser(Parcel in) {
        userId = (Integer) in.readValue(Integer.class.getClassLoader());
        observer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        permission = (Boolean) in.readValue(Boolean.class.getClassLoader());
        user = ((User) in.readValue(User.class.getClassLoader()));
        groupId = (Integer) in.readValue(Integer.class.getClassLoader());
        remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        dateJoined = (String) in.readValue(String.class.getClassLoader());
    }

    /**
     * No args constructor for use in serialization
     */
    public RelatedUser() {
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Boolean getObserver() {
        return observer;
    }

    public void setObserver(Boolean observer) {
        this.observer = observer;
    }

    public Boolean getPermission() {
        return permission;
    }

    public void setPermission(Boolean permission) {
        this.permission = permission;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public String getDateJoined() {
        return dateJoined;
    }

    public void setDateJoined(String dateJoined) {
        this.dateJoined = dateJoined;
    }

    @Override
    public String toString() {
        // Renders every field by name, with the nested User through its own toString.
        return new ToStringBuilder(this)
                .append("userId", userId)
                .append("observer", observer)
                .append("permission", permission)
                .append("user", user)
                .append("groupId", groupId)
                .append("remoteId", remoteId)
                .append("dateJoined", dateJoined)
                .toString();
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order sets what the Parcel constructor reads back. writeValue stores a type tag
        // with each value, so user must be a type Parcel can write.
        dest.writeValue(userId);
        dest.writeValue(observer);
        dest.writeValue(permission);
        dest.writeValue(user);
        dest.writeValue(groupId);
        dest.writeValue(remoteId);
        dest.writeValue(dateJoined);
    }

    /**
     * Android finds this field by name when unpacking, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<RelatedUser> CREATOR = new Creator<RelatedUser>() {
        @Override
        public RelatedUser createFromParcel(Parcel source) {
            return new RelatedUser(source);
        }

        @Override
        public RelatedUser[] newArray(int size) {
            return new RelatedUser[size];
        }
    };
}
