package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T1: the task list ("Zadania") with its search, status filter and paging. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest extends TasksBase {

    /** The "#id" of every row, top to bottom, scrolling down the list as a user would. */
    private String rows() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < taskList().getAdapter().getItemCount(); i++) {
            taskList().scrollToPosition(i);
            phone.settle();
            View row = taskList().findViewHolderForAdapterPosition(i).itemView;
            out.append(((TextView) row.findViewById(com.braranex.veloDev.R.id.id)).getText()).append(' ');
        }
        taskList().scrollToPosition(0);
        phone.settle();
        return out.toString().trim();
    }

    @Test
    public void browsesSearchesAndFiltersTheTaskList() {
        signIn("jan.kowalski");
        openTaskList();
        // Open and in-progress tasks of Jan, newest first.
        assertEquals("#3 #2 #1", rows());
        assertTrue(phone.screenText().contains("Inwentaryzacja części zamiennych"));

        phone.run("click toolbar_imageView_search").run("type toolbar_editText_search bhp");
        idle(1000);
        assertEquals("#2", rows());

        phone.run("type toolbar_editText_search ");
        idle(1000);
        phone.run("click toolbar_imageView_filter");
        View closed = phone.view("recyclerView");
        for (int i = 0; i < ((ViewGroup) closed).getChildCount(); i++) {
            View row = ((ViewGroup) closed).getChildAt(i);
            if (((TextView) row.findViewById(com.braranex.veloDev.R.id.tvStatus)).getText().toString().equals("Zamknięte"))
                ((CheckBox) row.findViewById(com.braranex.veloDev.R.id.cbItemSelected)).performClick();
        }
        phone.run("click btnConfirm");
        assertEquals("#6 #4 #3 #2 #1", rows());
    }

    @Test
    public void eachUserSeesTheTasksTheyCreatedLeadTakePartInOrObserve() {
        signIn("anna.nowak");
        openTaskList();
        assertEquals("#7 #3 #2 #1", rows());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        for (int k = 0; k < 30; k++) {
            JsonObject t = task(2).deepCopy();
            t.addProperty("id", server.state().nextId("tasks"));
            t.addProperty("title", "Zadanie seryjne " + k);
            server.state().list("tasks").add(t);
        }
        signIn("jan.kowalski");
        openTaskList();
        assertEquals(25, taskList().getAdapter().getItemCount());

        taskList().scrollToPosition(24);
        phone.settle();
        taskList().fling(0, 8000);
        phone.settle();
        assertEquals(33, taskList().getAdapter().getItemCount());
    }
}
