/*
 * Models one responsible-person entry of a stopped assortment, mapped from JSON by Gson and
 * parcelled field by field. It holds a nested Position object, a name string, and a
 * responsible-person id declared as Object, plus numeric links back to the assortment and to a
 * position. The parcel constructor and writeToParcel must list all nine fields in the same order.
 * The Object-typed id keeps whatever shape Gson gives it, so code reading it cannot assume an
 * Integer.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Person implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * A nested object that Gson maps from the "position" JSON object. It differs from
     * qsarpResponsiblePersonPosition below, which is only a number.
     */
    @SerializedName("position")
    @Expose
    private Position position;
    @SerializedName("qsarp_responsible_person")
    @Expose
    private String qsarpResponsiblePerson;
    /**
     * Because the field is declared as Object, Gson picks the Java type from the JSON value. A
     * JSON number such as 12 arrives as the Double 12.0, a string stays a String, and an object
     * becomes a Map.
     */
    @SerializedName("qsarp_responsible_person_id")
    @Expose
    private Object qsarpResponsiblePersonId;
    @SerializedName("qsarp_from_eprod")
    @Expose
    private Boolean qsarpFromEprod;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("qsarp_stopped_asortment")
    @Expose
    private Integer qsarpStoppedAsortment;
    @SerializedName("qsarp_responsible_person_position")
    @Expose
    private Integer qsarpResponsiblePersonPosition;

    protected Person(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // position is read back with Position's class loader, so it must be a type Parcel can
        // write through writeValue.
        position = (Position) in.readValue(Position.class.getClassLoader());
        qsarpResponsiblePerson = (String) in.readValue(String.class.getClassLoader());
        // There is no cast: whatever runtime type was written for the id, for example a Double or
        // a String, is read back as that same type.
        qsarpResponsiblePersonId = in.readValue(Object.class.getClassLoader());
        qsarpFromEprod = (Boolean) in.readValue(Boolean.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        qsarpStoppedAsortment = (Integer) in.readValue(Integer.class.getClassLoader());
        qsarpResponsiblePersonPosition = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Person() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public String getQsarpResponsiblePerson() {
        return qsarpResponsiblePerson;
    }

    public void setQsarpResponsiblePerson(String qsarpResponsiblePerson) {
        this.qsarpResponsiblePerson = qsarpResponsiblePerson;
    }

    public Object getQsarpResponsiblePersonId() {
        return qsarpResponsiblePersonId;
    }

    public void setQsarpResponsiblePersonId(Object qsarpResponsiblePersonId) {
        this.qsarpResponsiblePersonId = qsarpResponsiblePersonId;
    }

    public Boolean getQsarpFromEprod() {
        return qsarpFromEprod;
    }

    public void setQsarpFromEprod(Boolean qsarpFromEprod) {
        this.qsarpFromEprod = qsarpFromEprod;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getQsarpStoppedAsortment() {
        return qsarpStoppedAsortment;
    }

    public void setQsarpStoppedAsortment(Integer qsarpStoppedAsortment) {
        this.qsarpStoppedAsortment = qsarpStoppedAsortment;
    }

    public Integer getQsarpResponsiblePersonPosition() {
        return qsarpResponsiblePersonPosition;
    }

    public void setQsarpResponsiblePersonPosition(Integer qsarpResponsiblePersonPosition) {
        this.qsarpResponsiblePersonPosition = qsarpResponsiblePersonPosition;
    }

    @Override
    public String toString() {
        // The nested position is rendered by its own toString.
        return new ToStringBuilder(this).append("id", id).append("position", position).append("qsarpResponsiblePerson", qsarpResponsiblePerson).append("qsarpResponsiblePersonId", qsarpResponsiblePersonId).append("qsarpFromEprod", qsarpFromEprod).append("dateCreated", dateCreated).append("deleted", deleted).append("qsarpStoppedAsortment", qsarpStoppedAsortment).append("qsarpResponsiblePersonPosition", qsarpResponsiblePersonPosition).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the parcel constructor field for field. Inserting a field on one
        // side only breaks every read after it.
        dest.writeValue(id);
        dest.writeValue(position);
        dest.writeValue(qsarpResponsiblePerson);
        dest.writeValue(qsarpResponsiblePersonId);
        dest.writeValue(qsarpFromEprod);
        dest.writeValue(dateCreated);
        dest.writeValue(deleted);
        dest.writeValue(qsarpStoppedAsortment);
        dest.writeValue(qsarpResponsiblePersonPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

}
