/*
 * Models a timer group that is a Sugar ORM row, a Gson target and a Parcelable at once. Server
 * JSON fills it, and save() copies the remote ids and title of the linked issue and task into
 * plain columns, because the timer list, issue and task are marked @Ignore and so are not stored.
 * The getters for issue id, task id and title prefer the linked object and fall back to the stored
 * column, so rows read back from the database still answer. Static helpers parse server replies
 * through MyResponse and Data, or scan every stored row for an issue or task id.
 */
package com.braranex.veloDev.timers.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.task.models.Task;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiTimer extends SugarRecord implements Parcelable
{

    private static final String TAG = "MultiTimer";
    /**
     * Server id. Callers rename JSON "id" keys to "remote_id" before parsing, so the server id
     * lands here and stays apart from the local row id that getId returns.
     */
    @SerializedName("remote_id")
    @Expose
    private Integer remoteId;

    @SerializedName("timers")
    @Expose
    @Ignore
    private List<Timer> timers = new ArrayList<>();

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("multitimer_issue")
    @Expose
    @Ignore
    private Issue multitimerIssue;

    /**
     * Stored remote ids of the linked issue and task, set by save(); 0 when none was set.
     */
    private int multitimerIssueId = 0;

    private int multitimerTaskId = 0;

    @SerializedName("multitimer_task")
    @Expose
    @Ignore
    private Task multitimerTask;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("date_created")
    @Expose
    private String dateCreated;

    @SerializedName("is_current")
    @Expose
    private Boolean isCurrent;

    @SerializedName("is_disabled")
    @Expose
    private Boolean isDisabled = false;

    @Expose
    @Ignore
    private Integer myId;

    //saved in multitimerIssue/task
    private String multitimerTitle;

    /**
     * No args constructor for use in serialization
     */
    public MultiTimer()
    {
    }

    /**
     * Reads in exactly the order that writeToParcel writes. The two int fields are written boxed
     * and are never null, so the casts at the end unbox them directly.
     */
    protected MultiTimer(Parcel in)
    {
        remoteId = ((Integer) in.readValue(Integer.class.getClassLoader()));
        in.readList(timers, Timer.class.getClassLoader());
        time = ((String) in.readValue(String.class.getClassLoader()));
        multitimerIssue = ((Issue) in.readValue(Issue.class.getClassLoader()));
        multitimerTask = ((Task) in.readValue(Task.class.getClassLoader()));
        description = ((String) in.readValue(String.class.getClassLoader()));
        dateCreated = ((String) in.readValue(String.class.getClassLoader()));
        isCurrent = ((Boolean) in.readValue(Boolean.class.getClassLoader()));
        isDisabled = ((Boolean) in.readValue(Boolean.class.getClassLoader()));
        myId = ((Integer) in.readValue(Integer.class.getClassLoader()));
        multitimerIssueId = ((int) in.readValue(int.class.getClassLoader()));
        multitimerTaskId = ((int) in.readValue(int.class.getClassLoader()));
        multitimerTitle = ((String) in.readValue(String.class.getClassLoader()));
    }

    /**
     * Every "id" key at any depth is renamed to "remote_id" by plain text replacement, then Gson
     * parses the result into MyResponse and the method returns data.timers. It returns null when
     * "data" is missing; when "data" lacks "timers", Data's initialiser leaves an empty list.
     */
    public static List<MultiTimer> getNotConfirmed(JSONObject jsonObj)
    {
        String json = jsonObj.toString();
        Gson gson = new Gson();
        //server ids are mapped to remote_id
        json = json.replaceAll("\"id\"", "\"remote_id\"");
        MyResponse myResponse = gson.fromJson(json, MyResponse.class);
        if (myResponse.getData() != null && myResponse.getData().getTimers() != null) {
            return myResponse.getData().getTimers();
        }
        return null;
    }

    /**
     * This method skips the id-to-remote_id rename. It returns data.running_single, or null for
     * null input or a missing timer; text that is not valid JSON throws JSONException.
     */
    public static Timer getStarted(String json) throws JSONException
    {
        if (json == null) {
            return null;
        }
        JSONObject data = new JSONObject(json);

        Gson gson = new Gson();
        MyResponse myResponse = gson.fromJson(data.toString(), MyResponse.class);
        if (myResponse.getData() != null && myResponse.getData().getTimer() != null) {
            return myResponse.getData().getTimer();
        }
        return null;
    }

    /**
     * Loads every stored row and compares each with getMultitimerIssueId. Loaded rows have no
     * issue object, so the stored column is compared. The empty check only returns early, because
     * the loop alone would also give false.
     */
    public static boolean existForIssue(int issueRemoteId)
    {
        List<MultiTimer> multiTimers = MultiTimer.listAll(MultiTimer.class);
        if (multiTimers.size() == 0) {
            return false;
        }
        for (MultiTimer multitimer : multiTimers) {
            if (multitimer.getMultitimerIssueId() == issueRemoteId) {
                return true;
            }
        }
        return false;
    }

    public static boolean existForTask(int taskRemoteId)
    {
        List<MultiTimer> multiTimers = MultiTimer.listAll(MultiTimer.class);
        if (multiTimers.size() == 0) {
            return false;
        }
        for (MultiTimer multitimer : multiTimers) {
            if (multitimer.getMultitimerTaskId() == taskRemoteId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The linked issue's remote id takes priority over the stored column.
     */
    public int getMultitimerIssueId()
    {
        if (getMultitimerIssue() != null) {
            return getMultitimerIssue().getRemoteId();
        }
        return multitimerIssueId;
    }

    public void setMultitimerIssueId(int multitimerIssueId)
    {
        this.multitimerIssueId = multitimerIssueId;
    }

    public int getMultitimerTaskId()
    {
        if (getMultitimerTask() != null) {
            return getMultitimerTask().getRemoteId();
        }
        return multitimerTaskId;
    }

    public void setMultitimerTaskId(int multitimerTaskId)
    {
        this.multitimerTaskId = multitimerTaskId;
    }

    public Integer getRemoteId()
    {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId)
    {
        this.remoteId = remoteId;
    }

    public List<Timer> getTimers()
    {
        return timers;
    }

    public String getTime()
    {
        return time;
    }

    /**
     * Any exception from Helper's h:m:s conversion is printed and 0 is returned.
     */
    public long getTimeInMilliseconds()
    {
        try {
            return Helper.convertHmsToMilliseconds(getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Issue getMultitimerIssue()
    {
        return multitimerIssue;
    }

    public Task getMultitimerTask()
    {
        return multitimerTask;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Converts from Helper.remoteFormat to Helper.displayFormat. Null, empty or unparsable input
     * is returned unchanged, so callers that need the server format should use getDateCreatedRaw.
     */
    public String getDateCreated()
    {
        try {
            if (dateCreated != null && dateCreated.length() > 0) {
                Date date = Helper.remoteFormat.parse(dateCreated);
                return Helper.displayFormat.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateCreated;

    }

    public String getDateCreatedRaw()
    {
        return dateCreated;
    }

    public Boolean getIsCurrent()
    {
        return isCurrent;
    }

    public Boolean getDisabled()
    {
        return isDisabled;
    }

    /**
     * The task title wins over the issue title, the same order save() uses, where the task title
     * is written last.
     */
    public String getMultitimerTitle()
    {
        if (getMultitimerTask() != null) {
            return getMultitimerTask().getTitle();
        } else if (getMultitimerIssue() != null) {
            return getMultitimerIssue().getTitle();
        }
        return multitimerTitle;
    }

    public void setMultitimerTitle(String multitimerTitle)
    {
        this.multitimerTitle = multitimerTitle;
    }

    /**
     * Built from the Sugar row id, not from the myId field. The long is narrowed to int, which
     * keeps its low 32 bits.
     */
    public Integer getMyId()
    {
        return (int) (long) getId();
    }

    @Override
    public String toString()
    {
        return new ToStringBuilder(this).append("remoteId", remoteId).append("\n").append("timers", getTimers()).append("\n")
                .append("time", time).append("\n")
                .append("multitimerIssue", multitimerIssue).append("\n")
                .append("multitimerTask", multitimerTask).append("\n")
                .append("description", description).append("\n")
                .append("dateCreated", dateCreated).append("\n")
                .append("isCurrent", isCurrent).append("\n")
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(remoteId);
        dest.writeList(timers);
        dest.writeValue(time);
        dest.writeValue(multitimerIssue);
        dest.writeValue(multitimerTask);
        dest.writeValue(description);
        dest.writeValue(dateCreated);
        dest.writeValue(isCurrent);
        dest.writeValue(isDisabled);
        dest.writeValue(myId);
        dest.writeValue(multitimerIssueId);
        dest.writeValue(multitimerTaskId);
        dest.writeValue(multitimerTitle);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<MultiTimer> CREATOR = new Parcelable.Creator<MultiTimer>()
    {

        @Override
        public MultiTimer createFromParcel(Parcel in)
        {
            return new MultiTimer(in);
        }

        @Override
        public MultiTimer[] newArray(int size)
        {
            return new MultiTimer[size];
        }

    };

    /**
     * Before the row is written, copies the remote ids and the title from the ignored issue and
     * task objects into stored columns. When both are present, the task title overwrites the issue
     * title.
     */
    @Override
    public long save()
    {
        if (getMultitimerIssue() != null && getMultitimerIssue().getRemoteId() != null) {
            setMultitimerIssueId(getMultitimerIssue().getRemoteId());
        }
        if (getMultitimerTask() != null && getMultitimerTask().getRemoteId() != null) {
            setMultitimerTaskId(getMultitimerTask().getRemoteId());
        }
        if (getMultitimerIssue() != null) {
            setMultitimerTitle(getMultitimerIssue().getTitle());
        }
        if (getMultitimerTask() != null) {
            setMultitimerTitle(getMultitimerTask().getTitle());
        }
        return super.save();
    }

    /**
     * Treats the last list element as the newest, so it depends on the order in which the server
     * lists timers. Returns null for a null or empty list.
     */
    public Timer getNewestTimer()
    {
        List<Timer> timers = getTimers();
        if (timers != null) {
            if (timers.size() > 0) {
                return timers.get(timers.size() - 1);
            }
        }
        return null;
    }

}
