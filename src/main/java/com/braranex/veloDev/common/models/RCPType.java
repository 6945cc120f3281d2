package com.braranex.veloDev.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.CheckBox;

/**
 * Kind of a working-time (RCP) entry, sent and received as the RCP "type" number. Issue entries
 * are posted with 7 and task entries with 5 (IssueEnds, TaskEnds); meetings and other work use
 * 3 and 1. Parcelled by ordinal through RCPTypeCreator, so the order of the constants is part of
 * the parcel format.
 */
public enum RCPType implements Parcelable {
    ISSUE(7, "Zgłoszenie"),
    TASK(5, "Zadanie"),
    MEETING(3, "Spotkanie"),
    OTHER(1, "Inne");

    public static final Creator<RCPType> CREATOR = new RCPTypeCreator();

    private final int value;
    private final String name;

    RCPType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * The type with this number; null or an unknown number gives OTHER.
     */
    public static RCPType fromId(Integer id) {
        if (id != null) {
            for (RCPType type : values()) {
                if (type.value == id) return type;
            }
        }
        return OTHER;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Shows the type on a filter chip, checked, as every type starts selected in the filter.
     */
    public void setChipLook(CheckBox checkBox) {
        checkBox.setText(name);
        checkBox.setChecked(true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
