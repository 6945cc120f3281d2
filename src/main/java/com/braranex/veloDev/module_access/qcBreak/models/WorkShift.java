/*
 * Parses the work shifts of QC breaks from a reply and builds filter spinner entries from them.
 * getList hands the reply's "data" value to Gson, and getForSpinner maps each shift, in order, to
 * an entry that is selected only when its id, as a string, is among filterWorkShifts.
 * writeToParcel and the Parcel constructor pass the id, title, date and deleted flag in one fixed
 * order.
 */
package com.braranex.veloDev.module_access.qcBreak.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work shift (component QcWorkShifts) used as a QC-break list filter. Read from JSON by Gson and
 * passed as a Parcelable. JSON: {"id": int, "title": "…", "date_created": "…", "deleted": bool}.
 */
public class WorkShift implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;

    /**
     * The read order must match writeToParcel; changing one without the other moves values into
     * the wrong fields.
     */
    protected WorkShift(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public WorkShift() {
    }

    /**
     * A reply without "data" throws JSONException; Gson builds one WorkShift per array element
     * through the no-argument constructor.
     */
    public static List<WorkShift> getList(JSONObject response) throws JSONException {
        Gson gson = new Gson();
        Type type = new TypeToken<List<WorkShift>>(){}.getType();

        return gson.fromJson(response.getString("data"), type);
    }

    /**
     * Returns one spinner entry per workShift, in list order. filterWorkShifts holds ids as
     * strings.
     */
    public static List<KeyPairBoolData> getForSpinner(List<WorkShift> list, String[] filterWorkShifts) {
        // Both list and filterWorkShifts must be non-null; an empty list gives an empty entry
        // list.
        List<KeyPairBoolData> data = new ArrayList<>();

        for(WorkShift workShift: list) {
            data.add(getKey(workShift, filterWorkShifts));
        }

        return data;
    }

    private static KeyPairBoolData getKey(WorkShift workShift, String[] filterWorkShifts) {
        boolean selected = false;
        // Every filter id is checked, with no early exit. Example: with filterWorkShifts {"1",
        // "3"}, a shift with id 3 gives "3", which equals "3", so its entry starts selected; id 4
        // gives "4", matches neither and stays unselected.
        for(String fc: filterWorkShifts) {
            if(String.valueOf(workShift.getId()).equals(fc)) {
                selected = true;
            }
        }
        // Key is the numeric id and the label is the title. The workShift itself is attached for
        // later lookup.
        return new KeyPairBoolData<>(workShift.getId(),workShift.getTitle(),selected, workShift);
    }

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", id).append("title", title).append("dateCreated", dateCreated).append("deleted", deleted).toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(dateCreated);
        dest.writeValue(deleted);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkShift> CREATOR = new Creator<WorkShift>() {
        @Override
        public WorkShift createFromParcel(Parcel in) {
            return new WorkShift(in);
        }

        @Override
        public WorkShift[] newArray(int size) {
            return new WorkShift[size];
        }
    };

}
