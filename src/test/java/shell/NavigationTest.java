/*
 * Moves through the app's modules via the drawer, the start screen's buttons and back, and checks
 * the production item for users with two, one or no modules. It also covers opening a machine by
 * scanning its code and the floating menu's actions. Each test signs in through Shell and then
 * checks the fragment or activity on top, using expect where the result depends on a later server
 * answer.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.history_new.NewHistoryFragment;
import com.braranex.veloDev.issue.IssueAddActivity;
import com.braranex.veloDev.issue.IssueTabsFragment;
import com.braranex.veloDev.machine.MachineFragment;
import com.braranex.veloDev.module_access.MenuFragment;
import com.braranex.veloDev.module_access.qcBreak.GsQcBreakListFragment;
import com.braranex.veloDev.planner.NewPlannerFragment;
import com.braranex.veloDev.timers.TimerFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Moving between modules, the production item, the machine scan, the floating menu. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends Shell {

    /**
     * Reads an item from the top activity's drawer menu, so its visibility can be checked without
     * opening the drawer.
     */
    private MenuItem drawerItem(int id) {
        return ((NavigationView) phone.top().findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /** On the start's screen size, drawn as the phone draws it, so texts wrap as they do there. */
    @Test
    @Config(qualifiers = "pl-w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawerFooterAndBackMoveBetweenModulesAndBackEndsAtTheStartScreen() {
        // Under the Polish 360x640dp configuration with native graphics, text is measured as on a
        // device, so the single-line check on btnOpenIssues is meaningful.
        signIn("jan.kowalski");
        assertTrue(shownFragment() instanceof NewHistoryFragment);
        assertEquals(1, ((TextView) phone.view("btnOpenIssues")).getLineCount());
        assertEquals(Arrays.asList("Timery"), phone.texts("btnOpenTimer"));

        phone.run("drawer Zgłoszenia");
        assertTrue(shownFragment() instanceof IssueTabsFragment);

        phone.run("back");
        assertTrue(shownFragment() instanceof NewHistoryFragment);

        phone.run("click btnOpenPlanner");
        assertTrue(shownFragment() instanceof NewPlannerFragment);
        assertEquals(Arrays.asList("Timery"), phone.texts("btnOpenTimer"));

        // The first back returns from the planner to the start screen; the second leaves the app,
        // so no MainActivity remains on top.
        phone.run("back").run("back");
        assertTrue(phone.top() == null || !(phone.top() instanceof MainActivity));
    }

    @Test
    public void theStopwatchTabExtraOpensTheTimers() {
        signIn("jan.kowalski");

        // The extra selects the stopwatch tab; FLAG_ACTIVITY_NEW_TASK is needed because the
        // activity is started from the application context rather than from an activity.
        phone.app().startActivity(new Intent(phone.app(), MainActivity.class)
                .putExtra(MainActivity.SELECT_TAB_INTENT_EXTRA, MainActivity.STOPWATCH_TAB)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();

        assertTrue(shownFragment() instanceof TimerFragment);
    }

    // ---- the production item ----

    @Test
    public void theProductionItemOpensTheModuleMenuForAUserWithBothModules() {
        signIn("jan.kowalski");
        // The item's visibility may only be set once the user's modules have been answered, so it
        // is awaited.
        expect(() -> drawerItem(R.id.nav_menu_modules).isVisible());

        phone.run("drawer Produkcja");

        expect(() -> shownFragment() instanceof MenuFragment);
    }

    @Test
    public void withOneModuleTheProductionItemOpensItDirectly() {
        // This user has a single module, so the production item opens that module's list with no
        // menu in between.
        signIn("anna.nowak");

        phone.run("drawer Produkcja");

        expect(() -> shownFragment() instanceof GsQcBreakListFragment);
    }

    @Test
    public void withoutModulesTheProductionItemStaysHidden() {
        signIn("piotr.wisniewski");

        // For a user without modules, all three production-related drawer items stay hidden.
        assertFalse(drawerItem(R.id.nav_menu_modules).isVisible());
        assertFalse(drawerItem(R.id.nav_menu_novigo_production).isVisible());
        assertFalse(drawerItem(R.id.socket_logs).isVisible());
    }

    // ---- the machine scan ----

    /** Receivers are registered as Android 14 checks them: without an export flag, a target of 34 throws. */
    @Test
    public void scanningAMachinesCodeOpensItsScreen() {
        // This property makes Robolectric enforce the export flag on receiver registration;
        // clearing it in finally keeps it from affecting other tests in the same JVM.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            signIn("jan.kowalski");

            phone.run("scan 0-0007|LINIA");

            // The scanned code resolves to machine "Prasa hydrauliczna P-100", whose screen
            // replaces the start screen.
            expect(() -> shownFragment() instanceof MachineFragment);
            assertTrue(phone.screenText().contains("Prasa hydrauliczna P-100"));
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void backFromTheStartScreenAfterTheTasksWhileTheirListReloadsClosesTheApp() {
        signIn("jan.kowalski");
        // Backing out of the issues returns to the start screen while the tasks list visited
        // earlier may still be reloading.
        phone.run("drawer Zadania").run("drawer Zgłoszenia").run("back");
        assertTrue(shownFragment() instanceof NewHistoryFragment);

        // A single back from the start screen then closes the app, despite the reload still
        // pending.
        phone.run("back");

        assertTrue(phone.top() == null || !(phone.top() instanceof MainActivity));
    }

    @Test
    public void scanningAnUnknownCodeKeepsTheScreenAndSaysSo() {
        signIn("jan.kowalski");

        // A code the server does not know leaves the start screen in place and reports "Nie
        // znaleziono MPK".
        phone.run("scan 9-9999");

        expect(() -> shownFragment() instanceof NewHistoryFragment);
        expect(() -> phone.takeOutput().contains("Nie znaleziono MPK"));
    }

    // ---- the floating menu ----

    @Test
    public void theFloatingMenuOpensANewIssue() {
        signIn("jan.kowalski");

        // The main floating button opens the menu; "Nowe zgłoszenie" then opens the issue form.
        phone.run("click view_fmb_btnMain").run("click Nowe zgłoszenie");

        expect(() -> phone.top() instanceof IssueAddActivity);
    }

    @Test
    public void theFloatingMenuOffersNoQrScan() {
        signIn("jan.kowalski");

        phone.run("click view_fmb_btnMain");

        assertTrue(phone.screenText().contains("Nowe zgłoszenie"));
        assertFalse(phone.screenText().contains("Skanuj kod QR"));
    }

    @Test
    public void aUserWhoMustScanFirstGetsNoTimer() {
        // This user must scan first, so "Nowy timer" is refused with a message and the start
        // screen stays.
        signIn("piotr.wisniewski");

        phone.run("click view_fmb_btnMain").run("click Nowy timer");

        expect(() -> phone.takeOutput().contains("Musisz zeskanować MPK"));
        assertTrue(shownFragment() instanceof NewHistoryFragment);
    }
}
