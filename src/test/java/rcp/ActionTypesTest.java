/*
 * Checks choosing action types for issue 4. The @Before opens that issue from its list, picks
 * "Typy czynności" from its menu and waits until a type name shows. Each test ticks type
 * checkboxes and category dialogs, then compares the screen with the issue's checked_action_types
 * and the server's issue_action_types list.
 */
package rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.action_types.SelectActionTypesActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The action types of an issue and their categories, chosen from the issue's menu "Typy czynności". */
@RunWith(RobolectricTestRunner.class)
public class ActionTypesTest extends SignedIn {

    /** Issue #4 "Brak papieru w drukarce etykiet" (department Produkcja), from the issue list. */
    @Before
    public void openActionTypesOfIssue4() {
        openIssue("Brak papieru w drukarce etykiet");
        phone.run("click toolbar_imageView_menu");
        phone.run("popup Typy czynności");
        // await blocks until the text appears; its result is the screen text, which tests check
        // with contains.
        await("Czyszczenie");
    }

    private JsonArray checkedOfIssue4() {
        // Read again on every call, so each assertion sees the state after the latest click.
        return server.state().find("issues", 4).getAsJsonArray("checked_action_types");
    }

    @Test
    public void choosesASubtypeAndItsCategoryForTheIssue() {
        assertTrue(phone.top() instanceof SelectActionTypesActivity);
        String screen = phone.screenText();
        assertTrue(screen.contains("Naprawa") && screen.contains("Przegląd") && screen.contains("Czyszczenie"));
        // Only top-level types are listed at first; a subtype appears once its parent is opened.
        assertFalse(screen.contains("Regulacja"));

        phone.run("click Naprawa");
        assertTrue(await("Naprawa mechaniczna").contains("Naprawa mechaniczna"));
        // Ticking a subtype opens the "Wybierz kategorie" dialog for it.
        phone.run("click cbSelected in Naprawa mechaniczna");
        assertTrue(phone.screenText().contains("Wybierz kategorie"));
        phone.run("click cbItemSelected in Hydraulika");
        phone.run("dialog Wróć");

        assertTrue(phone.screenText().contains("tvSubTypes: Hydraulika"));
        // The issue holds exactly one choice: the subtype, with its parent's title as its route
        // and only Hydraulika checked among its categories.
        JsonObject chosen = checkedOfIssue4().get(0).getAsJsonObject();
        assertEquals(1, checkedOfIssue4().size());
        assertEquals("Naprawa mechaniczna", chosen.get("title").getAsString());
        assertEquals("Naprawa", chosen.get("route").getAsString());
        for (com.google.gson.JsonElement c : chosen.getAsJsonArray("categories"))
            assertEquals("Hydraulika".equals(c.getAsJsonObject().get("title").getAsString()), c.getAsJsonObject().get("checked").getAsBoolean());
    }

    @Test
    public void uncheckingATypeDropsItsCategories() {
        phone.run("click cbSelected in Przegląd");
        phone.run("click cbItemSelected in Mechanika");
        phone.run("dialog Wróć");
        assertEquals(1, checkedOfIssue4().size());

        // Unticking removes the type from the issue together with its categories and its
        // issue_action_types row.
        phone.run("click cbSelected in Przegląd");
        assertEquals(0, checkedOfIssue4().size());
        assertEquals(0, server.state().list("issue_action_types").size());
        assertFalse(phone.screenText().contains("tvSubTypes: Mechanika"));
    }

    @Test
    public void aReadOnlyTypeIsRefusedAndStaysUnchecked() {
        phone.run("click cbSelected in Zgłoszenie z systemu");

        assertTrue(phone.takeOutput().contains("Tego typu czynności nie można zmienić."));
        // The checkbox stays unchecked after the refusal, and nothing is written to the server.
        assertTrue(phone.screenText().contains("cbSelected:  [ ]\n  tvName: Zgłoszenie z systemu"));
        assertEquals(0, server.state().list("issue_action_types").size());
    }
}
