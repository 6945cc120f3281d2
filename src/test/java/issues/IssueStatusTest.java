/*
 * Drives the issue preview's status buttons and checks the issue the server stores after each
 * step, using the base class's openIssue, shows and until helpers. Closing issue 2 first brings a
 * prompt for DUR data, and the stored status stays 2 until the user answers it. Declining the
 * prompt forces status 3, while accepting it leads through the DUR form and then a prompt for
 * production records. A change to another status asks for confirmation before it is sent. The
 * production tab adds, edits and auto-generates records stored under issue 2.
 */
package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Status changes from the preview. Closing an issue of a department with DUR and
 * production records asks for them first (the stand-in refuses with the form's action), the user
 * may fill them or force the change.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueStatusTest extends Issues {

    /**
     * Issue 2 is listed under "Do mnie" because it is assigned to the signed-in user, and three
     * tests start from it.
     */
    private void openMine() {
        openIssue("Do mnie", "Wymiana filtra powietrza");
    }

    @Test
    public void closingWithoutTheFormsIsForcedWhenTheUserDeclinesThem() {
        openMine();
        phone.run("click zakończone");
        assertTrue(phone.screenText(), shows("uzupełnij dane DUR"));
        // The prompt answers the first send, so nothing is stored yet and the status is still 2.
        assertEquals(2, issue(2).get("status").getAsInt());

        phone.run("dialog Nie");
        assertTrue(phone.screenText(), shows("tvStatus: zakończone"));
        // "Nie" sends the change again as forced, so status 3 is stored with no DUR data.
        assertEquals(3, issue(2).get("status").getAsInt());
    }

    @Test
    public void anyAllowedStatusAfterConfirmation() {
        openIssue("Obserwuje", "Awaria czujnika temperatury");
        phone.run("click btnExpandAllStates").run("click oczekujące");
        assertTrue(phone.screenText(), shows("Zmienić status na"));
        // Nothing is sent before "OK"; after it, "oczekujące" is stored as status 1.
        assertEquals(2, issue(3).get("status").getAsInt());
        phone.run("dialog OK");

        assertTrue(phone.screenText(), shows("tvStatus: oczekujące"));
        assertEquals(1, issue(3).get("status").getAsInt());
    }

    @Test
    public void theDurFormIsFilledAndTheStatusSentAgain() {
        openMine();
        phone.run("click zakończone");
        assertTrue(phone.screenText(), shows("uzupełnij dane DUR"));
        phone.run("dialog Tak")
                .run("type fragment_durInformation_etDurInformation_id 120")
                .run("type fragment_durInformation_etDescription Wymieniono filtr F-12")
                .run("click fragment_durInformation_cbRegulation")
                .run("click fragment_durInformation_btnSave");

        // Saving the form sends the status again, and the production-records prompt that follows
        // shows the DUR fields are already stored.
        assertTrue(phone.screenText(), shows("uzupełnij informacje produkcyjne"));
        JsonObject saved = issue(2);
        assertEquals(120, saved.get("tpm_id").getAsInt());
        assertEquals("Wymieniono filtr F-12", saved.get("tpm_description_of_activities").getAsString());
        assertTrue(saved.get("tpm_adjustment").getAsBoolean());
        // the status was sent again: now the production records are missing
        phone.run("dialog Nie");
        // Polled with until because the forced send can arrive after the phone has settled.
        assertTrue(until(() -> issue(2).get("status").getAsInt() == 3));
    }

    @Test
    public void productionRecordsAreAddedEditedAndGeneratedAutomatically() {
        openMine();
        phone.run("click PRODUKCJA");
        tapUntil("fragment_productionInformationList_btnAdd", "dialogEditProductionInformation_btnSave");
        phone.run("type dialogEditProductionInformation_etProductionValue 85").run("click dialogEditProductionInformation_btnSave");
        assertTrue(phone.screenText(), shows("85.0"));
        // Matching the list's JSON text checks that the new record belongs to issue 2 and got work
        // shift "1".
        assertTrue(server.state().list("issue_production_informations").toString().contains("\"issue\":2,\"work_shift\":\"1\""));

        phone.run("click itemProductionInformation_btnEdit in 85.0");
        phone.run("type dialogEditProductionInformation_etProductionValue 92.5").run("click dialogEditProductionInformation_btnSave");
        assertTrue(phone.screenText(), shows("92.5"));
        assertTrue(server.state().list("issue_production_informations").toString().contains("\"production_value\":\"92.5\""));

        phone.run("click fragment_productionInformationList_checkBox_automaticGenerationOf100Efficiency");
        // The tick is stored on the issue as efficiency_reverse, and until waits for that update
        // to arrive.
        assertTrue(until(() -> issue(2).get("efficiency_reverse").getAsBoolean()));
    }
}
