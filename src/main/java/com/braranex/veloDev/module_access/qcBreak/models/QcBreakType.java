/*
 * Lists the two break types, PROCESS and FINAL. Each has a display label, the string sent as a
 * parameter, and a mutable selection flag. getForSpinner resets each flag, sets it when the param
 * appears in the filter array, and returns one spinner row per type. The flags sit on the shared
 * constants, so every call overwrites them for all users. Parcelling writes only the ordinal.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.List;

public enum QcBreakType implements Parcelable {
    PROCESS("Proces", "PROCESS",false),
    FINAL("Końcowa", "FINAL",false);

    private String displayName;
    private String param;
    private boolean isSelected;

    public static List<KeyPairBoolData> getForSpinner(String[] filterQcStoppedAsortment) {
        List<KeyPairBoolData> data = new ArrayList<>();

        for(QcBreakType v: QcBreakType.values()) {
            // The flag is cleared before matching, so selections left over from an earlier call do
            // not carry over.
            v.setSelected(false);
            for (String p: filterQcStoppedAsortment) {
                // Example: filter {"FINAL"} selects FINAL only. The comparison is exact, so
                // "final" matches nothing.
                if (String.valueOf(v.getParam()).equals(p)) {
                    v.setSelected(true);
                }
            }
            data.add(getKey(v));
        }

        return data;
    }

    private static KeyPairBoolData getKey(QcBreakType v) {
        // The row key is the ordinal, 0 for PROCESS and 1 for FINAL.
        return new KeyPairBoolData<>(v.ordinal(), v.getDisplayName(), v.isSelected(), v);
    }

    QcBreakType(String displayName, String param, boolean isSelected) {
        this.displayName = displayName;
        this.param = param;
        this.isSelected = isSelected;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QcBreakType> CREATOR = new Creator<QcBreakType>() {
        @Override
        public QcBreakType createFromParcel(Parcel in) {
            // The value is read back as an index into values(), so constant order must stay fixed.
            // An out-of-range int throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public QcBreakType[] newArray(int size) {
            return new QcBreakType[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public String getParam() {
        return param;
    }
}
