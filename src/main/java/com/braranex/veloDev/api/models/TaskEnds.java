/*
 * Builds task requests for the TaskService Retrofit interface created in the constructor,
 * returning each Call unexecuted so the caller chooses how to run it. Plain reads pass ids
 * straight through; writes assemble either a single-entry integer map or a JSON object sent as an
 * application/json body. A JSONException while building a body is only printed, and the object
 * built so far is still sent. The current account supplies the default user filter for the
 * filtered task list.
 */
package com.braranex.veloDev.api.models;

import android.util.Log;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.services.TaskService;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.history.models.ActionType;
import com.braranex.veloDev.task.models.Progress;
import com.braranex.veloDev.task.models.TaskStatus;
import com.braranex.veloDev.task.models.TaskUserStatus;
import com.braranex.veloDev.views.spinner.KeyPairBoolData;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class TaskEnds {

    private static final String TAG = "TaskEnds";

    /**
     * Created once from the given Retrofit instance; every method below goes through it.
     */
    private TaskService service;

    /**
     * May be null; then getWithFilters leaves an empty user filter empty.
     */
    private final AccountClass currentAccount;

    public TaskEnds(Retrofit retrofit, AccountClass currentAccount) {
        this.service = retrofit.create(TaskService.class);
        this.currentAccount = currentAccount;
    }

    private TaskService getService() {
        return service;
    }

    public Call<String> add(
            String title,
            String description,
            int priority,
            int type,
            Integer leader,
            JSONArray assignedGroups,
            JSONArray assignedUsers,
            JSONArray observers,
            String dateStart,
            String dateEnd,
            boolean userFinishable
    ) {

        JSONObject object = new JSONObject();

        try {

            object.put("title", title);
            object.put("description", description);
            object.put("priority", priority);
            object.put("type", type);
            // A null or -1 leader both produce "leader": null; any other id, e.g. 7, is sent as
            // "leader": 7.
            object.put("leader", (leader != null && leader != -1 ? leader : JSONObject.NULL));
            object.put("groups", assignedGroups);
            object.put("users", assignedUsers);
            object.put("observers", observers);
            object.put("date_start", dateStart);
            object.put("date_end", dateEnd);
            // Sent as the string "1" or "0", whereas user_subtask_create is a JSON boolean fixed
            // at false and company is always JSON null.
            object.put("user_finishable", (userFinishable ? "1" : "0"));
            object.put("user_subtask_create", false);
            object.put("company", JSONObject.NULL);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // RequestBody.create with a String encodes the JSON text as UTF-8 under the parsed
        // application/json type.
        return getService().addTask(
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> get(Integer taskID) {
        return getService().get(taskID);
    }

    public Call<String> get() {
        // The service flag is always true here.
        return getService().gets(true);
    }

    public Call<String> getWithFilters(boolean _dt,
                                       int _dt_limit,
                                       int _dt_offset,
                                       String _dt_order_col,
                                       String _dt_order_dir,
                                       String _dt_search,
                                       String _fr_status,
                                       String _fr_user_status,
                                       String _fr_users,
                                       boolean pinned,
                                       String presence,
                                       boolean unreaded) {
        Log.d(TAG, "getWithFilters() called with: _dt = [" + _dt + "], _dt_limit = [" + _dt_limit + "], _dt_offset = [" + _dt_offset + "], _dt_order_col = [" + _dt_order_col + "], _dt_order_dir = [" + _dt_order_dir + "], _dt_search = [" + _dt_search + "], _fr_status = [" + _fr_status + "], _fr_user_status = [" + _fr_user_status + "], _fr_users = [" + _fr_users + "], pinned = [" + pinned + "], presence = [" + presence + "], unreaded = [" + unreaded + "]");
        String users = _fr_users;
        // _fr_users must not be null, since its length is read; an empty value becomes a filter on
        // the current account, e.g. remote id 42 gives "0=42".
        if (_fr_users.length() == 0 && currentAccount != null)
            users = "0="+currentAccount.getRemoteId();
        // pinned and unreaded are sent as 1 or 0, and the final service argument is always null.
        return getService().getsWithFilters(_dt, _dt_limit, _dt_offset, _dt_order_col, _dt_order_dir,
                _dt_search, _fr_status, _fr_user_status, users, pinned ? 1 : 0, presence, unreaded ? 1 : 0, null);
    }

    public Call<String> getHistory(int taskID, int type) {
        return getService().getHistory(taskID, type);
    }

    public Call<String> getRCP(int taskID) {
        return getService().getRCP(taskID);
    }

    public Call<String> getAssignedUsersAndObservers(int taskID) {
        return getService().getAssignedUsersAndObservers(taskID);
    }

    public Call<String> getDetails(int taskID) {
        return getService().getDetails(taskID);
    }

    public Call<String> getSubtasks(int taskID) {
        return getService().getSubtasks(taskID);
    }

    public Call<String> getAttachments(int taskID) {
        return getService().getAttachments(taskID);
    }

    public Call<String> setProgress(int taskID, Progress progress) {
        Map<String, Integer> data = new HashMap<>();
        // The enum's numeric value is sent under "progress"; setPriority and setUserStatus below
        // follow the same single-entry map pattern.
        data.put("progress", progress.getValue());

        return getService().setProgress(
                taskID,
                data
        );
    }

    public Call<String> toggleTaskFavourite(int taskID, boolean isFavourite) {
        JSONObject object = new JSONObject();

        try {
            object.put("is_favourite", isFavourite);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().toggleTaskFavourite(
                taskID,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> setPriority(int taskID, Priority priority) {
        Map<String, Integer> data = new HashMap<>();
        data.put("priority", priority.getValue());

        return getService().setPriority(
                taskID,
                data
        );
    }

    public Call<String> setUserStatus(int taskID, TaskUserStatus userStatus) {
        Map<String, Integer> data = new HashMap<>();
        data.put("status", userStatus.getValue());

        return getService().setUserStatus(
                taskID,
                data
        );
    }

    public Call<String> setStatus(int taskID, TaskStatus taskStatus) {
        JSONObject object = new JSONObject();

        try {
            object.put("status", taskStatus.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The CHANGE_TASK_STATUS action value travels alongside the JSON body holding the new
        // status.
        return getService().setStatus(
                taskID,
                ActionType.CHANGE_TASK_STATUS.getValue(),
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> setHandOnDecline(int taskID, int handOnID) {
        return getService().setHandOnDecline(taskID, handOnID);
    }

    public Call<String> setHandOnConfirm(int taskID, int handOnID) {
        return getService().setHandOnConfirm(taskID, handOnID);
    }

    public Call<String> setHandOnCancel(int taskID, int handOnID) {
        JSONObject object = new JSONObject();

        try {
            // The cancel option is always "clear"; no argument changes it.
            object.put("cancel_opt", "clear");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setHandOnCancel(
                taskID,
                handOnID,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> setHandOn(int taskID, String approveText, String comment, Boolean forApprove, Integer owner) {
        JSONObject object = new JSONObject();

        try {
            object.put("approve_text", approveText);
            object.put("comment", comment);
            // Android's JSONObject.put removes the key for a null value, so a null forApprove,
            // owner or text is left out of the body rather than sent as JSON null.
            object.put("for_approve", forApprove);
            object.put("owner", owner);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setHandOn(
                taskID,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> setRCP(int taskID, String description, String dateStart, String dateStop, String timeSpent, Boolean isRemoteWork, Boolean settle) {
        JSONObject object = new JSONObject();

        try {
            object.put("description", description);
            object.put("date_start", dateStart);
            object.put("date_end", dateStop);
            object.put("time_spent", timeSpent);
            object.put("remote_work", isRemoteWork);
            object.put("settle", settle);
            // The type is always 5 whatever the arguments; null Boolean arguments above drop their
            // keys as in setHandOn.
            object.put("type", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setRCP(
                taskID,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> setDetail(int taskID, String description) {
        JSONObject object = new JSONObject();

        try {
            object.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setDetail(
                taskID,
                ActionType.CREATE_TASK_DETAIL.getValue(),
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> setActivity(int taskID, String description) {
        JSONObject object = new JSONObject();

        try {
            object.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike setDetail, no action type is passed here, only the description body.
        return getService().setActivity(
                taskID,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> setAssignedUser(int taskID, List<KeyPairBoolData> users) {
        JSONObject object = new JSONObject();

        try {

            JSONArray usersArray = new JSONArray();

            // Only each item's id is sent, in list order, e.g. items with ids 3 and 5 give
            // "users": [3,5]; users must not be null, and an empty list sends an empty array.
            for (KeyPairBoolData item : users) {
                usersArray.put(item.getId());
            }

            object.put("users", usersArray);

            // Groups are always sent empty
            object.put("groups", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setAssignedUser(
                taskID,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<String> setObserverUser(int taskID, KeyPairBoolData user) {
        JSONObject object = new JSONObject();

        try {
            // Only the single user's id is sent, under "user".
            object.put("user", user.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setObserverUser(
                taskID,
                RequestBody.create(
                        MediaType.parse("application/json"),
                        object.toString()
                )
        );
    }

    public Call<ResponseBody> uploadTaskAttachment(int taskID, File file) {
        // Check if file exists
        if (!file.exists()) {
            // A missing file is only logged; the method still goes on to build the request from
            // the File.
            Log.e(TAG, "uploadTaskAttachment: Plik nie istnieje");
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

        // The part uses the form field "files" and the file's own name as its filename.
        MultipartBody.Part multipartfile = MultipartBody.Part.createFormData("files", file.getName(), requestFile);

        return getService().uploadTaskAttachment(taskID, multipartfile);
    }
}
