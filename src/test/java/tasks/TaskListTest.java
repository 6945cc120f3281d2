/*
 * Checks the task list's content, search, status filter and paging for different signed-in users.
 * rows() reads the task numbers shown, newest first. idle() gives the search time to apply before
 * the rows are read. The paging test seeds extra tasks in the StandInServer and reads the
 * RecyclerView's adapter count directly.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The task list ("Zadania") with its search, status filter and paging. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest extends TasksBase {

    @Test
    public void browsesSearchesAndFiltersTheTaskList() {
        signIn("jan.kowalski");
        openTaskList();
        // Open and in-progress tasks of Jan, newest first.
        assertEquals(List.of("#3", "#2", "#1"), rows());
        assertTrue(phone.screenText().contains("Inwentaryzacja części zamiennych"));

        phone.run("click toolbar_imageView_search").run("type toolbar_editText_search bhp");
        idle(1000);
        // Searching "bhp" leaves only task #2.
        assertEquals(List.of("#2"), rows());

        // Typing an empty search restores the full list before the filter is opened.
        phone.run("type toolbar_editText_search ");
        idle(1000);
        phone.run("click toolbar_imageView_filter");
        // The filter dialog's status list also has the id recyclerView. Each row whose status
        // reads "Zamknięte" gets its checkbox ticked.
        View closed = phone.view("recyclerView");
        for (int i = 0; i < ((ViewGroup) closed).getChildCount(); i++) {
            View row = ((ViewGroup) closed).getChildAt(i);
            if (((TextView) row.findViewById(com.braranex.veloDev.R.id.tvStatus)).getText().toString().equals("Zamknięte"))
                ((CheckBox) row.findViewById(com.braranex.veloDev.R.id.cbItemSelected)).performClick();
        }
        phone.run("click btnConfirm");
        // Adding the closed status brings tasks #6 and #4 in among the three open ones.
        assertEquals(List.of("#6", "#4", "#3", "#2", "#1"), rows());
    }

    @Test
    public void eachUserSeesTheTasksTheyCreatedLeadTakePartInOrObserve() {
        signIn("anna.nowak");
        openTaskList();
        assertEquals(List.of("#7", "#3", "#2", "#1"), rows());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Thirty copies of task 2 get new ids and titles, so the list exceeds one page.
        for (int k = 0; k < 30; k++) {
            JsonObject t = task(2).deepCopy();
            t.addProperty("id", server.state().nextId("tasks"));
            t.addProperty("title", "Zadanie seryjne " + k);
            server.state().list("tasks").add(t);
        }
        signIn("jan.kowalski");
        openTaskList();
        // The first page holds 25 items.
        assertEquals(25, taskList().getAdapter().getItemCount());

        // Scrolling to the last loaded row and then flinging reaches the end. That loads the next
        // page: 3 seeded plus 30 copies gives 33 items.
        taskList().scrollToPosition(24);
        phone.settle();
        taskList().fling(0, 8000);
        phone.settle();
        assertEquals(33, taskList().getAdapter().getItemCount());
    }
}
