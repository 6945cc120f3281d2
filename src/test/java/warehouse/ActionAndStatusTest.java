/*
 * Exercises two warehouse flows with the administrator login on a tall 360×1600dp screen. One
 * builds a list of items for an action, with a reason chosen per item; the other changes the
 * status of several items at once. Codes are added by clicking btnAdd and typing them. The tests
 * then wait for toasts or screen text through the Warehouse helpers and check item and history
 * records on the server.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.warehouse.screen.move.MoveFragment;
import com.braranex.veloDev.warehouse.screen.perform_action.select_reasons.SelectReasonsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The rules of actions with reasons and of the status change, as Jan Kowalski. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ActionAndStatusTest extends Warehouse {

    /**
     * Opens the add dialog and types the code; callers wait for the resulting toast themselves.
     */
    private void add(String code) {
        phone.run("click btnAdd");
        enterCode(code);
    }

    @Test
    public void anActionListTakesOneLocationOnceAndNeedsAReasonForEveryItem() {
        openWarehouse("jan.kowalski").run("click btnTakeAction");
        add("NT-0001");
        untilToast("Dodano do listy asortyment z kodem: NT-0001");
        add("NT-0005");
        // NT-0005 lies elsewhere than NT-0001, so the list refuses it; typing a code already
        // listed is refused as well.
        untilToast("Asortyment musi znajdować się na tej samej lokalizacji");
        add("NT-0001");
        untilToast("Asortyment znajduje się już na liście");

        // Actions load after the first item, so the test waits until the spinner has left its
        // Wybierz placeholder or the action name is on screen.
        until("the actions", () -> !"Wybierz".equals(spinnerText("sActivities")) || phone.screenText().contains("Wydanie na budowę"));
        // Choosing an action and confirming leads to the reasons screen; confirming there with no
        // reason set must be refused with a toast, keeping the screen.
        clickIn("sActivities", "view_autoSpinner_tvSpinner").run("click Wydanie na budowę").run("click btnConfirm");
        phone.run("click btnConfirm");
        untilToast("Powód przesunięcia nie został określony dla wszystkich pozycji");
        assertTrue(screen() instanceof SelectReasonsFragment);
        // The item's status id is resolved through wh_statuses and must still read Sprawny, as no
        // action was applied.
        assertEquals("Sprawny", server.state().find("wh_statuses", item("NT-0001").get("status").getAsInt()).get("title").getAsString());
    }

    @Test
    public void aClearedListDropsTheChosenAction() {
        openWarehouse("jan.kowalski").run("click btnTakeAction");
        add("NT-0006");
        untilToast("Dodano do listy asortyment z kodem: NT-0006");
        until("the actions", () -> phone.screenText().contains("- Wydanie na budowę"));
        // An action is chosen, then the list is cleared and a new item added; the earlier choice
        // must not carry over.
        clickIn("sActivities", "view_autoSpinner_tvSpinner").run("click Kalibracja");

        phone.run("click btnClearList").run("dialog OK");
        add("NT-0008");
        untilToast("Dodano do listy asortyment z kodem: NT-0008");
        until("the actions", () -> phone.screenText().contains("- Wydanie na budowę"));
        phone.run("click btnConfirm");

        // Confirming now asks for an action and does not open the reasons screen.
        untilToast("Wybierz akcję");
        assertFalse(screen() instanceof SelectReasonsFragment);
    }

    @Test
    public void aCodeFromAnotherLocationLeavesTheListsActionsOffered() {
        openWarehouse("jan.kowalski").run("click btnTakeAction");
        add("NT-0006");
        untilToast("Dodano do listy asortyment z kodem: NT-0006");
        until("the actions", () -> phone.screenText().contains("- Wydanie na budowę"));
        // The refused code must leave the actions already offered for the list in place.
        add("NT-0008");
        untilToast("Asortyment musi znajdować się na tej samej lokalizacji");

        clickIn("sActivities", "view_autoSpinner_tvSpinner");
        assertTrue(phone.screenText().contains("Kalibracja"));
    }

    @Test
    public void anActionThatOpensADocumentPutsItsItemsOnTheMove() {
        openWarehouse("jan.kowalski").run("click btnTakeAction");
        add("NT-0008");
        untilToast("Dodano do listy asortyment z kodem: NT-0008");
        until("the actions", () -> phone.screenText().contains("- Wydanie na budowę"));
        clickIn("sActivities", "view_autoSpinner_tvSpinner").run("click Wydanie na budowę").run("click btnConfirm");

        // btnSetForAll applies one reason to every item, and confirming then runs the action.
        phone.run("click btnSetForAll");
        clickIn("sReason", "view_autoSpinner_tvSpinner").run("click Prośba kierownika").run("click btnSet").run("click btnConfirm");
        // This action opens a document, so a dialog offers to go on to moving items.
        until("the after-action dialog", () -> shown("btnMoveAssortment_continue"));
        phone.run("click btnMoveAssortment_continue");

        assertTrue(screen() instanceof MoveFragment);
        // The document's list must hold NT-0003 as well as the acted-on NT-0008.
        until("the document", () -> texts("tvCode").containsAll(Arrays.asList("NT-0003", "NT-0008")));
        // The chosen reason becomes the description of the item's newest history entry.
        assertEquals("Prośba kierownika", lastHistory("NT-0008").get("description").getAsString());
    }

    @Test
    public void aStatusNeedsAChoiceAndRemovedCodesKeepTheirStatus() {
        openWarehouse("jan.kowalski").run("click btnChangeAssortmentState");
        add("NT-0005");
        untilToast("Szlifierka kątowa - SK-125");
        add("NT-0006");
        untilToast("Miernik uniwersalny - MU-200");

        phone.run("click btnSubmit");
        // Submitting before any status is chosen is refused.
        untilToast("Wybierz status do ustawienia");

        // NT-0005 is taken off the list by manual entry before the status is set.
        phone.run("click btnRemoveAssortment").run("dialog Wpisywanie ręczne");
        enterCode("NT-0005");
        untilToast("Asortyment został usunięty (\"NT-0005\")");
        clickIn("sStatus", "view_autoSpinner_tvSpinner").run("click Wycofany").run("click btnSubmit");

        untilToast("Zmieniono status asortymentu");
        // Wycofany is stored as status 4 on the remaining item, while the removed one keeps status
        // 1.
        assertEquals(4, item("NT-0006").get("status").getAsInt());
        assertEquals(1, item("NT-0005").get("status").getAsInt());
    }
}
