// Part of the stand-in for the company backend (stubs/backend): the endpoints of the app's
// api/services/ModuleAccessService: the access check that shows the drawer's production item, the QC
// breaks (filters, list, details, attachments, completion) and the machines' BK assortment amounts.
// Seed: data/modules.json.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

public final class ModuleAccessService {

    /** The module flags the app's module_access/.../Access reads; a flag missing in the data is false. */
    private static final String[] MODULES = {"gsQcBreak", "gsBkAsortmentAmount", "gsMPK", "gsReminders", "gsMetrics"};

    private ModuleAccessService() {
    }

    public static void register(Router router) {
        router.route("GET", "/api/v1/module-access/", ModuleAccessService::moduleAccess);
        router.route("GET", "/api/v1/qcbreak/components/", ModuleAccessService::components);
        router.route("GET", "/api/v1/qcbreak/stopped-asortment/", ModuleAccessService::breaks);
        router.route("GET", "/api/v1/qcbreak/stopped-asortment/{id}/", ModuleAccessService::qcBreak);
        router.route("GET", "/api/v1/qcbreak/stopped-asortment/{id}/files/", ModuleAccessService::files);
        router.route("POST", "/api/v1/qcbreak/stopped-asortment/{id}/files/", ModuleAccessService::upload);
        router.route("GET", "/api/v1/qcbreak/area-units/{area}/", ModuleAccessService::units);
        router.route("POST", "/api/v1/qcbreak/stopped-asortment/{id}/complete/", ModuleAccessService::complete);
        router.route("GET", "/api/v1/bkasortment/machines/", ModuleAccessService::machines);
        router.route("POST", "/api/v1/bkasortment/machine/{id}/change-amount/", ModuleAccessService::changeAmount);
        router.route("POST", "/api/v1/bkasortment/machine/{id}/set-amount/", ModuleAccessService::setAmount);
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

    /** Whether the signed-in user has that module in "module_access". */
    static boolean granted(Req req, String module) {
        for (JsonElement e : req.state().list("module_access")) {
            final JsonObject access = e.getAsJsonObject();
            if (access.get("user").getAsInt() == req.userId()) return State.flag(access, module);
        }
        return false;
    }

    private static MockResponse noModule() {
        return Router.fail("Brak dostępu do modułu.");
    }

    private static Integer integer(Req req, String name) {
        try {
            return Integer.valueOf(req.param(name));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- QC breaks ----

    /** QcBreakStatus params → the names the app's enum shows. */
    private static final Map<String, String> STATUSES = new LinkedHashMap<>();

    static {
        STATUSES.put("NO-RECHECK", "NIE - PONOWNE SPRAWDZENIE");
        STATUSES.put("WAITING", "OCZEKUJĄCE");
        STATUSES.put("OPEN", "OTWARTE");
        STATUSES.put("RECHECK", "PONOWNE SPRAWDZENIE");
        STATUSES.put("FINISHED", "ZAKOŃCZONE");
    }

    /** The user's records of "qc_permissions" ({user, corporation, is_observer, is_inspector, is_manager}) by corporation. */
    private static Map<Integer, JsonObject> permissions(Req req) {
        final Map<Integer, JsonObject> out = new LinkedHashMap<>();
        if (!granted(req, "gsQcBreak")) return out;
        for (JsonElement e : req.state().list("qc_permissions")) {
            final JsonObject p = e.getAsJsonObject();
            if (p.get("user").getAsInt() == req.userId()) out.put(p.get("corporation").getAsInt(), p);
        }
        return out;
    }

    /** A seeded break's "stopped_days_ago" + "stopped_time" become its date_stopped, once. */
    private static void dateBreaks(State s) {
        for (JsonElement e : s.list("qc_breaks")) {
            final JsonObject b = e.getAsJsonObject();
            if (!b.has("stopped_days_ago")) continue;
            b.addProperty("date_stopped", LocalDate.now().minusDays(b.remove("stopped_days_ago").getAsInt()) + " " + b.remove("stopped_time").getAsString());
        }
    }

    /** The break of the path's {id}, if the user has a permission in its corporation; else null. */
    private static JsonObject visibleBreak(Req req) {
        dateBreaks(req.state());
        final JsonObject b = req.state().find("qc_breaks", req.pathInt("id"));
        return b != null && permissions(req).containsKey(b.get("qc_corporation").getAsInt()) ? b : null;
    }

    private static String title(State s, String list, JsonObject record, String key) {
        final JsonObject o = record.has(key) && !record.get(key).isJsonNull() ? s.find(list, record.get(key).getAsInt()) : null;
        return o == null ? null : o.get("title").getAsString();
    }

    /** qcBreak.models.QcBreak: the stored qc_… fields plus the titles, texts and lists the screens show. */
    private static JsonObject breakJson(State s, JsonObject b) {
        final JsonObject out = b.deepCopy();
        final int id = b.get("id").getAsInt();
        out.addProperty("corporation", title(s, "qc_corporations", b, "qc_corporation"));
        out.addProperty("area", title(s, "qc_areas", b, "qc_area"));
        out.addProperty("work_shift", title(s, "qc_work_shifts", b, "qc_work_shift"));
        out.addProperty("stopped_reason", title(s, "qc_stop_reasons", b, "qc_stopped_reason"));
        out.addProperty("stopped_quantity_unit", title(s, "qc_units", b, "qc_stopped_quantity_unit"));
        out.addProperty("destroyed_quantity_manager_unit", title(s, "qc_units", b, "qc_destroyed_manager_unit"));
        out.addProperty("correct_quantity_unit", title(s, "qc_units", b, "qc_correct_unit"));
        out.addProperty("quantity", b.get("qc_stopped_quantity").getAsInt() + " " + out.get("stopped_quantity_unit").getAsString());
        final JsonObject inspector = s.userById(b.get("qc_inspector").getAsInt());
        out.addProperty("inspector", inspector == null ? null : inspector.get("name").getAsString() + " " + inspector.get("surname").getAsString());
        out.addProperty("conditionally_admitted", b.get("qc_conditionally_admitted").getAsInt() == 1 ? "Tak" : "Nie");
        out.addProperty("status", "<b>" + STATUSES.get(b.get("qc_status").getAsString()) + "</b>");
        out.addProperty("type_str", "FINAL".equals(b.get("qc_stopped_asortment_type").getAsString()) ? "Końcowa" : "Proces");
        out.addProperty("deleted", false);
        final JsonArray params = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("params")) {
            final JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("id", params.size() + 1);
            p.addProperty("qc_stopped_asortment", id);
            p.add("param_data", s.find("qc_params", p.get("qc_param").getAsInt()));
            params.add(p);
        }
        out.add("params", params);
        final JsonArray persons = new JsonArray();
        final List<String> names = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("persons")) {
            final JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("id", persons.size() + 1);
            p.addProperty("qsarp_stopped_asortment", id);
            p.add("position", s.find("qc_positions", p.get("qsarp_responsible_person_position").getAsInt()));
            names.add(p.get("qsarp_responsible_person").getAsString() + " (" + p.getAsJsonObject("position").get("title").getAsString() + ")");
            persons.add(p);
        }
        out.add("persons", persons);
        out.addProperty("responsible_persons", names.isEmpty() ? null : String.join(", ", names));
        out.add("total_destroyed", totalDestroyed(s, b));
        final JsonArray files = new JsonArray();
        for (JsonElement e : s.list("qc_break_files"))
            if (e.getAsJsonObject().get("qc_break").getAsInt() == id) files.add(e.getAsJsonObject().get("id"));
        out.add("files", files);
        return out;
    }

    /** [{"v": amount, "j": unit}]: the manager's and the completion's destroyed amounts, summed per unit. */
    private static JsonArray totalDestroyed(State s, JsonObject b) {
        final Map<String, Integer> sums = new LinkedHashMap<>();
        for (String[] pair : new String[][]{{"qc_destroyed_count_manager", "qc_destroyed_manager_unit"}, {"qc_destroyed_count", "qc_destroyed_unit"}})
            if (b.has(pair[0]) && !b.get(pair[0]).isJsonNull())
                sums.merge(title(s, "qc_units", b, pair[1]), b.get(pair[0]).getAsInt(), Integer::sum);
        final JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> sum : sums.entrySet()) {
            final JsonObject total = new JsonObject();
            total.addProperty("v", String.valueOf(sum.getValue()));
            total.addProperty("j", sum.getKey());
            out.add(total);
        }
        return out;
    }

    /** Filters: component_name QcCorporation (include_access=true: only the user's), QcArea or QcWorkShifts. */
    static MockResponse components(Req req) {
        if (!granted(req, "gsQcBreak")) return noModule();
        final String name = String.valueOf(req.query("component_name"));
        final String list = name.equals("QcCorporation") ? "qc_corporations" : name.equals("QcArea") ? "qc_areas" : name.equals("QcWorkShifts") ? "qc_work_shifts" : null;
        if (list == null) return Router.fail("Nieznany komponent: " + name);
        final boolean onlyOwn = list.equals("qc_corporations") && "true".equals(req.query("include_access"));
        final Set<Integer> own = permissions(req).keySet();
        final JsonArray data = new JsonArray();
        for (JsonElement e : req.state().list(list)) {
            final JsonObject o = e.getAsJsonObject();
            if (!State.flag(o, "deleted") && (!onlyOwn || own.contains(o.get("id").getAsInt()))) data.add(o);
        }
        return Router.ok("data", data);
    }

    /** The values of a filter the app sends as "0=3&1=7" (Helper.getParsedIds/getParsedParams); empty = no filter. */
    private static Set<String> values(String parsed) {
        final Set<String> out = new HashSet<>();
        if (parsed != null && !parsed.isEmpty())
            for (String pair : parsed.split("&")) out.add(pair.substring(pair.indexOf('=') + 1));
        return out;
    }

    private static boolean in(Set<String> filter, JsonObject b, String key) {
        return filter.isEmpty() || filter.contains(b.get(key).getAsString());
    }

    /** Whether a break passes the list's filters: the _fr_ id and param lists, the days, the _dt_search text. */
    private static boolean listed(Req req, JsonObject b) {
        final String day = b.get("date_stopped").getAsString().substring(0, 10);
        final String from = req.query("_fr_date_start"), to = req.query("_fr_date_end"), search = req.query("_dt_search");
        return in(values(req.query("_fr_qc_corporation")), b, "qc_corporation") && in(values(req.query("_fr_qc_area")), b, "qc_area")
                && in(values(req.query("_fr_qc_work_shift")), b, "qc_work_shift") && in(values(req.query("_fr_qc_status")), b, "qc_status")
                && in(values(req.query("_fr_qc_stopped_asortment_type")), b, "qc_stopped_asortment_type")
                && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)
                && (search == null || ("Z-" + b.get("id") + " " + b.get("asortment").getAsString()).toLowerCase().contains(search.toLowerCase()));
    }

    /**
     * List (datatables): the breaks in the user's corporations that pass the filters, by id in _dt_order_dir,
     * one page of _dt_limit from _dt_offset; recordsFiltered counts them all; permission joins the user's roles in
     * the corporations asked for (all of theirs when none is).
     */
    static MockResponse breaks(Req req) {
        if (!granted(req, "gsQcBreak")) return noModule();
        dateBreaks(req.state());
        final Map<Integer, JsonObject> own = permissions(req);
        final List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : req.state().list("qc_breaks"))
            if (own.containsKey(e.getAsJsonObject().get("qc_corporation").getAsInt()) && listed(req, e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        final Comparator<JsonObject> byId = Comparator.comparingInt(b -> b.get("id").getAsInt());
        rows.sort("desc".equals(req.query("_dt_order_dir")) ? byId.reversed() : byId);
        final int offset = req.queryInt("_dt_offset") == null ? 0 : req.queryInt("_dt_offset");
        final int limit = req.queryInt("_dt_limit") == null ? rows.size() : req.queryInt("_dt_limit");
        final JsonArray data = new JsonArray();
        for (int i = offset; i < rows.size() && i < offset + limit; i++) data.add(breakJson(req.state(), rows.get(i)));
        final Set<String> asked = values(req.query("_fr_qc_corporation"));
        final JsonObject permission = new JsonObject();
        for (String role : new String[]{"is_observer", "is_inspector", "is_manager"}) {
            boolean has = false;
            for (Map.Entry<Integer, JsonObject> p : own.entrySet())
                has |= (asked.isEmpty() || asked.contains(String.valueOf(p.getKey()))) && State.flag(p.getValue(), role);
            permission.addProperty(role, has);
        }
        return Router.ok("data", data, "permission", permission, "recordsFiltered", rows.size());
    }

    /** One break. */
    static MockResponse qcBreak(Req req) {
        final JsonObject b = visibleBreak(req);
        return b == null ? Router.fail("Nie znaleziono zatrzymania.") : Router.ok("data", breakJson(req.state(), b));
    }

    /** common.models.Attachment of a "qc_break_files" record ({id, qc_break, media, user, date_created}). */
    private static JsonObject fileJson(State s, JsonObject f) {
        final JsonObject media = s.find("media_files", f.get("media").getAsInt());
        final JsonObject out = new JsonObject();
        out.add("id", f.get("id"));
        for (String key : new String[]{"original_name", "name", "extension", "type", "filename", "path"}) out.add(key, media.get(key));
        out.addProperty("size", media.has("size") ? media.get("size").getAsInt() : java.util.Base64.getDecoder().decode(media.get("base64").getAsString()).length);
        out.addProperty("revision", 1);
        out.add("date_created", f.get("date_created"));
        out.add("user_data", TaskStore.user(s, f.get("user").getAsInt()));
        return out;
    }

    /** The break's attachments, oldest first. */
    static MockResponse files(Req req) {
        final JsonObject b = visibleBreak(req);
        if (b == null) return Router.fail("Nie znaleziono zatrzymania.");
        final JsonArray data = new JsonArray();
        for (JsonElement e : req.state().list("qc_break_files"))
            if (e.getAsJsonObject().get("qc_break").getAsInt() == b.get("id").getAsInt()) data.add(fileJson(req.state(), e.getAsJsonObject()));
        return Router.ok("data", data);
    }

    /** Bigger uploads are refused with 413, which the upload screen reports. */
    static final int MAX_UPLOAD = 10 * 1024 * 1024;

    /** Upload: multipart, one part "files". */
    static MockResponse upload(Req req) {
        final JsonObject b = visibleBreak(req);
        if (b == null) return Router.fail("Nie znaleziono zatrzymania.");
        final Object[] part = TaskStore.multipartFile(req);
        if (part == null) return Router.fail("Brak pliku.");
        if (((byte[]) part[2]).length > MAX_UPLOAD) return Router.fail(413, "Maksymalny rozmiar pliku został przekroczony.");
        final State s = req.state();
        final JsonObject media = FileService.store(s, (String) part[0], (String) part[1], (byte[]) part[2]);
        final JsonObject f = new JsonObject();
        f.addProperty("id", s.nextId("qc_break_files"));
        f.addProperty("qc_break", b.get("id").getAsInt());
        f.addProperty("media", media.get("id").getAsInt());
        f.addProperty("user", req.userId());
        f.addProperty("date_created", IssueStore.now());
        s.list("qc_break_files").add(f);
        final JsonArray data = new JsonArray();
        data.add(fileJson(s, f));
        return Router.ok("data", data);
    }

    /** The units ({id, title}) used in that area on the form of ?type=. */
    static MockResponse units(Req req) {
        if (!granted(req, "gsQcBreak")) return noModule();
        final JsonArray data = new JsonArray();
        for (JsonElement e : req.state().list("qc_units")) {
            final JsonObject u = e.getAsJsonObject();
            if (!u.getAsJsonArray("areas").contains(new JsonPrimitive(req.pathInt("area")))) continue;
            if (req.query("type") != null && !u.getAsJsonArray("forms").contains(new JsonPrimitive(req.query("type")))) continue;
            final JsonObject unit = new JsonObject();
            unit.add("id", u.get("id"));
            unit.add("title", u.get("title"));
            data.add(unit);
        }
        return Router.ok("data", data);
    }

    private static Integer whole(Req req, String name) {
        try {
            final double value = Double.parseDouble(req.param(name));
            return value >= 0 && value == Math.rint(value) ? (int) value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean completeUnit(State s, Integer unit, int area) {
        final JsonObject u = unit == null ? null : s.find("qc_units", unit);
        return u != null && u.getAsJsonArray("areas").contains(new JsonPrimitive(area))
                && u.getAsJsonArray("forms").contains(new JsonPrimitive("COMPLETE_FORM"));
    }

    /**
     * A manager of the break's corporation completes a FINAL break once, with whole amounts in units of its
     * area. The app sends the repaired unit as "qc_corrected_unit"; it is kept (and read back) as "qc_correct_unit".
     */
    static MockResponse complete(Req req) {
        final JsonObject b = visibleBreak(req);
        if (b == null) return Router.fail("Nie znaleziono zatrzymania.");
        if (!State.flag(permissions(req).get(b.get("qc_corporation").getAsInt()), "is_manager"))
            return Router.fail("Tylko kierownik może uzupełnić zatrzymanie.");
        if (!"FINAL".equals(b.get("qc_stopped_asortment_type").getAsString())) return Router.fail("Uzupełnia się tylko zatrzymania końcowe.");
        if (State.flag(b, "qc_is_complete")) return Router.fail("Zatrzymanie zostało już uzupełnione.");
        final Integer destroyed = whole(req, "qc_destroyed_count"), correct = whole(req, "qc_correct_amount");
        final Integer destroyedUnit = integer(req, "qc_destroyed_unit"), correctUnit = integer(req, "qc_corrected_unit");
        if (destroyed == null || correct == null) return Router.fail("Ilości muszą być liczbami całkowitymi, nieujemnymi.");
        final int area = b.get("qc_area").getAsInt();
        if (!completeUnit(req.state(), destroyedUnit, area) || !completeUnit(req.state(), correctUnit, area))
            return Router.fail("Wybierz jednostki obszaru zatrzymania.");
        b.addProperty("qc_destroyed_count", destroyed);
        b.addProperty("qc_destroyed_unit", destroyedUnit);
        b.addProperty("qc_correct_amount", correct);
        b.addProperty("qc_correct_unit", correctUnit);
        b.addProperty("qc_is_complete", true);
        b.addProperty("qc_status", "FINISHED");
        b.addProperty("date_modified", IssueStore.now());
        return Router.ok("data", breakJson(req.state(), b));
    }

    // ---- machines and their BK assortment amount ----

    /** The machines (not deleted) by name, each with its corporation as company {id, name, name_short}. */
    static MockResponse machines(Req req) {
        if (!granted(req, "gsBkAsortmentAmount")) return noModule();
        final List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : req.state().list("bk_machines"))
            if (!State.flag(e.getAsJsonObject(), "deleted")) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing(m -> m.get("name").getAsString()));
        final JsonArray data = new JsonArray();
        for (JsonObject m : list) {
            final JsonObject machine = new JsonObject();
            for (String key : new String[]{"id", "name", "asortment_index", "amount"}) machine.add(key, m.get(key));
            final JsonObject company = new JsonObject();
            company.add("id", m.get("corporation"));
            company.addProperty("name", title(req.state(), "qc_corporations", m, "corporation"));
            company.add("name_short", company.get("name"));
            machine.add("company", company);
            data.add(machine);
        }
        return Router.ok("data", data);
    }

    private static JsonObject machine(Req req) {
        final JsonObject m = req.state().find("bk_machines", req.pathInt("id"));
        return m == null || State.flag(m, "deleted") || !granted(req, "gsBkAsortmentAmount") ? null : m;
    }

    /** A correction: {"amount": n, "arithmetic_operator": 1 adds |n|, 2 takes |n| away}; the amount never drops below 0. */
    static MockResponse changeAmount(Req req) {
        final JsonObject m = machine(req);
        if (m == null) return Router.fail("Nie znaleziono maszyny.");
        final Integer amount = integer(req, "amount"), operator = integer(req, "arithmetic_operator");
        if (amount == null || operator == null || operator != 1 && operator != 2) return Router.fail("Podaj ilość i rodzaj korekty.");
        final int before = m.get("amount").getAsInt(), after = operator == 1 ? before + Math.abs(amount) : before - Math.abs(amount);
        if (after < 0) return Router.fail("Ilość na maszynie nie może być ujemna (jest " + before + ").");
        return amountLogged(req, m, after, String.format("%s: skorygowano ilość %s o %+d (było %d, jest %d).",
                m.get("name").getAsString(), m.get("asortment_index").getAsString(), after - before, before, after));
    }

    /** A reset: {"amount": n}, n >= 0, the machine's new amount. */
    static MockResponse setAmount(Req req) {
        final JsonObject m = machine(req);
        if (m == null) return Router.fail("Nie znaleziono maszyny.");
        final Integer amount = integer(req, "amount");
        if (amount == null || amount < 0) return Router.fail("Podaj ilość nie mniejszą niż 0.");
        return amountLogged(req, m, amount, String.format("%s: ustawiono ilość %s na %d (było %d).",
                m.get("name").getAsString(), m.get("asortment_index").getAsString(), amount, m.get("amount").getAsInt()));
    }

    /** Keeps the new amount and answers with its log (MachineLog) in "log". */
    private static MockResponse amountLogged(Req req, JsonObject m, int amount, String message) {
        final State s = req.state();
        m.addProperty("amount", amount);
        final JsonObject log = new JsonObject();
        log.addProperty("id", s.nextId("bk_machine_logs"));
        log.add("asortment_index", m.get("asortment_index"));
        log.addProperty("date_created", IssueStore.now());
        log.addProperty("value", amount);
        log.addProperty("message", message);
        log.add("machine", m.get("name"));
        log.addProperty("user", req.userId());
        s.list("bk_machine_logs").add(log);
        return Router.ok("log", log);
    }
}
