/*
 * Shows who works on or observes a task on the Users tab, and adds people to it. Results are
 * checked against the StandInServer's "task_assignments" records and the tab's rows. row() finds
 * one assignment by task, user and observer flag. users() renders each shown row as text for
 * whole-list comparisons. The last test checks that a user who is neither creator nor leader gets
 * no option to add people.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Who works on or observes a task (the Users tab) and adding them. */
@RunWith(RobolectricTestRunner.class)
public class TaskPeopleTest extends TasksBase {

    /**
     * Returns null when no assignment matches, which the add test checks with assertNotNull.
     */
    private JsonObject row(int taskId, int userId, boolean observer) {
        for (JsonElement e : server.state().list("task_assignments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("task").getAsInt() == taskId && a.get("user").getAsInt() == userId && a.get("observer").getAsBoolean() == observer) return a;
        }
        return null;
    }

    /** The Users tab's rows as "name: status" with " (obserwator)" when the observer badge shows. */
    private java.util.List<String> users() {
        // Only row views attached to the RecyclerView are read, so rows not laid out are not
        // listed.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) tabView().findViewById(com.braranex.veloDev.R.id.list);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.widget.TextView status = row.findViewById(com.braranex.veloDev.R.id.statusTV);
            // A hidden status leaves an empty string, so an observer reads "name:  (obserwator)"
            // with two spaces.
            out.add(((android.widget.TextView) row.findViewById(com.braranex.veloDev.R.id.avatar_name)).getText()
                    + ": " + (status.isShown() ? status.getText() : "")
                    + (row.findViewById(com.braranex.veloDev.R.id.observerTV).isShown() ? " (obserwator)" : ""));
        }
        return out;
    }

    @Test
    public void theUsersTabShowsParticipantsWithTheirStatusAndObservers() {
        signIn("jan.kowalski");
        openTask(1);
        tab("Użytkownicy");

        assertEquals(java.util.List.of("Jan Kowalski: W trakcie", "Piotr Wiśniewski: W trakcie", "Anna Nowak:  (obserwator)"), users());
    }

    @Test
    public void theUsersTabsSpinnerStopsWhenTheReloadIsRefused() {
        signIn("jan.kowalski");
        openTask(1);
        tab("Użytkownicy");
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout spinner = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) phone.view("swipeRefreshLayout_task_users");
        // Removing task 1 from the server makes the reload fail. The spinner must still stop.
        server.state().list("tasks").remove(task(1));

        phone.run("refresh swipeRefreshLayout_task_users");

        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void addsAParticipantAndAnObserver() {
        signIn("jan.kowalski");
        openTask(2);
        tab("Użytkownicy");
        floatingMenu("Dodaj osobę");
        // User 396 is added as a participant with status 0, which the tab shows as "Oczekuje".
        phone.run("click tvSelectPerson").run("click Krzysztof Wójcik").run("click btnConfirm").run("click okB");
        assertNotNull(row(2, 396, false));
        assertEquals(0, row(2, 396, false).get("status").getAsInt());

        floatingMenu("Dodaj osobę");
        // observerRB switches the dialog to observers, so user 1 is added as an observer of task
        // 2.
        phone.run("click observerRB").run("click tvSelectPerson").run("click Jan Kowalski").run("click btnConfirm").run("click okB");
        assertNotNull(row(2, 1, true));
        // Participants are listed first, the newly added one last, followed by the observer.
        assertEquals(java.util.List.of("Anna Nowak: Oczekuje", "Piotr Wiśniewski: Oczekuje", "Krzysztof Wójcik: Oczekuje",
                "Jan Kowalski:  (obserwator)"), users());
    }

    @Test
    public void onlyTheCreatorOrLeaderMayAddPeople() {
        signIn("piotr.wisniewski");
        openTask(1);
        // User 3 is neither task 1's creator nor its leader. The opened menu offers adding an
        // activity entry but not adding a person.
        phone.run("click view_fmb_btnMain");
        assertFalse(phone.screenText().contains("Dodaj osobę"));
        assertTrue(phone.screenText().contains("Dodaj przebieg"));
    }
}
