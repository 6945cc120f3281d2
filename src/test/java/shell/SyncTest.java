/*
 * Exercises live sync and the background services under Robolectric: the socket log screen, the
 * error bar when the server goes away, the minimum-version prompt, closing the app, and background
 * activity notifications. New server events are made with HistoryService.log on the server's
 * state. waitFor drives the phone forward by settling it and also advancing the main looper's
 * clock, so timers and reconnects fire. A static field of the socket service is reset after every
 * test.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.robolectric.RobolectricTestRunner;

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
 * Live sync and the background: the phone runs the services the app starts (the
 * WebSocket service and the activity notification service) as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends Shell {
    /** The socket's version check is kept in a static field: the next test starts without it. */
    @After
    public void forgetTheVersionCheck() throws Exception {
        Field minVersion = SocketService.class.getDeclaredField("minVersionOfApp");
        minVersion.setAccessible(true);
        minVersion.set(null, null);
    }

    /** Runs the phone (its clock a second further each round) until the condition holds, 10 s at most. */
    private void waitFor(String what, BooleanSupplier condition) {
        // Each round settles, moves the looper clock on by 1 s and sleeps 100 ms of real time for
        // the socket's own threads, so the 100 rounds cover up to 100 s of looper time; the
        // condition is checked once more after the loop so the failure message names what was
        // awaited.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            phone.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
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
        // The socket service runs straight after sign-in, and its log screen must show the
        // server's pong and the open message.
        assertTrue(ServiceUtils.isServiceRunning(phone.app(), SocketService.class));
        phone.run("drawer Logi socketu");
        assertTrue(phone.top() instanceof SocketLogsActivity);
        waitFor("pong", () -> socketLog().contains(": pong"));
        assertTrue(socketLog().contains("Socket otwarty"));

        // An activity logged on the server by user 2 is pushed over the socket and must appear in
        // the log as a history model message.
        HistoryService.log(server.state(), server.state().userById(2), 41, "Issue", 3, "Awaria czujnika temperatury", null, 1);
        waitFor("the pushed activity", () -> socketLog().contains("\"model\": \"history\""));

        phone.run("click activity_socketLogs_btnClearLogs");
        assertEquals("", socketLog());

        // Unticking the box must both store the switch as off and stop the service.
        phone.run("click activity_socketLogs_cbEnableSocket");
        assertEquals(false, ServiceUtils.isSocketEnabled(phone.app()));
        assertFalse(ServiceUtils.isServiceRunning(phone.app(), SocketService.class));
    }

    @Test
    public void aLostServerShowsTheSyncErrorBarUntilRefreshReconnects() throws Exception {
        // A fixed port of the server's own lets it be restarted below at the same address the
        // phone signed in to.
        int port = movePort();
        signIn("jan.kowalski");
        // Waits until the bar is hidden, a request has reached the server and the pong is in the
        // log file, so that the shutdown is seen as a lost connection and not as start-up.
        waitFor("the socket", () -> phone.top().findViewById(R.id.viewSyncError).getVisibility() != View.VISIBLE
                && server.requestCount() > 0 && pongLogged());
        server.shutdown();
        waitFor("the sync error bar", () -> phone.top().findViewById(R.id.viewSyncError).getVisibility() == View.VISIBLE);
        assertTrue(phone.screenText().contains("Brak połączenia z serwerem"));

        // Restarted on the same port; the refresh button must then reconnect and hide the bar.
        server.start(port);
        phone.run("click viewSyncError_btnRefresh");

        waitFor("the bar to go", () -> phone.top().findViewById(R.id.viewSyncError).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aMinimumVersionAboveThisAppAsksForAnUpdate() {
        // The server reports a minimum version of 360 before sign-in; the prompt is found by that
        // number in brackets, and its exit action must take MainActivity off the top.
        JsonObject version = new JsonObject();
        version.addProperty("min", 360);
        server.state().data.add("mobile_app_version", version);

        signIn("jan.kowalski");
        waitFor("the update prompt", () -> phone.screenText().contains("(360)"));

        phone.run("click dialog_newVersion_tvExitFromApp");
        // top() may be null once no activity is left.
        assertTrue(phone.top() == null || !(phone.top() instanceof MainActivity));
    }

    @Test
    public void closingTheAppStopsTheBackgroundServices() {
        signIn("jan.kowalski");
        assertTrue(ServiceUtils.isServiceRunning(phone.app(), SocketService.class));
        assertTrue(ServiceUtils.isServiceRunning(phone.app(), GS_NotificationService.class));

        // Kept so that its destruction can be checked after phone.top() has become null.
        MainActivity main = (MainActivity) phone.top();
        phone.run("drawer Zamknij aplikację");

        assertTrue(main.isDestroyed());
        assertNull(phone.top());
        assertFalse(ServiceUtils.isServiceRunning(phone.app(), SocketService.class));
        assertFalse(ServiceUtils.isServiceRunning(phone.app(), GS_NotificationService.class));
    }

    @Test
    public void newActivitiesAreNotifiedInTheBackground() {
        signIn("jan.kowalski");
        AccountClass account = AccountClass.getCurrentAccount();
        // Logged by another user, so it counts as a new activity for the signed-in account.
        HistoryService.log(server.state(), server.state().userById(2), 41, "Issue", 4, "Brak papieru w drukarce etykiet", null, 1);

        NotificationManager manager = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first check comes one sync interval (15 minutes) after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        // 16 minutes of looper time gets past the first check; waitFor then settles until the
        // notification shows.
        waitFor("the notification", () -> activityNotification(manager) != null);

        Notification notification = activityNotification(manager);
        // The title carries the count of new activities, the text carries the activity's
        // description, and the tap intent opens MainActivity with the signed-in account's id in
        // "account_id".
        assertEquals("Nowe aktywności: 1", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().contains("Brak papieru w drukarce etykiet"));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals((long) account.getId(), tap.getLongExtra("account_id", -1));
    }

    /** The activity notification among those shown (the socket service shows one of its own). */
    private static Notification activityNotification(NotificationManager manager) {
        // Returns the first notification on the activities channel, or null if none has been
        // posted yet, so waitFor can poll it.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if ("com.braranex.veloDev.activities".equals(notification.getChannelId())) return notification;
        }
        return null;
    }

    /** The socket log file holds the server's pong once the socket is up. */
    private boolean pongLogged() {
        // A missing or unreadable log file counts as no pong yet.
        File file = new File(phone.app().getCacheDir(), "socket_logs");
        try {
            return file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(": pong");
        } catch (IOException e) {
            return false;
        }
    }
}
