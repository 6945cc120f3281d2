/*
 * Drives the signed-in app through Phone's text commands against a StandInServer on a fresh port
 * (port 0 at start), then checks the screen text or the printed output. Each test begins on
 * MainActivity after signing in. tearDown unwinds the screens before shutting the server down. The
 * tests cover a dialog blocking clicks on the screen under it, what print includes, scrolling a
 * list and listing a popup menu's items.
 */
package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

/** From the start, the phone does what Android does: an open dialog takes the touches; print shows what is in sight. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private StandInServer server;
    private Phone phone;

    @Before
    public void signIn() throws Exception {
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start().signIn("jan.kowalski", "haslo123");
        // Sign-in may take several looper rounds. The cap of 20 settles keeps a sign-in that never
        // reaches MainActivity from hanging; a test would then fail on its first command instead.
        for (int i = 0; i < 20 && !(phone.top() instanceof MainActivity); i++) phone.settle();
    }

    @After
    public void tearDown() throws Exception {
        // the screens' fragments stop listening to the app-wide event bus, as leaving the app does
        for (int i = 0; i < 10 && phone.top() != null; i++) {
            // A showing dialog is dismissed before its activity is finished. settle then brings
            // the next activity to the top, so up to 10 screens are unwound.
            if (phone.dialog() != null) phone.dialog().dismiss();
            phone.top().finish();
            phone.settle();
        }
        server.shutdown();
    }

    @Test
    public void aClickByTextDoesNotReachTheScreenUnderAnOpenDialog() {
        // Starting the stopwatch and then stopping it from the Planner brings up the
        // timer-settling question dialog.
        phone.run("drawer Timery").run("click fab_play").run("drawer Planner").run("click btnTimerStop");
        assertTrue(phone.screenText().contains("Czy chcesz rozliczyć bieżący timer?"));

        // A text target that exists only under the open dialog makes run throw
        // IllegalStateException. The next assertion checks that the dialog is still up.
        assertThrows(IllegalStateException.class, () -> phone.run("click Przypisz zadanie do timera"));
        assertTrue(phone.screenText().contains("Czy chcesz rozliczyć bieżący timer?"));
    }

    @Test
    public void printShowsTheStopwatchsCountAndOnlyThePlannersDayInSight() {
        phone.run("drawer Timery").run("click fab_play").run("wait 2000");
        phone.takeOutput();
        // takeOutput on the line above empties earlier output, so only this print is matched. (?s)
        // lets .* cross lines. After 2000 ms the count reads between 00:00:01 and 00:00:09.
        assertTrue(phone.run("print").takeOutput().matches("(?s).*stopwatch_time_text: 00:00:0[1-9].*"));

        String screen = phone.run("drawer Planner").run("print").takeOutput();
        assertTrue(screen.contains("tvUpperHeader: Dzisiaj"));
        assertFalse(screen.contains("tvUpperHeader: Wczoraj"));
        assertFalse(screen.contains("Zamówić filtry"));
    }

    @Test
    public void scrollMovesTheListOfTheTabShownToItsNextPage() {
        phone.run("drawer Zgłoszenia").run("click Brak części").run("click toolbar_imageView_filter").run("click tvDepartment")
                .run("click Dział techniczny").run("click btnApply");
        String screen = "";
        // Up to 20 scroll-and-print rounds until issue #8 is in sight. The trailing newline keeps
        // #80 or #81 from counting as #8.
        for (int i = 0; i < 20 && !screen.contains("tvIssueNumber: #8\n"); i++) screen = phone.run("scroll recyclerView down").run("print").takeOutput();
        assertTrue(screen, screen.contains("tvIssueNumber: #8\n"));
    }

    @Test
    public void printListsTheItemsOfAnOpenPopupMenu() {
        phone.run("drawer RCP").run("click ivMenu");
        phone.takeOutput();
        // The popup's items print indented under "[popup]", in menu order.
        assertTrue(phone.run("print").takeOutput().contains("[popup]\n  title: Edytuj\n  title: Usuń\n"));
    }
}
