/*
 * Creates tasks from the floating menu's "Nowe zadanie" entry, signed in as user 1. It checks the
 * StandInServer's "tasks" and "task_assignments" records and the list shown after saving.
 * openNewTask brings each test to TaskAddActivity. people() splits a task's assignments by their
 * observer flag. Each test expects the new task to get id 32.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.task.TaskAddActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** A new task from the floating menu ("Nowe zadanie"), its people and its rules. */
@RunWith(RobolectricTestRunner.class)
public class TaskAddTest extends TasksBase {

    private void openNewTask() {
        signIn("jan.kowalski");
        openTaskList();
        // Takes a signed-in session to the task list and picks the floating menu's new-task entry.
        // The assertion stops a test early if the form did not open.
        floatingMenu("Nowe zadanie");
        assertTrue(phone.top() instanceof TaskAddActivity);
    }

    /** "participants" or "observers" of a task in the stand-in. */
    private List<Integer> people(int taskId, boolean observers) {
        // Ids are collected in the order the assignments are stored, so List.of comparisons depend
        // on that order as well as on the members.
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : server.state().list("task_assignments")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("task").getAsInt() == taskId && a.get("observer").getAsBoolean() == observers) ids.add(a.get("user").getAsInt());
        }
        return ids;
    }

    @Test
    public void createsATaskForTheChosenUsersAndObservers() {
        openNewTask();
        phone.run("type newTask_Title Kontrola hydrantów")
                .run("type newTask_Description Sprawdzić ciśnienie w hydrantach hali A.")
                .run("click tvSelectUsers").run("click Anna Nowak").run("click Piotr Wiśniewski").run("click btnConfirm")
                .run("click tvSelectObservers").run("click Krzysztof Wójcik").run("click btnConfirm")
                .run("click btnActionAddNewTask");

        // After saving, the app shows the confirmation, returns to MainActivity and lists the new
        // task's number and title.
        assertTrue(phone.takeOutput().contains("Dodano nowe zadanie"));
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.screenText().contains("#32"));
        assertTrue(phone.screenText().contains("Kontrola hydrantów"));
        JsonObject task = task(32);
        assertEquals("Kontrola hydrantów", task.get("title").getAsString());
        assertEquals(1, task.get("creator").getAsInt());
        // Fields the form leaves untouched are checked as stored: status 0, priority 1, start date
        // today and end date 14 days later.
        assertEquals(0, task.get("status").getAsInt());
        assertEquals(1, task.get("priority").getAsInt());
        assertEquals(LocalDate.now().toString(), task.get("date_start").getAsString());
        assertEquals(LocalDate.now().plusDays(14).toString(), task.get("date_end").getAsString());
        // The two picked participants are users 2 and 3, and the one observer is user 396.
        assertEquals(List.of(2, 3), people(32, false));
        assertEquals(List.of(396), people(32, true));
    }

    @Test
    public void aChosenGroupBringsItsMembersIn() {
        openNewTask();
        phone.run("type newTask_Title Porządki w magazynie")
                .run("click tvSelectGroup").run("click Magazynierzy").run("click btnConfirm")
                .run("click btnActionAddNewTask");

        assertTrue(phone.top() instanceof MainActivity);
        // Picking only a group makes its one member, user 3, a participant.
        assertEquals(List.of(3), people(32, false));
    }

    @Test
    public void aProjectIsRefusedWithoutALeaderAndKeepsTheChosenOne() {
        openNewTask();
        phone.run("type newTask_Title Modernizacja linii 2")
                .run("click tvSelectUsers").run("click Anna Nowak").run("click btnConfirm")
                .run("click radioProject")
                .run("click btnActionAddNewTask");
        // With the project type chosen and no leader, saving is refused with a message and the
        // form stays open.
        assertTrue(phone.takeOutput().contains("Wybierz lidera projektu"));
        assertTrue(phone.top() instanceof TaskAddActivity);

        // Only the leader is added now. The title and participant chosen before the refusal are
        // kept, so this save succeeds.
        phone.run("click tvSelectLeader").run("click Anna Nowak").run("click btnActionAddNewTask");
        assertTrue(phone.top() instanceof MainActivity);
        // The project type is stored as type 1, and the chosen leader is user 2.
        assertEquals(1, task(32).get("type").getAsInt());
        assertEquals(2, task(32).get("leader").getAsInt());
    }
}
