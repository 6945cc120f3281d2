// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/CompanyService (the client companies of the RCP filters and the timer → RCP form).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/** The companies are the list "companies", each as common.models.Company reads it (id, name, name_short, is_client, …). */
public final class CompanyService {

    private CompanyService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/company/", CompanyService::list);
    }

    /** ?is_client=true|false (absent: all) → {"data": [company]} without the deleted ones, by short name. */
    static MockResponse list(Req req) {
        final String isClient = req.query("is_client");
        final List<JsonObject> shown = new ArrayList<>();
        for (JsonElement e : req.state().list("companies")) {
            final JsonObject c = e.getAsJsonObject();
            if (State.flag(c, "deleted")) continue;
            if (isClient == null || Boolean.parseBoolean(isClient) == State.flag(c, "is_client")) shown.add(c);
        }
        shown.sort(Comparator.comparing(c -> c.get("name_short").getAsString(), String.CASE_INSENSITIVE_ORDER));
        final JsonArray data = new JsonArray();
        shown.forEach(data::add);
        return Router.ok("data", data);
    }
}
