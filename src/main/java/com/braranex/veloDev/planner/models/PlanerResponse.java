/*
 * Wraps a server reply that holds a Data payload and a success flag, filled by Gson from the keys
 * "data" and "success". It is Parcelable so a whole reply can be handed between components.
 */
package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class PlanerResponse implements Parcelable {

    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("success")
    @Expose
    private Boolean success;

    public final static Parcelable.Creator<PlanerResponse> CREATOR = new Creator<PlanerResponse>() {
        @SuppressWarnings({
                "unchecked"
        })
        public PlanerResponse createFromParcel(Parcel in) {
            return new PlanerResponse(in);
        }

        public PlanerResponse[] newArray(int size) {
            return (new PlanerResponse[size]);
        }
    };

    protected PlanerResponse(Parcel in) {
        // data is read first and success second, mirroring writeToParcel; writeValue and readValue
        // can only carry data if Data is a type Parcel supports, such as a Parcelable.
        this.data = ((Data) in.readValue((Data.class.getClassLoader())));
        this.success = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
    }

    /**
     * No args constructor for use in serialization
     * 
     */
    public PlanerResponse() {
    }


    /**
     * 
     * @return
     *     The data
     */
    public Data getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 
     * @return
     *     The success
     */
    public Boolean getSuccess() {
        // Boolean wrapper: it is null when the reply lacks "success", so unboxing it in a
        // condition throws NullPointerException.
        return success;
    }

    /**
     * 
     * @param success
     *     The success
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }


    @Override
    public String toString() {
        return new ToStringBuilder(this).append("data", data).append("success", success).toString();
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(data);
        dest.writeValue(success);
    }

}
