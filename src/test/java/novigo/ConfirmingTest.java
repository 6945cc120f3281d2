/*
 * Robolectric tests of the NOVIGO confirming screen for sent inventories, driven as jan.kowalski
 * through the Novigo base. openSent walks from the labels menu to the inventory list and into one
 * inventory, waiting at each step on the tvCounter tabs. On this screen those tabs hold the wrong
 * and correct counts, and resolving one error moves one position from the first to the second.
 * rescan covers the scanner's re-arm delay before a code is scanned. Each test ends by reading
 * what the server holds: positions, labels, moves and the inventory's closed and approved flags.
 */
package novigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A sent inventory: resolving its label errors (L6, one test a kind of error), adding or getting a
 * label while confirming (L7) and confirming it (L8). The monthly inventory (2) was sent with five
 * errors: 100004 wrong quantity, 100005 wrong area, 100008 unknown, 100006 not scanned, 100007
 * scanned twice; the weekly one of "Magazyn wyrobów" (5) has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmingTest extends Novigo {

    /**
     * Both titles must match the list rows exactly, since tap scrolls until a row shows that text
     * and then clicks it.
     */
    private static final String MONTHLY = "Inwentaryzacja miesięczna – kwiecień", WEEKLY = "Inwentaryzacja tygodniowa – Magazyn wyrobów";

    /** Opens a sent inventory from the list as Jan Kowalski, once its tabs show these counts. */
    private void openSent(String title, String wrong, String correct) {
        labels("jan.kowalski").run("click btnInventoryList");
        // The list's counters, four opened and one closed, show it has loaded before a row is
        // tapped. until fails after 100 waits.
        until("the list", () -> texts("tvCounter").equals(Arrays.asList("4", "1")));
        tap(title);
        untilCounts(wrong, correct);
        // This toolbar title tells the confirming screen apart from the Inwentaryzacja screen that
        // opened inventories get.
        assertEquals("Zatwierdzanie", text("tvToolbarTitle"));
    }

    private void untilCounts(String wrong, String correct) {
        until("counts " + wrong + "/" + correct, () -> texts("tvCounter").equals(Arrays.asList(wrong, correct)));
    }

    /** The scanner the screen asked for opens after its short delay; the label is then scanned. */
    private void rescan(String code) {
        // 300 ms of main-looper time passes so the delayed scanner layout is shown before the code
        // is scanned.
        later(300);
        assertTrue(shown("layoutScanner"));
        phone.run("scan " + code);
    }

    @Test
    public void l6ResolvesAWrongQuantityByCountAndRescan() {
        openSent(MONTHLY, "5", "1");
        // The wrong-quantity error is the first row listed.
        assertEquals("100004", texts("tvTitle").get(0));

        tap("100004");
        assertEquals("Niezgodna ilość", text("tvDialogHeader"));
        // 25 is typed as the counted quantity. After the rescan the position keeps it, and the
        // counts go from 5 wrong and 1 correct to 4 and 2.
        phone.run("type etCount 25").run("click btnConfirm");
        rescan("100004");

        untilCounts("4", "2");
        JsonObject resolved = positions(2, "100004").get(0);
        assertTrue(resolved.get("resolved").getAsBoolean());
        assertEquals(25, resolved.get("quantity").getAsInt());
    }

    @Test
    public void aLabelScannedTwiceShowsItsCountsAndBecomesOne() {
        openSent(MONTHLY, "5", "1");
        tap("100007");
        // The dialog loads both scans of 100007 after it opens, one per user, hence the wait.
        until("both counts", () -> texts("tvEnteredBy").equals(Arrays.asList("Jan Kowalski", "Anna Nowak")));
        assertEquals("Etykieta zeskanowana kilka razy", text("tvDialogHeader"));
        assertEquals(Arrays.asList("2024-04-30 14:20", "2024-04-30 14:42"), texts("tvDate"));

        phone.run("click btnConfirm");
        rescan("100007");
        until("the areas", () -> shown("view_autoSpinner_tvSpinner"));
        // The rescanned label is recounted into Bufor produkcji with a comment. Its two positions
        // become one, stored with area 3, that area's id on the server.
        phone.run("click view_autoSpinner_tvSpinner").run("click Bufor produkcji")
                .run("type etCount 15").run("type etComment Policzono ponownie").run("click btnConfirm");

        untilCounts("4", "2");
        List<JsonObject> left = positions(2, "100007");
        assertEquals(1, left.size());
        assertEquals(15, left.get(0).get("quantity").getAsInt());
        assertEquals(3, left.get(0).get("area").getAsInt());
    }

    @Test
    public void aLabelNobodyScannedIsDestroyedOnlyWithAReason() {
        openSent(MONTHLY, "5", "1");
        tap("100006");
        assertEquals("Etykieta niezeskanowana", text("tvDialogHeader"));

        // Destroying with etComment left empty is refused with a toast asking for the reason. The
        // same clicks succeed once a comment is typed.
        phone.run("click btnDestroy").run("click btnDestroy").run("dialog OK");
        untilToast("Podaj powód zniszczenia etykiety.");
        phone.run("type etComment Etykieta uszkodzona").run("click btnDestroy").run("dialog OK");

        untilCounts("4", "2");
        assertTrue(scrollTo("Etykieta zniszczona: Etykieta uszkodzona"));
        assertTrue(positions(2, "100006").get(0).get("destroyed").getAsBoolean());
    }

    @Test
    public void aLabelNobodyScannedIsCountedInItsArea() {
        openSent(MONTHLY, "5", "1");
        tap("100006").run("click btnScan");
        // Scanning the area code OBS-C through rescan sets the area the label is then counted in.
        rescan("OBS-C");
        assertEquals("OBS-C", text("tvCurrentArea"));
        // A longer 600 ms pause lets the scanner re-arm after the area scan before the label's
        // code is read.
        later(600);
        phone.run("scan 100006");
        // The count field is filled with the label's quantity, 30, which is confirmed unchanged.
        until("the label's count", () -> "30".equals(text("etCount")));
        phone.run("click btnConfirm");

        untilCounts("4", "2");
        JsonObject counted = positions(2, "100006").get(0);
        assertTrue(counted.get("resolved").getAsBoolean());
        assertEquals(30, counted.get("quantity").getAsInt());
        // created_by 1 is the counting user, the same id that jan.kowalski gets as leader of the
        // inventory he creates.
        assertEquals(1, counted.get("created_by").getAsInt());
    }

    @Test
    public void l7AddsPiecesOfTheLabelsPlanWhileConfirming() {
        // The weekly inventory opens with no errors and one correct position, 100009, which holds
        // 10 pieces.
        openSent(WEEKLY, "0", "1");
        phone.run("click btnAdd");
        rescan("100009");
        until("the plan", () -> "Linia 2 – Pokrywa przednia (REF-200)".equals(text("view_autoSpinner_tvSpinner")));
        assertEquals("100009", text("tvCode"));

        phone.run("type etCount 5").run("type etComment Z produkcji").run("click btnConfirm");
        // Adding 5 to the 10 already on 100009 gives the 15 shown and stored in its position, and
        // the move is recorded as ADD.
        until("the new count", () -> "15".equals(text("tvCount")));
        assertEquals("Dodano 5 szt. (Linia 2 – Pokrywa przednia (REF-200)): Z produkcji", text("tvAdditionalInfo"));
        assertEquals(15, positions(5, "100009").get(0).get("quantity").getAsInt());
        assertEquals("ADD", record("novigo_label_moves", "barcode", "100009").get("action").getAsString());
    }

    @Test
    public void gettingMoreThanTheLabelHoldsIsRefused() {
        openSent(WEEKLY, "0", "1");
        phone.run("click btnGet");
        rescan("100009");
        // Waits until the plans have loaded and the progress view is gone, so the plan click lands
        // on a filled list.
        until("the plans", () -> shown("view_autoSpinner_tvSpinner") && !shown("progressView_layout"));
        phone.run("click view_autoSpinner_tvSpinner").run("click Linia 2 – Pokrywa przednia (REF-200)")
                .run("type etCount 50").run("click btnConfirm");

        // 50 pieces exceed the 10 on the label, so the request is refused. The screen keeps the
        // label and the position's quantity stays 10.
        untilToast("Na etykiecie 100009 jest tylko 10 szt.");
        assertEquals("100009", text("tvCode"));
        assertEquals(10, positions(5, "100009").get(0).get("quantity").getAsInt());
    }

    @Test
    public void l8ConfirmsAnInventoryAndTheLabelsTakeItsCounts() {
        openSent(WEEKLY, "0", "1");
        phone.run("click btnConfirm").run("dialog OK");

        // Confirming moves the inventory from the opened list to the closed one, so the counters
        // go from 4 and 1 to 3 and 2.
        until("back on the list", () -> texts("tvCounter").equals(Arrays.asList("3", "2")));
        JsonObject confirmed = inventory(5);
        assertTrue(confirmed.get("closed").getAsBoolean());
        assertTrue(confirmed.get("approved").getAsBoolean());
        // The label takes the quantity counted in the inventory, 10.
        assertEquals(10, label("100009").get("quantity").getAsInt());

        phone.run("click Zamknięte");
        until("the closed list", () -> texts("tvTitle").contains(WEEKLY));
        String closed = phone.screenText();
        // screenText lists views as "id: text" lines, so the title, its Zamknięta status and the
        // Typ row must appear in that order.
        assertTrue(closed, closed.contains("tvTitle: " + WEEKLY + "\n  status_done: Zamknięta\n  -: Typ"));
    }

    @Test
    public void anInventoryWithOpenErrorsIsNotConfirmed() {
        openSent(MONTHLY, "5", "1");
        phone.run("click btnConfirm").run("dialog OK");

        untilToast("Inwentaryzacja ma nierozwiązane błędy (5).");
        assertEquals("Zatwierdzanie", text("tvToolbarTitle"));
        // The refusal names the five open errors. The inventory stays unclosed on the server and
        // the screen stays on confirming.
        assertTrue(!inventory(2).get("closed").getAsBoolean());
    }
}
