/*
 * Maps a task record from the server's JSON onto fields through Gson and carries it between
 * Android components as a Parcelable. getList pulls the task array out of a response envelope and
 * renames its id keys to remote_id before parsing. getId then falls back from the local myId to
 * that remoteId. The parcel constructor and writeToParcel move the same 27 fields in the same
 * order, and getLastUpdated formats the stored timestamp for display.
 */
package com.braranex.veloDev.task.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.api.responsesIssueAutomat.PlaceCostData;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.models.Company;
import com.braranex.veloDev.common.models.User;
import com.orm.dsl.Ignore;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class Task implements Parcelable{

    /**
     * Key names as plain strings. PARAM_DESCRIPTION and PARAM_RCP_DESCRIPTION hold the same value,
     * "description".
     */
    public static final String PARAM_DESCRIPTION = "description";
    public static final String PARAM_COMMENT = "comment";
    public static final String PARAM_FOR_APPROVE = "for_approve";
    public static final String PARAM_APPROVE_TEXT = "approve_text";
    public static final String PARAM_PROGRESS = "progress";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_PRIORITY = "priority";
    public static final String PARAM_CANCEL_OPT = "cancel_opt";
    public static final String VALUE_CANCEL_OPT_CLEAR = "clear";
    public static final String PARAM_IS_FAVOURITE = "is_favourite";
    public static final String PARAM_USER = "user";
    public static final String PARAM_USERS = "users";
    public static final String PARAM_GROUPS = "groups";
    public static final String PARAM_OWNER = "owner";
    public static final String PARAM_RCP_DATE_START = "date_start";
    public static final String PARAM_RCP_DATE_END = "date_end";
    public static final String PARAM_RCP_DESCRIPTION = "description";
    public static final String PARAM_RCP_TIME_SPENT = "time_spent";
    public static final String PARAM_RCP_REMOTE_WORK = "remote_work";
    public static final String PARAM_RCP_SETTLE = "settle";
    /**
     * Boxed Integers, which isProject compares to the type field with equals, so values match by
     * value.
     */
    public static final Integer TYPE_SIMPLE = 0;
    public static final Integer TYPE_PROJECT = 1;

    @Expose
    @SerializedName(value = "id")
    @Ignore
    private Integer myId;
    @Expose
    @SerializedName("remote_id")
    private Integer remoteId;
    @Expose
    @SerializedName("deleted")
    private Boolean deleted;
    @Expose
    @SerializedName("leader_data")
    private User leader;
    @Expose
    @SerializedName("user_finishable")
    private Boolean userFinishable;
    @Expose
    @SerializedName("user_subtask_create")
    private Boolean userSubtaskCreate;
    @Expose
    @SerializedName("notify_modified_leader")
    private Boolean notifyModifiedLeader;
    @Expose
    @SerializedName("notify_modified_author")
    private Boolean notifyModifiedAuthor;
    @Expose
    @SerializedName("date_start")
    private String dateStart;
    @Expose
    @SerializedName("type")
    private Integer type;
    @Expose
    @SerializedName("priority")
    private Integer priority;
    @Expose
    @SerializedName("date_end")
    private String dateEnd;
    @Expose
    @SerializedName("depth")
    private Integer depth;
    @Expose
    @SerializedName("creator_data")
    private User creator;
    @Expose
    @SerializedName("date_modified")
    private String dateModified;
    @Expose
    @SerializedName("finished_by_data")
    private User finishedByData;
    @Expose
    @SerializedName("company_data")
    private Company company;
    @Expose
    @SerializedName("date_created")
    private String dateCreated;
    @Expose
    @SerializedName("progress")
    private Integer progress;
    /**
     * The parent is itself a Task, so parsing, parceling and toString recurse up the parent chain.
     */
    @Expose
    @SerializedName("parent_data")
    private Task parent;
    @Expose
    @SerializedName("last_updated")
    private String lastUpdated;
    @Expose
    @SerializedName("subtask_count")
    private Integer subtaskCount;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("ip")
    private String ip;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("place_cost_data")
    private PlaceCostData placeCostData;

    /**
     * Reads must match writeToParcel field for field. Adding, removing or reordering a field on
     * only one side shifts every later value, which breaks the casts or puts data into the wrong
     * fields.
     */
    protected Task(Parcel in) {
        company = (Company) in.readValue(Company.class.getClassLoader());
        creator = (User) in.readValue(User.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        dateEnd = (String) in.readValue(String.class.getClassLoader());
        dateModified = (String) in.readValue(String.class.getClassLoader());
        dateStart = (String) in.readValue(String.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        depth = (Integer) in.readValue(Integer.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        finishedByData = (User) in.readValue(User.class.getClassLoader());
        remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        ip = (String) in.readValue(String.class.getClassLoader());
        lastUpdated = (String) in.readValue(String.class.getClassLoader());
        leader = (User) in.readValue(User.class.getClassLoader());
        // readValue rebuilds a nested Task through CREATOR, so the whole parent chain is restored
        // recursively.
        parent = (Task) in.readValue(Task.class.getClassLoader());
        placeCostData = (PlaceCostData) in.readValue(PlaceCostData.class.getClassLoader());
        priority = (Integer) in.readValue(Integer.class.getClassLoader());
        progress = (Integer) in.readValue(Integer.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        subtaskCount = (Integer) in.readValue(Integer.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        userFinishable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        userSubtaskCreate = (Boolean) in.readValue(Boolean.class.getClassLoader());
        notifyModifiedAuthor = (Boolean) in.readValue(Boolean.class.getClassLoader());
        notifyModifiedLeader = (Boolean) in.readValue(Boolean.class.getClassLoader());
        myId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Gson uses this no-arg constructor to build instances, and fields missing from the JSON stay
     * null.
     */
    public Task() {

    }

    public static List<Task> getList(JSONObject json) throws JSONException {
        Type typeList = new TypeToken<List<Task>>() {
        }.getType();
        // The rename is a plain text replace over the whole payload, so nested objects such as
        // creator_data or parent_data also have their "id" keys turned into "remote_id". For
        // {"data":[{"id":7,"title":"A"}]} the result is one Task with remoteId 7 and myId null.
        // When getData returns an empty string, Gson returns null rather than an empty list.
        return new Gson().fromJson(getData(json).replaceAll("\"id\"", "\"remote_id\""), typeList);
    }

    /**
     * Returns "" if "data" is absent or JSON null. If data is an object, its
     * recent_task_activities field is preferred, then recently_closed_tasks, and otherwise the
     * whole object text is returned. Any other value, such as an array, is returned as its JSON
     * text.
     */
    private static String getData(JSONObject json) throws JSONException {
        String data = "";
        if (json.has("data") &&
                !json.isNull("data")){
            // The first character tells an object from an array, because getString gives the JSON
            // text of either.
            if (json.getString("data").charAt(0) == '{') {
                JSONObject result = json.getJSONObject("data");
                if (result.has("recent_task_activities") &&
                        !result.isNull("recent_task_activities")) {
                    data = result.getString("recent_task_activities");
                } else if (result.has("recently_closed_tasks") &&
                        !result.isNull("recently_closed_tasks")) {
                    data = result.getString("recently_closed_tasks");
                } else
                    data = json.getString("data");
            } else
                data = json.getString("data");
        }
        return data;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public Company getCompany() {
        return company;
    }

    public User getCreator() {
        return creator;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getDateModified() {
        return dateModified;
    }

    public String getDateStart() {
        return dateStart;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public Integer getDepth() {
        return depth;
    }

    public String getDescription() {
        return description;
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    /**
     * Returns "" when no timestamp was set. A time within the last 24 hours is shown as relative
     * text from PrettyTime, such as "3 hours ago", and anything older uses Helper.displayFormat.
     * The cutoff is measured from the clock on each call, so the same task switches format as time
     * passes.
     */
    public String getLastUpdated() {
        String line = "";
        if (lastUpdated != null) {
            Date date = new Date(Helper.getDateInMilliseconds(lastUpdated));
            if (date.after(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))) {
                line = new PrettyTime().format(date);
            } else {
                line = Helper.displayFormat.format(date);
            }
        }

        return line;
    }

    public User getLeader() {
        return leader;
    }

    public Integer getPriority() {
        return priority;
    }

    public Integer getProgress() {
        return progress;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getSubtaskCount() {
        return subtaskCount;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public Boolean getUserFinishable() {
        return userFinishable;
    }


    @Override
    public String toString() {
        // Reflection lists every field, and the nested User, Company and parent objects appear
        // through their own toString.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(company);
        dest.writeValue(creator);
        dest.writeValue(dateCreated);
        dest.writeValue(dateEnd);
        dest.writeValue(dateModified);
        dest.writeValue(dateStart);
        dest.writeValue(deleted);
        dest.writeValue(depth);
        dest.writeValue(description);
        dest.writeValue(finishedByData);
        dest.writeValue(remoteId);
        dest.writeValue(ip);
        dest.writeValue(lastUpdated);
        dest.writeValue(leader);
        dest.writeValue(parent);
        dest.writeValue(placeCostData);
        dest.writeValue(priority);
        dest.writeValue(progress);
        dest.writeValue(status);
        dest.writeValue(subtaskCount);
        dest.writeValue(title);
        dest.writeValue(type);
        dest.writeValue(userFinishable);
        dest.writeValue(userSubtaskCreate);
        dest.writeValue(notifyModifiedAuthor);
        dest.writeValue(notifyModifiedLeader);
        dest.writeValue(myId);
    }

    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    public boolean isProject() {
        // Requires type to be set. The result is true only when type equals TYPE_PROJECT, which is
        // 1.
        return getType().equals(TYPE_PROJECT);
    }

    /**
     * Unboxing requires myId or remoteId to be set. Tasks built by getList carry the server id in
     * remoteId, because of the id rename.
     */
    public int getId() {
        return myId != null ? myId : remoteId;
    }


}
