/*
 * Checks the RCP entry rules against a signed-in phone and the server state. The form's checks run
 * in order (description first, then type, then a task for the task type), and a refused form
 * leaves the entry count unchanged. Other tests edit a settled entry, bound a custom date range,
 * apply type, client and remote-work filters to the list and its time totals, and add an entry
 * from an issue's menu.
 */
package rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braranex.veloDev.rcp.RcpAddActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the RCP jobs rest on: the form's checks, the stand-in's refusal of a settled entry, the list's filters, and
 * the form opened for an issue booking the entry on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RcpRulesTest extends SignedIn {

    @Test
    public void theFormAsksForADescriptionAndATypeBeforeSending() {
        // Counted up front, so the final comparison shows that no refused attempt reached the
        // server.
        int entries = server.state().list("rcps").size();
        phone.run("drawer RCP").run("click toolbar_imageView_add");
        await("btn_rcp_add_rcp");
        phone.run("click btn_rcp_add_rcp");
        // The description is checked before the type, so the type message appears only once a
        // description is typed.
        assertEquals("Musisz wpisać opis", text("rcp_tw_notification"));

        phone.run("type dialog_rcp_description Porządki na stanowisku").run("click btn_rcp_add_rcp");
        assertEquals("Wybierz typ", text("rcp_tw_notification"));
        assertTrue(phone.top() instanceof RcpAddActivity);
        assertEquals(entries, server.state().list("rcps").size());
    }

    @Test
    public void theFormAsksForATaskOnceTheTaskTypeIsChosen() {
        int entries = server.state().list("rcps").size();
        phone.run("drawer RCP").run("click toolbar_imageView_add");
        await("tvSelectType");
        // With the task type chosen and a description typed, only the missing task is left to
        // report.
        phone.run("click tvSelectType").run("click Zadanie")
                .run("type dialog_rcp_description Przegląd dokumentacji").run("click btn_rcp_add_rcp");

        assertEquals("Wybierz zgłoszenie lub zadanie", text("rcp_tw_notification"));
        assertTrue(phone.top() instanceof RcpAddActivity);
        assertEquals(entries, server.state().list("rcps").size());
    }

    @Test
    public void aSettledEntryIsNotChanged() {
        phone.run("drawer RCP");
        await("tvTypeTitle");
        // The "Wczoraj" range shows the settled entry, whose menu then offers "Edytuj".
        phone.run("click toolbar_imageView_filter").run("click btnToggleTimeRange").run("click Wczoraj").run("click btnApply")
                .run("click ivMenu");
        phone.run("popup Edytuj");
        await("Szkolenie BHP dla zmiany II");
        assertEquals("Szkolenie BHP dla zmiany II", text("tvSelectTask"));
        phone.run("type dialog_rcp_description Inny opis").run("click btn_rcp_add_rcp");

        assertTrue(phone.takeOutput().contains("Wpis RCP jest już rozliczony."));
        assertTrue(phone.top() instanceof RcpAddActivity);
        // The refused edit leaves entry 3's description as it was.
        assertEquals("Przygotowanie materiałów szkoleniowych", rcp(3).get("description").getAsString());
    }

    @Test
    public void theCustomRangeEndsWithinSixtyDaysOfItsStart() {
        phone.run("drawer RCP");
        await("tvTypeTitle");
        phone.run("click toolbar_imageView_filter").run("click btnToggleTimeRange").run("click Własny zakres")
                .run("click tvTimeRange_fromDay").run("date 2024-03-01").run("click tvTimeRange_toDay");
        // The date command throws IllegalStateException for a day outside the picker's range; a
        // day 61 days after the start is refused, and the message names the allowed span.
        try {
            phone.run("date 2024-05-01");
            fail("the picker offered a day 61 days after the start");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("2024-03-01 to 2024-04-30"));
        }
        // Exactly 60 days after the start is accepted, and the label begins with that day's
        // number.
        phone.run("date 2024-04-30");
        assertTrue(text("tvTimeRange_toDay").startsWith("30 "));
    }

    @Test
    public void typeChipsNarrowTheListAndTheSummary() {
        phone.run("drawer RCP");
        await("tvTypeTitle");
        phone.run("click toolbar_imageView_filter");
        // Once the "Spotkanie" chip is tapped and applied, the meeting entry is gone and the
        // totals count only what is left: 1h 30m in all, none of it remote.
        tapWithin("layoutRcpType", "Spotkanie");
        phone.run("click btnApply");

        assertFalse(phone.screenText().contains("Spotkanie z klientem w sprawie przeglądów"));
        assertTrue(phone.screenText().contains("Wymiana filtra w sprężarce"));
        assertEquals("1h 30m", text("tvTimeTotal"));
        assertEquals("0h 0m", text("tvTimeRemote"));
    }

    @Test
    public void remoteWorkAndClientFiltersNarrowTheList() {
        phone.run("drawer RCP");
        await("tvTypeTitle");
        phone.run("click toolbar_imageView_filter").run("click btnToggleCompanyList");
        tapWithin("layoutClientList", "Agro-Trans");
        phone.run("click btnApply");
        // The chosen client has no entries, so the list shows its empty text and a zero total.
        assertTrue(phone.screenText().contains("Brak wpisów RCP"));
        assertEquals("0h 0m", text("tvTimeTotal"));

        phone.run("click toolbar_imageView_filter").run("click btnReset");
        // After a reset, only remote entries remain: the meeting at 1h 0m, without the on-site
        // repair.
        phone.view("cbRemote").findViewById(com.braranex.veloDev.R.id.content).performClick();
        phone.run("click btnApply");
        assertTrue(phone.screenText().contains("Spotkanie z klientem w sprawie przeglądów"));
        assertFalse(phone.screenText().contains("Wymiana filtra w sprężarce"));
        assertEquals("1h 0m", text("tvTimeTotal"));
    }

    @Test
    public void anEntryAddedFromAnIssueIsBookedOnThatIssue() {
        openIssue("Brak papieru w drukarce etykiet");
        phone.run("click view_fmb_btnMain").run("click Dodaj RCP");
        // The form opens with issue 4 already selected, before any description is typed.
        await("tvSelectIssue: Brak papieru");
        assertEquals("Brak papieru w drukarce etykiet", text("tvSelectIssue"));
        phone.run("type dialog_rcp_description Wymiana rolki papieru").run("click btn_rcp_add_rcp");

        assertFalse(phone.top() instanceof RcpAddActivity);
        JsonObject added = null;
        // The new entry is found by the description typed above.
        for (JsonElement e : server.state().list("rcps"))
            if ("Wymiana rolki papieru".equals(e.getAsJsonObject().get("description").getAsString())) added = e.getAsJsonObject();
        // Type 7, booked on issue 4 and on user 1, the signed-in account.
        assertEquals(7, added.get("type").getAsInt());
        assertEquals(4, added.get("issue").getAsInt());
        assertEquals(1, added.get("user").getAsInt());
    }
}
