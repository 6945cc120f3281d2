/*
 * Robolectric tests of the NOVIGO inventory lists and the creation form, run through the Novigo
 * base. They open lists as jan.kowalski, who may create inventories, or as anna.nowak, who may
 * not. They check the rows and counters shown and read the created inventory back from the server.
 */
package novigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** NOVIGO inventories: browsing the lists (L3) and creating an inventory (L4), with who may do what. */
@RunWith(RobolectricTestRunner.class)
public class InventoriesTest extends Novigo {

    @Test
    public void l3BrowsesTheOpenedAndClosedInventoriesAndOpensThem() {
        labels("jan.kowalski").run("click btnInventoryList");
        // The two counters are the opened and closed inventories, four and one.
        until("both counts", () -> texts("tvCounter").equals(Arrays.asList("4", "1")));
        assertEquals("Lista inwentaryzacji", text("tvToolbarTitle"));
        assertEquals("Inwentaryzacja tygodniowa – Magazyn wyrobów", texts("tvTitle").get(0));

        tap("Inwentaryzacja tygodniowa – Regał A");
        // An opened inventory shows its details under the Inwentaryzacja title, while the closed
        // one tapped below opens the confirming screen instead.
        until("the opened inventory", () -> "Inwentaryzacja".equals(text("tvToolbarTitle")) && "Tygodniowa".equals(text("tvType")));
        assertEquals("Regał A", text("tvArea"));
        assertEquals("Zmiana I", text("tvWorkShift"));

        phone.run("back");
        until("the list again", () -> texts("tvCounter").equals(Arrays.asList("4", "1")));
        phone.run("click Zamknięte");
        tap("Inwentaryzacja roczna 2023");
        until("the confirming screen", () -> "Zatwierdzanie".equals(text("tvToolbarTitle")));
    }

    @Test
    public void myInventoriesShowWhatALeaderLeadsAndOnlyAMasterCreates() {
        labels("anna.nowak").run("click btnMyInventoryList");
        // Her list shows only the one inventory she leads.
        until("her inventory", () -> texts("tvTitle").equals(Collections.singletonList("Inwentaryzacja zmiany – Magazyn wyrobów")));
        assertEquals("Zmiana II", text("tvWorkShift"));
        assertEquals("Anna Nowak", text("tvWorkShiftLeader"));

        phone.run("click fabAdd");
        // The add button is refused with a toast and no creation dialog opens.
        untilToast("Brak wystarczających uprawnień");
        assertNull(phone.dialog());
    }

    @Test
    public void l4CreatesAnInventoryOfChosenTypeAreasAndStart() {
        labels("jan.kowalski").run("click btnInventoryList").run("click fabAdd");
        until("the types and areas", () -> phone.screenText().contains("Miesięczna") && !shown("progressView_layout"));
        // Waits for types and areas to load, then checks that Automatyczna is not among the types
        // offered.
        assertFalse(phone.screenText().contains("Automatyczna"));

        phone.run("click btnConfirm");
        // Confirming without a type shows the type error.
        assertTrue(shown("tvTypeError"));

        phone.run("click Miesięczna").run("click view_autoSpinner_tvSpinner").run("click Regał A").run("click Bufor produkcji").run("click btnConfirm");
        // Both chosen areas show in the spinner, joined by a comma.
        assertEquals("Regał A, Bufor produkcji", text("view_autoSpinner_tvSpinner"));
        phone.run("click etDate").run("date 2024-05-20").run("time 06:30").run("click btnConfirm");

        until("the new inventory listed", () -> texts("tvTitle").contains("Inwentaryzacja 6"));
        // The new inventory gets id 6 and joins the opened list, so its counter goes from 4 to 5.
        assertEquals(Arrays.asList("5", "1"), texts("tvCounter"));
        JsonObject created = inventory(6);
        assertEquals(2, created.get("type").getAsInt());
        assertEquals("2024-05-20 06:30", created.get("date_start").getAsString());
        // Miesięczna is stored as type 2, the areas as their ids 1 and 3, and jan.kowalski as
        // leader 1.
        assertEquals("[1,3]", created.get("areas").toString());
        assertEquals(1, created.get("leader").getAsInt());
        assertTrue(created.get("in_progress").getAsBoolean());
    }
}
