// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/ModuleAccessService (here the access check that shows the drawer's production item).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class ModuleAccessService {

    /** The module flags the app's module_access/.../Access reads; a flag missing in the data is false. */
    private static final String[] MODULES = {"gsQcBreak", "gsBkAsortmentAmount", "gsMPK", "gsReminders", "gsMetrics"};

    private ModuleAccessService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/module-access/", ModuleAccessService::moduleAccess);
    }

    /**
     * {"has_access_to": {"gsQcBreak": bool, …}} for the signed-in user, from the list "module_access"
     * ({"user": id, "gsQcBreak": true, …}); every flag is sent, never null (Access.hasAny unboxes them).
     */
    static MockResponse moduleAccess(Req req) {
        JsonObject granted = null;
        for (JsonElement e : req.state().list("module_access")) {
            final JsonObject access = e.getAsJsonObject();
            if (access.get("user").getAsInt() == req.userId()) granted = access;
        }
        final JsonObject hasAccessTo = new JsonObject();
        for (String module : MODULES)
            hasAccessTo.addProperty(module, granted != null && State.flag(granted, module));
        return Router.ok("has_access_to", hasAccessTo);
    }
}
