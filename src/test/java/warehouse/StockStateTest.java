/*
 * Walks the stock screens from the warehouse menu: the warehouses a user is allowed to see,
 * picking an area in the tree and filtering it by a type row, the assortment picker's checkbox for
 * hiding what is not on stock, and codes typed by hand. Each test reaches a picker through menu
 * clicks, then waits with until for counts that the server's answers fill in. Only after that does
 * it check list and spinner texts. One test runs under native graphics so it can draw the tab row
 * into a bitmap and compare one pixel with the primary colour.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.braranex.veloDev.R;
import com.braranex.veloDev.warehouse.screen.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** The stock screens' rules: permitted warehouses, the tree and assortment pickers, the type row, codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StockStateTest extends Warehouse {

    /** Drawn as the phone draws it (native graphics), so the tab row's colours are real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserSeesOnlyThePermittedWarehousesAndTheirStock() {
        // Anna Nowak may see Magazyn główny only.
        openWarehouse("anna.nowak").run("click btnShowLocationState").run("click btnWarehouse");
        // The warehouse list comes from the server, so it is waited for first; checking for the
        // absent warehouse any sooner would also pass on an empty list.
        until("the list", () -> phone.screenText().contains("Magazyn główny"));
        assertFalse(phone.screenText().contains("Magazyn narzędzi"));

        phone.run("click Magazyn główny");
        // The total is awaited before the split is read; 4 available plus 1 reserved make the 5.
        until("tvStateCount", "5");
        assertEquals("4", text("tvAvailableCount"));
        assertEquals("1", text("tvReservedCount"));
        // The tab titles are drawn white (custom_tab): the row behind them is coloured.
        View tabs = phone.view("tabLayout");
        // An ARGB_8888 bitmap of the view's own size keeps full colour ints, so getPixel can be
        // compared directly with the colour resource.
        Bitmap row = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
        tabs.draw(new Canvas(row));
        // Pixel (1, 1), one in from the top-left corner, must equal colorPrimary as resolved by
        // the top activity.
        assertEquals(phone.top().getColor(R.color.colorPrimary), row.getPixel(1, 1));
    }

    @Test
    public void anAreaPickedInTheTreeShowsItsStockAndATypeRowFiltersByItsType() {
        openWarehouse("jan.kowalski").run("click btnShowLocationState").run("click btnLocalization").run("click btnSelectFromList");
        until("the tree", () -> phone.screenText().contains("Magazyn narzędzi"));
        // With the query typed, the tree lists Strefa A but no longer shows Regał A1.
        search("strefa");
        assertFalse(phone.screenText().contains("Regał A1"));
        phone.run("click Strefa A");

        // Strefa A: NT-0001, NT-0002 (Wiertarki, Regał A1), NT-0003 (Wiertarki, Regał A2), NT-0004 (Szlifierki)
        until("tvStateCount", "4");
        // The area picked in the tree becomes the area spinner's choice.
        assertEquals("Strefa A", spinnerText("sArea"));
        // Clicking the numbered type row filters to that type: the 4 items drop to 1, and the type
        // spinner takes the row's name.
        phone.run("click 2. Szlifierki");
        until("tvStateCount", "1");
        assertEquals("Szlifierki", spinnerText("sAssortmentType"));
        // The wait needs both conditions, because the count can change before the list does; while
        // a read of the list throws, holds returns false and the wait keeps going.
        until("the item", () -> texts("tvCode").contains("NT-0004") && !texts("tvCode").contains("NT-0001"));
    }

    @Test
    public void theAssortmentPickerCanHideWhatIsNotOnStock() {
        openWarehouse("jan.kowalski").run("click btnShowLocationState").run("click btnAssortment");
        until("the assortments", () -> phone.screenText().contains("Dalmierz laserowy"));
        // Dalmierz laserowy was seen before the box was ticked, so its absence afterwards comes
        // from the checkbox and not from a list still loading.
        phone.run("click cbShowOnlyExistingOnState");
        assertFalse(phone.screenText().contains("Dalmierz laserowy"));

        // Picking an assortment lists its stock: two items, NT-0006 and NT-0007.
        phone.run("click Miernik uniwersalny");
        until("tvStateCount", "2");
        assertTrue(texts("tvCode").containsAll(Arrays.asList("NT-0006", "NT-0007")));
    }

    @Test
    public void anUnknownCodeIsRefusedAndAWarehouseCodeNarrowsTheMinimalStates() {
        openWarehouse("jan.kowalski").run("click btnShowLocationState").run("click btnLocalization").run("click btnEnterBarcode");
        enterCode("LOK-X9");
        // An unrecognised code only raises a toast; the menu stays on screen and no stock screen
        // opens.
        untilToast("Nie rozpoznano kodu: LOK-X9");
        assertTrue(screen() instanceof MenuFragment);

        phone.run("click btnShowUnderMinimalState");
        // Over all warehouses 2 rows are under their minimum; entering a warehouse's code narrows
        // this to that warehouse's 1 row and sets the warehouse spinner to match.
        until("tvUnderMinimalStateCount", "2");
        phone.run("click toolbar_imageView_barcode").run("click btnEnterBarcode");
        enterCode("MAG-MN");
        until("tvUnderMinimalStateCount", "1");
        assertEquals(Arrays.asList("Magazyn narzędzi"), texts("tvWarehouse"));
        assertEquals("Magazyn narzędzi", spinnerText("sWarehouses"));
    }
}
