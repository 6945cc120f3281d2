// Part of the stand-in for the company backend (stubs/backend): the tasks area's records and the
// JSON shapes the app reads them in (task/models/Task, TaskResponse, AssignedOrObserver, HandOn,
// Detail), shared by TaskService and DetailService.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Lists (stubs/backend/data/tasks.json): "tasks" (creator, leader, parent: user/task ids;
 * favourites: user ids), "task_assignments" (task, user, observer, status: a participant's
 * TaskUserStatus code, null for observers), "task_details" (the checklist), "task_hand_ons"
 * (owner, creator, comment, for_approve, is_approved, is_current, approve [...]), "task_files"
 * (media: a FileService media_files id). Work time is the shared list "rcps" (task = id); history is
 * the shell's "activity_log" with display_type "Task".
 */
final class TaskStore {

    private TaskStore() {
    }

    static JsonObject task(State s, int id) {
        return s.find("tasks", id);
    }

    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    static boolean is(JsonObject o, String key, int userId) {
        final Integer value = IssueStore.intOrNull(o, key);
        return value != null && value == userId;
    }

    /** The user's participant row (observer=false) or observer row (observer=true) of a task, or null. */
    static JsonObject assignment(State s, int taskId, int userId, boolean observer) {
        for (JsonElement e : s.list("task_assignments")) {
            final JsonObject a = e.getAsJsonObject();
            if (a.get("task").getAsInt() == taskId && a.get("user").getAsInt() == userId && State.flag(a, "observer") == observer)
                return a;
        }
        return null;
    }

    static List<JsonObject> assignments(State s, int taskId, boolean observers) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("task_assignments")) {
            final JsonObject a = e.getAsJsonObject();
            if (a.get("task").getAsInt() == taskId && State.flag(a, "observer") == observers) out.add(a);
        }
        return out;
    }

    /** Creator, leader, participants and observers: who sees the task and its history. */
    static Set<Integer> people(State s, JsonObject task) {
        final Set<Integer> ids = new LinkedHashSet<>();
        for (String key : new String[]{"creator", "leader"})
            if (IssueStore.intOrNull(task, key) != null) ids.add(task.get(key).getAsInt());
        for (JsonElement e : s.list("task_assignments"))
            if (e.getAsJsonObject().get("task").getAsInt() == id(task)) ids.add(e.getAsJsonObject().get("user").getAsInt());
        return ids;
    }

    /** A task is open to the people on it and to administrators. */
    static boolean canSee(State s, JsonObject task, JsonObject user) {
        return State.flag(user, "is_admin") || people(s, task).contains(user.get("id").getAsInt());
    }

    /** Creator and leader manage the task (priority, people). */
    static boolean manages(JsonObject task, int userId) {
        return is(task, "creator", userId) || is(task, "leader", userId);
    }

    /** Progress and status: the managers, and the participants when the task is user-finishable. */
    static boolean mayFinish(State s, JsonObject task, int userId) {
        return manages(task, userId) || State.flag(task, "user_finishable") && assignment(s, id(task), userId, false) != null;
    }

    static JsonElement user(State s, Integer id) {
        final JsonObject u = id == null ? null : s.userById(id);
        return u == null ? JsonNull.INSTANCE : s.userJson(u);
    }

    static int count(State s, String list, int taskId) {
        int n = 0;
        for (JsonElement e : s.list(list)) if (is(e.getAsJsonObject(), "task", taskId)) n++;
        return n;
    }

    /** common task/models/Task: every field the list rows, the task screen and the subtask rows read. */
    static JsonObject taskJson(State s, JsonObject t) {
        final JsonObject out = new JsonObject();
        out.addProperty("id", id(t));
        for (String key : new String[]{"title", "description", "status", "priority", "progress", "type",
                "date_created", "date_start", "date_end", "last_updated"})
            out.add(key, t.get(key));
        out.add("date_modified", t.get("last_updated"));
        final JsonObject parent = IssueStore.intOrNull(t, "parent") == null ? null : task(s, t.get("parent").getAsInt());
        out.addProperty("depth", depth(s, t));
        out.addProperty("subtask_count", subtasks(s, id(t)).size());
        out.addProperty("user_finishable", State.flag(t, "user_finishable"));
        out.addProperty("user_subtask_create", false);
        out.addProperty("notify_modified_leader", false);
        out.addProperty("notify_modified_author", false);
        out.addProperty("deleted", false);
        out.add("ip", JsonNull.INSTANCE);
        out.add("creator_data", user(s, IssueStore.intOrNull(t, "creator")));
        out.add("leader_data", user(s, IssueStore.intOrNull(t, "leader")));
        out.add("finished_by_data", JsonNull.INSTANCE);
        out.add("company_data", JsonNull.INSTANCE);
        out.add("parent_data", parent == null ? JsonNull.INSTANCE : brief(parent));
        out.add("place_cost_data", JsonNull.INSTANCE);
        return out;
    }

    private static JsonObject brief(JsonObject t) {
        final JsonObject out = new JsonObject();
        out.addProperty("id", id(t));
        out.add("title", t.get("title"));
        out.add("status", t.get("status"));
        return out;
    }

    private static int depth(State s, JsonObject t) {
        int depth = 0;
        for (JsonObject p = t; p != null && IssueStore.intOrNull(p, "parent") != null && depth < 20; depth++)
            p = task(s, p.get("parent").getAsInt());
        return depth;
    }

    static List<JsonObject> subtasks(State s, int taskId) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("tasks")) if (is(e.getAsJsonObject(), "parent", taskId)) out.add(e.getAsJsonObject());
        return out;
    }

    /** common/models/AssignedOrObserver; an observer row has no status. */
    static JsonObject assignmentJson(State s, JsonObject a) {
        final JsonObject out = new JsonObject();
        out.addProperty("id", id(a));
        out.add("user_data", user(s, a.get("user").getAsInt()));
        out.add("status", State.flag(a, "observer") ? JsonNull.INSTANCE : a.get("status"));
        out.add("role", a.get("role"));
        out.add("task", a.get("task"));
        out.add("date_created", a.get("date_created"));
        out.add("date_modified", a.has("date_modified") ? a.get("date_modified") : a.get("date_created"));
        out.addProperty("notify_details", 0);
        out.addProperty("notify_modified", false);
        out.addProperty("notify_status_change", 0);
        out.addProperty("observer_access", 0);
        return out;
    }

    /** The task's current hand-on record, or null. */
    static JsonObject currentHandOn(State s, int taskId) {
        for (JsonElement e : s.list("task_hand_ons")) {
            final JsonObject h = e.getAsJsonObject();
            if (h.get("task").getAsInt() == taskId && State.flag(h, "is_current")) return h;
        }
        return null;
    }

    /** task/models/HandOn; approve is always an array. */
    static JsonObject handOnJson(State s, JsonObject h) {
        final JsonObject out = new JsonObject();
        out.addProperty("id", id(h));
        out.add("comment", h.get("comment"));
        out.addProperty("for_approve", State.flag(h, "for_approve"));
        out.add("is_approved", h.get("is_approved"));
        out.addProperty("is_current", State.flag(h, "is_current"));
        out.addProperty("waiting_for_approve", State.flag(h, "for_approve") && h.get("is_approved").isJsonNull());
        out.add("date_created", h.get("date_created"));
        out.add("owner", user(s, h.get("owner").getAsInt()));
        out.add("previous", JsonNull.INSTANCE);
        out.add("creator", user(s, h.get("creator").getAsInt()));
        out.add("approve", h.getAsJsonArray("approve").deepCopy());
        return out;
    }

    /** task/models/Detail (not renamed by the app). */
    static JsonObject detailJson(State s, JsonObject d) {
        final JsonObject out = new JsonObject();
        out.addProperty("id", id(d));
        out.add("description", d.get("description"));
        out.addProperty("state", State.flag(d, "state"));
        out.add("author_data", user(s, d.get("author").getAsInt()));
        out.add("editor_data", user(s, IssueStore.intOrNull(d, "editor")));
        out.add("task_data", JsonNull.INSTANCE);
        out.add("task", d.get("task"));
        out.add("author", d.get("author"));
        out.addProperty("deleted", false);
        out.add("date_finished", d.get("date_finished"));
        out.add("date_created", d.get("date_created"));
        out.add("last_modified_by", d.has("editor") ? d.get("editor") : JsonNull.INSTANCE);
        return out;
    }

    /**
     * Logs a change of the task to the activity log (HistoryService) for the people on it, and
     * marks the task updated now.
     */
    static void history(State s, JsonObject task, int userId, int action, JsonObject changes) {
        final Set<Integer> people = people(s, task);
        people.add(userId);
        final int[] audience = new int[people.size()];
        int k = 0;
        for (int id : people) audience[k++] = id;
        HistoryService.log(s, s.userById(userId), action, "Task", id(task), task.get("title").getAsString(),
                changes == null ? new JsonObject() : changes, audience);
        task.addProperty("last_updated", IssueStore.now());
    }

    /** A users change as history rows read it (history/models/ArrayedUser): {id, name, surname: [null, new]}. */
    static JsonObject usersChange(State s, List<Integer> ids) {
        final JsonArray users = new JsonArray();
        for (int id : ids) {
            final JsonObject u = s.userJson(s.userById(id));
            final JsonObject one = new JsonObject();
            for (String key : new String[]{"id", "name", "surname"}) {
                final JsonArray pair = new JsonArray();
                pair.add(JsonNull.INSTANCE);
                pair.add(u.get(key));
                one.add(key, pair);
            }
            users.add(one);
        }
        final JsonObject changes = new JsonObject();
        changes.add("users", users);
        return changes;
    }

    /** The values of an indexed-list filter "0=<v0>&1=<v1>…" (already URL-decoded); null when absent or empty. */
    static Set<Integer> indexedList(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        final Set<Integer> out = new LinkedHashSet<>();
        for (String part : value.split("&")) {
            final String v = part.substring(part.indexOf('=') + 1).trim();
            if (!v.isEmpty()) out.add(Integer.valueOf(v));
        }
        return out;
    }

    /** The one file of a multipart upload: [original name, content type, bytes], or null. */
    static Object[] multipartFile(Req req) {
        final byte[] bytes = req.bodyBytes();
        final String raw = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
        final java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(raw);
        if (!name.find()) return null;
        final int start = raw.indexOf("\r\n\r\n", name.end()) + 4;
        final int end = raw.lastIndexOf("\r\n--");
        if (start < 4 || end < start) return null;
        final java.util.regex.Matcher type = java.util.regex.Pattern.compile("Content-Type: ([^\r\n]*)").matcher(raw.substring(name.end(), start));
        final String original = new String(name.group(1).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8);
        final String mime = type.find() && !type.group(1).trim().endsWith("*") ? type.group(1).trim() : "image/jpeg";
        return new Object[]{original, mime, java.util.Arrays.copyOfRange(bytes, start, end)};
    }
}
