// Part of the stand-in for the company backend (stubs/backend): one request as handlers see it,
// with the parsing helpers for path, query, form and JSON bodies.
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public final class Req {

    private final State state;
    private final RecordedRequest request;
    private final HttpUrl url;
    private final String body;
    private final byte[] bytes;
    final Map<String, String> pathParams = new HashMap<>();
    /** The signed-in user (a users entry of the State); null on public routes. */
    JsonObject user;
    private JsonElement jsonBody;
    private Map<String, String> form;

    Req(State state, RecordedRequest request) {
        this.state = state;
        this.request = request;
        this.url = HttpUrl.get("http://127.0.0.1" + request.getPath());
        this.bytes = request.getBody().readByteArray();
        this.body = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    public State state() {
        return state;
    }

    public RecordedRequest raw() {
        return request;
    }

    public String method() {
        return request.getMethod();
    }

    /** The path without the query (percent-encoded as sent), e.g. /api/v1/login/ */
    public String path() {
        return url.encodedPath();
    }

    /** A {name} segment of the route's pattern. */
    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public int pathInt(String name) {
        return Integer.parseInt(pathParams.get(name));
    }

    /** The first value of a query parameter, or null. */
    public String query(String name) {
        return url.queryParameter(name);
    }

    public List<String> queryAll(String name) {
        return url.queryParameterValues(name);
    }

    /** A query parameter as an Integer; null if absent or empty. */
    public Integer queryInt(String name) {
        final String value = query(name);
        return value == null || value.isEmpty() ? null : Integer.valueOf(value);
    }

    public String header(String name) {
        return request.getHeader(name);
    }

    public String body() {
        return body;
    }

    /** The body as sent (a multipart upload's file bytes). */
    public byte[] bodyBytes() {
        return bytes;
    }

    /** The body parsed as JSON; JsonNull if it is empty or not JSON. */
    public JsonElement jsonBody() {
        if (jsonBody == null) {
            try {
                jsonBody = body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                jsonBody = JsonNull.INSTANCE;
            }
        }
        return jsonBody;
    }

    /** The body as a JSON object; an empty object if it is anything else. */
    public JsonObject json() {
        return jsonBody().isJsonObject() ? jsonBody().getAsJsonObject() : new JsonObject();
    }

    /** The fields of an application/x-www-form-urlencoded body (Retrofit @Field/@FieldMap). */
    public Map<String, String> form() {
        if (form == null) {
            form = new LinkedHashMap<>();
            final String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
                for (String pair : body.split("&")) {
                    final int eq = pair.indexOf('=');
                    form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return form;
    }

    /** A field looked up in the JSON body, then the form, then the query; null if absent. */
    public String param(String name) {
        final JsonObject json = json();
        if (json.has(name) && json.get(name).isJsonPrimitive())
            return json.get(name).getAsString();
        if (form().containsKey(name))
            return form().get(name);
        return query(name);
    }

    /** The token of "Authorization: JWT <token>", else the query's token (the WebSocket's way). */
    public String token() {
        final String authorization = header("Authorization");
        if (authorization != null && authorization.startsWith("JWT ") && authorization.length() > 4)
            return authorization.substring(4).trim();
        return query("token");
    }

    public JsonObject user() {
        return user;
    }

    public int userId() {
        return user.get("id").getAsInt();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
