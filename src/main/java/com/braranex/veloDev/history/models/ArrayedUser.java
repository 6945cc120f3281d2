package com.braranex.veloDev.history.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Holds a user as three parallel lists of surnames, ids and names, which Gson fills through the
 * serialized names, and passes it between Android components as a Parcelable. The lists start
 * empty rather than null, which lets the parcel constructor append into them. getFullName reads
 * index 1 of the name and surname lists.
 */
public class ArrayedUser implements Parcelable {

    @SerializedName("surname")
    @Expose
    private List<String> surname = new ArrayList<String>();
    @SerializedName("id")
    @Expose
    private List<Integer> id = new ArrayList<Integer>();
    @SerializedName("name")
    @Expose
    private List<String> name = new ArrayList<String>();


    public ArrayedUser() {
    }

    /**
     * Reads in the same surname, id, name order that writeToParcel writes. Changing one order
     * without the other puts values into the wrong lists.
     */
    protected ArrayedUser(Parcel in) {
        in.readList(this.surname, Object.class.getClassLoader());
        in.readList(this.id, Object.class.getClassLoader());
        in.readList(this.name, Object.class.getClassLoader());
    }

    /**
     * 
     * @return
     *     The surname
     */
    public List<String> getSurname() {
        return surname;
    }

    /**
     * 
     * @param surname
     *     The surname
     */
    public void setSurname(List<String> surname) {
        this.surname = surname;
    }
    
    /**
     * 
     * @return
     *     The id
     */
    public List<Integer> getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(List<Integer> id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The name
     */
    public List<String> getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(List<String> name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("surname", surname)
                .append("id", id)
                .append("name", name)
                .toString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(surname);
        dest.writeList(id);
        dest.writeList(name);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a parcel and to allocate typed
     * arrays.
     */
    public static final Creator<ArrayedUser> CREATOR = new Creator<ArrayedUser>() {
        @Override
        public ArrayedUser createFromParcel(Parcel in) {
            return new ArrayedUser(in);
        }

        @Override
        public ArrayedUser[] newArray(int size) {
            return new ArrayedUser[size];
        }
    };

    public String getFullName(){
        // Joins entry 1 of each list with a space, so names ["Old","New"] and surnames ["A","B"]
        // give "New B". Both lists need at least two entries.
        return getName().get(1) + " "+getSurname().get(1);
    }
}
