/*
 * Drives the tablet-linking screen through two paths. In the first, both codes are scanned, the
 * link is sent, and the linked tablet's stored record is checked. In the second, an empty send is
 * refused on the phone and an unknown tablet code is refused by the server. Both paths start from
 * openLinking, which opens the production module as an admin and waits for its menu.
 */
package novigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NOVIGO Production: linking a tablet to an application by the camera, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class ProductionTest extends Novigo {

    /** Opens the linking screen as Jan Kowalski (an admin). */
    private void openLinking() {
        open("jan.kowalski", "Produkcja NOVIGO");
        // The menu appears only after the module has loaded, so the tap waits for the link button
        // instead of assuming it is already there.
        until("the production menu", () -> shown("btnLinkTablet"));
        phone.run("click btnLinkTablet");
        assertTrue(shown("btnScanApplication"));
    }

    @Test
    public void p1LinksAScannedTabletToAScannedApplication() {
        openLinking();
        phone.run("click btnScanApplication");
        // Each scan button is tapped before the camera result arrives, so that result lands in the
        // field for that button, as the next two asserts check.
        camera("APP-PANEL-1");
        phone.run("click btnScanBarcode");
        camera("TAB-0001");
        assertEquals("APP-PANEL-1", text("tvScannedApplication"));
        assertEquals("TAB-0001", text("tvScannedCode"));

        phone.run("click btnSend");
        untilToast("Wysłano");
        assertEquals("Tablet „Tablet Linia 1” połączono z aplikacją „Panel operatora – Linia 1”.", message());
        phone.run("dialog OK");
        assertTrue(shown("btnLinkTablet"));

        // The stored tablet is looked up by its barcode. It must now point at the scanned
        // application and record 1 as the linking user.
        JsonObject tablet = record("novigo_tablets", "barcode", "TAB-0001");
        assertEquals("APP-PANEL-1", tablet.get("app").getAsString());
        assertEquals(1, tablet.get("linked_by").getAsInt());
    }

    @Test
    public void bothCodesAreNeededAndAnUnknownTabletIsRefused() {
        openLinking();
        phone.run("click btnSend");
        // Sending with nothing scanned must show both missing-code errors at once, not only the
        // first one.
        assertTrue(shown("tvErrorApplicationNotScanned") && shown("tvErrorBarcodeNotScanned"));

        phone.run("click btnScanApplication");
        camera("APP-PANEL-2");
        phone.run("click btnScanBarcode");
        camera("TAB-9999");
        phone.run("click btnSend");

        // The refusal comes back from the server, so the test waits for the dialog text rather
        // than asserting it straight away.
        until("the refusal", () -> "Nieznany kod tabletu: TAB-9999.".equals(message()));
        phone.run("dialog OK");
        assertTrue(shown("btnSend"));
        // A refused send must leave the fixture tablet unlinked.
        assertTrue(record("novigo_tablets", "barcode", "TAB-0001").get("app").isJsonNull());
    }
}
