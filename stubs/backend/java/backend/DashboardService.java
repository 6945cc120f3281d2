// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/DashboardService that the analysis screens call (latest activities, recently closed
// issues and tasks, overdue and upcoming tasks). Paging: offset = first row, limit = the end index
// (DashboardEnds swaps the names).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class DashboardService {

    private DashboardService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/dashboard/refetch-recent-issue-activities/", DashboardService::recentIssueActivities);
        router.route("GET", "/api/v1/dashboard/refetch-recently-closed-issues/", DashboardService::recentlyClosedIssues);
        router.route("GET", "/api/v1/dashboard/refetch-recent-task-activities/", req -> taskPage(req, tasks(req, null), "recent_task_activities"));
        router.route("GET", "/api/v1/dashboard/refetch-recently-closed-tasks/", req -> taskPage(req, tasks(req, true), "recently_closed_tasks"));
        router.route("GET", "/api/v1/dashboard/overdue-tasks/", req -> taskPage(req, due(req, true), null));
        router.route("GET", "/api/v1/dashboard/upcoming-tasks/", req -> taskPage(req, due(req, false), null));
    }

    /** The issues the user takes part in (created, performs, observes, or of the user's department), latest change first. */
    private static List<JsonObject> myIssues(Req req, boolean onlyClosed) {
        final State s = req.state();
        final int me = req.userId();
        final Integer department = IssueStore.departmentOf(s, me);
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("issues")) {
            final JsonObject i = e.getAsJsonObject();
            final int status = i.get("status").getAsInt();
            final boolean isClosed = status == IssueStore.DONE || status == IssueStore.CANCELED || status == IssueStore.CONFIRMED;
            if (onlyClosed && !isClosed) continue;
            if (Integer.valueOf(me).equals(IssueStore.intOrNull(i, "creator")) || Integer.valueOf(me).equals(IssueStore.intOrNull(i, "performer"))
                    || IssueStore.ints(i, "observers").contains(me) || (department != null && department.equals(IssueStore.intOrNull(i, "department"))))
                out.add(i);
        }
        out.sort(Comparator.comparing((JsonObject i) -> IssueStore.str(i, "last_updated")).reversed());
        return out;
    }

    /** Rows offset..limit as analyze/AnalyzeIssue reads them, under data.<key>. */
    private static MockResponse page(Req req, List<JsonObject> issues, String key) {
        final int from = req.queryInt("offset") == null ? 0 : req.queryInt("offset");
        final int to = req.queryInt("limit") == null ? from + 25 : req.queryInt("limit");
        final JsonArray rows = new JsonArray();
        for (int k = from; k < to && k < issues.size(); k++) {
            final JsonObject i = issues.get(k);
            final JsonObject row = new JsonObject();
            row.addProperty("id", i.get("id").getAsInt());
            row.addProperty("title", IssueStore.str(i, "title"));
            row.addProperty("description", IssueStore.str(i, "description") == null ? "" : IssueStore.str(i, "description"));
            row.addProperty("status", i.get("status").getAsInt());
            row.addProperty("last_updated", IssueStore.str(i, "last_updated"));
            row.addProperty("mpk", IssueStore.mpkText(req.state(), i));
            final JsonObject creator = req.state().userById(i.get("creator").getAsInt());
            final JsonObject creatorData = new JsonObject();
            creatorData.addProperty("id", creator.get("id").getAsInt());
            creatorData.addProperty("name", creator.get("name").getAsString());
            creatorData.addProperty("surname", creator.get("surname").getAsString());
            row.add("creator_data", creatorData);
            rows.add(row);
        }
        final JsonObject data = new JsonObject();
        data.add(key, rows);
        return Router.ok("data", data, "recordsFiltered", issues.size());
    }

    static MockResponse recentIssueActivities(Req req) {
        return page(req, myIssues(req, false), "recent_issue_activities");
    }

    static MockResponse recentlyClosedIssues(Req req) {
        return page(req, myIssues(req, true), "recently_closed_issues");
    }

    // ---- tasks (TaskStore's records) ----

    private static boolean closed(JsonObject task) {
        final int status = task.get("status").getAsInt();
        return status == 3 || status == 4;
    }

    /** The tasks the user sees, latest change first; closed: only the closed ones, null: all. */
    private static List<JsonObject> tasks(Req req, Boolean closed) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : req.state().list("tasks")) {
            final JsonObject t = e.getAsJsonObject();
            if (TaskStore.canSee(req.state(), t, req.user()) && (closed == null || closed == closed(t))) out.add(t);
        }
        out.sort(Comparator.comparing((JsonObject t) -> IssueStore.str(t, "last_updated")).reversed());
        return out;
    }

    /** Open tasks past their end date (overdue) or ending within the next 7 days (upcoming), nearest end first. */
    private static List<JsonObject> due(Req req, boolean overdue) {
        final String today = java.time.LocalDate.now().toString();
        final String week = java.time.LocalDate.now().plusDays(7).toString();
        final List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasks(req, false)) {
            final String end = IssueStore.str(t, "date_end");
            if (end == null) continue;
            final String day = end.substring(0, Math.min(10, end.length()));
            if (overdue ? day.compareTo(today) < 0 : day.compareTo(today) >= 0 && day.compareTo(week) <= 0) out.add(t);
        }
        out.sort(Comparator.comparing((JsonObject t) -> IssueStore.str(t, "date_end")));
        return out;
    }

    /** Rows offset..limit as task/models/Task reads them, under data.<key> (key null: data itself). */
    private static MockResponse taskPage(Req req, List<JsonObject> tasks, String key) {
        final int from = req.queryInt("offset") == null ? 0 : req.queryInt("offset");
        final int to = req.queryInt("limit") == null ? from + 25 : req.queryInt("limit");
        final JsonArray rows = new JsonArray();
        for (int k = from; k < to && k < tasks.size(); k++) rows.add(TaskStore.taskJson(req.state(), tasks.get(k)));
        if (key == null) return Router.ok("data", rows, "recordsFiltered", tasks.size());
        final JsonObject data = new JsonObject();
        data.add(key, rows);
        return Router.ok("data", data, "recordsFiltered", tasks.size());
    }
}
