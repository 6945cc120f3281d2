/*
 * Gson model for a user's role: three ids (VeloID, NovigoID, RoleID), a name, a role name and four
 * role flags. The flags are boxed Booleans returned as they are, so any of them may be null when
 * its key is missing. setMaster is the only setter and lets code override the master flag after
 * parsing.
 */
package com.braranex.veloDev.novigo.labels.models;

import com.google.gson.annotations.SerializedName;

public class UserRole {

    @SerializedName("VeloID")
    private Long veloID;

    @SerializedName("NovigoID")
    private Long novigoID;

    @SerializedName("RoleID")
    private Long roleID;

    @SerializedName("Name")
    private String name;

    @SerializedName("IsMaster")
    private Boolean isMaster;

    @SerializedName("IsFormer")
    private Boolean isFormer;

    @SerializedName("IsWorker")
    private Boolean isWorker;

    @SerializedName("IsLeader")
    private Boolean isLeader;

    @SerializedName("RoleName")
    private String roleName;

    public Boolean isMaster() {
        return isMaster;
    }

    public void setMaster(Boolean master) {
        isMaster = master;
    }

    public Boolean isFormer() {
        return isFormer;
    }

    public Boolean isWorker() {
        return isWorker;
    }

    public Boolean isLeader() {
        return isLeader;
    }

    public String getName() {
        return name;
    }

    public Long getRoleID() {
        return roleID;
    }

    public Long getNovigoID() {
        return novigoID;
    }

    public Long getVeloID() {
        return veloID;
    }

    public String getRoleName() {
        return roleName;
    }
}
