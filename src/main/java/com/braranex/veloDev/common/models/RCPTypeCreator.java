/*
 * Rebuilds an RCPType by using the int read from the Parcel as an index into RCPType.values(), so
 * that int must be a valid ordinal.
 */
package com.braranex.veloDev.common.models;

import android.os.Parcel;
import android.os.Parcelable;

final class RCPTypeCreator implements Parcelable.Creator<RCPType> {
    @Override
    public RCPType createFromParcel(Parcel source) {
        return RCPType.values()[source.readInt()];
    }

    @Override
    public RCPType[] newArray(int size) {
        return new RCPType[size];
    }
}
