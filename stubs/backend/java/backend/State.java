// Part of the stand-in for the company backend (stubs/backend): everything the backend knows,
// kept in memory and seeded from stubs/backend/data.json.
package backend;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.WebSocket;

/**
 * The data file's top-level lists (users, departments, … one per kind of record) live on in
 * {@link #data} and are changed in place by the handlers; issued tokens and open WebSockets are
 * kept beside them. Handlers run under this object's lock (see Router).
 */
public final class State {

    /** The whole data file; each area keeps its records in a top-level list of it. */
    public final JsonObject data;

    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Set<WebSocket>> sockets = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public State(JsonObject data) {
        this.data = data;
    }

    /** The file of system property standin.data, else stubs/backend/data.json from the working directory. */
    public static State loadDefault() throws IOException {
        return load(Paths.get(System.getProperty("standin.data", "stubs/backend/data.json")));
    }

    /** The file, with the lists of each area's file in the data/ folder beside it (data/issues.json, …) merged in. */
    public static State load(Path file) throws IOException {
        final JsonObject data = read(file);
        final Path areas = file.resolveSibling("data");
        if (Files.isDirectory(areas)) {
            try (java.util.stream.Stream<Path> files = Files.list(areas)) {
                for (Path area : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                    for (Map.Entry<String, JsonElement> e : read(area).entrySet()) {
                        if (data.has(e.getKey()) && data.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray())
                            data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                        else
                            data.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return new State(data);
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---- records ----

    /** A top-level list of the data file, created empty if absent. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name))
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The record of that list whose "id" is id, or null. */
    public synchronized JsonObject find(String list, int id) {
        for (JsonElement e : list(list)) {
            final JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsInt() == id)
                return o;
        }
        return null;
    }

    /** One more than the highest "id" in that list. */
    public synchronized int nextId(String list) {
        int max = 0;
        for (JsonElement e : list(list))
            if (e.getAsJsonObject().has("id"))
                max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    // ---- users and tokens ----

    public synchronized JsonObject userByLogin(String login) {
        for (JsonElement e : list("users")) {
            final JsonObject u = e.getAsJsonObject();
            if (u.get("username").getAsString().equals(login))
                return u;
        }
        return null;
    }

    public synchronized JsonObject userById(int id) {
        return find("users", id);
    }

    /** A new token for that user; it stays valid for the life of the stand-in. */
    public synchronized String issueToken(JsonObject user) {
        final byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        final StringBuilder token = new StringBuilder();
        for (byte b : bytes)
            token.append(String.format("%02x", b));
        tokens.put(token.toString(), user.get("id").getAsInt());
        return token.toString();
    }

    /** The user a token was issued to, or null for a missing or unknown token. */
    public synchronized JsonObject userForToken(String token) {
        final Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : userById(id);
    }

    /**
     * The user as the app reads it at sign-in (AccountClass) and in user lists (common.models.User):
     * id, email, name, surname, displayName, is_admin, blocked_multitimer, can_manage_labels,
     * is_department_manager, department_user (with department_data {id, title}).
     */
    public synchronized JsonObject userJson(JsonObject user) {
        final JsonObject out = new JsonObject();
        final int id = user.get("id").getAsInt();
        final String name = user.get("name").getAsString();
        final String surname = user.get("surname").getAsString();
        out.addProperty("id", id);
        out.addProperty("email", user.get("email").getAsString());
        out.addProperty("name", name);
        out.addProperty("surname", surname);
        out.addProperty("displayName", user.has("displayName") ? user.get("displayName").getAsString() : name + " " + surname);
        out.addProperty("is_admin", flag(user, "is_admin"));
        out.addProperty("blocked_multitimer", flag(user, "blocked_multitimer"));
        out.addProperty("can_manage_labels", flag(user, "can_manage_labels"));
        out.addProperty("is_department_manager", flag(user, "is_department_manager"));
        final JsonObject department = user.has("department") ? find("departments", user.get("department").getAsInt()) : null;
        if (department == null) {
            out.add("department_user", JsonNull.INSTANCE);
        } else {
            final JsonObject departmentData = new JsonObject();
            departmentData.addProperty("id", department.get("id").getAsInt());
            departmentData.addProperty("title", department.get("title").getAsString());
            final JsonObject departmentUser = new JsonObject();
            departmentUser.addProperty("id", id);
            departmentUser.addProperty("user", id);
            departmentUser.addProperty("role", user.has("role") ? user.get("role").getAsString() : "0");
            departmentUser.addProperty("department", department.get("id").getAsInt());
            departmentUser.add("department_data", departmentData);
            out.add("department_user", departmentUser);
        }
        return out;
    }

    /** A boolean field of a record, false if absent. */
    public static boolean flag(JsonObject record, String name) {
        return record.has(name) && !record.get(name).isJsonNull() && record.get(name).getAsBoolean();
    }

    // ---- WebSockets ----

    synchronized void socketOpened(int userId, WebSocket socket) {
        sockets.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(socket);
    }

    synchronized void socketClosed(int userId, WebSocket socket) {
        final Set<WebSocket> open = sockets.get(userId);
        if (open != null)
            open.remove(socket);
    }

    /** Sends a text message (write it with Router.text) to every open WebSocket of that user. */
    public synchronized void push(int userId, String message) {
        for (WebSocket socket : sockets.getOrDefault(userId, new LinkedHashSet<>()))
            socket.send(message);
    }
}
