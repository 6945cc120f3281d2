/*
 * Represents a selectable list entry with an id, a display name, a selected flag and an optional
 * Parcelable payload, and lets it pass through Android Parcels. The Parcel constructor reads
 * fields in the order writeToParcel writes them. The payload's class is written first so the
 * payload can be read back with that class's loader. Static helpers scan lists for selected
 * entries, and equality and hashing depend only on the id.
 */
package com.braranex.veloDev.views.spinner;

import android.os.Parcel;
import android.os.Parcelable;

import com.braranex.veloDev.common.Helper;

import java.util.ArrayList;
import java.util.List;

public class KeyPairBoolData<T extends Parcelable> implements Parcelable {
    public static final Creator<KeyPairBoolData> CREATOR = new Creator<KeyPairBoolData>() {
        @Override
        public KeyPairBoolData createFromParcel(Parcel source) {
            return new KeyPairBoolData(source);
        }

        @Override
        public KeyPairBoolData[] newArray(int size) {
            return new KeyPairBoolData[size];
        }
    };
    private long id;
    private String name;
    private boolean isSelected;
    private T object;

    public KeyPairBoolData(long id, String name, boolean isSelected, T object) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
        this.object = object;
    }

    protected KeyPairBoolData(Parcel in) {
        this.id = in.readLong();
        this.name = (String) in.readValue(String.class.getClassLoader());
        this.isSelected = in.readInt() == 1;
        // A null class means no payload was written, so nothing more is read and object stays
        // null.
        Class obj = (Class) in.readSerializable();
        if (obj != null) {
            this.object = (T) in.readValue(obj.getClassLoader());
        }
    }

    /**
     * Returns null for a null or empty list or when nothing is selected; otherwise selected ids
     * are cast to int and passed to Helper.getParsedIds. Example: ids 3 (selected) and 5 (not)
     * pass a list holding only 3.
     */
    public static String getForRequest(List<KeyPairBoolData> list) {
        if (list != null && list.size() > 0) {
            ArrayList<Integer> selectedList = new ArrayList<Integer>();
            for (KeyPairBoolData item : list) {
                if (item != null && item.isSelected()) {
                    selectedList.add((int) item.getId());
                }
            }
            if (selectedList.size() > 0) {
                return Helper.getParsedIds(selectedList);
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeValue(this.name);
        dest.writeInt(this.isSelected ? 1 : 0);
        // The payload write is conditional on the same null test, keeping writer and reader in
        // step.
        dest.writeSerializable(object != null ? object.getClass() : null);
        if (object != null) {
            dest.writeValue(object);
        }

    }

    public KeyPairBoolData() {
    }

    /**
     * Expects a non-null list of non-null entries; an empty list gives false.
     */
    public static boolean isAnyChecked(List<KeyPairBoolData> list) {
        for (KeyPairBoolData data : list) {
            if (data.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "KeyPairBoolData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isSelected=" + isSelected +
                ", object=" + object +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Entries with the same id are equal whatever their name, flag or payload, consistent with
        // hashCode.
        return obj != null && (obj instanceof KeyPairBoolData) && getId() == ((KeyPairBoolData) obj).getId();
    }

    @Override
    public int hashCode() {
        return (int) getId();
    }
}
