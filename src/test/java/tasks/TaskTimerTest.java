/*
 * Starts a timer for a task from the task screen's floating menu and checks through the server's
 * multitimer records that the footer's play button pauses and resumes it. paused finds the timer
 * group linked to the task and reads the latest run in it.
 */
package tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A timer started for a task and driven from the task screen's footer. */
@RunWith(RobolectricTestRunner.class)
public class TaskTimerTest extends TasksBase {

    /** Whether the newest run of the task's timer is paused in the stand-in. */
    private boolean paused(int taskId) {
        // group stays -1 if no group is linked to the task; then no run matches, newest stays null
        // and the last line throws.
        int group = -1;
        for (JsonElement e : server.state().list("multitimer_groups")) {
            JsonObject g = e.getAsJsonObject();
            // A group's task may be JSON null, so it is checked before getAsInt.
            if (!g.get("task").isJsonNull() && g.get("task").getAsInt() == taskId) group = g.get("id").getAsInt();
        }
        JsonObject newest = null;
        for (JsonElement e : server.state().list("multitimer_singles"))
            if (e.getAsJsonObject().get("group").getAsInt() == group) newest = e.getAsJsonObject();
        // A run counts as paused when date_paused holds a value rather than JSON null.
        return !newest.get("date_paused").isJsonNull();
    }

    @Test
    public void startsATimerForTheTaskAndDrivesItFromTheFooter() {
        signIn("jan.kowalski");
        openTask(1);
        // The footer stays hidden until a timer runs for the task.
        assertFalse(shown("layoutFooter"));

        floatingMenu("Uruchom timer");
        assertTrue(shown("layoutFooter"));
        assertFalse(paused(1));

        phone.run("click btnTimerPlay");
        assertTrue(paused(1));
        phone.run("click btnTimerPlay");
        assertFalse(paused(1));

        // Tapping the footer's timer area leaves the task for the main screen's timers view.
        phone.run("click layoutTimer");
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.screenText().contains("Timery"));
    }
}
