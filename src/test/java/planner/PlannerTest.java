/*
 * Walks the planner through a manager's everyday jobs: reading the week, adding, editing, linking,
 * marking, deleting, reordering and moving entries, planning an issue, and running timers. Before
 * each test, setUp starts a fresh server, signs in and opens the planner, so each test begins on
 * today's page. Changes are checked twice: in the server's records through entry and entriesOf,
 * and on screen through today(), which each test calls again after actions because the page can be
 * rebuilt. Tests that measure drawn sizes run with native graphics.
 */
package planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.issue.preview.IssuePreviewActivity;
import com.braranex.veloDev.planner.NewPlannerFragment;
import com.braranex.veloDev.planner.select_day.SelectDayOfPlannerActivity;
import com.braranex.veloDev.task.TaskActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import hirondelle.date4j.DateTime;
import start.Phone;

/** The planner's jobs from the start, as Jan Kowalski, the manager of his department. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pl-w360dp-h640dp")
public class PlannerTest {
    /**
     * One server per test; every test edits its records, and a shared one would let those edits
     * carry over.
     */
    private StandInServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start();
        Planner.signIn(phone, server, "jan.kowalski");
        phone.run("drawer Planner");
    }

    @After
    public void tearDown() throws Exception {
        Planner.closeAll(phone);
        server.shutdown();
    }

    /**
     * Calls should not keep the result across actions that reload the day; p13 fetches it again
     * after each tap for this reason.
     */
    private View today() {
        return Planner.day(phone);
    }

    private RecyclerView entries() {
        return today().findViewById(R.id.rvTodayTasks);
    }

    /** Taps an entry of today's list: its dialog opens. */
    private void open(String title) {
        Planner.row(entries(), title).performClick();
        phone.settle();
    }

    /**
     * Reads the server record directly. Once an entry is deleted this gives null, which p8 relies
     * on.
     */
    private JsonObject entry(int id) {
        return server.state().find("planner_tasks", id);
    }

    private List<JsonObject> entriesOf(int owner, LocalDate day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.state().list("planner_tasks")) {
            JsonObject t = e.getAsJsonObject();
            // Days are compared as ISO strings, such as 2024-05-06 from LocalDate.toString. Every
            // record here must carry owner and date_assigned, or get(...) returns null and the
            // call throws.
            if (t.get("owner").getAsInt() == owner && day.toString().equals(t.get("date_assigned").getAsString())) out.add(t);
        }
        return out;
    }

    /** Picks an issue or a task in SelectIssueOrTaskDialog and saves. */
    private void link(String type, String title) {
        // The selector to open depends on the chosen type: tvSelectIssue for an issue,
        // tvSelectTask for anything else. The type and the title must both match a list row.
        phone.run("click tvTypeTitle").run("pick recyclerView " + type)
                .run("click " + (type.equals("Zgłoszenie") ? "tvSelectIssue" : "tvSelectTask"))
                .run("pick recyclerView " + title).run("click saveB");
    }

    /** The cell of that day in the month calendar of SelectDayOfPlannerActivity. */
    private View dayCell(LocalDate day) {
        SelectDayOfPlannerActivity activity = (SelectDayOfPlannerActivity) phone.top();
        CaldroidFragment calendar = (CaldroidFragment) activity.getSupportFragmentManager().findFragmentById(R.id.calendar1);
        // The calendar's paging position is mapped onto its month fragments by modulo 4. For
        // example, position 1001 picks fragment 1, the month on screen.
        android.widget.GridView grid = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % 4).getGridView();
        // date4j DateTime equality needs the same zeroed time the adapter uses. A day outside the
        // shown grid gives -1, and getChildAt(-1) returns null.
        int position = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList()
                .indexOf(new DateTime(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 0, 0, 0, 0));
        // The child index matches the adapter position only while the whole grid is laid out,
        // which the native-graphics tests ensure.
        return grid.getChildAt(position);
    }

    /** Taps the day in the month calendar of SelectDayOfPlannerActivity. */
    private void pickDay(LocalDate day) {
        View cell = dayCell(day);
        android.widget.GridView grid = (android.widget.GridView) cell.getParent();
        int position = grid.getPositionForView(cell);
        // performItemClick is given the position and id that a real tap would report, so the
        // calendar's own item listener handles the choice.
        grid.performItemClick(cell, position, grid.getAdapter().getItemId(position));
        phone.settle();
    }

    /** Drawn as the phone draws it (native graphics), so the rows take their real heights. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void p1_theWeekOpensOnTodayWithItsEntriesAndCounts() {
        assertTrue(Planner.shownFragment(phone) instanceof NewPlannerFragment);
        View today = today();
        assertEquals("Dzisiaj", Planner.text(today, R.id.tvUpperHeader));
        assertEquals("Przypięte na Dzisiaj", Planner.text(today, R.id.tvTodayTasksHeader));
        // Today's fixture has three pinned entries: two linked to tasks and one linked to an
        // issue.
        assertEquals("3", Planner.text(today, R.id.tvTodayTasksCount));
        assertEquals("2", Planner.text(today, R.id.tvTasksCount));
        assertEquals("1", Planner.text(today, R.id.tvIssuesCount));
        String shown = Planner.texts(entries());
        // The order is checked by where each title first appears in the list's collected texts.
        assertTrue(shown.indexOf("Przegląd sprężarki") < shown.indexOf("Usunąć wyciek z prasy"));
        assertTrue(shown.indexOf("Usunąć wyciek z prasy") < shown.indexOf("Zamówić filtry"));
        assertTrue(((CheckBox) Planner.row(entries(), "Zamówić filtry").findViewById(R.id.cbIsDone)).isChecked());
        assertFalse(((CheckBox) Planner.row(entries(), "Przegląd sprężarki").findViewById(R.id.cbIsDone)).isChecked());
        TabLayout days = (TabLayout) phone.view("tabLayout");
        for (int i = 0; i < days.getTabCount(); i++)
            assertEquals(1, ((TextView) days.getTabAt(i).getCustomView().findViewById(R.id.tvDayName)).getLineCount());
        // The two timer buttons must differ in colour, sampled where colour() reads it.
        assertNotEquals(colour(today.findViewById(R.id.btnTimerNewTimer)), colour(today.findViewById(R.id.btnTimerPlay)));
    }

    /** The colour at the top middle of a button's placeholder image: inside its shape, above its word. */
    private static int colour(View button) {
        android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) button).getDrawable()).getBitmap();
        // Half the width and an eighth of the height: for a 96×96 image, the pixel at (48, 12).
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 8);
    }

    @Test
    public void p1_aSwipeOverTheDayTabsChangesTheWeekAndTodayComesBack() {
        // Day numbers are compared against this week's Monday, since the first tab always shows
        // the week's first day.
        LocalDate monday = LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        phone.run("swipe tabLayout left");
        assertEquals(String.valueOf(monday.plusWeeks(1).getDayOfMonth()), phone.texts("tvDayNumber").get(0));

        // Two swipes right go from next week back past this week to the previous one.
        phone.run("swipe tabLayout right").run("swipe tabLayout right");
        assertEquals(String.valueOf(monday.minusWeeks(1).getDayOfMonth()), phone.texts("tvDayNumber").get(0));

        phone.run("click btnOpenToday");
        assertEquals(String.valueOf(monday.getDayOfMonth()), phone.texts("tvDayNumber").get(0));
        assertEquals("Dzisiaj", Planner.text(today(), R.id.tvUpperHeader));
    }

    /** Drawn as the phone draws it: from Thursday, each swipe over the day moves one day, also a swipe back the other way. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void p1_eachSwipeOverTheDayMovesOneDay() {
        TabLayout days = (TabLayout) phone.view("tabLayout");
        // Thursday is tab 3, counting Monday as 0. The wait lets the page change finish before
        // swiping.
        phone.run("click CZW.").run("wait 700");
        // A swipe right goes back one day, to tab 2. The two swipes left then reach 3 and 4, one
        // day each.
        phone.run("swipe viewPager right");
        assertEquals(2, days.getSelectedTabPosition());
        phone.run("swipe viewPager left");
        assertEquals(3, days.getSelectedTabPosition());
        phone.run("swipe viewPager left");
        assertEquals(4, days.getSelectedTabPosition());
    }

    @Test
    public void p2_aManagerPreviewsTheWeekOfAnEmployee() {
        // The previewed employee's name prefixes the title, her entries replace the manager's, and
        // the timer card is hidden.
        phone.run("click toolbar_imageView_changeUser").run("pick recyclerView Katarzyna");

        assertTrue(Planner.text(Planner.shownFragment(phone).getView(), R.id.tvToolbarTitle).startsWith("Katarzyna Mazur: "));
        View today = today();
        assertTrue(Planner.texts(today).contains("Kontrola jakości partii"));
        assertFalse(Planner.texts(today).contains("Przegląd sprężarki"));
        assertFalse(today.findViewById(R.id.layoutPlannerTimerContent).isShown());
    }

    @Test
    public void p3_addsAnEntryForTodayLinkedToATask() {
        Planner.click(phone, today(), R.id.btnAddNewSimpleTask_inCorner);
        phone.run("type etTitle Policzyć łożyska").run("type etDescription W obu magazynach").run("click btnAssign");
        link("Zadanie", "Inwentaryzacja części zamiennych");
        assertTrue(Planner.texts(phone.dialog().getWindow().getDecorView()).contains("#1 Inwentaryzacja części zamiennych"));
        phone.run("click btnConfirm");

        // Owner 1 is taken to be the signed-in manager.
        List<JsonObject> mine = entriesOf(1, LocalDate.now());
        JsonObject added = mine.stream().filter(t -> t.get("title").getAsString().equals("Policzyć łożyska")).findFirst().get();
        assertEquals(1, added.get("type").getAsInt());
        assertEquals(1, added.get("task").getAsInt());
        // The new entry takes position 1, ahead of the three already there, and the pinned count
        // rises from 3 to 4.
        assertEquals(1, added.get("position").getAsInt());
        assertEquals("4", Planner.text(today(), R.id.tvTodayTasksCount));
        assertTrue(Planner.texts(entries()).contains("Policzyć łożyska"));
    }

    @Test
    public void p4_anEntryShowsItsLinkAndOpensTheIssue() {
        open("Usunąć wyciek z prasy");
        // The label joins the link's type word and the linked issue's title.
        assertEquals("Zgłoszenie Wyciek oleju z prasy P-100", ((android.widget.TextView) phone.view("tvAssignedLabel")).getText().toString());

        phone.run("click layoutAssigned");

        assertTrue(phone.top() instanceof IssuePreviewActivity);
        assertTrue(phone.screenText().contains("Wyciek oleju z prasy P-100"));
    }

    @Test
    public void p5_anEntryIsMarkedDoneAndUndone() {
        // The box is tapped on the list row itself, so the change is sent without opening the
        // entry's dialog.
        CheckBox box = Planner.row(entries(), "Przegląd sprężarki").findViewById(R.id.cbIsDone);
        box.performClick();
        phone.settle();

        assertTrue(entry(1).get("is_done").getAsBoolean());
        // Marking entry 1 done raises the done count from 1 to 2. Unmarking it brings the count
        // back to 1 and stores false again.
        assertEquals("2", Planner.text(today().findViewById(R.id.layoutTasksDoneUndone), R.id.tvPlannerDone));
        assertEquals("100", Planner.text(today().findViewById(R.id.progressCircleTasks), R.id.progressCircle_tvPercent));

        box.performClick();
        phone.settle();
        assertFalse(entry(1).get("is_done").getAsBoolean());
        assertEquals("1", Planner.text(today().findViewById(R.id.layoutTasksDoneUndone), R.id.tvPlannerDone));
    }

    @Test
    public void p6_anEntryIsEdited() {
        open("Przegląd sprężarki");
        phone.run("click btnShowMenu");
        phone.run("popup Edytuj");
        // The edit is saved to the server and shown in the still-open entry dialog. Cancel then
        // closes that dialog so the list can be read.
        phone.run("type etTitle Przegląd sprężarki nr 2").run("type etDescription Wymienić filtr.").run("click btnConfirm");

        assertEquals("Przegląd sprężarki nr 2", entry(1).get("title").getAsString());
        assertEquals("Wymienić filtr.", entry(1).get("description").getAsString());
        assertEquals("Przegląd sprężarki nr 2", ((android.widget.TextView) phone.view("tvTitle")).getText().toString());
        phone.run("click dialog_accountEdit_tvCancel");
        assertTrue(Planner.texts(entries()).contains("Przegląd sprężarki nr 2"));
    }

    @Test
    public void p7_anEntryIsLinkedToAnIssue() {
        open("Przegląd sprężarki");
        phone.run("click btnShowMenu");
        phone.run("popup Powiąż ze zgłoszeniem lub zadaniem");
        link("Zgłoszenie", "Wymiana filtra powietrza");

        // Linking to issue 2 sets type 2 and the issue id, and the day's issue count rises from 1
        // to 2 once the dialog is closed.
        assertEquals(2, entry(1).get("type").getAsInt());
        assertEquals(2, entry(1).get("issue").getAsInt());
        assertEquals("Zgłoszenie Wymiana filtra powietrza", ((android.widget.TextView) phone.view("tvAssignedLabel")).getText().toString());
        phone.run("click dialog_accountEdit_tvCancel");
        assertEquals("2", Planner.text(today(), R.id.tvIssuesCount));
    }

    @Test
    public void p8_anEntryIsDeletedAfterConfirming() {
        open("Zamówić filtry");
        phone.run("click btnDelete");
        // The confirmation names both the entry's id and its title before anything is deleted.
        assertTrue(phone.screenText().contains("Czy chcesz usunąć wpis #3 Zamówić filtry?"));
        phone.run("dialog Usuń");

        assertNull(entry(3));
        assertNull(phone.dialog());
        // After confirming, the record is gone, no dialog remains, and the pinned count drops from
        // 3 to 2.
        assertEquals("2", Planner.text(today(), R.id.tvTodayTasksCount));
        assertFalse(Planner.texts(entries()).contains("Zamówić filtry"));
    }

    @Test
    public void p9_anEntryIsDraggedBelowTheNextOne() {
        // Dragging entry 1 below entry 2 swaps their positions 1 and 2, while entry 3 keeps
        // position 3.
        Planner.dragBelowNext(phone, entries(), Planner.row(entries(), "Przegląd sprężarki"));

        assertEquals(2, entry(1).get("position").getAsInt());
        assertEquals(1, entry(2).get("position").getAsInt());
        assertEquals(3, entry(3).get("position").getAsInt());
        String shown = Planner.texts(entries());
        assertTrue(shown.indexOf("Usunąć wyciek z prasy") < shown.indexOf("Przegląd sprężarki"));
        assertTrue(shown.indexOf("Przegląd sprężarki") < shown.indexOf("Zamówić filtry"));
    }

    /** Drawn natively, so the calendar's rows take their real heights. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void p10_anEntryIsMovedToTomorrowInTheCalendar() {
        open("Przegląd sprężarki");
        phone.run("click btnShowMenu");
        phone.run("popup Przenieś");
        assertTrue(phone.top() instanceof SelectDayOfPlannerActivity);

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The day numbers of the month's sixth week row are shown whole, so its days can be picked.
        ViewGroup month = (ViewGroup) dayCell(tomorrow).getParent();
        View lastNumber = month.getChildAt(month.getChildCount() - 1).findViewById(R.id.tv1);
        Rect shown = new Rect();
        assertTrue(lastNumber.getGlobalVisibleRect(shown) && shown.height() == lastNumber.getHeight());
        // The cell's second text holds the day's entry count: 1 for tomorrow and 3 for today
        // before the move.
        assertEquals("1", Planner.text(dayCell(tomorrow), R.id.tv2).trim());
        assertEquals("3", Planner.text(dayCell(LocalDate.now()), R.id.tv2).trim());
        pickDay(tomorrow);
        phone.run("click btnAddToDay");

        assertTrue(phone.takeOutput().contains("Plan zaktualizowany"));
        // Both days are renumbered. Entry 1 becomes first tomorrow, pushing entry 4 to 2, and
        // entry 2 moves up to 1 on today.
        assertEquals(tomorrow.toString(), entry(1).get("date_assigned").getAsString());
        assertEquals(1, entry(1).get("position").getAsInt());
        assertEquals(2, entry(4).get("position").getAsInt());
        assertEquals(1, entry(2).get("position").getAsInt());
    }

    /** Drawn natively, so the calendar's rows take their real heights. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void p10_thePickedDayStaysWhenAnEmployeesPlanIsPreviewed() {
        open("Przegląd sprężarki");
        phone.run("click btnShowMenu");
        phone.run("popup Przenieś");
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDay(tomorrow);
        // Switching the previewed employee after picking a day must not reset the pick, so the
        // move still goes to tomorrow.
        phone.run("click toolbar_imageView_changeUser").run("pick recyclerView Katarzyna");

        phone.run("click btnAddToDay");

        assertEquals(tomorrow.toString(), entry(1).get("date_assigned").getAsString());
    }

    @Test
    public void p11_anIssueIsPlannedOnTomorrowFromItsScreen() {
        // The issue is opened from the day's new-issues list, then added to the planner through
        // the floating button's menu.
        Planner.row(today().findViewById(R.id.rvNewIssues), "Wymiana filtra powietrza").performClick();
        phone.settle();
        assertTrue(phone.top() instanceof IssuePreviewActivity);
        phone.run("click view_fmb_btnMain").run("click Dodaj do plannera");
        assertTrue(phone.top() instanceof SelectDayOfPlannerActivity);

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDay(tomorrow);
        phone.run("click btnAddToDay");
        // The entry dialog opens with the issue's id and title already linked.
        assertTrue(Planner.texts(phone.dialog().getWindow().getDecorView()).contains("#2 Wymiana filtra powietrza"));
        phone.run("type etTitle Wymienić filtr na linii").run("click btnConfirm");

        assertTrue(phone.takeOutput().contains("Plan zaktualizowany"));
        // After saving, the planner's day picker and entry dialog both close, leaving the issue's
        // screen on top.
        assertTrue(phone.top() instanceof IssuePreviewActivity);
        assertNull(phone.dialog());
        JsonObject planned = entriesOf(1, tomorrow).stream().filter(t -> t.get("title").getAsString().equals("Wymienić filtr na linii")).findFirst().get();
        assertEquals(2, planned.get("type").getAsInt());
        // The entry planned from the issue is stored for tomorrow as type 2, linked to issue 2.
        assertEquals(2, planned.get("issue").getAsInt());
    }

    @Test
    public void p12_aTimerIsStartedForTheLinkedIssue() {
        open("Usunąć wyciek z prasy");
        phone.run("click btnShowMenu");
        phone.run("popup Uruchom timer");

        JsonObject running = null;
        for (JsonElement e : server.state().list("multitimer_groups")) {
            JsonObject g = e.getAsJsonObject();
            // Groups without is_current are skipped. If several are current, the last one in the
            // list wins.
            if (g.get("user").getAsInt() == 1 && g.has("is_current") && g.get("is_current").getAsBoolean()) running = g;
        }
        assertEquals(1, running.get("issue").getAsInt());
        phone.run("click dialog_accountEdit_tvCancel");
        assertEquals("Wyciek oleju z prasy P-100", Planner.text(today(), R.id.layoutInfoAssignedTaskToTimer_tvTaskName));
    }

    @Test
    public void p13_theTimerCardStartsPausesAndIsAssigned() {
        View today = today();
        Planner.click(phone, today, R.id.btnTimerNewTimer);
        // The group is read once here and checked again after the link at the end, so that check
        // depends on the server changing this same object in place.
        JsonObject group = server.state().find("multitimer_groups", 3);
        assertTrue(group.get("is_current").getAsBoolean());
        // A fresh timer runs: its single has no pause date until Play is tapped.
        assertTrue(server.state().find("multitimer_singles", 3).get("date_paused").isJsonNull());

        Planner.click(phone, today(), R.id.btnTimerPlay);
        assertFalse(server.state().find("multitimer_singles", 3).get("date_paused").isJsonNull());

        Planner.click(phone, today(), R.id.btnAssignTaskToTimer);
        link("Zgłoszenie", "Awaria czujnika temperatury");
        assertEquals(3, group.get("issue").getAsInt());
        assertEquals("Awaria czujnika temperatury", Planner.text(today(), R.id.layoutInfoAssignedTaskToTimer_tvTaskName));
    }

    @Test
    public void p14_todaysHandOnsAreListedAndOpenTheirTask() {
        View today = today();
        String count = Planner.text(today, R.id.tvBrakesCount);
        // The fixture must give today at least one hand-on; otherwise the row click below has
        // nothing to tap.
        assertFalse("0".equals(count));
        Planner.click(phone, today, R.id.btnExpandBrakes);
        RecyclerView brakes = today().findViewById(R.id.rvBrakes);
        // Expanding shows one row per counted hand-on.
        assertEquals(Integer.parseInt(count), brakes.getAdapter().getItemCount());
        String number = Planner.text(brakes.getChildAt(0), R.id.tvNumber);
        brakes.getChildAt(0).performClick();
        phone.settle();

        assertTrue(phone.top() instanceof TaskActivity);
        // The row's shown number is the task id passed to TaskActivity as the "Id" extra.
        assertEquals(Integer.parseInt(number), phone.top().getIntent().getIntExtra("Id", 0));
    }

    @Test
    public void p15_todaysNewDepartmentIssuesAreListedAndOpen() {
        View today = today();
        // The section's texts begin with its header and then the count of 3 new issues.
        assertTrue(Planner.texts(today.findViewById(R.id.fragment_day_newIssues)).startsWith("Nowe zgłoszenia\n3\n"));
        assertTrue(Planner.texts(today.findViewById(R.id.rvNewIssues)).contains("Wymiana filtra powietrza"));
        Planner.row(today.findViewById(R.id.rvNewIssues), "Wymiana filtra powietrza").performClick();
        phone.settle();

        assertTrue(phone.top() instanceof IssuePreviewActivity);
        assertTrue(phone.screenText().contains("Wymiana filtra powietrza"));
    }
}
