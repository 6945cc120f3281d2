// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/LabelService (NOVIGO Labels: production plans, a scanned label's add/get limits,
// and adding pieces of a production plan to labels or getting them from labels), over the
// NovigoStore lists.
package backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class LabelService {

    private static final int ADD = 1, GET = 2;

    private LabelService() {
    }

    public static void register(Router router) {
        // L1, L2
        router.route("GET", "/api/v2/production/label/settings/", LabelService::settings);
        router.route("POST", "/api/v2/production/label/", LabelService::label);
        router.route("POST", "/api/v2/production/label/add/", req -> send(req, ADD));
        router.route("POST", "/api/v2/production/label/get/", req -> send(req, GET));
    }

    /** {"data": {"ProductionPlans": [ProductionPlan]}}. */
    static MockResponse settings(Req req) {
        final JsonObject data = new JsonObject();
        data.add("ProductionPlans", req.state().list("novigo_production_plans"));
        return NovigoStore.ok(null, "data", data);
    }

    /**
     * {"barcode", "action": 1 add | 2 get} → {"data": {"Label": {Barcode, CanAddToLabel,
     * CanGetFromLabel, MaxAddInputAmount, MaxGetInputAmount}}}: what the label has room for and
     * holds; the message says why the action is not possible.
     */
    static MockResponse label(Req req) {
        final String barcode = req.param("barcode");
        final JsonObject label = NovigoStore.label(req.state(), barcode);
        final String action = req.param("action");
        if (!String.valueOf(ADD).equals(action) && !String.valueOf(GET).equals(action)) return Router.fail("Nieznana operacja na etykiecie.");
        if (label == null) return Router.fail("Nie znaleziono etykiety " + barcode + ".");
        final int quantity = label.get("quantity").getAsInt(), room = label.get("capacity").getAsInt() - quantity;
        final JsonObject out = new JsonObject();
        out.addProperty("Barcode", barcode);
        out.addProperty("CanAddToLabel", room > 0);
        out.addProperty("CanGetFromLabel", quantity > 0);
        out.addProperty("MaxAddInputAmount", (float) room);
        out.addProperty("MaxGetInputAmount", (float) quantity);
        final String message = String.valueOf(ADD).equals(action) ? (room > 0 ? null : "Etykieta " + barcode + " jest pełna (" + quantity + " szt.).")
                : (quantity > 0 ? null : "Etykieta " + barcode + " jest pusta.");
        final JsonObject data = new JsonObject();
        data.add("Label", out);
        return NovigoStore.ok(message, "data", data);
    }

    /**
     * {"ProductionPlan": id, "Labels": [{"Barcode", "Quantity"}]} → {"error": bool, "error_list":
     * [{"barcode", "response": {"errorMessage"}}]}: all labels or none; adding takes the plan's
     * assortment onto the label.
     */
    static MockResponse send(Req req, int action) {
        final JsonObject body = req.json();
        final JsonObject plan = NovigoStore.plan(req.state(), body.has("ProductionPlan") && !body.get("ProductionPlan").isJsonNull() ? body.get("ProductionPlan").getAsLong() : null);
        final JsonArray labels = body.has("Labels") && body.get("Labels").isJsonArray() ? body.getAsJsonArray("Labels") : new JsonArray();
        if (plan == null) return Router.fail("Nie znaleziono planu produkcyjnego.");
        if (labels.size() == 0) return Router.fail("Brak etykiet do wysłania.");
        final JsonArray errors = new JsonArray();
        for (JsonElement e : labels) {
            final String error = check(req, plan, e.getAsJsonObject(), action);
            if (error == null) continue;
            final JsonObject response = new JsonObject(), item = new JsonObject();
            response.addProperty("errorMessage", error);
            item.add("barcode", e.getAsJsonObject().get("Barcode"));
            item.add("response", response);
            errors.add(item);
        }
        if (errors.size() > 0) return NovigoStore.ok("Nie wszystkie etykiety zostały przyjęte (" + errors.size() + " z " + labels.size() + ").", "error", true, "error_list", errors);
        int pieces = 0;
        final List<String> barcodes = new ArrayList<>();
        for (JsonElement e : labels) {
            pieces += apply(req, plan, e.getAsJsonObject(), action);
            barcodes.add(NovigoStore.str(e.getAsJsonObject(), "Barcode"));
        }
        return NovigoStore.ok((action == ADD ? "Dodano " : "Pobrano ") + pieces + " szt. (" + String.join(", ", barcodes) + ") – "
                + plan.get("DisplayName").getAsString() + ".", "error", false, "error_list", new JsonArray());
    }

    /** Why one label can't take (or give) its quantity, or null. */
    private static String check(Req req, JsonObject plan, JsonObject item, int action) {
        final JsonObject label = NovigoStore.label(req.state(), NovigoStore.str(item, "Barcode"));
        final Integer quantity = NovigoStore.intOrNull(item, "Quantity");
        if (label == null) return "Nie znaleziono etykiety.";
        if (quantity == null || quantity <= 0) return "Podaj ilość większą od zera.";
        final int held = label.get("quantity").getAsInt(), room = label.get("capacity").getAsInt() - held;
        if (action == GET) return quantity > held ? "Na etykiecie jest tylko " + held + " szt." : null;
        if (held > 0 && !label.get("reference_id").equals(plan.get("AssortmentId")))
            return "Etykieta zawiera inny asortyment (" + label.get("reference").getAsString() + ").";
        return quantity > room ? "Na etykiecie jest miejsce tylko na " + room + " szt." : null;
    }

    private static int apply(Req req, JsonObject plan, JsonObject item, int action) {
        final JsonObject label = NovigoStore.label(req.state(), NovigoStore.str(item, "Barcode"));
        final int quantity = NovigoStore.intOrNull(item, "Quantity");
        label.addProperty("quantity", label.get("quantity").getAsInt() + (action == ADD ? quantity : -quantity));
        if (action == ADD) {
            label.add("reference_id", plan.get("AssortmentId"));
            label.add("reference", plan.get("Refference"));
        }
        NovigoStore.move(req, label.get("barcode").getAsString(), action == ADD ? "ADD" : "GET", quantity, plan.get("Id").getAsLong());
        return quantity;
    }
}
