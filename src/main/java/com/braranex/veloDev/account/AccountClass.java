/*
 * Stores, as a Sugar ORM table row, each account's server address, login and token, the profile
 * read from the server's user JSON, and per-account filter settings. setCurrentAccount clears the
 * current flag on every row before flagging and saving one, and getCurrentAccount returns the
 * first flagged row. Saving or deleting through the Context overloads also wipes stored timers and
 * restarts the websocket and notification services. logout resets the API clients, strips session
 * and profile data from the current row and deletes every other row. The class also builds the
 * websocket URI and fetches history entries after the last synced item id.
 */
package com.braranex.veloDev.account;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.ApiHistoryNotifications;
import com.braranex.veloDev.api.ApiRx;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.services.ServiceUtils;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.models.Timer;
import com.braranex.veloDev.timers.stopwach.DataModel;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Account Class
 */
@Table
public class AccountClass extends SugarRecord
{
    private static final String TAG = "AccountClass";
    /**
     * Returned by getIssue_last_status_filter when no filter is stored, and written back by
     * resetStatusFilter.
     */
    public static final String DEFAULT_STATUS_FILTER = "0=0&1=1&2=2&3=5&4=7";

    private String accountName;
    private String serverAddress;
    private String userName;
    private String jwt;
    private boolean isCurrent = false;

    /**
     * The SerializedName keys match those the JSON constructor reads by hand. Session fields such
     * as jwt and the filters carry no annotation.
     */
    @SerializedName("id") private Integer remoteId;

    @SerializedName("name")         private String firstName;
    @SerializedName("surname")      private String lastName;
    @SerializedName("is_admin")     private boolean isAdmin;
    @SerializedName("displayName")  private String displayName;
    @SerializedName("email")        private String email;

    /**
     * Despite its name, this holds the last history item id: getHistory passes it to getAfter, and
     * logout sets it back to 0.
     */
    private int lastTimeSync = 0;
    private String issue_last_status_filter;
    private boolean issue_filter_show_priority_low = true;
    private boolean issue_filter_show_priority_normal = true;
    private boolean issue_filter_show_priority_high = true;

    private Long departmentId;
    private String department;

    @SerializedName("can_manage_labels")
    private boolean canManageLabels;

    /**
     * Each is a comma-separated list that starts empty. Its getter splits it, and an empty string
     * yields an empty array.
     */
    private String qcBreakFilterCorporationIds = "";
    private String qcBreakFilterAreaIds = "";
    private String qcBreakFilterStatusParams = "";
    private String qcBreakFilterTypeParams = "";
    private String qcBreakFilterWorkShiftIds = "";

    @SerializedName("blocked_multitimer")
    private boolean blockedMultitimer;

    @SerializedName("is_department_manager")
    private boolean isDepartmentManager;

    /**
     * Sugar ORM builds loaded rows through this no-argument constructor.
     */
    public AccountClass()
    {
        this.isAdmin = false;
        this.canManageLabels = false;
        this.blockedMultitimer = false;
        this.isDepartmentManager = false;
        this.departmentId = null;
        this.department = null;
    }

    /**
     * The keys id, email, name, surname, displayName, is_admin and blocked_multitimer are
     * required, and a missing one throws JSONException. can_manage_labels is false when absent or
     * null, and is_department_manager is false when absent.
     */
    public AccountClass(Long id, String accountName, String serverAddress, String userName, String jwt, JSONObject user) throws JSONException
    {
        this.isAdmin = false;
        this.canManageLabels = false;
        this.blockedMultitimer = false;
        this.isDepartmentManager = false;
        this.departmentId = null;
        this.department = null;
        // The stored row is only looked up for a non-null id. For a new account nothing is carried
        // over, and the filter fields keep their defaults.
        this.setId(id);
        // The stored row keeps its filters and history sync id; the rest comes from the server.
        final AccountClass stored = id == null ? null : findById(AccountClass.class, id);
        if (stored != null) {
            this.lastTimeSync = stored.lastTimeSync;
            this.issue_last_status_filter = stored.issue_last_status_filter;
            this.issue_filter_show_priority_low = stored.issue_filter_show_priority_low;
            this.issue_filter_show_priority_normal = stored.issue_filter_show_priority_normal;
            this.issue_filter_show_priority_high = stored.issue_filter_show_priority_high;
            this.qcBreakFilterCorporationIds = stored.qcBreakFilterCorporationIds;
            this.qcBreakFilterAreaIds = stored.qcBreakFilterAreaIds;
            this.qcBreakFilterStatusParams = stored.qcBreakFilterStatusParams;
            this.qcBreakFilterTypeParams = stored.qcBreakFilterTypeParams;
            this.qcBreakFilterWorkShiftIds = stored.qcBreakFilterWorkShiftIds;
        }
        this.accountName = accountName;
        this.serverAddress = serverAddress;
        this.userName = userName;
        this.jwt = jwt;

        // The department is set only when both department_user and its department_data are present
        // and non-null. Otherwise departmentId and department stay null.
        if(user.has("department_user") && !user.isNull("department_user"))
        {
            final JSONObject departmentUser = user.getJSONObject("department_user");
            if(departmentUser.has("department_data") && !departmentUser.isNull("department_data"))
            {
                final JSONObject departmentData = departmentUser.getJSONObject("department_data");
                this.departmentId = departmentData.getLong("id");
                this.department = departmentData.getString("title");
            }
        }

        this.remoteId = user.getInt("id");
        this.email = user.getString("email");
        this.firstName = user.getString("name");
        this.lastName = user.getString("surname");
        this.displayName = user.getString("displayName");
        this.isAdmin = user.getBoolean("is_admin");

        this.canManageLabels = user.has("can_manage_labels") && !user.isNull("can_manage_labels") && user.getBoolean("can_manage_labels");
        this.blockedMultitimer = user.getBoolean("blocked_multitimer");
        this.isDepartmentManager = user.has("is_department_manager") && user.getBoolean("is_department_manager");
    }

    /**
     * Remote id followed by account name
     *
     * @return String
     */
    @Override
    public String toString()
    {
        // For example, remote id 7 and account name "Work" give "7 Work"; a null remote id prints
        // as "null".
        return getRemoteId() + " " + getAccountName();
    }


    public boolean isCurrent()
    {
        return isCurrent;
    }

    public void setCurrent(boolean current)
    {
        this.isCurrent = current;
    }

    public void setAsCurrentAccount(Context context){
        setCurrentAccount(context, this);
    }

    public String getName()
    {
        return firstName;
    }

    public String getSurname()
    {
        return lastName;
    }

    public String getLogin()
    {
        return userName;
    }

    public String getServerAddress()
    {
        return serverAddress;
    }

    public String getAccountName()
    {
        return accountName;
    }

    public String getJwt()
    {
        return jwt;
    }

    public Integer getRemoteId()
    {
        return remoteId;
    }

    public Integer getLastHistoryItemId()
    {
        return lastTimeSync;
    }

    public void setLastHistoryItemId(Integer lastHistoryItemId)
    {
        this.lastTimeSync = lastHistoryItemId;
    }

    public String getIssue_last_status_filter()
    {
        // A null or empty stored filter falls back to the default, so callers always get a
        // non-empty string.
        if(issue_last_status_filter == null || issue_last_status_filter.isEmpty())
            return DEFAULT_STATUS_FILTER;
        return issue_last_status_filter;
    }

    public void setIssue_last_status_filter(String issue_last_status_filter)
    {
        this.issue_last_status_filter = issue_last_status_filter;
    }

    public Boolean isAdmin()
    {
        return isAdmin;
    }

    public Boolean isDepartmentManager()
    {
        return isDepartmentManager;
    }

    public String getEmail()
    {
        return email;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public boolean isIssue_filter_show_priority_low()
    {
        return issue_filter_show_priority_low;
    }

    public void setIssue_filter_show_priority_low(boolean issue_filter_show_priority_low)
    {
        this.issue_filter_show_priority_low = issue_filter_show_priority_low;
    }

    public boolean isIssue_filter_show_priority_normal()
    {
        return issue_filter_show_priority_normal;
    }

    public void setIssue_filter_show_priority_normal(boolean issue_filter_show_priority_normal)
    {
        this.issue_filter_show_priority_normal = issue_filter_show_priority_normal;
    }

    public boolean isIssue_filter_show_priority_high()
    {
        return issue_filter_show_priority_high;
    }

    public void setIssue_filter_show_priority_high(boolean issue_filter_show_priority_high)
    {
        this.issue_filter_show_priority_high = issue_filter_show_priority_high;
    }

    /**
     * Each enabled priority adds its index. With low and high on but normal off, [0, 2] goes to
     * Helper.getParsedIds.
     */
    public String getPriorityParsedFilter()
    {
        final List<Integer> filters = new ArrayList<>();
        if(isIssue_filter_show_priority_low())
            filters.add(0);
        if(isIssue_filter_show_priority_normal())
            filters.add(1);
        if(isIssue_filter_show_priority_high())
            filters.add(2);

        return Helper.getParsedIds(filters);
    }

    /**
     * Unlike the plain setters, both reset methods save the row immediately.
     */
    public void resetPriorityFilter()
    {
        setIssue_filter_show_priority_low(true);
        setIssue_filter_show_priority_normal(true);
        setIssue_filter_show_priority_high(true);

        save();
    }

    public void resetStatusFilter()
    {
        setIssue_last_status_filter(AccountClass.DEFAULT_STATUS_FILTER);
        save();
    }

    public Long getDepartmentId()
    {
        return departmentId;
    }

    public String getDepartmentName()
    {
        return department;
    }

    public Boolean getCanManageLabels()
    {
        return canManageLabels;
    }

    public String[] getQcBreakFilterCorporationIds()
    {
        // The length check avoids String.split on an empty string, which returns one empty
        // element. For example, "3,5" gives ["3","5"] and "" gives [].
        if(qcBreakFilterCorporationIds.length() > 0)
            return qcBreakFilterCorporationIds.split(",");
        return new String[]{};
    }

    public void setQcBreakFilterCorporationIds(String qcBreakFilterCorporationIds)
    {
        this.qcBreakFilterCorporationIds = qcBreakFilterCorporationIds;
    }

    public String[] getQcBreakFilterAreaIds()
    {
        if(qcBreakFilterAreaIds.length() > 0)
            return qcBreakFilterAreaIds.split(",");
        return new String[]{};
    }

    public void setQcBreakFilterAreaIds(String qcBreakFilterAreaIds)
    {
        this.qcBreakFilterAreaIds = qcBreakFilterAreaIds;
    }

    public String[] getQcBreakFilterStatusParams()
    {
        if(qcBreakFilterStatusParams.length() > 0)
            return qcBreakFilterStatusParams.split(",");
        return new String[]{};
    }

    public void setQcBreakFilterStatusParams(String qcBreakFilterStatusParams)
    {
        this.qcBreakFilterStatusParams = qcBreakFilterStatusParams;
    }

    public String[] getQcBreakFilterTypeParams()
    {
        if(qcBreakFilterTypeParams.length() > 0)
            return qcBreakFilterTypeParams.split(",");
        return new String[]{};
    }

    public void setQcBreakFilterTypeParams(String qcBreakFilterTypeParams)
    {
        this.qcBreakFilterTypeParams = qcBreakFilterTypeParams;
    }

    public String[] getQcBreakFilterWorkShiftIds()
    {
        if(qcBreakFilterWorkShiftIds.length() > 0)
            return qcBreakFilterWorkShiftIds.split(",");
        return new String[]{};
    }

    public void setQcBreakFilterWorkShiftIds(String qcBreakFilterWorkShiftIds)
    {
        this.qcBreakFilterWorkShiftIds = qcBreakFilterWorkShiftIds;
    }

    public boolean isBlockedMultitimer()
    {
        return blockedMultitimer;
    }

    public void setBlockedMultitimer(boolean blockedMultitimer)
    {
        this.blockedMultitimer = blockedMultitimer;
    }

    public void updateCrashReports()
    {
        // Crash reports get the login, the remote id as text ("null" when none) and the server
        // address.
        Crashlytics.setUserName(getLogin());
        Crashlytics.setUserIdentifier(String.valueOf(this.getRemoteId()));
        Crashlytics.setString("serwer", getServerAddress());
    }

    /**
     * The current row keeps its name, server address, login and filters, but loses its token,
     * profile, department and sync id. Every other row is removed with the plain delete, so
     * services are not restarted here.
     */
    public static void logout()
    {
        Api.reset();
        ApiRx.reset();

        for(AccountClass ac: AccountClass.listAll(AccountClass.class))
        {
            if(ac.isCurrent())
            {
                ac.jwt = null;
                ac.remoteId = null;
                ac.lastTimeSync = 0;
                ac.lastName = null;
                ac.firstName = null;
                ac.isAdmin = false;
                ac.email = null;
                ac.displayName = null;
                ac.departmentId = null;
                ac.department = null;
                ac.canManageLabels = false;
                ac.isDepartmentManager = false;
                ac.save();
            }
            else{
                ac.delete();
            }
        }
    }

    public URI getWs() throws URISyntaxException
    {
        final String scheme = isServerAddressSecure() ? "wss" : "ws";
        String path="/ws/";
        String query ="token="+ this.getJwt() + "&is_mobile=1";
        // The five-argument URI constructor quotes characters that are not legal in its parts, so
        // the token is escaped if needed.
        return new URI(scheme, getAuthority(), path, query, null);
    }

    private boolean isServerAddressSecure()
    {
        return this.getServerAddress().startsWith("https://");
    }

    private String getAuthority()
    {
        // Only the http, https and ws prefixes are stripped. A null or empty address yields a null
        // authority.
        return (!CommonUtils.isNullOrEmpty(this.getServerAddress())) ? this.getServerAddress().replace("https://", "").replace("http://", "").replace("ws://", "") : null;
    }

    /**
     * Persisting the account as current also clears timers and restarts services. Crash-report
     * data and the shared API clients are then updated before the confirmation toast.
     */
    public void switchAccount(final Context context)
    {
        setAsCurrentAccount(context);
        updateCrashReports();
        Api.reset();
        ApiRx.reset();
        Toast.makeText(context, "Zalogowano " + getAccountName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Timers are cleared before the row is written, and services restart only after the save
     * returns.
     */
    public void save(Context context)
    {
        clearTimers();

        save();

        resetServices(context);
    }

    @Override
    public long save()
    {
        // The id Sugar returns for the row is logged on every save, including the saves done by
        // setCurrentAccount and uncheckAllUsers.
        final long result = super.save();
        Log.d(TAG, "saved with id = " + result);
        return result;
    }

    public void delete(Context context)
    {
        // Deleting follows the same order as save(Context): timers first, then the row, then the
        // service restart.
        clearTimers();
        delete();

        resetServices(context);
    }

    private void resetServices(Context context)
    {
        ServiceUtils.startWebSocketService(context);
        ServiceUtils.startGSNotificationService(context);
    }

    private void clearTimers()
    {
        // The stopwatch is reset, and every MultiTimer and Timer row is deleted, regardless of
        // account.
        DataModel.getDataModel().resetStopwatch(true);
        MultiTimer.deleteAll(MultiTimer.class);
        Timer.deleteAll(Timer.class);
    }

    public List<History> getHistory() throws JSONException
    {
        try
        {
            // execute runs the request synchronously, so this blocks the calling thread and must
            // not be called on the Android main thread.
            Response<String> response = ApiHistoryNotifications.getInstance(this)
                    .history()
                    .getAfter(this.lastTimeSync)
                    .execute();

            final String body = response.body();
            // A non-200 status, a null body or an IOException all end in an empty list. A
            // malformed body throws JSONException to the caller.
            if(response.code() == 200 && body != null)
            {
                return History.getList(new JSONObject(body));
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static AccountClass getByLogin(String login, String serverAddress)
    {
        // Sugar maps field names to upper snake-case columns, so userName becomes USER_NAME. The
        // first match is returned, or null if none.
        final List<AccountClass> accounts = find(AccountClass.class, "USER_NAME = ? AND SERVER_ADDRESS = ?", login, serverAddress);
        if(accounts.size() > 0)
            return accounts.get(0);
        return null;
    }

    public static AccountClass getByRemoteId(long id)
    {
        final List<AccountClass> accounts = find(AccountClass.class, "REMOTE_ID = ?", String.valueOf(id));
        if(accounts.size() > 0)
            return accounts.get(0);
        return null;
    }

    private static void uncheckAllUsers()
    {
        // The flag is stored as "1", so this finds every flagged row and clears it with the plain
        // save, without touching timers or services.
        List<AccountClass> accountClassList = find(AccountClass.class, "IS_CURRENT = ?", "1");
        if (accountClassList.size() > 0) {
            for (AccountClass accountClass : accountClassList) {
                accountClass.setCurrent(false);
                accountClass.save();
            }
        }
    }

    public static void setCurrentAccount(Context context, AccountClass accountClass)
    {
        // All other rows are unflagged first, so after the save only this row is current.
        uncheckAllUsers();
        accountClass.setCurrent(true);
        accountClass.save(context);
        accountClass.updateCrashReports();
    }

    public static AccountClass getCurrentAccount()
    {
        List<AccountClass> accountClassList = find(AccountClass.class, "IS_CURRENT = ?", "1");
        if (accountClassList.size() > 0) {
            return accountClassList.get(0);
        }

        return null;
    }

    public static boolean blockedMultitimer(Context context)
    {
        // When the current account's multitimer is blocked, a toast is shown and true is returned.
        if(AccountClass.getCurrentAccount().isBlockedMultitimer()){
            showInfoAboutBlockedMultiTimer(context);
            return true;
        }
        return false;
    }

    public static void showInfoAboutBlockedMultiTimer(Context context)
    {
        Toast.makeText(context, "Musisz zeskanować MPK", Toast.LENGTH_SHORT).show();
    }

    public User getUser()
    {
        // Only the display name and remote id are copied into the User.
        final User user = new User();
        user.setDisplayName(getDisplayName());
        user.setRemoteId(getRemoteId());
        return user;
    }
}
