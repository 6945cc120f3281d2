/*
 * Exercises the mechanic screen and checks the server's issues after each action. Its lists are
 * read either as view text, through the base class's texts helper, or straight from the adapter.
 * The user's own tab, the area tab and the all-issues tab are compared by title, and assigning
 * from the area tab sets issue 3's performer to user 1. The scan button opens the barcode
 * CaptureActivity, whose result is set by hand so the machine screen opens. The quick-add buttons
 * open a prefilled IssueAddActivity, where saving creates issue 34.
 */
package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.issue.IssueAddActivity;
import com.braranex.veloDev.issue.models.IssueItem;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mechanic screen (drawer "Mechanik"): my issues, the area's and all issues, the scan button and the quick-add buttons. */
@RunWith(RobolectricTestRunner.class)
public class MechanicTest extends Issues {

    private String list(String idName) {
        return texts(phone.view(idName));
    }

    /** The titles in a list's adapter (the "Moje" list may have no room on a small screen). */
    private String items(String idName) {
        // The adapter is read instead of the views because rows that don't fit on screen are never
        // laid out; each item becomes a line such as "#2 title".
        AutoAdapter<?> adapter = (AutoAdapter<?>) ((RecyclerView) phone.view(idName)).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            IssueItem item = (IssueItem) adapter.get(i);
            titles.append('#').append(item.getId()).append(' ').append(item.getTitle()).append('\n');
        }
        return titles.toString();
    }

    @Test
    public void myTabListsTheIssuesAssignedToMe() {
        phone.run("drawer Mechanik");

        // Waits for the list to fill, then expects exactly one line, so any extra item fails the
        // check.
        assertTrue(items("rvMyIssues"), until(() -> !items("rvMyIssues").isEmpty()));
        assertEquals("#2 Wymiana filtra powietrza\n", items("rvMyIssues"));
    }

    @Test
    public void areaAndAllTabsListOtherIssuesAndAssignToMe() {
        phone.run("drawer Mechanik");
        tap("Z obszaru");
        assertTrue(until(() -> list("rvIssues").contains("Awaria czujnika temperatury")));
        String area = list("rvIssues");
        assertTrue(area, area.contains("#3\nAwaria czujnika temperatury"));
        // This title shows up under "Wszystkie" later, so its absence here proves the area tab
        // filters.
        assertFalse(area, area.contains("Kalibracja wagi"));

        phone.run("click btnAssignToMe in Awaria czujnika temperatury");
        // The row only gains its place and performer lines once the server has answered the
        // assignment, so the check polls.
        assertTrue(list("rvIssues"), until(() -> list("rvIssues").contains("Awaria czujnika temperatury\nMPK: \nPrasa hydrauliczna P-100\n2024-05-08T11:20:00\nJan Kowalski")));
        assertEquals(1, issue(3).get("performer").getAsInt());

        tap("Wszystkie");
        assertTrue(phone.screenText(), shows("tvTitle: Kalibracja wagi"));
    }

    @Test
    public void theScanButtonOpensTheScannedMachine() {
        phone.run("drawer Mechanik");
        tap("btnScanMpk");
        assertTrue(until(() -> phone.top() instanceof CaptureActivity));

        Activity camera = phone.top();
        // The result carries the extras a CaptureActivity result holds, with code "0-0007";
        // finishing the activity hands the result back to the mechanic screen.
        camera.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0-0007").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        camera.finish();
        phone.settle();

        assertTrue(phone.screenText(), shows("tvToolbarTitle: Prasa hydrauliczna P-100"));
    }

    @Test
    public void aQuickAddButtonFillsTheNewIssue() {
        phone.run("drawer Mechanik");
        tap("Awaria");
        assertTrue(until(() -> phone.top() instanceof IssueAddActivity) && shows("tw_mpk_name: Prasa hydrauliczna P-100"));
        String form = phone.screenText();
        assertTrue(form, form.contains("Sprzątanie stanowiska pracy"));
        assertTrue(form, form.contains("tvSelectDepartment: Dział techniczny"));
        assertTrue(form, form.contains("tvSelectCategory: Awaria maszyny"));
        assertTrue(form, form.contains("tvSelectPerformer: Krzysztof Wójcik"));
        assertTrue(form, form.contains("tw_mpk_name: Prasa hydrauliczna P-100"));

        phone.run("click btnActionAddNewIssue");
        assertTrue(until(() -> issue(34) != null));
        JsonObject created = issue(34);
        assertEquals(9, created.get("category").getAsInt());
        assertEquals(396, created.get("performer").getAsInt());
        assertEquals(2, created.get("priority").getAsInt());
        // The observers are stored as a JSON array, in this order.
        assertEquals("[396,393]", created.getAsJsonArray("observers").toString());
    }

    @Test
    public void aQuickAddCodeWithoutAnMpkAsksForNoPlace() {
        phone.run("drawer Mechanik");
        tap("Zakupy");

        assertTrue(phone.screenText(), until(() -> phone.top() instanceof IssueAddActivity) && shows("tvSelectCategory: Zakupy"));
        // The "Zakupy" code has no place attached, so no dialog opens and the output carries no
        // not-found message.
        assertEquals(null, phone.dialog());
        assertFalse(phone.takeOutput().contains("Nie znaleziono MPK"));
    }
}
