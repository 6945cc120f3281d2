/*
 * Gives the multitimer screens their server calls: list running and not-confirmed timers; start,
 * stop, close, restore and delete them; turn a set of timers into an RCP entry; assign a timer to
 * a task or issue; and set a group description. Timers are identified by their remote ids, either
 * passed as a service argument or collected into a "timers" JSON array. Every method returns an
 * unexecuted Retrofit call from the single MultitimerService proxy made in the constructor.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.services.MultitimerService;
import com.braranex.veloDev.timers.models.MultiTimer;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;

public class MultiTimerEnds {

    private MultitimerService service;

    private MultitimerService getService() {
        return service;
    }

    public MultiTimerEnds(Retrofit retrofit) {
        service = retrofit.create(MultitimerService.class);
    }

    public Call<String> getRunning() {
        return getService().getRunning();
    }

    /**
     * The assigned and unassigned lists share one service method and differ only in the literal
     * filter string passed to it.
     */
    public Call<String> getAssigned() {
        return getService().notConfirmedList("assigned");
    }

    public Call<String> getUnassigned() {
        return getService().notConfirmedList("unassigned");
    }

    //***MODIFYING RECORDS***//
    public Call<String> start()                         { return getService().start(); }
    public Call<String> stop(long multitimerId)         { return getService().stop(multitimerId); }
    public Call<String> close(int multitimerId)         { return getService().close(multitimerId); }
    public Call<String> restore(long multitimerId)      { return getService().restore(multitimerId); }

    /**
     * Removes a group by posting its id with "remove_group" true in a JSON body, whereas
     * deleteGroup and deleteSingle below pass the id straight to the service.
     */
    @Deprecated
    public Call<String> delete(int remoteId) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("multitimer_group_id", remoteId);
            jsonBody.put("remove_group", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getService().delete(RequestBody.create(MediaType.parse("application/json"), jsonBody.toString()));
    }
    public Call<String> deleteGroup(int groupRemoteId)  { return getService().deleteGroup(groupRemoteId); }
    public Call<String> deleteSingle(int remoteId)      { return getService().deleteSingle(remoteId); }
    /**
     * issue, task and client are added only when non-null. type, remoteWork and settle go through
     * put(String, Object), so a null there also leaves the key out, because org.json drops null
     * values. Timer remote ids are collected in list order: two timers with ids 7 and 9 give
     * "timers":[7,9]. A null timers list throws NullPointerException, which the JSONException
     * handler does not catch.
     */
    public Call<String> rCP(Integer issue, Integer task, Integer client, Integer type, Boolean remoteWork, Boolean settle, String description, List<MultiTimer> timers) {
        JSONObject jsonBody = new JSONObject();

        JSONObject rcpPart = new JSONObject();
        try {
            if (issue != null) rcpPart.put("issue", issue);
            if (task != null) rcpPart.put("task", task);
            if (client != null) rcpPart.put("client", client);
            rcpPart.put("type", type);
            rcpPart.put("remote_work", remoteWork);
            rcpPart.put("settle", settle);
            rcpPart.put("description", description);

            jsonBody.put("rcp", rcpPart);

            JSONArray timersPart = new JSONArray();
            for (MultiTimer t : timers) {
                timersPart.put(t.getRemoteId());
            }
            jsonBody.put("timers", timersPart);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().rcp(RequestBody.create(MediaType.parse("application/json"), jsonBody.toString()));

    }
    /**
     * Builds a body with type "task", the task id as "destination" and a one-element "timers"
     * array. assignToIssue sends the same shape with type "issue".
     */
    public Call<String> assignToTask(int taskId, MultiTimer multiTimer) {
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("type", "task");
            jsonBody.put("destination", taskId);

            JSONArray a = new JSONArray();
            a.put(multiTimer.getRemoteId());

            jsonBody.put("timers", a);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().assign(RequestBody.create(MediaType.parse("application/json"), jsonBody.toString()));
    }
    public Call<String> assignToIssue(long issueRemoteId, MultiTimer multiTimer) {
        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("type", "issue");
            jsonBody.put("destination", issueRemoteId);

            JSONArray a = new JSONArray();
            a.put(multiTimer.getRemoteId());

            jsonBody.put("timers", a);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().assign(RequestBody.create(MediaType.parse("application/json"), jsonBody.toString()));
    }
    /**
     * Both start variants post to the same start method with the remoteWork flag; only the body
     * key differs, "issue_id" here and "task_id" in startForTask.
     */
    public Call<String> startForIssue(int issueId, boolean remoteWork) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("issue_id", issueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getService().start(remoteWork, RequestBody.create(MediaType.parse("application/json"), jsonBody.toString()));
    }
    public Call<String> startForTask(int taskId, boolean remoteWork) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("task_id", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getService().start(remoteWork, RequestBody.create(MediaType.parse("application/json"), jsonBody.toString()));
    }
    /**
     * The literal "group" is passed as the service's third argument, after the remote id and the
     * description body.
     */
    public Call<String> setDescription(long remoteId, String description) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getService().setDescription(remoteId, RequestBody.create(MediaType.parse("application/json"), jsonBody.toString()), "group");
    }
}
