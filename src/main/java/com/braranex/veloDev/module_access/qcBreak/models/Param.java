/*
 * Models one parameter value attached to a stopped assortment, mapped from JSON by Gson and
 * parcelled field by field. The nested paramData object goes through writeValue and readValue,
 * which choose the encoding from the value's runtime type. ParamData therefore has to be a type
 * Parcel can write, and its class loader is used when reading back.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Param implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * A nested object, not an id: the whole "param_data" JSON object is mapped into it.
     */
    @SerializedName("param_data")
    @Expose
    private ParamData paramData;
    @SerializedName("qc_value")
    @Expose
    private String qcValue;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    /**
     * Holds only the numeric link to the stopped assortment, not the assortment object.
     */
    @SerializedName("qc_stopped_asortment")
    @Expose
    private Integer qcStoppedAsortment;
    @SerializedName("qc_param")
    @Expose
    private Integer qcParam;

    /**
     * Reads in the same order writeToParcel writes. Reordering either side shifts every later
     * field into the wrong slot or fails a cast.
     */
    protected Param(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        paramData = (ParamData) in.readValue(ParamData.class.getClassLoader());
        qcValue = (String) in.readValue(String.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        qcStoppedAsortment = (Integer) in.readValue(Integer.class.getClassLoader());
        qcParam = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Param() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public ParamData getParamData() {
        return paramData;
    }

    public void setParamData(ParamData paramData) {
        this.paramData = paramData;
    }

    public String getQcValue() {
        return qcValue;
    }

    public void setQcValue(String qcValue) {
        this.qcValue = qcValue;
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

    public Integer getQcStoppedAsortment() {
        return qcStoppedAsortment;
    }

    public void setQcStoppedAsortment(Integer qcStoppedAsortment) {
        this.qcStoppedAsortment = qcStoppedAsortment;
    }

    public Integer getQcParam() {
        return qcParam;
    }

    public void setQcParam(Integer qcParam) {
        this.qcParam = qcParam;
    }

    @Override
    public String toString() {
        // The nested paramData contributes its own toString output to this string.
        return new ToStringBuilder(this).append("id", id).append("paramData", paramData).append("qcValue", qcValue).append("dateCreated", dateCreated).append("deleted", deleted).append("qcStoppedAsortment", qcStoppedAsortment).append("qcParam", qcParam).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay in step with the parcel constructor. Writing paramData via
        // writeValue also writes its type marker, so a null paramData reads back as null.
        dest.writeValue(id);
        dest.writeValue(paramData);
        dest.writeValue(qcValue);
        dest.writeValue(dateCreated);
        dest.writeValue(deleted);
        dest.writeValue(qcStoppedAsortment);
        dest.writeValue(qcParam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };
}
