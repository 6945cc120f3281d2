/*
 * Holds a place entry decoded from JSON, with an id, ip and title plus a list of Crumb objects
 * under "crumb", and passes it through a Parcel.
 */
package com.braranex.veloDev.api.responsesIssueAutomat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlaceCostData implements Parcelable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("ip")
    private String ip;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Starts as an empty list, so when the JSON has no "crumb" key getCrumb returns an empty list
     * rather than null; setCrumb can still replace it with null.
     */
    @Expose
    @SerializedName("crumb")
    private List<Crumb> crumb = new ArrayList<>();

    public PlaceCostData() {
    }

    protected PlaceCostData(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        ip = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        // readList appends into the list made by the field initializer, which has already run at
        // this point, instead of allocating a new one; it first reads the element count that
        // writeList stored.
        in.readList(this.crumb, Crumb.class.getClassLoader());
    }

    public static final Creator<PlaceCostData> CREATOR = new Creator<PlaceCostData>() {
        @Override
        public PlaceCostData createFromParcel(Parcel in) {
            return new PlaceCostData(in);
        }

        @Override
        public PlaceCostData[] newArray(int size) {
            return new PlaceCostData[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Crumb> getCrumb() {
        return crumb;
    }

    public void setCrumb(List<Crumb> crumb) {
        this.crumb = crumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(ip);
        dest.writeValue(title);
        // writeList writes the size followed by each element through writeValue, matching readList
        // in the Parcel constructor.
        dest.writeList(crumb);
    }

    @Override
    public String toString() {
        return "PlaceCostData{" +
                "id=" + id +
                ", ip='" + ip + '\'' +
                ", title='" + title + '\'' +
                ", crumb=" + crumb +
                '}';
    }
}
