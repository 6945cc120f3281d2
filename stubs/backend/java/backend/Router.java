// Part of the stand-in for the company backend (stubs/backend): routes each request to a handler
// and writes the app's answer envelope.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Method + path pattern → handler. A pattern is the path as the app's Retrofit interface writes it,
 * with {name} for a path segment: "/api/v1/users/{id}/". Handlers run one at a time (under the
 * State's lock), so they may read and change the State freely.
 */
public final class Router extends Dispatcher {

    /** One endpoint. Exceptions become a 500 answer and are printed. */
    public interface Handler {
        MockResponse handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean needsToken;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean needsToken, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.needsToken = needsToken;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final State state;
    private final List<Route> routes = new ArrayList<>();

    public Router(State state) {
        this.state = state;
    }

    /** An endpoint for a signed-in user: a missing or unknown token is answered with 401. */
    public void route(String method, String pattern, Handler handler) {
        add(method, pattern, true, handler);
    }

    /** An endpoint the app calls without a token (sign-in, media files). */
    public void publicRoute(String method, String pattern, Handler handler) {
        add(method, pattern, false, handler);
    }

    private void add(String method, String pattern, boolean needsToken, Handler handler) {
        final List<String> names = new ArrayList<>();
        final StringBuilder regex = new StringBuilder();
        final Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        routes.add(new Route(method.toUpperCase(), Pattern.compile(regex.toString()), names, needsToken, handler));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        final Req req = new Req(state, request);
        for (Route route : routes) {
            if (!route.method.equals(req.method())) continue;
            final Matcher m = route.pattern.matcher(req.path());
            if (!m.matches()) continue;
            for (int i = 0; i < route.names.size(); i++)
                req.pathParams.put(route.names.get(i), m.group(i + 1));
            synchronized (state) {
                if (route.needsToken) {
                    req.user = state.userForToken(req.token());
                    if (req.user == null)
                        return unauthorized();
                }
                try {
                    return route.handler.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    return fail(500, "Błąd serwera: " + e);
                }
            }
        }
        System.err.println("stand-in: no handler for " + req.method() + " " + request.getPath());
        return fail(404, "Nie znaleziono: " + req.method() + " " + req.path());
    }

    // ---- the envelope {"success": …, "message": …, …} ----

    /** {"success": true, "message": "OK", key1: value1, …}; values go through Gson. */
    public static MockResponse ok(Object... keysAndValues) {
        final JsonObject body = envelope(true, "OK");
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            body.add((String) keysAndValues[i], toJson(keysAndValues[i + 1]));
        return json(200, body);
    }

    /** HTTP 200 {"success": false, "message": message}: the app shows the message as a toast. */
    public static MockResponse fail(String message) {
        return fail(200, message);
    }

    public static MockResponse fail(int code, String message) {
        return json(code, envelope(false, message));
    }

    /** 401: the app deletes the account on the device and opens the login screen. */
    public static MockResponse unauthorized() {
        return fail(401, "Nieprawidłowy lub brakujący token.");
    }

    public static JsonObject envelope(boolean success, String message) {
        final JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("message", message);
        return body;
    }

    public static MockResponse json(int code, JsonElement body) {
        return new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(text(body));
    }

    public static JsonElement toJson(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        return GSON.toJsonTree(value);
    }

    /**
     * JSON text with Python's json.dumps separators (", " and ": "), as the company backend writes
     * it: the app matches `"model": "multitimer"` in socket messages literally. Use it for every
     * body and socket message.
     */
    public static String text(JsonElement e) {
        final StringBuilder out = new StringBuilder();
        write(e, out);
        return out.toString();
    }

    private static void write(JsonElement e, StringBuilder out) {
        if (e == null || e.isJsonNull()) {
            out.append("null");
        } else if (e.isJsonObject()) {
            out.append('{');
            String sep = "";
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                out.append(sep).append(GSON.toJson(entry.getKey())).append(": ");
                write(entry.getValue(), out);
                sep = ", ";
            }
            out.append('}');
        } else if (e.isJsonArray()) {
            out.append('[');
            String sep = "";
            for (JsonElement item : (JsonArray) e) {
                out.append(sep);
                write(item, out);
                sep = ", ";
            }
            out.append(']');
        } else {
            out.append(GSON.toJson(e));
        }
    }
}
