// Part of the stand-in for the company backend (stubs/backend): the endpoint of the app's
// api/services/NovigoProductionService (NOVIGO Production: linking a tablet to an application),
// over the "novigo_applications" {code, name} and "novigo_tablets" {barcode, name, app, linked_by,
// linked_at} lists of data/novigo.json.
package backend;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class NovigoProductionService {

    private NovigoProductionService() {
    }

    public static void register(Router router) {
        router.route("POST", "/api/v2/production/device-link/", NovigoProductionService::link);
    }

    /** {"app_id": the application's code, "barcode": the tablet's code}: an admin links the tablet to the application. */
    static MockResponse link(Req req) {
        if (!State.flag(req.user(), "is_admin")) return Router.fail("Brak uprawnień do łączenia tabletów.");
        final JsonObject app = NovigoStore.first(req.state(), "novigo_applications", "code", req.param("app_id"));
        final JsonObject tablet = NovigoStore.first(req.state(), "novigo_tablets", "barcode", req.param("barcode"));
        if (app == null) return Router.fail("Nieznany kod aplikacji: " + req.param("app_id") + ".");
        if (tablet == null) return Router.fail("Nieznany kod tabletu: " + req.param("barcode") + ".");
        tablet.add("app", app.get("code"));
        tablet.addProperty("linked_by", req.userId());
        tablet.addProperty("linked_at", NovigoStore.now());
        return NovigoStore.ok("Tablet „" + tablet.get("name").getAsString() + "” połączono z aplikacją „" + app.get("name").getAsString() + "”.");
    }
}
