/*
 * Models one detail entry of a task and includes a helper that turns a task's JSON into an ordered
 * list of these entries. getSortedList reads the "details" value as text and converts it with Gson
 * into a List<Detail>. It then passes that list to sortByState, which moves entries whose state is
 * not TRUE to the front. The class keeps two task fields: a nested Task object from "task_data"
 * and a numeric "task". For parcelling, writeToParcel and CREATOR move twelve fields in one shared
 * order.
 */
package com.braranex.veloDev.task.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.common.models.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class Detail implements Parcelable {

    /**
     * Holds the same text as the JSON key of the state field.
     */
    public static final String PARAM_STATE = "state";
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The field has the same name as its type. Java resolves each use from context, so User.class
     * below still names the type while this.User names the field.
     */
    @SerializedName("author_data")
    @Expose
    private User User;
    @SerializedName("editor_data")
    @Expose
    private User editorData;
    /**
     * The nested task object from "task_data". It is separate from the numeric task field below,
     * which comes from the "task" key.
     */
    @SerializedName("task_data")
    @Expose
    private Task Task;
    @SerializedName("state")
    @Expose
    private Boolean state;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("date_finished")
    @Expose
    private Object dateFinished;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("task")
    @Expose
    private Integer task;
    @SerializedName("author")
    @Expose
    private Integer author;
    @SerializedName("last_modified_by")
    @Expose
    private Object lastModifiedBy;

    /**
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return
     * The User
     */
    public User getUser() {
        return User;
    }

    /**
     * @param User
     * The User
     */
    public void setUser(User User) {
        this.User = User;
    }

    /**
     * @return
     * The editorData
     */
    public User getEditorData() {
        return editorData;
    }

    /**
     * @param editorData
     * The editor_data
     */
    public void setEditorData(User editorData) {
        this.editorData = editorData;
    }

    /**
     * @return
     * The Task
     */
    public Task getTask() {
        // Returns the nested Task object, not the numeric task field.
        return Task;
    }

    /**
     * @param Task
     * The Task data
     */
    public void setTask(Task Task) {
        this.Task = Task;
    }

    /**
     * The overload is chosen by argument type: an Integer sets the numeric task field, and a Task
     * sets the nested object.
     */
    public void setTask(Integer task) {
        this.task = task;
    }

    /**
     * @return
     * The state
     */
    public Boolean getState() {
        return state;
    }

    /**
     * @param state
     * The state
     */
    public void setState(Boolean state) {
        this.state = state;
    }

    /**
     * @return
     * The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     * The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return
     * The deleted
     */
    public Boolean getDeleted() {
        return deleted;
    }

    /**
     * @param deleted
     * The deleted
     */
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * @return
     * The dateFinished
     */
    public Object getDateFinished() {
        return dateFinished;
    }

    /**
     * @param dateFinished
     * The date_finished
     */
    public void setDateFinished(Object dateFinished) {
        this.dateFinished = dateFinished;
    }

    /**
     * @return
     * The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * @param dateCreated
     * The date_created
     */
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * @return
     * The author
     */
    public Integer getAuthor() {
        return author;
    }

    /**
     * @param author
     * The author
     */
    public void setAuthor(Integer author) {
        this.author = author;
    }

    /**
     * @return
     * The lastModifiedBy
     */
    public Object getLastModifiedBy() {
        return lastModifiedBy;
    }

    /**
     * @param lastModifiedBy
     * The last_modified_by
     */
    public void setLastModifiedBy(Object lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public Detail() {

    }

    /**
     * If the "details" key is missing, the JSONException is caught and printed, and the empty list
     * created above is sorted and returned. getString also returns the text form of an array
     * value, which Gson can then parse.
     */
    public static List<Detail> getSortedList(JSONObject taskJson){
        List<Detail> result = new ArrayList<>();
        Gson taskConverter = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<Detail> at runtime. A plain
        // class literal would lose the element type, and Gson would not know to build Detail
        // objects.
        Type CollectionDetailType = new TypeToken<List<Detail>>(){}.getType();

        try {
            String detailsJson = taskJson.getString("details");
            result = taskConverter.fromJson(detailsJson, CollectionDetailType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sortByState(result);
    }
    // Details whose state is false come first
    private static List<Detail> sortByState(List<Detail> result) {
        // Each entry gets a key of 1 when its state is false or null and 0 when it is TRUE; the
        // comparator returns key(d2) minus key(d1). For states [true, null, false] the result is
        // [null, false, true], because Collections.sort is stable and keeps the original order
        // within each group. The list is sorted in place and the same instance is returned.
        Collections.sort(result, (d1, d2) -> (!Boolean.TRUE.equals(d2.getState()) ? 1 : 0) - (!Boolean.TRUE.equals(d1.getState()) ? 1 : 0));
        return result;
    }

    /**
     * Android locates this field by its name when unparcelling.
     */
    public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>() {

        @Override
        public Detail createFromParcel(Parcel in) {
            Detail instance = new Detail();
            // Reads must follow the order of writeToParcel below, field by field, or the casts
            // fail.
            instance.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.User = ((User) in.readValue((User.class.getClassLoader())));
            instance.editorData = ((User) in.readValue((User.class.getClassLoader())));
            instance.Task = ((Task) in.readValue((Task.class.getClassLoader())));
            instance.state = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.description = ((String) in.readValue((String.class.getClassLoader())));
            instance.deleted = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
            instance.dateFinished = ((Object) in.readValue((Object.class.getClassLoader())));
            instance.dateCreated = ((String) in.readValue((String.class.getClassLoader())));
            // The numeric task value is read after dateCreated, matching its place in
            // writeToParcel, not its place in the field list.
            instance.task = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.author = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.lastModifiedBy = ((Object) in.readValue((Object.class.getClassLoader())));
            return instance;
        }

        @Override
        public Detail[] newArray(int size) {
            return (new Detail[size]);
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: id, User, editorData, Task, state, description, deleted, dateFinished,
        // dateCreated, task, author, lastModifiedBy; createFromParcel reads in the same order.
        dest.writeValue(id);
        dest.writeValue(User);
        dest.writeValue(editorData);
        dest.writeValue(Task);
        dest.writeValue(state);
        dest.writeValue(description);
        dest.writeValue(deleted);
        dest.writeValue(dateFinished);
        dest.writeValue(dateCreated);
        dest.writeValue(task);
        dest.writeValue(author);
        dest.writeValue(lastModifiedBy);
    }
}
