// Part of the stand-in for the company backend (stubs/backend): the issues area's records (issues,
// comments, history, files, production records, MPK places, issue categories, department issue
// settings; seeded from data/issues.json) and the JSON shapes the app parses them into, shared by
// IssueService, IssueAutomatService, DepartmentRxService, DashboardService and the user lists.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

final class IssueStore {

    static final int NEW = 0, WAITING = 1, IN_PROGRESS = 2, DONE = 3, CANCELED = 4,
            WAITING_FOR_CONFIRMED = 5, CONFIRMED = 6, NOT_CONFIRMED = 7;

    private IssueStore() {
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date());
    }

    // ---- record access ----

    static Integer intOrNull(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static List<Integer> ints(JsonObject o, String key) {
        final List<Integer> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsInt());
        return out;
    }

    static JsonArray array(List<Integer> ids) {
        final JsonArray out = new JsonArray();
        for (Integer id : ids) out.add(id);
        return out;
    }

    static JsonObject department(State s, Integer id) {
        return id == null ? null : s.find("departments", id);
    }

    /** The issue settings of a department (data/issues.json "issue_departments"), an empty object if none. */
    static JsonObject settings(State s, Integer departmentId) {
        for (JsonElement e : s.list("issue_departments"))
            if (departmentId != null && e.getAsJsonObject().get("department").getAsInt() == departmentId)
                return e.getAsJsonObject();
        return new JsonObject();
    }

    static List<JsonObject> departmentUsers(State s, int departmentId) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("users")) {
            final JsonObject u = e.getAsJsonObject();
            if (Integer.valueOf(departmentId).equals(intOrNull(u, "department")) && (!u.has("active") || State.flag(u, "active")))
                out.add(u);
        }
        return out;
    }

    /** The user's role in a department ("0" worker, "1" leader, "2" manager), null if not in it. */
    static String role(State s, int userId, Integer departmentId) {
        final JsonObject u = s.userById(userId);
        if (u == null || departmentId == null || !departmentId.equals(intOrNull(u, "department"))) return null;
        return u.has("role") ? u.get("role").getAsString() : "0";
    }

    static Integer departmentOf(State s, int userId) {
        final JsonObject u = s.userById(userId);
        return u == null ? null : intOrNull(u, "department");
    }

    static boolean leads(State s, int userId, Integer departmentId) {
        final String role = role(s, userId, departmentId);
        return "1".equals(role) || "2".equals(role);
    }

    /** MPK ancestors, root first, without the place itself. */
    static List<JsonObject> crumbs(State s, JsonObject mpk) {
        final List<JsonObject> out = new ArrayList<>();
        Integer parent = intOrNull(mpk, "parent");
        while (parent != null) {
            final JsonObject p = s.find("mpk", parent);
            if (p == null) break;
            out.add(0, p);
            parent = intOrNull(p, "parent");
        }
        return out;
    }

    /** The place and every place below it. */
    static List<Integer> subtree(State s, int mpkId) {
        final List<Integer> out = new ArrayList<>();
        out.add(mpkId);
        for (int i = 0; i < out.size(); i++)
            for (JsonElement e : s.list("mpk"))
                if (Integer.valueOf(out.get(i)).equals(intOrNull(e.getAsJsonObject(), "parent")))
                    out.add(e.getAsJsonObject().get("id").getAsInt());
        return out;
    }

    static String fullName(State s, Integer userId) {
        final JsonObject u = userId == null ? null : s.userById(userId);
        return u == null ? null : u.get("name").getAsString() + " " + u.get("surname").getAsString();
    }

    // ---- JSON the app reads ----

    /** USER (common.models.User): state.userJson, or null. */
    static JsonElement user(State s, Integer userId) {
        final JsonObject u = userId == null ? null : s.userById(userId);
        return u == null ? JsonNull.INSTANCE : s.userJson(u);
    }

    /** CATEGORY (common.models.CategoryData): id, title, breakdown. */
    static JsonElement category(State s, Integer categoryId) {
        final JsonObject c = categoryId == null ? null : s.find("issue_categories", categoryId);
        if (c == null) return JsonNull.INSTANCE;
        final JsonObject out = new JsonObject();
        out.addProperty("id", c.get("id").getAsInt());
        out.addProperty("title", c.get("title").getAsString());
        out.addProperty("breakdown", State.flag(c, "breakdown"));
        return out;
    }

    /** DEPARTMENT-USER (common.models.DepartmentUser) of each active member. */
    static JsonArray departmentUsersJson(State s, int departmentId) {
        final JsonArray out = new JsonArray();
        for (JsonObject u : departmentUsers(s, departmentId)) {
            final JsonObject du = new JsonObject();
            du.addProperty("id", u.get("id").getAsInt());
            du.add("user_data", s.userJson(u));
            du.addProperty("role", u.has("role") ? u.get("role").getAsString() : "0");
            du.addProperty("user", u.get("id").getAsInt());
            du.addProperty("department", departmentId);
            out.add(du);
        }
        return out;
    }

    /** DEPARTMENT-CATEGORY (common.models.DepartmentCategory); "category" is the id the app sends back. */
    static JsonArray departmentCategoriesJson(State s, int departmentId) {
        final JsonArray out = new JsonArray();
        for (Integer c : ints(settings(s, departmentId), "categories")) {
            final JsonObject dc = new JsonObject();
            dc.addProperty("id", departmentId * 1000 + c);
            dc.add("category_data", category(s, c));
            dc.addProperty("department", departmentId);
            dc.addProperty("category", c);
            out.add(dc);
        }
        return out;
    }

    /** DEPARTMENT (common.models.DepartmentData) for the new-issue form, the filters and the moves. */
    static JsonObject departmentJson(State s, JsonObject d) {
        final int id = d.get("id").getAsInt();
        final JsonObject set = settings(s, id);
        final JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("title", d.get("title").getAsString());
        out.addProperty("description", set.has("description") ? set.get("description").getAsString() : "");
        out.addProperty("issue_email", set.has("issue_email") ? set.get("issue_email").getAsString() : "");
        out.addProperty("active", true);
        out.addProperty("deleted", false);
        out.addProperty("place_cost_required", State.flag(set, "place_cost_required"));
        final JsonObject settings = new JsonObject();
        final JsonObject given = set.has("issue_settings") ? set.getAsJsonObject("issue_settings") : new JsonObject();
        for (String key : new String[]{"force_issue_to_confirm", "add_issue_leader", "cannot_set_issue_performer", "cannot_issue_decline", "confirm_category_change"})
            settings.addProperty(key, State.flag(given, key));
        out.add("issue_settings", settings);
        out.add("department_users", departmentUsersJson(s, id));
        out.add("department_categories", departmentCategoriesJson(s, id));
        return out;
    }

    /** ISSUE-DEPARTMENT (issue.models.DepartmentData) inside a full issue. */
    static JsonObject issueDepartmentJson(State s, int departmentId) {
        final JsonObject d = department(s, departmentId);
        final JsonObject set = settings(s, departmentId);
        final JsonObject out = new JsonObject();
        out.addProperty("id", departmentId);
        out.addProperty("department", departmentId);
        out.addProperty("title", d == null ? "" : d.get("title").getAsString());
        out.addProperty("description", set.has("description") ? set.get("description").getAsString() : "");
        out.addProperty("issue_email", set.has("issue_email") ? set.get("issue_email").getAsString() : "");
        out.add("department_users", departmentUsersJson(s, departmentId));
        out.add("department_categories", departmentCategoriesJson(s, departmentId));
        out.addProperty("production_informations", State.flag(set, "production_informations"));
        out.addProperty("tpm_informations", State.flag(set, "tpm_informations"));
        out.addProperty("require_missing_part_confirm", State.flag(set, "require_missing_part_confirm"));
        return out;
    }

    /** MPK node (common.models.Mpk). */
    static JsonObject mpkJson(JsonObject m) {
        final JsonObject out = new JsonObject();
        out.addProperty("id", m.get("id").getAsInt());
        out.addProperty("title", m.get("title").getAsString());
        out.addProperty("ip", m.get("ip").getAsString());
        out.addProperty("barcode", m.get("barcode").getAsString());
        out.addProperty("depth", m.get("depth").getAsInt());
        out.add("parent", m.has("parent") ? m.get("parent") : JsonNull.INSTANCE);
        out.addProperty("position", m.has("position") ? m.get("position").getAsInt() : 0);
        out.add("departments", m.has("departments") ? m.get("departments") : new JsonArray());
        out.addProperty("date_created", "2024-01-02T08:00:00");
        out.addProperty("unassigned", false);
        out.addProperty("creator", 1);
        return out;
    }

    /** place_cost_data (api.responsesIssueAutomat.PlaceCostData): id, ip, title and the crumbs root→parent. */
    static JsonElement placeCostJson(State s, Integer mpkId) {
        final JsonObject m = mpkId == null ? null : s.find("mpk", mpkId);
        if (m == null) return JsonNull.INSTANCE;
        final JsonObject out = new JsonObject();
        out.addProperty("id", m.get("id").getAsInt());
        out.addProperty("ip", m.get("ip").getAsString());
        out.addProperty("title", m.get("title").getAsString());
        final JsonArray crumb = new JsonArray();
        for (JsonObject c : crumbs(s, m)) {
            final JsonObject o = new JsonObject();
            o.addProperty("id", c.get("id").getAsInt());
            o.addProperty("title", c.get("title").getAsString());
            o.addProperty("ip", c.get("ip").getAsString());
            crumb.add(o);
        }
        out.add("crumb", crumb);
        return out;
    }

    /** The "mpk" text of an issue: the place's title, "brak" without one. */
    static String mpkText(State s, JsonObject issue) {
        final Integer id = intOrNull(issue, "place_cost");
        final JsonObject m = id == null ? null : s.find("mpk", id);
        return m == null ? "brak" : m.get("title").getAsString();
    }

    static boolean canConfirm(State s, JsonObject issue, int me) {
        final int status = issue.get("status").getAsInt();
        final boolean allowed = Integer.valueOf(me).equals(intOrNull(issue, "creator")) || leads(s, me, intOrNull(issue, "department"));
        return allowed && (status == WAITING_FOR_CONFIRMED || status == CONFIRMED || status == NOT_CONFIRMED);
    }

    /** ISSUE (issue.models.Issue) as the user `me` sees it. */
    static JsonObject issueJson(State s, JsonObject i, int me) {
        final int id = i.get("id").getAsInt();
        final Integer department = intOrNull(i, "department");
        final JsonObject set = settings(s, department);
        final JsonObject out = new JsonObject();
        out.addProperty("id", id);
        for (String key : new String[]{"title", "description", "date_created", "last_updated", "date_reaction", "date_start",
                "date_confirmed", "date_not_confirmed", "date_finished", "date_declined", "date_waiting", "date_queue", "date_end",
                "tpm_part", "tpm_description_of_activities"})
            out.add(key, i.has(key) ? i.get(key) : JsonNull.INSTANCE);
        out.add("date_modified", i.get("last_updated"));
        out.addProperty("status", i.get("status").getAsInt());
        out.addProperty("priority", i.get("priority").getAsInt());
        out.addProperty("confirmed", State.flag(i, "confirmed"));
        out.addProperty("can_confirm_issue", canConfirm(s, i, me));
        out.addProperty("can_start_timer", canStartTimer(s, i, me));
        out.addProperty("external", false);
        out.addProperty("forwardable", State.flag(i, "forwardable"));
        out.addProperty("deleted", false);
        out.addProperty("creator", intOrNull(i, "creator"));
        out.add("creator_data", user(s, intOrNull(i, "creator")));
        out.addProperty("creatorName", fullName(s, intOrNull(i, "creator")));
        out.add("performer", i.has("performer") ? i.get("performer") : JsonNull.INSTANCE);
        out.add("performer_data", user(s, intOrNull(i, "performer")));
        out.addProperty("performerName", fullName(s, intOrNull(i, "performer")));
        out.addProperty("performerDepartment", departmentOf(s, intOrNull(i, "performer") == null ? -1 : intOrNull(i, "performer")));
        out.add("category_data", category(s, intOrNull(i, "category")));
        out.add("department_data", department == null ? JsonNull.INSTANCE : issueDepartmentJson(s, department));
        out.add("place_cost_data", placeCostJson(s, intOrNull(i, "place_cost")));
        out.addProperty("mpk", mpkText(s, i));
        out.add("observers", array(ints(i, "observers")));
        out.addProperty("is_user_favorite", ints(i, "favorites").contains(me));
        final JsonObject forms = new JsonObject();
        forms.addProperty("novigo_dur", State.flag(set, "tpm_informations"));
        forms.addProperty("novigo_prod", State.flag(set, "production_informations"));
        out.add("additional_forms", forms);
        out.addProperty("efficiency_reverse", State.flag(i, "efficiency_reverse"));
        out.add("tpm_id", i.has("tpm_id") ? i.get("tpm_id") : JsonNull.INSTANCE);
        out.add("tpm_accident_card_number", i.has("tpm_accident_card_number") ? i.get("tpm_accident_card_number") : JsonNull.INSTANCE);
        out.addProperty("tpm_missing_parts", State.flag(i, "tpm_missing_parts"));
        out.addProperty("tpm_adjustment", State.flag(i, "tpm_adjustment"));
        out.add("checked_action_types", i.has("checked_action_types") ? i.get("checked_action_types") : new JsonArray());
        return out;
    }

    /** ITEM (issue.models.IssueItem): a row of the issue lists. */
    static JsonObject itemJson(State s, JsonObject i) {
        final Integer department = intOrNull(i, "department");
        final JsonObject d = department(s, department);
        final JsonObject out = new JsonObject();
        out.addProperty("id", i.get("id").getAsInt());
        out.addProperty("title", str(i, "title"));
        out.addProperty("description", str(i, "description") == null ? "" : str(i, "description"));
        out.addProperty("mpk", mpkText(s, i));
        out.addProperty("creator", intOrNull(i, "creator"));
        out.addProperty("creatorName", fullName(s, intOrNull(i, "creator")));
        out.addProperty("date_created", str(i, "date_created"));
        out.addProperty("last_updated", str(i, "last_updated"));
        out.addProperty("date_modified", str(i, "last_updated"));
        out.add("category_data", category(s, intOrNull(i, "category")));
        out.addProperty("status", i.get("status").getAsInt());
        out.addProperty("priority", i.get("priority").getAsInt());
        out.addProperty("confirmed", State.flag(i, "confirmed"));
        out.addProperty("department", department);
        out.addProperty("department_title", d == null ? "" : d.get("title").getAsString());
        out.add("performer", i.has("performer") ? i.get("performer") : JsonNull.INSTANCE);
        out.addProperty("performerName", fullName(s, intOrNull(i, "performer")));
        final JsonObject set = settings(s, department);
        final JsonObject forms = new JsonObject();
        forms.addProperty("novigo_dur", State.flag(set, "tpm_informations"));
        forms.addProperty("novigo_prod", State.flag(set, "production_informations"));
        out.add("additional_forms", forms);
        return out;
    }

    // ---- timers may start on an issue whose place the user has just scanned ----

    /** Set by the MPK scan (GET /api/v1/mpk/scan/): the user's last scanned place and when. */
    static void scanned(State s, int me, int mpkId) {
        final JsonObject scan = new JsonObject();
        scan.addProperty("user", me);
        scan.addProperty("mpk", mpkId);
        scan.addProperty("at", System.currentTimeMillis());
        final JsonArray scans = s.list("issue_mpk_scans");
        for (int k = scans.size() - 1; k >= 0; k--)
            if (scans.get(k).getAsJsonObject().get("user").getAsInt() == me) scans.remove(k);
        scans.add(scan);
    }

    /** The window after a scan in which timers may start (the machine screen's 3 minutes). */
    static final long SCAN_WINDOW_MS = 3 * 60 * 1000;

    /** An open issue without a place, or whose place (or a place above it) the user scanned in the window. */
    static boolean canStartTimer(State s, JsonObject issue, int me) {
        final int status = issue.get("status").getAsInt();
        if (status == DONE || status == CANCELED || status == CONFIRMED) return false;
        final Integer place = intOrNull(issue, "place_cost");
        if (place == null) return true;
        for (JsonElement e : s.list("issue_mpk_scans")) {
            final JsonObject scan = e.getAsJsonObject();
            if (scan.get("user").getAsInt() == me && System.currentTimeMillis() - scan.get("at").getAsLong() <= SCAN_WINDOW_MS
                    && subtree(s, scan.get("mpk").getAsInt()).contains(place))
                return true;
        }
        return false;
    }

    /** The open issues at a place or below it: breakdowns (category flag) or the others. */
    static List<JsonObject> openAt(State s, int mpkId, boolean breakdown) {
        final List<Integer> places = subtree(s, mpkId);
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("issues")) {
            final JsonObject i = e.getAsJsonObject();
            final int status = i.get("status").getAsInt();
            if (status == DONE || status == CANCELED || status == CONFIRMED || status == WAITING_FOR_CONFIRMED) continue;
            if (!places.contains(intOrNull(i, "place_cost"))) continue;
            final JsonObject c = intOrNull(i, "category") == null ? null : s.find("issue_categories", intOrNull(i, "category"));
            if ((c != null && State.flag(c, "breakdown")) == breakdown) out.add(i);
        }
        out.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return out;
    }

    // ---- the RCP entries of an issue (kept by RcpService) ----

    /** RCP (common.models.RCP) entries of this issue, as RcpService keeps and shows them. */
    static JsonArray rcps(State s, int issueId) {
        final JsonArray out = new JsonArray();
        for (JsonObject r : RcpService.records(s))
            if (Integer.valueOf(issueId).equals(intOrNull(r, "issue"))) out.add(RcpService.json(s, r));
        return out;
    }

    private static long seconds(String hms) {
        if (hms == null) return 0;
        final String[] p = hms.split(":");
        long total = 0;
        for (int k = 0; k < 3; k++) total = total * 60 + (k < p.length ? Long.parseLong(p[k].trim()) : 0);
        return total;
    }

    private static String hms(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** rcp_times (issue.models.IssueRcpTimes): total, remote, settled and unsettled "HH:mm:ss" of the entries. */
    static JsonObject rcpTimes(JsonArray rcps) {
        long total = 0, remote = 0, settled = 0;
        for (JsonElement e : rcps) {
            final JsonObject r = e.getAsJsonObject();
            final long t = seconds(str(r, "time_spent"));
            total += t;
            if (State.flag(r, "remote_work")) remote += t;
            if (State.flag(r, "settled") || State.flag(r, "settle")) settled += t;
        }
        final JsonObject out = new JsonObject();
        out.addProperty("total", hms(total));
        out.addProperty("remote", hms(remote));
        out.addProperty("settled", hms(settled));
        out.addProperty("unsettled", hms(total - settled));
        return out;
    }

    // ---- history ----

    /** Logs a change of an issue to the activity log (HistoryService), seen by its creator, performer and observers. */
    static void history(State s, JsonObject issue, int user, int action, JsonObject changes) {
        final List<Integer> audience = new ArrayList<>(ints(issue, "observers"));
        for (Integer u : new Integer[]{user, intOrNull(issue, "creator"), intOrNull(issue, "performer")})
            if (u != null && !audience.contains(u)) audience.add(u);
        final int[] ids = new int[audience.size()];
        for (int k = 0; k < ids.length; k++) ids[k] = audience.get(k);
        HistoryService.log(s, s.userById(user), action, "Issue", issue.get("id").getAsInt(), str(issue, "title"), changes, ids);
        issue.addProperty("last_updated", now());
    }

    static JsonObject change(String key, Object before, Object after) {
        final JsonObject c = new JsonObject();
        final JsonArray pair = new JsonArray();
        pair.add(Router.toJson(before));
        pair.add(Router.toJson(after));
        c.add(key, pair);
        return c;
    }
}
