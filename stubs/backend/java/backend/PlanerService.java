// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/PlanerService (the week planner: a user's entries per day, their order and done
// flags, the entries of one day, the per-day counters of the month calendar, add, link, edit, move,
// delete).
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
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
 * The records are the list "planner_tasks", one per entry: id, owner (whose plan), creator,
 * date_assigned (yyyy-MM-dd; a seed may give "days_from_today" instead), title, description, type
 * (1 linked to a task, 2 to an issue, 3 simple), task, issue, position (1-based order within the
 * owner's day), is_done, date_created, creator_name. The app reads them as planner.models.Task (see
 * {@link #json}).
 * An entry may be changed by its owner, its creator and the owner's department manager.
 */
public final class PlanerService {

    static final int TASK = 1, ISSUE = 2, SIMPLE = 3;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] DAY_NAMES = {"Poniedziałek", "Wtorek", "Środa", "Czwartek", "Piątek", "Sobota", "Niedziela"};

    private PlanerService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/planner/tasks/", PlanerService::week);
        router.route("GET", "/api/v1/planner/tasks-for-date/", PlanerService::day);
        router.route("GET", "/api/v1/planner/counters-for-date/", PlanerService::counters);
        router.route("POST", "/api/v1/planner/tasks/", PlanerService::add);
        router.route("POST", "/api/v1/planner/tasks/{id}/done/", req -> done(req, true));
        router.route("POST", "/api/v1/planner/tasks/{id}/not-done/", req -> done(req, false));
        router.route("PUT", "/api/v1/planner/tasks/{taskId}/edit/", PlanerService::edit);
        router.route("PUT", "/api/v1/planner/tasks/{id}/move/", PlanerService::move);
        router.route("DELETE", "/api/v1/planner/tasks/{id}/", PlanerService::remove);
    }

    /**
     * P-1 ?date=&user=&short_days=true → {"data": {"rows": {"info", "dates": [7 days from the
     * Monday of that date], "duration"}}}; each day: dayName, dayDate, weekNumber, is_weekend,
     * is_today, hidden, allow_add_task (today or later, own plan or a managed one), rcp_time
     * {"human"} (the user's RCP time of the day), tasks, recent_activities (the user's activity-log
     * entries of the day).
     */
    static MockResponse week(Req req) {
        final State s = req.state();
        final LocalDate date = date(req.query("date"));
        final Integer user = userParam(req, req.query("user"));
        if (date == null) return Router.fail("Nieprawidłowa data.");
        if (user == null) return Router.fail("Brak uprawnień do planu tego użytkownika.");
        final JsonArray dates = new JsonArray();
        final LocalDate monday = date.with(DayOfWeek.MONDAY);
        for (int k = 0; k < 7; k++) dates.add(dayJson(req, monday.plusDays(k), user));
        final JsonObject info = new JsonObject();
        info.add("information", JsonNull.INSTANCE);
        info.addProperty("display_info", false);
        final JsonObject rows = new JsonObject();
        rows.add("info", info);
        rows.add("dates", dates);
        rows.add("duration", new JsonObject());
        final JsonObject data = new JsonObject();
        data.add("rows", rows);
        return Router.ok("data", data);
    }

    /** P-2 ?date_assigned=&user= (absent: the caller) → {"data": [entries of that day]}. */
    static MockResponse day(Req req) {
        final LocalDate date = date(req.query("date_assigned"));
        final Integer user = userParam(req, req.query("user"));
        if (date == null) return Router.fail("Nieprawidłowa data.");
        if (user == null) return Router.fail("Brak uprawnień do planu tego użytkownika.");
        final JsonArray data = new JsonArray();
        for (JsonObject t : entries(req.state(), user, date)) data.add(json(req, t));
        return Router.ok("data", data);
    }

    /** P-3 ?date_start=&date_end=&user=&total=true → {"data": [{"date_assigned", "total"}]} for each day with entries. */
    static MockResponse counters(Req req) {
        final LocalDate from = date(req.query("date_start")), to = date(req.query("date_end"));
        final Integer user = userParam(req, req.query("user"));
        if (from == null || to == null) return Router.fail("Nieprawidłowa data.");
        if (user == null) return Router.fail("Brak uprawnień do planu tego użytkownika.");
        final JsonArray data = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            final int count = entries(req.state(), user, d).size();
            if (count == 0) continue;
            final JsonObject counter = new JsonObject();
            counter.addProperty("date_assigned", d.toString());
            counter.addProperty("total", String.valueOf(count));
            data.add(counter);
        }
        return Router.ok("data", data);
    }

    /**
     * P-4 {"date", "title", "description", "task_type" 1|2|3, "task_id" (1, 2), "position" (simple:
     * 0 = first), "user" (number or string; absent: the caller)} → {"data": [the new entry]}.
     */
    static MockResponse add(Req req) {
        final State s = req.state();
        final JsonObject body = req.json();
        final LocalDate date = date(str(body, "date"));
        final Integer owner = userParam(req, str(body, "user"));
        final Integer type = intOrNull(body, "task_type");
        final String title = str(body, "title") == null ? "" : str(body, "title").trim();
        if (date == null) return Router.fail("Nieprawidłowa data.");
        if (owner == null) return Router.fail("Brak uprawnień do planu tego użytkownika.");
        if (title.length() < 3) return Router.fail("Tytuł musi mieć co najmniej 3 znaki.");
        if (type == null || type < TASK || type > SIMPLE) return Router.fail("Nieprawidłowy typ wpisu.");
        final JsonObject t = new JsonObject();
        t.addProperty("id", s.nextId("planner_tasks"));
        t.addProperty("owner", owner);
        t.addProperty("creator", req.userId());
        t.addProperty("title", title);
        t.addProperty("description", str(body, "description") == null ? "" : str(body, "description").trim());
        t.addProperty("is_done", false);
        t.addProperty("date_created", LocalDateTime.now().format(ISO));
        t.add("creator_name", creatorName(s, req.userId()));
        final String refused = type == SIMPLE ? link(s, t, null, SIMPLE) : link(s, t, intOrNull(body, "task_id"), type);
        if (refused != null) return Router.fail(refused);
        s.list("planner_tasks").add(t);
        place(s, t, date, type == SIMPLE && intOrNull(body, "position") != null ? intOrNull(body, "position") : Integer.MAX_VALUE);
        final JsonArray data = new JsonArray();
        data.add(json(req, t));
        return Router.ok("data", data);
    }

    /** P-5 / P-8: sets is_done; refused when it already has that value. */
    static MockResponse done(Req req, boolean done) {
        final JsonObject t = find(req.state(), req.pathInt("id"));
        final String refused = refuse(req, t);
        if (refused != null) return Router.fail(refused);
        if (State.flag(t, "is_done") == done)
            return Router.fail(done ? "Wpis jest już wykonany." : "Wpis nie jest wykonany.");
        t.addProperty("is_done", done);
        return Router.ok();
    }

    /** P-9 {"task_id", "task_type" 1|2} links the entry; {"title", "description"} edits it → {"data": entry}. */
    static MockResponse edit(Req req) {
        final JsonObject t = find(req.state(), req.pathInt("taskId"));
        final String refused = refuse(req, t);
        if (refused != null) return Router.fail(refused);
        final JsonObject body = req.json();
        if (body.has("task_id")) {
            final String invalid = link(req.state(), t, intOrNull(body, "task_id"), intOrNull(body, "task_type"));
            if (invalid != null) return Router.fail(invalid);
        } else {
            final String title = str(body, "title") == null ? "" : str(body, "title").trim();
            if (title.length() < 3) return Router.fail("Tytuł musi mieć co najmniej 3 znaki.");
            t.addProperty("title", title);
            t.addProperty("description", str(body, "description") == null ? "" : str(body, "description").trim());
        }
        return Router.ok("data", json(req, t));
    }

    /** P-7 {"date", "position" (1-based)}: the entry goes to that day and place, both days renumbered. */
    static MockResponse move(Req req) {
        final State s = req.state();
        final JsonObject t = find(s, req.pathInt("id"));
        final String refused = refuse(req, t);
        if (refused != null) return Router.fail(refused);
        final LocalDate date = date(str(req.json(), "date"));
        final Integer position = intOrNull(req.json(), "position");
        if (date == null || position == null) return Router.fail("Podaj dzień i pozycję.");
        final LocalDate before = LocalDate.parse(str(t, "date_assigned"));
        place(s, t, date, position);
        if (!before.equals(date)) renumber(entries(s, t.get("owner").getAsInt(), before));
        return Router.ok();
    }

    /** P-6: removes the entry and renumbers its day. */
    static MockResponse remove(Req req) {
        final State s = req.state();
        final JsonObject t = find(s, req.pathInt("id"));
        final String refused = refuse(req, t);
        if (refused != null) return Router.fail(refused);
        s.list("planner_tasks").remove(t);
        renumber(entries(s, t.get("owner").getAsInt(), LocalDate.parse(str(t, "date_assigned"))));
        return Router.ok();
    }

    // ---- rules ----

    /** The user a request names (absent or empty: the caller), or null when the caller may not see that plan. */
    private static Integer userParam(Req req, String user) {
        final int id = user == null || user.trim().isEmpty() ? req.userId() : Integer.parseInt(user.trim());
        return id == req.userId() || manages(req.state(), req.user(), id) ? id : null;
    }

    /** The caller is the department manager of that active user (UserService's manager_employees). */
    private static boolean manages(State s, JsonObject me, int userId) {
        final JsonObject u = s.userById(userId);
        return u != null && State.flag(me, "is_department_manager") && me.has("department") && u.has("department")
                && (!u.has("active") || State.flag(u, "active"))
                && me.get("department").getAsInt() == u.get("department").getAsInt();
    }

    private static boolean mayChange(Req req, JsonObject t) {
        final int owner = t.get("owner").getAsInt();
        return owner == req.userId() || t.get("creator").getAsInt() == req.userId() || manages(req.state(), req.user(), owner);
    }

    private static String refuse(Req req, JsonObject t) {
        if (t == null) return "Nie znaleziono wpisu.";
        if (!mayChange(req, t)) return "Brak uprawnień do tego wpisu.";
        return null;
    }

    /** Links the entry to a task (1) or issue (2), or makes it simple (3); null, or why it can't. */
    private static String link(State s, JsonObject t, Integer id, Integer type) {
        final JsonObject item = type == null ? null : type == TASK ? find(s, "tasks", id) : type == ISSUE ? find(s, "issues", id) : null;
        if (type != null && type != SIMPLE && item == null)
            return type == TASK ? "Nie znaleziono zadania." : "Nie znaleziono zgłoszenia.";
        if (type == null) return "Nieprawidłowy typ wpisu.";
        t.addProperty("type", type);
        t.addProperty("task", type == TASK ? id : null);
        t.addProperty("issue", type == ISSUE ? id : null);
        return null;
    }

    /** Puts the entry on that day at a 1-based position (clamped; MAX_VALUE: last) and renumbers the day. */
    private static void place(State s, JsonObject t, LocalDate date, int position) {
        final List<JsonObject> day = entries(s, t.get("owner").getAsInt(), date);
        day.remove(t);
        day.add(Math.max(0, Math.min(day.size(), position - 1)), t);
        t.addProperty("date_assigned", date.toString());
        renumber(day);
    }

    private static void renumber(List<JsonObject> day) {
        for (int k = 0; k < day.size(); k++) day.get(k).addProperty("position", k + 1);
    }

    // ---- records and JSON ----

    /**
     * The records, each seed's "days_from_today" turned into date_assigned first, and each given its
     * creator_name ({"short", "full_name"}), which the issue screen's planner list also reads.
     */
    static List<JsonObject> records(State s) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("planner_tasks")) {
            final JsonObject t = e.getAsJsonObject();
            if (t.has("days_from_today"))
                t.addProperty("date_assigned", LocalDate.now().plusDays(t.remove("days_from_today").getAsLong()).toString());
            if (!t.has("creator_name")) t.add("creator_name", creatorName(s, t.get("creator").getAsInt()));
            out.add(t);
        }
        return out;
    }

    /** The user's entries of that day in their order. */
    static List<JsonObject> entries(State s, int user, LocalDate date) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : records(s))
            if (t.get("owner").getAsInt() == user && date.toString().equals(str(t, "date_assigned"))) out.add(t);
        out.sort(Comparator.comparingInt(t -> t.has("position") ? t.get("position").getAsInt() : 0));
        return out;
    }

    private static JsonObject creatorName(State s, int userId) {
        final JsonObject creator = s.userJson(s.userById(userId));
        final JsonObject name = new JsonObject();
        name.addProperty("short", creator.get("name").getAsString().charAt(0) + "" + creator.get("surname").getAsString().charAt(0));
        name.addProperty("full_name", creator.get("displayName").getAsString());
        return name;
    }

    private static JsonObject find(State s, int id) {
        for (JsonObject t : records(s))
            if (t.get("id").getAsInt() == id) return t;
        return null;
    }

    private static JsonObject find(State s, String list, Integer id) {
        return id == null ? null : s.find(list, id);
    }

    /** One day of the week reply. */
    private static JsonObject dayJson(Req req, LocalDate date, int user) {
        final LocalDate today = LocalDate.now();
        final JsonObject d = new JsonObject();
        d.addProperty("dayName", DAY_NAMES[date.getDayOfWeek().getValue() - 1]);
        d.addProperty("dayDate", date.toString());
        d.addProperty("weekNumber", date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        d.addProperty("is_weekend", date.getDayOfWeek().getValue() >= 6);
        d.addProperty("is_today", date.equals(today));
        d.addProperty("hidden", false);
        d.addProperty("allow_add_task", !date.isBefore(today));
        final JsonObject rcp = new JsonObject();
        rcp.addProperty("human", rcpTime(req.state(), user, date));
        d.add("rcp_time", rcp);
        final JsonArray tasks = new JsonArray();
        for (JsonObject t : entries(req.state(), user, date)) tasks.add(json(req, t));
        d.add("tasks", tasks);
        d.add("recent_activities", activities(req.state(), user, date));
        return d;
    }

    /** The user's RCP time of the day (RcpService's records by date_start), as "7h 30m". */
    private static String rcpTime(State s, int user, LocalDate date) {
        long seconds = 0;
        for (JsonObject r : RcpService.records(s)) {
            final String start = str(r, "date_start"), spent = str(r, "time_spent");
            if (!Integer.valueOf(user).equals(intOrNull(r, "user")) || start == null || !start.startsWith(date.toString())
                    || spent == null || !spent.matches("\\d+:\\d+:\\d+")) continue;
            final String[] p = spent.split(":");
            seconds += Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
        }
        return seconds / 3600 + "h " + seconds / 60 % 60 + "m";
    }

    /** planner.models.PlannerActivity rows: the user's activity-log entries of the day, newest first. */
    private static JsonArray activities(State s, int user, LocalDate date) {
        final List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("activity_log")) {
            final JsonObject a = e.getAsJsonObject();
            if (Integer.valueOf(user).equals(intOrNull(a, "user")) && String.valueOf(str(a, "date_created")).startsWith(date.toString()))
                found.add(a);
        }
        found.sort(Comparator.comparing((JsonObject a) -> str(a, "date_created")).reversed());
        final JsonArray out = new JsonArray();
        for (JsonObject a : found) {
            final JsonObject o = new JsonObject();
            o.addProperty("title", String.valueOf(str(a, "template")).replaceAll("<[^>]*>", "").trim());
            o.addProperty("related_to", "Task".equals(str(a, "display_type")) ? "Zadanie" : "Zgłoszenie");
            o.add("related_title", a.get("related_title"));
            out.add(o);
        }
        return out;
    }

    /** An entry as planner.models.Task reads it. */
    static JsonObject json(Req req, JsonObject t) {
        final State s = req.state();
        final int type = t.get("type").getAsInt();
        final JsonObject item = type == TASK ? find(s, "tasks", intOrNull(t, "task")) : type == ISSUE ? find(s, "issues", intOrNull(t, "issue")) : null;
        final boolean may = mayChange(req, t);
        final JsonObject o = new JsonObject();
        o.addProperty("id", t.get("id").getAsInt());
        o.add("title", t.get("title"));
        o.add("description", t.get("description"));
        o.add("task_title", item == null ? JsonNull.INSTANCE : item.get("title"));
        o.addProperty("linked_to", type == TASK ? "Zadanie" : type == ISSUE ? "Zgłoszenie" : "");
        o.add("linked_to_description", item == null ? JsonNull.INSTANCE : item.get("description"));
        o.addProperty("linked_to_icon", type == TASK ? "task" : type == ISSUE ? "issue" : "");
        o.addProperty("is_overdue", !State.flag(t, "is_done") && LocalDate.parse(str(t, "date_assigned")).isBefore(LocalDate.now()));
        o.addProperty("can_move", may);
        o.addProperty("can_toggle_done", may);
        o.addProperty("can_remove", may);
        o.addProperty("planner_task_type", type == TASK ? "TASK" : type == ISSUE ? "ISSUE" : "SIMPLE");
        o.addProperty("personally_created", t.get("creator").getAsInt() == t.get("owner").getAsInt());
        o.add("creator_name", t.get("creator_name"));
        o.addProperty("type", type);
        o.add("date_assigned", t.get("date_assigned"));
        o.add("date_created", t.get("date_created"));
        o.addProperty("is_done", State.flag(t, "is_done"));
        o.addProperty("is_copied", false);
        o.addProperty("deleted", false);
        o.add("task", t.has("task") ? t.get("task") : JsonNull.INSTANCE);
        o.add("issue", t.has("issue") ? t.get("issue") : JsonNull.INSTANCE);
        o.add("owner", t.get("owner"));
        o.add("creator", t.get("creator"));
        o.add("position", t.get("position"));
        return o;
    }

    /** yyyy-MM-dd or yyyyMMdd, or null. */
    private static LocalDate date(String text) {
        if (text == null) return null;
        for (String pattern : new String[]{"yyyy-MM-dd", "yyyyMMdd"}) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern, Locale.ROOT));
            } catch (DateTimeParseException ignored) {
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Integer intOrNull(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().trim().isEmpty() ? o.get(key).getAsInt() : null;
    }
}
