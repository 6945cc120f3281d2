/*
 * Checks the planner's refusals and edge cases against a fresh test server per test, with each
 * test signing in itself as the user the rule needs. Some tests corrupt or delete server records
 * mid-flow, under the state's lock, to force error replies. They then check that the screen
 * returns to a consistent state and the stored data is unchanged.
 */
package planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.history_new.NewHistoryFragment;
import com.braranex.veloDev.planner.NewPlannerFragment;
import com.braranex.veloDev.planner.select_day.SelectDayOfPlannerActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StandInServer;
import start.Phone;

/** The planner's rules and error paths: who may switch plans, the title rule, refusals, early taps, the new issues' count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl-w360dp-h640dp")
public class PlannerRulesTest {
    /**
     * A new server and phone per test, so records a test adds or deletes never reach another test.
     */
    private StandInServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // The server is started before the phone is built, because Planner.signIn types
        // server.port() into the login screen.
        server.start(0);
        phone = new Phone(server).start();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed while the server still runs, and only then is the server shut down.
        Planner.closeAll(phone);
        server.shutdown();
    }

    private RecyclerView entries() {
        // Looked up anew on each call, because the shown day page can be replaced after any
        // action.
        return Planner.day(phone).findViewById(R.id.rvTodayTasks);
    }

    /** A record the stand-in can't read: every planner reply fails with a server error. */
    private void breakThePlanner() {
        // The server's handler threads read this state, so changes are made under its lock. An
        // empty record lacks every field the planner reads.
        synchronized (server.state()) {
            server.state().list("planner_tasks").add(new JsonObject());
        }
    }

    @Test
    public void anEmployeeWithoutStaffHasNoUserSwitch() {
        Planner.signIn(phone, server, "anna.nowak");
        phone.run("drawer Planner");

        // A user with no staff must not see the icon that switches to another person's plan.
        assertFalse(Planner.shownFragment(phone).getView().findViewById(R.id.toolbar_imageView_changeUser).isShown());
        assertEquals("Dzisiaj", Planner.text(Planner.day(phone), R.id.tvUpperHeader));
        assertEquals("0", Planner.text(Planner.day(phone), R.id.tvTodayTasksCount));
    }

    @Test
    public void aTitleShorterThanThreeCharactersIsNotSent() {
        Planner.signIn(phone, server, "jan.kowalski");
        phone.run("drawer Planner");
        // The record count is taken before the tap. An unchanged count afterwards shows that
        // nothing reached the server.
        int before = server.state().list("planner_tasks").size();
        Planner.click(phone, Planner.day(phone), R.id.btnAddNewSimpleTask_inCorner);
        phone.run("type etTitle ab").run("click btnConfirm");

        assertEquals("minimum 3 znaki", String.valueOf(((EditText) phone.view("etTitle")).getError()));
        assertEquals(before, server.state().list("planner_tasks").size());
    }

    @Test
    public void aFourthNewIssueOfTheDepartmentIsCountedInItsHeader() {
        Planner.signIn(phone, server, "jan.kowalski");
        synchronized (server.state()) {
            // A deep copy of issue 2 keeps that issue's other fields but gets its own id. It is
            // added before the planner opens, so the header counts it alongside the other three.
            JsonObject issue = server.state().find("issues", 2).deepCopy();
            issue.addProperty("id", server.state().nextId("issues"));
            issue.addProperty("title", "Wymiana uszczelki zaworu");
            server.state().list("issues").add(issue);
        }
        phone.run("drawer Planner");

        assertEquals("4", Planner.text(Planner.day(phone), R.id.tvNewIssuesCount));
    }

    @Test
    public void anEntryRemovedElsewhereCannotBeMarkedDoneAndItsBoxGoesBack() {
        Planner.signIn(phone, server, "jan.kowalski");
        phone.run("drawer Planner");
        synchronized (server.state()) {
            // The entry is removed after the day has loaded, so its row is still shown and the tap
            // reaches the server, which answers that the entry is gone.
            server.state().list("planner_tasks").remove(server.state().find("planner_tasks", 1));
        }
        CheckBox box = Planner.row(entries(), "Przegląd sprężarki").findViewById(R.id.cbIsDone);
        box.performClick();
        phone.settle();

        assertTrue(phone.takeOutput().contains("Nie znaleziono wpisu."));
        assertFalse(box.isChecked());
    }

    @Test
    public void anEntryRemovedElsewhereCannotBeMarkedDoneInItsDialogAndItsBoxGoesBack() {
        Planner.signIn(phone, server, "jan.kowalski");
        phone.run("drawer Planner");
        // Here the entry's dialog is open before the record is removed, so the failing tap comes
        // from the dialog's own checkbox.
        Planner.row(entries(), "Przegląd sprężarki").performClick();
        phone.settle();
        synchronized (server.state()) {
            server.state().list("planner_tasks").remove(server.state().find("planner_tasks", 1));
        }
        phone.run("click cbIsDone");

        assertTrue(phone.takeOutput().contains("Nie znaleziono wpisu."));
        assertFalse(((CheckBox) phone.view("cbIsDone")).isChecked());
    }

    @Test
    public void backBeforeTheWeekHasLoadedLeavesThePlanner() {
        Planner.signIn(phone, server, "jan.kowalski");
        // Breaking the planner before it opens makes the week's load fail. The error dialog is
        // dismissed, and back must still leave the planner.
        breakThePlanner();
        phone.run("drawer Planner");
        assertTrue(Planner.shownFragment(phone) instanceof NewPlannerFragment);
        phone.run("dialog OK");

        phone.run("back");

        assertTrue(Planner.shownFragment(phone) instanceof NewHistoryFragment);
    }

    @Test
    public void addBeforeTheDayHasLoadedDoesNothing() {
        Planner.signIn(phone, server, "jan.kowalski");
        phone.run("drawer Planner");
        Planner.row(entries(), "Przegląd sprężarki").performClick();
        phone.settle();
        phone.run("click btnShowMenu");
        // The planner is broken after the day picker's menu is open but before the picker is
        // reached. The picker's day then never loads, so adding must keep the screen open and
        // leave entry 1 on today.
        breakThePlanner();
        phone.run("popup Przenieś");
        phone.run("dialog OK");

        phone.run("click btnAddToDay");

        assertTrue(phone.top() instanceof SelectDayOfPlannerActivity);
        assertEquals(java.time.LocalDate.now().toString(), server.state().find("planner_tasks", 1).get("date_assigned").getAsString());
    }
}
