/*
 * Holds one issue as the server sends it, filled by Gson from JSON and handed between Android
 * components as a Parcelable. The static helpers pull the issue or issue list out of a response
 * object and rename the server's "id" keys to "remote_id" before Gson maps them, so the server id
 * ends up in remoteId. Issue lists can also be turned into spinner items, and the openActivity
 * overloads start the preview screen for an issue id. The Parcel constructor and writeToParcel
 * must read and write the same fields in the same order, or every field after a mismatch is read
 * into the wrong slot.
 */
package com.braranex.veloDev.issue.models;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.action_types.ActionType;
import com.braranex.veloDev.api.responsesIssueAutomat.PlaceCostData;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.models.CategoryData;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.issue.preview.IssuePreviewActivity;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;
import com.orm.dsl.Ignore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class Issue implements Parcelable {
    /**
     * Android finds this field by reflection when it rebuilds an Issue from a Parcel; it hands the
     * Parcel to the protected constructor, which reads the fields back in the order writeToParcel
     * wrote them.
     */
    public static final Parcelable.Creator<Issue> CREATOR = new Parcelable.Creator< Issue>() {
        @Override
        public Issue createFromParcel(Parcel source) {return new Issue(source);}

        @Override
        public Issue[] newArray(int size) {return new Issue[size];}
    };
    /**
     * Keys used when sending issue changes; PARAM_MESSAGE_DESCRIPTION and PARAM_RCP_DESCRIPTION
     * are both "description", so code checking keys cannot tell the two apart by value.
     */
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_PERFORMER = "performer";
    public static final String PARAM_OBSERVERS = "observers";
    public static final String PARAM_MESSAGE_DESCRIPTION = "description";

    public static final String PARAM_RCP_DESCRIPTION = "description";
    public static final String PARAM_RCP_DATE_START = "date_start";
    public static final String PARAM_RCP_DATE_END = "date_end";
    public static final String PARAM_RCP_TIME_SPENT = "time_spent";
    public static final String PARAM_RCP_SETTLE = "settle";
    public static final String PARAM_RCP_REMOTE_WORK = "remote_work";

    /**
     * Filled from "remote_id", which is where the server's "id" ends up after getFromResponse
     * rewrites the keys, so this holds the id the rest of the app uses for the issue.
     */
    @SerializedName("remote_id")
    @Expose
    private Integer remoteId;
    @SerializedName("category_data")
    @Expose
    private CategoryData categoryData;
    @SerializedName("creator_data")
    @Expose
    private User creator;
    @SerializedName("performer_data")
    @Expose
    private User performerUser;
    @SerializedName("place_cost_data")
    @Expose
    @Ignore
    private PlaceCostData placeCostData;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("date_reaction")
    @Expose
    private String dateReaction;
    @SerializedName("date_start")
    @Expose
    private String dateStart;
    @SerializedName("date_confirmed")
    @Expose
    private String dateConfirmed;
    @SerializedName("date_not_confirmed")
    @Expose
    private String dateNotConfirmed;
    @SerializedName("date_finished")
    @Expose
    private String dateFinished;
    @SerializedName("date_declined")
    @Expose
    private String dateDeclined;
    @SerializedName("date_waiting")
    @Expose
    private String dateWaiting;
    @SerializedName("date_queue")
    @Expose
    private String dateQueue;
    @SerializedName("date_end")
    @Expose
    private String dateEnd;
    @SerializedName("date_modified")
    @Expose
    private String dateModified;
    @SerializedName("last_updated")
    @Expose
    private String lastUpdated;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("priority")
    @Expose
    private Integer priority;
    @SerializedName("confirmed")
    @Expose
    private Boolean confirmed;
    @SerializedName("can_confirm_issue")
    @Expose
    private Boolean canConfirmIssue;
    @SerializedName("external")
    @Expose
    private Boolean external;
    @SerializedName("forwardable")
    @Expose
    private Boolean forwardable;
    @SerializedName("deleted")
    @Expose
    private Boolean deleted;
    @SerializedName("department_data")
    @Expose
    private DepartmentData department;
    @SerializedName("creator")
    @Expose
    private Integer creatorId;
    @SerializedName("performer")
    @Expose
    private Integer performer;
    @SerializedName("performerDepartment")
    @Expose
    private Integer performerDepartment;
    @SerializedName("performerName")
    @Expose
    private String performerName;
    @SerializedName("creatorName")
    @Expose
    private String creatorName;
    @SerializedName("mpk")
    @Expose
    private String mpk;
    @SerializedName("can_start_timer")
    @Expose
    private Boolean canStartTimer;
    /**
     * Bound to "id", but getFromResponse renames every "id" key to "remote_id" before parsing, so
     * on that path this stays null.
     */
    @SerializedName("id")
    @Expose
    @Ignore
    private Integer myId;
    @SerializedName("tpm_id")
    @Expose
    private Integer tpmId;
    @SerializedName("tpm_accident_card_number")
    @Expose
    private Integer tpmAccidentCardNumber;
    @SerializedName("tpm_part")
    @Expose
    private String tpmPart;
    @SerializedName("tpm_description_of_activities")
    @Expose
    private String tpmDescription;
    @SerializedName("tpm_missing_parts")
    @Expose
    private Boolean tpmMissingParts;
    @SerializedName("tpm_adjustment")
    @Expose
    private Boolean tpmAdjustment;
    @SerializedName("additional_forms")
    @Expose
    private NovigoPermissions novigoPermissions;
    @SerializedName("efficiency_reverse")
    @Expose
    private Boolean efficiencyReverse;
    /**
     * May be null; writeIntArray and createIntArray round-trip a null array as null.
     */
    @SerializedName("observers")
    @Expose
    private int[] observers;
    /**
     * Boxed, so a missing JSON key leaves it null; isFavourite() reads null as false.
     */
    @SerializedName("is_user_favorite")
    @Expose
    private Boolean isFavourite;

    @SerializedName("checked_action_types")
    @Expose
    private List<ActionType> actionTypesList;

    /**
     * Must read in exactly the order writeToParcel writes. readValue is used for the boxed and
     * nested fields so that a null written by writeValue comes back as null instead of a default
     * value.
     */
    protected Issue(Parcel in) {
        remoteId = (Integer) in.readValue(Integer.class.getClassLoader());
        categoryData = (CategoryData) in.readValue(CategoryData.class.getClassLoader());
        creator = (User) in.readValue(User.class.getClassLoader());
        performerUser = (User) in.readValue(User.class.getClassLoader());
        placeCostData = (PlaceCostData) in.readValue(PlaceCostData.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
        description = (String) in.readValue(String.class.getClassLoader());
        dateCreated = (String) in.readValue(String.class.getClassLoader());
        dateReaction = (String) in.readValue(String.class.getClassLoader());
        dateStart = (String) in.readValue(String.class.getClassLoader());
        dateConfirmed = (String) in.readValue(String.class.getClassLoader());
        dateNotConfirmed = (String) in.readValue(String.class.getClassLoader());
        dateFinished = (String) in.readValue(String.class.getClassLoader());
        dateDeclined = (String) in.readValue(String.class.getClassLoader());
        dateWaiting = (String) in.readValue(String.class.getClassLoader());
        dateQueue = (String) in.readValue(String.class.getClassLoader());
        dateEnd = (String) in.readValue(String.class.getClassLoader());
        dateModified = (String) in.readValue(String.class.getClassLoader());
        lastUpdated = (String) in.readValue(String.class.getClassLoader());
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        priority = (Integer) in.readValue(Integer.class.getClassLoader());
        confirmed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        canConfirmIssue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        external = (Boolean) in.readValue(Boolean.class.getClassLoader());
        forwardable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The counterpart of writeParcelable in writeToParcel; the class loader must be
        // DepartmentData's so the nested object can be rebuilt.
        department = (DepartmentData) in.readParcelable(DepartmentData.class.getClassLoader());
        creatorId = (Integer) in.readValue(Integer.class.getClassLoader());
        performer = (Integer) in.readValue(Integer.class.getClassLoader());
        performerDepartment = (Integer) in.readValue(Integer.class.getClassLoader());
        performerName = (String) in.readValue(String.class.getClassLoader());
        creatorName = (String) in.readValue(String.class.getClassLoader());
        mpk = (String) in.readValue(String.class.getClassLoader());
        canStartTimer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        myId = (Integer) in.readValue(Integer.class.getClassLoader());
        tpmId = (Integer) in.readValue(Integer.class.getClassLoader());
        tpmAccidentCardNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        tpmPart = (String) in.readValue(String.class.getClassLoader());
        tpmDescription = (String) in.readValue(String.class.getClassLoader());
        tpmMissingParts = (Boolean) in.readValue(Boolean.class.getClassLoader());
        tpmAdjustment = (Boolean) in.readValue(Boolean.class.getClassLoader());
        novigoPermissions = (NovigoPermissions) in.readValue(NovigoPermissions.class.getClassLoader());
        efficiencyReverse = (Boolean) in.readValue(Boolean.class.getClassLoader());
        observers = in.createIntArray();
        isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The list is created before readList fills it, so after unparceling actionTypesList is
        // never null, and it is empty when the written list was null or empty.
        this.actionTypesList = new ArrayList<>();
        in.readList(this.actionTypesList, ActionType.class.getClassLoader());
    }

    /**
     * Gson uses this no-argument constructor. Any field missing from the JSON stays null, which is
     * why most getters return boxed types.
     */
    public Issue() {
        super();
    }

    /**
     * Expects the shape {"data":{"issue":{...}}}; a missing or non-object key throws
     * JSONException. The issue object is turned into text, and every quoted "id" at any depth,
     * nested objects included, becomes "remote_id" before Gson parses it. For example,
     * {"id":5,"title":"A"} becomes {"remote_id":5,"title":"A"}, giving remoteId 5 with myId null.
     * replaceAll takes a regex, but this pattern has no special characters, so it matches the
     * literal text.
     */
    public static Issue getFromResponse(JSONObject jsonObject) throws JSONException {
        JSONObject jsonObjectIssue = jsonObject.getJSONObject("data").getJSONObject("issue");
        Issue issue = new Gson().fromJson(jsonObjectIssue.toString().replaceAll("\"id\"", "\"remote_id\""), Issue.class);
        return issue;
    }

    /**
     * Uses the same parsing as getList. Each issue is turned into one spinner item, and an item
     * equal by KeyPairBoolData.equals to one already added is skipped, so the first occurrence
     * wins. When getList yields null, the result is an empty list, not null.
     */
    public static List<KeyPairBoolData> getKeyPairBoolDatasFromResponseBody(JSONObject jsonObjectFromResponse) throws JSONException {
        List<Issue> issues = getList(jsonObjectFromResponse);
        List<KeyPairBoolData> keyPairBoolDatas = new ArrayList<>();
        if (issues != null) {
            for (Issue issue : issues) {
                KeyPairBoolData forSpinner = issue.getAsKeyPairBoolData();
                if (!(keyPairBoolDatas.contains(forSpinner))) {
                    keyPairBoolDatas.add(forSpinner);
                }
            }
        }

        return keyPairBoolDatas;
    }

    public static List<Issue> getList(JSONObject jsonObjectFromResponse) throws JSONException {
        // The anonymous TypeToken subclass keeps the generic type List<Issue>, which erasure would
        // otherwise lose, so Gson builds Issue objects rather than maps.
        Type issuesListType = new TypeToken<List<Issue>>() {
        }.getType();
        // getData chooses which JSON text to parse; Helper.replaceIdsWithRemoteIds then rewrites
        // the ids before Gson reads them.
        return new Gson().fromJson(Helper.replaceIdsWithRemoteIds(getData(jsonObjectFromResponse)), issuesListType);
    }

    /**
     * Returns the JSON text that holds the issue list, or null when "data" is missing or JSON
     * null. getString returns an object's or array's JSON text, so its first character shows what
     * kind of value it is. For an object, recent_issue_activities is preferred, then
     * recently_closed_issues, and otherwise the whole object text is used. For example,
     * {"data":{"recently_closed_issues":[...]}} returns that array text.
     */
    private static String getData(JSONObject jsonObjectFromResponse) throws JSONException {
        String data;
        if (jsonObjectFromResponse.has("data") && !jsonObjectFromResponse.isNull("data")){
            // Any value not starting with '{', such as an array beginning with '[', falls to the
            // outer else and is returned as is. An empty-string data value makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            if (jsonObjectFromResponse.getString("data").charAt(0) == '{') {
                JSONObject dataJsonObject = jsonObjectFromResponse.getJSONObject("data");
                if (dataJsonObject.has("recent_issue_activities") && !dataJsonObject.isNull("recent_issue_activities"))
                    data = dataJsonObject.getString("recent_issue_activities");
                else if (dataJsonObject.has("recently_closed_issues") && !dataJsonObject.isNull("recently_closed_issues"))
                    data = dataJsonObject.getString("recently_closed_issues");
                else
                    data = jsonObjectFromResponse.getString("data");
            }
            else
                data = jsonObjectFromResponse.getString("data");
        }
        else
            data = null;

        return data;
    }

    private KeyPairBoolData getAsKeyPairBoolData() {
        // The key is remoteId and the label is the id and title joined by a space, so remoteId 42
        // with title "Leak" gives "42 Leak". The leading "" forces string concatenation, and a
        // null id or title prints as "null". The issue itself is passed as the last argument.
        return new KeyPairBoolData<>(getRemoteId(), ""+getRemoteId() +" "+ getTitle(), false, this);
    }

    public Integer getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Integer remoteId) {
        this.remoteId = remoteId;
    }

    public CategoryData getCategoryData() {
        return categoryData;
    }

    public User getCreator() {
        return creator;
    }

    public PlaceCostData getPlaceCostData() {
        return placeCostData;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateConfirmed() {
        return dateConfirmed;
    }

    public String getDateNotConfirmed() {
        return dateNotConfirmed;
    }

    public String getDateFinished() {
        return dateFinished;
    }

    public String getDateModified() {
        return dateModified;
    }

    public Integer getStatus() {
        return status;
    }

    public IssueStatus getIssueStatus() {
        // Converts the raw status number through IssueStatus.fromId; status can be null when the
        // JSON had no "status".
        return IssueStatus.fromId(this.status);
    }

    public Integer getPriorityId() {
        return priority;
    }

    public Priority getPriority() {
        // Same conversion for priority, through Priority.fromId; getPriorityId gives the raw
        // number.
        return Priority.fromId(priority);
    }

    public Boolean getConfirmed() {
        return confirmed;
    }

    public Boolean getCanConfirmIssue() {
        return canConfirmIssue;
    }

    public DepartmentData getDepartment() {
        return department;
    }

    public Integer getPerformerId() {
        return performer;
    }

    public String getPerformerName() {
        return performerName;
    }

    public User getPerformer() {
        return performerUser;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getMpk() {
        return mpk;
    }

    public void setMpk(String mpk) {
        this.mpk = mpk;
    }

    public Boolean getCanStartTimer() {
        return canStartTimer;
    }

    public Integer getMyId() {
        return myId;
    }

    public Integer getTpmId() {
        return tpmId;
    }

    public void setTpmId(Integer tpmId) {
        this.tpmId = tpmId;
    }

    public Integer getTpmAccidentCardNumber() {
        return tpmAccidentCardNumber;
    }

    public void setTpmAccidentCardNumber(Integer tpmAccidentCardNumber) {
        this.tpmAccidentCardNumber = tpmAccidentCardNumber;
    }

    public String getTpmPart() {
        return tpmPart;
    }

    public void setTpmPart(String tpmPart) {
        this.tpmPart = tpmPart;
    }

    public String getTpmDescription() {
        return tpmDescription;
    }

    public void setTpmDescription(String tpmDescription) {
        this.tpmDescription = tpmDescription;
    }

    public Boolean getTpmMissingParts() {
        return tpmMissingParts;
    }

    public void setTpmMissingParts(Boolean tpmMissingParts) {
        this.tpmMissingParts = tpmMissingParts;
    }

    public Boolean getTpmAdjustment() {
        return tpmAdjustment;
    }

    public void setTpmAdjustment(Boolean tpmAdjustment) {
        this.tpmAdjustment = tpmAdjustment;
    }

    public NovigoPermissions getNovigoPermissions() {
        return novigoPermissions;
    }

    public Boolean getEfficiencyReverse() {
        return efficiencyReverse;
    }

    public int[] getObservers() {
        return observers;
    }

    public boolean isFavourite() {
        // Null-safe unboxing, so a missing flag counts as not favourite.
        return isFavourite != null && isFavourite;
    }

    public void setFavourite(Boolean favourite) {
        isFavourite = favourite;
    }

    public List<ActionType> getActionTypesList() {
        return actionTypesList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(remoteId);
        dest.writeValue(categoryData);
        dest.writeValue(creator);
        dest.writeValue(performerUser);
        dest.writeValue(placeCostData);
        dest.writeValue(title);
        dest.writeValue(description);
        dest.writeValue(dateCreated);
        dest.writeValue(dateReaction);
        dest.writeValue(dateStart);
        dest.writeValue(dateConfirmed);
        dest.writeValue(dateNotConfirmed);
        dest.writeValue(dateFinished);
        dest.writeValue(dateDeclined);
        dest.writeValue(dateWaiting);
        dest.writeValue(dateQueue);
        dest.writeValue(dateEnd);
        dest.writeValue(dateModified);
        dest.writeValue(lastUpdated);
        dest.writeValue(status);
        dest.writeValue(priority);
        dest.writeValue(confirmed);
        dest.writeValue(canConfirmIssue);
        dest.writeValue(external);
        dest.writeValue(forwardable);
        dest.writeValue(deleted);
        // Flags 0 means no special write flags; it is paired with readParcelable in the
        // constructor.
        dest.writeParcelable(department, 0);
        dest.writeValue(creatorId);
        dest.writeValue(performer);
        dest.writeValue(performerDepartment);
        dest.writeValue(performerName);
        dest.writeValue(creatorName);
        dest.writeValue(mpk);
        dest.writeValue(canStartTimer);
        dest.writeValue(myId);
        dest.writeValue(tpmId);
        dest.writeValue(tpmAccidentCardNumber);
        dest.writeValue(tpmPart);
        dest.writeValue(tpmDescription);
        dest.writeValue(tpmMissingParts);
        dest.writeValue(tpmAdjustment);
        dest.writeValue(novigoPermissions);
        dest.writeValue(efficiencyReverse);
        dest.writeIntArray(observers);
        dest.writeValue(isFavourite);
        // writeList writes each ActionType with writeValue, so the same type rule applies to list
        // items.
        dest.writeList(actionTypesList);
    }

    public boolean isCurrentAccountPerformer() {
        AccountClass currentAccountClass = AccountClass.getCurrentAccount();
        // True only when a current account exists, both ids are non-null and they are equal.
        // equals compares the values; == on Integer would compare references and fail for ids
        // outside the cached range of -128 to 127.
        return currentAccountClass != null && currentAccountClass.getRemoteId() != null && getPerformerId() != null  && getPerformerId().equals(currentAccountClass.getRemoteId());
    }

    @Override
    public String toString() {
        // System.lineSeparator needs API 19 (KITKAT), hence the check; below that level this
        // returns null. Each unnamed append of the separator adds a value with no field name,
        // which breaks the dump into lines. actionTypesList is shown only as its size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new ToStringBuilder(this)
                    .append("remoteId", remoteId).append(System.lineSeparator())
                    .append("categoryData", categoryData).append(System.lineSeparator())
                    .append("creator", creator).append(System.lineSeparator())
                    .append("performerUser", performerUser).append(System.lineSeparator())
                    .append("placeCostData", placeCostData).append(System.lineSeparator())
                    .append("title", title).append(System.lineSeparator())
                    .append("description", description).append(System.lineSeparator())
                    .append("dateCreated", dateCreated).append(System.lineSeparator())
                    .append("dateReaction", dateReaction).append(System.lineSeparator())
                    .append("dateStart", dateStart).append(System.lineSeparator())
                    .append("dateConfirmed", dateConfirmed).append(System.lineSeparator())
                    .append("dateNotConfirmed", dateNotConfirmed).append(System.lineSeparator())
                    .append("dateFinished", dateFinished).append(System.lineSeparator())
                    .append("dateDeclined", dateDeclined).append(System.lineSeparator())
                    .append("dateWaiting", dateWaiting).append(System.lineSeparator())
                    .append("dateQueue", dateQueue).append(System.lineSeparator())
                    .append("dateEnd", dateEnd).append(System.lineSeparator())
                    .append("dateModified", dateModified).append(System.lineSeparator())
                    .append("lastUpdated", lastUpdated).append(System.lineSeparator())
                    .append("status", status).append(System.lineSeparator())
                    .append("priority", priority).append(System.lineSeparator())
                    .append("confirmed", confirmed).append(System.lineSeparator())
                    .append("canConfirmIssue", canConfirmIssue).append(System.lineSeparator())
                    .append("external", external).append(System.lineSeparator())
                    .append("forwardable", forwardable).append(System.lineSeparator())
                    .append("deleted", deleted).append(System.lineSeparator())
                    .append("department", department).append(System.lineSeparator())
                    .append("creatorId", creatorId).append(System.lineSeparator())
                    .append("performer", performer).append(System.lineSeparator())
                    .append("performerDepartment", performerDepartment).append(System.lineSeparator())
                    .append("performerName", performerName).append(System.lineSeparator())
                    .append("creatorName", creatorName).append(System.lineSeparator())
                    .append("mpk", mpk).append(System.lineSeparator())
                    .append("canStartTimer", canStartTimer).append(System.lineSeparator())
                    .append("myId", myId).append(System.lineSeparator())
                    .append("tpmId", tpmId).append(System.lineSeparator())
                    .append("tpmAccidentCardNumber", tpmAccidentCardNumber).append(System.lineSeparator())
                    .append("tpmPart", tpmPart).append(System.lineSeparator())
                    .append("tpmDescription", tpmDescription).append(System.lineSeparator())
                    .append("tpmMissingParts", tpmMissingParts).append(System.lineSeparator())
                    .append("tpmAdjustment", tpmAdjustment).append(System.lineSeparator())
                    .append("novigoPermissions", novigoPermissions).append(System.lineSeparator())
                    .append("efficiencyReverse", efficiencyReverse).append(System.lineSeparator())
                    .append("observers", observers).append(System.lineSeparator())
                    .append("isFavourite", isFavourite).append(System.lineSeparator())
                    .append("actionTypesList", (actionTypesList != null ? actionTypesList.size() : 0)).append(System.lineSeparator())
                    .toString();
        }
        return null;
    }

    /**
     * Starts the preview screen with the Intent built by IssuePreviewActivity.newInstance for this
     * id, using the caller's context.
     */
    public static void openActivity(Context context, Integer issueId) {
        context.startActivity(IssuePreviewActivity.newInstance(context, issueId));
    }

    /**
     * Same, with the fullScreen flag passed on to newInstance.
     */
    public static void openActivity(Context context, Integer issueId, boolean fullScreen) {
        context.startActivity(IssuePreviewActivity.newInstance(context, issueId, fullScreen));
    }

    /**
     * Same, passing fullScreen, queueFullScreen and asTimer on to newInstance unchanged.
     */
    public static void openActivity(Context context, Integer issueId, boolean fullScreen, boolean queueFullScreen, boolean asTimer) {
        context.startActivity(IssuePreviewActivity.newInstance(context, issueId, fullScreen, queueFullScreen, asTimer));
    }
}
