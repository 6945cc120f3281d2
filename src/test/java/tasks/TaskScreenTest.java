/*
 * Drives the task screen as a signed-in user, then checks both what is shown and what the server
 * holds afterwards. Each test signs in and opens a task from the list through the base steps. It
 * acts by clicking view ids through phone.run and reads task rows and activity_log entries back
 * from server.state(). lastHistory finds the latest log entry for a task, and colour samples a
 * pixel of a rendered icon.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.task.TaskActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/** The task screen's General tab and the changes made on it. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreenTest extends TasksBase {

    /** The newest activity_log entry of a task. */
    private JsonObject lastHistory(int taskId) {
        // Each match overwrites last during the full scan, so the result is the matching entry
        // that comes latest in list order; null when no Task entry carries that id.
        JsonObject last = null;
        for (JsonElement e : server.state().list("activity_log")) {
            JsonObject h = e.getAsJsonObject();
            // Both display_type and display_id must match, so entries for other kinds of record
            // that share the numeric id are skipped; an entry lacking either field makes get
            // return null and the call throw.
            if ("Task".equals(h.get("display_type").getAsString()) && h.get("display_id").getAsInt() == taskId) last = h;
        }
        return last;
    }

    @Test
    public void opensATaskOnItsGeneralTab() {
        signIn("jan.kowalski");
        openTask(1);

        assertTrue(phone.top() instanceof TaskActivity);
        assertEquals("#1", text("idTV"));
        assertEquals("Inwentaryzacja części zamiennych", text("titleTV"));
        // trim drops whitespace around the description text, so only its content is compared.
        assertEquals("Spis części zamiennych w magazynach A i B.", text("descriptionTV").trim());
        assertEquals("złożone", text("typTV"));
        assertEquals("W trakcie", text("statusTV"));
        assertEquals("W trakcie", text("userStatusTV"));
        assertEquals("1/3", text("tvDetailsCount"));
        assertEquals("02-05-2024", text("startTV"));
        assertEquals("31-05-2024", text("stopTV"));
        // The assignee's name and the Podzadania tab title are looked for anywhere on screen, not
        // in a particular view.
        assertTrue(phone.screenText().contains("Jan Kowalski"));
        assertTrue(phone.screenText().contains("Podzadania"));
    }

    /** The colour shown at the top middle of a view's image: inside its shape, above its word. */
    private int colour(String id) {
        // The view must be an ImageView holding a BitmapDrawable; any other drawable type makes
        // the cast throw ClassCastException.
        android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) phone.view(id)).getDrawable()).getBitmap();
        // Samples x = width/2, y = height/8: for a 64×64 bitmap that is pixel (32, 8), near the
        // top so the word drawn lower down is not hit.
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 8);
    }

    /**
     * The NATIVE graphics mode below makes Robolectric draw real pixels, so getPixel reads the
     * colours the icons are painted in.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backFavouritePriorityAndProgressShowInColoursOfTheirOwn() {
        signIn("jan.kowalski");
        openTask(1);

        Set<Integer> shown = new HashSet<>();
        for (String id : new String[]{"btnToggleDrawer", "starIV", "priorityIV", "progressIV"}) shown.add(colour(id));
        // Four distinct values from four views means no two of the back button, star, priority and
        // progress icons share the sampled colour.
        assertEquals(4, shown.size());
        int favourite = colour("starIV");
        phone.run("click starIV");
        // Toggling the favourite must change the star's colour on screen, not only the stored
        // favourites list.
        assertNotEquals(favourite, colour("starIV"));
    }

    @Test
    public void unmarksAndMarksTheTaskAsFavourite() {
        signIn("jan.kowalski");
        openTask(1);
        // Task 1 starts as a favourite of user 1, so the first click removes it and the second
        // puts it back.
        phone.run("click starIV");
        // JsonArray.contains compares elements with equals, so the id is wrapped as a
        // JsonPrimitive of 1.
        assertFalse(task(1).getAsJsonArray("favourites").contains(new com.google.gson.JsonPrimitive(1)));
        phone.run("click starIV");
        assertTrue(task(1).getAsJsonArray("favourites").contains(new com.google.gson.JsonPrimitive(1)));
    }

    @Test
    public void changesTheProgress() {
        signIn("jan.kowalski");
        openTask(1);
        // progress_full_iv is the option in the progress dialog that stores 100.
        phone.run("click progressIV").run("click progress_full_iv");

        assertEquals(100, task(1).get("progress").getAsInt());
        assertEquals(12, lastHistory(1).get("action").getAsInt());
        // No dialog left open means the picker closed itself after the choice.
        assertNull(phone.dialog());
    }

    @Test
    public void changesThePriority() {
        signIn("jan.kowalski");
        openTask(1);
        // priority_lowLL is the option that stores priority 0.
        phone.run("click priorityIV").run("click priority_lowLL");

        assertEquals(0, task(1).get("priority").getAsInt());
        assertEquals(40, lastHistory(1).get("action").getAsInt());
    }

    @Test
    public void changesTheStatusAndShowsTheNewOne() {
        signIn("jan.kowalski");
        openTask(2);
        assertEquals("Otwarte", text("statusTV"));
        // Task 2 starts as Otwarte; picking the closed option stores status 3 and the label is
        // refreshed without reopening the task.
        phone.run("click statusTV").run("click status_closedTV");

        assertEquals(3, task(2).get("status").getAsInt());
        assertEquals("Zamknięte", text("statusTV"));
        assertEquals(5, lastHistory(2).get("action").getAsInt());
    }

    @Test
    public void changesTheStatusAfterTheScreenIsRecreated() {
        signIn("jan.kowalski");
        openTask(2);
        phone.run("click statusTV");
        // The status dialog is open when the activity is recreated, so the click after settle
        // lands on the restored dialog; the choice must still reach the server and the dialog must
        // close.
        phone.top().recreate();
        phone.settle();
        phone.run("click status_closedTV");

        assertEquals(3, task(2).get("status").getAsInt());
        assertNull(phone.dialog());
    }

    @Test
    public void changesMyOwnStatusOnTheTask() {
        signIn("jan.kowalski");
        openTask(3);
        assertEquals("W trakcie", text("userStatusTV"));
        phone.run("click userStatusTV").run("click status_doneTV");

        assertEquals("Wykonane", text("userStatusTV"));
        // Only the assignment of task 3 to user 1 is checked; if no such row exists the loop
        // asserts nothing.
        for (JsonElement e : server.state().list("task_assignments")) {
            JsonObject a = e.getAsJsonObject();
            // The done option stores assignment status 2.
            if (a.get("task").getAsInt() == 3 && a.get("user").getAsInt() == 1) assertEquals(2, a.get("status").getAsInt());
        }
        assertEquals(13, lastHistory(3).get("action").getAsInt());
    }

    @Test
    public void anObserverReadsTheTaskButChangesNothing() {
        // This login only observes task 1: its own-status row is hidden and no tap on progress,
        // priority or status may open a dialog.
        signIn("anna.nowak");
        openTask(1);
        assertFalse(shown("userStatusRow"));
        for (String icon : new String[]{"progressIV", "priorityIV", "statusTV"}) {
            phone.run("click " + icon);
            // The icon id is the assertion message, so a failure names the control that opened a
            // dialog.
            assertNull(icon, phone.dialog());
        }
        // Progress stays at its seeded value of 50.
        assertEquals(50, task(1).get("progress").getAsInt());
    }

    @Test
    public void aTaskThatIsGoneClosesItsScreen() {
        signIn("jan.kowalski");
        openTaskList();
        // The task is removed on the server after the list has loaded, so its row is still shown
        // but fetching the task fails.
        server.state().list("tasks").remove(task(2));
        phone.run("pick tasks #2");
        // An error text must appear in the app's output, and the app ends on its main screen.
        assertTrue(phone.takeOutput().contains("Błąd"));

        assertTrue(phone.top() instanceof MainActivity);
    }
}
