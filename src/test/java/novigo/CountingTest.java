/*
 * Robolectric tests of counting an opened inventory through the Novigo base.
 * openTheWeeklyInventory brings jan.kowalski's weekly inventory of Regał A to the area scan. Each
 * test then scans an area code followed by label codes, and each label is counted into the last
 * area scanned. The tests check the saved positions, label areas and inventory flags on the
 * server.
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
import java.util.List;

/** Counting an opened inventory (L5): an area's scan code, then its labels; sending it; the area rules. */
@RunWith(RobolectricTestRunner.class)
public class CountingTest extends Novigo {

    /** Jan Kowalski's weekly inventory of "Regał A" (OBS-A), where 100001 is already counted, ready to scan an area. */
    private void openTheWeeklyInventory() {
        labels("jan.kowalski").run("click btnInventoryList");
        until("the list", () -> texts("tvCounter").equals(Arrays.asList("4", "1")));
        tap("Inwentaryzacja tygodniowa – Regał A");
        // Waiting for the listed positions shows the inventory has loaded before btnAdd is
        // clicked.
        until("its positions", () -> texts("tvTitle").equals(Arrays.asList("100001", "100001")));
        phone.run("click btnAdd");
        assertTrue(shown("viewScanInfo_location"));
    }

    @Test
    public void l5CountsLabelsInAScannedAreaAndSendsTheInventory() {
        openTheWeeklyInventory();
        phone.run("scan OBS-A");
        // The area is scanned first, and tvCurrentArea shows where the labels scanned next are
        // counted.
        assertEquals("OBS-A", text("tvCurrentArea"));

        phone.run("scan 100002");
        until("the label's count", () -> "100".equals(text("etCount")));
        assertEquals("100002", text("tvBarcode"));
        // The suggested 100 is changed to 98 so the count differs from the label's quantity.
        phone.run("click btnChange").run("type etCount 98").run("click btnConfirm");
        untilToast("Zapisano etykietę 100002: 98 szt. (Regał A).");
        // The finish button counts the labels saved in this scanning session, here one.
        assertEquals("Zakończ skanowanie (1)", text("btnScanDone"));

        phone.run("click btnScanDone");
        // Both counters at 2 show that 100002 is listed next to 100001.
        until("both labels listed", () -> texts("tvCounter").equals(Arrays.asList("2", "2")));
        assertTrue(scrollTo("100002"));

        phone.run("click btnSend");
        untilToast("Inwentaryzacja wysłana");
        until("back on the list", () -> "Lista inwentaryzacji".equals(text("tvToolbarTitle")));
        JsonObject sent = inventory(1);
        assertTrue(sent.get("sent").getAsBoolean());
        assertFalse(sent.get("in_progress").getAsBoolean());
        // Sending compares counts: 98 against the label's 100 gives WRONG_QUANTITY, while 100001
        // gets no error.
        assertEquals("WRONG_QUANTITY", positions(1, "100002").get(0).get("error").getAsString());
        assertTrue(positions(1, "100001").get(0).get("error").isJsonNull());
    }

    @Test
    public void aLabelOfAnotherAreaMovesHereWhenTheUserAgrees() {
        openTheWeeklyInventory();
        phone.run("scan OBS-A").run("scan 100005");
        // 100005 belongs to Bufor produkcji, so the screen asks whether to move it before
        // counting.
        until("the question", () -> "Etykieta 100005 jest przypisana do obszaru „Bufor produkcji”. Czy przenieść ją do obszaru „Regał A”?".equals(message()));

        phone.run("dialog Tak");
        // Answering Tak sets the label's area on the server to 1, Regał A's id, and its 60 pieces
        // are offered.
        until("the label moved", () -> label("100005").get("area").getAsInt() == 1);
        assertEquals("60", text("etCount"));
        phone.run("click btnConfirm");
        untilToast("Zapisano etykietę 100005: 60 szt. (Regał A).");
        List<JsonObject> counted = positions(1, "100005");
        assertEquals(1, counted.get(0).get("area").getAsInt());
    }

    @Test
    public void anAreaOutsideTheInventoryIsRefused() {
        openTheWeeklyInventory();
        phone.run("scan OBS-D").run("scan 100002");

        untilToast("Obszar OBS-D nie należy do tej inwentaryzacji.");
        // The refused area leaves no count dialog or message open, and the label scanned
        // afterwards saves no position.
        until("no count dialog", () -> phone.dialog() == null);
        assertTrue(positions(1, "100002").isEmpty());
        assertNull(message());
    }
}
