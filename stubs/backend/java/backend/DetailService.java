// Part of the stand-in for the company backend (stubs/backend): the endpoint of the app's
// api/services/DetailService: ticking and unticking a task's checklist item.
package backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class DetailService {

    private DetailService() {
    }

    public static void register(Router router) {
        router.route("PUT", "/api/v1/detail/{id}/", DetailService::setState);
    }

    /**
     * Body {"state": bool} (?action_type=11) → {"success": true, "status": "ok"}: the app keeps the
     * tick only with status "ok". Anyone who may see the task ticks its items.
     */
    static MockResponse setState(Req req) {
        final State s = req.state();
        final JsonObject detail = s.find("task_details", req.pathInt("id"));
        final JsonObject task = detail == null ? null : TaskStore.task(s, detail.get("task").getAsInt());
        if (task == null) return Router.fail(404, "Nie znaleziono punktu listy.");
        if (!TaskStore.canSee(s, task, req.user())) return Router.fail("Brak dostępu do zadania.");
        final String state = req.param("state");
        if (!"true".equals(state) && !"false".equals(state)) return Router.fail("Nieprawidłowy stan.");
        final boolean old = State.flag(detail, "state");
        detail.addProperty("state", Boolean.parseBoolean(state));
        detail.addProperty("editor", req.userId());
        if (Boolean.parseBoolean(state)) detail.addProperty("date_finished", IssueStore.now());
        else detail.add("date_finished", JsonNull.INSTANCE);
        final JsonObject changes = HistoryService.change("state", old, Boolean.parseBoolean(state));
        changes.add("description", HistoryService.change("description", null, detail.get("description").getAsString()).get("description"));
        TaskStore.history(s, task, req.userId(), 11, changes);
        return Router.ok("status", "ok");
    }
}
