// Part of the stand-in for the company backend (stubs/backend): the WebSocket of the app's
// services/sockets (ws://host:port/ws/?token=<token>&is_mobile=1), on the REST port.
package backend;

import com.google.gson.JsonObject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * The token travels in the query; an unknown one is refused with 401 before the upgrade. The app
 * sends only the text "ping" and expects "pong"; protocol ping frames are answered by OkHttp. Other
 * areas send to a user's open sockets with State.push.
 */
public final class SocketEndpoint {

    private SocketEndpoint() {
    }

    public static void register(Router router) {
        router.route("GET", "/ws/", req -> new MockResponse().withWebSocketUpgrade(new Listener(req.state(), req.userId())));
    }

    /**
     * {"action": "VALIDATE", "model": "mobile_app_version", "data": {"versions": {"min": N}}}, sent on
     * every connect: N is the data's "mobile_app_version" {"min"}; above the app's 355 it asks the
     * user to update.
     */
    static String versionCheck(State state) {
        final JsonObject versions = new JsonObject();
        synchronized (state) {
            versions.addProperty("min", state.data.has("mobile_app_version")
                    ? state.data.getAsJsonObject("mobile_app_version").get("min").getAsInt() : 0);
        }
        final JsonObject data = new JsonObject();
        data.add("versions", versions);
        final JsonObject message = new JsonObject();
        message.addProperty("action", "VALIDATE");
        message.addProperty("model", "mobile_app_version");
        message.add("data", data);
        return Router.text(message);
    }

    private static final class Listener extends WebSocketListener {
        private final State state;
        private final int userId;

        Listener(State state, int userId) {
            this.state = state;
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            state.socketOpened(userId, webSocket);
            webSocket.send("succesfully connected");
            webSocket.send(versionCheck(state));
            webSocket.send(MultitimerService.currentTimer(state, userId));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if ("ping".equals(text))
                webSocket.send("pong");
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            state.socketClosed(userId, webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            state.socketClosed(userId, webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            state.socketClosed(userId, webSocket);
        }
    }
}
