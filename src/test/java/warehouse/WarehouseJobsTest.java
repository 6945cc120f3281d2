/*
 * Runs each warehouse job once, from sign-in to the data the server holds afterwards. The jobs
 * are: the open-document badge, showing an assortment with its history, a scanned location's
 * stock, items under their minimal state, moving all or part of a document, performing an action,
 * and changing status. Codes reach a screen in two ways, typed into the barcode dialog by
 * enterCode or returned by the camera screen through camera. Answers arrive after the clicks, so
 * each step waits with until or untilToast. The server's side is then read through item,
 * locationOf, openDocument(1) and lastHistory, where locations and statuses are numeric ids.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.warehouse.screen.MenuFragment;
import com.braranex.veloDev.warehouse.screen.move.MoveFragment;
import com.braranex.veloDev.warehouse.screen.perform_action.PerformActionFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * One run from the start for each warehouse job, as Jan Kowalski (department manager, with
 * an open move document holding NT-0003), on a tall screen so that whole lists are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class WarehouseJobsTest extends Warehouse {

    /**
     * The badge counts the open document's positions (1, NT-0003), and tapping it goes straight to
     * the move screen.
     */
    @Test
    public void w1TheMenuShowsTheOpenDocumentsBadgeWhichOpensTheMove() {
        openWarehouse("jan.kowalski");

        until("tvOpenedDocAssortmentCount", "1");
        assertTrue(screen() instanceof MenuFragment);
        assertTrue(shown("btnChangeAssortmentState"));

        phone.run("click tvOpenedDoc");
        assertTrue(screen() instanceof MoveFragment);
        until("the document's position", () -> texts("tvCode").contains("NT-0003"));
    }

    @Test
    public void w2ShowsAnAssortmentByTypedCodeAndByCameraWithItsHistory() {
        // The detail screen fills name, serial number, warehouse, location, status and last
        // activity from the item found for the typed code.
        openWarehouse("jan.kowalski").run("click btnShowAssortment").run("click btnEnterBarcode");
        enterCode("NT-0001");

        until("tvName", "Wiertarka udarowa");
        assertEquals("WU-500", text("tvSerialNumber"));
        assertEquals("NT-0001", text("tvBarcode"));
        assertEquals("Magazyn główny", text("tvWarehouse"));
        assertEquals("Regał A1", text("tvCurrentLocation"));
        assertEquals("Sprawny", text("tvStatus"));
        assertEquals("Wydanie na budowę", text("tvLastActivity"));
        // History is listed newest first, so the move comes before the issue and the intake; the
        // last activity shown above matches the second entry, not the first.
        until("the history, newest first", () -> texts("tvTypeTitle").equals(
                Arrays.asList("Przesunięcie", "Wydanie na budowę", "Przyjęcie na magazyn")));

        // The toolbar's barcode icon reopens the code choice from the detail screen, and the
        // scanned code replaces the shown item together with its history.
        phone.run("click toolbar_imageView_barcode").run("click btnScan");
        camera("NT-0004");
        until("tvName", "Szlifierka kątowa");
        assertEquals("W naprawie", text("tvStatus"));
        until("its history", () -> texts("tvTypeTitle").equals(Arrays.asList("Przekazanie do naprawy", "Przyjęcie na magazyn")));
    }

    @Test
    public void w3ShowsTheStockOfAScannedLocationAndFiltersTheReserved() {
        openWarehouse("jan.kowalski").run("click btnShowLocationState").run("click btnLocalization").run("click btnScan");
        camera("LOK-A1");

        // Regał A1: NT-0001, NT-0002 (reserved), NT-0004
        until("tvStateCount", "3");
        // Of the 3 items, 2 are available and 1 is reserved.
        assertEquals("2", text("tvAvailableCount"));
        assertEquals("1", text("tvReservedCount"));
        assertEquals("Regał A1", spinnerText("sLocalization"));
        // Items are grouped under numbered type rows.
        assertTrue(texts("tvTitle").containsAll(Arrays.asList("1. Wiertarki", "2. Szlifierki")));
        until("the items", () -> texts("tvCode").containsAll(Arrays.asList("NT-0001", "NT-0002", "NT-0004")));

        // The reserved filter leaves only NT-0002: the total falls to 1, with 0 available.
        phone.run("click bFilterAvailability_reserved");
        until("tvStateCount", "1");
        assertEquals("0", text("tvAvailableCount"));
        assertEquals("1", text("tvReservedCount"));
    }

    @Test
    public void w4ListsWhatIsUnderItsMinimalStateAndNarrowsToAPickedLocation() {
        openWarehouse("jan.kowalski").run("click btnShowUnderMinimalState");

        until("tvUnderMinimalStateCount", "2");
        assertEquals(Arrays.asList("Wiertarki", "Mierniki"), texts("tvTitle"));
        // Each row shows the current count over the minimum for that type: 3/5 is 3 held where 5
        // are needed.
        assertEquals(Arrays.asList("3/5", "2/3"), texts("tvState"));

        // A location picked from the list narrows the rows to those stored there, so only the
        // meters in Szafa N1 remain.
        phone.run("click toolbar_imageView_barcode").run("click btnSelectFromList");
        until("the location list", () -> phone.screenText().contains("Szafa N1"));
        phone.run("click Szafa N1");
        until("tvUnderMinimalStateCount", "1");
        assertEquals(Arrays.asList("Mierniki"), texts("tvTitle"));
        assertEquals(Arrays.asList("Szafa N1"), texts("tvLocalization"));
    }

    @Test
    public void w5EditsTheOpenDocumentAndMovesItAllToAScannedLocation() throws Exception {
        openWarehouse("jan.kowalski").run("click btnMove");
        until("the document", () -> texts("tvCode").contains("NT-0003"));
        phone.run("click btnAdd");
        enterCode("NT-0001");
        untilToast("Dodano do listy asortyment z kodem: NT-0001");

        // The camera adds a third position, which is checked both on screen and in the server's
        // document (3 positions).
        phone.run("click btnScan");
        phone.run("camera NT-0005");
        until("the three positions", () -> texts("tvCode").containsAll(Arrays.asList("NT-0001", "NT-0003", "NT-0005")));
        assertEquals(3, openDocument(1).getAsJsonArray("positions").size());

        phone.run("back").run("click btnMoveAll");
        camera("LOK-N2");

        untilToast("Dokonano przesunięcia asortymentu");
        until("the menu", () -> screen() instanceof MenuFragment);
        // Every moved item now has location id 5, the location scanned as LOK-N2.
        for (String code : new String[]{"NT-0001", "NT-0003", "NT-0005"}) assertEquals(5, locationOf(code));
        // Moving everything closes the document, so the user has no open document any more.
        assertNull(openDocument(1));
        // The history entry records the move as the old shelf → the new one.
        assertEquals("Regał A1 → Szafa N2", lastHistory("NT-0001").get("description").getAsString());
        // Settling first lets the menu reload, so the badge is hidden by the time it is checked.
        phone.settle();
        assertFalse(shown("tvOpenedDocAssortmentCount"));
    }

    @Test
    public void w6MovesOnlyThePartialPositionsToAScannedLocation() {
        openWarehouse("jan.kowalski").run("click btnMove").run("click btnAdd");
        enterCode("NT-0001");
        untilToast("Dodano do listy asortyment z kodem: NT-0001");
        // Partial mode starts with neither position marked: 2 left.
        phone.run("click btnMovePartial");
        until("btnShowRestOfAssortment", "Pokaż pozostały asortyment (2)");

        phone.run("click btnAdd");
        // The code is typed in lower case and still marks NT-0001, so the count drops to 1.
        enterCode("nt-0001");
        until("btnShowRestOfAssortment", "Pokaż pozostały asortyment (1)");
        assertTrue(texts("tvCode").contains("NT-0001"));

        // The destination spinner's button starts the camera, and the scanned LOK-B1 becomes the
        // chosen shelf.
        clickIn("spinnerDestination", "view_autoSpinner_ivButton");
        camera("LOK-B1");
        until("the destination", () -> "Regał B1".equals(spinnerText("spinnerDestination")));

        // Pressing move again carries out the partial move and returns to the move screen.
        phone.run("click btnMovePartial");
        until("the move screen", () -> screen() instanceof MoveFragment);
        // Only the marked NT-0001 moves (to location 3) while NT-0003 stays at 2; the document
        // keeps a single position, for item id 3.
        assertEquals(3, locationOf("NT-0001"));
        assertEquals(2, locationOf("NT-0003"));
        JsonObject doc = openDocument(1);
        assertEquals(1, doc.getAsJsonArray("positions").size());
        assertEquals(3, doc.getAsJsonArray("positions").get(0).getAsJsonObject().get("item").getAsInt());
    }

    @Test
    public void w7PerformsAnActionWithReasonsAtAScannedLocation() {
        // Two meters are added to the action list, and the suggested activity follows from them.
        openWarehouse("jan.kowalski").run("click btnTakeAction").run("click btnAdd");
        enterCode("NT-0006");
        untilToast("Dodano do listy asortyment z kodem: NT-0006");
        phone.run("click btnAdd");
        enterCode("NT-0007");
        untilToast("Dodano do listy asortyment z kodem: NT-0007");
        until("tvSuggestedActivitiesList", "- Wydanie na budowę");

        // Scanning a location changes the suggestion, so suggestions depend on the chosen location
        // as well as on the items.
        clickIn("sLocation", "view_autoSpinner_tvSpinner");
        camera("LOK-N1");
        until("tvSuggestedActivitiesList", "- Kalibracja");
        assertEquals("Szafa N1", spinnerText("sLocation"));

        clickIn("sActivities", "view_autoSpinner_tvSpinner").run("click Kalibracja").run("click btnConfirm");
        assertEquals("Kalibracja", text("tvActivity"));

        // The comment set for all items ends up in each history entry after the prefix "Przegląd
        // okresowy: ", and the chosen activity is stored on the item.
        phone.run("click btnSetForAll").run("type etComment co 12 miesięcy").run("click btnSet").run("click btnConfirm");
        until("the after-action dialog", () -> shown("btnNextAction"));
        // The after-action dialog shows its open-document part, since the user's move document is
        // still open.
        assertTrue(shown("layoutWhenHasOpenedDocument"));
        assertEquals("Kalibracja", item("NT-0006").get("activity").getAsString());
        assertEquals("Przegląd okresowy: co 12 miesięcy", lastHistory("NT-0007").get("description").getAsString());

        // Going on to the next action opens the action screen again.
        phone.run("click btnNextAction");
        assertTrue(screen() instanceof PerformActionFragment);
    }

    @Test
    public void w8ChangesTheStatusOfTypedAndScannedAssortment() throws Exception {
        // Each added item is announced by a toast with its name and serial number, whether its
        // code was typed or scanned.
        openWarehouse("jan.kowalski").run("click btnChangeAssortmentState").run("click btnAdd");
        enterCode("NT-0005");
        untilToast("Szlifierka kątowa - SK-125");
        phone.run("click btnScanAssortment");
        phone.run("camera NT-0001");
        untilToast("Wiertarka udarowa - WU-500");

        // One status choice applies to every listed item: both get status id 3, and the history
        // records the old status → the new one.
        clickIn("sStatus", "view_autoSpinner_tvSpinner").run("click Uszkodzony").run("click btnSubmit");

        untilToast("Zmieniono status asortymentu");
        until("the menu", () -> screen() instanceof MenuFragment);
        assertEquals(3, item("NT-0005").get("status").getAsInt());
        assertEquals(3, item("NT-0001").get("status").getAsInt());
        assertEquals("Sprawny → Uszkodzony", lastHistory("NT-0001").get("description").getAsString());
    }
}
