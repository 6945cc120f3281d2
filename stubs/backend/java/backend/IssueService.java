// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/IssueService (issue lists and counters, one issue and its edits, comments,
// observers, files, history, DUR and production records, MPK places, departments for a new issue).
// Records and JSON shapes: IssueStore.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;

public final class IssueService {

    private IssueService() {
    }

    /** The list types of GET /api/v2/issues/ (_dt_type) with the counter key of each. */
    private static final Map<String, String> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("unassigned", "unassigned");
        TYPES.put("assigned", "assigned");
        TYPES.put("department", "department");
        TYPES.put("observe", "observe");
        TYPES.put("created", "created");
        TYPES.put("from_department", "from_department");
        TYPES.put("favorite", "favorite");
        TYPES.put("part_missing", "missing_parts");
        TYPES.put("lead", "lead");
    }

    public static void register(Router router) {
        router.route("GET", "/api/v2/issues/simple/", IssueService::simpleList);
        router.route("GET", "/api/v2/issues/", IssueService::list);
        router.route("POST", "/api/v1/issues/", IssueService::add);
        router.route("GET", "/api/v1/issues/production-informations/work-shifts/", IssueService::workShifts);
        router.route("POST", "/api/v1/issues/{id}/rcps/", req -> RcpService.create(req, req.pathInt("id"), null, RcpService.ISSUE));
        router.route("GET", "/api/v1/issues/{id}/", IssueService::get);
        router.route("POST", "/api/v1/issues/{id}/title/", IssueService::title);
        router.route("POST", "/api/v1/issues/{id}/description/", IssueService::description);
        router.route("POST", "/api/v1/issues/{id}/priority/", IssueService::priority);
        router.route("PUT", "/api/v2/issues/{id}/category/", IssueService::category);
        router.route("PUT", "/api/v2/issues/{id}/department/", IssueService::department);
        router.route("PUT", "/api/v1/issues/{id}/mpk/", IssueService::mpk);
        router.route("POST", "/api/v1/issues/{id}/activities/", IssueService::comment);
        router.route("POST", "/api/v2/issues/{id}/performer/", IssueService::setPerformer);
        router.route("DELETE", "/api/v2/issues/{id}/performer/", IssueService::removePerformer);
        router.route("POST", "/api/v2/issues/{id}/observers/", IssueService::observers);
        router.route("POST", "/api/v1/issues/{id}/status/", IssueService::status);
        router.route("POST", "/api/v1/issues/{id}/favorite/", IssueService::favorite);
        router.route("POST", "/api/v1/issues/{id}/rcps/", IssueService::addRcp);
        router.route("GET", "/api/v2/issues/{id}/history/", IssueService::history);
        router.route("GET", "/api/v1/issues/{id}/files/", IssueService::files);
        router.route("POST", "/api/v1/issues/{id}/files/", IssueService::upload);
        router.route("PUT", "/api/v2/issues/{id}/files/{file}/", IssueService::upload);
        router.route("DELETE", "/api/v2/issues/{id}/files/{file}/", IssueService::deleteFile);
        router.route("PUT", "/api/v1/issues/{id}/tpm-informations/", IssueService::tpm);
        router.route("GET", "/api/v1/issues/{id}/production-informations/", IssueService::productionList);
        router.route("POST", "/api/v1/issues/{id}/production-informations/", IssueService::productionAdd);
        router.route("PUT", "/api/v1/issues/{id}/production-informations/{p_id}/", IssueService::productionEdit);
        router.route("PUT", "/api/v2/issues/production-informations/{issueId}/efficiency/", IssueService::efficiency);
        router.route("POST", "/api/v2/issues/automat/issue/{issue_id}/end/", IssueService::finish);
        router.route("GET", "/api/v2/issues/automat/list/{mpk_name}/others/", IssueService::othersForMpk);
        router.route("GET", "/api/v1/mpk/scan/", IssueService::scan);
        router.route("GET", "/api/v1/mpk/structure/", IssueService::structure);
        router.route("GET", "/api/v2/departments/add-issue/", IssueService::departments);
    }

    // ---- helpers ----

    /** The issue of the path's {id} (or {issue_id}/{issueId}), or null. */
    private static JsonObject issue(Req req) {
        String id = req.pathParam("id");
        if (id == null) id = req.pathParam("issue_id");
        if (id == null) id = req.pathParam("issueId");
        try {
            return req.state().find("issues", Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static MockResponse notFound() {
        return Router.fail(404, "Nie znaleziono zgłoszenia.");
    }

    /** {"success": true, "data": ISSUE}: the edit replies the preview refreshes from. */
    private static MockResponse issueReply(Req req, JsonObject issue) {
        return Router.ok("data", IssueStore.issueJson(req.state(), issue, req.userId()));
    }

    /** A filter sent as "0=a&1=b" (already URL-decoded): its values; null when absent or empty. */
    static List<String> filterValues(String param) {
        if (param == null || param.trim().isEmpty()) return null;
        final List<String> values = new ArrayList<>();
        for (String pair : param.split("&")) {
            final int eq = pair.indexOf('=');
            final String value = eq < 0 ? pair : pair.substring(eq + 1);
            if (!value.isEmpty()) values.add(value);
        }
        return values.isEmpty() ? null : values;
    }

    private static boolean in(List<String> values, Integer value) {
        return values == null || (value != null && values.contains(String.valueOf(value)));
    }

    // ---- E1, E2: lists ----

    /** GET /api/v2/issues/simple/: the open issues I work on, observe, created or my department has. */
    static MockResponse simpleList(Req req) {
        final State s = req.state();
        final int me = req.userId();
        final Integer myDepartment = IssueStore.departmentOf(s, me);
        final JsonArray data = new JsonArray();
        for (JsonElement e : s.list("issues")) {
            final JsonObject i = e.getAsJsonObject();
            final int status = i.get("status").getAsInt();
            if (status == IssueStore.DONE || status == IssueStore.CANCELED || status == IssueStore.CONFIRMED) continue;
            if (!(Integer.valueOf(me).equals(IssueStore.intOrNull(i, "performer")) || Integer.valueOf(me).equals(IssueStore.intOrNull(i, "creator"))
                    || IssueStore.ints(i, "observers").contains(me) || (myDepartment != null && myDepartment.equals(IssueStore.intOrNull(i, "department")))))
                continue;
            final JsonObject o = new JsonObject();
            o.addProperty("id", i.get("id").getAsInt());
            o.addProperty("title", IssueStore.str(i, "title"));
            o.addProperty("status", status);
            o.addProperty("priority", i.get("priority").getAsInt());
            o.addProperty("mpk", IssueStore.mpkText(s, i));
            o.addProperty("date_created", IssueStore.str(i, "date_created"));
            data.add(o);
        }
        return Router.ok("data", data);
    }

    /** Every filter of GET /api/v2/issues/ but the type. */
    private static List<JsonObject> filtered(Req req) {
        final State s = req.state();
        final List<String> statuses = filterValues(req.query("_fr_status"));
        final List<String> priorities = filterValues(req.query("_fr_priority"));
        final List<String> creators = filterValues(req.query("_fr_creator"));
        final List<String> departments = filterValues(req.query("_fr_department"));
        final List<String> performers = filterValues(req.query("_fr_performer"));
        final List<String> categories = filterValues(req.query("_fr_category"));
        final List<String> approvals = filterValues(req.query("_fr_pm_approve_status"));
        final Integer mpkId = req.queryInt("mpk_id");
        final List<Integer> places = mpkId == null ? null
                : "1".equals(req.query("mpk_deep")) ? IssueStore.subtree(s, mpkId) : java.util.Collections.singletonList(mpkId);
        final String search = req.query("_dt_search") == null ? "" : req.query("_dt_search").trim().toLowerCase();
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("issues")) {
            final JsonObject i = e.getAsJsonObject();
            if (!in(statuses, i.get("status").getAsInt()) || !in(priorities, i.get("priority").getAsInt())
                    || !in(creators, IssueStore.intOrNull(i, "creator")) || !in(departments, IssueStore.intOrNull(i, "department"))
                    || !in(performers, IssueStore.intOrNull(i, "performer")) || !in(categories, IssueStore.intOrNull(i, "category"))
                    || !in(approvals, IssueStore.intOrNull(i, "missing_part_status")))
                continue;
            if (places != null && !places.contains(IssueStore.intOrNull(i, "place_cost"))) continue;
            if (!search.isEmpty() && !matches(s, i, search)) continue;
            out.add(i);
        }
        return out;
    }

    private static boolean matches(State s, JsonObject i, String search) {
        final String text = ("#" + i.get("id").getAsInt() + " " + IssueStore.str(i, "title") + " " + IssueStore.str(i, "description")
                + " " + IssueStore.mpkText(s, i) + " " + IssueStore.fullName(s, IssueStore.intOrNull(i, "creator"))).toLowerCase();
        return text.contains(search);
    }

    /** Whether an issue belongs to a tab of the issue list for user me. */
    static boolean ofType(State s, JsonObject i, String type, int me) {
        final Integer department = IssueStore.intOrNull(i, "department");
        switch (type == null ? "" : type) {
            case "unassigned":
                return IssueStore.intOrNull(i, "performer") == null;
            case "assigned":
                return Integer.valueOf(me).equals(IssueStore.intOrNull(i, "performer"));
            case "department":
                return department != null && department.equals(IssueStore.departmentOf(s, me));
            case "observe":
                return IssueStore.ints(i, "observers").contains(me);
            case "created":
                return Integer.valueOf(me).equals(IssueStore.intOrNull(i, "creator"));
            case "from_department": {
                final Integer creatorDepartment = IssueStore.departmentOf(s, IssueStore.intOrNull(i, "creator") == null ? -1 : IssueStore.intOrNull(i, "creator"));
                return creatorDepartment != null && creatorDepartment.equals(IssueStore.departmentOf(s, me));
            }
            case "favorite":
                return IssueStore.ints(i, "favorites").contains(me);
            case "part_missing":
                return State.flag(i, "tpm_missing_parts");
            case "lead":
                return IssueStore.leads(s, me, department);
            default:
                return true;
        }
    }

    /** GET /api/v2/issues/: one page of a tab, recordsFiltered and the nine tab counters, all under the same filters. */
    static MockResponse list(Req req) {
        final State s = req.state();
        final int me = req.userId();
        final List<JsonObject> base = filtered(req);
        final List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : base) if (ofType(s, i, req.query("_dt_type"), me)) rows.add(i);

        final String column = "last_updated".equals(req.query("_dt_order_col")) ? "last_updated" : "id";
        Comparator<JsonObject> order = "id".equals(column)
                ? Comparator.comparingInt(i -> i.get("id").getAsInt())
                : Comparator.comparing((JsonObject i) -> IssueStore.str(i, "last_updated")).thenComparingInt(i -> i.get("id").getAsInt());
        if (!"asc".equals(req.query("_dt_order_dir"))) order = order.reversed();
        rows.sort(order);

        final int offset = req.queryInt("_dt_offset") == null ? 0 : req.queryInt("_dt_offset");
        final int limit = req.queryInt("_dt_limit") == null ? 25 : req.queryInt("_dt_limit");
        final JsonArray data = new JsonArray();
        for (int k = offset; k < rows.size() && k < offset + limit; k++) data.add(IssueStore.itemJson(s, rows.get(k)));

        final JsonObject counters = new JsonObject();
        for (Map.Entry<String, String> type : TYPES.entrySet()) {
            int count = 0;
            for (JsonObject i : base) if (ofType(s, i, type.getKey(), me)) count++;
            counters.addProperty(type.getValue(), count);
        }
        return Router.ok("data", data, "recordsTotal", s.list("issues").size(), "recordsFiltered", rows.size(), "counters", counters);
    }

    // ---- E16: new issue ----

    /** POST /api/v1/issues/ {title, description, priority, confirmed, forwardable, category, department, observers ("[ids]" text), performer, place_cost}. */
    static MockResponse add(Req req) {
        final State s = req.state();
        final JsonObject body = req.json();
        final String title = IssueStore.str(body, "title");
        if (title == null || title.trim().isEmpty()) return Router.fail("Tytuł nie może być pusty.");
        final Integer department = IssueStore.intOrNull(body, "department");
        if (IssueStore.department(s, department) == null) return Router.fail("Wybierz dział.");
        final JsonObject settings = IssueStore.settings(s, department);
        final Integer place = IssueStore.intOrNull(body, "place_cost");
        if (place != null && s.find("mpk", place) == null) return Router.fail("Nie znaleziono MPK.");
        if (place == null && State.flag(settings, "place_cost_required")) return Router.fail("Ten dział wymaga podania MPK.");
        final Integer category = IssueStore.intOrNull(body, "category");
        if (category != null && !IssueStore.ints(settings, "categories").contains(category))
            return Router.fail("Kategoria nie należy do wybranego działu.");
        final Integer performer = IssueStore.intOrNull(body, "performer");
        if (performer != null && !department.equals(IssueStore.departmentOf(s, performer)))
            return Router.fail("Wykonawca nie należy do wybranego działu.");
        final int priority = body.has("priority") ? body.get("priority").getAsInt() : 1;
        if (priority < 0 || priority > 2) return Router.fail("Nieprawidłowy priorytet.");

        final List<Integer> observers = new ArrayList<>();
        final JsonElement given = body.has("observers") && body.get("observers").isJsonPrimitive()
                ? JsonParser.parseString(body.get("observers").getAsString()) : body.get("observers");
        if (given != null && given.isJsonArray())
            for (JsonElement o : given.getAsJsonArray()) if (!o.isJsonNull() && !observers.contains(o.getAsInt())) observers.add(o.getAsInt());
        for (JsonObject u : IssueStore.departmentUsers(s, department))
            if ("2".equals(IssueStore.role(s, u.get("id").getAsInt(), department)) && !observers.contains(u.get("id").getAsInt()))
                observers.add(u.get("id").getAsInt());

        final JsonObject issue = new JsonObject();
        issue.addProperty("id", s.nextId("issues"));
        issue.addProperty("title", title.trim());
        issue.addProperty("description", IssueStore.str(body, "description") == null ? "" : IssueStore.str(body, "description"));
        issue.addProperty("status", IssueStore.NEW);
        issue.addProperty("priority", priority);
        issue.addProperty("confirmed", State.flag(body, "confirmed") || State.flag(settings.has("issue_settings") ? settings.getAsJsonObject("issue_settings") : new JsonObject(), "force_issue_to_confirm"));
        issue.addProperty("forwardable", State.flag(body, "forwardable"));
        issue.addProperty("creator", req.userId());
        issue.addProperty("performer", performer);
        issue.addProperty("department", department);
        issue.addProperty("category", category);
        issue.addProperty("place_cost", place);
        issue.add("observers", IssueStore.array(observers));
        issue.add("favorites", new JsonArray());
        issue.addProperty("date_created", IssueStore.now());
        issue.addProperty("last_updated", IssueStore.now());
        s.list("issues").add(issue);
        IssueStore.history(s, issue, req.userId(), 41, null);
        return issueReply(req, issue);
    }

    // ---- E3: one issue ----

    /** GET /api/v1/issues/{id}/: {data: {issue, components, summary, rcp_times}}. */
    static MockResponse get(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final int id = issue.get("id").getAsInt();

        final JsonArray activities = new JsonArray();
        for (JsonElement e : s.list("issue_activities"))
            if (e.getAsJsonObject().get("issue").getAsInt() == id) activities.add(commentJson(s, e.getAsJsonObject()));
        final JsonArray observers = new JsonArray();
        for (Integer u : IssueStore.ints(issue, "observers")) {
            final JsonObject o = new JsonObject();
            o.addProperty("id", id * 1000 + u);
            o.addProperty("issue", id);
            o.add("observer", IssueStore.user(s, u));
            observers.add(o);
        }
        final JsonArray rcps = IssueStore.rcps(s, id);
        final JsonArray plannerTasks = new JsonArray();
        for (JsonObject t : PlanerService.records(s))
            if (Integer.valueOf(id).equals(IssueStore.intOrNull(t, "issue"))) plannerTasks.add(PlanerService.json(req, t));
        int attachments = 0;
        for (JsonElement e : s.list("issue_files")) if (e.getAsJsonObject().get("issue").getAsInt() == id) attachments++;

        final JsonObject components = new JsonObject();
        components.add("activities", activities);
        components.add("observers", observers);
        components.add("planner_tasks", plannerTasks);
        components.add("rcps", rcps);
        final JsonObject summary = new JsonObject();
        summary.addProperty("activities", activities.size());
        summary.addProperty("attachments", attachments);
        summary.addProperty("observers", observers.size());
        summary.addProperty("planner_tasks", plannerTasks.size());
        summary.addProperty("rcps", rcps.size());

        final JsonObject data = new JsonObject();
        data.add("issue", IssueStore.issueJson(s, issue, req.userId()));
        data.add("components", components);
        data.add("summary", summary);
        data.add("rcp_times", IssueStore.rcpTimes(rcps));
        return Router.ok("data", data);
    }

    /** COMMENT (issue.models.Comment). */
    private static JsonObject commentJson(State s, JsonObject c) {
        final JsonObject out = new JsonObject();
        out.addProperty("id", c.get("id").getAsInt());
        out.addProperty("description", c.get("description").getAsString());
        out.addProperty("date_created", c.get("date_created").getAsString());
        out.add("creator_data", IssueStore.user(s, c.get("creator").getAsInt()));
        return out;
    }

    // ---- E17, E18, E22, E19, E20, E21: edits ----

    static MockResponse title(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final String title = req.param("title");
        if (title == null || title.trim().isEmpty()) return Router.fail("Tytuł nie może być pusty.");
        IssueStore.history(req.state(), issue, req.userId(), 43, IssueStore.change("title", IssueStore.str(issue, "title"), title.trim()));
        issue.addProperty("title", title.trim());
        return issueReply(req, issue);
    }

    static MockResponse description(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final String description = req.param("description") == null ? "" : req.param("description");
        IssueStore.history(req.state(), issue, req.userId(), 44, IssueStore.change("description", IssueStore.str(issue, "description"), description));
        issue.addProperty("description", description);
        return issueReply(req, issue);
    }

    static MockResponse priority(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final Integer priority = req.json().has("priority") ? req.json().get("priority").getAsInt() : null;
        if (priority == null || priority < 0 || priority > 2) return Router.fail("Nieprawidłowy priorytet.");
        IssueStore.history(req.state(), issue, req.userId(), 46, IssueStore.change("priority", issue.get("priority").getAsInt(), priority));
        issue.addProperty("priority", priority);
        return issueReply(req, issue);
    }

    private static String categoryTitle(State s, Integer id) {
        final JsonObject c = id == null ? null : s.find("issue_categories", id);
        return c == null ? null : c.get("title").getAsString();
    }

    /** PUT /api/v2/issues/{id}/category/ {category, activity}: the reason is kept as a comment. */
    static MockResponse category(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final Integer category = IssueStore.intOrNull(req.json(), "category");
        final String reason = req.param("activity");
        if (category == null || !IssueStore.ints(IssueStore.settings(s, IssueStore.intOrNull(issue, "department")), "categories").contains(category))
            return Router.fail("Wybierz kategorię działu zgłoszenia.");
        if (reason == null || reason.trim().isEmpty()) return Router.fail("Podaj powód zmiany kategorii.");
        IssueStore.history(s, issue, req.userId(), 48, IssueStore.change("category", categoryTitle(s, IssueStore.intOrNull(issue, "category")), categoryTitle(s, category)));
        issue.addProperty("category", category);
        addComment(s, issue, req.userId(), reason.trim());
        return issueReply(req, issue);
    }

    /** PUT /api/v2/issues/{id}/department/ {department_id, category, activity, observers, remove_department_observers}. */
    static MockResponse department(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final JsonObject body = req.json();
        final Integer department = IssueStore.intOrNull(body, "department_id");
        if (IssueStore.department(s, department) == null) return Router.fail("Wybierz dział.");
        final List<Integer> categories = IssueStore.ints(IssueStore.settings(s, department), "categories");
        final Integer category = IssueStore.intOrNull(body, "category");
        if (category == null ? !categories.isEmpty() : !categories.contains(category)) return Router.fail("Wybierz kategorię nowego działu.");
        final String reason = IssueStore.str(body, "activity");
        if (reason == null || reason.trim().isEmpty()) return Router.fail("Podaj powód przeniesienia.");

        final Integer previous = IssueStore.intOrNull(issue, "department");
        final List<Integer> observers = IssueStore.ints(issue, "observers");
        if (State.flag(body, "remove_department_observers") && previous != null)
            for (JsonObject u : IssueStore.departmentUsers(s, previous)) observers.remove(Integer.valueOf(u.get("id").getAsInt()));
        for (Integer u : IssueStore.ints(body, "observers")) if (!observers.contains(u)) observers.add(u);
        for (JsonObject u : IssueStore.departmentUsers(s, department))
            if ("2".equals(IssueStore.role(s, u.get("id").getAsInt(), department)) && !observers.contains(u.get("id").getAsInt()))
                observers.add(u.get("id").getAsInt());

        final JsonObject changes = IssueStore.change("department_title", s.find("departments", previous) == null ? null : s.find("departments", previous).get("title").getAsString(),
                s.find("departments", department).get("title").getAsString());
        changes.add("category_title", IssueStore.change("x", categoryTitle(s, IssueStore.intOrNull(issue, "category")), categoryTitle(s, category)).get("x"));
        IssueStore.history(s, issue, req.userId(), 49, changes);
        issue.addProperty("department", department);
        issue.addProperty("category", category);
        issue.add("observers", IssueStore.array(observers));
        final Integer performer = IssueStore.intOrNull(issue, "performer");
        if (performer != null && !department.equals(IssueStore.departmentOf(s, performer))) issue.add("performer", JsonNull.INSTANCE);
        addComment(s, issue, req.userId(), reason.trim());
        return issueReply(req, issue);
    }

    /** PUT /api/v1/issues/{id}/mpk/ {mpk}. */
    static MockResponse mpk(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final Integer mpk = IssueStore.intOrNull(req.json(), "mpk");
        if (mpk == null || s.find("mpk", mpk) == null) return Router.fail("Nie znaleziono MPK.");
        IssueStore.history(s, issue, req.userId(), 71, IssueStore.change("mpk", IssueStore.mpkText(s, issue), s.find("mpk", mpk).get("title").getAsString()));
        issue.addProperty("place_cost", mpk);
        return issueReply(req, issue);
    }

    // ---- E23: comments ----

    private static JsonObject addComment(State s, JsonObject issue, int user, String text) {
        final JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("issue_activities"));
        c.addProperty("issue", issue.get("id").getAsInt());
        c.addProperty("creator", user);
        c.addProperty("description", text);
        c.addProperty("date_created", IssueStore.now());
        s.list("issue_activities").add(c);
        IssueStore.history(s, issue, user, 51, IssueStore.change("description", null, text));
        return c;
    }

    /** POST /api/v1/issues/{id}/activities/ {description} → {data: COMMENT}. */
    static MockResponse comment(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final String text = req.param("description");
        if (text == null || text.trim().isEmpty()) return Router.fail("Treść nie może być pusta.");
        return Router.ok("data", commentJson(req.state(), addComment(req.state(), issue, req.userId(), text.trim())));
    }

    // ---- E24, E26, E25: performer and observers ----

    /** POST /api/v2/issues/{id}/performer/ {performer}: a member of the issue's department. */
    static MockResponse setPerformer(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final Integer performer = IssueStore.intOrNull(req.json(), "performer");
        final JsonObject user = performer == null ? null : s.userById(performer);
        if (user == null) return Router.fail("Nie znaleziono użytkownika.");
        IssueStore.history(s, issue, req.userId(), 50, IssueStore.change("performer", IssueStore.fullName(s, IssueStore.intOrNull(issue, "performer")), IssueStore.fullName(s, performer)));
        issue.addProperty("performer", performer);
        return issueReply(req, issue);
    }

    static MockResponse removePerformer(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        if (IssueStore.intOrNull(issue, "performer") == null) return Router.fail("Zgłoszenie nie ma wykonawcy.");
        IssueStore.history(req.state(), issue, req.userId(), 57, IssueStore.change("performer", IssueStore.fullName(req.state(), IssueStore.intOrNull(issue, "performer")), null));
        issue.add("performer", JsonNull.INSTANCE);
        return issueReply(req, issue);
    }

    /** POST /api/v2/issues/{id}/observers/ {observers: [ids]}: the whole new list. */
    static MockResponse observers(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final List<Integer> observers = new ArrayList<>();
        for (Integer u : IssueStore.ints(req.json(), "observers")) {
            if (s.userById(u) == null) return Router.fail("Nie znaleziono użytkownika " + u + ".");
            if (!observers.contains(u)) observers.add(u);
        }
        issue.add("observers", IssueStore.array(observers));
        issue.addProperty("last_updated", IssueStore.now());
        return issueReply(req, issue);
    }

    // ---- E27, E36: status ----

    private static final int[][] NEXT = {
            {4, 2, 1}, {4, 0, 2}, {3, 5, 4, 1, 0}, {2, 4, 1, 0}, {0, 1}, {2, 6, 7, 4, 1, 0}, {7, 4, 1, 2, 0}, {6, 4, 2, 1, 0}};

    /** Why closing needs a form first (DUR, then production), or null. */
    private static String[] missingForm(State s, JsonObject issue) {
        final JsonObject settings = IssueStore.settings(s, IssueStore.intOrNull(issue, "department"));
        final String description = IssueStore.str(issue, "tpm_description_of_activities");
        if (State.flag(settings, "tpm_informations") && (description == null || description.trim().isEmpty()))
            return new String[]{"FillNovigoDurForm", "Przed zakończeniem zgłoszenia uzupełnij dane DUR. Uzupełnić teraz?"};
        if (State.flag(settings, "production_informations") && !State.flag(issue, "efficiency_reverse")) {
            for (JsonElement e : s.list("issue_production_informations"))
                if (e.getAsJsonObject().get("issue").getAsInt() == issue.get("id").getAsInt()) return null;
            return new String[]{"FillNovigoProdForm", "Przed zakończeniem zgłoszenia uzupełnij informacje produkcyjne. Uzupełnić teraz?"};
        }
        return null;
    }

    /** The refusal FinishIssueResponse reads: HTTP 200, success false, the action and its message. */
    private static MockResponse formRefusal(String[] form) {
        final JsonObject body = Router.envelope(false, form[1]);
        body.addProperty("action", form[0]);
        body.addProperty("is_required", false);
        body.add("data", JsonNull.INSTANCE);
        return Router.json(200, body);
    }

    private static void setStatus(State s, JsonObject issue, int user, int status) {
        IssueStore.history(s, issue, user, 45, IssueStore.change("status", issue.get("status").getAsInt(), status));
        issue.addProperty("status", status);
        final String key = status == IssueStore.IN_PROGRESS ? "date_start" : status == IssueStore.DONE || status == IssueStore.WAITING_FOR_CONFIRMED ? "date_finished"
                : status == IssueStore.CONFIRMED ? "date_confirmed" : status == IssueStore.NOT_CONFIRMED ? "date_not_confirmed"
                : status == IssueStore.CANCELED ? "date_declined" : status == IssueStore.WAITING ? "date_waiting" : null;
        if (key != null) issue.addProperty(key, IssueStore.now());
    }

    /** POST /api/v1/issues/{id}/status/ {status} [?force_change=1]: closing asks for the DUR/production forms unless forced. */
    static MockResponse status(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final Integer status = IssueStore.intOrNull(req.json(), "status");
        final int current = issue.get("status").getAsInt();
        boolean allowed = false;
        if (status != null) for (int next : NEXT[current]) allowed |= next == status;
        if (!allowed) return Router.fail("Nie można zmienić statusu na wybrany.");
        if ((status == IssueStore.CONFIRMED || status == IssueStore.NOT_CONFIRMED)
                && !(Integer.valueOf(req.userId()).equals(IssueStore.intOrNull(issue, "creator")) || IssueStore.leads(s, req.userId(), IssueStore.intOrNull(issue, "department"))))
            return Router.fail("Nie możesz potwierdzić tego zgłoszenia.");
        if ((status == IssueStore.DONE || status == IssueStore.WAITING_FOR_CONFIRMED) && !"1".equals(req.query("force_change"))) {
            final String[] form = missingForm(s, issue);
            if (form != null) return formRefusal(form);
        }
        setStatus(s, issue, req.userId(), status);
        return issueReply(req, issue);
    }

    /**
     * POST /api/v2/issues/automat/issue/{issue_id}/end/ [?force_change=1]: finishes a breakdown, DONE or WAITING_FOR_CONFIRMED
     * when it needs confirmation; without force it asks for the missing forms (FinishIssueResponse).
     */
    static MockResponse finish(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final int current = issue.get("status").getAsInt();
        if (current == IssueStore.DONE || current == IssueStore.WAITING_FOR_CONFIRMED || current == IssueStore.CONFIRMED)
            return issueReply(req, issue);
        if (current == IssueStore.CANCELED) return Router.fail("Zgłoszenie jest anulowane.");
        if (req.query("force_change") == null) {
            final String[] form = missingForm(s, issue);
            if (form != null) return formRefusal(form);
        }
        if (current != IssueStore.IN_PROGRESS) setStatus(s, issue, req.userId(), IssueStore.IN_PROGRESS);
        setStatus(s, issue, req.userId(), State.flag(issue, "confirmed") ? IssueStore.WAITING_FOR_CONFIRMED : IssueStore.DONE);
        return issueReply(req, issue);
    }

    // ---- E31, E32: favourite and history ----

    /** POST /api/v1/issues/{id}/favorite/: a toggle → {is_favorite}. */
    static MockResponse favorite(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final List<Integer> favorites = IssueStore.ints(issue, "favorites");
        final boolean now = !favorites.remove(Integer.valueOf(req.userId()));
        if (now) favorites.add(req.userId());
        issue.add("favorites", IssueStore.array(favorites));
        return Router.ok("is_favorite", now);
    }

    /** POST /api/v1/issues/{id}/rcps/ (IssueEnds.setRCP, type 7): a working-time entry of the caller on the issue (RcpService). */
    static MockResponse addRcp(Req req) {
        final JsonObject issue = issue(req);
        return issue == null ? notFound() : RcpService.create(req, issue.get("id").getAsInt(), null, RcpService.ISSUE);
    }

    /** GET /api/v2/issues/{id}/history/?before=&limit=: the issue's entries of the activity log, newest first, before an entry id (0 = newest). */
    static MockResponse history(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final int before = req.queryInt("before") == null || req.queryInt("before") == 0 ? Integer.MAX_VALUE : req.queryInt("before");
        final int limit = req.queryInt("limit") == null ? 25 : req.queryInt("limit");
        final List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : s.list("activity_log")) {
            final JsonObject h = e.getAsJsonObject();
            if ("Issue".equals(IssueStore.str(h, "display_type")) && IssueStore.intOrNull(h, "display_id") != null
                    && h.get("display_id").getAsInt() == issue.get("id").getAsInt() && h.get("id").getAsInt() < before) entries.add(h);
        }
        entries.sort(Comparator.comparingInt((JsonObject h) -> h.get("id").getAsInt()).reversed());
        final JsonArray history = new JsonArray();
        for (int k = 0; k < entries.size() && k < limit; k++) {
            final JsonObject h = entries.get(k).deepCopy();
            h.remove("audience");
            history.add(h);
        }
        return Router.ok("history", history);
    }

    // ---- E4–E7: files ----

    /** ATTACHMENT (common.models.Attachment): the issue's file record with its stored file (FileService). */
    private static JsonObject fileJson(State s, JsonObject f) {
        final JsonObject media = s.find("media_files", f.get("media").getAsInt());
        final JsonObject out = new JsonObject();
        out.addProperty("id", f.get("id").getAsInt());
        out.addProperty("issue", f.get("issue").getAsInt());
        for (String key : new String[]{"original_name", "name", "extension", "type", "filename", "path"}) out.add(key, media.get(key));
        out.addProperty("size", media.has("size") ? media.get("size").getAsInt()
                : media.has("base64") ? java.util.Base64.getDecoder().decode(media.get("base64").getAsString()).length : 0);
        out.addProperty("revision", f.get("revision").getAsInt());
        out.addProperty("date_created", f.get("date_created").getAsString());
        out.add("user_data", IssueStore.user(s, f.get("user").getAsInt()));
        return out;
    }

    static MockResponse files(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final JsonArray data = new JsonArray();
        for (JsonElement e : req.state().list("issue_files"))
            if (e.getAsJsonObject().get("issue").getAsInt() == issue.get("id").getAsInt()) data.add(fileJson(req.state(), e.getAsJsonObject()));
        return Router.ok("data", data);
    }

    /** POST /api/v1/issues/{id}/files/ (new) and PUT /api/v2/issues/{id}/files/{file}/ (new version): one multipart part "files". */
    static MockResponse upload(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final byte[] bytes = req.bodyBytes();
        final String raw = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
        final java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(raw);
        if (!name.find()) return Router.fail("Brak pliku.");
        final int start = raw.indexOf("\r\n\r\n", name.end()) + 4;
        final int end = raw.lastIndexOf("\r\n--");
        if (start < 4 || end < start) return Router.fail("Brak pliku.");
        final java.util.regex.Matcher type = java.util.regex.Pattern.compile("Content-Type: ([^\r\n]*)").matcher(raw.substring(name.end(), start));
        final String original = new String(name.group(1).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8);
        final String mime = type.find() && !type.group(1).trim().endsWith("*") ? type.group(1).trim() : "image/jpeg";
        final JsonObject media = FileService.store(s, original, mime, java.util.Arrays.copyOfRange(bytes, start, end));
        JsonObject file;
        if (req.pathParam("file") != null) {
            file = s.find("issue_files", Integer.parseInt(req.pathParam("file")));
            if (file == null || file.get("issue").getAsInt() != issue.get("id").getAsInt()) return Router.fail(404, "Nie znaleziono pliku.");
            file.addProperty("revision", file.get("revision").getAsInt() + 1);
        } else {
            file = new JsonObject();
            file.addProperty("id", s.nextId("issue_files"));
            file.addProperty("issue", issue.get("id").getAsInt());
            file.addProperty("revision", 1);
            s.list("issue_files").add(file);
        }
        final String previous = file.has("media") ? s.find("media_files", file.get("media").getAsInt()).get("filename").getAsString() : null;
        file.addProperty("media", media.get("id").getAsInt());
        file.addProperty("user", req.userId());
        file.addProperty("date_created", IssueStore.now());
        final JsonObject changes = IssueStore.change("filename", previous, media.get("filename").getAsString());
        for (String key : new String[]{"name", "extension", "path", "original_name"})
            changes.add(key, IssueStore.change(key, null, media.get(key).getAsString()).get(key));
        IssueStore.history(s, issue, req.userId(), previous == null ? 62 : 64, changes);
        return Router.ok("data", fileJson(s, file));
    }

    static MockResponse deleteFile(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final JsonArray files = req.state().list("issue_files");
        for (int k = 0; k < files.size(); k++) {
            final JsonObject f = files.get(k).getAsJsonObject();
            if (String.valueOf(f.get("id").getAsInt()).equals(req.pathParam("file")) && f.get("issue").getAsInt() == issue.get("id").getAsInt()) {
                final JsonObject media = req.state().find("media_files", f.get("media").getAsInt());
                files.remove(k);
                IssueStore.history(req.state(), issue, req.userId(), 65, IssueStore.change("original_name", media.get("original_name").getAsString(), null));
                return Router.ok();
            }
        }
        return Router.fail(404, "Nie znaleziono pliku.");
    }

    // ---- E29, E13–E15, E30, E33: DUR and production records ----

    /** PUT /api/v1/issues/{id}/tpm-informations/: the DUR form; the description is required. */
    static MockResponse tpm(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final JsonObject body = req.json();
        final String description = IssueStore.str(body, "tpm_description_of_activities");
        if (description == null || description.trim().isEmpty()) return Router.fail("Opis czynności jest wymagany.");
        for (String key : new String[]{"tpm_id", "tpm_accident_card_number"}) {
            final String value = IssueStore.str(body, key);
            if (value != null && !value.matches("\\d+")) return Router.fail("Pole " + key + " musi być liczbą.");
            issue.add(key, value == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(Integer.parseInt(value)));
        }
        issue.addProperty("tpm_part", IssueStore.str(body, "tpm_part") == null ? "" : IssueStore.str(body, "tpm_part"));
        issue.addProperty("tpm_description_of_activities", description.trim());
        issue.addProperty("tpm_missing_parts", State.flag(body, "tpm_missing_parts"));
        issue.addProperty("tpm_adjustment", State.flag(body, "tpm_adjustment"));
        if (State.flag(body, "tpm_missing_parts") && !issue.has("missing_part_status")) issue.addProperty("missing_part_status", 1);
        issue.addProperty("last_updated", IssueStore.now());
        return issueReply(req, issue);
    }

    private static JsonObject shift(State s, String key) {
        for (JsonElement e : s.list("issue_work_shifts"))
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) return e.getAsJsonObject();
        return null;
    }

    /** GET /api/v1/issues/production-informations/work-shifts/ → {data: {key: name, …}}. */
    static MockResponse workShifts(Req req) {
        final JsonObject data = new JsonObject();
        for (JsonElement e : req.state().list("issue_work_shifts"))
            data.addProperty(e.getAsJsonObject().get("key").getAsString(), e.getAsJsonObject().get("name").getAsString());
        return Router.ok("data", data);
    }

    /** PRODUCTION-INFORMATION (issue.models.ProductionInformation), work_shift as WorkShift {key, value}. */
    private static JsonObject productionJson(State s, JsonObject p) {
        final JsonObject out = new JsonObject();
        out.addProperty("id", p.get("id").getAsInt());
        out.addProperty("issue", p.get("issue").getAsInt());
        out.addProperty("date_work_shift", p.get("date_work_shift").getAsString());
        final JsonObject shift = new JsonObject();
        final JsonObject known = shift(s, p.get("work_shift").getAsString());
        shift.addProperty("key", p.get("work_shift").getAsString());
        shift.addProperty("value", known == null ? p.get("work_shift").getAsString() : known.get("name").getAsString());
        out.add("work_shift", shift);
        out.addProperty("production_value", p.get("production_value").getAsString());
        return out;
    }

    static MockResponse productionList(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final JsonArray data = new JsonArray();
        for (JsonElement e : req.state().list("issue_production_informations"))
            if (e.getAsJsonObject().get("issue").getAsInt() == issue.get("id").getAsInt()) data.add(productionJson(req.state(), e.getAsJsonObject()));
        return Router.ok("data", data);
    }

    /** A validation refusal as the production dialog reads it: HTTP 400, message a list. */
    private static MockResponse invalid(String message) {
        final JsonObject body = new JsonObject();
        body.addProperty("success", false);
        final JsonArray messages = new JsonArray();
        messages.add(message);
        body.add("message", messages);
        return Router.json(400, body);
    }

    /** The production value 0–100 as text, or null. */
    private static String percent(String value) {
        try {
            final float f = Float.parseFloat(value);
            return f >= 0 && f <= 100 ? String.valueOf(f) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static MockResponse productionAdd(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final JsonObject body = req.json();
        final String value = percent(IssueStore.str(body, "production_value"));
        final String date = IssueStore.str(body, "work_shift_date");
        if (shift(s, IssueStore.str(body, "work_shift")) == null) return invalid("Wybierz zmianę.");
        if (value == null) return invalid("Wartość musi być liczbą od 0 do 100.");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) return invalid("Podaj datę zmiany (rrrr-mm-dd).");
        final JsonObject p = new JsonObject();
        p.addProperty("id", s.nextId("issue_production_informations"));
        p.addProperty("issue", issue.get("id").getAsInt());
        p.addProperty("work_shift", IssueStore.str(body, "work_shift"));
        p.addProperty("date_work_shift", date + "T00:00:00");
        p.addProperty("production_value", value);
        s.list("issue_production_informations").add(p);
        issue.addProperty("last_updated", IssueStore.now());
        return Router.ok("data", productionJson(s, p));
    }

    static MockResponse productionEdit(Req req) {
        final State s = req.state();
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        final JsonObject p = s.find("issue_production_informations", req.pathInt("p_id"));
        if (p == null || p.get("issue").getAsInt() != issue.get("id").getAsInt()) return invalid("Nie znaleziono wpisu.");
        final String value = percent(IssueStore.str(req.json(), "production_value"));
        if (value == null) return invalid("Wartość musi być liczbą od 0 do 100.");
        p.addProperty("production_value", value);
        return Router.ok("data", productionJson(s, p));
    }

    /** PUT /api/v2/issues/production-informations/{issueId}/efficiency/ {efficiency_reverse}. */
    static MockResponse efficiency(Req req) {
        final JsonObject issue = issue(req);
        if (issue == null) return notFound();
        if (!req.json().has("efficiency_reverse")) return Router.fail("Brak wartości.");
        issue.addProperty("efficiency_reverse", State.flag(req.json(), "efficiency_reverse"));
        return issueReply(req, issue);
    }

    // ---- E35, E8, E9, E10: places and departments ----

    static JsonObject mpkByBarcode(State s, String barcode) {
        for (JsonElement e : s.list("mpk"))
            if (e.getAsJsonObject().get("barcode").getAsString().equalsIgnoreCase(barcode == null ? "" : barcode.trim())) return e.getAsJsonObject();
        return null;
    }

    /** GET /api/v2/issues/automat/list/{mpk_name}/others/: the place's open issues that are not breakdowns. */
    static MockResponse othersForMpk(Req req) {
        final State s = req.state();
        final JsonObject mpk = mpkByBarcode(s, java.net.URLDecoder.decode(req.pathParam("mpk_name"), java.nio.charset.StandardCharsets.UTF_8));
        if (mpk == null) return Router.fail("Nie znaleziono MPK.");
        final JsonArray data = new JsonArray();
        for (JsonObject i : IssueStore.openAt(s, mpk.get("id").getAsInt(), false)) data.add(IssueStore.itemJson(s, i));
        return Router.ok("data", data);
    }

    /** GET /api/v1/mpk/scan/?barcode=: {data: {tree: [root … scanned]}}; remembers the scan for the timers. */
    static MockResponse scan(Req req) {
        final State s = req.state();
        final JsonObject mpk = mpkByBarcode(s, req.query("barcode"));
        if (mpk == null) return Router.fail("Nie znaleziono MPK o kodzie " + req.query("barcode") + ".");
        final JsonArray tree = new JsonArray();
        for (JsonObject c : IssueStore.crumbs(s, mpk)) tree.add(IssueStore.mpkJson(c));
        tree.add(IssueStore.mpkJson(mpk));
        IssueStore.scanned(s, req.userId(), mpk.get("id").getAsInt());
        final JsonObject data = new JsonObject();
        data.add("tree", tree);
        return Router.ok("data", data);
    }

    /** GET /api/v1/mpk/structure/?depth=&parent=: the places of one level (roots: depth 1, no parent). */
    static MockResponse structure(Req req) {
        final Integer depth = req.queryInt("depth");
        final Integer parent = req.queryInt("parent");
        final List<JsonObject> level = new ArrayList<>();
        for (JsonElement e : req.state().list("mpk")) {
            final JsonObject m = e.getAsJsonObject();
            if ((depth == null || depth == m.get("depth").getAsInt()) && (parent == null || parent.equals(IssueStore.intOrNull(m, "parent"))))
                level.add(m);
        }
        level.sort(Comparator.comparingInt(m -> m.has("position") ? m.get("position").getAsInt() : 0));
        final JsonArray data = new JsonArray();
        for (JsonObject m : level) data.add(IssueStore.mpkJson(m));
        return Router.ok("data", data);
    }

    /** GET /api/v2/departments/add-issue/: every department with its issue settings, users and categories. */
    static MockResponse departments(Req req) {
        final JsonArray data = new JsonArray();
        for (JsonElement e : req.state().list("departments")) data.add(IssueStore.departmentJson(req.state(), e.getAsJsonObject()));
        return Router.ok("data", data);
    }
}
