/*
 * Holds one approval record that Gson fills from JSON through the SerializedName keys, and carries
 * it between Android components as a Parcelable. The static factory finds the first entry of an
 * "approve" array inside a larger JSON object and hands that entry's text to Gson. Gson creates
 * the object through the no-args constructor and sets the private fields by reflection.
 * writeToParcel and CREATOR must handle the five fields in the same order.
 */
package com.braranex.veloDev.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Approve implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("is_response")
    @Expose
    private Boolean isResponse;
    @SerializedName("approve_text")
    @Expose
    private String approveText;
    @SerializedName("date_response")
    @Expose
    private Object dateResponse;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;


    /**
     * Returns null in two cases: the "approve" key is missing or is not an array, where the
     * JSONException is caught and printed, or the array is empty. Otherwise only element 0 is
     * converted and later entries are ignored. For example, {"approve":[{"id":5},{"id":6}]} yields
     * an Approve with id 5.
     */
    public static Approve getApproveFromHangOnJsonObject(JSONObject hangOnJson){
        Approve result = null;
        try {
            Gson toHangedJson = new Gson();
            JSONArray jAproves = hangOnJson.getJSONArray("approve");
            if ( jAproves.length() > 0 ) {
                // The org.json element is turned back into JSON text because this Gson call parses
                // from a String.
                String jApproveObj = jAproves.get(0).toString();
                result = toHangedJson.fromJson(jApproveObj,Approve.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * No args constructor for use in serialization
     *
     */
    public Approve() {
    }

    /**
     *
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The isResponse
     */
    public Boolean getIsResponse() {
        return isResponse;
    }

    /**
     *
     * @param isResponse
     * The is_response
     */
    public void setIsResponse(Boolean isResponse) {
        this.isResponse = isResponse;
    }

    /**
     *
     * @return
     * The approveText
     */
    public String getApproveText() {
        return approveText;
    }

    /**
     *
     * @param approveText
     * The approve_text
     */
    public void setApproveText(String approveText) {
        this.approveText = approveText;
    }

    /**
     *
     * @return
     * The dateResponse
     */
    public Object getDateResponse() {
        return dateResponse;
    }

    /**
     *
     * @param dateResponse
     * The date_response
     */
    public void setDateResponse(Object dateResponse) {
        this.dateResponse = dateResponse;
    }

    /**
     *
     * @return
     * The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     *
     * @param dateCreated
     * The date_created
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public String toString() {
        // Reflection lists every field, so fields added later appear here without a code change.
        return ToStringBuilder.reflectionToString(this);
    }




    /**
     * writeValue tags each value with its type, so null boxed values survive the round trip; the
     * order here must match createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(isResponse);
        dest.writeValue(approveText);
        dest.writeValue(dateResponse);
        dest.writeValue(dateCreated);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Approve> CREATOR = new Parcelable.Creator<Approve>() {

        @Override
        public Approve createFromParcel(Parcel in) {
            Approve instance = new Approve();
            // Reads follow the exact write order of writeToParcel; a mismatch would hand a value
            // to the wrong field and fail the cast.
            instance.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.isResponse = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.approveText = ((String) in.readValue((String.class.getClassLoader())));
            instance.dateResponse = ((Object) in.readValue((Object.class.getClassLoader())));
            instance.dateCreated = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        @Override
        public Approve[] newArray(int size) {
            return (new Approve[size]);
        }

    };

}
