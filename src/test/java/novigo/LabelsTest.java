/*
 * Robolectric tests of the NOVIGO Labels screen through the Novigo base. They cover entering with
 * a role, and adding pieces to scanned labels or getting them back under a chosen production plan.
 * Each scan lists a label with an editable quantity, and confirming sends the whole list. The
 * tests then check the resulting label quantities and move records on the server, or the messages
 * and rows left when a label is refused.
 */
package novigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.novigo.labels.NovigoLabelsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** NOVIGO Labels: the entry (L0), adding to labels (L1) and getting from them (L2), with their rules. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest extends Novigo {

    @Test
    public void l0EntersWithTheUsersRoleAndTheErrorDictionary() {
        labels("jan.kowalski");

        assertEquals("NOVIGO - Etykiety", text("tvToolbarTitle"));
        assertTrue(shown("btnAdd") && shown("btnGet") && shown("btnMyInventoryList"));
        // jan.kowalski's role is master, and the static error lookup maps WRONG_QUANTITY to its
        // dialog header.
        assertTrue(((NovigoLabelsActivity) phone.top()).getUserRole().isMaster());
        assertEquals("Niezgodna ilość", NovigoLabelsActivity.getInventoryLabelErrors("WRONG_QUANTITY").getDialogHeader());
    }

    @Test
    public void aUserWithoutANovigoRoleIsSentBack() {
        // piotr.wisniewski has no NOVIGO role, so the screen shows a toast and returns to
        // MainActivity.
        open("piotr.wisniewski", "Etykiety NOVIGO");

        untilToast("Nie można pobrac roli użytkownika");
        until("back on the main screen", () -> phone.top() instanceof MainActivity);
    }

    @Test
    public void l1AddsThePlansPiecesToAScannedLabel() {
        labels("jan.kowalski").run("click btnAdd").run("click tvProductionPlan")
                .run("click Linia 2 – Pokrywa przednia (REF-200)").run("click btnCancel").run("click btnConfirm");
        assertEquals("Linia 2 – Pokrywa przednia (REF-200)", text("tvProductionPlan"));

        phone.run("scan 100003");
        until("the label listed", () -> texts("tvLabelName").equals(Collections.singletonList("100003")));
        // 50 is offered for 100003, and 30 is added instead.
        assertEquals("50", text("etQuantity"));

        phone.run("type etQuantity 30").run("click btnConfirm");
        untilToast("Dodano pomyślnie");
        assertEquals("Dodano 30 szt. (100003) – Linia 2 – Pokrywa przednia (REF-200).", message());
        phone.run("dialog OK");
        assertTrue(shown("btnInventoryList"));

        JsonObject label = label("100003");
        assertEquals(30, label.get("quantity").getAsInt());
        assertEquals("REF-200", label.get("reference").getAsString());
        JsonObject move = record("novigo_label_moves", "barcode", "100003");
        assertEquals("ADD", move.get("action").getAsString());
        // The move records the ADD action and plan 12, the id of the plan chosen above.
        assertEquals(12, move.get("plan").getAsInt());
    }

    @Test
    public void l2GetsPiecesFromAScannedLabel() {
        labels("jan.kowalski").run("click btnGet").run("click btnConfirm");
        // Confirming without picking a plan keeps the Linia 1 plan for REF-100.
        assertEquals("Linia 1 – Obudowa silnika (REF-100)", text("tvProductionPlan"));

        phone.run("scan 100001");
        until("the label listed", () -> texts("tvLabelName").equals(Collections.singletonList("100001")));
        assertEquals("40", text("etQuantity"));
        phone.run("scan 100005");
        until("both labels listed", () -> texts("tvLabelName").equals(Arrays.asList("100001", "100005")));

        // each row has its own amount
        phone.run("type etQuantity in 100005: 10").run("type etQuantity in 100001: 15").run("click btnConfirm");
        untilToast("Pobrano pomyślnie");
        phone.run("dialog OK");
        assertTrue(shown("btnInventoryList"));
        // Taking 15 from 40 leaves 25 on 100001, and taking 10 from 60 leaves 50 on 100005.
        assertEquals(25, label("100001").get("quantity").getAsInt());
        assertEquals(50, label("100005").get("quantity").getAsInt());
    }

    @Test
    public void aFullUnknownOrRepeatedLabelIsNotListed() {
        labels("jan.kowalski").run("click btnAdd").run("click btnConfirm");

        phone.run("scan 100002");
        // 100002 already holds 100 pieces, so it is refused as full.
        until("the full label's message", () -> "Etykieta 100002 jest pełna (100 szt.).".equals(message()));
        phone.run("dialog OK").run("scan 999999");
        until("the unknown label's message", () -> "Nie znaleziono etykiety 999999.".equals(message()));
        phone.run("dialog OK").run("scan 100001");
        until("the label listed", () -> texts("tvLabelName").equals(Collections.singletonList("100001")));
        phone.run("scan 100001");
        // A repeated scan only brings a message and is not listed again, so one row remains.
        until("the repeat's message", () -> "Etykieta \"100001\" została już dodana do listy.".equals(message()));
        phone.run("dialog OK");

        assertEquals(Collections.singletonList("100001"), texts("tvLabelName"));
    }

    @Test
    public void aLabelOfAnotherAssortmentIsMarkedAndNothingIsAdded() {
        labels("jan.kowalski").run("click btnAdd").run("click tvProductionPlan")
                .run("click Linia 2 – Pokrywa przednia (REF-200)").run("click btnCancel").run("click btnConfirm");
        phone.run("scan 100001");
        // 100001 holds REF-100, while the chosen plan is for REF-200.
        until("the label listed", () -> texts("tvLabelName").equals(Collections.singletonList("100001")));

        phone.run("click btnConfirm");
        // The refusal counts one refused label out of one, and the next dialog lists the wrong
        // labels.
        until("the refusal", () -> "Nie wszystkie etykiety zostały przyjęte (1 z 1).".equals(message()));
        phone.run("dialog OK");
        assertTrue(phone.screenText().contains("Błędne etykiety"));
        phone.run("dialog OK");

        assertEquals(Arrays.asList("Etykieta zawiera inny asortyment (REF-100)."), texts("tvTypeError"));
        assertEquals(40, label("100001").get("quantity").getAsInt());
        // Nothing is added: 100001 keeps its 40 pieces and no move is stored.
        assertEquals(0, server.state().list("novigo_label_moves").size());
    }
}
