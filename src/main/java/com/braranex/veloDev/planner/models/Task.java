/*
 * Models one planner task as Gson reads it from JSON: identifiers, titles and descriptions,
 * permission flags, link details, the creator, assignment and creation dates, state flags and a
 * list position. It is Parcelable, and its constructor and writeToParcel walk the same twenty-five
 * values, with CreatorName nested through writeValue. Only title, description and isDone have
 * setters, so those are the only fields local code can change after parsing.
 */
package com.braranex.veloDev.planner.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Task implements Parcelable {

    /**
     * Every field except position uses a wrapper or reference type, so a key that is absent from
     * the JSON or sent as null leaves the field null rather than zero or false.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * taskTitle comes from its own key, "task_title", apart from "title"; setTitle changes only
     * title.
     */
    @SerializedName("task_title")
    @Expose
    private String taskTitle;
    @SerializedName("linked_to_description")
    @Expose
    private String linkedToDescription;
    @SerializedName("is_overdue")
    @Expose
    private Boolean isOverdue;
    @SerializedName("can_move")
    @Expose
    private Boolean canMove;
    @SerializedName("can_toggle_done")
    @Expose
    private Boolean canToggleDone;
    @SerializedName("can_remove")
    @Expose
    private Boolean canRemove;
    @SerializedName("planner_task_type")
    @Expose
    private String plannerTaskType;
    @SerializedName("linked_to")
    @Expose
    private String linkedTo;
    @SerializedName("linked_to_icon")
    @Expose
    private String linkedToIcon;
    @SerializedName("personally_created")
    @Expose
    private Boolean personallyCreated;
    /**
     * The nested JSON object is parsed into CreatorName and parcelled as one value inside this
     * task's parcel.
     */
    @SerializedName("creator_name")
    @Expose
    private CreatorName creatorName;
    @SerializedName("type")
    @Expose
    private Integer type;
    /**
     * Both dates stay as the raw JSON strings; nothing in this class parses them.
     */
    @SerializedName("date_assigned")
    @Expose
    private String dateAssigned;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("is_done")
    @Expose
    private Boolean isDone;
    @SerializedName("is_copied")
    @Expose
    private Boolean isCopied;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("task")
    @Expose
    private Integer task;
    @SerializedName("issue")
    @Expose
    private Integer issue;
    @SerializedName("owner")
    @Expose
    private Integer owner;
    @SerializedName("creator")
    @Expose
    private Integer creator;
    /**
     * Because position is a primitive int, a missing "position" key leaves 0 and the value can
     * never be null. It is the only field parcelled with writeInt.
     */
    @SerializedName("position")
    @Expose
    private int position;

    /**
     * Android finds this static field by its CREATOR name when Date's readList rebuilds its tasks
     * using Task's class loader.
     */
    public final static Parcelable.Creator<Task> CREATOR = new Creator<Task>() {
        @SuppressWarnings({
                "unchecked"
        })
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        public Task[] newArray(int size) {
            return (new Task[size]);
        }
    };

    /**
     * No args constructor for use in serialization
     * 
     */
    public Task() {
    }

    /**
     * Reads the twenty-five parcelled fields in exactly the order writeToParcel writes them. If one
     * field is added to only one side, every later value shifts and the casts throw
     * ClassCastException. description, taskTitle, linkedToDescription and position come last.
     */
    protected Task(Parcel in) {
        this.id = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.title = ((String) in.readValue((String.class.getClassLoader())));
        this.isOverdue = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.canMove = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.canToggleDone = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.canRemove = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.plannerTaskType = ((String) in.readValue((String.class.getClassLoader())));
        this.linkedTo = ((String) in.readValue((String.class.getClassLoader())));
        this.linkedToIcon = ((String) in.readValue((String.class.getClassLoader())));
        this.personallyCreated = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.creatorName = ((CreatorName) in.readValue((CreatorName.class.getClassLoader())));
        this.type = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.dateAssigned = ((String) in.readValue((String.class.getClassLoader())));
        this.dateCreated = ((String) in.readValue((String.class.getClassLoader())));
        this.isDone = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.isCopied = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.deleted = ((Boolean) in.readValue((Boolean.class.getClassLoader())));
        this.task = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.issue = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.owner = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.creator = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.description = ((String) in.readValue((String.class.getClassLoader())));
        this.taskTitle = ((String) in.readValue((String.class.getClassLoader())));
        this.linkedToDescription = ((String) in.readValue((String.class.getClassLoader())));
        // readInt reads a bare int, matching writeInt; readValue would instead take that int as a
        // type tag, because writeInt writes no tag.
        this.position = in.readInt();
    }


    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        // May be null if the JSON lacked "id"; callers that unbox it to int get a
        // NullPointerException.
        return id;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Changes only this object; the new title is also written by the next writeToParcel.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The isOverdue
     */
    public Boolean getIsOverdue() {
        // Returns the wrapper directly, so a missing "is_overdue" key gives null and a check such
        // as if (task.getIsOverdue()) throws NullPointerException. The same holds for every
        // Boolean getter in this class.
        return isOverdue;
    }


    /**
     * 
     * @return
     *     The canMove
     */
    public Boolean getCanMove() {
        return canMove;
    }

    /**
     * 
     * @return
     *     The canToggleDone
     */
    public Boolean getCanToggleDone() {
        return canToggleDone;
    }

    /**
     * 
     * @return
     *     The canRemove
     */
    public Boolean getCanRemove() {
        return canRemove;
    }

    /**
     * 
     * @return
     *     The plannerTaskType
     */
    public String getPlannerTaskType() {
        return plannerTaskType;
    }

    /**
     * 
     * @return
     *     The LinkedTo
     */
    public String getLinkedTo() {
        return linkedTo;
    }

    public int getPosition() {
        return position;
    }

    /**
     * True only for a non-null, non-empty linkedTo. For example, null and "" give false, while " "
     * gives true because isEmpty checks only the length and does not trim.
     */
    public boolean isAssignedTo(){
        return linkedTo != null && !linkedTo.isEmpty();
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    /**
     * 
     * @return
     *     The Description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @return
     *     The linkedToIcon
     */
    public String getLinkedToIcon() {
        return linkedToIcon;
    }


    /**
     * 
     * @return
     *     The personallyCreated
     */
    public Boolean getPersonallyCreated() {
        return personallyCreated;
    }

    /**
     * 
     * @return
     *     The creatorName
     */
    public CreatorName getCreatorName() {
        return creatorName;
    }

    /**
     * 
     * @return
     *     The type
     */
    public Integer getType() {
        return type;
    }

    /**
     * 
     * @return
     *     The dateAssigned
     */
    public String getDateAssigned() {
        return dateAssigned;
    }

    /**
     * 
     * @return
     *     The dateCreated
     */
    public String getDateCreated() {
        return dateCreated;
    }

    /**
     * 
     * @return
     *     The isDone
     */
    public Boolean getIsDone() {
        return isDone;
    }


    /**
     * Accepts null, which getIsDone then returns unchanged; like setTitle, it alters only this
     * object, and the value goes into the next parcel.
     */
    public void setDone(Boolean done) {
        isDone = done;
    }

    /**
     * 
     * @return
     *     The isCopied
     */
    public Boolean getIsCopied() {
        return isCopied;
    }

    /**
     * 
     * @return
     *     The deleted
     */
    public Boolean getDeleted() {
        return deleted;
    }


    /**
     * 
     * @return
     *     The task
     */
    public Integer getTask() {
        return task;
    }


    /**
     * 
     * @return
     *     The issue
     */
    public Integer getIssue() {
        return issue;
    }

    /**
     * 
     * @return
     *     The owner
     */
    public Integer getOwner() {
        return owner;
    }


    /**
     * 
     * @return
     *     The creator
     */
    public Integer getCreator() {
        return creator;
    }

    @Override
    public String toString() {
        // Covers id through creator; description, taskTitle, linkedToDescription and position do
        // not appear in the output.
        return new ToStringBuilder(this).append("id", id).append("title", title).append("isOverdue", isOverdue).append("canMove", canMove).append("canToggleDone", canToggleDone).append("canRemove", canRemove).append("plannerTaskType", plannerTaskType).append("linkedTo", linkedTo).append("linkedToIcon", linkedToIcon).append("personallyCreated", personallyCreated).append("creatorName", creatorName).append("type", type).append("dateAssigned", dateAssigned).append("dateCreated", dateCreated).append("isDone", isDone).append("isCopied", isCopied).append("deleted", deleted).append("task", task).append("issue", issue).append("owner", owner).append("creator", creator).toString();
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor field for field, because a Parcel keeps
        // no field names, only the sequence of tagged values.
        dest.writeValue(id);
        dest.writeValue(title);
        dest.writeValue(isOverdue);
        dest.writeValue(canMove);
        dest.writeValue(canToggleDone);
        dest.writeValue(canRemove);
        dest.writeValue(plannerTaskType);
        dest.writeValue(linkedTo);
        dest.writeValue(linkedToIcon);
        dest.writeValue(personallyCreated);
        // writeValue can carry creatorName because CreatorName is Parcelable; a null creatorName
        // is written as a null value and reads back as null.
        dest.writeValue(creatorName);
        dest.writeValue(type);
        dest.writeValue(dateAssigned);
        dest.writeValue(dateCreated);
        dest.writeValue(isDone);
        dest.writeValue(isCopied);
        dest.writeValue(deleted);
        dest.writeValue(task);
        dest.writeValue(issue);
        dest.writeValue(owner);
        dest.writeValue(creator);
        dest.writeValue(description);
        dest.writeValue(taskTitle);
        dest.writeValue(linkedToDescription);
        dest.writeInt(position);
    }

}
