// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/WarehouseService (the warehouse module: menu badge, assortment lookup and history,
// location/stock state, minimal states, the open move document, actions with reasons, statuses),
// served from the "wh_*" lists seeded from data/warehouse.json.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Records: wh_warehouses {id, title, symbol, code}, wh_areas {id, warehouse, title, code},
 * wh_locations {id, area, title, code}, wh_assortment_types / wh_units / wh_statuses / wh_reasons
 * {id, title}, wh_contractors {id, name, nip}, wh_assortments {id, title, symbol, ean, type, unit,
 * vat_value, contractor, active, is_service}, wh_items {id, assortment, code, serial_number,
 * location, status, reserved, activity}, wh_minimal_states {id, assortment_type, warehouse, location
 * (null: the whole warehouse), minimal_state}, wh_activities {id, title, assortment_types (empty:
 * every type), reasons, suggested_statuses, suggested_locations, status (set by the action, or
 * null), opens_document}, wh_documents {id, user, closed, positions [{id, item, partial}]},
 * wh_history {id, item, title, description, color, user, date_created}, wh_permitted {user,
 * warehouses}. Every item counts as one piece (state 1).
 */
public final class WarehouseService {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String MOVE_COLOR = "#2196F3", ACTION_COLOR = "#FF9800", STATUS_COLOR = "#9C27B0";

    private WarehouseService() {
    }

    public static void register(Router router) {
        // menu badge
        router.route("GET", "/api/v1/warehouses/open-documents/summary/", WarehouseService::summary);
        // show assortment
        router.route("GET", "/api/v1/warehouses/documents/positions/scan/", WarehouseService::positionScan);
        router.route("GET", "/api/v1/warehouses/permitted/", WarehouseService::warehouses);
        router.route("GET", "/api/v1/warehouses/documents/positions/history/", WarehouseService::history);
        // location / stock state
        router.route("GET", "/api/v1/warehouses/areas/permitted/", WarehouseService::areas);
        router.route("GET", "/api/v1/warehouses/locations/permitted/", WarehouseService::locations);
        router.route("GET", "/api/v1/warehouses/assortments/list/", WarehouseService::assortments);
        router.route("GET", "/api/v1/warehouses/dictionaries/AssortmentType/list/", WarehouseService::assortmentTypes);
        router.route("GET", "/api/v1/warehouses/contractors/list/", WarehouseService::contractors);
        router.route("GET", "/api/v1/warehouses/scan/", WarehouseService::scan);
        router.route("GET", "/api/v1/warehouses/locations/state/datatables/", WarehouseService::locationState);
        // under minimal state
        router.route("GET", "/api/v1/warehouses/locations/minimal-state/datatables/", WarehouseService::minimalState);
        // move
        router.route("GET", "/api/v1/warehouses/open-documents/", WarehouseService::openDocument);
        router.route("POST", "/api/v1/warehouses/open-documents/{document_id}/positions/", WarehouseService::addPosition);
        router.route("DELETE", "/api/v1/warehouses/open-documents/{document_id}/positions/", WarehouseService::deletePosition);
        router.route("DELETE", "/api/v1/warehouses/open-documents/{document_id}/", WarehouseService::deleteDocument);
        router.route("PUT", "/api/v1/warehouses/open-documents/{document_id}/", WarehouseService::settleDocument);
        // partial move
        router.route("PUT", "/api/v1/warehouses/open-documents/{document_id}/positions/toggle-partial/", WarehouseService::togglePartial);
        router.route("GET", "/api/v1/warehouses/locations/scan/", WarehouseService::locationScan);
        // action with reasons
        router.route("PUT", "/api/v1/warehouses/activities/{activity_id}/", WarehouseService::performActivity);
        router.route("GET", "/api/v1/warehouses/open-documents/check/", WarehouseService::checkDocument);
        // change status
        router.route("PUT", "/api/v1/warehouses/statuses/{status_id}/", WarehouseService::changeStatus);
    }

    // ---- the menu badge ----

    /** {"data": {"document_state": number of positions on the user's open document}}; MenuFragment. */
    static MockResponse summary(Req req) {
        final JsonObject doc = openDoc(req, false);
        final JsonObject data = new JsonObject();
        data.addProperty("document_state", doc == null ? 0 : doc.getAsJsonArray("positions").size());
        return Router.ok("data", data);
    }

    // ---- show assortment ----

    /**
     * ?code=&manually=&assortment_types= → {"data": the item (AssortmentToShow / AssortmentState
     * fields) with "assortment_activities" (actions for its type and the listed types) and
     * "assortment_statuses" (the statuses it can be given)}. A typed code (manually=true) may also
     * be the serial number.
     */
    static MockResponse positionScan(Req req) {
        final State s = req.state();
        final JsonObject item = item(req, req.query("code"), "true".equals(req.query("manually")));
        if (item == null) return Router.fail("Nie znaleziono asortymentu o kodzie: " + req.query("code"));
        if (!permitted(req).contains(warehouseId(s, item))) return Router.fail("Brak dostępu do magazynu tego asortymentu.");
        final Set<Integer> types = ids(req.query("assortment_types"), ",");
        types.add(typeId(s, item));
        final JsonObject data = itemJson(s, item);
        data.add("assortment_activities", activities(s, types, item, null));
        final JsonArray statuses = new JsonArray();
        for (JsonElement e : s.list("wh_statuses"))
            if (e.getAsJsonObject().get("id").getAsInt() != item.get("status").getAsInt()) statuses.add(e);
        data.add("assortment_statuses", statuses);
        return Router.ok("data", data);
    }

    /** ?simple=true → {"data": [{id, title, symbol}]}; ?tree=true → the permitted warehouse → area → location tree. */
    static MockResponse warehouses(Req req) {
        final State s = req.state();
        final boolean tree = "true".equals(req.query("tree"));
        final JsonArray data = new JsonArray();
        for (JsonElement w : s.list("wh_warehouses")) {
            final JsonObject warehouse = w.getAsJsonObject();
            if (!permitted(req).contains(id(warehouse))) continue;
            final JsonObject out = brief(warehouse, "symbol");
            if (tree) {
                final JsonArray areas = new JsonArray();
                for (JsonObject area : children(s, "wh_areas", "warehouse", id(warehouse))) {
                    final JsonObject a = brief(area);
                    final JsonArray locations = new JsonArray();
                    for (JsonObject location : children(s, "wh_locations", "area", id(area))) locations.add(brief(location));
                    a.add("locations", locations);
                    areas.add(a);
                }
                out.add("areas", areas);
            }
            data.add(out);
        }
        return Router.ok("data", data);
    }

    /**
     * ?code=&offset=&limit= → {"success": true, "data": [{Title, DateCreated, DateModified,
     * Description, Color, UserDisplayName}]} newest first, without "message" (the screen toasts any).
     */
    static MockResponse history(Req req) {
        final State s = req.state();
        final JsonObject item = item(req, req.query("code"), true);
        if (item == null) return Router.fail("Nie znaleziono asortymentu o kodzie: " + req.query("code"));
        final int offset = req.queryInt("offset") == null ? 0 : req.queryInt("offset");
        final int limit = req.queryInt("limit") == null ? 25 : req.queryInt("limit");
        final List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : s.list("wh_history"))
            if (e.getAsJsonObject().get("item").getAsInt() == id(item)) entries.add(0, e.getAsJsonObject());
        entries.sort((a, b) -> b.get("date_created").getAsString().compareTo(a.get("date_created").getAsString()));
        final JsonArray data = new JsonArray();
        for (JsonObject h : entries.subList(Math.min(offset, entries.size()), Math.min(offset + limit, entries.size()))) {
            final JsonObject out = new JsonObject();
            out.addProperty("Title", h.get("title").getAsString());
            out.addProperty("DateCreated", h.get("date_created").getAsString());
            out.addProperty("DateModified", h.get("date_created").getAsString());
            out.addProperty("Description", h.get("description").getAsString());
            out.addProperty("Color", h.get("color").getAsString());
            out.addProperty("UserDisplayName", s.userJson(s.userById(h.get("user").getAsInt())).get("displayName").getAsString());
            data.add(out);
        }
        final JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("data", data);
        return Router.json(200, body);
    }

    // ---- location and stock state ----

    /** {"data": [{id, title, code}]}: the areas of the permitted warehouses. */
    static MockResponse areas(Req req) {
        final JsonArray data = new JsonArray();
        for (JsonElement e : req.state().list("wh_areas"))
            if (permitted(req).contains(e.getAsJsonObject().get("warehouse").getAsInt())) data.add(brief(e.getAsJsonObject(), "code"));
        return Router.ok("data", data);
    }

    /** {"data": [{id, title, code}]}: the locations of the permitted warehouses. */
    static MockResponse locations(Req req) {
        final State s = req.state();
        final JsonArray data = new JsonArray();
        for (JsonElement e : s.list("wh_locations"))
            if (permitted(req).contains(id(warehouseOf(s, e.getAsJsonObject())))) data.add(brief(e.getAsJsonObject(), "code"));
        return Router.ok("data", data);
    }

    /** {"data": [{id, title, symbol, ean, active, is_service, is_on_states (some item of it exists)}]}. */
    static MockResponse assortments(Req req) {
        final State s = req.state();
        final JsonArray data = new JsonArray();
        for (JsonElement e : s.list("wh_assortments")) {
            final JsonObject a = brief(e.getAsJsonObject(), "symbol", "ean", "active", "is_service");
            boolean onStates = false;
            for (JsonElement i : s.list("wh_items"))
                onStates |= i.getAsJsonObject().get("assortment").getAsInt() == id(a);
            a.addProperty("is_on_states", onStates);
            data.add(a);
        }
        return Router.ok("data", data);
    }

    /** {"data": [{id, title}]}. */
    static MockResponse assortmentTypes(Req req) {
        return Router.ok("data", req.state().list("wh_assortment_types"));
    }

    /** {"data": [{id, name, nip}]} (the screens read "name" as "title"). */
    static MockResponse contractors(Req req) {
        return Router.ok("data", req.state().list("wh_contractors"));
    }

    /** ?code= → {"type": "Warehouse"|"Area"|"Location", "data": {id, title, code}} of a permitted place. */
    static MockResponse scan(Req req) {
        final State s = req.state();
        final String code = req.query("code");
        final String[][] kinds = {{"wh_warehouses", "Warehouse"}, {"wh_areas", "Area"}, {"wh_locations", "Location"}};
        for (String[] kind : kinds)
            for (JsonElement e : s.list(kind[0])) {
                final JsonObject place = e.getAsJsonObject();
                if (code != null && place.get("code").getAsString().equalsIgnoreCase(code.trim()) && permitted(req).contains(id(warehouseOf(s, place))))
                    return Router.ok("type", kind[1], "data", brief(place, "code"));
            }
        return Router.fail("Nie rozpoznano kodu: " + code);
    }

    /**
     * The filtered stock as {"results": [...], "recordsTotal", "recordsFiltered"}: without detailed,
     * one row per assortment and location (state = pieces, reserve = reserved pieces, available =
     * the rest); with detailed=true, one row per item of those rows. Filters: _fr_warehouse, _fr_area,
     * _fr_location, _fr_assortment, _fr_assortment_type, _fr_contractor (ids joined by "&"),
     * _fr_symbol, _fr_code, _fr_serial_number (contained, any case), reserved (true/false), _fr_state
     * (rows with at least that many pieces).
     */
    static MockResponse locationState(Req req) {
        final State s = req.state();
        final Map<String, List<JsonObject>> rows = new LinkedHashMap<>();
        for (JsonElement e : s.list("wh_items")) {
            final JsonObject item = e.getAsJsonObject();
            final JsonObject a = assortment(s, item);
            if (!stockMatches(req, s, item, a)) continue;
            rows.computeIfAbsent(id(a) + "@" + item.get("location").getAsInt(), k -> new ArrayList<>()).add(item);
        }
        final Integer minState = req.queryInt("_fr_state");
        final boolean detailed = "true".equals(req.query("detailed"));
        final JsonArray results = new JsonArray();
        for (List<JsonObject> group : rows.values()) {
            if (minState != null && group.size() < minState) continue;
            if (detailed) {
                for (JsonObject item : group) results.add(itemJson(s, item));
                continue;
            }
            final JsonObject row = itemJson(s, group.get(0));
            int reserved = 0;
            for (JsonObject item : group) reserved += State.flag(item, "reserved") ? 1 : 0;
            row.addProperty("state", group.size());
            row.addProperty("reserve", reserved);
            row.addProperty("available", group.size() - reserved);
            row.add("code", JsonNull.INSTANCE);
            row.add("serial_number", JsonNull.INSTANCE);
            results.add(row);
        }
        return Router.ok("results", results, "recordsTotal", results.size(), "recordsFiltered", results.size());
    }

    private static boolean stockMatches(Req req, State s, JsonObject item, JsonObject a) {
        final JsonObject location = s.find("wh_locations", item.get("location").getAsInt());
        final int warehouse = warehouseId(s, item);
        final String reserved = req.query("reserved");
        return permitted(req).contains(warehouse)
                && in(req, "_fr_warehouse", warehouse) && in(req, "_fr_area", location.get("area").getAsInt())
                && in(req, "_fr_location", id(location)) && in(req, "_fr_assortment", id(a))
                && in(req, "_fr_assortment_type", a.get("type").getAsInt()) && in(req, "_fr_contractor", a.get("contractor").getAsInt())
                && contains(a.get("symbol"), req.query("_fr_symbol")) && contains(item.get("code"), req.query("_fr_code"))
                && contains(item.get("serial_number"), req.query("_fr_serial_number"))
                && (reserved == null || Boolean.parseBoolean(reserved) == State.flag(item, "reserved"));
    }

    // ---- under minimal state ----

    /**
     * {"results": [{id, assortment_type_id, assortment_type_title, current_state, minimal_state,
     * warehouse_title, location_title}]}: the minimal states whose current count (the items of that
     * type in that warehouse, or location) is below the minimum. Filters as the stock state's (an area filter needs
     * a location-level minimum); _fr_symbol and _fr_ean match some assortment of the type.
     */
    static MockResponse minimalState(Req req) {
        final State s = req.state();
        final JsonArray results = new JsonArray();
        for (JsonElement e : s.list("wh_minimal_states")) {
            final JsonObject ms = e.getAsJsonObject();
            final int type = ms.get("assortment_type").getAsInt(), warehouse = ms.get("warehouse").getAsInt();
            final JsonObject location = ms.get("location").isJsonNull() ? null : s.find("wh_locations", ms.get("location").getAsInt());
            int current = 0;
            for (JsonElement i : s.list("wh_items")) {
                final JsonObject item = i.getAsJsonObject();
                if (typeId(s, item) == type && warehouseId(s, item) == warehouse
                        && (location == null || item.get("location").getAsInt() == id(location))) current++;
            }
            if (current >= ms.get("minimal_state").getAsInt() || !permitted(req).contains(warehouse)
                    || !in(req, "_fr_warehouse", warehouse) || !in(req, "_fr_assortment_type", type)
                    || !in(req, "_fr_area", location == null ? -1 : location.get("area").getAsInt())
                    || !in(req, "_fr_location", location == null ? -1 : id(location)) || !typeMatches(req, s, type))
                continue;
            final JsonObject row = new JsonObject();
            row.addProperty("id", id(ms));
            row.addProperty("assortment_type_id", type);
            row.addProperty("assortment_type_title", s.find("wh_assortment_types", type).get("title").getAsString());
            row.addProperty("current_state", current);
            row.addProperty("minimal_state", ms.get("minimal_state").getAsInt());
            row.addProperty("warehouse_title", s.find("wh_warehouses", warehouse).get("title").getAsString());
            row.addProperty("location_title", location == null ? "" : location.get("title").getAsString());
            results.add(row);
        }
        return Router.ok("results", results, "recordsTotal", results.size(), "recordsFiltered", results.size());
    }

    /** Some assortment of the type passes _fr_assortment, _fr_symbol and _fr_ean. */
    private static boolean typeMatches(Req req, State s, int type) {
        for (JsonElement e : s.list("wh_assortments")) {
            final JsonObject a = e.getAsJsonObject();
            if (a.get("type").getAsInt() == type && in(req, "_fr_assortment", id(a))
                    && contains(a.get("symbol"), req.query("_fr_symbol")) && contains(a.get("ean"), req.query("_fr_ean")))
                return true;
        }
        return false;
    }

    // ---- move ----

    /** {"data": {id, warehouse, location, document_positions: [...]}}: the user's open document, made if there is none. */
    static MockResponse openDocument(Req req) {
        return Router.ok("data", documentJson(req.state(), openDoc(req, true)));
    }

    /** Form code → the item joins the open document (not partial). */
    static MockResponse addPosition(Req req) {
        final JsonObject doc = ownDoc(req);
        if (doc == null) return Router.fail("Nie znaleziono otwartego dokumentu.");
        final JsonObject item = item(req, req.param("code"), false);
        if (item == null) return Router.fail("Nie znaleziono asortymentu o kodzie: " + req.param("code"));
        if (position(doc, item) != null) return Router.fail("Asortyment znajduje się już na liście.");
        addToDocument(req.state(), doc, item);
        return Router.ok();
    }

    /** ?code= → the item leaves the open document. */
    static MockResponse deletePosition(Req req) {
        final JsonObject doc = ownDoc(req);
        final JsonObject item = item(req, req.query("code"), false);
        final JsonObject position = doc == null || item == null ? null : position(doc, item);
        if (position == null) return Router.fail("Na liście brak asortymentu z podanym kodem: " + req.query("code"));
        doc.getAsJsonArray("positions").remove(position);
        return Router.ok();
    }

    /** The open document is dropped (kept as deleted); the next GET makes a new, empty one. */
    static MockResponse deleteDocument(Req req) {
        final JsonObject doc = ownDoc(req);
        if (doc == null) return Router.fail("Nie znaleziono otwartego dokumentu.");
        doc.addProperty("closed", true);
        doc.addProperty("deleted", true);
        return Router.ok();
    }

    /**
     * Form location_code (+ partial=true) → every position (or only the partial ones) moves to that
     * location and leaves the document; a full move closes it.
     */
    static MockResponse settleDocument(Req req) {
        final State s = req.state();
        final JsonObject doc = ownDoc(req);
        if (doc == null) return Router.fail("Nie znaleziono otwartego dokumentu.");
        final JsonObject location = byCode(s, "wh_locations", req.param("location_code"));
        if (location == null) return Router.fail("Nie znaleziono lokalizacji o kodzie: " + req.param("location_code"));
        final boolean partial = "true".equals(req.param("partial"));
        final List<JsonElement> moving = new ArrayList<>();
        for (JsonElement p : doc.getAsJsonArray("positions"))
            if (!partial || State.flag(p.getAsJsonObject(), "partial")) moving.add(p);
        if (moving.isEmpty()) return Router.fail(partial ? "Brak asortymentu do przesunięcia częściowego." : "Dokument nie zawiera asortymentu.");
        for (JsonElement p : moving) {
            moveItem(req, s.find("wh_items", p.getAsJsonObject().get("item").getAsInt()), location);
            doc.getAsJsonArray("positions").remove(p);
        }
        if (!partial) doc.addProperty("closed", true);
        return Router.ok();
    }

    // ---- partial move ----

    /** JSON {"code", "partial"} sets that position's flag; without a code, every position's. */
    static MockResponse togglePartial(Req req) {
        final JsonObject doc = ownDoc(req);
        if (doc == null) return Router.fail("Nie znaleziono otwartego dokumentu.");
        final boolean partial = State.flag(req.json(), "partial");
        final String code = req.param("code");
        boolean found = false;
        for (JsonElement p : doc.getAsJsonArray("positions")) {
            final JsonObject position = p.getAsJsonObject();
            if (code != null && !req.state().find("wh_items", position.get("item").getAsInt()).get("code").getAsString().equalsIgnoreCase(code)) continue;
            position.addProperty("partial", partial);
            found = true;
        }
        return found || code == null ? Router.ok() : Router.fail("Na liście brak asortymentu z podanym kodem: " + code);
    }

    /** ?code=&assortment_types= → {"data": {id, title, code, assortment_activities}}. */
    static MockResponse locationScan(Req req) {
        final JsonObject location = byCode(req.state(), "wh_locations", req.query("code"));
        if (location == null) return Router.fail("Nie znaleziono lokalizacji o kodzie: " + req.query("code"));
        final JsonObject data = brief(location, "code");
        data.add("assortment_activities", activities(req.state(), ids(req.query("assortment_types"), ","), null, location));
        return Router.ok("data", data);
    }

    // ---- action with reasons ----

    /**
     * JSON {"assortments": [{code, assortment_reason, comment}], "location"?, "direction"} → each item
     * gets the action (its last activity, the action's status, a history entry, the optional
     * location; an action that opens a document puts the items on the user's open document). All
     * are checked before any changes.
     */
    static MockResponse performActivity(Req req) {
        final State s = req.state();
        final JsonObject activity = s.find("wh_activities", req.pathInt("activity_id"));
        if (activity == null) return Router.fail("Nie znaleziono akcji.");
        final JsonArray entries = req.json().has("assortments") ? req.json().getAsJsonArray("assortments") : new JsonArray();
        if (entries.size() == 0) return Router.fail("Dodaj asortyment.");
        final JsonObject location = req.json().has("location") ? s.find("wh_locations", req.json().get("location").getAsInt()) : null;
        if (req.json().has("location") && location == null) return Router.fail("Nie znaleziono lokalizacji.");
        for (JsonElement e : entries) {
            final JsonObject item = item(req, e.getAsJsonObject().get("code").getAsString(), false);
            if (item == null) return Router.fail("Nie znaleziono asortymentu o kodzie: " + e.getAsJsonObject().get("code").getAsString());
            if (!applies(activity, typeId(s, item)))
                return Router.fail("Akcji \"" + activity.get("title").getAsString() + "\" nie można wykonać dla asortymentu " + item.get("code").getAsString() + ".");
            if (!has(activity.getAsJsonArray("reasons"), e.getAsJsonObject().get("assortment_reason").getAsInt()))
                return Router.fail("Nieprawidłowy powód dla asortymentu " + item.get("code").getAsString() + ".");
        }
        for (JsonElement e : entries) {
            final JsonObject entry = e.getAsJsonObject();
            final JsonObject item = item(req, entry.get("code").getAsString(), false);
            final String comment = entry.has("comment") && !entry.get("comment").isJsonNull() ? entry.get("comment").getAsString().trim() : "";
            final String reason = s.find("wh_reasons", entry.get("assortment_reason").getAsInt()).get("title").getAsString();
            item.addProperty("activity", activity.get("title").getAsString());
            if (!activity.get("status").isJsonNull()) item.addProperty("status", activity.get("status").getAsInt());
            log(req, item, activity.get("title").getAsString(), comment.isEmpty() ? reason : reason + ": " + comment, ACTION_COLOR);
            if (location != null && item.get("location").getAsInt() != id(location)) moveItem(req, item, location);
            if (State.flag(activity, "opens_document")) {
                final JsonObject doc = openDoc(req, true);
                if (position(doc, item) == null) addToDocument(s, doc, item);
            }
        }
        return Router.ok();
    }

    /** {"data": id of the user's open document when it holds positions, else null}. */
    static MockResponse checkDocument(Req req) {
        final JsonObject doc = openDoc(req, false);
        return Router.ok("data", doc == null || doc.getAsJsonArray("positions").size() == 0 ? null : id(doc));
    }

    // ---- change status ----

    /** JSON {"codes": [...]} → those items get the status (department managers only). */
    static MockResponse changeStatus(Req req) {
        final State s = req.state();
        if (!State.flag(req.user(), "is_department_manager")) return Router.fail("Brak uprawnień do zmiany statusu asortymentu.");
        final JsonObject status = s.find("wh_statuses", req.pathInt("status_id"));
        if (status == null) return Router.fail("Nie znaleziono statusu.");
        final JsonArray codes = req.json().has("codes") ? req.json().getAsJsonArray("codes") : new JsonArray();
        if (codes.size() == 0) return Router.fail("Dodaj asortyment.");
        final List<JsonObject> items = new ArrayList<>();
        for (JsonElement code : codes) {
            final JsonObject item = item(req, code.getAsString(), false);
            if (item == null) return Router.fail("Nie znaleziono asortymentu o kodzie: " + code.getAsString());
            items.add(item);
        }
        for (JsonObject item : items) {
            final String old = s.find("wh_statuses", item.get("status").getAsInt()).get("title").getAsString();
            item.addProperty("status", id(status));
            log(req, item, "Zmiana statusu", old + " → " + status.get("title").getAsString(), STATUS_COLOR);
        }
        return Router.ok();
    }

    // ---- state helpers ----

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    /** A copy of id and title plus the named fields. */
    private static JsonObject brief(JsonObject o, String... fields) {
        final JsonObject out = new JsonObject();
        out.addProperty("id", id(o));
        out.add("title", o.get("title"));
        for (String f : fields) out.add(f, o.has(f) ? o.get(f) : JsonNull.INSTANCE);
        return out;
    }

    private static List<JsonObject> children(State s, String list, String parentKey, int parent) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list))
            if (e.getAsJsonObject().get(parentKey).getAsInt() == parent) out.add(e.getAsJsonObject());
        return out;
    }

    /** The warehouse a warehouse, area or location record belongs to. */
    private static JsonObject warehouseOf(State s, JsonObject place) {
        if (place.has("area")) place = s.find("wh_areas", place.get("area").getAsInt());
        return place.has("warehouse") ? s.find("wh_warehouses", place.get("warehouse").getAsInt()) : place;
    }

    private static int warehouseId(State s, JsonObject item) {
        return id(warehouseOf(s, s.find("wh_locations", item.get("location").getAsInt())));
    }

    private static JsonObject assortment(State s, JsonObject item) {
        return s.find("wh_assortments", item.get("assortment").getAsInt());
    }

    private static int typeId(State s, JsonObject item) {
        return assortment(s, item).get("type").getAsInt();
    }

    /** The warehouse ids the user may see: wh_permitted's entry, else every warehouse. */
    private static Set<Integer> permitted(Req req) {
        for (JsonElement e : req.state().list("wh_permitted"))
            if (e.getAsJsonObject().get("user").getAsInt() == req.userId())
                return ids(e.getAsJsonObject().getAsJsonArray("warehouses"));
        return ids(req.state().list("wh_warehouses"));
    }

    private static Set<Integer> ids(JsonArray array) {
        final Set<Integer> out = new HashSet<>();
        for (JsonElement e : array) out.add(e.isJsonObject() ? id(e.getAsJsonObject()) : e.getAsInt());
        return out;
    }

    /** "3&7" (or "3,7") → {3, 7}; null or empty → {}. */
    private static Set<Integer> ids(String joined, String separator) {
        final Set<Integer> out = new HashSet<>();
        if (joined != null)
            for (String part : joined.split(separator))
                if (!part.trim().isEmpty() && !part.trim().equals("null")) out.add(Integer.valueOf(part.trim()));
        return out;
    }

    /** True when the "&"-joined id filter is absent or holds the value. */
    private static boolean in(Req req, String filter, int value) {
        final String joined = req.query(filter);
        return joined == null || joined.isEmpty() || ids(joined, "&").contains(value);
    }

    private static boolean contains(JsonElement value, String part) {
        return part == null || part.trim().isEmpty()
                || value != null && !value.isJsonNull() && value.getAsString().toLowerCase().contains(part.trim().toLowerCase());
    }

    private static boolean has(JsonArray array, int value) {
        for (JsonElement e : array) if (e.getAsInt() == value) return true;
        return false;
    }

    private static JsonObject byCode(State s, String list, String code) {
        for (JsonElement e : s.list(list))
            if (code != null && e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        return null;
    }

    /** The item with that code (any case); a typed code may also be its serial number. */
    private static JsonObject item(Req req, String code, boolean typed) {
        final JsonObject byCode = byCode(req.state(), "wh_items", code);
        if (byCode != null || !typed) return byCode;
        for (JsonElement e : req.state().list("wh_items"))
            if (e.getAsJsonObject().get("serial_number").getAsString().equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        return null;
    }

    /** The item as AssortmentState / AssortmentToShow read it. */
    private static JsonObject itemJson(State s, JsonObject item) {
        final JsonObject a = assortment(s, item);
        final JsonObject location = s.find("wh_locations", item.get("location").getAsInt());
        final JsonObject contractor = s.find("wh_contractors", a.get("contractor").getAsInt());
        final JsonObject status = s.find("wh_statuses", item.get("status").getAsInt());
        final int reserved = State.flag(item, "reserved") ? 1 : 0;
        final JsonObject o = new JsonObject();
        o.addProperty("id", id(item));
        o.addProperty("assortment_id", id(a));
        o.addProperty("assortment_title", a.get("title").getAsString());
        o.addProperty("assortment_symbol", a.get("symbol").getAsString());
        o.addProperty("assortment_type_id", a.get("type").getAsInt());
        o.addProperty("assortment_type_title", s.find("wh_assortment_types", a.get("type").getAsInt()).get("title").getAsString());
        o.add("vat_value", a.get("vat_value"));
        o.addProperty("unit_title", s.find("wh_units", a.get("unit").getAsInt()).get("title").getAsString());
        o.addProperty("warehouse_title", warehouseOf(s, location).get("title").getAsString());
        o.addProperty("location_title", location.get("title").getAsString());
        o.add("contractor_name", contractor.get("name"));
        o.add("contractor_nip", contractor.get("nip"));
        o.addProperty("code", item.get("code").getAsString());
        o.addProperty("serial_number", item.get("serial_number").getAsString());
        o.addProperty("state", 1);
        o.addProperty("reserve", reserved);
        o.addProperty("available", 1 - reserved);
        o.add("assortment_status", brief(status));
        o.addProperty("assortment_status_title", status.get("title").getAsString());
        o.add("assortment_activity_title", item.get("activity"));
        return o;
    }

    private static boolean applies(JsonObject activity, int type) {
        final JsonArray types = activity.getAsJsonArray("assortment_types");
        return types.size() == 0 || has(types, type);
    }

    /**
     * The actions that apply to every one of the types, as Activity reads them; suggested by the
     * item's status, or by the location.
     */
    private static JsonArray activities(State s, Set<Integer> types, JsonObject item, JsonObject location) {
        final JsonArray out = new JsonArray();
        for (JsonElement e : s.list("wh_activities")) {
            final JsonObject activity = e.getAsJsonObject();
            boolean all = true;
            for (int type : types) all &= applies(activity, type);
            if (!all) continue;
            final JsonObject a = brief(activity);
            a.addProperty("suggested", item != null ? has(activity.getAsJsonArray("suggested_statuses"), item.get("status").getAsInt())
                    : has(activity.getAsJsonArray("suggested_locations"), id(location)));
            final JsonArray reasons = new JsonArray();
            for (JsonElement r : activity.getAsJsonArray("reasons")) reasons.add(brief(s.find("wh_reasons", r.getAsInt())));
            a.add("out_assortment_reasons", reasons);
            out.add(a);
        }
        return out;
    }

    /** The user's open document; made (empty) if create and there is none. */
    private static JsonObject openDoc(Req req, boolean create) {
        for (JsonElement e : req.state().list("wh_documents")) {
            final JsonObject doc = e.getAsJsonObject();
            if (doc.get("user").getAsInt() == req.userId() && !State.flag(doc, "closed")) return doc;
        }
        if (!create) return null;
        final JsonObject doc = new JsonObject();
        doc.addProperty("id", req.state().nextId("wh_documents"));
        doc.addProperty("user", req.userId());
        doc.addProperty("closed", false);
        doc.add("positions", new JsonArray());
        req.state().list("wh_documents").add(doc);
        return doc;
    }

    /** The open document named by the path, if it is the user's. */
    private static JsonObject ownDoc(Req req) {
        final JsonObject doc = openDoc(req, false);
        return doc != null && String.valueOf(id(doc)).equals(req.pathParam("document_id")) ? doc : null;
    }

    private static JsonObject position(JsonObject doc, JsonObject item) {
        for (JsonElement p : doc.getAsJsonArray("positions"))
            if (p.getAsJsonObject().get("item").getAsInt() == id(item)) return p.getAsJsonObject();
        return null;
    }

    private static void addToDocument(State s, JsonObject doc, JsonObject item) {
        int next = 0;
        for (JsonElement d : s.list("wh_documents"))
            for (JsonElement p : d.getAsJsonObject().getAsJsonArray("positions")) next = Math.max(next, id(p.getAsJsonObject()));
        final JsonObject position = new JsonObject();
        position.addProperty("id", next + 1);
        position.addProperty("item", id(item));
        position.addProperty("partial", false);
        doc.getAsJsonArray("positions").add(position);
    }

    /** The document as Document / DocumentAssortment read it. */
    private static JsonObject documentJson(State s, JsonObject doc) {
        final JsonArray positions = new JsonArray();
        JsonObject warehouse = null;
        for (JsonElement p : doc.getAsJsonArray("positions")) {
            final JsonObject item = s.find("wh_items", p.getAsJsonObject().get("item").getAsInt());
            final JsonObject location = s.find("wh_locations", item.get("location").getAsInt());
            final JsonObject row = itemJson(s, item);
            for (String key : new String[]{"state", "reserve", "available", "assortment_status", "assortment_status_title", "assortment_activity_title"})
                row.remove(key);
            row.addProperty("id", id(p.getAsJsonObject()));
            row.add("warehouse", brief(warehouseOf(s, location), "symbol"));
            row.add("location", brief(location, "code"));
            row.addProperty("quantity", 1);
            row.addProperty("partial", State.flag(p.getAsJsonObject(), "partial"));
            if (warehouse == null) warehouse = row.getAsJsonObject("warehouse");
            positions.add(row);
        }
        final JsonObject out = new JsonObject();
        out.addProperty("id", id(doc));
        out.add("warehouse", warehouse == null ? JsonNull.INSTANCE : warehouse);
        out.add("location", JsonNull.INSTANCE);
        out.add("document_positions", positions);
        return out;
    }

    private static void moveItem(Req req, JsonObject item, JsonObject location) {
        final String from = req.state().find("wh_locations", item.get("location").getAsInt()).get("title").getAsString();
        item.addProperty("location", id(location));
        log(req, item, "Przesunięcie", from + " → " + location.get("title").getAsString(), MOVE_COLOR);
    }

    /** A history entry of the item, made now by the signed-in user. */
    private static void log(Req req, JsonObject item, String title, String description, String color) {
        final JsonObject entry = new JsonObject();
        entry.addProperty("id", req.state().nextId("wh_history"));
        entry.addProperty("item", id(item));
        entry.addProperty("title", title);
        entry.addProperty("description", description);
        entry.addProperty("color", color);
        entry.addProperty("user", req.userId());
        entry.addProperty("date_created", LocalDateTime.now().format(DATE));
        req.state().list("wh_history").add(entry);
    }
}
