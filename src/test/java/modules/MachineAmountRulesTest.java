/*
 * Checks what the machine amount dialogs refuse: a relative correction that would take an amount
 * below zero, and input that is not plain digits in either dialog. In each case a toast names the
 * problem, the dialog stays open and the stored amount is unchanged. Every test signs in fresh and
 * opens the machine list through the base class's openProduction.
 */
package modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** What a machine's amount refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MachineAmountRulesTest extends Modules {

    @Test
    public void aCorrectionBelowZeroIsRefusedAndTheDialogStays() {
        openProduction("jan.kowalski").run("click asortmentB");
        phone.run("click editB in Piła taśmowa PT-3");

        phone.run("type quantityET -5").run("click setB");

        assertTrue(ShadowToast.showedToast("Ilość na maszynie nie może być ujemna (jest 0)."));
        assertNotNull(phone.dialog());
        // Machine 3 keeps its amount of 0 and no log entry is written, so a refused correction
        // leaves no trace on the server.
        assertEquals(0, record("bk_machines", 3).get("amount").getAsInt());
        assertEquals(0, server.state().list("bk_machine_logs").size());
    }

    @Test
    public void aNewAmountTakesDigitsOnly() {
        openProduction("jan.kowalski").run("click asortmentB");
        phone.run("click resetB in Prasa krawędziowa PK-1");

        phone.run("type quantityET -3").run("click setB");

        // The absolute dialog takes digits only, so "-3" gets the generic message rather than the
        // below-zero one.
        assertTrue(phone.takeOutput().contains("[toast] Podaj poprawną wartość"));
        assertNotNull(phone.dialog());
        assertEquals(120, record("bk_machines", 1).get("amount").getAsInt());
    }

    @Test
    public void aLoneMinusIsRefusedAndTheDialogStays() {
        openProduction("jan.kowalski").run("click asortmentB");
        phone.run("click editB in Piła taśmowa PT-3");

        phone.run("type quantityET -").run("click setB");

        assertTrue(phone.takeOutput().contains("[toast] Podaj poprawną wartość"));
        assertNotNull(phone.dialog());
        assertEquals(0, record("bk_machines", 3).get("amount").getAsInt());
    }
}
