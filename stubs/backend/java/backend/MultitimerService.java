// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/MultitimerService (the timers: start, also for an issue or a task, the running
// timer, pause, resume, close, description, assignment, settling into an RCP entry, the groups
// waiting to be settled, group delete), and the WebSocket messages that tell the app's other
// screens about each change.
package backend;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * A timer group is a record of the list "multitimer_groups": id, user, description, date_created
 * (yyyy-MM-dd'T'HH:mm:ss), task, issue (the linked item's id or null), is_current (the user's
 * timer shown on the stopwatch), closed (stopped for good, waiting to be settled), settled (turned
 * into an RCP entry). Its runs are records of "multitimer_singles": id, group, date_start,
 * date_paused (null while it runs). A group's time is the sum of its runs, counted up to now for
 * the running one. The app reads a group as timers.models.MultiTimer and a run as Timer.
 */
public final class MultitimerService {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private MultitimerService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/multitimer/running/", MultitimerService::running);
        router.route("POST", "/api/v1/multitimer/start/", MultitimerService::start);
        router.route("POST", "/api/v1/multitimer/running/{id}/", MultitimerService::pause);
        router.route("POST", "/api/v1/multitimer/restore/{id}/", MultitimerService::restore);
        router.route("POST", "/api/v1/multitimer/close/{id}/", MultitimerService::close);
        router.route("POST", "/api/v1/multitimer/change-description/{id}/", MultitimerService::describe);
        router.route("POST", "/api/v1/multitimer/assign-multitimers/", MultitimerService::assign);
        router.route("POST", "/api/v1/multitimer/rcp-timers/", MultitimerService::settle);
        router.route("GET", "/api/v1/multitimer/not-confirmed-list/", MultitimerService::notConfirmed);
        router.route("DELETE", "/api/v1/multitimer/group/{id}/", MultitimerService::deleteGroup);
    }

    /** MT-4 → {"data": {"running_single", "running_group"}} for the caller's current timer; no data when there is none. */
    static MockResponse running(Req req) {
        final JsonObject group = current(req.state(), req.userId());
        return group == null ? Router.ok() : Router.ok("data", runningData(req.state(), group));
    }

    /**
     * MT-1 (no body): a new unlinked timer runs. MT-2 ?force= {"issue_id"} / {"task_id"}: the
     * caller's open timer of that issue or task runs again, else a new one linked to it. Any other
     * running timer of the caller is paused first. → the MT-4 data; pushes CREATE or RESTORE.
     */
    static MockResponse start(Req req) {
        final State s = req.state();
        final Integer issue = intOrNull(req.json(), "issue_id"), task = intOrNull(req.json(), "task_id");
        if (issue != null && s.find("issues", issue) == null) return Router.fail("Nie znaleziono zgłoszenia.");
        if (task != null && s.find("tasks", task) == null) return Router.fail("Nie znaleziono zadania.");
        JsonObject group = null;
        for (JsonObject g : groups(s, req.userId()))
            if (!State.flag(g, "closed") && (issue != null && issue.equals(intOrNull(g, "issue")) || task != null && task.equals(intOrNull(g, "task"))))
                group = g;
        final boolean created = group == null;
        if (created) {
            group = new JsonObject();
            group.addProperty("id", s.nextId("multitimer_groups"));
            group.addProperty("user", req.userId());
            group.add("description", JsonNull.INSTANCE);
            group.addProperty("date_created", now());
            group.addProperty("task", task);
            group.addProperty("issue", issue);
            group.addProperty("closed", false);
            group.addProperty("settled", false);
            s.list("multitimer_groups").add(group);
        }
        run(s, req.userId(), group);
        return Router.ok("data", push(s, req.userId(), created ? "CREATE" : "RESTORE", group));
    }

    /** MT-6: the running run (a run id) is paused; pushes PAUSE. */
    static MockResponse pause(Req req) {
        final State s = req.state();
        final JsonObject group = groupOfRun(s, req.userId(), req.pathInt("id"));
        if (group == null) return Router.fail("Nie znaleziono timera.");
        final JsonObject single = newest(s, group);
        if (single == null || !single.get("date_paused").isJsonNull()) return Router.fail("Timer nie jest uruchomiony.");
        single.addProperty("date_paused", now());
        return Router.ok("data", push(s, req.userId(), "PAUSE", group));
    }

    /** MT-7: the group of a run (a run id) runs again as the current timer; pushes RESTORE. */
    static MockResponse restore(Req req) {
        final State s = req.state();
        final JsonObject group = groupOfRun(s, req.userId(), req.pathInt("id"));
        if (group == null) return Router.fail("Nie znaleziono timera.");
        if (State.flag(group, "closed")) return Router.fail("Timer jest zamknięty.");
        run(s, req.userId(), group);
        return Router.ok("data", push(s, req.userId(), "RESTORE", group));
    }

    /** MT-8: the group stops for good and waits to be settled; nothing runs afterwards. Pushes CLOSE. */
    static MockResponse close(Req req) {
        final State s = req.state();
        final JsonObject group = groupOf(s, req.userId(), req.pathInt("id"));
        if (group == null) return Router.fail("Nie znaleziono timera.");
        stop(s, group);
        group.addProperty("closed", true);
        pushClose(s, req.userId(), group);
        return Router.ok();
    }

    /** MT-3 {"description"} ?type=group. */
    static MockResponse describe(Req req) {
        final JsonObject group = groupOf(req.state(), req.userId(), req.pathInt("id"));
        final String description = str(req.json(), "description");
        if (group == null) return Router.fail("Nie znaleziono timera.");
        if (description == null || description.trim().isEmpty()) return Router.fail("Podaj opis.");
        group.addProperty("description", description.trim());
        return Router.ok();
    }

    /**
     * MT-5 {"type": "task"|"issue", "destination", "timers": [group ids]}: links the caller's groups
     * to the item. Pushes CURRENT_TIMER if the current timer was one of them.
     */
    static MockResponse assign(Req req) {
        final State s = req.state();
        final JsonObject body = req.json();
        final String type = str(body, "type");
        final Integer destination = intOrNull(body, "destination");
        if (!"task".equals(type) && !"issue".equals(type)) return Router.fail("Nieprawidłowy typ.");
        if (destination == null || s.find("task".equals(type) ? "tasks" : "issues", destination) == null)
            return Router.fail("task".equals(type) ? "Nie znaleziono zadania." : "Nie znaleziono zgłoszenia.");
        final List<JsonObject> chosen = chosen(s, req.userId(), body.get("timers"));
        if (chosen == null) return Router.fail("Nie znaleziono timera.");
        for (JsonObject g : chosen) {
            g.addProperty("task", "task".equals(type) ? destination : null);
            g.addProperty("issue", "issue".equals(type) ? destination : null);
        }
        if (chosen.contains(current(s, req.userId()))) s.push(req.userId(), currentTimer(s, req.userId()));
        return Router.ok();
    }

    /**
     * MT-9 {"rcp": {issue?, task?, client?, type, remote_work, settle, description}, "timers": [group
     * ids]}: one RCP entry (RcpService's list "rcps", based_on_multitimer) of the groups' time, from
     * their first start to their last stop; the groups are settled and stop. Pushes CLOSE if the
     * current timer was one of them.
     */
    static MockResponse settle(Req req) {
        final State s = req.state();
        final JsonObject rcp = req.json().has("rcp") && req.json().get("rcp").isJsonObject() ? req.json().getAsJsonObject("rcp") : new JsonObject();
        final Integer type = intOrNull(rcp, "type"), issue = intOrNull(rcp, "issue"), task = intOrNull(rcp, "task");
        final String description = str(rcp, "description");
        final List<JsonObject> chosen = chosen(s, req.userId(), req.json().get("timers"));
        if (chosen == null || chosen.isEmpty()) return Router.fail("Brak timerów do rozliczenia.");
        if (description == null || description.trim().isEmpty()) return Router.fail("Podaj opis.");
        if (type == null || type != RcpService.ISSUE && type != RcpService.TASK && type != RcpService.MEETING && type != RcpService.OTHER)
            return Router.fail("Wybierz typ RCP.");
        if (type == RcpService.ISSUE && (issue == null || s.find("issues", issue) == null)) return Router.fail("Nie znaleziono zgłoszenia.");
        if (type == RcpService.TASK && (task == null || s.find("tasks", task) == null)) return Router.fail("Nie znaleziono zadania.");
        final JsonObject current = current(s, req.userId());
        final JsonArray timers = new JsonArray();
        String first = null, last = null;
        long seconds = 0;
        for (JsonObject g : chosen) {
            stop(s, g);
            g.addProperty("settled", true);
            g.addProperty("closed", true);
            timers.add(groupJson(s, g));
            seconds += seconds(s, g);
            for (JsonObject single : singles(s, g)) {
                if (first == null || str(single, "date_start").compareTo(first) < 0) first = str(single, "date_start");
                if (last == null || str(single, "date_paused").compareTo(last) > 0) last = str(single, "date_paused");
            }
        }
        final JsonObject r = new JsonObject();
        r.addProperty("id", s.nextId("rcps"));
        r.addProperty("user", req.userId());
        r.addProperty("type", type);
        r.addProperty("issue", type == RcpService.ISSUE ? issue : null);
        r.addProperty("task", type == RcpService.TASK ? task : null);
        r.add("client", rcp.has("client") ? rcp.get("client") : JsonNull.INSTANCE);
        r.addProperty("description", description.trim());
        r.addProperty("date_start", first);
        r.addProperty("date_end", last);
        r.addProperty("time_spent", hms(seconds));
        r.addProperty("remote_work", State.flag(rcp, "remote_work"));
        r.addProperty("settle", State.flag(rcp, "settle"));
        r.addProperty("settled", false);
        r.addProperty("based_on_multitimer", true);
        r.add("timers", timers);
        r.addProperty("deleted", false);
        r.addProperty("date_created", now());
        s.list("rcps").add(r);
        if (current != null && chosen.contains(current)) pushClose(s, req.userId(), current);
        return Router.ok();
    }

    /** MT-12 ?timers_type=assigned|unassigned → {"data": {"timers": [the caller's unsettled groups, newest first], "closed": []}}. */
    static MockResponse notConfirmed(Req req) {
        final boolean assigned = "assigned".equals(req.query("timers_type"));
        final List<JsonObject> shown = new ArrayList<>();
        for (JsonObject g : groups(req.state(), req.userId()))
            if ((intOrNull(g, "task") != null || intOrNull(g, "issue") != null) == assigned) shown.add(g);
        shown.sort(Comparator.comparing((JsonObject g) -> str(g, "date_created")).thenComparingInt(g -> g.get("id").getAsInt()).reversed());
        final JsonArray timers = new JsonArray();
        for (JsonObject g : shown) timers.add(groupJson(req.state(), g));
        final JsonObject data = new JsonObject();
        data.add("timers", timers);
        data.add("closed", new JsonArray());
        return Router.ok("data", data);
    }

    /** MT-11 → {"is_removed": true}: the caller's unsettled group and its runs are deleted; pushes CLOSE if it was current. */
    static MockResponse deleteGroup(Req req) {
        final State s = req.state();
        final JsonObject group = groupOf(s, req.userId(), req.pathInt("id"));
        if (group == null || State.flag(group, "settled")) return Router.fail("Nie znaleziono timera.");
        final boolean wasCurrent = group == current(s, req.userId());
        for (JsonObject single : singles(s, group)) s.list("multitimer_singles").remove(single);
        s.list("multitimer_groups").remove(group);
        if (wasCurrent) pushClose(s, req.userId(), group);
        return Router.ok("is_removed", true);
    }

    // ---- rules ----

    /** The group runs as the caller's current timer: every other run of the caller stops, a new run of it starts. */
    private static void run(State s, int user, JsonObject group) {
        for (JsonObject g : groups(s, user)) {
            if (g != group) stop(s, g);
            g.addProperty("is_current", g == group);
        }
        final JsonObject single = newest(s, group);
        if (single != null && single.get("date_paused").isJsonNull()) return;
        final JsonObject next = new JsonObject();
        next.addProperty("id", s.nextId("multitimer_singles"));
        next.addProperty("group", group.get("id").getAsInt());
        next.addProperty("date_start", now());
        next.add("date_paused", JsonNull.INSTANCE);
        s.list("multitimer_singles").add(next);
    }

    /** Pauses the group's running run, if any; it is no longer the current timer. */
    private static void stop(State s, JsonObject group) {
        final JsonObject single = newest(s, group);
        if (single != null && single.get("date_paused").isJsonNull()) single.addProperty("date_paused", now());
        group.addProperty("is_current", false);
    }

    /** The caller's current open timer, or null. */
    private static JsonObject current(State s, int user) {
        for (JsonObject g : groups(s, user))
            if (State.flag(g, "is_current") && !State.flag(g, "closed")) return g;
        return null;
    }

    /** The caller's unsettled groups. */
    private static List<JsonObject> groups(State s, int user) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("multitimer_groups")) {
            final JsonObject g = e.getAsJsonObject();
            if (g.get("user").getAsInt() == user && !State.flag(g, "settled")) out.add(g);
        }
        return out;
    }

    /** The caller's unsettled group of a run id; null if none. */
    private static JsonObject groupOfRun(State s, int user, int id) {
        final JsonObject single = s.find("multitimer_singles", id);
        return single == null ? null : groupOf(s, user, single.get("group").getAsInt());
    }

    /** The caller's unsettled group of a group id; null if none. */
    private static JsonObject groupOf(State s, int user, int id) {
        for (JsonObject g : groups(s, user))
            if (g.get("id").getAsInt() == id) return g;
        return null;
    }

    /** The caller's unsettled groups of a JSON array of group ids; null if one is not found. */
    private static List<JsonObject> chosen(State s, int user, JsonElement ids) {
        final List<JsonObject> out = new ArrayList<>();
        if (ids == null || !ids.isJsonArray()) return out;
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject found = null;
            for (JsonObject g : groups(s, user)) if (g.get("id").getAsInt() == id.getAsInt()) found = g;
            if (found == null) return null;
            if (!out.contains(found)) out.add(found);
        }
        return out;
    }

    private static List<JsonObject> singles(State s, JsonObject group) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("multitimer_singles"))
            if (e.getAsJsonObject().get("group").getAsInt() == group.get("id").getAsInt()) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingInt(single -> single.get("id").getAsInt()));
        return out;
    }

    private static JsonObject newest(State s, JsonObject group) {
        final List<JsonObject> all = singles(s, group);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    // ---- JSON and WebSocket ----

    private static long seconds(JsonObject single) {
        final LocalDateTime start = LocalDateTime.parse(str(single, "date_start"), ISO);
        final LocalDateTime end = single.get("date_paused").isJsonNull() ? LocalDateTime.now() : LocalDateTime.parse(str(single, "date_paused"), ISO);
        return Math.max(0, Duration.between(start, end).getSeconds());
    }

    private static long seconds(State s, JsonObject group) {
        long total = 0;
        for (JsonObject single : singles(s, group)) total += seconds(single);
        return total;
    }

    /** A run as timers.models.Timer reads it. */
    private static JsonObject singleJson(JsonObject single) {
        final JsonObject o = new JsonObject();
        o.addProperty("id", single.get("id").getAsInt());
        o.addProperty("time", hms(seconds(single)));
        o.addProperty("paused", !single.get("date_paused").isJsonNull());
        o.add("description", JsonNull.INSTANCE);
        o.add("date_start", single.get("date_start"));
        o.add("date_paused", single.get("date_paused"));
        o.addProperty("deleted", false);
        o.addProperty("multitimer_group", single.get("group").getAsInt());
        return o;
    }

    /** A group as timers.models.MultiTimer reads it; the linked task or issue as {"id", "title", "status"}. */
    private static JsonObject groupJson(State s, JsonObject g) {
        final JsonArray timers = new JsonArray();
        for (JsonObject single : singles(s, g)) timers.add(singleJson(single));
        final JsonObject o = new JsonObject();
        o.addProperty("id", g.get("id").getAsInt());
        o.addProperty("time", hms(seconds(s, g)));
        o.add("timers", timers);
        o.add("multitimer_issue", titled(s, "issues", intOrNull(g, "issue")));
        o.add("multitimer_task", titled(s, "tasks", intOrNull(g, "task")));
        o.add("description", g.get("description"));
        o.add("date_created", g.get("date_created"));
        o.addProperty("is_current", State.flag(g, "is_current") && !State.flag(g, "closed"));
        o.addProperty("is_disabled", State.flag(g, "closed"));
        return o;
    }

    private static JsonObject runningData(State s, JsonObject group) {
        final JsonObject data = new JsonObject();
        data.add("running_single", singleJson(newest(s, group)));
        data.add("running_group", groupJson(s, group));
        return data;
    }

    /** Sends {"model": "multitimer", "action", "data": {running_single, running_group}} to the user's sockets; returns the data. */
    private static JsonObject push(State s, int user, String action, JsonObject group) {
        final JsonObject data = runningData(s, group);
        final JsonObject message = new JsonObject();
        message.addProperty("model", "multitimer");
        message.addProperty("action", action);
        message.add("data", data);
        s.push(user, Router.text(message));
        return data;
    }

    /**
     * {"model": "multitimer", "action": "CURRENT_TIMER", "data": {running_single, running_group} or
     * null}, sent when the user's WebSocket opens: the app takes the timer the server holds.
     */
    static String currentTimer(State s, int user) {
        synchronized (s) {
            final JsonObject group = current(s, user);
            final JsonObject message = new JsonObject();
            message.addProperty("model", "multitimer");
            message.addProperty("action", "CURRENT_TIMER");
            message.add("data", group == null ? JsonNull.INSTANCE : runningData(s, group));
            return Router.text(message);
        }
    }

    /** {"model": "multitimer", "action": "CLOSE", "data": group}: the app clears its timer. */
    private static void pushClose(State s, int user, JsonObject group) {
        final JsonObject message = new JsonObject();
        message.addProperty("model", "multitimer");
        message.addProperty("action", "CLOSE");
        message.add("data", groupJson(s, group));
        s.push(user, Router.text(message));
    }

    private static JsonElement titled(State s, String list, Integer id) {
        final JsonObject item = id == null ? null : s.find(list, id);
        if (item == null) return JsonNull.INSTANCE;
        final JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("title", item.get("title"));
        o.add("status", item.get("status"));
        return o;
    }

    private static String now() {
        return LocalDateTime.now().format(ISO);
    }

    private static String hms(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Integer intOrNull(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().trim().isEmpty() ? o.get(key).getAsInt() : null;
    }
}
