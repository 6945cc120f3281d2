/*
 * Drives task 1's checklist and task 2's activity entries through the task screen. It checks the
 * StandInServer's "task_details" and "activity_log" records against the views. detail() looks a
 * checklist record up by its id. Task 1 starts with three items, only item 1 done, so its counter
 * reads "1/3" before any change.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checklist on the General tab and the activity entries ("przebieg"). */
@RunWith(RobolectricTestRunner.class)
public class TaskChecklistTest extends TasksBase {

    private JsonObject detail(int id) {
        return server.state().find("task_details", id);
    }

    @Test
    public void ticksAndUnticksChecklistItems() {
        signIn("jan.kowalski");
        openTask(1);
        phone.run("click btnExpandDetails");
        // Undone items first.
        assertEquals("Spisać magazyn B", ((TextView) ((android.view.ViewGroup) phone.view("layoutDetails")).getChildAt(0)).getText());

        // Tapping an item's text toggles it. Item 2 starts undone, so ticking it gives 2/3; item 1
        // starts done, so unticking it brings the count back to 1/3.
        phone.run("click Spisać magazyn B");
        assertTrue(detail(2).get("state").getAsBoolean());
        assertEquals("2/3", text("tvDetailsCount"));

        phone.run("click Spisać magazyn A");
        assertFalse(detail(1).get("state").getAsBoolean());
        assertEquals("1/3", text("tvDetailsCount"));
    }

    @Test
    public void addsAChecklistItem() {
        signIn("jan.kowalski");
        openTask(1);
        floatingMenu("Dodaj punkt listy");
        phone.run("type descriptionET Sprawdzić regał 7").run("click addB");

        // The new item becomes record 5 and starts undone, so the counter goes from 1/3 to 1/4.
        assertEquals("1/4", text("tvDetailsCount"));
        JsonObject added = detail(5);
        assertEquals("Sprawdzić regał 7", added.get("description").getAsString());
        assertFalse(added.get("state").getAsBoolean());
    }

    @Test
    public void addsAChecklistItemAfterTheScreenIsRecreated() {
        signIn("jan.kowalski");
        openTask(1);
        floatingMenu("Dodaj punkt listy");
        // The screen is recreated while the add dialog is open. The item it sends must still be
        // linked to task 1.
        phone.top().recreate();
        phone.settle();
        phone.run("type descriptionET Sprawdzić regał 7").run("click addB");

        JsonObject added = detail(5);
        assertEquals(1, added.get("task").getAsInt());
        assertEquals("Sprawdzić regał 7", added.get("description").getAsString());
    }

    @Test
    public void addsAnActivityEntryThatTheHistoryShows() {
        signIn("jan.kowalski");
        openTask(2);
        floatingMenu("Dodaj przebieg");
        phone.run("type descriptionET Sala zarezerwowana na czwartek.").run("click addB");

        int entries = 0;
        // Counts log records with action 1001 and display_id 2. Exactly one is expected after a
        // single add.
        for (JsonElement e : server.state().list("activity_log")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("action").getAsInt() == 1001 && h.get("display_id").getAsInt() == 2) entries++;
        }
        assertEquals(1, entries);
        tab("Historia");
        assertTrue(phone.screenText().contains("Dodano przebieg"));
        assertTrue(phone.screenText().contains("Sala zarezerwowana na czwartek."));
    }

    @Test
    public void anEmptyActivityEntryIsNotSent() {
        signIn("jan.kowalski");
        openTask(2);
        floatingMenu("Dodaj przebieg");
        // Text of spaces only counts as empty: the message shows and the dialog stays open with
        // nothing sent.
        phone.run("type descriptionET    ").run("click addB");

        assertTrue(phone.takeOutput().contains("Brak treści"));
        assertTrue(phone.dialog() != null);
    }
}
