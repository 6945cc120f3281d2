/*
 * Holds a department's issue-workflow switches, which Gson reads from the issue_settings object
 * and which are copied through a Parcel. Every flag starts as true. The parcel constructor reads
 * the five values in the same order that writeToParcel writes them.
 */
package com.braranex.veloDev.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class IssueSettings implements Parcelable {
    /**
     * Gson creates instances through the public no-argument constructor, so each flag missing from
     * the JSON keeps its default of true.
     */
    @SerializedName("force_issue_to_confirm")
    @Expose
    private Boolean forceIssueToConfirm = true;
    @SerializedName("add_issue_leader")
    @Expose
    private Boolean addIssueLeader = true;
    @SerializedName("cannot_set_issue_performer")
    @Expose
    private Boolean cannotSetIssuePerformer = true;
    @SerializedName("cannot_issue_decline")
    @Expose
    private Boolean cannotIssueDecline = true;
    @SerializedName("confirm_category_change")
    @Expose
    private Boolean confirmCategoryChange = true;

    public IssueSettings() {}

    public Boolean getForceIssueToConfirm() {
        return forceIssueToConfirm;
    }

    public void setForceIssueToConfirm( Boolean forceIssueToConfirm ) {
        this.forceIssueToConfirm = forceIssueToConfirm;
    }

    public Boolean getAddIssueLeader() {
        return addIssueLeader;
    }

    public void setAddIssueLeader( Boolean addIssueLeader ) {
        this.addIssueLeader = addIssueLeader;
    }

    public Boolean getCannotSetIssuePerformer() {
        return cannotSetIssuePerformer;
    }

    public void setCannotSetIssuePerformer( Boolean cannotSetIssuePerformer ) {
        this.cannotSetIssuePerformer = cannotSetIssuePerformer;
    }

    public Boolean getCannotIssueDecline() {
        return cannotIssueDecline;
    }

    public void setCannotIssueDecline( Boolean cannotIssueDecline ) {
        this.cannotIssueDecline = cannotIssueDecline;
    }

    public Boolean getConfirmCategoryChange() {
        return confirmCategoryChange;
    }

    public void setConfirmCategoryChange( Boolean confirmCategoryChange ) {
        this.confirmCategoryChange = confirmCategoryChange;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("forceIssueToConfirm",
                forceIssueToConfirm).append("addIssueLeader", addIssueLeader).append(
                "cannotSetIssuePerformer", cannotSetIssuePerformer).append("cannotIssueDecline",
                cannotIssueDecline).append("confirmCategoryChange", confirmCategoryChange).toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // writeValue records null as well as true and false, so a flag set to null survives the
        // round trip. Reordering these calls without matching the constructor would swap flags.
        dest.writeValue(forceIssueToConfirm);
        dest.writeValue(addIssueLeader);
        dest.writeValue(cannotSetIssuePerformer);
        dest.writeValue(cannotIssueDecline);
        dest.writeValue(confirmCategoryChange);
    }

    /**
     * Each readValue call consumes the next value written, so the assignment order must mirror
     * writeToParcel. The cast works because each slot was written as a Boolean or as null.
     */
    protected IssueSettings( Parcel in ) {
        this.forceIssueToConfirm = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.addIssueLeader = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cannotSetIssuePerformer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.cannotIssueDecline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.confirmCategoryChange = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances, for example when a DepartmentData unparcels
     * its issueSettings through readValue.
     */
    public static final Creator<IssueSettings> CREATOR = new Creator<IssueSettings>() {
        @Override
        public IssueSettings createFromParcel( Parcel source ) {
            return new IssueSettings(source);
        }

        @Override
        public IssueSettings[] newArray( int size ) {
            return new IssueSettings[size];
        }
    };
}
