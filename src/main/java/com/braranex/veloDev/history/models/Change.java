/*
 * Holds one history notification as a set of JSON-mapped lists, one per possible key, so that Gson
 * can fill whichever keys a notification carries while the rest stay empty lists. The object can
 * also pass between Android components as a Parcelable: writeToParcel writes every list in a fixed
 * order, and the protected Parcel constructor reads them back in that same order into lists that
 * already exist, with CREATOR as the entry point the platform calls. Three helpers at the end
 * build a thumbnail path, a full URL and a display name from the second element of the path, name,
 * extension, filename and surname lists. Those lists therefore need at least two entries before
 * the helpers run. Getters and setters pass the list references themselves, so a list is shared
 * between this object and whoever holds it.
 */
package com.braranex.veloDev.history.models;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.common.models.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class contains all fields used to describe history notifications.
 * <dl>
 * Compatible with '<b>Gson</b>' from Google via annotations.<br><br>
 * Contains getters and setters.<br><br>
 * Some fields can hold values of different types.<br>
 * For example, field {@link #performerId} of type {@link Object} can contain String, Integer and other
 * types of object.<br><br>
 * </dl>
 */
public class Change implements Parcelable {

    /**
     * Gson uses a no-argument constructor when one exists, so the field initializers run and every
     * key missing from the JSON leaves its list empty rather than null.
     */
    public Change() {
    }

    /** Fields mapped from JSON by Gson. */
    @Expose
    @SerializedName("file_root") private List<String> fileRoot = new ArrayList<>();
    /**
     * Read at index 1 by getImageUrl150x150 and getFullName, which throw IndexOutOfBoundsException
     * if this list has fewer than two entries.
     */
    @Expose @SerializedName("name") private List<String> name = new ArrayList<>();
    /**
     * Read at index 1 by getImageUrl150x150 and appended after "_150x150.", so an entry should not
     * carry its own leading dot or the result would contain two dots.
     */
    @Expose @SerializedName("extension") private List<String> extension = new ArrayList<>();
    @Expose @SerializedName("deleted") private List<String> deleted = new ArrayList<>();
    @Expose @SerializedName("original_name") private List<String> originalName = new ArrayList<>();
    /**
     * Read at index 1 by getUrl and appended directly after the path entry.
     */
    @Expose @SerializedName("filename") private List<String> filename = new ArrayList<>();
    /**
     * Both URL helpers append the name or filename to this entry with nothing in between, so any
     * separator has to be part of the path entry itself.
     */
    @Expose @SerializedName("path") private List<String> path = new ArrayList<>();
    @Expose @SerializedName("file_parent") private List<String> fileParent = new ArrayList<>();
    @Expose @SerializedName("size") private List<String> size = new ArrayList<>();
    @Expose @SerializedName("type") private List<String> type = new ArrayList<>();
    @Expose @SerializedName("revision") private List<String> revision = new ArrayList<>();
    @Expose @SerializedName("issue") private List<String> issue = new ArrayList<>();
    @Expose @SerializedName("description") private List<String> description = new ArrayList<>();
    @Expose @SerializedName("remote_work") private List<String> remoteWork = new ArrayList<>();
    @Expose @SerializedName("date_end") private List<String> dateEnd = new ArrayList<>();
    @Expose @SerializedName("date_start") private List<String> dateStart = new ArrayList<>();
    @Expose @SerializedName("editable") private List<String> editable = new ArrayList<>();
    @Expose @SerializedName("time_spent") private List<String> timeSpent = new ArrayList<>();
    @Expose @SerializedName("settle") private List<String> settle = new ArrayList<>();
    @Expose @SerializedName("user") private List<String> user = new ArrayList<>();
    @Expose @SerializedName("settled") private List<String> settled = new ArrayList<>();
    @Expose @SerializedName("based_on_multitimer") private List<String> basedOnMultitimer = new ArrayList<>();
    @Expose @SerializedName("creator") private List<String> creator = new ArrayList<>();
    /**
     * Gson turns each JSON number into an Integer here, so a value with a fractional part makes
     * parsing fail instead of rounding.
     */
    @Expose @SerializedName("status") private List<Integer> status = new ArrayList<>();
    @Expose @SerializedName("performer") private List<String> performer = new ArrayList<>();
    /**
     * Because the element type is Object, Gson picks the Java type from the JSON token: a string
     * stays a String and a number becomes a Double, so an id of 7 arrives as 7.0 and callers must
     * check the type before casting.
     */
    @Expose @SerializedName("performer_id") private List<Object> performerId = new ArrayList<>();
    @Expose @SerializedName("title") private List<String> title = new ArrayList<>();
    @Expose @SerializedName("priority") private List<Integer> priority = new ArrayList<>();
    @Expose @SerializedName("progress") private List<Integer> progress = new ArrayList<>();
    @Expose @SerializedName("external") private List<String> external = new ArrayList<>();
    @Expose @SerializedName("department") private List<String> department = new ArrayList<>();
    @Expose @SerializedName("mpk") private List<String> mpk = new ArrayList<>();
    /**
     * Each element is parsed as an ArrayedUser object using that class's own field mapping, not as
     * plain strings.
     */
    @Expose @SerializedName("users") private List<ArrayedUser> users = new ArrayList<>();
    @Expose @SerializedName("surname") private List<String> surname = new ArrayList<>();
    @Expose @SerializedName("company_name") private List<String> companyName = new ArrayList<>();
    /**
     * Together with the following three lists, this keeps the old and the new start and end dates
     * apart, so a change to a date range can show both sides.
     */
    @Expose @SerializedName("date_old_end") private List<String> dateOldEnd = new ArrayList<>();
    @Expose @SerializedName("date_old_start") private List<String> dateOldStart = new ArrayList<>();
    @Expose @SerializedName("date_new_end") private List<String> dateNewEnd = new ArrayList<>();
    @Expose @SerializedName("date_new_start") private List<String> dateNewStart = new ArrayList<>();
    @Expose @SerializedName("reason") private List<String> reason = new ArrayList<>();
    /**
     * Gson accepts JSON true and false here; each entry is a boxed Boolean.
     */
    @Expose @SerializedName("state") private List<Boolean> state = new ArrayList<>();
    @Expose @SerializedName("category") private List<String> category = new ArrayList<>();
    @Expose @SerializedName("category_title") private List<String> category_title = new ArrayList<>();
    @Expose @SerializedName("owner") private List<String> owner = new ArrayList<>();
    @Expose @SerializedName("comment") private List<String> comment = new ArrayList<>();
    @Expose @SerializedName("approve_text") private List<String> approve_text = new ArrayList<>();
    @Expose @SerializedName("department_title") private List<String> department_title = new ArrayList<>();
    @Expose @SerializedName("leader_name") private List<String> leader_name = new ArrayList<>();
    @Expose @SerializedName("leader") private List<String> leader = new ArrayList<>();
    @Expose @SerializedName("leader_id") private List<Integer> leader_id = new ArrayList<>();
    /**
     * Each element is parsed with Multitimer's own mapping and is later written to and read from a
     * Parcel with Multitimer's class loader.
     */
    @Expose @SerializedName("multitimers") private List<Multitimer> multitimers = new ArrayList<>();

    /**
     * Getters return the live list, so anything a caller adds or removes shows up in toString and
     * in the next writeToParcel.
     */
    public List<String> getMpk() {
        return mpk;
    }

    /**
     * Setters keep the given reference without copying, so later changes by the caller to that
     * list also change this object.
     */
    public void setMpk(List<String> mpk) {
        this.mpk = mpk;
    }

    public List<String> getFileRoot() {
        return fileRoot;
    }

    public void setFileRoot(List<String> fileRoot) {
        this.fileRoot = fileRoot;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public List<String> getExtension() {
        return extension;
    }

    public void setExtension(List<String> extension) {
        this.extension = extension;
    }

    public List<String> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<String> deleted) {
        this.deleted = deleted;
    }

    public List<String> getOriginalName() {
        return originalName;
    }

    public void setOriginalName(List<String> originalName) {
        this.originalName = originalName;
    }

    public List<String> getFilename() {
        return filename;
    }

    public void setFilename(List<String> filename) {
        this.filename = filename;
    }

    public List<String> getPath() {
        return path;
    }

    /**
     * Passing null here replaces the empty default, and getImageUrl150x150 and getUrl would then
     * throw NullPointerException when they call get on it.
     */
    public void setPath(List<String> path) {
        this.path = path;
    }

    public List<String> getFileParent() {
        return fileParent;
    }

    public void setFileParent(List<String> fileParent) {
        this.fileParent = fileParent;
    }

    public List<String> getSize() {
        return size;
    }

    public void setSize(List<String> size) {
        this.size = size;
    }

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public List<String> getRevision() {
        return revision;
    }

    public void setRevision(List<String> revision) {
        this.revision = revision;
    }

    public List<String> getIssue() {
        return issue;
    }

    public void setIssue(List<String> issue) {
        this.issue = issue;
    }

    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public List<String> getRemoteWork() {
        return remoteWork;
    }

    public void setRemoteWork(List<String> remoteWork) {
        this.remoteWork = remoteWork;
    }

    public List<String> getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(List<String> dateEnd) {
        this.dateEnd = dateEnd;
    }

    public List<String> getDateStart() {
        return dateStart;
    }

    public void setDateStart(List<String> dateStart) {
        this.dateStart = dateStart;
    }

    public List<String> getEditable() {
        return editable;
    }

    public void setEditable(List<String> editable) {
        this.editable = editable;
    }

    public List<String> getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(List<String> timeSpent) {
        this.timeSpent = timeSpent;
    }

    public List<String> getSettle() {
        return settle;
    }

    public void setSettle(List<String> settle) {
        this.settle = settle;
    }

    public List<String> getUser() {
        return user;
    }

    public void setUser(List<String> user) {
        this.user = user;
    }

    public List<String> getSettled() {
        return settled;
    }

    public void setSettled(List<String> settled) {
        this.settled = settled;
    }

    public List<String> getBasedOnMultitimer() {
        return basedOnMultitimer;
    }

    public void setBasedOnMultitimer(List<String> basedOnMultitimer) {
        this.basedOnMultitimer = basedOnMultitimer;
    }

    public List<String> getCreator() {
        return creator;
    }

    public void setCreator(List<String> creator) {
        this.creator = creator;
    }

    /**
     * Returns the Integer list as stored; no mapping of status codes is done in this class.
     */
    public List<Integer> getStatus() {
        return status;
    }

    public void setStatus(List<Integer> status) {
        this.status = status;
    }

    public List<String> getPerformer() {
        return performer;
    }

    public void setPerformer(List<String> performer) {
        this.performer = performer;
    }

    /**
     * Elements may be of mixed types, such as String and Double, so callers should test with
     * instanceof before use.
     */
    public List<Object> getPerformerId() {
        return performerId;
    }

    public void setPerformerId(List<Object> performerId) {
        this.performerId = performerId;
    }

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public List<Integer> getPriority() {
        return priority;
    }

    public void setPriority(List<Integer> priority) {
        this.priority = priority;
    }

    public List<Integer> getProgress() {
        return progress;
    }

    public void setProgress(List<Integer> progress) {
        this.progress = progress;
    }

    public List<String> getExternal() {
        return external;
    }

    public void setExternal(List<String> external) {
        this.external = external;
    }

    public List<String> getDepartment() {
        return department;
    }

    public void setDepartment(List<String> department) {
        this.department = department;
    }

    /**
     * Returns parsed user objects rather than strings, unlike the user list above, which holds
     * plain strings.
     */
    public List<ArrayedUser> getUsers() {
        return users;
    }

    public void setUsers(List<ArrayedUser> users) {
        this.users = users;
    }

    public List<String> getSurname() {
        return surname;
    }

    public void setSurname(List<String> surname) {
        this.surname = surname;
    }

    /**
     * The old and new start and end lists are each read and written as separate lists, so their
     * entries are not linked to each other by anything in this class.
     */
    public List<String> getDateOldEnd() {
        return dateOldEnd;
    }

    public void setDateOldEnd(List<String> dateOldEnd) {
        this.dateOldEnd = dateOldEnd;
    }

    public List<String> getDateOldStart() {
        return dateOldStart;
    }

    public void setDateOldStart(List<String> dateOldStart) {
        this.dateOldStart = dateOldStart;
    }

    public List<String> getDateNewEnd() {
        return dateNewEnd;
    }

    public void setDateNewEnd(List<String> dateNewEnd) {
        this.dateNewEnd = dateNewEnd;
    }

    public List<String> getDateNewStart() {
        return dateNewStart;
    }

    public void setDateNewStart(List<String> dateNewStart) {
        this.dateNewStart = dateNewStart;
    }

    public List<String> getReason() {
        return reason;
    }

    public void setReason(List<String> reason) {
        this.reason = reason;
    }

    public List<Boolean> getState() {
        return state;
    }

    public void setState(List<Boolean> state) {
        this.state = state;
    }

    public List<String> getCategory() {
        return category;
    }

    public void setCategory(List<String> category) {
        this.category = category;
    }

    public List<String> getCategory_title() {
        return category_title;
    }

    public void setCategory_title(List<String> category_title) {
        this.category_title = category_title;
    }

    public List<String> getOwner() {
        return owner;
    }

    public void setOwner(List<String> owner) {
        this.owner = owner;
    }

    public List<String> getComment() {
        return comment;
    }

    public void setComment(List<String> comment) {
        this.comment = comment;
    }

    public List<String> getApprove_text() {
        return approve_text;
    }

    public void setApprove_text(List<String> approve_text) {
        this.approve_text = approve_text;
    }

    public List<String> getDepartment_title() {
        return department_title;
    }

    public void setDepartment_title(List<String> department_title) {
        this.department_title = department_title;
    }

    public List<String> getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(List<String> leader_name) {
        this.leader_name = leader_name;
    }

    public List<String> getLeader() {
        return leader;
    }

    public void setLeader(List<String> leader) {
        this.leader = leader;
    }

    public List<Integer> getLeader_id() {
        return leader_id;
    }

    public void setLeader_id(List<Integer> leader_id) {
        this.leader_id = leader_id;
    }

    public List<Multitimer> getMultitimers() {
        return multitimers;
    }

    public void setMultitimers(List<Multitimer> multitimers) {
        this.multitimers = multitimers;
    }


    /**
     * Uses the commons-lang ToStringBuilder default style, which wraps the output as
     * ClassName@hash[...] with comma-separated entries.
     */
    @Override
    public String toString() {
        // The builder is used only on API level 19 (KITKAT) and above, the level from which
        // System.lineSeparator exists on Android.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return new ToStringBuilder(this)
                    .append("fileRoot", fileRoot).append(System.lineSeparator())
                    .append("name", name).append(System.lineSeparator())
                    .append("extension", extension).append(System.lineSeparator())
                    .append("deleted", deleted).append(System.lineSeparator())
                    .append("originalName", originalName).append(System.lineSeparator())
                    .append("filename", filename).append(System.lineSeparator())
                    .append("path", path).append(System.lineSeparator())
                    .append("fileParent", fileParent).append(System.lineSeparator())
                    .append("size", size).append(System.lineSeparator())
                    .append("type", type).append(System.lineSeparator())
                    .append("revision", revision).append(System.lineSeparator())
                    .append("issue", issue).append(System.lineSeparator())
                    .append("description", description).append(System.lineSeparator())
                    .append("remoteWork", remoteWork).append(System.lineSeparator())
                    .append("dateEnd", dateEnd).append(System.lineSeparator())
                    .append("dateStart", dateStart).append(System.lineSeparator())
                    .append("editable", editable).append(System.lineSeparator())
                    .append("timeSpent", timeSpent).append(System.lineSeparator())
                    .append("settle", settle).append(System.lineSeparator())
                    .append("user", user).append(System.lineSeparator())
                    .append("settled", settled).append(System.lineSeparator())
                    .append("basedOnMultitimer", basedOnMultitimer).append(System.lineSeparator())
                    .append("creator", creator).append(System.lineSeparator())
                    .append("status", status).append(System.lineSeparator())
                    .append("performer", performer).append(System.lineSeparator())
                    .append("performerId", performerId).append(System.lineSeparator())
                    .append("title", title).append(System.lineSeparator())
                    .append("priority", priority).append(System.lineSeparator())
                    .append("progress", progress).append(System.lineSeparator())
                    .append("external", external).append(System.lineSeparator())
                    .append("department", department).append(System.lineSeparator())
                    .append("mpk", mpk).append(System.lineSeparator())
                    .append("users", users).append(System.lineSeparator())
                    .append("surname", surname).append(System.lineSeparator())
                    .append("companyName", companyName).append(System.lineSeparator())
                    .append("dateNewStart", dateNewStart).append(System.lineSeparator())
                    .append("dateNewEnd", dateNewEnd).append(System.lineSeparator())
                    .append("dateOldStart", dateOldStart).append(System.lineSeparator())
                    .append("dateOldEnd", dateOldEnd).append(System.lineSeparator())
                    .append("reason", reason).append(System.lineSeparator())
                    .append("state", state).append(System.lineSeparator())
                    .append("category", category).append(System.lineSeparator())
                    .append("category_title", category_title).append(System.lineSeparator())
                    .append("owner", owner).append(System.lineSeparator())
                    .append("comment", comment).append(System.lineSeparator())
                    .append("approve_text", approve_text).append(System.lineSeparator())
                    .append("department_title", department_title).append(System.lineSeparator())
                    .append("leader_name", leader_name).append(System.lineSeparator())
                    .append("leader", leader).append(System.lineSeparator())
                    .append("leader_id", leader_id).append(System.lineSeparator())
                    .append("multitimers", multitimers).append(System.lineSeparator())
                    .toString();
        return null;
    }

    /**
     * Returns 0 because no entry written by writeToParcel is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeList records the list size and then each element with a type tag, which lets the
     * reader rebuild elements of mixed types such as those in performerId. The order of these
     * calls is the layout of the parcel, so a new field has to go into the same slot here and in
     * the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(fileRoot);
        dest.writeList(name);
        dest.writeList(extension);
        dest.writeList(deleted);
        dest.writeList(originalName);
        dest.writeList(filename);
        dest.writeList(path);
        dest.writeList(fileParent);
        dest.writeList(size);
        dest.writeList(type);
        dest.writeList(revision);
        dest.writeList(issue);
        dest.writeList(description);
        dest.writeList(remoteWork);
        dest.writeList(dateEnd);
        dest.writeList(dateStart);
        dest.writeList(editable);
        dest.writeList(timeSpent);
        dest.writeList(settle);
        dest.writeList(user);
        dest.writeList(settled);
        dest.writeList(basedOnMultitimer);
        dest.writeList(creator);
        // Integer, Boolean and String elements are written with their type tag, so they come back
        // as the same boxed types.
        dest.writeList(status);
        dest.writeList(performer);
        dest.writeList(performerId);
        dest.writeList(title);
        dest.writeList(priority);
        dest.writeList(progress);
        dest.writeList(external);
        dest.writeList(department);
        dest.writeList(mpk);
        // Parcel.writeList can only write elements that it knows how to tag, such as Parcelable or
        // Serializable objects; any other element type makes it throw a RuntimeException.
        dest.writeList(users);
        dest.writeList(surname);
        // companyName is declared next to its getter at the end of the class, but in the parcel it
        // sits here, after surname, and the constructor reads it from the same slot.
        dest.writeList(companyName);
        dest.writeList(dateNewStart);
        dest.writeList(dateNewEnd);
        dest.writeList(dateOldStart);
        dest.writeList(dateOldEnd);
        dest.writeList(reason);
        dest.writeList(state);
        dest.writeList(category);
        dest.writeList(category_title);
        dest.writeList(owner);
        dest.writeList(comment);
        dest.writeList(approve_text);
        dest.writeList(department_title);
        dest.writeList(leader_name);
        dest.writeList(leader);
        dest.writeList(leader_id);
        // Like users, this list holds objects of a class of this package, so the same rule about
        // writable element types applies.
        dest.writeList(multitimers);
    }

    /**
     * readList appends into a list that already exists rather than returning a new one, which
     * works because the field initializers have already created empty lists before this
     * constructor body runs. Reads must follow exactly the order used in writeToParcel; if one
     * read is moved, every later list gets the data meant for another field. The class loader is
     * used only to resolve Parcelable or Serializable elements; strings and boxed primitives are
     * rebuilt from their type tag alone.
     */
    protected Change(Parcel in) {
        in.readList(fileRoot, String.class.getClassLoader());
        in.readList(name, String.class.getClassLoader());
        in.readList(extension, String.class.getClassLoader());
        in.readList(deleted, String.class.getClassLoader());
        in.readList(originalName, String.class.getClassLoader());
        in.readList(filename, String.class.getClassLoader());
        in.readList(path, String.class.getClassLoader());
        in.readList(fileParent, String.class.getClassLoader());
        in.readList(size, String.class.getClassLoader());
        in.readList(type, String.class.getClassLoader());
        in.readList(revision, String.class.getClassLoader());
        in.readList(issue, String.class.getClassLoader());
        in.readList(description, String.class.getClassLoader());
        in.readList(remoteWork, String.class.getClassLoader());
        in.readList(dateEnd, String.class.getClassLoader());
        in.readList(dateStart, String.class.getClassLoader());
        in.readList(editable, String.class.getClassLoader());
        in.readList(timeSpent, String.class.getClassLoader());
        in.readList(settle, String.class.getClassLoader());
        in.readList(user, String.class.getClassLoader());
        in.readList(settled, String.class.getClassLoader());
        in.readList(basedOnMultitimer, String.class.getClassLoader());
        in.readList(creator, String.class.getClassLoader());
        in.readList(status, Integer.class.getClassLoader());
        in.readList(performer, Object.class.getClassLoader());
        // Elements come back as whatever type their tag names, so a Double written from JSON
        // parsing is read back as a Double.
        in.readList(performerId, Object.class.getClassLoader());
        in.readList(title, String.class.getClassLoader());
        in.readList(priority, String.class.getClassLoader());
        in.readList(progress, String.class.getClassLoader());
        in.readList(external, String.class.getClassLoader());
        in.readList(department, String.class.getClassLoader());
        in.readList(mpk, String.class.getClassLoader());
        // Elements here are rebuilt from the class names stored in the parcel, with the given
        // loader used to find those classes.
        in.readList(users, User.class.getClassLoader());
        in.readList(surname, String.class.getClassLoader());
        in.readList(companyName, String.class.getClassLoader());
        in.readList(dateNewStart, String.class.getClassLoader());
        in.readList(dateNewEnd, String.class.getClassLoader());
        in.readList(dateOldStart, String.class.getClassLoader());
        in.readList(dateOldEnd, String.class.getClassLoader());
        in.readList(reason, String.class.getClassLoader());
        in.readList(state, Boolean.class.getClassLoader());
        in.readList(category, String.class.getClassLoader());
        in.readList(category_title, String.class.getClassLoader());
        in.readList(owner, String.class.getClassLoader());
        in.readList(comment, String.class.getClassLoader());
        in.readList(approve_text, String.class.getClassLoader());
        in.readList(department_title, String.class.getClassLoader());
        in.readList(leader_name, String.class.getClassLoader());
        in.readList(leader, String.class.getClassLoader());
        in.readList(leader_id, Integer.class.getClassLoader());
        // Read last because multitimers is written last in writeToParcel.
        in.readList(multitimers, Multitimer.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels a Change, so
     * the name and the static final modifiers must stay as they are.
     */
    public static final Parcelable.Creator<Change> CREATOR = new Parcelable.Creator<Change>() {
        @Override
        public Change createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads the lists in the order they were
            // written.
            return new Change(in);
        }

        @Override
        public Change[] newArray(int size) {
            // Returns an array of the requested length filled with nulls; the platform uses it
            // when it reads arrays of Change.
            return new Change[size];
        }
    };

    /**
     * Joins a leading slash, the second path entry, the second name entry, "_150x150." and the
     * second extension entry. For example, path ["a/", "img/"], name ["x", "photo"] and extension
     * ["png", "jpg"] give "/img/photo_150x150.jpg". It throws IndexOutOfBoundsException if any of
     * the three lists has fewer than two entries.
     */
    public String getImageUrl150x150() {
        return "/" + getPath().get(1) + getName().get(1) + "_150x150." + getExtension().get(1);
    }

    /**
     * Returns an empty string when no account is given; otherwise it joins the account's server
     * address, a slash, the second path entry and the second filename entry. For example, server
     * address S, path ["x", "docs/"] and filename ["y", "report.pdf"] give S + "/docs/report.pdf".
     */
    public String getUrl(AccountClass accountClass) {
       return accountClass==null? "" :accountClass.getServerAddress() + "/" + getPath().get(1) +
                getFilename().get(1);
    }

    /**
     * Joins the second name entry and the second surname entry with one space, so name ["a",
     * "First"] and surname ["b", "Last"] give "First Last". If an entry is null, the text "null"
     * appears in its place, and lists shorter than two entries throw IndexOutOfBoundsException.
     */
    public String getFullName() {
        return getName().get(1) + " " + getSurname().get(1);
    }

    /**
     * Returns the live list, so changes by the caller are seen in toString and in the parcel slot
     * after surname.
     */
    public List<String> getCompanyName() {
        return companyName;
    }

    /**
     * Stores the reference as given; a null list is then written to the parcel as null, not as an
     * empty list.
     */
    public void setCompanyName(List<String> companyName) {
        this.companyName = companyName;
    }
}
