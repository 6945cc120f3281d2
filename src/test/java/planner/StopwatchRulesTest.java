/*
 * Drives the app's stopwatch through a Robolectric-run Phone signed in against a StandInServer,
 * then checks both the server's JSON state and the process-wide DataModel stopwatch. setUp resets
 * the stopwatch and clears the socket's static version field before creating the server and phone,
 * and tearDown clears that field again after closing the phone. Tests that depend on the socket
 * first wait for that field to be set again. Their waitFor loop settles the phone, advances the
 * main looper and sleeps in turn until a condition holds. fromTheWeb posts to the server with the
 * signed-in account's JWT, so a change made outside the phone can be watched arriving.
 */
package planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.services.sockets.SocketService;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.stopwach.DataModel;
import com.braranex.veloDev.timers.views.CountingTimerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import start.Phone;

/**
 * The stopwatch's rules: it follows the server on start, pause, resume and stop, a new timer pauses
 * the running one, a refused request leaves it as the server holds it, and a change made elsewhere
 * arrives through the WebSocket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl-w360dp-h640dp")
public class StopwatchRulesTest {
    /**
     * Both are built fresh in setUp for every test and released in tearDown; the phone is
     * constructed around this server.
     */
    private StandInServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // The stopwatch is reset before any server or screen exists, so a timer left running by an
        // earlier test cannot show through.
        DataModel.getDataModel().resetStopwatch(false);
        // Cleared before sign-in, so a later wait on getMinVersionOfApp can only pass once this
        // test's own socket has set it.
        forgetTheVersionCheck();
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start();
        // Every test acts as this signed-in account; fromTheWeb reuses its JWT.
        Planner.signIn(phone, server, "jan.kowalski");
    }

    @After
    public void tearDown() throws Exception {
        Planner.closeAll(phone);
        // Cleared here as well, because TimersTest's setUp does not clear it and would otherwise
        // inherit the value this test's socket set.
        forgetTheVersionCheck();
        server.shutdown();
    }

    /** The socket's version check is kept in a static field (every signed-in test's socket sets it): a test starts without it. */
    private static void forgetTheVersionCheck() throws Exception {
        // getDeclaredField reaches the private field by its name; setAccessible is needed before
        // it can be written.
        Field minVersion = SocketService.class.getDeclaredField("minVersionOfApp");
        minVersion.setAccessible(true);
        // The first null is the target instance, which a static field ignores; the second null is
        // the new value.
        minVersion.set(null, null);
    }

    private String time() {
        // Callers compare only a prefix such as "00:30:0", so the last seconds digit, which
        // depends on how long the test took, is not pinned.
        return ((CountingTimerView) phone.view("stopwatch_time_text")).getTimeText();
    }

    /** Runs the phone until the condition holds, 10 s at most. */
    private void waitFor(String what, BooleanSupplier condition) {
        // The condition is tested before each round, so one that already holds costs no round; at
        // most 100 rounds of 100 ms looper time give the documented 10 s.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            phone.settle();
            // idleFor moves the paused main looper's clock forward and runs what was posted for
            // that span; the real sleep below gives other threads, such as the socket's, actual
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, so the remaining rounds' sleeps throw at once
                // and the loop finishes without real waiting.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is evaluated once more, so a state that held only briefly and flipped back
        // still fails, naming what was awaited.
        assertTrue("waited in vain for " + what, condition.getAsBoolean());
    }

    /** The same user acting in the web app: a request to the stand-in with the user's token. */
    private void fromTheWeb(String path) throws Exception {
        // The token is read from the current account at call time, with the "JWT " scheme prefix
        // and an empty JSON object as the POST body.
        Request request = new Request.Builder().url(server.url() + path)
                .header("Authorization", "JWT " + AccountClass.getCurrentAccount().getJwt())
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        // The call is synchronous and its status is never checked, so a refused request shows up
        // only as a later waitFor failure; close releases the response.
        new OkHttpClient().newCall(request).execute().close();
    }

    @Test
    public void aTimerStartedAndPausedElsewhereArrivesThroughTheSocket() throws Exception {
        phone.run("drawer Timery");
        // A non-null version is taken as the socket being connected, since setUp cleared it.
        waitFor("the socket", () -> SocketService.getMinVersionOfApp() != null);

        // Only the socket can tell the phone about this start, hence the polling wait on the
        // stopwatch that follows.
        fromTheWeb("/api/v1/multitimer/start/");
        waitFor("the started timer", () -> DataModel.getDataModel().getStopwatch(false).isRunning());
        // The server gave the started timer remote id 3, the id the pause request below names in
        // its path.
        assertEquals(Integer.valueOf(3), MultiTimer.first(MultiTimer.class).getRemoteId());
        // A timer that has just started shows less than ten seconds.
        assertTrue(time().startsWith("00:00:0"));

        fromTheWeb("/api/v1/multitimer/running/3/");
        waitFor("the paused timer", () -> DataModel.getDataModel().getStopwatch(false).isPaused());
        // the push is read on the socket's thread; the screen follows on the main thread
        phone.settle();
        // While paused, the play button is described with the start label.
        assertEquals(phone.app().getString(R.string.sw_start_button), phone.view("fab_play").getContentDescription());
    }

    @Test
    public void aNewTimerPausesTheRunningOne() {
        // Group and single 10 are seeded as started 30 minutes ago, so the Timers screen opens at
        // "00:30:0".
        TimersTest.runningTimer(server, 10, "Smarowanie łożysk", null, 30);
        phone.run("drawer Timery");
        assertTrue(time().startsWith("00:30:0"));

        phone.run("click new_timerB");

        // The running single 10 gets a pause time and its group stops being current, while the new
        // group 11 becomes current and the stopwatch restarts from zero and runs.
        assertFalse(server.state().find("multitimer_singles", 10).get("date_paused").isJsonNull());
        assertFalse(server.state().find("multitimer_groups", 10).get("is_current").getAsBoolean());
        assertTrue(server.state().find("multitimer_groups", 11).get("is_current").getAsBoolean());
        assertTrue(time().startsWith("00:00:0"));
        assertTrue(DataModel.getDataModel().getStopwatch(false).isRunning());
    }

    @Test
    public void stopWithoutSettlingClosesTheTimerAndResetsTheStopwatch() {
        phone.run("drawer Planner");
        Planner.click(phone, Planner.day(phone), R.id.btnTimerNewTimer);
        // paused and resumed: group 3's second run gets id 4, the id of the next group
        Planner.click(phone, Planner.day(phone), R.id.btnTimerPlay);
        Planner.click(phone, Planner.day(phone), R.id.btnTimerPlay);
        Planner.click(phone, Planner.day(phone), R.id.btnTimerNewTimer);
        // Single 5 belongs to group 4, the group the second new timer created, so groups 3 and 4
        // both exist before the stop.
        assertEquals(4, server.state().find("multitimer_singles", 5).get("group").getAsInt());
        assertTrue(DataModel.getDataModel().getStopwatch(false).isRunning());
        // Stop asks whether to settle the current timer; answering "Nie" closes it without a
        // settlement.
        Planner.click(phone, Planner.day(phone), R.id.btnTimerStop);
        assertTrue(phone.screenText().contains("Czy chcesz rozliczyć bieżący timer?"));
        phone.run("dialog Nie");

        // Only the current group 4 is closed, group 3 stays open, its run is paused, and the
        // stopwatch and the day's minutes go back to zero.
        assertTrue(server.state().find("multitimer_groups", 4).get("closed").getAsBoolean());
        assertFalse(server.state().find("multitimer_groups", 3).get("closed").getAsBoolean());
        assertFalse(server.state().find("multitimer_singles", 5).get("date_paused").isJsonNull());
        assertTrue(DataModel.getDataModel().getStopwatch(false).isReset());
        assertEquals("0", Planner.text(Planner.day(phone), R.id.tvTimerMinutes));
    }

    @Test
    public void aPauseRefusedByTheServerLeavesTheStopwatchAsTheServerHoldsIt() {
        // Seeded as running for 30 minutes, so the phone opens with a running stopwatch.
        TimersTest.runningTimer(server, 10, "Smarowanie łożysk", null, 30);
        phone.run("drawer Timery");
        assertTrue(DataModel.getDataModel().getStopwatch(false).isRunning());
        // The edit holds the state object's monitor, the same one runningTimer takes, while the
        // server record gains a pause one minute old.
        synchronized (server.state()) {
            // paused on another device a minute ago
            server.state().find("multitimer_singles", 10).addProperty("date_paused",
                    LocalDateTime.now().minusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        }

        // The phone still believes the timer runs, so fab_play asks for a pause, which the server
        // refuses.
        phone.run("click fab_play");

        assertTrue(phone.takeOutput().contains("Timer nie jest uruchomiony."));
        assertTrue(DataModel.getDataModel().getStopwatch(false).isPaused());
        // The stopwatch follows the server's record: started 30 minutes ago and paused 1 minute
        // ago gives 30 − 1 = 29 elapsed, hence "00:29:0".
        assertTrue(time().startsWith("00:29:0"));
    }

    @Test
    public void aTaskAssignedFromThePlannerReachesTheTimersScreenThroughTheSocket() {
        // The group is seeded with a null task, which the Timers screen shows as "brak".
        TimersTest.runningTimer(server, 10, "Szkolenie", null, 5);
        // The socket is up before the task is assigned, because the change reaches the Timers
        // screen only through it.
        waitFor("the socket", () -> SocketService.getMinVersionOfApp() != null);
        phone.run("drawer Timery");
        assertEquals("brak", Planner.text(Planner.shownFragment(phone).getView(), R.id.titleTV));

        phone.run("drawer Planner");
        // The assignment starts from the planner day's button but runs through the same dialog
        // steps as TimersTest's m6.
        Planner.click(phone, Planner.day(phone), R.id.btnAssignTaskToTimer);
        phone.run("click tvTypeTitle").run("pick recyclerView Zadanie")
                .run("click tvSelectTask").run("pick recyclerView Szkolenie BHP dla zmiany II").run("click saveB");
        assertEquals(2, server.state().find("multitimer_groups", 10).get("task").getAsInt());
        phone.run("drawer Timery");

        // Polled, because the title changes only after the push has been handled.
        waitFor("the task on the Timers screen", () -> "Szkolenie BHP dla zmiany II".equals(Planner.text(Planner.shownFragment(phone).getView(), R.id.titleTV)));
        assertEquals("Zadanie", Planner.text(Planner.shownFragment(phone).getView(), R.id.taskOrIssueTV));
        assertTrue(DataModel.getDataModel().getStopwatch(false).isRunning());
    }
}
