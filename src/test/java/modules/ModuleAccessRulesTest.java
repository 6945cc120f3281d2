/*
 * Checks when the drawer shows "Produkcja" and what tapping it opens, reading the item's
 * visibility from the NavigationView menu. A user without module access sees the item once access
 * is granted on the server and the app returns to the front. A user whose only module is QC breaks
 * lands directly on that list.
 */
package modules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Who gets the drawer's "Produkcja" and where it leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ModuleAccessRulesTest extends Modules {

    @Test
    public void accessIsAskedAgainWhenTheAppComesBack() {
        phone.signIn("piotr.wisniewski", "haslo123");
        until(() -> phone.top() instanceof MainActivity);
        assertFalse("no production module", productionItem().isVisible());

        // Grants user 3 the module directly in the server's state, with no request from the app.
        for (JsonElement e : server.state().list("module_access"))
            if (e.getAsJsonObject().get("user").getAsInt() == 3) e.getAsJsonObject().addProperty("gsBkAsortmentAmount", true);
        // Opening settings and going back returns to MainActivity, which asks for module access
        // again.
        phone.run("drawer Ustawienia").run("back");
        until(() -> productionItem().isVisible());
        assertTrue(productionItem().isVisible());

        phone.run("drawer Produkcja");
        // With a single module the drawer item skips the menu and opens the machine list.
        assertTrue("its one module opens at once", phone.screenText().contains("nameTV: Prasa krawędziowa PK-1"));
    }

    private MenuItem productionItem() {
        return ((NavigationView) phone.top().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_menu_modules);
    }

    @Test
    public void withOnlyQcBreaksTheItemOpensTheirListForTheOneCorporation() {
        openProduction("anna.nowak");

        String screen = phone.screenText();
        // No breakB button means the list opened at once, without the menu.
        assertFalse(screen, screen.contains("breakB"));
        assertFalse("one corporation: no corporation filter", screen.contains("text1: Spółki"));
        assertNotNull(screen, row("Z-2"));
        // Z-3 belongs to another corporation than this user's, so it must not be listed.
        assertNull("another corporation", row("Z-3"));
        assertFalse("an observer fills nothing", screen.contains("fillB"));
    }
}
