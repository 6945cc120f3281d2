// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/RcpService (working-time records: the list with its summary and filters, add, edit,
// delete), and the RCP records the other areas' RCP endpoints share.
package backend;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The records are the list "rcps", one per entry as common.models.RCP reads it (id, issue, task,
 * client, type, description, date_start/date_end yyyy-MM-dd'T'HH:mm:ss, time_spent HH:MM:SS,
 * remote_work, settle, settled, based_on_multitimer, timers, date_created) plus "user", the id of
 * its owner. A seed record's "days_ago" moves its dates (and its timers') to that many days before
 * today on first use, keeping the times, so that the stand-in starts with entries of today and the
 * days before.
 * Types are common.models.RCPType values: ISSUE 7, TASK 5, MEETING 3, OTHER 1.
 */
public final class RcpService {

    static final int ISSUE = 7, TASK = 5, MEETING = 3, OTHER = 1;
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String[] ACCEPTED = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm"};

    private RcpService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/rcp/", RcpService::list);
        router.route("POST", "/api/v1/rcp/", RcpService::add);
        router.route("PUT", "/api/v1/rcp/{id}/modify/", RcpService::edit);
        router.route("DELETE", "/api/v1/rcp/{id}/", RcpService::delete);
    }

    /**
     * The datatable form: ?_dt_limit&_dt_offset&_dt_order_col&_dt_order_dir&_dt_search and the
     * indexed filters _fr_company_id, _fr_date_start, _fr_date_end, _fr_remote_work, _fr_settle,
     * _fr_settled, _fr_type, _fr_users (each "0=v0&1=v1…"; empty or absent: no filter) →
     * {"recordsFiltered", "recordsTotal", "data": {"summary": {total, total_settled, total_unsettled,
     * total_remote}, "rcp": [page]}}. The summary covers every filtered entry, not just the page.
     */
    static MockResponse list(Req req) {
        final List<JsonObject> mine = new ArrayList<>(), shown = new ArrayList<>();
        for (JsonObject r : records(req.state()))
            if (visible(req, r)) {
                mine.add(r);
                if (matches(req, r)) shown.add(r);
            }
        shown.sort(order(req.query("_dt_order_col"), "asc".equalsIgnoreCase(req.query("_dt_order_dir"))));
        final int offset = Math.max(0, req.queryInt("_dt_offset") == null ? 0 : req.queryInt("_dt_offset"));
        final int limit = req.queryInt("_dt_limit") == null ? shown.size() : Math.max(0, req.queryInt("_dt_limit"));
        final JsonArray page = new JsonArray();
        for (int k = offset; k < shown.size() && k < offset + limit; k++) page.add(json(req.state(), shown.get(k)));
        final JsonObject data = new JsonObject();
        data.add("summary", summary(shown));
        data.add("rcp", page);
        return Router.ok("recordsFiltered", shown.size(), "recordsTotal", mine.size(), "data", data);
    }

    /** A new entry: {company, date_start, date_end, description, remote_work, settle, time_spent, type} → a new entry of the caller. */
    static MockResponse add(Req req) {
        final JsonObject body = req.json();
        return create(req, intOrNull(body, "issue"), intOrNull(body, "task"), intOrNull(body, "type"));
    }

    /**
     * The fields the form edits (description, dates, time_spent, remote_work, settle, client);
     * the type and the linked issue or task stay as they are.
     */
    static MockResponse edit(Req req) {
        final JsonObject r = find(req.state(), req.pathInt("id"));
        final String refused = refuseChange(req, r);
        if (refused != null) return Router.fail(refused);
        final JsonObject body = req.json();
        final String invalid = fill(r, body);
        if (invalid != null) return Router.fail(invalid);
        if (body.has("client")) r.add("client", body.get("client"));
        r.addProperty("date_modified", LocalDateTime.now().format(ISO));
        return Router.ok("data", json(req.state(), r));
    }

    /** The caller's own entry (an admin's: any) that is not settled yet. */
    static MockResponse delete(Req req) {
        final JsonObject r = find(req.state(), req.pathInt("id"));
        final String refused = refuseChange(req, r);
        if (refused != null) return Router.fail(refused);
        req.state().list("rcps").remove(r);
        return Router.ok();
    }

    // ---- shared with the other areas' RCP endpoints (IssueService: POST /api/v1/issues/{id}/rcps/) ----

    /**
     * A new entry of the caller from the request's JSON body (description, date_start, date_end,
     * time_spent, remote_work, settle, company/client), for that issue or task and of that type →
     * {"success": true, "data": RCP}, or a refusal naming what is wrong.
     */
    static MockResponse create(Req req, Integer issue, Integer task, Integer type) {
        final State s = req.state();
        if (type == null || (type != ISSUE && type != TASK && type != MEETING && type != OTHER))
            return Router.fail("Wybierz typ RCP.");
        if (type == ISSUE && (issue == null || s.find("issues", issue) == null))
            return Router.fail("Nie znaleziono zgłoszenia.");
        if (type == TASK && (task == null || s.find("tasks", task) == null))
            return Router.fail("Nie znaleziono zadania.");
        final JsonObject body = req.json();
        final JsonObject r = new JsonObject();
        final String invalid = fill(r, body);
        if (invalid != null) return Router.fail(invalid);
        r.addProperty("id", s.nextId("rcps"));
        r.addProperty("user", req.userId());
        r.addProperty("type", type);
        r.addProperty("issue", type == ISSUE ? issue : null);
        r.addProperty("task", type == TASK ? task : null);
        r.add("client", body.has("company") ? body.get("company") : body.has("client") ? body.get("client") : JsonNull.INSTANCE);
        r.addProperty("settled", false);
        r.addProperty("based_on_multitimer", false);
        r.add("timers", new JsonArray());
        r.addProperty("deleted", false);
        r.addProperty("date_created", LocalDateTime.now().format(ISO));
        s.list("rcps").add(r);
        return Router.ok("data", json(s, r));
    }

    /** The entries of list "rcps", each seed's relative day turned into dates first. */
    static List<JsonObject> records(State s) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("rcps")) {
            final JsonObject r = e.getAsJsonObject();
            if (r.has("days_ago")) {
                final LocalDate day = LocalDate.now().minusDays(r.remove("days_ago").getAsLong());
                for (String key : new String[]{"date_start", "date_end", "date_created"})
                    r.addProperty(key, day + str(r, key).substring(10));
                for (JsonElement t : r.has("timers") ? r.getAsJsonArray("timers") : new JsonArray())
                    if (t.getAsJsonObject().has("date_created"))
                        t.getAsJsonObject().addProperty("date_created", day + str(t.getAsJsonObject(), "date_created").substring(10));
            }
            if (!State.flag(r, "deleted")) out.add(r);
        }
        return out;
    }

    /** An entry as common.models.RCP reads it: the record with user_data, issue_data, task_data, editable. */
    static JsonObject json(State s, JsonObject r) {
        final JsonObject out = r.deepCopy();
        out.remove("user");
        final Integer user = intOrNull(r, "user");
        out.add("user_data", user == null || s.userById(user) == null ? JsonNull.INSTANCE : s.userJson(s.userById(user)));
        out.add("issue_data", titled(s, "issues", intOrNull(r, "issue")));
        out.add("task_data", titled(s, "tasks", intOrNull(r, "task")));
        out.addProperty("editable", !State.flag(r, "settled"));
        for (String flag : new String[]{"remote_work", "settle", "settled", "based_on_multitimer", "deleted"})
            out.addProperty(flag, State.flag(r, flag));
        if (!out.has("timers") || !out.get("timers").isJsonArray()) out.add("timers", new JsonArray());
        return out;
    }

    // ---- rules ----

    /**
     * Sets description, dates, time_spent, remote_work and settle from a body; null when they are
     * valid, else the refusal. time_spent is taken as sent (HH:MM:SS), else from the dates.
     */
    private static String fill(JsonObject r, JsonObject body) {
        final String description = str(body, "description");
        if (description == null || description.trim().isEmpty()) return "Podaj opis.";
        final LocalDateTime start = parse(str(body, "date_start")), end = parse(str(body, "date_end"));
        if (start == null || end == null) return "Podaj datę rozpoczęcia i zakończenia.";
        if (!end.isAfter(start)) return "Data zakończenia musi być późniejsza niż data rozpoczęcia.";
        final String spent = str(body, "time_spent");
        r.addProperty("description", description.trim());
        r.addProperty("date_start", start.format(ISO));
        r.addProperty("date_end", end.format(ISO));
        r.addProperty("time_spent", spent != null && spent.matches("\\d{2,}:[0-5]\\d:[0-5]\\d") ? spent : hms(Duration.between(start, end).getSeconds()));
        r.addProperty("remote_work", State.flag(body, "remote_work"));
        r.addProperty("settle", State.flag(body, "settle"));
        return null;
    }

    /** Null when the caller may edit or delete the entry, else why not. */
    private static String refuseChange(Req req, JsonObject r) {
        if (r == null) return "Nie znaleziono wpisu RCP.";
        if (!Integer.valueOf(req.userId()).equals(intOrNull(r, "user")) && !State.flag(req.user(), "is_admin"))
            return "Brak uprawnień do tego wpisu RCP.";
        if (State.flag(r, "settled")) return "Wpis RCP jest już rozliczony.";
        return null;
    }

    /** The caller's own entries; an admin asking for other users (_fr_users) sees theirs. */
    private static boolean visible(Req req, JsonObject r) {
        final List<String> users = values(req.query("_fr_users"));
        final String owner = String.valueOf(intOrNull(r, "user"));
        if (owner.equals(String.valueOf(req.userId()))) return users.isEmpty() || users.contains(owner);
        return State.flag(req.user(), "is_admin") && users.contains(owner);
    }

    /** The _fr_ filters and _dt_search; an entry matches the date range when it overlaps it. */
    private static boolean matches(Req req, JsonObject r) {
        final List<String> types = values(req.query("_fr_type")), companies = values(req.query("_fr_company_id"));
        if (!types.isEmpty() && !types.contains(String.valueOf(intOrNull(r, "type")))) return false;
        if (!companies.isEmpty() && !companies.contains(String.valueOf(intOrNull(r, "client")))) return false;
        if (values(req.query("_fr_remote_work")).contains("true") && !State.flag(r, "remote_work")) return false;
        if (values(req.query("_fr_settle")).contains("true") && !State.flag(r, "settle")) return false;
        if (values(req.query("_fr_settled")).contains("true") && !State.flag(r, "settled")) return false;
        final LocalDate from = day(req.query("_fr_date_start")), to = day(req.query("_fr_date_end"));
        if (from != null && parse(str(r, "date_end")).toLocalDate().isBefore(from)) return false;
        if (to != null && parse(str(r, "date_start")).toLocalDate().isAfter(to)) return false;
        final String search = req.query("_dt_search");
        return search == null || search.trim().isEmpty()
                || String.valueOf(str(r, "description")).toLowerCase(Locale.ROOT).contains(search.trim().toLowerCase(Locale.ROOT));
    }

    private static Comparator<JsonObject> order(String column, boolean ascending) {
        final Comparator<JsonObject> by = "date_start".equals(column)
                ? Comparator.comparing(r -> str(r, "date_start"))
                : Comparator.comparingInt(r -> r.get("id").getAsInt());
        return ascending ? by : by.reversed();
    }

    /** Total, settled, for settlement (settle and not yet settled) and remote time, as "5h 30m". */
    private static JsonObject summary(List<JsonObject> entries) {
        long total = 0, settled = 0, unsettled = 0, remote = 0;
        for (JsonObject r : entries) {
            final long t = seconds(str(r, "time_spent"));
            total += t;
            if (State.flag(r, "settled")) settled += t;
            else if (State.flag(r, "settle")) unsettled += t;
            if (State.flag(r, "remote_work")) remote += t;
        }
        final JsonObject out = new JsonObject();
        out.addProperty("total", hm(total));
        out.addProperty("total_settled", hm(settled));
        out.addProperty("total_unsettled", hm(unsettled));
        out.addProperty("total_remote", hm(remote));
        return out;
    }

    // ---- helpers ----

    static JsonObject find(State s, int id) {
        for (JsonObject r : records(s))
            if (r.get("id").getAsInt() == id) return r;
        return null;
    }

    /** {"id", "title"} of a record of that list, or null. */
    private static JsonElement titled(State s, String list, Integer id) {
        final JsonObject record = id == null ? null : s.find(list, id);
        if (record == null) return JsonNull.INSTANCE;
        final JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("title", record.get("title"));
        return out;
    }

    /** The values of an indexed list "0=a&1=b" (as the app's filters send them). */
    private static List<String> values(String indexed) {
        final List<String> out = new ArrayList<>();
        if (indexed == null) return out;
        for (String pair : indexed.split("&")) {
            final String value = pair.substring(pair.indexOf('=') + 1).trim();
            if (!value.isEmpty() && !value.equals("null")) out.add(value);
        }
        return out;
    }

    /** The day of a filter "0=2024-3-5" (no zero padding), or null. */
    private static LocalDate day(String indexed) {
        final List<String> v = values(indexed);
        try {
            return v.isEmpty() ? null : LocalDate.parse(v.get(0), DateTimeFormatter.ofPattern("y-M-d"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDateTime parse(String text) {
        if (text == null) return null;
        for (String pattern : ACCEPTED) {
            try {
                return LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern(pattern));
            } catch (DateTimeParseException ignored) {
            }
        }
        return null;
    }

    private static long seconds(String hms) {
        if (hms == null || !hms.matches("\\d+:\\d+:\\d+")) return 0;
        final String[] p = hms.split(":");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    private static String hms(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static String hm(long seconds) {
        return seconds / 3600 + "h " + seconds / 60 % 60 + "m";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Integer intOrNull(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty() ? o.get(key).getAsInt() : null;
    }
}
