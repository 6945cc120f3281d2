/*
 * Drives the move document through the move screen and checks the result twice: once on the screen
 * and once in the server's state. openMove signs in, opens the move screen and waits until the
 * open document's NT-0003 position is listed, so every test starts from that one-position
 * document. Each test then clicks, types or scans codes and waits for toasts or list texts.
 * openDocument(1) reads the positions of user id 1's open document, and locationOf("NT-0003") is 2
 * until something moves it.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.warehouse.screen.move.MoveFragment;
import com.braranex.veloDev.warehouse.screen.move.PartialMoveFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The move document's rules, as Jan Kowalski, whose open document holds NT-0003. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MoveTest extends Warehouse {

    /**
     * Returns this so a test can chain .phone.run(...) onto it; the wait is needed because the
     * document's positions arrive after the click, and a test acting sooner would find an empty
     * list.
     */
    private Warehouse openMove() {
        openWarehouse("jan.kowalski").run("click btnMove");
        until("the document", () -> texts("tvCode").contains("NT-0003"));
        return this;
    }

    /**
     * A typed code already on the list is refused with a toast and nothing is added; the delete
     * button then opens a manual-entry dialog where the same code removes that position instead.
     */
    @Test
    public void aCodeIsListedOnceAndATypedCodeRemovesItsPosition() {
        openMove().phone.run("click btnAdd");
        enterCode("NT-0003");
        untilToast("Asortyment znajduje się już na liście.");

        phone.run("click btnDelete").run("dialog Wpisywanie ręczne");
        enterCode("NT-0003");
        untilToast("Usunięto z listy asortyment z kodem: NT-0003");
        until("the empty list", () -> !texts("tvCode").contains("NT-0003"));
        // The removal reaches the server too: the document's positions go from 1 to 0.
        assertEquals(0, openDocument(1).getAsJsonArray("positions").size());
    }

    /**
     * Confirming the clear dialog replaces the document rather than emptying it: the server then
     * holds an open document with another id and no positions.
     */
    @Test
    public void clearingTheListDropsTheDocumentAndANewEmptyOneIsServed() {
        openMove().phone.run("click btnClearList").run("dialog OK");

        until("the empty list", () -> !texts("tvCode").contains("NT-0003"));
        JsonObject document = openDocument(1);
        assertNotEquals(1, document.get("id").getAsInt());
        assertEquals(0, document.getAsJsonArray("positions").size());
        // Clearing moves nothing: NT-0003 is still at location 2.
        assertEquals(2, locationOf("NT-0003"));
    }

    /**
     * A destination code the server does not know stops the move with a toast; the move screen
     * stays, NT-0003 stays at 2 and the document keeps its one position.
     */
    @Test
    public void anUnknownDestinationMovesNothing() {
        openMove().phone.run("click btnMoveAll");
        camera("LOK-X9");

        untilToast("Nie znaleziono lokalizacji o kodzie: LOK-X9");
        assertTrue(screen() instanceof MoveFragment);
        assertEquals(2, locationOf("NT-0003"));
        assertEquals(1, openDocument(1).getAsJsonArray("positions").size());
    }

    /**
     * Adding NT-0001 makes two positions, so the partial screen counts 2 not yet marked; a code
     * not on the document is refused with a dialog, while NT-0001 and NT-0003 each take the count
     * down until it reaches 0.
     */
    @Test
    public void thePartialListTakesOnlyListedCodesClearsToNoneAndNeedsADestination() {
        openMove().phone.run("click btnAdd");
        enterCode("NT-0001");
        untilToast("Dodano do listy asortyment z kodem: NT-0001");
        phone.run("click btnMovePartial");
        until("btnShowRestOfAssortment", "Pokaż pozostały asortyment (2)");

        phone.run("click btnAdd");
        enterCode("NT-0005");
        assertTrue(phone.screenText().contains("Nie można przesunąć częściowo. Na liście brak asortymentu z podanym kodem: \"NT-0005\"."));
        phone.run("dialog OK").run("click btnAdd");
        enterCode("NT-0001");
        phone.run("click btnAdd");
        enterCode("NT-0003");
        until("btnShowRestOfAssortment", "Pokaż pozostały asortyment (0)");

        // In partial mode, clearing unmarks the positions instead of dropping the document: the
        // count returns to 2 and no position is still flagged partial on the server.
        phone.run("click btnClearList").run("dialog OK");
        until("btnShowRestOfAssortment", "Pokaż pozostały asortyment (2)");
        for (JsonElement position : openDocument(1).getAsJsonArray("positions"))
            assertFalse(position.getAsJsonObject().get("partial").getAsBoolean());

        // With only NT-0003 marked (1 left) and no destination chosen, pressing move shows the
        // no-location notice, keeps the partial screen and moves nothing.
        phone.run("click btnAdd");
        enterCode("NT-0003");
        until("btnShowRestOfAssortment", "Pokaż pozostały asortyment (1)");
        phone.run("click btnMovePartial");
        assertTrue(shown("tvNoLocationInfo"));
        assertTrue(screen() instanceof PartialMoveFragment);
        assertEquals(2, locationOf("NT-0003"));
    }
}
