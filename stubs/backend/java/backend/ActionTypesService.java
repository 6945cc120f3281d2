// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/ActionTypesService that the app calls: the action types allowed for an issue, and
// the choice of types and their categories for it.
package backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * The tree is the list "action_types" ({id, nv_id, position, title, ip, readonly, parent (id or
 * absent), departments [ids; empty: every department], categories [ids of "action_type_categories"]}).
 * The choice of each issue is the list "issue_action_types" ({issue, action_type, categories [ids]});
 * after each change the issue's "checked_action_types" (read by the issue screens) is written anew.
 */
public final class ActionTypesService {

    private ActionTypesService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/issues/{id}/action-types/", ActionTypesService::forIssue);
        router.route("PUT", "/api/v1/issues/{issue_id}/action-types/", ActionTypesService::toggleType);
        router.route("PUT", "/api/v1/issues/{issue_id}/action-types/{action_id}/categories/{category_id}/", ActionTypesService::toggleCategory);
    }

    /**
     * ?actionTypeId= absent → the top-level types allowed for the issue's department, else that
     * type's children → {"data": {"allowed": [ActionType]}}, each with the issue's checked flags.
     */
    static MockResponse forIssue(Req req) {
        final JsonObject issue = req.state().find("issues", req.pathInt("id"));
        if (issue == null) return Router.fail("Nie znaleziono zgłoszenia.");
        final String parent = req.query("actionTypeId");
        final JsonArray allowed = new JsonArray();
        for (JsonObject type : allowedFor(req.state(), issue))
            if (String.valueOf(intOrNull(type, "parent")).equals(parent == null || parent.isEmpty() ? "null" : parent))
                allowed.add(json(req.state(), issue, type));
        final JsonObject data = new JsonObject();
        data.add("allowed", allowed);
        return Router.ok("data", data);
    }

    /** {"actionTypeId"} → the type is chosen for the issue, or (if it was) dropped with its categories. */
    static MockResponse toggleType(Req req) {
        final State s = req.state();
        final JsonObject issue = s.find("issues", req.pathInt("issue_id"));
        if (issue == null) return Router.fail("Nie znaleziono zgłoszenia.");
        final Integer typeId = intOrNull(req.json(), "actionTypeId");
        final JsonObject type = typeId == null ? null : s.find("action_types", typeId);
        if (type == null || !allowedFor(s, issue).contains(type)) return Router.fail("Ten typ czynności nie jest dostępny dla zgłoszenia.");
        if (State.flag(type, "readonly")) return Router.fail("Tego typu czynności nie można zmienić.");
        final JsonObject choice = choice(s, issue, typeId);
        if (choice != null) {
            s.list("issue_action_types").remove(choice);
        } else {
            final JsonObject added = new JsonObject();
            added.addProperty("issue", issue.get("id").getAsInt());
            added.addProperty("action_type", typeId);
            added.add("categories", new JsonArray());
            s.list("issue_action_types").add(added);
        }
        writeChecked(s, issue);
        return Router.ok();
    }

    /** the category is chosen for that type of the issue, or dropped if it was. */
    static MockResponse toggleCategory(Req req) {
        final State s = req.state();
        final JsonObject issue = s.find("issues", req.pathInt("issue_id"));
        if (issue == null) return Router.fail("Nie znaleziono zgłoszenia.");
        final JsonObject type = s.find("action_types", req.pathInt("action_id"));
        final JsonObject choice = type == null ? null : choice(s, issue, type.get("id").getAsInt());
        if (choice == null) return Router.fail("Najpierw zaznacz typ czynności.");
        final JsonElement category = Router.toJson(req.pathInt("category_id"));
        if (!type.getAsJsonArray("categories").contains(category)) return Router.fail("Ta kategoria nie należy do typu czynności.");
        final JsonArray chosen = choice.getAsJsonArray("categories");
        if (!chosen.remove(category)) chosen.add(category);
        writeChecked(s, issue);
        return Router.ok();
    }

    // ---- helpers ----

    /** The types whose departments are empty or hold the issue's department, in position order. */
    private static List<JsonObject> allowedFor(State s, JsonObject issue) {
        final List<JsonObject> out = new ArrayList<>();
        final JsonElement department = issue.has("department") ? issue.get("department") : JsonNull.INSTANCE;
        for (JsonElement e : s.list("action_types")) {
            final JsonObject type = e.getAsJsonObject();
            final JsonArray departments = type.has("departments") ? type.getAsJsonArray("departments") : new JsonArray();
            if (departments.size() == 0 || departments.contains(department)) out.add(type);
        }
        out.sort((a, b) -> a.get("position").getAsInt() - b.get("position").getAsInt());
        return out;
    }

    private static JsonObject choice(State s, JsonObject issue, int typeId) {
        for (JsonElement e : s.list("issue_action_types")) {
            final JsonObject c = e.getAsJsonObject();
            if (c.get("issue").getAsInt() == issue.get("id").getAsInt() && c.get("action_type").getAsInt() == typeId) return c;
        }
        return null;
    }

    /** ActionType (action_types/ActionType) as the issue sees it: checked, children, categories with checked, route. */
    private static JsonObject json(State s, JsonObject issue, JsonObject type) {
        final int id = type.get("id").getAsInt();
        final JsonObject choice = choice(s, issue, id);
        int children = 0;
        for (JsonObject other : allowedFor(s, issue))
            if (Integer.valueOf(id).equals(intOrNull(other, "parent"))) children++;
        final JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("nv_id", type.has("nv_id") ? type.get("nv_id") : JsonNull.INSTANCE);
        out.add("position", type.get("position"));
        out.addProperty("depth", route(s, type).size() - 1);
        out.add("title", type.get("title"));
        out.add("ip", type.has("ip") ? type.get("ip") : JsonNull.INSTANCE);
        out.addProperty("readonly", State.flag(type, "readonly"));
        out.addProperty("checked", choice != null);
        out.addProperty("has_childrens", children > 0);
        out.addProperty("childrens_amount", children);
        final JsonArray categories = new JsonArray();
        for (JsonElement c : type.getAsJsonArray("categories")) {
            final JsonObject category = s.find("action_type_categories", c.getAsInt());
            final JsonObject item = new JsonObject();
            item.add("id", c);
            item.add("title", category == null ? JsonNull.INSTANCE : category.get("title"));
            item.addProperty("checked", choice != null && choice.getAsJsonArray("categories").contains(c));
            categories.add(item);
        }
        out.add("categories", categories);
        final List<String> route = route(s, type);
        out.addProperty("route", route.size() > 1 ? String.join(" / ", route.subList(0, route.size() - 1)) : null);
        return out;
    }

    /** The titles from the top-level type down to this one. */
    private static List<String> route(State s, JsonObject type) {
        final List<String> titles = new ArrayList<>();
        for (JsonObject t = type; t != null; t = intOrNull(t, "parent") == null ? null : s.find("action_types", intOrNull(t, "parent")))
            titles.add(0, t.get("title").getAsString());
        return titles;
    }

    /** The issue's "checked_action_types": its chosen types, in the form of the A-2 list. */
    private static void writeChecked(State s, JsonObject issue) {
        final JsonArray checked = new JsonArray();
        for (JsonObject type : allowedFor(s, issue))
            if (choice(s, issue, type.get("id").getAsInt()) != null) checked.add(json(s, issue, type));
        issue.add("checked_action_types", checked);
    }

    private static Integer intOrNull(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }
}
