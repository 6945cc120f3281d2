// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/TaskService: the task list with its filters, new tasks, the task screen and each
// change made on it (favourite, progress, priority, status, own status, checklist, activity
// entries, people, hand-ons, files, work time), its history and subtasks. Records: TaskStore.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class TaskService {

    private static final List<Integer> STATUSES = Arrays.asList(0, 2, 3, 4);
    private static final List<Integer> PROGRESSES = Arrays.asList(0, 25, 50, 75, 100);

    private TaskService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/task/", TaskService::list);
        router.route("POST", "/api/v1/task/", TaskService::add);
        router.route("GET", "/api/v1/task/{id}/", TaskService::get);
        router.route("GET", "/api/v1/task/{id}/details/", TaskService::details);
        router.route("POST", "/api/v1/task/{id}/favourite/", TaskService::favourite);
        router.route("POST", "/api/v1/task/{id}/progress-change/", TaskService::progress);
        router.route("PUT", "/api/v1/task/{id}/", TaskService::priority);
        router.route("POST", "/api/v1/task/{id}/status-change/", TaskService::status);
        router.route("PUT", "/api/v1/task/{id}/assignments/", TaskService::userStatus);
        router.route("POST", "/api/v1/task/{id}/details/", TaskService::addDetail);
        router.route("POST", "/api/v1/task/{id}/activities/", TaskService::activity);
        router.route("POST", "/api/v1/task/{id}/participants/", TaskService::participants);
        router.route("POST", "/api/v1/task/{id}/observers/", TaskService::observer);
        router.route("GET", "/api/v1/task/{id}/assignments/", TaskService::assignments);
        router.route("GET", "/api/v2/task/{id}/history/", TaskService::history);
        router.route("GET", "/api/v1/task/{id}/files/", TaskService::files);
        router.route("POST", "/api/v1/task/{id}/files/", TaskService::upload);
        router.route("GET", "/api/v1/task/{id}/rcp/", TaskService::rcps);
        router.route("POST", "/api/v1/task/{id}/rcp/", TaskService::addRcp);
        router.route("GET", "/api/v1/task/{id}/subtasks/", TaskService::subtasks);
        router.route("POST", "/api/v1/task/{id}/hand-on/", TaskService::handOn);
        router.route("POST", "/api/v1/task/{id}/hand-on/{handOnId}/confirm/", req -> answer(req, true));
        router.route("POST", "/api/v1/task/{id}/hand-on/{handOnId}/decline/", req -> answer(req, false));
        router.route("POST", "/api/v1/task/{id}/hand-on/{handOnId}/cancel/", TaskService::cancel);
    }

    // ---- the list ----

    /**
     * Datatable form (_dt=true): the tasks of the users of _fr_users (default: the caller) — those
     * they created, lead or observe, and those they take part in with a status of _fr_user_status
     * (any when absent) — then filtered by _fr_status, pinned=1 (the user holds the task's current
     * hand-on) and _dt_search (title, description or number), sorted by _dt_order_col/_dt_order_dir
     * and paged by _dt_offset/_dt_limit. recordsTotal counts the users' tasks, recordsFiltered
     * those left by the filters. Without _dt (for_current_user=true): the caller's open and
     * in-progress tasks, newest first.
     */
    static MockResponse list(Req req) {
        final State s = req.state();
        final boolean datatable = "true".equals(req.query("_dt"));
        final Set<Integer> users = datatable && TaskStore.indexedList(req.query("_fr_users")) != null
                ? TaskStore.indexedList(req.query("_fr_users")) : Collections.singleton(req.userId());
        final Set<Integer> userStatuses = datatable ? TaskStore.indexedList(req.query("_fr_user_status")) : null;
        final Set<Integer> statuses = datatable ? TaskStore.indexedList(req.query("_fr_status")) : new LinkedHashSet<>(Arrays.asList(0, 2));
        final String search = req.query("_dt_search") == null ? "" : req.query("_dt_search").trim().toLowerCase();
        final boolean pinned = "1".equals(req.query("pinned"));

        int total = 0;
        final List<JsonObject> shown = new ArrayList<>();
        for (JsonElement e : s.list("tasks")) {
            final JsonObject t = e.getAsJsonObject();
            if (!ofUsers(s, t, users, userStatuses)) continue;
            total++;
            if (statuses != null && !statuses.contains(t.get("status").getAsInt())) continue;
            if (pinned && !heldBy(s, t, users)) continue;
            if (!search.isEmpty() && !matches(t, search)) continue;
            shown.add(t);
        }
        final boolean byUpdate = "last_updated".equals(req.query("_dt_order_col"));
        Comparator<JsonObject> order = byUpdate ? Comparator.comparing((JsonObject t) -> t.get("last_updated").getAsString())
                : Comparator.comparingInt(TaskStore::id);
        if (!datatable || !"asc".equals(req.query("_dt_order_dir"))) order = order.reversed();
        shown.sort(order);

        final int offset = req.queryInt("_dt_offset") == null ? 0 : req.queryInt("_dt_offset");
        final int limit = req.queryInt("_dt_limit") == null ? shown.size() : req.queryInt("_dt_limit");
        final JsonArray data = new JsonArray();
        for (int k = offset; k < shown.size() && k < offset + limit; k++) data.add(TaskStore.taskJson(s, shown.get(k)));
        if (!datatable) return Router.ok("data", data);
        return Router.ok("recordsTotal", total, "recordsFiltered", shown.size(), "data", data);
    }

    private static boolean ofUsers(State s, JsonObject t, Set<Integer> users, Set<Integer> userStatuses) {
        for (int user : users) {
            if (TaskStore.manages(t, user) || TaskStore.assignment(s, TaskStore.id(t), user, true) != null) return true;
            final JsonObject a = TaskStore.assignment(s, TaskStore.id(t), user, false);
            if (a != null && (userStatuses == null || userStatuses.contains(a.get("status").isJsonNull() ? 0 : a.get("status").getAsInt())))
                return true;
        }
        return false;
    }

    private static boolean heldBy(State s, JsonObject t, Set<Integer> users) {
        final JsonObject handOn = TaskStore.currentHandOn(s, TaskStore.id(t));
        return handOn != null && users.contains(handOn.get("owner").getAsInt());
    }

    private static boolean matches(JsonObject t, String search) {
        return t.get("title").getAsString().toLowerCase().contains(search)
                || t.get("description").getAsString().toLowerCase().contains(search)
                || ("#" + TaskStore.id(t)).equals(search) || String.valueOf(TaskStore.id(t)).equals(search);
    }

    // ---- a new task ----

    /**
     * Body of TaskEnds.add: title, description, priority, type (1 = project, needs a leader),
     * leader, groups, users, observers, date_start/date_end (yyyy-MM-dd), user_finishable "1"/"0".
     * The participants are the users plus the members of the groups (status 0).
     */
    static MockResponse add(Req req) {
        final State s = req.state();
        final JsonObject body = req.json();
        final String title = req.param("title") == null ? "" : req.param("title").trim();
        if (title.isEmpty()) return Router.fail("Podaj tytuł zadania.");
        final Set<Integer> participants = new LinkedHashSet<>(ids(body, "users"));
        for (int groupId : ids(body, "groups")) {
            final JsonObject group = s.find("user_groups", groupId);
            if (group == null) return Router.fail("Nie znaleziono grupy.");
            participants.addAll(IssueStore.ints(group, "users"));
        }
        if (participants.isEmpty()) return Router.fail("Wybierz użytkownika lub grupę.");
        final List<Integer> observers = ids(body, "observers");
        final List<Integer> everyone = new ArrayList<>(participants);
        everyone.addAll(observers);
        final Integer leader = IssueStore.intOrNull(body, "leader");
        if (leader != null) everyone.add(leader);
        for (int user : everyone) if (s.userById(user) == null) return Router.fail("Nie znaleziono użytkownika.");
        final int type = "1".equals(req.param("type")) ? 1 : 0;
        if (type == 1 && leader == null) return Router.fail("Wybierz lidera projektu.");
        final LocalDate start, end;
        try {
            start = LocalDate.parse(req.param("date_start"));
            end = LocalDate.parse(req.param("date_end"));
        } catch (DateTimeParseException | NullPointerException e) {
            return Router.fail("Nieprawidłowa data zadania.");
        }
        if (end.isBefore(start)) return Router.fail("Koniec zadania nie może być wcześniej niż jego początek.");
        final JsonObject t = newTask(req, title, type, leader, start, end);
        s.list("tasks").add(t);
        for (int user : participants) assign(s, t, user, false);
        for (int user : observers) if (TaskStore.assignment(s, TaskStore.id(t), user, true) == null) assign(s, t, user, true);
        TaskStore.history(s, t, req.userId(), 1, null);
        return Router.ok("data", TaskStore.taskJson(s, t));
    }

    /** A new open task of the caller (progress 0, no parent). */
    private static JsonObject newTask(Req req, String title, int type, Integer leader, LocalDate start, LocalDate end) {
        final JsonObject t = new JsonObject();
        t.addProperty("id", req.state().nextId("tasks"));
        t.addProperty("title", title);
        t.addProperty("description", req.param("description") == null ? "" : req.param("description"));
        t.addProperty("status", 0);
        t.addProperty("priority", req.param("priority") == null ? 1 : Integer.parseInt(req.param("priority")));
        t.addProperty("progress", 0);
        t.addProperty("type", type);
        t.add("parent", JsonNull.INSTANCE);
        t.addProperty("creator", req.userId());
        t.add("leader", Router.toJson(leader));
        t.addProperty("date_created", IssueStore.now());
        t.addProperty("date_start", start.toString());
        t.addProperty("date_end", end.toString());
        t.addProperty("user_finishable", "1".equals(req.param("user_finishable")) || "true".equals(req.param("user_finishable")));
        t.add("favourites", new JsonArray());
        return t;
    }

    private static List<Integer> ids(JsonObject body, String key) {
        final List<Integer> out = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray())
            for (JsonElement e : body.getAsJsonArray(key)) if (!out.contains(e.getAsInt())) out.add(e.getAsInt());
        return out;
    }

    private static JsonObject assign(State s, JsonObject task, int user, boolean observer) {
        final JsonObject a = new JsonObject();
        a.addProperty("id", s.nextId("task_assignments"));
        a.addProperty("task", TaskStore.id(task));
        a.addProperty("user", user);
        a.addProperty("observer", observer);
        if (observer) a.add("status", JsonNull.INSTANCE);
        else a.addProperty("status", 0);
        a.addProperty("role", 0);
        a.addProperty("date_created", IssueStore.now());
        s.list("task_assignments").add(a);
        return a;
    }

    // ---- the task screen ----

    /** The task of the path if the caller may see it, else null (handlers answer with {@link #denied}). */
    private static JsonObject task(Req req) {
        final JsonObject t = TaskStore.task(req.state(), req.pathInt("id"));
        return t != null && TaskStore.canSee(req.state(), t, req.user()) ? t : null;
    }

    private static MockResponse denied(Req req) {
        return TaskStore.task(req.state(), req.pathInt("id")) == null
                ? Router.fail(404, "Nie znaleziono zadania.") : Router.fail("Brak dostępu do zadania.");
    }

    /** TaskResponse: the task, the caller's flags, their own participant row (id null when none), the hand-on and counters. */
    static MockResponse get(Req req) {
        final State s = req.state();
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final int me = req.userId();
        final int id = TaskStore.id(t);
        final JsonObject mine = TaskStore.assignment(s, id, me, false);
        final JsonObject assigned;
        if (mine != null) {
            assigned = TaskStore.assignmentJson(s, mine);
        } else {
            assigned = new JsonObject();
            for (String key : new String[]{"id", "status", "role", "user_data"}) assigned.add(key, JsonNull.INSTANCE);
            assigned.addProperty("task", id);
        }
        final JsonObject handOn = TaskStore.currentHandOn(s, id);
        final JsonObject data = new JsonObject();
        data.add("task", TaskStore.taskJson(s, t));
        data.addProperty("is_creator", TaskStore.is(t, "creator", me));
        data.addProperty("is_leader", TaskStore.is(t, "leader", me));
        data.addProperty("can_edit", TaskStore.manages(t, me) || State.flag(req.user(), "is_admin"));
        data.addProperty("is_task_favourite", IssueStore.ints(t, "favourites").contains(me));
        data.addProperty("has_partial_modified_access", mine != null);
        data.add("assigned_user", assigned);
        data.add("hand_on", handOn == null ? JsonNull.INSTANCE : TaskStore.handOnJson(s, handOn));
        data.add("tracker", JsonNull.INSTANCE);
        data.add("counters", counters(s, id));
        return Router.ok("data", data);
    }

    /** task/models/Counters of a task. */
    private static JsonObject counters(State s, int id) {
        final JsonObject counters = new JsonObject();
        counters.addProperty("observers", TaskStore.assignments(s, id, true).size());
        counters.addProperty("participants", TaskStore.assignments(s, id, false).size());
        counters.addProperty("activities", historyOf(s, id, 1001).size());
        counters.addProperty("subtasks", TaskStore.subtasks(s, id).size());
        counters.addProperty("details", TaskStore.count(s, "task_details", id));
        counters.addProperty("events", 0);
        counters.addProperty("meetings", 0);
        counters.addProperty("rcps", rcpsOf(s, id).size());
        counters.addProperty("files", TaskStore.count(s, "task_files", id));
        counters.addProperty("logs", historyOf(s, id, null).size());
        return counters;
    }

    /** The checklist: {"details": [Detail…]} at the root. */
    static MockResponse details(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final JsonArray details = new JsonArray();
        for (JsonElement e : req.state().list("task_details"))
            if (TaskStore.is(e.getAsJsonObject(), "task", TaskStore.id(t))) details.add(TaskStore.detailJson(req.state(), e.getAsJsonObject()));
        return Router.ok("details", details);
    }

    // ---- favourite, progress, priority, status, own status ----

    /** Body {"is_favourite": bool}: the caller's own mark. */
    static MockResponse favourite(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final JsonArray favourites = t.getAsJsonArray("favourites");
        favourites.remove(Router.toJson(req.userId()));
        if ("true".equals(req.param("is_favourite"))) favourites.add(req.userId());
        return Router.ok();
    }

    /** Form progress=0|25|50|75|100; creator, leader, or a participant of a user-finishable task. */
    static MockResponse progress(Req req) {
        return change(req, "progress", 12, PROGRESSES, "Nieprawidłowy postęp.", "Brak uprawnień do zmiany postępu.");
    }

    /** Form priority=0|1|2 (PUT task/{id}/); creator or leader. */
    static MockResponse priority(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        if (!TaskStore.manages(t, req.userId())) return Router.fail("Tylko autor lub lider może zmienić priorytet.");
        return change(req, "priority", 40, Arrays.asList(0, 1, 2), "Nieprawidłowy priorytet.", null);
    }

    /** Body {"status": 0|2|3|4}; creator, leader, or a participant of a user-finishable task. */
    static MockResponse status(Req req) {
        return change(req, "status", 5, STATUSES, "Nieprawidłowy status.", "Brak uprawnień do zmiany statusu.");
    }

    /** Sets one field of the task to an allowed value and logs {field: [old, new]} under that history action. */
    private static MockResponse change(Req req, String field, int action, List<Integer> allowed, String invalid, String forbidden) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        if (forbidden != null && !TaskStore.mayFinish(req.state(), t, req.userId())) return Router.fail(forbidden);
        final Integer value = intParam(req, field);
        if (value == null || !allowed.contains(value)) return Router.fail(invalid);
        final int old = t.get(field).getAsInt();
        t.addProperty(field, value);
        TaskStore.history(req.state(), t, req.userId(), action, HistoryService.change(field, old, value));
        return Router.ok();
    }

    private static Integer intParam(Req req, String name) {
        try {
            return req.param(name) == null ? null : Integer.valueOf(req.param(name).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Form status=1..4 (PUT assignments/): the caller's own status as a participant. */
    static MockResponse userStatus(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final JsonObject mine = TaskStore.assignment(req.state(), TaskStore.id(t), req.userId(), false);
        if (mine == null) return Router.fail("Nie jesteś uczestnikiem zadania.");
        final Integer value = intParam(req, "status");
        if (value == null || value < 0 || value > 5) return Router.fail("Nieprawidłowy status.");
        final JsonElement old = mine.get("status");
        mine.addProperty("status", value);
        mine.addProperty("date_modified", IssueStore.now());
        TaskStore.history(req.state(), t, req.userId(), 13, HistoryService.change("status", old.isJsonNull() ? 0 : old.getAsInt(), value));
        return Router.ok();
    }

    // ---- checklist item, activity entry ----

    /** Body {"description"} (?action_type=9): a new unticked checklist item. */
    static MockResponse addDetail(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final String text = req.param("description") == null ? "" : req.param("description").trim();
        if (text.isEmpty()) return Router.fail("Brak treści.");
        final JsonObject d = new JsonObject();
        d.addProperty("id", req.state().nextId("task_details"));
        d.addProperty("task", TaskStore.id(t));
        d.addProperty("description", text);
        d.addProperty("state", false);
        d.addProperty("author", req.userId());
        d.addProperty("date_created", IssueStore.now());
        d.add("date_finished", JsonNull.INSTANCE);
        req.state().list("task_details").add(d);
        TaskStore.history(req.state(), t, req.userId(), 9, HistoryService.change("description", null, text));
        return Router.ok("data", TaskStore.detailJson(req.state(), d));
    }

    /** Body {"description"}: an activity entry ("przebieg"), kept as the task's history (action 1001). */
    static MockResponse activity(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final String text = req.param("description") == null ? "" : req.param("description").trim();
        if (text.isEmpty()) return Router.fail("Brak treści.");
        TaskStore.history(req.state(), t, req.userId(), 1001, HistoryService.change("description", null, text));
        return Router.ok();
    }

    // ---- people ----

    /** Body {"users": [ids], "groups": [ids]}: new participants (status 0); creator or leader. */
    static MockResponse participants(Req req) {
        final State s = req.state();
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        if (!TaskStore.manages(t, req.userId())) return Router.fail("Tylko autor lub lider może dodawać osoby.");
        final Set<Integer> users = new LinkedHashSet<>(ids(req.json(), "users"));
        for (int groupId : ids(req.json(), "groups"))
            if (s.find("user_groups", groupId) != null) users.addAll(IssueStore.ints(s.find("user_groups", groupId), "users"));
        final List<Integer> added = new ArrayList<>();
        for (int user : users) {
            if (s.userById(user) == null) return Router.fail("Nie znaleziono użytkownika.");
            if (TaskStore.assignment(s, TaskStore.id(t), user, false) == null) added.add(user);
        }
        for (int user : added) assign(s, t, user, false);
        if (!added.isEmpty()) TaskStore.history(s, t, req.userId(), 73, TaskStore.usersChange(s, added));
        return Router.ok();
    }

    /** Body {"user": id}: one new observer; creator or leader. */
    static MockResponse observer(Req req) {
        final State s = req.state();
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        if (!TaskStore.manages(t, req.userId())) return Router.fail("Tylko autor lub lider może dodawać osoby.");
        final Integer user = intParam(req, "user");
        if (user == null || s.userById(user) == null) return Router.fail("Nie znaleziono użytkownika.");
        if (TaskStore.assignment(s, TaskStore.id(t), user, true) == null) {
            assign(s, t, user, true);
            TaskStore.history(s, t, req.userId(), 72, TaskStore.usersChange(s, Collections.singletonList(user)));
        }
        return Router.ok();
    }

    /** {"data": {"assigned": [AssignedOrObserver…], "observers": […]}}. */
    static MockResponse assignments(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final JsonObject data = new JsonObject();
        for (boolean observers : new boolean[]{false, true}) {
            final JsonArray rows = new JsonArray();
            for (JsonObject a : TaskStore.assignments(req.state(), TaskStore.id(t), observers)) rows.add(TaskStore.assignmentJson(req.state(), a));
            data.add(observers ? "observers" : "assigned", rows);
        }
        return Router.ok("data", data);
    }

    // ---- history ----

    /** The task's activity_log entries, newest first (one action only when action is given). */
    private static List<JsonObject> historyOf(State s, int taskId, Integer action) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("activity_log")) {
            final JsonObject h = e.getAsJsonObject();
            if ("Task".equals(IssueStore.str(h, "display_type")) && TaskStore.is(h, "display_id", taskId)
                    && (action == null || h.get("action").getAsInt() == action)) out.add(h);
        }
        out.sort(Comparator.comparingInt(TaskStore::id).reversed());
        return out;
    }

    /** ?limit=&before=: {"history": [the newest entries with id < before (0: the newest)], "remained": the older ones left}. */
    static MockResponse history(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final int before = req.queryInt("before") == null || req.queryInt("before") == 0 ? Integer.MAX_VALUE : req.queryInt("before");
        final int limit = req.queryInt("limit") == null ? 25 : req.queryInt("limit");
        final JsonArray history = new JsonArray();
        int remained = 0;
        for (JsonObject h : historyOf(req.state(), TaskStore.id(t), null)) {
            if (h.get("id").getAsInt() >= before) continue;
            if (history.size() < limit) {
                final JsonObject shown = h.deepCopy();
                shown.remove("audience");
                history.add(shown);
            } else {
                remained++;
            }
        }
        return Router.ok("history", history, "remained", remained);
    }

    // ---- files ----

    /** common/models/Attachment: the file record with its stored file (FileService). */
    private static JsonObject fileJson(State s, JsonObject f) {
        final JsonObject media = s.find("media_files", f.get("media").getAsInt());
        final JsonObject out = new JsonObject();
        out.addProperty("id", TaskStore.id(f));
        out.add("task", f.get("task"));
        for (String key : new String[]{"original_name", "name", "extension", "type", "filename", "path"}) out.add(key, media.get(key));
        out.addProperty("size", media.has("size") ? media.get("size").getAsInt()
                : media.has("base64") ? java.util.Base64.getDecoder().decode(media.get("base64").getAsString()).length
                : media.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
        out.add("revision", f.get("revision"));
        out.add("date_created", f.get("date_created"));
        out.add("user_data", TaskStore.user(s, f.get("user").getAsInt()));
        return out;
    }

    static MockResponse files(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final JsonArray data = new JsonArray();
        for (JsonElement e : req.state().list("task_files"))
            if (TaskStore.is(e.getAsJsonObject(), "task", TaskStore.id(t))) data.add(fileJson(req.state(), e.getAsJsonObject()));
        return Router.ok("data", data);
    }

    /** Multipart, one part "files": a new file of the task. */
    static MockResponse upload(Req req) {
        final State s = req.state();
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final Object[] part = TaskStore.multipartFile(req);
        if (part == null) return Router.fail("Brak pliku.");
        final JsonObject media = FileService.store(s, (String) part[0], (String) part[1], (byte[]) part[2]);
        final JsonObject f = new JsonObject();
        f.addProperty("id", s.nextId("task_files"));
        f.addProperty("task", TaskStore.id(t));
        f.addProperty("media", media.get("id").getAsInt());
        f.addProperty("user", req.userId());
        f.addProperty("revision", 1);
        f.addProperty("date_created", IssueStore.now());
        s.list("task_files").add(f);
        final JsonObject changes = new JsonObject();
        for (String key : new String[]{"filename", "name", "extension", "path", "original_name"})
            changes.add(key, HistoryService.change(key, null, media.get(key).getAsString()).get(key));
        TaskStore.history(s, t, req.userId(), 59, changes);
        return Router.ok("data", fileJson(s, f));
    }

    // ---- work time (RCP) ----

    private static List<JsonObject> rcpsOf(State s, int taskId) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("rcps"))
            if (TaskStore.is(e.getAsJsonObject(), "task", taskId) && !State.flag(e.getAsJsonObject(), "deleted")) out.add(e.getAsJsonObject());
        return out;
    }

    /** {"data": {"rcp": [RCP…]}} (common/models/RCP), with user_data and task_data. */
    static MockResponse rcps(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final JsonArray rcp = new JsonArray();
        for (JsonObject r : rcpsOf(req.state(), TaskStore.id(t))) {
            final JsonObject o = r.deepCopy();
            o.add("user_data", TaskStore.user(req.state(), IssueStore.intOrNull(r, "user")));
            final JsonObject taskData = new JsonObject();
            taskData.addProperty("id", TaskStore.id(t));
            taskData.add("title", t.get("title"));
            o.add("task_data", taskData);
            o.add("issue_data", JsonNull.INSTANCE);
            rcp.add(o);
        }
        final JsonObject data = new JsonObject();
        data.add("rcp", rcp);
        return Router.ok("data", data);
    }

    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** Body of TaskEnds.setRCP: description, date_start/date_end "yyyy-MM-dd HH:mm", time_spent, remote_work, settle, type 5. */
    static MockResponse addRcp(Req req) {
        final State s = req.state();
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final String description = req.param("description") == null ? "" : req.param("description").trim();
        if (description.isEmpty()) return Router.fail("Podaj opis.");
        final LocalDateTime start, end;
        try {
            start = LocalDateTime.parse(req.param("date_start"), SENT);
            end = LocalDateTime.parse(req.param("date_end"), SENT);
        } catch (DateTimeParseException | NullPointerException e) {
            return Router.fail("Nieprawidłowa data.");
        }
        if (!end.isAfter(start)) return Router.fail("Koniec musi być późniejszy niż początek.");
        final JsonObject r = newRcp(req, TaskStore.id(t), description, start, end);
        s.list("rcps").add(r);
        final JsonObject changes = new JsonObject();
        for (String key : new String[]{"date_start", "date_end", "time_spent", "settle", "remote_work", "description"})
            changes.add(key, HistoryService.change(key, null, r.get(key).getAsString()).get(key));
        TaskStore.history(s, t, req.userId(), 25, changes);
        return Router.ok();
    }

    /** An RCP entry (common/models/RCP) of the caller, of type 5 (task), made by hand. */
    private static JsonObject newRcp(Req req, int taskId, String description, LocalDateTime start, LocalDateTime end) {
        final JsonObject r = new JsonObject();
        r.addProperty("id", req.state().nextId("rcps"));
        r.addProperty("user", req.userId());
        r.addProperty("task", taskId);
        r.add("issue", JsonNull.INSTANCE);
        r.addProperty("type", 5);
        r.addProperty("description", description);
        r.addProperty("date_start", start.format(ISO));
        r.addProperty("date_end", end.format(ISO));
        r.addProperty("time_spent", req.param("time_spent"));
        r.addProperty("remote_work", "true".equals(req.param("remote_work")));
        r.addProperty("settle", "true".equals(req.param("settle")));
        for (String flag : new String[]{"settled", "based_on_multitimer", "deleted"}) r.addProperty(flag, false);
        r.addProperty("editable", true);
        r.addProperty("date_created", IssueStore.now());
        r.addProperty("date_modified", IssueStore.now());
        r.add("timers", new JsonArray());
        r.add("client", JsonNull.INSTANCE);
        return r;
    }

    // ---- subtasks ----

    static MockResponse subtasks(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final JsonArray data = new JsonArray();
        for (JsonObject sub : TaskStore.subtasks(req.state(), TaskStore.id(t))) data.add(TaskStore.taskJson(req.state(), sub));
        return Router.ok("data", data);
    }

    // ---- hand-ons ----

    private static String name(State s, int userId) {
        return s.userJson(s.userById(userId)).get("displayName").getAsString();
    }

    /**
     * Body {"approve_text", "comment", "for_approve", "owner"}: hands the task on to a participant
     * or observer, with a question to answer when for_approve. It replaces the current hand-on.
     */
    static MockResponse handOn(Req req) {
        final State s = req.state();
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final Integer owner = intParam(req, "owner");
        final int id = TaskStore.id(t);
        if (owner == null || TaskStore.assignment(s, id, owner, false) == null && TaskStore.assignment(s, id, owner, true) == null)
            return Router.fail("Wybierz osobę z zadania.");
        final String comment = req.param("comment") == null ? "" : req.param("comment").trim();
        if (comment.isEmpty()) return Router.fail("Podaj opis.");
        final boolean forApprove = "true".equals(req.param("for_approve"));
        final String question = req.param("approve_text") == null ? "" : req.param("approve_text").trim();
        if (forApprove && question.isEmpty()) return Router.fail("Podaj pytanie.");

        final JsonObject previous = TaskStore.currentHandOn(s, id);
        if (previous != null) previous.addProperty("is_current", false);
        s.list("task_hand_ons").add(newHandOn(s, id, owner, req.userId(), comment, forApprove ? question : null));
        final JsonObject changes = HistoryService.change("owner", previous == null ? null : name(s, previous.get("owner").getAsInt()), name(s, owner));
        changes.add("comment", HistoryService.change("comment", null, comment).get("comment"));
        if (forApprove) changes.add("approve_text", HistoryService.change("approve_text", null, question).get("approve_text"));
        TaskStore.history(s, t, req.userId(), 79, changes);
        return Router.ok();
    }

    /** The current hand-on record; question null: nothing to answer. */
    private static JsonObject newHandOn(State s, int taskId, int owner, int creator, String comment, String question) {
        final JsonObject h = new JsonObject();
        h.addProperty("id", s.nextId("task_hand_ons"));
        h.addProperty("task", taskId);
        h.addProperty("owner", owner);
        h.addProperty("creator", creator);
        h.addProperty("comment", comment);
        h.addProperty("for_approve", question != null);
        h.add("is_approved", JsonNull.INSTANCE);
        h.addProperty("is_current", true);
        h.addProperty("date_created", IssueStore.now());
        final JsonArray approve = new JsonArray();
        if (question != null) {
            final JsonObject a = new JsonObject();
            a.addProperty("id", 1);
            a.addProperty("is_response", false);
            a.addProperty("approve_text", question);
            a.add("date_response", JsonNull.INSTANCE);
            a.addProperty("date_created", IssueStore.now());
            approve.add(a);
        }
        h.add("approve", approve);
        return h;
    }

    /** The current hand-on of the path's task with the path's handOnId, or null. */
    private static JsonObject currentHandOn(Req req, JsonObject t) {
        final JsonObject h = TaskStore.currentHandOn(req.state(), TaskStore.id(t));
        return h != null && TaskStore.id(h) == req.pathInt("handOnId") ? h : null;
    }

    /** confirm/ and decline/: the owner answers the hand-on's question once. */
    static MockResponse answer(Req req, boolean yes) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final JsonObject h = currentHandOn(req, t);
        if (h == null) return Router.fail("Nie znaleziono hamulca.");
        if (h.get("owner").getAsInt() != req.userId()) return Router.fail("Odpowiedzieć może tylko osoba, której przekazano zadanie.");
        if (!State.flag(h, "for_approve") || !h.get("is_approved").isJsonNull()) return Router.fail("Hamulec nie czeka na odpowiedź.");
        h.addProperty("is_approved", yes);
        final JsonObject question = h.getAsJsonArray("approve").get(0).getAsJsonObject();
        question.addProperty("is_response", true);
        question.addProperty("date_response", IssueStore.now());
        final JsonObject changes = HistoryService.change("comment", null, h.get("comment").getAsString());
        changes.add("approve_text", HistoryService.change("approve_text", null, question.get("approve_text").getAsString()).get("approve_text"));
        TaskStore.history(req.state(), t, req.userId(), yes ? 80 : 81, changes);
        return Router.ok();
    }

    /** Body {"cancel_opt": "clear"}: removes the current hand-on; its creator, its owner, or the task's creator or leader. */
    static MockResponse cancel(Req req) {
        final JsonObject t = task(req);
        if (t == null) return denied(req);
        final JsonObject h = currentHandOn(req, t);
        if (h == null) return Router.fail("Nie znaleziono hamulca.");
        final int me = req.userId();
        if (!TaskStore.manages(t, me) && h.get("creator").getAsInt() != me && h.get("owner").getAsInt() != me)
            return Router.fail("Brak uprawnień do usunięcia hamulca.");
        h.addProperty("is_current", false);
        TaskStore.history(req.state(), t, me, 82, HistoryService.change("comment", null, h.get("comment").getAsString()));
        return Router.ok();
    }
}
