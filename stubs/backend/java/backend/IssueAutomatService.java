// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/IssueAutomatService (the machine screen: a place's breakdowns with the user's running
// timer, start and end of work on a breakdown). The timer itself is the multitimer's: these
// handlers go through the stand-in's own /api/v1/multitimer/ routes (start for an issue, running,
// pause), so the machine screen and the timers screen show one and the same timer.
// POST /api/v2/issues/automat/issue/{issue_id}/end/ is IssueService.finish (both services call it).
package backend;

import java.net.Socket;
import java.util.Collections;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Headers;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class IssueAutomatService {

    private IssueAutomatService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v2/issues/automat/list/{mpk_name}/", req -> list(router, req));
        router.route("POST", "/api/v2/issues/automat/start-work/{issue_id}/", req -> startWork(router, req));
        router.route("POST", "/api/v2/issues/automat/end-work/", req -> endWork(router, req));
    }

    /** A request to another route of this stand-in, made as the same user; its JSON answer (an empty object if none). */
    static JsonObject call(Router router, Req req, String method, String pathAndQuery, String jsonBody) {
        final Buffer body = new Buffer().writeUtf8(jsonBody == null ? "" : jsonBody);
        final Headers headers = Headers.of("Authorization", "JWT " + req.token(), "Content-Type", "application/json; charset=utf-8");
        final RecordedRequest inner;
        try (Socket unconnected = new Socket()) {
            inner = new RecordedRequest(method + " " + pathAndQuery + " HTTP/1.1", headers,
                    Collections.emptyList(), body.size(), body, 0, unconnected);
        } catch (java.io.IOException e) {
            return new JsonObject();
        }
        final Buffer answer = router.dispatch(inner).getBody();
        try {
            final JsonElement json = JsonParser.parseString(answer == null ? "" : answer.readUtf8());
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** CurrentTimer {running_single, running_group} of the user (the multitimer's running read), or null when nothing runs. */
    static JsonElement currentTimer(Router router, Req req) {
        final JsonObject running = call(router, req, "GET", "/api/v1/multitimer/running/", null);
        final JsonElement data = running.get("data");
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("running_group")
                || data.getAsJsonObject().get("running_group").isJsonNull())
            return JsonNull.INSTANCE;
        // The machine screen shows the timer's issue with its status, performer and action types: the whole issue.
        final JsonObject group = data.getAsJsonObject().getAsJsonObject("running_group");
        final JsonElement linked = group.get("multitimer_issue");
        final JsonObject issue = linked != null && linked.isJsonObject() ? req.state().find("issues", linked.getAsJsonObject().get("id").getAsInt()) : null;
        if (issue != null) group.add("multitimer_issue", IssueStore.issueJson(req.state(), issue, req.userId()));
        return data;
    }

    /** GET /api/v2/issues/automat/list/{mpk_name}/: {data: {issues: [open breakdowns at the place], current_timer}}. */
    static MockResponse list(Router router, Req req) {
        final State s = req.state();
        final JsonObject mpk = IssueService.mpkByBarcode(s, java.net.URLDecoder.decode(req.pathParam("mpk_name"), java.nio.charset.StandardCharsets.UTF_8));
        if (mpk == null) return Router.fail(404, "Nie znaleziono MPK.");
        final com.google.gson.JsonArray issues = new com.google.gson.JsonArray();
        for (JsonObject i : IssueStore.openAt(s, mpk.get("id").getAsInt(), true)) issues.add(IssueStore.issueJson(s, i, req.userId()));
        final JsonObject data = new JsonObject();
        data.add("issues", issues);
        data.add("current_timer", currentTimer(router, req));
        return Router.ok("data", data);
    }

    /**
     * POST /api/v2/issues/automat/start-work/{issue_id}/: starts the user's timer on the issue (the multitimer's start for an
     * issue), puts a new or waiting issue in progress → {allow_assign_performer: the user is not its performer, data: CurrentTimer}.
     */
    static MockResponse startWork(Router router, Req req) {
        final State s = req.state();
        final JsonObject issue = s.find("issues", req.pathInt("issue_id"));
        if (issue == null) return Router.fail(404, "Nie znaleziono zgłoszenia.");
        final int status = issue.get("status").getAsInt();
        if (status != IssueStore.NEW && status != IssueStore.WAITING && status != IssueStore.IN_PROGRESS && status != IssueStore.NOT_CONFIRMED)
            return Router.fail("Zgłoszenie jest zamknięte.");
        final JsonObject started = call(router, req, "POST", "/api/v1/multitimer/start/?force=true", "{\"issue_id\": " + issue.get("id").getAsInt() + "}");
        if (!State.flag(started, "success"))
            return Router.fail(started.has("message") ? started.get("message").getAsString() : "Nie udało się uruchomić timera.");
        if (status != IssueStore.IN_PROGRESS) {
            IssueStore.history(s, issue, req.userId(), 45, IssueStore.change("status", status, IssueStore.IN_PROGRESS));
            issue.addProperty("status", IssueStore.IN_PROGRESS);
            issue.addProperty("date_start", IssueStore.now());
        }
        return Router.ok("allow_assign_performer", !Integer.valueOf(req.userId()).equals(IssueStore.intOrNull(issue, "performer")),
                "data", currentTimer(router, req));
    }

    /** POST /api/v2/issues/automat/end-work/: pauses the user's running timer → {can_close_issue: its issue is still open}. */
    static MockResponse endWork(Router router, Req req) {
        final JsonElement current = currentTimer(router, req);
        if (current.isJsonNull()) {
            final JsonObject body = Router.envelope(false, "Nie masz uruchomionej pracy.");
            body.addProperty("can_close_issue", false);
            return Router.json(400, body);
        }
        final JsonObject single = current.getAsJsonObject().get("running_single") != null && current.getAsJsonObject().get("running_single").isJsonObject()
                ? current.getAsJsonObject().getAsJsonObject("running_single") : null;
        final JsonObject group = current.getAsJsonObject().getAsJsonObject("running_group");
        if (single != null && !State.flag(single, "paused"))
            call(router, req, "POST", "/api/v1/multitimer/running/" + single.get("id").getAsInt() + "/", null);
        final JsonElement issueJson = group.get("multitimer_issue");
        final JsonObject issue = issueJson != null && issueJson.isJsonObject() ? req.state().find("issues", issueJson.getAsJsonObject().get("id").getAsInt()) : null;
        final int status = issue == null ? IssueStore.DONE : issue.get("status").getAsInt();
        return Router.ok("can_close_issue", issue != null && status != IssueStore.DONE && status != IssueStore.CANCELED
                && status != IssueStore.CONFIRMED && status != IssueStore.WAITING_FOR_CONFIRMED);
    }
}
