/*
 * Checks which menu entries a user without a document or management rights sees, and how
 * assortment lookup handles unknown, forbidden and serial-number codes and the day label of a
 * history entry. Each test opens the warehouse as one login and enters or scans codes through the
 * Warehouse helpers. It then waits for a toast, a view text or the return to the menu.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.warehouse.screen.MenuFragment;
import com.braranex.veloDev.warehouse.screen.show_assortment.AssortmentFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** The menu's and the assortment lookup's rules. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndLookupTest extends Warehouse {

    @Test
    public void aUserWithoutADocumentOrManagementSeesNeitherTheBadgeNorTheStatusChange() {
        openWarehouse("anna.nowak");
        // An extra settle lets the menu finish loading before visibility is read.
        phone.settle();

        assertTrue(screen() instanceof MenuFragment);
        assertFalse(shown("tvOpenedDocAssortmentCount"));
        assertFalse(shown("btnChangeAssortmentState"));
    }

    @Test
    public void anUnknownOrUnpermittedCodeLeadsBackToTheMenu() {
        openWarehouse("anna.nowak").run("click btnShowAssortment").run("click btnEnterBarcode");
        enterCode("NT-9999");
        // An unknown code shows a toast and returns to the menu.
        untilToast("Nie znaleziono asortymentu o kodzie: NT-9999");
        assertTrue(screen() instanceof MenuFragment);

        // NT-0006 lies in Magazyn narzędzi, which Anna may not see.
        phone.run("click btnShowAssortment").run("click btnEnterBarcode");
        enterCode("NT-0006");
        untilToast("Brak dostępu do magazynu tego asortymentu.");
        // Here the return to the menu happens asynchronously, so the test waits instead of
        // asserting at once.
        until("the menu", () -> screen() instanceof MenuFragment);
    }

    @Test
    public void aTypedSerialNumberFindsItsItemButAScannedOneDoesNot() {
        openWarehouse("jan.kowalski").run("click btnShowAssortment").run("click btnEnterBarcode");
        // A typed serial number, lowercase here, resolves to the item NT-0005.
        enterCode("sn-sk-3002");
        until("tvBarcode", "NT-0005");
        assertTrue(screen() instanceof AssortmentFragment);

        phone.run("click toolbar_imageView_barcode").run("click btnScan");
        // The same serial coming from the camera scanner is not found, and the app goes back to
        // the menu.
        camera("SN-SK-3002");
        untilToast("Nie znaleziono asortymentu o kodzie: SN-SK-3002");
        until("the menu", () -> screen() instanceof MenuFragment);
    }

    @Test
    public void anEntryMadeJustAfterLocalMidnightIsLabelledToday() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched to Warsaw and restored in finally, so later tests keep
        // their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
        try {
            // 00:30 in Warsaw is still yesterday in UTC (before 02:00 the entry is later today).
            Calendar entryTime = Calendar.getInstance();
            // Today at 00:30:00 local time; the milliseconds are left as Calendar.getInstance set
            // them.
            entryTime.set(Calendar.HOUR_OF_DAY, 0);
            entryTime.set(Calendar.MINUTE, 30);
            entryTime.set(Calendar.SECOND, 0);
            JsonObject entry = new JsonObject();
            entry.addProperty("id", 99);
            entry.addProperty("item", item("NT-0004").get("id").getAsInt());
            entry.addProperty("title", "Przegląd");
            entry.addProperty("description", "Kontrola stanu");
            entry.addProperty("color", "#2196F3");
            entry.addProperty("user", 1);
            // The time is written in the app's remote format, so the app has to bring it back to
            // local time to file it under today.
            entry.addProperty("date_created", Helper.remoteFormat.format(entryTime.getTime()));
            // The entry is added to the server's history before the item is opened, so the lookup
            // returns it.
            server.state().list("wh_history").add(entry);

            openWarehouse("jan.kowalski").run("click btnShowAssortment").run("click btnEnterBarcode");
            enterCode("NT-0004");
            // The first day section must be labelled Dzisiaj; compared in UTC, 00:30 falls on the
            // previous day.
            until("today's banner", () -> texts("tvDaySection").get(0).startsWith("Dzisiaj"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
