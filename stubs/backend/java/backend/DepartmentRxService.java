// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/DepartmentRxService (the department filter of the issue lists and the analysis).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class DepartmentRxService {

    private DepartmentRxService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/departments/workers/", DepartmentRxService::mine);
        router.route("GET", "/api/v1/departments/", DepartmentRxService::list);
    }

    /** {"data": DEPARTMENT}: the signed-in user's main department. */
    static MockResponse mine(Req req) {
        final JsonObject department = IssueStore.department(req.state(), IssueStore.departmentOf(req.state(), req.userId()));
        if (department == null) return Router.fail(404, "Nie należysz do żadnego działu.");
        return Router.ok("data", IssueStore.departmentJson(req.state(), department));
    }

    /** ?destination=issue_observable → {"data": [DEPARTMENT…]}: the departments whose issues the user's department may follow. */
    static MockResponse list(Req req) {
        final JsonArray data = new JsonArray();
        if ("issue_observable".equals(req.query("destination"))) {
            final Integer mine = IssueStore.departmentOf(req.state(), req.userId());
            for (Integer id : IssueStore.ints(IssueStore.settings(req.state(), mine), "observable")) {
                final JsonObject department = IssueStore.department(req.state(), id);
                if (department != null) data.add(IssueStore.departmentJson(req.state(), department));
            }
        } else {
            for (com.google.gson.JsonElement e : req.state().list("departments")) data.add(IssueStore.departmentJson(req.state(), e.getAsJsonObject()));
        }
        return Router.ok("data", data);
    }
}
