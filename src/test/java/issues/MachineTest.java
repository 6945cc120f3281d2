package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24–J26: the machine screen, opened by scanning a place's code (the Zebra broadcast stands in for the camera). */
@RunWith(RobolectricTestRunner.class)
public class MachineTest extends Issues {

    private JsonObject groupOf(int issueId) {
        JsonObject found = null;
        for (JsonElement e : server.state().list("multitimer_groups"))
            if (e.getAsJsonObject().get("issue").toString().equals(String.valueOf(issueId))) found = e.getAsJsonObject();
        return found;
    }

    @Test
    public void aScannedPlaceShowsItsBreakdownsAndOtherIssues() {
        phone.run("scan 0-0003");

        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvToolbarTitle: Linia montażowa 1"));
        assertTrue(screen, screen.contains("titleTV: Awarie\n  counterTV: 2\n  titleTV: Pozostałe\n  counterTV: 1"));
        assertTrue(screen, screen.contains("tvTitle: Awaria czujnika temperatury\n  -: Dział: \n  tvDepartment: Utrzymanie ruchu\n  -: Kategoria: \n  tvCategory: Awaria"));
        assertTrue(screen, screen.contains("tvTitle: Wymiana filtra powietrza\n  -: Dział: \n  tvDepartment: Utrzymanie ruchu\n  -: Kategoria: \n  tvCategory: Przegląd"));
    }

    @Test
    public void workStartsOnABreakdownAndTheUserTakesItOver() {
        phone.run("scan 0-0003");
        tapInRow("rvBreakdowns", "Awaria czujnika temperatury", "btnTimerPlay");
        assertTrue(phone.screenText().contains("Obecny wykonawca: Krzysztof Wójcik"));
        phone.run("dialog Tak");

        assertEquals(1, issue(3).get("performer").getAsInt());
        assertTrue(groupOf(3).get("is_current").getAsBoolean());
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvTimerId: #3"));
    }

    @Test
    public void stoppingWorkFinishesTheBreakdownWhenTheFormsAreDeclined() {
        phone.run("scan 0-0003");
        tapInRow("rvBreakdowns", "Awaria czujnika temperatury", "btnTimerPlay");
        phone.run("dialog Nie").run("click btnTimerStop");
        assertTrue(phone.screenText().contains("Czy chcesz zakończyć awarię?"));
        phone.run("dialog Tak");
        assertTrue(phone.screenText().contains("Czy chcesz rozliczyć timer?"));
        phone.run("dialog Nie");
        assertTrue(phone.screenText().contains("uzupełnij dane DUR"));
        phone.run("dialog Nie");

        assertEquals(3, issue(3).get("status").getAsInt());
        assertEquals(396, issue(3).get("performer").getAsInt());
        assertTrue(server.state().list("multitimer_singles").toString().contains("\"group\":" + groupOf(3).get("id").getAsInt()));
    }
}
