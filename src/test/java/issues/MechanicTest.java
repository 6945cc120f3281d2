package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.braranex.veloDev.issue.IssueAddActivity;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27–J30: the mechanic screen (drawer "Mechanik"): my issues, the area's and all issues, the scan button and the quick-add buttons. */
@RunWith(RobolectricTestRunner.class)
public class MechanicTest extends Issues {

    private String list(String idName) {
        return texts(phone.view(idName));
    }

    @Test
    public void myTabListsTheIssuesAssignedToMe() {
        phone.run("drawer Mechanik");

        String mine = list("rvMyIssues");
        assertTrue(mine, mine.contains("#2\nWymiana filtra powietrza"));
        assertFalse(mine, mine.contains("Awaria czujnika temperatury"));
    }

    @Test
    public void areaAndAllTabsListOtherIssuesAndAssignToMe() {
        phone.run("drawer Mechanik").run("click Z obszaru");
        String area = list("rvIssues");
        assertTrue(area, area.contains("#3\nAwaria czujnika temperatury"));
        assertFalse(area, area.contains("Kalibracja wagi"));

        tapInRow("rvIssues", "Awaria czujnika temperatury", "btnAssignToMe");
        assertEquals(1, issue(3).get("performer").getAsInt());
        assertTrue(list("rvIssues"), list("rvIssues").contains("Awaria czujnika temperatury\nMPK: \nPrasa hydrauliczna P-100\n2024-05-08T11:20:00\nJan Kowalski"));

        phone.run("click Wszystkie");
        assertTrue(phone.screenText().contains("tvTitle: Kalibracja wagi"));
    }

    @Test
    public void theScanButtonOpensTheScannedMachine() {
        phone.run("drawer Mechanik").run("click btnScanMpk");
        assertTrue(phone.top() instanceof CaptureActivity);

        Activity camera = phone.top();
        camera.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0-0007").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        camera.finish();
        phone.settle();

        assertTrue(phone.screenText().contains("tvToolbarTitle: Prasa hydrauliczna P-100"));
    }

    @Test
    public void aQuickAddButtonFillsTheNewIssue() {
        phone.run("drawer Mechanik").run("click Awaria");
        assertTrue(phone.top() instanceof IssueAddActivity);
        String form = phone.screenText();
        assertTrue(form, form.contains("Sprzątanie stanowiska pracy"));
        assertTrue(form, form.contains("tvSelectDepartment: Dział techniczny"));
        assertTrue(form, form.contains("tvSelectCategory: Awaria maszyny"));
        assertTrue(form, form.contains("tvSelectPerformer: Krzysztof Wójcik"));
        assertTrue(form, form.contains("tw_mpk_name: Prasa hydrauliczna P-100"));

        phone.run("click btnActionAddNewIssue");
        JsonObject created = issue(8);
        assertEquals(9, created.get("category").getAsInt());
        assertEquals(396, created.get("performer").getAsInt());
        assertEquals(2, created.get("priority").getAsInt());
        assertEquals("[396,393]", created.getAsJsonArray("observers").toString());
    }

    @Test
    public void aQuickAddCodeWithoutAnMpkAsksForNoPlace() {
        phone.run("drawer Mechanik").run("click Zakupy");

        assertTrue(phone.top() instanceof IssueAddActivity);
        assertEquals(null, phone.dialog());
        assertTrue(phone.screenText().contains("tvSelectCategory: Zakupy"));
        assertFalse(phone.takeOutput().contains("Nie znaleziono MPK"));
    }
}
