/*
 * Serves the day planner: it reads items for one date or a date range, and it creates, edits,
 * assigns, moves, completes and removes planner items through PlanerService. Each read and create
 * targets a user and falls back to the current account's remote id from AccountClass when no user
 * is given. Item-changing calls send JSON bodies along with the item id. All methods return
 * unexecuted Retrofit calls.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.services.PlanerService;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.models.User;

import java.util.Date;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class PlanerEnds {
    private PlanerService service;

    public PlanerEnds(Retrofit retrofit) {
        this.service = retrofit.create(PlanerService.class);
    }

    /**
     * The trailing true is a fixed argument to the service; getFromTo passes the same, while
     * getDay passes none.
     */
    public Call<String> get(String date, @Nullable User user) {
        return service.get(date, user != null ? user.getRemoteId() : AccountClass.getCurrentAccount().getRemoteId(), true);
    }

    public Call<String> remove(Integer remoteId) {
        return service.remove(remoteId);
    }

    public Call<String> edit(Integer planerItemId, String title, String description) {
        JSONObject json = new JSONObject();

        try {
            json.put("title", title);
            json.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.edit(planerItemId, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * Reuses the edit service method, but the body carries task_id and task_type instead of title
     * and description.
     */
    public Call<String> assign(Integer planerItemId, Integer taskId, Integer kind) {
        JSONObject json = new JSONObject();

        try {
            json.put("task_id", taskId);
            json.put("task_type", kind);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.edit(planerItemId, RequestBody.create(MediaType.parse("application/json"), json.toString()));

    }

    /**
     * Chooses between two service methods by the flag instead of sending it, so false calls
     * notDone.
     */
    public Call<String> done(boolean done, Integer planerItemId) {
        return done ? service.done(planerItemId) : service.notDone(planerItemId);
    }

    public Call<String> getDay(String date, @Nullable User user) {
        return service.getDay(date, user != null ? user.getRemoteId() : AccountClass.getCurrentAccount().getRemoteId());
    }
    public Call<String> getFromTo(String date, String dateTo, @Nullable User user) {
        return service.getFromTo(date, dateTo, user != null ? user.getRemoteId() : AccountClass.getCurrentAccount().getRemoteId(), true);
    }

    /**
     * The position is sent one higher than given, so index 0 goes out as 1.
     */
    public Call<String> move(Integer planerItemId, String date, int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("position", position + 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.move(planerItemId, RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * kind maps to task_type: "task" gives 1, "issue" gives 2, anything else gives 0, and a null
     * kind throws before any JSON is built. The date is formatted with Helper.planerFormat. A
     * given user's id is sent as text via String.valueOf, while the fallback puts the current
     * account's id as returned.
     */
    public Call<String> addTaskToDay(Date date, Integer id, String title, String description, String kind, @Nullable User user) {
        int kindInt = 0;
        if (kind.equals("task")) {
            kindInt = 1;
        } else if (kind.equals("issue")) {
            kindInt = 2;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("date", Helper.planerFormat.format(date));
            json.put("task_id", id);
            json.put("title", title);
            json.put("description", description);
            json.put("task_type", kindInt);
            json.put("user", user != null ? String.valueOf(user.getRemoteId()) : AccountClass.getCurrentAccount().getRemoteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.addTaskToDay(RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }

    /**
     * Creates a free-standing item with no task_id. task_type is fixed at 3 and position at 0, and
     * the date is sent as already formatted text.
     */
    public Call<String> addTaskToDay(String date, String title, String description, @Nullable User user) {
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("title", title);
            json.put("description", description);
            json.put("position", 0);
            json.put("task_type", 3);
            json.put("user", user != null ? String.valueOf(user.getRemoteId()) : AccountClass.getCurrentAccount().getRemoteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.addTaskToDay(RequestBody.create(MediaType.parse("application/json"), json.toString()));
    }
}
