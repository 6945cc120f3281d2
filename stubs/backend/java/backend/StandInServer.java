// Part of the stand-in for the company backend (stubs/backend): the REST API and the WebSocket
// that the app talks to, served from memory for the tests and the start command.
//
// How to add endpoints:
//  1. Find the app's Retrofit interface in src/main/java/com/braranex/veloDev/api/services/ and
//     the area catalogue in shared/analysis/jobs-*.md (paths, parameters, fields the app reads).
//  2. Write (or extend) the class named after that interface in this package, e.g. IssueService,
//     with `public static void register(Router router)` holding one line per endpoint:
//     router.route("GET", "/api/v1/issues/{id}/", IssueService::get). route() refuses a missing or
//     unknown token with 401; publicRoute() is for calls made without one (sign-in, media files).
//  3. A handler takes a Req (path/query/form/JSON body, the signed-in user, the State) and returns
//     Router.ok("data", …) or Router.fail("<Polish message>"); keep its data in State (seeded from
//     data.json: add a list there and read it with state.list("name")).
//  4. Add `YourService.register(router);` to the constructor below.
package backend;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Starts the stand-in on 127.0.0.1: REST under /api/ and the WebSocket under /ws/ share one port.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 8765;

    // Held so that the quieter level is not lost when the logger is collected.
    private static final Logger MOCK_WEB_SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final State state;
    private final Router router;
    private MockWebServer server;

    public StandInServer() throws IOException {
        this(State.loadDefault());
    }

    public StandInServer(State state) {
        this.state = state;
        this.router = new Router(state);
        UserService.register(router);
        SocketEndpoint.register(router);
        HistoryService.register(router);
        ModuleAccessService.register(router);
        FileService.register(router);
        IssueService.register(router);
        IssueAutomatService.register(router);
        DepartmentRxService.register(router);
        DashboardService.register(router);
        RcpService.register(router);
        ActionTypesService.register(router);
        CompanyService.register(router);
        PlanerService.register(router);
        MultitimerService.register(router);
        TaskService.register(router);
        DetailService.register(router);
        WarehouseService.register(router);
        NovigoInventoryService.register(router);
        LabelService.register(router);
        NovigoProductionService.register(router);
    }

    /** The port from system property standin.port (0 = any free port), 8765 if absent. */
    public static int configuredPort() {
        return Integer.getInteger("standin.port", DEFAULT_PORT);
    }

    /** Starts listening and returns the base URL, e.g. http://127.0.0.1:8765 */
    public synchronized String start(int port) throws IOException {
        MOCK_WEB_SERVER_LOG.setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(router);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public int port() {
        return server.getPort();
    }

    /** Requests received so far: the start and the tests wait until it stays still. */
    public int requestCount() {
        return server == null ? 0 : server.getRequestCount();
    }

    public State state() {
        return state;
    }

    public synchronized void shutdown() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        final StandInServer standIn = new StandInServer();
        final String url = standIn.start(configuredPort());
        System.out.println("Stand-in backend listening on " + url + " (WebSocket "
                + url.replace("http://", "ws://") + "/ws/)");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                standIn.shutdown();
            } catch (IOException ignored) {
            }
        }));
        new CountDownLatch(1).await();
    }
}
