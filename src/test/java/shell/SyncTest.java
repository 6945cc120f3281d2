package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.services.ServiceUtils;
import com.braranex.veloDev.services.logs.GS_NotificationService;
import com.braranex.veloDev.services.sockets.SocketLogsActivity;
import com.braranex.veloDev.services.sockets.SocketService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.HistoryService;
import start.Phone;

/**
 * Live sync and the background (J20–J24, J30). Robolectric starts no service by itself: the tests
 * play the system, starting the services the app asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends Shell {
    private ServiceController<SocketService> socketService;

    /** The socket's version check is kept in a static field: the next test starts without it. */
    @After
    public void stopTheSocketService() throws Exception {
        if (socketService != null) socketService.destroy();
        Field minVersion = SocketService.class.getDeclaredField("minVersionOfApp");
        minVersion.setAccessible(true);
        minVersion.set(null, null);
    }

    /** The WebSocket service as the system starts it when the app asks. */
    private void startSocketService() {
        socketService = Robolectric.buildService(SocketService.class, new Intent(phone.app(), SocketService.class)).create().startCommand(0, 1);
    }

    /** Runs the phone (its clock a second further each round) until the condition holds, 10 s at most. */
    private void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            phone.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("waited in vain for " + what, condition.getAsBoolean());
    }

    private String socketLog() {
        return ((TextView) phone.view("activity_socketLogs_tvLogs")).getText().toString();
    }

    @Test
    public void theSocketLogShowsThePongAndTheServersPushesLive() {
        signIn("jan.kowalski");
        startSocketService();
        phone.run("drawer Logi socketu");
        assertTrue(phone.top() instanceof SocketLogsActivity);
        waitFor("pong", () -> socketLog().contains(": pong"));
        assertTrue(socketLog().contains("Socket otwarty"));

        HistoryService.log(server.state(), server.state().userById(2), 41, "Issue", 3, "Awaria czujnika temperatury", null, 1);
        waitFor("the pushed activity", () -> socketLog().contains("\"model\": \"history\""));

        phone.run("click activity_socketLogs_btnClearLogs");
        assertEquals("", socketLog());

        phone.run("click activity_socketLogs_cbEnableSocket");
        assertEquals(false, ServiceUtils.isSocketEnabled(phone.app()));
        assertEquals(SocketService.class.getName(), shadowOf(phone.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aLostServerShowsTheSyncErrorBarUntilRefreshReconnects() throws Exception {
        int port = movePort();
        signIn("jan.kowalski");
        startSocketService();
        waitFor("the socket", () -> phone.top().findViewById(R.id.viewSyncError).getVisibility() != View.VISIBLE
                && server.requestCount() > 0 && pongLogged());
        server.shutdown();
        waitFor("the sync error bar", () -> phone.top().findViewById(R.id.viewSyncError).getVisibility() == View.VISIBLE);
        assertTrue(phone.screenText().contains("Brak połączenia z serwerem"));

        server.start(port);
        shadowOf(phone.app()).clearStartedServices();
        phone.run("click viewSyncError_btnRefresh");
        Intent wakeup = shadowOf(phone.app()).getNextStartedService();
        assertEquals(SocketService.ACTION_WAKEUP_SOCKET, wakeup.getAction());
        socketService.withIntent(wakeup).startCommand(0, 2);

        waitFor("the bar to go", () -> phone.top().findViewById(R.id.viewSyncError).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aMinimumVersionAboveThisAppAsksForAnUpdate() {
        signIn("jan.kowalski");
        JsonObject version = new JsonObject();
        version.addProperty("min", 360);
        server.state().data.add("mobile_app_version", version);

        startSocketService();
        waitFor("the update prompt", () -> phone.screenText().contains("(360)"));

        phone.run("click dialog_newVersion_tvExitFromApp");
        assertTrue(phone.top() == null || !(phone.top() instanceof MainActivity));
    }

    @Test
    public void theDrawerStopsTheBackgroundServicesAndClosesTheApp() {
        signIn("jan.kowalski");
        phone.run("drawer Zatrzymaj usługę socketu");
        assertEquals(SocketService.class.getName(), shadowOf(phone.app()).getNextStoppedService().getComponent().getClassName());
        phone.run("drawer Zatrzymaj usługę powiadomień");
        assertEquals(GS_NotificationService.class.getName(), shadowOf(phone.app()).getNextStoppedService().getComponent().getClassName());

        MainActivity main = (MainActivity) phone.top();
        phone.run("drawer Zamknij aplikację");

        assertTrue(main.isFinishing() || main.isDestroyed());
        assertTrue(phone.top() == null || !(phone.top() instanceof MainActivity));
    }

    @Test
    public void newActivitiesAreNotifiedInTheBackground() {
        signIn("jan.kowalski");
        AccountClass account = AccountClass.getCurrentAccount();
        HistoryService.log(server.state(), server.state().userById(2), 41, "Issue", 4, "Brak papieru w drukarce etykiet", null, 1);

        ServiceController<GS_NotificationService> service = Robolectric.buildService(GS_NotificationService.class).create().startCommand(0, 1);
        try {
            NotificationManager manager = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
            // The first check comes one sync interval (15 minutes) after the start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
            waitFor("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());

            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Nowe aktywności: 1", shadowOf(notification).getContentTitle().toString());
            assertTrue(shadowOf(notification).getContentText().toString().contains("Brak papieru w drukarce etykiet"));
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals((long) account.getId(), tap.getLongExtra("account_id", -1));
        } finally {
            service.destroy();
        }
    }

    /** The socket log file holds the server's pong once the socket is up. */
    private boolean pongLogged() {
        File file = new File(phone.app().getCacheDir(), "socket_logs");
        try {
            return file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(": pong");
        } catch (IOException e) {
            return false;
        }
    }
}
