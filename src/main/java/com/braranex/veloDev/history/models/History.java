/*
 * Models one entry of a change history. Gson fills the fields from the JSON keys named in
 * @SerializedName, and getList turns a response object holding a history array into a list of
 * these entries. Instances travel between Android components as Parcelables: the Parcel
 * constructor reads the sixteen fields in exactly the order writeToParcel writes them.
 * getDateCreated turns the raw timestamp into display text, while getDateCreatedNotFormatted keeps
 * the raw form so it can be parsed elsewhere. startActivity opens a screen chosen by the display
 * type, with the display id as its target.
 */
package com.braranex.veloDev.history.models;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.task.TaskActivity;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class History implements Parcelable {

    /**
     * Starts as true. Because a public no-argument constructor exists, Gson keeps this value when
     * the JSON has no user_notify key.
     */
    @SerializedName("user_notify")
    @Expose
    private Boolean user_notify = true;

    @SerializedName("display_id")
    @Expose
    private Integer displayId;
    @SerializedName("display_type")
    @Expose
    private String displayType;
    @SerializedName("related_title")
    @Expose
    private String relatedTitle;
    @SerializedName("obj_type")
    @Expose
    private String objType;
    @SerializedName("obj_pk")
    @Expose
    private Integer objPk;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("related_pk")
    @Expose
    private Integer relatedPk;
    @SerializedName("template")
    @Expose
    private String template;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("action")
    @Expose
    private Integer action;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("operation")
    @Expose
    private Integer operation;
    /**
     * The JSON key is changes, but it maps to a single Change object, not a list.
     */
    @SerializedName("changes")
    @Expose
    private Change change;

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("user")
    @Expose
    private Integer user;



    /**
     * Reads values in the same order writeToParcel writes them, with user_notify last on both
     * sides. Moving a line on one side without the other would shift every later field.
     */
    protected History(Parcel in) {
        displayId = (Integer) in.readValue(Integer.class.getClassLoader());
        displayType = (String) in.readValue(String.class.getClassLoader());
        relatedTitle = (String) in.readValue(String.class.getClassLoader());
        objType = (String) in.readValue(String.class.getClassLoader());
        objPk = (Integer) in.readValue(Integer.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        relatedPk = (Integer) in.readValue(Integer.class.getClassLoader());
        template = (String) in.readValue(String.class.getClassLoader());
        userName = (String) in.readValue(String.class.getClassLoader());
        action = (Integer) in.readValue(Integer.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        operation = (Integer) in.readValue(Integer.class.getClassLoader());
        change = (Change) in.readValue(Change.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        user = (Integer) in.readValue(Integer.class.getClassLoader());
        user_notify = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public History() {
    }

    /**
     * @param json - parsuje JSONObjecta z listy "history"
     * @return zwraca liste obiektów History
     * @throws JSONException - JSONException
     */
    public static List<History> getList(JSONObject json) throws JSONException {
        // Turns the whole object back into text and replaces every quoted "None" with a JSON null,
        // then parses the result again. Any string value that is exactly None therefore arrives as
        // null, whatever field it is in.
        JSONObject fixedJObj = new JSONObject(json.toString().replaceAll("\"None\"", "null"));
        // The anonymous TypeToken subclass keeps the generic List<History> type, so Gson builds
        // History elements rather than generic maps.
        Type listType = new TypeToken<List<History>>() {
        }.getType();
        try {
            // Reads the value under history as text and parses it as a JSON array. A missing
            // history key throws JSONException to the caller.
            return new Gson().fromJson(fixedJObj.getString("history"), listType);
        } catch (IncompatibleClassChangeError ignored) {
            // In this case callers get null rather than a list.
            return null;
        }
    }

    public String getDisplayType() {
        return displayType;
    }

    public Integer getDisplayId() {
        return displayId;
    }

    public String getRelatedTitle() {
        return relatedTitle;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getTemplate() {
        return template;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getAction() {
        return action;
    }

    /**
     * Returns an empty string when no date was received. Otherwise the raw text goes through
     * Helper.getDateInMilliseconds. A moment later than 86400000 ms (24 hours) before now gets a
     * relative phrase from PrettyTime, and anything older goes through Helper.displayFormat. For
     * example, an entry made 3 hours ago gets a relative phrase, and one made 30 hours ago gets
     * the fixed format.
     */
    public String getDateCreated() {

        if (dateCreated == null) {
            return "";
        }

        Date dDateCreated = new Date(Helper.getDateInMilliseconds(dateCreated));
        if (dDateCreated.after(new Date(System.currentTimeMillis() - 86400000))) {
            PrettyTime p = new PrettyTime();
            return p.format(dDateCreated);
        }
        return Helper.displayFormat.format(dDateCreated);
    }

    /**
     * Raw timestamp exactly as received. The adapter in this document parses it with
     * Helper.remoteFormat to group rows by day.
     */
    public String getDateCreatedNotFormatted() {
        return dateCreated;
    }

    public Integer getOperation() {
        return operation;
    }

    public Change getChange() {
        return change;
    }

    public void setChange(Change change) {
        this.change = change;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUser() {
        return user;
    }

    public void setUser(Integer user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // System.lineSeparator needs API level 19 (KITKAT), so on older levels this method returns
        // null instead of text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new ToStringBuilder(this)
                    .append("displayId", displayId).append(System.lineSeparator())
                    .append("displayType", displayType).append(System.lineSeparator())
                    .append("relatedTitle", relatedTitle).append(System.lineSeparator())
                    .append("objType", objType).append(System.lineSeparator())
                    .append("objPk", objPk).append(System.lineSeparator())
                    .append("deleted", deleted).append(System.lineSeparator())
                    .append("relatedPk", relatedPk).append(System.lineSeparator())
                    .append("template", template).append(System.lineSeparator())
                    .append("userName", userName).append(System.lineSeparator())
                    .append("action", action).append(System.lineSeparator())
                    .append("dateCreated", dateCreated).append(System.lineSeparator())
                    .append("operation", operation).append(System.lineSeparator())
                    .append("change", change).append(System.lineSeparator())
                    .append("id", id).append(System.lineSeparator())
                    .append("user_notify", user_notify).append(System.lineSeparator())
                    .append("user", user).toString();
        }
        return null;
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<History> CREATOR = new Parcelable.Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field with writeValue, which also records nulls. The order here fixes the order
     * the Parcel constructor has to follow.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(displayId);
        dest.writeValue(displayType);
        dest.writeValue(relatedTitle);
        dest.writeValue(objType);
        dest.writeValue(objPk);
        dest.writeValue(deleted);
        dest.writeValue(relatedPk);
        dest.writeValue(template);
        dest.writeValue(userName);
        dest.writeValue(action);
        dest.writeValue(dateCreated);
        dest.writeValue(operation);
        dest.writeValue(change);
        dest.writeValue(id);
        dest.writeValue(user);
        dest.writeValue(user_notify);
    }

    /**
     * Issue entries go to Issue.openActivity, and Task entries start TaskActivity with the display
     * id under the extra key Id. Entries of any other display type open nothing.
     */
    public void startActivity(Context context) {
        if (isIssue()) {
            Issue.openActivity(context, getDisplayId());
        } else if ("Task".equals(getDisplayType())) {
            Intent intent = new Intent(context, TaskActivity.class);
            intent.putExtra("Id", getDisplayId());
            context.startActivity(intent);
        }
    }

    public boolean isIssue() {
        return "Issue".equals(getDisplayType());
    }

    public Boolean getUser_notify() {
        return user_notify;
    }
}
