package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.warehouse.screen.MenuFragment;
import com.braranex.veloDev.warehouse.screen.show_assortment.AssortmentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu's and the assortment lookup's rules (W1, W2). */
@RunWith(RobolectricTestRunner.class)
public class MenuAndLookupTest extends Warehouse {

    @Test
    public void aUserWithoutADocumentOrManagementSeesNeitherTheBadgeNorTheStatusChange() {
        openWarehouse("anna.nowak");
        phone.settle();

        assertTrue(screen() instanceof MenuFragment);
        assertFalse(shown("tvOpenedDocAssortmentCount"));
        assertFalse(shown("btnChangeAssortmentState"));
    }

    @Test
    public void anUnknownOrUnpermittedCodeLeadsBackToTheMenu() {
        openWarehouse("anna.nowak").run("click btnShowAssortment").run("click btnEnterBarcode");
        enterCode("NT-9999");
        untilToast("Nie znaleziono asortymentu o kodzie: NT-9999");
        assertTrue(screen() instanceof MenuFragment);

        // NT-0006 lies in Magazyn narzędzi, which Anna may not see.
        phone.run("click btnShowAssortment").run("click btnEnterBarcode");
        enterCode("NT-0006");
        untilToast("Brak dostępu do magazynu tego asortymentu.");
        until("the menu", () -> screen() instanceof MenuFragment);
    }

    @Test
    public void aTypedSerialNumberFindsItsItemButAScannedOneDoesNot() {
        openWarehouse("jan.kowalski").run("click btnShowAssortment").run("click btnEnterBarcode");
        enterCode("sn-sk-3002");
        until("tvBarcode", "NT-0005");
        assertTrue(screen() instanceof AssortmentFragment);

        phone.run("click toolbar_imageView_barcode").run("click btnScan");
        camera("SN-SK-3002");
        untilToast("Nie znaleziono asortymentu o kodzie: SN-SK-3002");
        until("the menu", () -> screen() instanceof MenuFragment);
    }
}
