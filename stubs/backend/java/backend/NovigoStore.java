// Part of the stand-in for the company backend (stubs/backend): the NOVIGO records (labels, roles,
// areas, plans, inventories and their counted positions) and the JSON shapes the app reads them in
// (novigo/labels/models: Label, UserRole, Area, ProductionPlan, Inventory, InventoryLabel), shared by
// LabelService and NovigoInventoryService.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * Lists (stubs/backend/data/novigo.json), served as the app reads them (PascalCase) where a record
 * goes out as it is: novigo_areas {Id, Name, Code: the area's scan code}, novigo_inventory_types,
 * novigo_production_plans, novigo_label_errors (the error dictionary). Kept in their own shape:
 * novigo_roles {user, NovigoID, RoleID, RoleName, IsMaster, IsFormer, IsWorker, IsLeader},
 * novigo_labels {barcode, reference_id, reference, quantity, capacity, area, destroyed},
 * novigo_label_moves {id, barcode, action ADD|GET, quantity, plan, user, date},
 * novigo_inventories {id, title, type, date_start, work_shift_id, work_shift_key, areas, leader,
 * in_progress, sent, closed, approved}, novigo_positions {id, inventory, barcode, area, quantity
 * (null: not scanned), created_by, date_created, error (the send's error key), resolved, destroyed,
 * comment, info}. The positions of one barcode in a sent inventory make one row of its lists.
 */
final class NovigoStore {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private NovigoStore() {
    }

    /** {"success": true, "message": message, …}; the NOVIGO screens show any message, so null means none. */
    static MockResponse ok(String message, Object... keysAndValues) {
        final JsonObject body = Router.envelope(true, null);
        body.addProperty("message", message);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            body.add((String) keysAndValues[i], Router.toJson(keysAndValues[i + 1]));
        return Router.json(200, body);
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    static Integer intOrNull(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static List<JsonObject> all(State s, String list) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject first(State s, String list, String key, String value) {
        for (JsonObject o : all(s, list))
            if (value != null && value.equalsIgnoreCase(str(o, key))) return o;
        return null;
    }

    // ---- roles ----

    static JsonObject role(Req req) {
        for (JsonObject r : all(req.state(), "novigo_roles"))
            if (r.get("user").getAsInt() == req.userId()) return r;
        return null;
    }

    /** Masters and formers see every inventory, resolve label errors and confirm. */
    static boolean manages(JsonObject role) {
        return role != null && (State.flag(role, "IsMaster") || State.flag(role, "IsFormer"));
    }

    static String userName(State s, Integer userId) {
        final JsonObject u = userId == null ? null : s.userById(userId);
        return u == null ? null : u.get("name").getAsString() + " " + u.get("surname").getAsString();
    }

    /** UserRole {VeloID, NovigoID, RoleID, Name, IsMaster, IsFormer, IsWorker, IsLeader, RoleName}. */
    static JsonObject roleJson(State s, JsonObject role) {
        final JsonObject out = new JsonObject();
        out.addProperty("VeloID", role.get("user").getAsInt());
        out.add("NovigoID", role.get("NovigoID"));
        out.add("RoleID", role.get("RoleID"));
        out.addProperty("Name", userName(s, role.get("user").getAsInt()));
        for (String flag : new String[]{"IsMaster", "IsFormer", "IsWorker", "IsLeader"})
            out.addProperty(flag, State.flag(role, flag));
        out.add("RoleName", role.get("RoleName"));
        return out;
    }

    // ---- areas, plans, labels ----

    /** The area with that scan code or that id: the app sends the scanned code in paths and the id in bodies. */
    static JsonObject area(State s, String ref) {
        for (JsonObject a : all(s, "novigo_areas"))
            if (ref != null && (ref.trim().equalsIgnoreCase(str(a, "Code")) || ref.trim().equals(str(a, "Id")))) return a;
        return null;
    }

    static JsonObject area(State s, Integer id) {
        return id == null ? null : area(s, String.valueOf(id));
    }

    static JsonObject areaJson(JsonObject area) {
        final JsonObject out = new JsonObject();
        out.add("Id", area.get("Id"));
        out.add("Name", area.get("Name"));
        return out;
    }

    static JsonObject plan(State s, Long id) {
        return id == null ? null : first(s, "novigo_production_plans", "Id", String.valueOf(id));
    }

    /** A label in use (not destroyed), or null. */
    static JsonObject label(State s, String barcode) {
        final JsonObject label = first(s, "novigo_labels", "barcode", barcode);
        return label == null || State.flag(label, "destroyed") ? null : label;
    }

    static void move(Req req, String barcode, String action, int quantity, Long plan) {
        final JsonObject move = new JsonObject();
        move.addProperty("id", req.state().nextId("novigo_label_moves"));
        move.addProperty("barcode", barcode);
        move.addProperty("action", action);
        move.addProperty("quantity", quantity);
        move.addProperty("plan", plan);
        move.addProperty("user", req.userId());
        move.addProperty("date", now());
        req.state().list("novigo_label_moves").add(move);
    }

    // ---- inventories ----

    static JsonObject inventory(State s, long id) {
        return s.find("novigo_inventories", (int) id);
    }

    static List<Integer> areaIds(JsonObject inventory) {
        final List<Integer> ids = new ArrayList<>();
        for (JsonElement e : inventory.getAsJsonArray("areas")) ids.add(e.getAsInt());
        return ids;
    }

    /** A leader or worker sees the inventories they lead. */
    static boolean visible(JsonObject role, JsonObject inventory, int userId) {
        return manages(role) || inventory.get("leader").getAsInt() == userId;
    }

    /** Inventory {Id, DateStart, InventoryTitle, Type, TypeKey, WorkShiftId, WorkShiftKey, Areas, IsSent (sent, not yet confirmed), HasErrors, IsInProgress, IsApproved, IsClosed, Leader}. */
    static JsonObject inventoryJson(State s, JsonObject inv) {
        final JsonObject type = first(s, "novigo_inventory_types", "Id", inv.get("type").getAsString());
        final JsonArray areas = new JsonArray();
        for (int id : areaIds(inv)) areas.add(areaJson(area(s, id)));
        final JsonObject leader = new JsonObject();
        leader.addProperty("VeloID", inv.get("leader").getAsInt());
        leader.addProperty("Name", userName(s, inv.get("leader").getAsInt()));
        final JsonObject out = new JsonObject();
        out.add("Id", inv.get("id"));
        out.add("DateStart", inv.get("date_start"));
        out.add("InventoryTitle", inv.get("title"));
        out.add("Type", type.get("Name"));
        out.add("TypeKey", type.get("Key"));
        out.add("WorkShiftId", inv.get("work_shift_id"));
        out.add("WorkShiftKey", inv.get("work_shift_key"));
        out.add("Areas", areas);
        out.addProperty("IsSent", State.flag(inv, "sent") && !State.flag(inv, "closed"));
        out.addProperty("HasErrors", unresolved(s, inv) > 0);
        out.addProperty("IsInProgress", State.flag(inv, "in_progress"));
        out.addProperty("IsApproved", State.flag(inv, "approved"));
        out.addProperty("IsClosed", State.flag(inv, "closed"));
        out.add("Leader", leader);
        return out;
    }

    /** A new inventory in progress, led by the user who opens it. */
    static JsonObject newInventory(Req req, int type, JsonArray areas, String dateStart) {
        final JsonObject inv = new JsonObject();
        inv.addProperty("id", req.state().nextId("novigo_inventories"));
        inv.add("title", JsonNull.INSTANCE);
        inv.addProperty("type", type);
        inv.addProperty("date_start", dateStart);
        inv.add("work_shift_id", JsonNull.INSTANCE);
        inv.add("work_shift_key", JsonNull.INSTANCE);
        inv.add("areas", areas);
        inv.addProperty("leader", req.userId());
        inv.addProperty("in_progress", true);
        inv.addProperty("sent", false);
        inv.addProperty("closed", false);
        inv.addProperty("approved", false);
        req.state().list("novigo_inventories").add(inv);
        return inv;
    }

    // ---- positions ----

    static List<JsonObject> positions(State s, JsonObject inv) {
        final List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all(s, "novigo_positions"))
            if (p.get("inventory").getAsInt() == inv.get("id").getAsInt()) out.add(p);
        return out;
    }

    /** The positions of an inventory by barcode, in the order they were counted: one row each in the sent lists. */
    static Map<String, List<JsonObject>> groups(State s, JsonObject inv) {
        final Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject p : positions(s, inv))
            groups.computeIfAbsent(p.get("barcode").getAsString(), k -> new ArrayList<>()).add(p);
        return groups;
    }

    static List<JsonObject> group(State s, JsonObject inv, String barcode) {
        return groups(s, inv).getOrDefault(barcode, new ArrayList<>());
    }

    static boolean open(JsonObject position) {
        return position.has("error") && !position.get("error").isJsonNull() && !State.flag(position, "resolved");
    }

    static int unresolved(State s, JsonObject inv) {
        int count = 0;
        for (List<JsonObject> g : groups(s, inv).values()) if (open(g.get(0))) count++;
        return count;
    }

    /**
     * The send's check of each counted barcode against the labels: scanned more than once, unknown,
     * another quantity and/or area; and each label of the inventory's areas that nobody scanned.
     */
    static void findErrors(Req req, JsonObject inv) {
        final State s = req.state();
        final Map<String, List<JsonObject>> groups = groups(s, inv);
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            final JsonObject label = label(s, g.getKey()), p = g.getValue().get(0);
            String error = null;
            if (g.getValue().size() > 1) error = label != null ? "DUPLICATE_LABEL_EXISTS" : "DUPLICATE_LABEL_NOT_EXISTS";
            else if (label == null) error = "LABEL_NOT_EXISTS";
            else {
                final boolean quantity = !p.get("quantity").equals(label.get("quantity"));
                final boolean area = !p.get("area").equals(label.get("area"));
                if (quantity || area) error = quantity && area ? "WRONG_QUANTITY_AND_LOCATION" : quantity ? "WRONG_QUANTITY" : "WRONG_LOCATION";
            }
            for (JsonObject position : g.getValue()) position.addProperty("error", error);
        }
        for (JsonObject label : all(s, "novigo_labels")) {
            if (State.flag(label, "destroyed") || groups.containsKey(str(label, "barcode")) || !areaIds(inv).contains(intOrNull(label, "area"))) continue;
            final JsonObject p = newPosition(req, inv, str(label, "barcode"), intOrNull(label, "area"), null);
            p.add("created_by", JsonNull.INSTANCE);
            p.addProperty("error", "NOT_SCANNED");
        }
    }

    static JsonObject newPosition(Req req, JsonObject inv, String barcode, Integer area, Integer quantity) {
        final JsonObject p = new JsonObject();
        p.addProperty("id", req.state().nextId("novigo_positions"));
        p.add("inventory", inv.get("id"));
        p.addProperty("barcode", barcode);
        p.addProperty("area", area);
        p.addProperty("quantity", quantity);
        p.addProperty("created_by", req.userId());
        p.addProperty("date_created", now());
        p.add("error", JsonNull.INSTANCE);
        p.addProperty("resolved", false);
        req.state().list("novigo_positions").add(p);
        return p;
    }

    /** One position as counted (the opened inventory's lists and the duplicates list). */
    static JsonObject positionJson(Req req, JsonObject p) {
        return labelRow(req, p, p.get("quantity"), null);
    }

    /** One barcode of a sent inventory: its error, whether this user may resolve it, and what the system holds. */
    static JsonObject rowJson(Req req, List<JsonObject> group) {
        final JsonObject p = group.get(0);
        String info = str(p, "info");
        JsonElement quantity = p.get("quantity");
        if (group.size() > 1) {
            final List<String> counts = new ArrayList<>();
            for (JsonObject d : group) counts.add(String.valueOf(intOrNull(d, "quantity")));
            info = "Zeskanowana " + group.size() + " razy: " + String.join(" + ", counts) + " szt.";
            quantity = JsonNull.INSTANCE;
        } else if (State.flag(p, "destroyed")) {
            info = "Etykieta zniszczona: " + str(p, "comment");
        } else if (open(p) && label(req.state(), str(p, "barcode")) != null) {
            final JsonObject label = label(req.state(), str(p, "barcode"));
            info = "W systemie: " + label.get("quantity").getAsInt() + " szt., " + area(req.state(), intOrNull(label, "area")).get("Name").getAsString();
        }
        final JsonObject row = labelRow(req, p, quantity, info);
        final String error = str(p, "error");
        final JsonObject dictionary = error == null ? null : first(req.state(), "novigo_label_errors", "Key", error);
        row.add("ErrorKey", p.get("error"));
        row.add("ErrorText", dictionary == null ? JsonNull.INSTANCE : dictionary.get("Description"));
        row.addProperty("ErrorResolved", State.flag(p, "resolved"));
        row.addProperty("ErrorCanResolve", manages(role(req)));
        row.addProperty("ErrorShow", open(p));
        return row;
    }

    /** InventoryLabel {RefferenceID, Refference, Barcode, Location, LocationID, PositionID, Quantity, PositionQuantity, CurrentQuantity, AdditionalInfo, CreatedBy, DateCreated}. */
    private static JsonObject labelRow(Req req, JsonObject p, JsonElement quantity, String info) {
        final JsonObject label = label(req.state(), str(p, "barcode"));
        final JsonObject area = area(req.state(), intOrNull(p, "area"));
        final JsonObject row = new JsonObject();
        row.add("RefferenceID", label == null ? JsonNull.INSTANCE : label.get("reference_id"));
        row.add("Refference", label == null ? JsonNull.INSTANCE : label.get("reference"));
        row.add("Barcode", p.get("barcode"));
        row.add("Location", area.get("Name"));
        row.add("LocationID", area.get("Id"));
        row.add("PositionID", p.get("id"));
        row.add("Quantity", quantity);
        row.add("PositionQuantity", p.get("quantity"));
        row.add("CurrentQuantity", label == null ? JsonNull.INSTANCE : label.get("quantity"));
        row.addProperty("AdditionalInfo", info);
        row.addProperty("CreatedBy", userName(req.state(), intOrNull(p, "created_by")));
        row.add("DateCreated", p.get("date_created"));
        return row;
    }

    /** A confirmed count becomes the label's: its quantity and area (a label unknown until now joins; a destroyed one leaves). */
    static void takeCount(State s, JsonObject p) {
        JsonObject label = first(s, "novigo_labels", "barcode", p.get("barcode").getAsString());
        if (label == null) {
            label = new JsonObject();
            label.add("barcode", p.get("barcode"));
            label.add("reference_id", JsonNull.INSTANCE);
            label.add("reference", JsonNull.INSTANCE);
            label.add("capacity", p.get("quantity"));
            s.list("novigo_labels").add(label);
        }
        label.addProperty("quantity", State.flag(p, "destroyed") ? 0 : p.get("quantity").getAsInt());
        label.add("area", p.get("area"));
        label.addProperty("destroyed", State.flag(p, "destroyed"));
    }

    static JsonArray sorted(List<JsonObject> rows, String by) {
        rows.sort(Comparator.comparing((JsonObject r) -> r.get(by).isJsonNull() ? -1L : r.get(by).getAsLong())
                .thenComparing(r -> r.get("Barcode").getAsString()));
        final JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }
}
