// Part of the stand-in for the company backend (stubs/backend): the files behind the app's
// api/services/FileService (attachments downloaded by their absolute URL) and the images the app
// shows in a WebView or with Picasso, served without a token as the company backend's media are.
package backend;

import java.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Files live in the list "media_files": {"path": "media/files/", "filename": "3_schemat.png",
 * "name": "3_schemat", "extension": "png", "type": "image/png", and "content" (text) or "base64"}.
 * The app builds a file's URL as server + "/" + path + filename and an image's thumbnail as
 * server + "/" + path + name + "_150x150." + extension; both are answered here. Other areas keep
 * uploaded files with {@link #store}.
 */
public final class FileService {

    public static final String PATH = "media/files/";

    private FileService() {
    }

    public static void register(Router router) {
        router.publicRoute("GET", "/" + PATH + "{file}", FileService::file);
    }

    static MockResponse file(Req req) {
        final String requested = req.pathParam("file");
        for (JsonElement e : req.state().list("media_files")) {
            final JsonObject file = e.getAsJsonObject();
            final String thumbnail = file.get("name").getAsString() + "_150x150." + file.get("extension").getAsString();
            if (requested.equals(file.get("filename").getAsString()) || requested.equals(thumbnail)) {
                final byte[] bytes = file.has("base64")
                        ? Base64.getDecoder().decode(file.get("base64").getAsString())
                        : file.get("content").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                return new MockResponse()
                        .setResponseCode(200)
                        .setHeader("Content-Type", file.has("type") ? file.get("type").getAsString() : "application/octet-stream")
                        .setBody(new Buffer().write(bytes));
            }
        }
        return Router.fail(404, "Nie znaleziono pliku.");
    }

    /**
     * Keeps an uploaded file and returns its record (path, filename, name, extension, type,
     * original_name, size) for the uploading area's own attachment lists.
     */
    public static JsonObject store(State state, String originalName, String type, byte[] bytes) {
        synchronized (state) {
            final int id = state.nextId("media_files");
            final int dot = originalName.lastIndexOf('.');
            final String base = (dot > 0 ? originalName.substring(0, dot) : originalName).replaceAll("[^A-Za-z0-9_-]", "_");
            final String extension = dot > 0 ? originalName.substring(dot + 1).toLowerCase() : "";
            final JsonObject file = new JsonObject();
            file.addProperty("id", id);
            file.addProperty("path", PATH);
            file.addProperty("name", id + "_" + base);
            file.addProperty("extension", extension);
            file.addProperty("filename", id + "_" + base + (extension.isEmpty() ? "" : "." + extension));
            file.addProperty("original_name", originalName);
            file.addProperty("type", type == null ? "application/octet-stream" : type);
            file.addProperty("size", bytes.length);
            file.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
            state.list("media_files").add(file);
            return file;
        }
    }
}
