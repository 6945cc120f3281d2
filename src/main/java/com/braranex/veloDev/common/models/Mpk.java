/*
 * Holds one record mapped by Gson from server JSON, with parent, depth and position fields, and
 * lets it travel between Android components as a Parcelable. Two static entry points turn a
 * response into a list of records. They differ only in where the array sits, and both hand it to
 * one Gson parser. Other static helpers serve UI code: one trims rows from a LinearLayout whose
 * rows show a record id as text, and one wraps records as KeyPairBoolData items. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.braranex.veloDev.common.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mpk implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("departments")
    @Expose
    private List<Object> departments = new ArrayList<Object>();
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("ip")
    @Expose
    private String ip;
    @SerializedName("depth")
    @Expose
    private Integer depth;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("unassigned")
    @Expose
    private Boolean unassigned;
    @SerializedName("position")
    @Expose
    private Integer position;
    @SerializedName("barcode")
    @Expose
    private String barcode;
    @SerializedName("parent")
    @Expose
    private Integer parent;
    @SerializedName("creator")
    @Expose
    private Integer creator;

    /**
     * No args constructor for use in serialization
     */
    public Mpk() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. readValue gives back null
     * wherever null was written, so the boxed fields keep their nulls.
     */
    protected Mpk(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(this.departments, Object.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        ip = (String) in.readValue(String.class.getClassLoader());
        depth = (Integer) in.readValue(Integer.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        unassigned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        position = (Integer) in.readValue(Integer.class.getClassLoader());
        barcode = (String) in.readValue(String.class.getClassLoader());
        parent = (Integer) in.readValue(Integer.class.getClassLoader());
        creator = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Expects the array at data.tree and throws JSONException if either key is missing or holds
     * the wrong type.
     */
    public static List<Mpk> getListFromScannerUrl(JSONObject response) throws JSONException {
        return getList(response.getJSONObject("data").getJSONArray("tree"));
    }

    /**
     * Expects the array directly under data.
     */
    public static List<Mpk> getListFromStandardUrl(JSONObject response) throws JSONException {
        return getList(response.getJSONArray("data"));
    }

    /**
     * The TypeToken keeps List<Mpk> at runtime, which List.class cannot, so Gson builds Mpk
     * elements rather than maps. The org.json array is turned back into text first because Gson
     * parses strings, not org.json objects.
     */
    private static List<Mpk> getList(JSONArray ideas) {
        Type listType = new TypeToken<List<Mpk>>() {
        }.getType();
        return new Gson().fromJson(ideas.toString(), listType);
    }

    /**
     * Removes the row showing the given Mpk and every row after it.
     */
    public static void removeMpks(Mpk mpk, LinearLayout ll_mpk) {
        if (ll_mpk.getChildCount() > 0) {
            boolean childFound = false;
            int index = 0;
            // Each row must be a RelativeLayout whose tw_mpk_id TextView holds an integer. Any
            // other child type fails the cast, and non-numeric text throws NumberFormatException.
            // The loop does not stop at a match, so when ids repeat, the last matching row sets
            // the cut point.
            for (int i = 0; i < ll_mpk.getChildCount(); i++) {
                RelativeLayout child =
                        (RelativeLayout) ll_mpk.getChildAt(i);
                TextView twm = child.findViewById(R.id.tw_mpk_id);
                Integer id = Integer.valueOf(twm.getText().toString());
                if (id.equals(mpk.getId())) {
                    childFound = true;
                    index = i;
                }
            }
            if (childFound) {
                // Removing from the end keeps the lower indices stable. With rows 5, 8, 3, 9 and
                // an mpk id of 8, index is 1, so the rows at 3, 2 and 1 go and only the row for 5
                // stays. With no match, nothing is removed.
                for (int i = ll_mpk.getChildCount() - 1; i >= index; i--) {
                    ll_mpk.removeViewAt(i);
                }
            }
        }
        // Runs even when the layout was empty or nothing was removed.
        ll_mpk.invalidate();
    }

    /**
     * Builds one entry per Mpk in input order. Each entry takes the id and title as its pair,
     * false as its third argument, and the Mpk itself as the attached object.
     */
    public static ArrayList<KeyPairBoolData> getKeyPairBoolData(List<Mpk> mpks) {
        ArrayList<KeyPairBoolData> keyPairBoolDataArrayList = new ArrayList<>();
        for (Mpk mpk : mpks) {
            keyPairBoolDataArrayList.add(new KeyPairBoolData(mpk.getId(), mpk.getTitle(), false, mpk));
        }
        return keyPairBoolDataArrayList;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<Object> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Object> departments) {
        this.departments = departments;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getDepth() {
        return depth;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Boolean getUnassigned() {
        return unassigned;
    }

    public void setUnassigned(Boolean unassigned) {
        this.unassigned = unassigned;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getParent() {
        return parent;
    }

    public void setParent(Integer parent) {
        this.parent = parent;
    }

    public Integer getCreator() {
        return creator;
    }

    public void setCreator(Integer creator) {
        this.creator = creator;
    }

    @Override
    public String toString() {
        // Gives only the title, which can be null. mtoString renders every field by name.
        return this.title;
    }

    public String mtoString() {
        return new ToStringBuilder(this)
                .append("id", id)
                .append("departments", departments)
                .append("title", title)
                .append("ip", ip)
                .append("depth", depth)
                .append("dateCreated", dateCreated)
                .append("unassigned", unassigned)
                .append("position", position)
                .append("barcode", barcode)
                .append("parent", parent)
                .append("creator", creator)
                .toString();
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads back, so adding, removing or
        // moving a field must be mirrored there.
        dest.writeValue(id);
        dest.writeList(departments);
        dest.writeValue(title);
        dest.writeValue(ip);
        dest.writeValue(depth);
        dest.writeValue(dateCreated);
        dest.writeValue(unassigned);
        dest.writeValue(position);
        dest.writeValue(barcode);
        dest.writeValue(parent);
        dest.writeValue(creator);
    }

    /**
     * Android finds this field by name when unpacking a Parcelable, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<Mpk> CREATOR = new Parcelable.Creator<Mpk>() {
        @Override
        public Mpk createFromParcel(Parcel source) {
            return new Mpk(source);
        }

        @Override
        public Mpk[] newArray(int size) {
            return new Mpk[size];
        }
    };
}
