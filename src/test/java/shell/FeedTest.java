/*
 * Checks the activity feed on the start screen. It covers the first page, loading older pages by
 * scrolling, a new entry appearing after returning to the screen, opening an issue from its row,
 * the empty state and a task status row. The tests sign in through Shell, read the rvActivities
 * RecyclerView directly and compare its item count with what the server's activity_log holds for
 * that user.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.history_new.HistoryAdapter;
import com.braranex.veloDev.issue.preview.IssuePreviewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.HistoryService;

/** The activity feed "Aktywność", the default start screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends Shell {

    private RecyclerView feed() {
        return (RecyclerView) phone.view("rvActivities");
    }

    /** The entries of the stand-in's log that user's feed shows. */
    private int entriesFor(int userId) {
        // Counts an entry when it has no "audience", or when its audience ids include userId; the
        // |= keeps seen true once any id matches, so audience [2, 5] does not count for user 1.
        int count = 0;
        for (JsonElement e : server.state().list("activity_log")) {
            JsonObject entry = e.getAsJsonObject();
            boolean seen = !entry.has("audience");
            if (!seen) for (JsonElement id : entry.getAsJsonArray("audience")) seen |= id.getAsInt() == userId;
            if (seen) count++;
        }
        return count;
    }

    @Test
    public void theFeedShowsTheNewestFirstAndScrollingDownLoadsTheOlderOnes() {
        signIn("jan.kowalski");

        // The first load holds 25 items.
        assertEquals(25, feed().getAdapter().getItemCount());
        String screen = phone.screenText();
        assertTrue(screen.contains("#7"));
        assertTrue(screen.contains("Kalibracja wagi"));
        assertTrue(screen.contains("Dodano wiadomość"));

        // Jumping to the last loaded item and then flinging downwards is what triggers loading the
        // older page; settle runs each step's work.
        feed().scrollToPosition(24);
        phone.settle();
        feed().fling(0, 8000);
        phone.settle();

        // Once every page has loaded, the count equals all log entries user 1 may see.
        expect(() -> feed().getAdapter().getItemCount() == entriesFor(1));
        // The last-seen id stays 32 after older pages load; the next test shows it follows the
        // newest entry shown.
        assertEquals(32, (int) AccountClass.getCurrentAccount().getLastHistoryItemId());
    }

    @Test
    public void aNewActivityAppearsOnTopWhenTheFeedIsShownAgain() {
        signIn("jan.kowalski");
        // The entry is logged on the server after the feed has loaded, so only a reload can bring
        // it in.
        JsonObject entry = HistoryService.log(server.state(), server.state().userById(2), 41, "Issue", 3,
                "Awaria czujnika temperatury", null);

        // Leaving for "Zadania" and coming back makes the feed load again.
        phone.run("drawer Zadania").run("back");

        HistoryAdapter adapter = (HistoryAdapter) feed().getAdapter();
        // 26 is the first page's 25 items plus the new entry, which sits first.
        expect(() -> adapter.getItemCount() == 26);
        assertEquals(entry.get("id").getAsInt(), (int) adapter.getFirst().getId());
        assertTrue(phone.screenText().contains("dzisiaj"));
        assertTrue(phone.screenText().contains("Utworzenie zgłoszenia"));
        assertEquals(entry.get("id").getAsInt(), (int) AccountClass.getCurrentAccount().getLastHistoryItemId());
    }

    @Test
    public void tappingAnIssueActivityOpensTheIssue() {
        signIn("jan.kowalski");

        phone.run("click Kalibracja wagi");

        expect(() -> phone.top() instanceof IssuePreviewActivity);
        assertEquals(7, phone.top().getIntent().getIntExtra("PARAM_ID", 0));
    }

    @Test
    public void withoutActivitiesTheFeedSaysSo() {
        // The log is emptied before sign-in, so the first load already finds nothing.
        JsonArray log = server.state().list("activity_log");
        while (log.size() > 0) log.remove(0);

        signIn("jan.kowalski");

        assertTrue(phone.screenText().contains("Brak aktywności"));
        assertFalse(shown("rvActivities"));
    }

    @Test
    public void aTaskStatusChangeShowsTheStatusesBeforeAndAfter() {
        signIn("jan.kowalski");

        // Scrolls item by item until the status-change row is on screen, bounded by the item
        // count.
        for (int i = 0; i < feed().getAdapter().getItemCount() && !phone.screenText().contains("Zmieniono status zadania"); i++) {
            feed().scrollToPosition(i);
            phone.settle();
        }

        String screen = phone.screenText();
        assertTrue(screen, screen.contains("Aktualizacja instrukcji stanowiskowych"));
        // The row shows the old status, an arrow and the new status, each on its own line in this
        // order.
        assertTrue(screen, screen.contains("tvOldStatus: Otwarte\n  -: →\n  tvNewStatus: W trakcie\n"));
        // The server's task 3 holds status 2, the status after the change.
        assertEquals(2, server.state().find("tasks", 3).get("status").getAsInt());
    }
}
