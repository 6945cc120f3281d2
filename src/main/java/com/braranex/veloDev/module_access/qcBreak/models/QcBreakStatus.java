/*
 * Lists the five break statuses. Each has a display label, the string sent as a parameter, and a
 * mutable selection flag. getForSpinner rebuilds that flag on each constant from a filter array
 * and returns one spinner row per status in declaration order. The flag lives on the shared enum
 * constants, so each call overwrites the selection seen by every holder of these values.
 * Parcelling writes only the ordinal.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.util.ArrayList;
import java.util.List;

public enum QcBreakStatus implements Parcelable {
    NO_RECHECK("NIE - PONOWNE SPRAWDZENIE", "NO-RECHECK",false),
    WAITING("OCZEKUJĄCE", "WAITING",false),
    OPEN("OTWARTE", "OPEN",false),
    RECHECK("PONOWNE SPRAWDZENIE", "RECHECK",false),
    FINISHED("ZAKOŃCZONE", "FINISHED",false);

    private String displayName;
    private String param;
    private boolean isSelected;

    /**
     * Example: filter {"OPEN","FINISHED"} selects OPEN and FINISHED and clears the other three.
     * Matching is exact and case-sensitive, so "NO-RECHECK" needs its hyphen.
     */
    public static List<KeyPairBoolData> getForSpinner(String[] filterQcStopped) {
        List<KeyPairBoolData> data = new ArrayList<>();

        for(QcBreakStatus v: QcBreakStatus.values()) {
            // The flag is reset first, so a status picked by an earlier call is dropped when it is
            // no longer in the filter.
            v.setSelected(false);
            for (String p: filterQcStopped) {
                if (String.valueOf(v.getParam()).equals(p)) {
                    v.setSelected(true);
                }
            }
            data.add(getKey(v));
        }

        return data;
    }

    private static KeyPairBoolData getKey(QcBreakStatus v) {
        // The row key is the ordinal, so reordering the constants changes the keys.
        return new KeyPairBoolData<>(v.ordinal(), v.getDisplayName(), v.isSelected(), v);
    }

    QcBreakStatus(String displayName, String param, boolean isSelected) {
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

    public static final Creator<QcBreakStatus> CREATOR = new Creator<QcBreakStatus>() {
        @Override
        public QcBreakStatus createFromParcel(Parcel in) {
            // The value is an index into values(), so writer and reader must share the same
            // constant order. An out-of-range int throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public QcBreakStatus[] newArray(int size) {
            return new QcBreakStatus[size];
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
