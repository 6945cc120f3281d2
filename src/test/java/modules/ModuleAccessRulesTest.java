package modules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.braranex.veloDev.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** M0: who gets the drawer's "Produkcja" and where it leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ModuleAccessRulesTest extends Modules {

    @Test
    public void aUserWithoutProductionModulesHasNoProductionItem() {
        phone.signIn("piotr.wisniewski", "haslo123");

        NavigationView navigation = phone.top().findViewById(R.id.nav_view);
        assertFalse(navigation.getMenu().findItem(R.id.nav_menu_modules).isVisible());
    }

    @Test
    public void withOnlyQcBreaksTheItemOpensTheirListForTheOneCorporation() {
        openProduction("anna.nowak");

        String screen = phone.screenText();
        assertFalse(screen, screen.contains("breakB"));
        assertFalse("one corporation: no corporation filter", screen.contains("text1: Spółki"));
        assertNotNull(screen, row("Z-2"));
        assertNull("another corporation", row("Z-3"));
        assertFalse("an observer fills nothing", screen.contains("fillB"));
    }
}
