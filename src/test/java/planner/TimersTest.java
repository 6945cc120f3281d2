/*
 * Runs the timer jobs end to end on a Robolectric phone signed in against a StandInServer. The
 * static runningTimer seeds a group and its single run, started a given number of minutes ago;
 * StopwatchRulesTest reuses it. Each test drives screens through phone.run, then reads server
 * records through the group and single helpers alongside texts on the shown TimerFragment. Records
 * the phone creates take the next free ids, so a fresh server gives id 3 and one seeded with id 10
 * gives 11 and 12.
 */
package planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.issue.preview.IssuePreviewActivity;
import com.braranex.veloDev.timers.MultitimerToRCPActivity;
import com.braranex.veloDev.timers.TimerFragment;
import com.braranex.veloDev.timers.stopwach.DataModel;
import com.braranex.veloDev.timers.views.CountingTimerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import backend.StandInServer;
import start.Phone;

/** The timer jobs from the start, as Jan Kowalski. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl-w360dp-h640dp")
public class TimersTest {
    /**
     * Both are created for each test in setUp and released in tearDown.
     */
    private StandInServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        // The stopwatch model is one object for the whole process: each test starts from no timer.
        DataModel.getDataModel().resetStopwatch(false);
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start();
        Planner.signIn(phone, server, "jan.kowalski");
    }

    @After
    public void tearDown() throws Exception {
        Planner.closeAll(phone);
        // Unlike StopwatchRulesTest, nothing here clears the socket's static version field.
        server.shutdown();
    }

    /** A timer the user started earlier (on this phone or elsewhere) that still runs on the server. */
    static void runningTimer(StandInServer server, int id, String description, Integer issue, int minutesAgo) {
        // A local time without a zone or fractions, placed minutesAgo back so the stopwatch shows
        // that span; for example, 60 gives "01:00:0".
        String start = LocalDateTime.now().minusMinutes(minutesAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        // Both records are added under the state's monitor, the one the other tests take when they
        // edit the state.
        synchronized (server.state()) {
            JsonObject group = new JsonObject();
            // The group and its single share the same id, so callers can find either with one
            // number.
            group.addProperty("id", id);
            group.addProperty("user", 1);
            group.addProperty("description", description);
            group.addProperty("date_created", start);
            group.add("task", JsonNull.INSTANCE);
            // addProperty with a null Integer stores JSON null, so a timer without an issue looks
            // like one with the task nulled above; a null description likewise becomes JSON null.
            group.addProperty("issue", issue);
            // A current, open, unsettled group whose single has no pause time is what the phone
            // shows as the running timer.
            group.addProperty("is_current", true);
            group.addProperty("closed", false);
            group.addProperty("settled", false);
            server.state().list("multitimer_groups").add(group);
            JsonObject single = new JsonObject();
            single.addProperty("id", id);
            single.addProperty("group", id);
            single.addProperty("date_start", start);
            single.add("date_paused", JsonNull.INSTANCE);
            server.state().list("multitimer_singles").add(single);
        }
    }

    private View timers() {
        return Planner.shownFragment(phone).getView();
    }

    private String time() {
        return ((CountingTimerView) phone.view("stopwatch_time_text")).getTimeText();
    }

    /**
     * find yields null for an id that is missing, which the delete tests assert.
     */
    private JsonObject group(int id) {
        return server.state().find("multitimer_groups", id);
    }

    private JsonObject single(int id) {
        return server.state().find("multitimer_singles", id);
    }

    /** The list of the Timers tab shown. */
    private RecyclerView list() {
        // The viewpager page shown now holds the list, so the result follows the selected tab.
        return Planner.currentPage(timers(), R.id.viewpager).findViewById(R.id.empty_recycler_view_task_rcp);
    }

    @Test
    public void m1_theTimersScreenShowsTheRunningTimer() {
        // Issue 2 is attached, and the screen shows its title with the "Zgłoszenie" label.
        runningTimer(server, 10, "Smarowanie łożysk", 2, 60);
        phone.run("drawer Timery");

        assertTrue(Planner.shownFragment(phone) instanceof TimerFragment);
        assertTrue(time().startsWith("01:00:0"));
        assertEquals("Smarowanie łożysk", Planner.text(timers(), R.id.descriptionTV));
        assertEquals("Wymiana filtra powietrza", Planner.text(timers(), R.id.titleTV));
        assertEquals("Zgłoszenie", Planner.text(timers(), R.id.taskOrIssueTV));
        assertTrue(DataModel.getDataModel().getStopwatch(false).isRunning());
    }

    @Test
    public void m2_theFloatingMenuStartsANewTimer() {
        phone.run("click view_fmb_btnMain").run("click Nowy timer");

        assertTrue(Planner.shownFragment(phone) instanceof TimerFragment);
        // On the unseeded server the first group the phone creates gets id 3, and its single run
        // gets id 3 too.
        JsonObject group = group(3);
        assertTrue(group.get("is_current").getAsBoolean());
        assertTrue(group.get("issue").isJsonNull() && group.get("task").isJsonNull());
        assertTrue(single(3).get("date_paused").isJsonNull());
        assertTrue(time().startsWith("00:00:0"));
        assertTrue(DataModel.getDataModel().getStopwatch(false).isRunning());
        // While running, the play button carries the pause description.
        assertEquals(phone.app().getString(R.string.sw_pause_button), phone.view("fab_play").getContentDescription());
    }

    @Test
    public void m3_theRunningTimerIsPausedAndResumed() {
        runningTimer(server, 10, "Smarowanie łożysk", null, 5);
        phone.run("drawer Timery").run("click fab_play");

        assertFalse(single(10).get("date_paused").isJsonNull());
        assertTrue(DataModel.getDataModel().getStopwatch(false).isPaused());
        assertEquals(phone.app().getString(R.string.sw_start_button), phone.view("fab_play").getContentDescription());

        phone.run("click fab_play");
        // Resuming does not clear the old pause; it adds single 11 to group 10 with no pause time.
        JsonObject resumed = single(11);
        assertEquals(10, resumed.get("group").getAsInt());
        assertTrue(resumed.get("date_paused").isJsonNull());
        assertTrue(DataModel.getDataModel().getStopwatch(false).isRunning());
    }

    @Test
    public void m4_refreshBringsInATimerStartedElsewhere() {
        phone.run("drawer Timery");
        // With no timer at all the clock reads exactly zero, not merely a zero prefix.
        assertEquals("00:00:00", time());

        runningTimer(server, 10, "Przegląd wózka", null, 5);
        // The server gains a timer after the screen has loaded, so only the refresh can bring it
        // in.
        phone.run("click btnRefresh");

        assertTrue(phone.takeOutput().contains("Synchronizacja zakończona"));
        assertTrue(time().startsWith("00:05:0"));
        assertEquals("Przegląd wózka", Planner.text(timers(), R.id.descriptionTV));
    }

    @Test
    public void m5_theTimerGetsADescription() {
        // Seeded with a null description, so the value written through the dialog is the only one.
        runningTimer(server, 10, null, null, 5);
        phone.run("drawer Timery").run("click menu");
        phone.run("popup Opis");
        phone.run("type descriptionET Wymiana oleju").run("click saveB");

        assertEquals("Wymiana oleju", group(10).get("description").getAsString());
        // A successful save closes the description dialog.
        assertNull(phone.dialog());
        assertEquals("Wymiana oleju", Planner.text(timers(), R.id.descriptionTV));
    }

    @Test
    public void m6_theTimerIsAssignedToATask() {
        runningTimer(server, 10, "Szkolenie", null, 5);
        phone.run("drawer Timery").run("click menu");
        phone.run("popup Przypisz do zgłoszenia lub zadania");
        // Type first, then the task picked from the list; saving sends the task's id, 2.
        phone.run("click tvTypeTitle").run("pick recyclerView Zadanie")
                .run("click tvSelectTask").run("pick recyclerView Szkolenie BHP dla zmiany II").run("click saveB");

        assertEquals(2, group(10).get("task").getAsInt());
        assertEquals("Szkolenie BHP dla zmiany II", Planner.text(timers(), R.id.titleTV));
        assertEquals("Zadanie", Planner.text(timers(), R.id.taskOrIssueTV));
    }

    @Test
    public void m7_theTimerIsSettledIntoAnRcpEntry() {
        runningTimer(server, 10, "Smarowanie łożysk", 2, 60);
        // Settling opens the conversion screen with the timer's issue already chosen.
        phone.run("drawer Timery").run("click turnToRcpFAB");
        assertTrue(phone.top() instanceof MultitimerToRCPActivity);
        assertEquals("Wymiana filtra powietrza", ((android.widget.TextView) phone.view("tvSelectIssue")).getText().toString());
        // the issue's timer row is not labelled as a task's
        assertFalse(phone.texts("taskOrIssueDescriptionTV").contains("Zadanie"));
        phone.run("click btn_rcp_add_rcp");

        assertTrue(phone.top() instanceof MainActivity);
        JsonObject rcp = null;
        // Only the entry flagged based_on_multitimer counts, and if several match, the last one
        // wins.
        for (JsonElement e : server.state().list("rcps"))
            if (e.getAsJsonObject().has("based_on_multitimer") && e.getAsJsonObject().get("based_on_multitimer").getAsBoolean()) rcp = e.getAsJsonObject();
        // Type 7, the same type RcpRulesTest expects for an entry added from an issue, booked on
        // issue 2 with 60 minutes spent.
        assertEquals(7, rcp.get("type").getAsInt());
        assertEquals(2, rcp.get("issue").getAsInt());
        assertEquals("Smarowanie łożysk", rcp.get("description").getAsString());
        assertTrue(rcp.get("time_spent").getAsString().startsWith("01:00:0"));
        assertTrue(group(10).get("settled").getAsBoolean());
        // After settling, the group is marked settled and the stopwatch is reset to zero.
        assertEquals("00:00:00", time());
        assertTrue(DataModel.getDataModel().getStopwatch(false).isReset());
    }

    @Test
    public void aSettlementTheServerRefusesCanBeSentAgain() {
        runningTimer(server, 10, "Smarowanie łożysk", 2, 60);
        phone.run("drawer Timery").run("click turnToRcpFAB");
        // the timer's issue is gone from the server when the user sends the entry
        synchronized (server.state()) {
            // Removed under the state's monitor, so the issue the form names no longer exists when
            // the entry is sent.
            server.state().list("issues").remove(server.state().find("issues", 2));
        }
        phone.run("click btn_rcp_add_rcp");
        assertTrue(phone.takeOutput().contains("Nie znaleziono zgłoszenia."));
        assertTrue(phone.top() instanceof MultitimerToRCPActivity);
        // After the refusal the form stays open with its button enabled, so the same entry can be
        // sent again.
        assertTrue(phone.view("btn_rcp_add_rcp").isEnabled());
    }

    @Test
    public void settlingWithNoTimersClosesTheScreen() {
        // An empty list of timers is refused with a message, and the screen finishes back to
        // MainActivity.
        phone.top().startActivity(MultitimerToRCPActivity.newInstance(phone.top(), new ArrayList<>()));
        phone.settle();

        assertTrue(phone.takeOutput().contains("Brak wybranych timerów"));
        assertTrue(phone.top() instanceof MainActivity);
    }

    /** Drawn natively, so the tab titles are measured as the phone measures them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void m8_theTimersWaitingToBeSettledAreListedByAssignment() {
        // The "zadań i zgłoszeń" tab lists only groups linked to a task or an issue; group 1's
        // description belongs under "nieprzypisane".
        phone.run("drawer Timery").run("click zadań i zgłoszeń");
        String assigned = Planner.texts(list());
        assertTrue(assigned.contains("Naprawa przewodu"));
        assertTrue(assigned.contains("Wyciek oleju z prasy P-100"));
        assertFalse(assigned.contains("Porządki na stanowisku"));

        phone.run("click nieprzypisane");
        // Every visible TextView of the third tab must fit on one line at the configured 360dp
        // width, so its title does not wrap.
        ViewGroup third = ((TabLayout) phone.view("tabs")).getTabAt(2).view;
        for (int i = 0; i < third.getChildCount(); i++)
            if (third.getChildAt(i) instanceof TextView && third.getChildAt(i).isShown()) assertEquals(1, ((TextView) third.getChildAt(i)).getLineCount());
        String unassigned = Planner.texts(list());
        assertTrue(unassigned.contains("Porządki na stanowisku"));
        assertFalse(unassigned.contains("Naprawa przewodu"));
    }

    @Test
    public void m9_aTimerGroupIsDeletedFromItsList() {
        phone.run("drawer Timery").run("click nieprzypisane");
        // The row's own menu is clicked directly, and settle then runs the click's pending work
        // before the popup command picks "Usuń".
        Planner.row(list(), "Porządki na stanowisku").findViewById(R.id.menu).performClick();
        phone.settle();
        phone.run("popup Usuń");

        // Deleting removes the group and its single run from the server, and the row from the
        // page.
        assertNull(group(1));
        assertNull(single(1));
        assertFalse(Planner.texts(Planner.currentPage(timers(), R.id.viewpager)).contains("Porządki na stanowisku"));
    }

    @Test
    public void aTimerGroupIsDeletedAfterThePhoneCallSettingChanged() {
        // The permissions are granted before the settings are opened; the checkbox is then toggled
        // and the delete repeated as in m9.
        shadowOf(phone.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        phone.run("drawer Timery").run("drawer Ustawienia");
        phone.view("cbSettlePhoneCalls").findViewById(R.id.content).performClick();
        phone.settle();
        phone.run("back").run("click nieprzypisane");
        Planner.row(list(), "Porządki na stanowisku").findViewById(R.id.menu).performClick();
        phone.settle();
        phone.run("popup Usuń");

        assertNull(group(1));
        assertFalse(Planner.texts(list()).contains("Porządki na stanowisku"));
    }

    @Test
    public void m10_aTimersIssueOpensFromTheList() {
        phone.run("drawer Timery").run("click zadań i zgłoszeń");
        // Clicking the row's task-or-issue label opens the issue's preview.
        Planner.row(list(), "Naprawa przewodu").findViewById(R.id.taskOrIssueTV).performClick();
        phone.settle();

        assertTrue(phone.top() instanceof IssuePreviewActivity);
        assertTrue(phone.screenText().contains("Wyciek oleju z prasy P-100"));
    }

    @Test
    public void afterAPauseAndANewTimerDescribingAndDeletingActOnTheNewGroup() {
        runningTimer(server, 10, "Smarowanie łożysk", null, 30);
        // paused and resumed: group 10's second run gets id 11, the id of the new group
        phone.run("drawer Timery").run("click fab_play").run("click fab_play").run("click new_timerB");
        // Single 12 is the new timer's run in group 11, so the menu commands below must act on
        // group 11, not on group 10.
        assertEquals(11, single(12).get("group").getAsInt());

        phone.run("click menu");
        phone.run("popup Opis");
        phone.run("type descriptionET Przegląd wózka").run("click saveB");
        assertEquals("Przegląd wózka", group(11).get("description").getAsString());
        assertEquals("Smarowanie łożysk", group(10).get("description").getAsString());
        assertEquals("Przegląd wózka", Planner.text(timers(), R.id.descriptionTV));

        phone.run("click nieprzypisane");
        Planner.row(list(), "Przegląd wózka").findViewById(R.id.menu).performClick();
        phone.settle();
        phone.run("popup Usuń");

        assertNull(group(11));
        // Deleting the new group leaves group 10 open and still listed.
        assertFalse(group(10).get("closed").getAsBoolean());
        String left = Planner.texts(list());
        assertFalse(left.contains("Przegląd wózka"));
        assertTrue(left.contains("Smarowanie łożysk"));
    }
}
