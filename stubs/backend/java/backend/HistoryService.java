// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/HistoryService (the activity feed "Aktywność" and the background notifications),
// and the activity log every other area writes to.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The log is the list "activity_log": entries as the app's history/models/History reads them (id,
 * action, display_id, display_type "Issue"/"Task", related_title, user, user_name, date_created
 * yyyy-MM-dd'T'HH:mm:ss, template, changes with [old, new] pairs, …) plus "audience", the ids of
 * the users whose feed shows it (absent: everyone's). Other areas add an entry for each change they
 * make with {@link #log}.
 */
public final class HistoryService {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int DEFAULT_LIMIT = 25;

    private HistoryService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v2/logs/user/all/", HistoryService::userLogs);
    }

    /**
     * ?limit=&before= → the newest entries with id < before (before=0 or absent: the newest);
     * ?limit=&after= → the entries right after that id (the oldest first taken, so nothing is
     * skipped). Both {"history": [...]} newest first.
     */
    static MockResponse userLogs(Req req) {
        final int limit = req.queryInt("limit") == null ? DEFAULT_LIMIT : Math.max(0, req.queryInt("limit"));
        final Integer before = req.queryInt("before");
        final Integer after = req.queryInt("after");

        final List<JsonObject> visible = new ArrayList<>();
        for (JsonElement e : req.state().list("activity_log")) {
            final JsonObject entry = e.getAsJsonObject();
            if (seenBy(entry, req.userId())) visible.add(entry);
        }
        final Comparator<JsonObject> byId = Comparator.comparingInt(o -> o.get("id").getAsInt());

        final List<JsonObject> page = new ArrayList<>();
        if (after != null) {
            visible.sort(byId);
            for (JsonObject entry : visible)
                if (entry.get("id").getAsInt() > after && page.size() < limit) page.add(entry);
            page.sort(byId.reversed());
        } else {
            visible.sort(byId.reversed());
            for (JsonObject entry : visible)
                if ((before == null || before == 0 || entry.get("id").getAsInt() < before) && page.size() < limit) page.add(entry);
        }

        final JsonArray history = new JsonArray();
        for (JsonObject entry : page) history.add(shown(entry));
        return Router.ok("history", history);
    }

    private static boolean seenBy(JsonObject entry, int userId) {
        if (!entry.has("audience")) return true;
        for (JsonElement id : entry.getAsJsonArray("audience"))
            if (id.getAsInt() == userId) return true;
        return false;
    }

    /** The entry without the stand-in's own "audience". */
    private static JsonObject shown(JsonObject entry) {
        final JsonObject out = entry.deepCopy();
        out.remove("audience");
        return out;
    }

    /**
     * Adds an entry to the activity log, made now by actor (a users record), and pushes it to the
     * open WebSockets of its audience as {"model": "history", "action": "CREATE", "data": entry}.
     *
     * @param action      the app's history/models/ActionType id (1 new task, 41 new issue, 45 issue status, …)
     * @param displayType "Issue" or "Task": what a tap on the row opens
     * @param changes     {key: [old, new]} as the row for that action reads it, or null
     * @param audience    the user ids whose feed shows it; null or empty: everyone's
     * @return the entry as stored
     */
    public static JsonObject log(State state, JsonObject actor, int action, String displayType, int displayId,
                                 String relatedTitle, JsonObject changes, int... audience) {
        synchronized (state) {
            final JsonObject entry = new JsonObject();
            entry.addProperty("id", state.nextId("activity_log"));
            entry.addProperty("action", action);
            entry.addProperty("display_id", displayId);
            entry.addProperty("display_type", displayType);
            entry.addProperty("related_title", relatedTitle);
            entry.addProperty("obj_type", displayType);
            entry.addProperty("obj_pk", displayId);
            entry.addProperty("related_pk", displayId);
            entry.addProperty("user", actor.get("id").getAsInt());
            entry.addProperty("user_name", state.userJson(actor).get("displayName").getAsString());
            entry.addProperty("date_created", LocalDateTime.now().format(DATE));
            entry.addProperty("template", "<p>" + relatedTitle + "</p>");
            entry.addProperty("operation", 1);
            entry.addProperty("deleted", false);
            entry.addProperty("user_notify", true);
            entry.add("changes", changes == null ? new JsonObject() : changes);
            if (audience != null && audience.length > 0) {
                final JsonArray ids = new JsonArray();
                for (int id : audience) ids.add(id);
                entry.add("audience", ids);
            }
            state.list("activity_log").add(entry);

            final JsonObject message = new JsonObject();
            message.addProperty("model", "history");
            message.addProperty("action", "CREATE");
            message.add("data", shown(entry));
            final String text = Router.text(message);
            if (entry.has("audience")) {
                for (int id : audience) state.push(id, text);
            } else {
                for (JsonElement u : state.list("users")) state.push(u.getAsJsonObject().get("id").getAsInt(), text);
            }
            return entry;
        }
    }

    /** A change pair {key: [old, new]} for {@link #log}. */
    public static JsonObject change(String key, Object oldValue, Object newValue) {
        final JsonArray pair = new JsonArray();
        pair.add(Router.toJson(oldValue));
        pair.add(Router.toJson(newValue));
        final JsonObject changes = new JsonObject();
        changes.add(key, pair);
        return changes;
    }
}
