package tasks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braranex.veloDev.task.TaskActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import start.Phone;

/**
 * The tasks tests' common set-up and steps: a stand-in per test and the app started on its login
 * screen; signing in, the task list from the drawer and a task screen from its row, as a user goes.
 */
abstract class TasksBase {
    static final String PASSWORD = "haslo123";

    StandInServer server;
    Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Jan Kowalski (id 1, administrator), Anna Nowak (2) or Piotr Wiśniewski (3). */
    void signIn(String login) {
        phone.signIn(login, PASSWORD);
    }

    RecyclerView taskList() {
        return (RecyclerView) phone.view("tasks");
    }

    /** Drawer "Zadania". */
    void openTaskList() {
        phone.run("drawer Zadania");
    }

    /** The "#id" of every row of the task list, top to bottom, scrolling down it as a user would. */
    List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < taskList().getAdapter().getItemCount(); i++)
            out.add(((TextView) row(i).findViewById(com.braranex.veloDev.R.id.id)).getText().toString());
        taskList().scrollToPosition(0);
        phone.settle();
        return out;
    }

    private View row(int position) {
        taskList().scrollToPosition(position);
        phone.settle();
        return taskList().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The task list, then a tap on the row "#id". */
    TaskActivity openTask(int id) {
        openTaskList();
        int position = rows().indexOf("#" + id);
        row(position).performClick();
        phone.settle();
        return (TaskActivity) phone.top();
    }

    /** The task screen's tab with that title. */
    void tab(String title) {
        ViewPager pager = (ViewPager) phone.view("viewPager");
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i, false);
        phone.settle();
    }

    /** The view of the task screen's current tab. */
    View tabView() {
        ViewPager pager = (ViewPager) phone.view("viewPager");
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The texts shown on the task screen's current tab, one a line. */
    String tabText() {
        StringBuilder out = new StringBuilder();
        texts(tabView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), out);
    }

    /** An option of the task screen's floating menu. */
    void floatingMenu(String option) {
        phone.run("click view_fmb_btnMain").run("click " + option);
    }

    /** Lets a delayed post (e.g. the search debounce) run, then waits for the stand-in. */
    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        phone.settle();
    }

    /** The text of the visible view with that id. */
    String text(String idName) {
        return ((android.widget.TextView) phone.view(idName)).getText().toString();
    }

    JsonObject task(int id) {
        return server.state().find("tasks", id);
    }

    boolean shown(String idName) {
        try {
            return phone.view(idName).getVisibility() == View.VISIBLE;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
