// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/NovigoInventoryService (NOVIGO Labels: the user's role and the label error dictionary,
// inventory lists, creating an inventory, counting it by area, sending it, resolving its label errors,
// adding or getting a label while confirming, confirming), over the NovigoStore lists.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class NovigoInventoryService {

    private static final String BASE = "/api/v2/production/label/inventory/";

    private NovigoInventoryService() {
    }

    public static void register(Router router) {
        // L0 entry
        router.route("GET", BASE + "role/", NovigoInventoryService::role);
        router.route("GET", BASE + "errors/", NovigoInventoryService::errors);
        // L3 lists
        router.route("GET", BASE + "opened/", req -> list(req, false));
        router.route("GET", BASE + "closed/", req -> list(req, true));
        // L4 create
        router.route("GET", BASE + "types/", NovigoInventoryService::types);
        router.route("GET", BASE + "areas/", NovigoInventoryService::areas);
        router.route("POST", BASE, NovigoInventoryService::create);
        // L5 count, send
        router.route("GET", BASE + "{inventory_id}/positions/", NovigoInventoryService::positions);
        router.route("GET", "/api/v2/production/label/{barcode}/inventory/{inventory_id}/location/{location_id}/state/", NovigoInventoryService::state);
        router.route("PUT", "/api/v2/production/label/{barcode}/inventory/{inventory_id}/location/{location_id}/", NovigoInventoryService::moveLabel);
        router.route("POST", BASE + "{inventory_id}/area/{area_id}/position/", NovigoInventoryService::count);
        router.route("POST", BASE + "{inventory_id}/send/", NovigoInventoryService::send);
        // L6 label errors
        router.route("GET", BASE + "{inventory_id}/positions/{barcode}/duplicates/", NovigoInventoryService::duplicates);
        router.route("POST", BASE + "{inventory_id}/positions/{barcode}/resolve/", NovigoInventoryService::resolve);
        router.route("POST", BASE + "{inventory_id}/positions/{barcode}/destroy/", NovigoInventoryService::destroy);
        // L7 add / get while confirming
        router.route("GET", BASE + "{inventory_id}/positions/{barcode}/plans/", NovigoInventoryService::plans);
        router.route("POST", BASE + "{inventory_id}/label/{barcode}/add/", req -> addOrGet(req, true));
        router.route("POST", BASE + "{inventory_id}/label/{barcode}/get/", req -> addOrGet(req, false));
        // L8 confirm
        router.route("POST", BASE + "{inventory_id}/confirm/", NovigoInventoryService::confirm);
    }

    // ---- L0 ----

    /** {"data": UserRole}; a user without a NOVIGO role is refused. */
    static MockResponse role(Req req) {
        final JsonObject role = NovigoStore.role(req);
        return role == null ? Router.fail("Użytkownik nie ma roli w systemie NOVIGO.")
                : NovigoStore.ok(null, "data", NovigoStore.roleJson(req.state(), role));
    }

    /** {"data": [InventoryLabelError]}. */
    static MockResponse errors(Req req) {
        return NovigoStore.ok(null, "data", req.state().list("novigo_label_errors"));
    }

    // ---- L3 ----

    /** ?offset=&limit= → {"data": [Inventory]}, newest first: not closed (opened) or closed; a leader sees the ones they lead. */
    static MockResponse list(Req req, boolean closed) {
        final JsonObject role = NovigoStore.role(req);
        final List<JsonObject> found = new ArrayList<>();
        for (JsonObject inv : NovigoStore.all(req.state(), "novigo_inventories"))
            if (State.flag(inv, "closed") == closed && NovigoStore.visible(role, inv, req.userId())) found.add(0, inv);
        final int offset = req.queryInt("offset") == null ? 0 : req.queryInt("offset");
        final int limit = req.queryInt("limit") == null ? 25 : req.queryInt("limit");
        final JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++)
            data.add(NovigoStore.inventoryJson(req.state(), found.get(i)));
        return NovigoStore.ok(null, "data", data);
    }

    // ---- L4 ----

    /** {"data": [InventoryType]}: the types a user may choose. */
    static MockResponse types(Req req) {
        final JsonArray data = new JsonArray();
        for (JsonObject type : NovigoStore.all(req.state(), "novigo_inventory_types"))
            if (State.flag(type, "Selectable")) data.add(type);
        return NovigoStore.ok(null, "data", data);
    }

    /** ?from_inventory= → {"data": [Area]}: every area, or that inventory's. */
    static MockResponse areas(Req req) {
        final Integer from = req.queryInt("from_inventory");
        final JsonObject inv = from == null ? null : NovigoStore.inventory(req.state(), from);
        if (from != null && inv == null) return Router.fail("Nie znaleziono inwentaryzacji.");
        final JsonArray data = new JsonArray();
        for (JsonObject area : NovigoStore.all(req.state(), "novigo_areas"))
            if (inv == null || NovigoStore.areaIds(inv).contains(area.get("Id").getAsInt())) data.add(NovigoStore.areaJson(area));
        return NovigoStore.ok(null, "data", data);
    }

    /** {"areas": [id], "date_start": "yyyy-MM-dd HH:mm", "type": id}: a master opens an inventory they lead. */
    static MockResponse create(Req req) {
        final JsonObject role = NovigoStore.role(req), body = req.json();
        if (role == null || !State.flag(role, "IsMaster")) return Router.fail("Brak uprawnień do tworzenia inwentaryzacji.");
        final JsonObject type = NovigoStore.first(req.state(), "novigo_inventory_types", "Id", req.param("type"));
        if (type == null || !State.flag(type, "Selectable")) return Router.fail("Wybierz typ inwentaryzacji.");
        final JsonArray areas = body.has("areas") && body.get("areas").isJsonArray() ? body.getAsJsonArray("areas") : new JsonArray();
        for (JsonElement a : areas) if (NovigoStore.area(req.state(), a.getAsString()) == null) return Router.fail("Nieznany obszar: " + a + ".");
        if (areas.size() == 0) return Router.fail("Wybierz co najmniej jeden obszar.");
        try {
            LocalDateTime.parse(String.valueOf(req.param("date_start")), NovigoStore.DATE);
        } catch (DateTimeParseException e) {
            return Router.fail("Nieprawidłowa data rozpoczęcia.");
        }
        final JsonObject inv = NovigoStore.newInventory(req, type.get("Id").getAsInt(), areas, req.param("date_start"));
        return NovigoStore.ok("Utworzono inwentaryzację " + inv.get("id") + ".", "data", NovigoStore.inventoryJson(req.state(), inv));
    }

    // ---- L5 ----

    /** The inventory of the path, if this user may see it; null otherwise. */
    private static JsonObject inventory(Req req) {
        final JsonObject inv = NovigoStore.inventory(req.state(), Long.parseLong(req.pathParam("inventory_id")));
        return inv != null && NovigoStore.visible(NovigoStore.role(req), inv, req.userId()) ? inv : null;
    }

    /** The area of the path (scan code or id) if it is one of the inventory's; null otherwise. */
    private static JsonObject areaOf(Req req, JsonObject inv, String ref) {
        final JsonObject area = NovigoStore.area(req.state(), ref);
        return area != null && NovigoStore.areaIds(inv).contains(area.get("Id").getAsInt()) ? area : null;
    }

    /**
     * {"data": {"inventory", "positions": {"areas", "assortment", "wrong", "correct"}}}: the counted
     * positions by area and by assortment (OpenedInventoryFragment), and, once sent, one row a barcode
     * with its error or without (ConfirmInventoryFragment).
     */
    static MockResponse positions(Req req) {
        final JsonObject inv = inventory(req);
        if (inv == null) return Router.fail("Nie znaleziono inwentaryzacji.");
        final List<JsonObject> byArea = new ArrayList<>(), byAssortment = new ArrayList<>(), wrong = new ArrayList<>(), correct = new ArrayList<>();
        for (JsonObject p : NovigoStore.positions(req.state(), inv)) {
            if (p.get("quantity").isJsonNull() || State.flag(p, "destroyed")) continue;
            byArea.add(NovigoStore.positionJson(req, p));
            byAssortment.add(NovigoStore.positionJson(req, p));
        }
        for (List<JsonObject> group : NovigoStore.groups(req.state(), inv).values())
            if (State.flag(inv, "sent")) (NovigoStore.open(group.get(0)) ? wrong : correct).add(NovigoStore.rowJson(req, group));
        final JsonObject positions = new JsonObject();
        positions.add("areas", NovigoStore.sorted(byArea, "LocationID"));
        positions.add("assortment", NovigoStore.sorted(byAssortment, "RefferenceID"));
        positions.add("wrong", NovigoStore.sorted(wrong, "LocationID"));
        positions.add("correct", NovigoStore.sorted(correct, "LocationID"));
        final JsonObject data = new JsonObject();
        data.add("inventory", NovigoStore.inventoryJson(req.state(), inv));
        data.add("positions", positions);
        return NovigoStore.ok(null, "data", data);
    }

    /**
     * {"data": {"CurrentState", "CorrectLocation", "LocationDialogMessage"}}: the count this user gave
     * the label in this inventory, else what the label holds; whether the label belongs to the area.
     */
    static MockResponse state(Req req) {
        final JsonObject inv = inventory(req);
        if (inv == null) return Router.fail("Nie znaleziono inwentaryzacji.");
        final JsonObject area = areaOf(req, inv, req.pathParam("location_id"));
        if (area == null) return Router.fail("Obszar " + req.pathParam("location_id") + " nie należy do tej inwentaryzacji.");
        final String barcode = req.pathParam("barcode");
        final JsonObject label = NovigoStore.label(req.state(), barcode), mine = mine(req, inv, barcode);
        final Integer current = mine != null && mine.get("quantity").isJsonPrimitive() ? NovigoStore.intOrNull(mine, "quantity")
                : label != null ? NovigoStore.intOrNull(label, "quantity") : Integer.valueOf(0);
        final boolean correct = label == null || area.get("Id").getAsInt() == label.get("area").getAsInt();
        final JsonObject data = new JsonObject();
        data.addProperty("CurrentState", current);
        data.addProperty("CorrectLocation", correct);
        data.addProperty("LocationDialogMessage", correct ? null : "Etykieta " + barcode + " jest przypisana do obszaru „"
                + NovigoStore.area(req.state(), NovigoStore.intOrNull(label, "area")).get("Name").getAsString()
                + "”. Czy przenieść ją do obszaru „" + area.get("Name").getAsString() + "”?");
        return NovigoStore.ok(null, "data", data);
    }

    /** The position this user counted for the barcode in the inventory, or null. */
    private static JsonObject mine(Req req, JsonObject inv, String barcode) {
        for (JsonObject p : NovigoStore.group(req.state(), inv, barcode))
            if (NovigoStore.intOrNull(p, "created_by") != null && p.get("created_by").getAsInt() == req.userId()) return p;
        return null;
    }

    /** The label now belongs to the scanned area. */
    static MockResponse moveLabel(Req req) {
        final JsonObject inv = inventory(req);
        final JsonObject area = inv == null ? null : areaOf(req, inv, req.pathParam("location_id"));
        final JsonObject label = NovigoStore.label(req.state(), req.pathParam("barcode"));
        if (area == null || label == null) return Router.fail("Nie można przenieść etykiety " + req.pathParam("barcode") + ".");
        label.add("area", area.get("Id"));
        return NovigoStore.ok("Przeniesiono etykietę " + req.pathParam("barcode") + " do obszaru „" + area.get("Name").getAsString() + "”.");
    }

    /**
     * {"quantity", "barcode", "notscanned"}: this user's count of a label in the scanned area of an
     * inventory in progress (a new count replaces theirs); with notscanned, the count of a label the
     * sent inventory found not scanned, which resolves that error.
     */
    static MockResponse count(Req req) {
        final JsonObject inv = inventory(req);
        if (inv == null) return Router.fail("Nie znaleziono inwentaryzacji.");
        final JsonObject area = areaOf(req, inv, req.pathParam("area_id"));
        final String barcode = req.param("barcode");
        final Integer quantity = NovigoStore.intOrNull(req.json(), "quantity");
        if (area == null) return Router.fail("Obszar " + req.pathParam("area_id") + " nie należy do tej inwentaryzacji.");
        if (barcode == null || barcode.trim().isEmpty() || quantity == null || quantity < 0) return Router.fail("Podaj etykietę i ilość.");
        final boolean notScanned = "true".equals(req.param("notscanned"));
        JsonObject p = notScanned ? notScanned(req, inv, barcode) : mine(req, inv, barcode);
        if (notScanned && p == null) return Router.fail("Etykieta " + barcode + " nie czeka na zeskanowanie.");
        if (!notScanned && !State.flag(inv, "in_progress")) return Router.fail("Inwentaryzacja nie jest już w toku.");
        if (p == null) p = NovigoStore.newPosition(req, inv, barcode, null, null);
        p.add("area", area.get("Id"));
        p.addProperty("quantity", quantity);
        p.addProperty("created_by", req.userId());
        if (notScanned) p.addProperty("resolved", true);
        return NovigoStore.ok("Zapisano etykietę " + barcode + ": " + quantity + " szt. (" + area.get("Name").getAsString() + ").");
    }

    private static JsonObject notScanned(Req req, JsonObject inv, String barcode) {
        final List<JsonObject> group = NovigoStore.group(req.state(), inv, barcode);
        return !group.isEmpty() && NovigoStore.open(group.get(0)) && "NOT_SCANNED".equals(NovigoStore.str(group.get(0), "error")) ? group.get(0) : null;
    }

    /** Ends the counting: the counts are checked against the labels (NovigoStore.findErrors) and wait for confirmation. */
    static MockResponse send(Req req) {
        final JsonObject inv = inventory(req);
        if (inv == null) return Router.fail("Nie znaleziono inwentaryzacji.");
        if (!State.flag(inv, "in_progress")) return Router.fail("Inwentaryzacja została już wysłana.");
        if (NovigoStore.positions(req.state(), inv).isEmpty()) return Router.fail("Nie zeskanowano żadnej etykiety.");
        NovigoStore.findErrors(req, inv);
        inv.addProperty("in_progress", false);
        inv.addProperty("sent", true);
        return NovigoStore.ok(null);
    }

    // ---- L6 ----

    /** The sent, unconfirmed inventory of the path, or null. */
    private static JsonObject confirming(Req req) {
        final JsonObject inv = inventory(req);
        return inv != null && State.flag(inv, "sent") && !State.flag(inv, "closed") ? inv : null;
    }

    /** {"data": [InventoryLabel]}: each count of the barcode, who gave it and when. */
    static MockResponse duplicates(Req req) {
        final JsonObject inv = inventory(req);
        if (inv == null) return Router.fail("Nie znaleziono inwentaryzacji.");
        final JsonArray data = new JsonArray();
        for (JsonObject p : NovigoStore.group(req.state(), inv, req.pathParam("barcode"))) data.add(NovigoStore.positionJson(req, p));
        return NovigoStore.ok(null, "data", data);
    }

    /**
     * {"quantity", "location", "comment"}: the label's true count and/or area (what its error asks
     * for; an area of the inventory, by id); its counts become one, resolved.
     */
    static MockResponse resolve(Req req) {
        final JsonObject inv = confirming(req);
        final List<JsonObject> group = inv == null ? new ArrayList<>() : NovigoStore.group(req.state(), inv, req.pathParam("barcode"));
        if (!NovigoStore.manages(NovigoStore.role(req))) return Router.fail("Brak uprawnień do rozwiązywania błędów.");
        if (group.isEmpty() || !NovigoStore.open(group.get(0))) return Router.fail("Etykieta " + req.pathParam("barcode") + " nie ma błędu do rozwiązania.");
        final String error = NovigoStore.str(group.get(0), "error");
        final boolean needsQuantity = !error.equals("WRONG_LOCATION"), needsArea = !error.equals("WRONG_QUANTITY");
        final Integer quantity = NovigoStore.intOrNull(req.json(), "quantity");
        final JsonObject area = areaOf(req, inv, req.param("location"));
        if (needsQuantity && (quantity == null || quantity < 0)) return Router.fail("Podaj prawidłową ilość.");
        if (needsArea && area == null) return Router.fail("Wybierz obszar tej inwentaryzacji.");
        final JsonObject p = group.get(0);
        if (needsQuantity) p.addProperty("quantity", quantity);
        if (needsArea) p.add("area", area.get("Id"));
        p.addProperty("resolved", true);
        p.addProperty("comment", req.param("comment"));
        for (JsonObject other : group.subList(1, group.size())) req.state().list("novigo_positions").remove(other);
        return NovigoStore.ok("Rozwiązano błąd etykiety " + req.pathParam("barcode") + ".");
    }

    /** {"comment"}: a label nobody scanned is reported destroyed (the reason is required). */
    static MockResponse destroy(Req req) {
        final JsonObject inv = confirming(req);
        final JsonObject p = inv == null ? null : notScanned(req, inv, req.pathParam("barcode"));
        final String comment = req.param("comment");
        if (!NovigoStore.manages(NovigoStore.role(req))) return Router.fail("Brak uprawnień do rozwiązywania błędów.");
        if (p == null) return Router.fail("Zniszczyć można tylko niezeskanowaną etykietę.");
        if (comment == null || comment.trim().isEmpty()) return Router.fail("Podaj powód zniszczenia etykiety.");
        p.addProperty("destroyed", true);
        p.addProperty("resolved", true);
        p.addProperty("comment", comment.trim());
        return NovigoStore.ok("Etykieta " + req.pathParam("barcode") + " została oznaczona jako zniszczona.");
    }

    // ---- L7 ----

    /** ?refference_transition=1 (get) → {"data": {"ProductionPlans"}}: to add, the plans of the label's assortment; to get, every plan. */
    static MockResponse plans(Req req) {
        final JsonObject label = NovigoStore.label(req.state(), req.pathParam("barcode"));
        if (label == null) return Router.fail("Nie znaleziono etykiety " + req.pathParam("barcode") + ".");
        final boolean get = "1".equals(req.query("refference_transition"));
        final JsonArray plans = new JsonArray();
        for (JsonObject plan : NovigoStore.all(req.state(), "novigo_production_plans"))
            if (get || label.get("reference_id").isJsonNull() || label.get("reference_id").equals(plan.get("AssortmentId"))) plans.add(plan);
        if (plans.size() == 0) return Router.fail("Brak planów produkcyjnych dla etykiety " + req.pathParam("barcode") + ".");
        final JsonObject data = new JsonObject();
        data.add("ProductionPlans", plans);
        return NovigoStore.ok(null, "data", data);
    }

    /** {"quantity", "comment", "prod_plan"}: pieces added to (or taken from) the label's count in a sent inventory. */
    static MockResponse addOrGet(Req req, boolean add) {
        final JsonObject inv = confirming(req);
        final String barcode = req.pathParam("barcode");
        final JsonObject label = NovigoStore.label(req.state(), barcode);
        final JsonObject plan = NovigoStore.plan(req.state(), NovigoStore.intOrNull(req.json(), "prod_plan") == null ? null : req.json().get("prod_plan").getAsLong());
        final Integer quantity = NovigoStore.intOrNull(req.json(), "quantity");
        if (inv == null) return Router.fail("Inwentaryzacja nie czeka na zatwierdzenie.");
        if (label == null || plan == null) return Router.fail(label == null ? "Nie znaleziono etykiety " + barcode + "." : "Wybierz plan produkcyjny.");
        if (quantity == null || quantity <= 0) return Router.fail("Podaj ilość większą od zera.");
        final List<JsonObject> group = NovigoStore.group(req.state(), inv, barcode);
        final Integer before = group.isEmpty() ? null : NovigoStore.intOrNull(group.get(0), "quantity");
        final int counted = before == null ? 0 : before, result = add ? counted + quantity : counted - quantity;
        if (result < 0) return Router.fail("Na etykiecie " + barcode + " jest tylko " + counted + " szt.");
        if (result > label.get("capacity").getAsInt()) return Router.fail("Etykieta " + barcode + " mieści najwyżej " + label.get("capacity").getAsInt() + " szt.");
        final JsonObject p = group.isEmpty() ? NovigoStore.newPosition(req, inv, barcode, NovigoStore.intOrNull(label, "area"), result) : group.get(0);
        p.addProperty("quantity", result);
        final String comment = req.param("comment");
        p.addProperty("info", (add ? "Dodano " : "Pobrano ") + quantity + " szt. (" + plan.get("DisplayName").getAsString() + ")"
                + (comment == null || comment.trim().isEmpty() ? "" : ": " + comment.trim()));
        NovigoStore.move(req, barcode, add ? "ADD" : "GET", quantity, plan.get("Id").getAsLong());
        return NovigoStore.ok((add ? "Dodano " : "Pobrano ") + quantity + " szt. – etykieta " + barcode + ".");
    }

    // ---- L8 ----

    /** Closes a sent inventory without open errors; the labels take its counts and areas (destroyed ones leave). */
    static MockResponse confirm(Req req) {
        final JsonObject inv = confirming(req);
        if (!NovigoStore.manages(NovigoStore.role(req))) return Router.fail("Brak uprawnień do zatwierdzenia inwentaryzacji.");
        if (inv == null) return Router.fail("Inwentaryzacja nie czeka na zatwierdzenie.");
        final int open = NovigoStore.unresolved(req.state(), inv);
        if (open > 0) return Router.fail("Inwentaryzacja ma nierozwiązane błędy (" + open + ").");
        for (JsonObject p : NovigoStore.positions(req.state(), inv)) NovigoStore.takeCount(req.state(), p);
        inv.addProperty("closed", true);
        inv.addProperty("approved", true);
        return NovigoStore.ok("Zatwierdzono inwentaryzację.");
    }
}
