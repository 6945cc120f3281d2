/*
 * Opens the machine screen by sending a scanned place code to the phone, then checks what the
 * screen lists and how its timers change the stored issue and multitimer records. Place "0-0003"
 * shows two breakdowns and one other issue. Starting a timer on issue 3 asks whether the user
 * takes over the current performer. Stopping the timer goes through a chain of dialogs that ends
 * by closing the issue. groupOf finds an issue's timer group in the server's state, two tests
 * reset the process-wide stopwatch model first, and the @After hook clears the socket's static
 * version check between tests.
 */
package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braranex.veloDev.services.sockets.SocketService;
import com.braranex.veloDev.timers.stopwach.DataModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** The machine screen, opened by scanning a place's code (the Zebra broadcast stands in for the camera). */
@RunWith(RobolectricTestRunner.class)
public class MachineTest extends Issues {
    /** The socket's version check is kept in a static field: the next test starts without it. */
    @After
    public void forgetTheVersionCheck() throws Exception {
        // The field is private, so it is reached by reflection and set through a null target,
        // which a static field allows.
        Field minVersion = SocketService.class.getDeclaredField("minVersionOfApp");
        minVersion.setAccessible(true);
        minVersion.set(null, null);
    }

    private JsonObject groupOf(int issueId) {
        // Stays null when no group matches, so a caller reading a field from the result would
        // throw a NullPointerException.
        JsonObject found = null;
        for (JsonElement e : server.state().list("multitimer_groups"))
            if (e.getAsJsonObject().get("issue").toString().equals(String.valueOf(issueId))) found = e.getAsJsonObject();
        return found;
    }

    private void scan(String code) {
        phone.run("scan " + code);
        // The "Awarie" header followed by its counter line shows the machine screen has loaded.
        assertTrue(phone.screenText(), shows("titleTV: Awarie\n  counterTV: "));
    }

    @Test
    public void aScannedPlaceShowsItsBreakdownsAndOtherIssues() {
        scan("0-0003");

        assertTrue(phone.screenText(), shows("titleTV: Pozostałe\n  counterTV: 1"));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvToolbarTitle: Linia montażowa 1"));
        // Both headers appear in this order, with two breakdowns and one other issue.
        assertTrue(screen, screen.contains("titleTV: Awarie\n  counterTV: 2\n  titleTV: Pozostałe\n  counterTV: 1"));
        assertTrue(screen, screen.contains("tvTitle: Awaria czujnika temperatury\n  -: Dział: \n  tvDepartment: Utrzymanie ruchu\n  -: Kategoria: \n  tvCategory: Awaria"));
        assertTrue(screen, screen.contains("tvTitle: Wymiana filtra powietrza\n  -: Dział: \n  tvDepartment: Utrzymanie ruchu\n  -: Kategoria: \n  tvCategory: Przegląd"));
    }

    @Test
    public void workStartsOnABreakdownAndTheUserTakesItOver() {
        scan("0-0003");
        phone.run("click btnTimerPlay in Awaria czujnika temperatury");
        assertTrue(phone.screenText(), shows("Obecny wykonawca: Krzysztof Wójcik"));
        // "Tak" takes the issue over, so the performer becomes user 1 and the new timer group is
        // marked current.
        phone.run("dialog Tak");

        assertTrue(phone.screenText(), shows("tvTimerId: #3"));
        assertEquals(1, issue(3).get("performer").getAsInt());
        assertTrue(groupOf(3).get("is_current").getAsBoolean());
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvTimerId: #3"));
    }

    @Test
    public void stoppingWorkFinishesTheBreakdownWhenTheFormsAreDeclined() {
        scan("0-0003");
        phone.run("click btnTimerPlay in Awaria czujnika temperatury");
        assertTrue(phone.screenText(), shows("Obecny wykonawca"));
        // "Nie" starts work without a takeover, which is why the performer is still 396 after
        // closing.
        phone.run("dialog Nie");
        tap("btnTimerStop");
        assertTrue(phone.screenText(), shows("Czy chcesz zakończyć awarię?"));
        phone.run("dialog Tak");
        assertTrue(phone.screenText(), shows("Czy chcesz rozliczyć timer?"));
        phone.run("dialog Nie");
        assertTrue(phone.screenText(), shows("uzupełnij dane DUR"));
        // Declining both the timer settlement and the DUR data still closes the issue, as status
        // 3.
        phone.run("dialog Nie");

        assertTrue(until(() -> issue(3).get("status").getAsInt() == 3));
        assertEquals(396, issue(3).get("performer").getAsInt());
        // A single timer record was stored under this issue's group id.
        assertTrue(server.state().list("multitimer_singles").toString().contains("\"group\":" + groupOf(3).get("id").getAsInt()));
    }

    @Test
    public void theRunningPanelShowsATimerAssignedToATask() {
        // The stopwatch model is one object for the whole process: the test starts from no timer.
        DataModel.getDataModel().resetStopwatch(false);
        phone.run("drawer Timery").run("click fab_play");
        phone.run("drawer Planner").run("click btnAssignTaskToTimer").run("click tvTypeTitle").run("pick recyclerView Zadanie")
                .run("click tvSelectTask").run("pick recyclerView Szkolenie BHP dla zmiany II").run("click saveB");
        scan("0-0003");

        assertTrue(phone.screenText(), shows("tvTimerTitle: Szkolenie BHP dla zmiany II"));
        assertTrue(phone.screenText(), shows("titleTV: Pozostałe\n  counterTV: 1"));
    }

    @Test
    public void theRunningPanelCountsTheTimerTheServerPushesOnStart() {
        // The stopwatch model is one object for the whole process: the test starts from no timer.
        DataModel.getDataModel().resetStopwatch(false);
        // The version check arrives over the socket, so its presence shows the connection is up
        // before the timer starts.
        assertTrue(until(() -> SocketService.getMinVersionOfApp() != null));
        scan("0-0003");
        phone.run("click btnTimerPlay in Awaria czujnika temperatury");
        assertTrue(phone.screenText(), shows("Obecny wykonawca"));
        phone.run("dialog Nie");
        assertTrue(phone.screenText(), shows("tvTimerId: #3"));

        // Advances the main looper by three seconds of simulated time so the running panel's clock
        // ticks; settling can add more, hence the 3 to 9 second range below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.settle();

        String time = ((android.widget.TextView) phone.view("tvTimerTime")).getText().toString();
        assertTrue(time, time.matches("00:00:0[3-9]"));
        JsonObject single = null;
        for (JsonElement e : server.state().list("multitimer_singles"))
            if (e.getAsJsonObject().get("group").getAsInt() == groupOf(3).get("id").getAsInt()) single = e.getAsJsonObject();
        // A null date_paused means the server still holds the timer as running.
        assertTrue(single.get("date_paused").isJsonNull());
    }
}
