/*
 * Creates issues through the form opened from the floating menu. Fields are either picked by hand
 * or filled from a scanned extended code. Each test submits and then reads the server record of
 * the new issue, id 34, checking the department, category, performer, place and observer ids
 * actually sent. Changing the department must clear picks that belonged to the previous one, and a
 * department that needs an MPK blocks submission.
 */
package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.issue.IssueAddActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new issue from the floating menu's "Nowe zgłoszenie", typed in or filled from a scanned extended code. */
@RunWith(RobolectricTestRunner.class)
public class IssueAddTest extends Issues {

    /**
     * Opening the form through the menu entry is itself checked, since every test depends on it.
     */
    private void openForm() {
        phone.run("click view_fmb_btnMain").run("click Nowe zgłoszenie");
        assertTrue(phone.top() instanceof IssueAddActivity);
    }

    @Test
    public void createsTheIssueWithThePickedDepartmentCategoryAndPerformer() {
        openForm();
        phone.run("type ed_issue_title Pęknięta osłona taśmociągu");
        // The department list is opened through tapUntil with the option it has to show, and that
        // option is then tapped.
        tapUntil("tvSelectDepartment", "Utrzymanie ruchu");
        tap("Utrzymanie ruchu");
        tap("tvSelectCategory");
        tap("Przegląd");
        tap("tvSelectPerformer");
        tap("Jan Kowalski");
        phone.run("click btnActionAddNewIssue");

        // The seeded issues stop below 34, so a created issue gets id 34 and the test waits for
        // that record.
        assertTrue(until(() -> issue(34) != null));
        assertTrue(phone.takeOutput().contains("Dodano nowe zgłoszenie"));
        // A successful submit announces itself and closes the form.
        assertFalse(phone.top() instanceof IssueAddActivity);
        JsonObject created = issue(34);
        assertEquals("Pęknięta osłona taśmociągu", created.get("title").getAsString());
        assertEquals(1, created.get("department").getAsInt());
        assertEquals(2, created.get("category").getAsInt());
        assertEquals(1, created.get("performer").getAsInt());
        assertEquals(1, created.get("creator").getAsInt());
        // A new issue is created by user 1 with status 0.
        assertEquals(0, created.get("status").getAsInt());
    }

    @Test
    public void anotherDepartmentDropsTheCategoryAndPerformerOfTheFirst() {
        openForm();
        phone.run("type ed_issue_title Pęknięta osłona taśmociągu");
        tapUntil("tvSelectDepartment", "Utrzymanie ruchu");
        tap("Utrzymanie ruchu");
        tap("tvSelectCategory");
        tap("Przegląd");
        tap("tvSelectPerformer");
        tap("Jan Kowalski");
        // A second department is picked after the category and performer of the first are set.
        tapUntil("tvSelectDepartment", "Dział techniczny");
        tap("Dział techniczny");
        phone.run("click btnActionAddNewIssue");

        assertTrue(phone.takeOutput(), until(() -> issue(34) != null));
        JsonObject created = issue(34);
        assertEquals(5, created.get("department").getAsInt());
        // The category and performer are sent as JSON null, not the ids picked under the first
        // department.
        assertTrue(created.get("category").isJsonNull());
        assertTrue(created.get("performer").isJsonNull());
    }

    @Test
    public void aScannedExtendedCodeFillsTheFormEvenWithoutAPriority() {
        openForm();
        // The scan waits until both the department and observer selectors are shown, so it fills a
        // form that is fully built.
        until(() -> phone.screenText().contains("tvSelectDepartment") && phone.screenText().contains("tvSelectObservers"));
        // A single code carries the place and the ids of department, category, performer and
        // observer, plus the title and description. The dialog that follows the scan is confirmed.
        phone.run("scan 0-0007|5|9|396|393||1|0|Wymiana paska|Pasek napędowy pęknięty").run("dialog OK");

        assertTrue(phone.screenText(), shows("tw_mpk_name: Prasa hydrauliczna P-100"));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("Wymiana paska"));
        assertTrue(screen, screen.contains("tvSelectDepartment: Dział techniczny"));
        assertTrue(screen, screen.contains("tvSelectCategory: Awaria maszyny"));
        assertTrue(screen, screen.contains("tvSelectPerformer: Krzysztof Wójcik"));
        assertTrue(screen, screen.contains("tvSelectObservers: Tomasz Lewandowski"));
        // The place name is checked again after the screen is read once, with every field filled
        // together.
        assertTrue(screen, screen.contains("tw_mpk_name: Prasa hydrauliczna P-100"));

        phone.run("click btnActionAddNewIssue");
        assertTrue(until(() -> issue(34) != null));
        JsonObject created = issue(34);
        assertEquals(5, created.get("department").getAsInt());
        assertEquals(396, created.get("performer").getAsInt());
        // Place 0-0007 from the scanned code becomes place_cost 7, and observer 393 ends up in the
        // observers array.
        assertEquals(7, created.get("place_cost").getAsInt());
        assertTrue(created.getAsJsonArray("observers").toString().contains("393"));
    }

    @Test
    public void aDepartmentThatRequiresAnMpkRefusesWithoutOne() {
        openForm();
        phone.run("type ed_issue_title Brak etykiet");
        tapUntil("tvSelectDepartment", "Produkcja");
        tap("Produkcja");
        phone.run("click btnActionAddNewIssue");

        // The department chosen requires an MPK, so the submit is refused with a message, the form
        // stays open and no record is created.
        assertTrue(phone.takeOutput().contains("Ten dział wymaga podania MPK"));
        assertTrue(phone.top() instanceof IssueAddActivity);
        assertEquals(null, issue(34));
    }
}
