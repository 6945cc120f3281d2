/*
 * Drives the analysis lists reached from the drawer: newest issues narrowed by a priority filter,
 * and latest activities that open an issue on its history tab. It also covers recently closed
 * issues and overdue tasks. Each test opens its list with open() and then reads the rendered
 * screen text, whose lines pair a view id with that view's text. Assertion messages carry the
 * whole screen, so a failure shows what was displayed.
 */
package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.braranex.veloDev.issue.preview.IssuePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The analysis lists (drawer "Analiza"). */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest extends Issues {

    /**
     * Every list is a button on the same drawer screen, so a test picks its list by that button's
     * id.
     */
    private void open(String button) {
        phone.run("drawer Analiza");
        tap(button);
    }

    @Test
    public void newestIssuesFromMyDepartmentFollowTheFilters() {
        open("newest_issuesB");
        assertTrue(phone.screenText(), shows("tvIssueTitle: Naprawa bramy magazynowej") && shows("tvDepartment: Utrzymanie ruchu"));
        phone.run("click toolbar_imageView_filter").run("click cbPriorityHigh").run("click btnSearch");

        // The unfiltered issue disappearing marks that the filtered list has replaced the first
        // one. Only then is the screen read for the remaining checks.
        assertTrue(phone.screenText(), until(() -> !phone.screenText().contains("Naprawa bramy magazynowej")));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvToolbarTitle: Najnowsze zgłoszenia"));
        // Number and title sit on consecutive lines of one row, so this checks that #2 carries
        // that title, not merely that both appear somewhere.
        assertTrue(screen, screen.contains("tvIssueNumber: #2\n  tvIssueTitle: Wymiana filtra powietrza"));
        assertFalse(screen, screen.contains("Naprawa bramy magazynowej"));
        assertFalse(screen, screen.contains("Brak papieru w drukarce etykiet"));
    }

    @Test
    public void latestActivitiesOpenTheIssueOnItsHistory() {
        open("recent_issue_activitiesB");
        assertTrue(phone.screenText(), shows("tvIssueNumber: #3\n  tvIssueTitle: Awaria czujnika temperatury"));

        phone.run("click Awaria czujnika temperatury");
        // Tapping the row must start the preview of that same issue, #3.
        assertTrue(phone.screenText(), until(() -> phone.top() instanceof IssuePreviewActivity) && shows("tvId: #3"));
        ViewPager tabs = (ViewPager) phone.view("viewPager");
        // A preview opened from the activity list starts on the history tab, read as the title of
        // the pager's current page.
        assertEquals("HISTORIA", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));

        // later refreshes keep the tab the user went to
        phone.run("click KOMENTARZE").run("type etNewComment Część zamówiona").run("click btnNewCommentSend");
        assertTrue(phone.screenText(), shows("tvText: Część zamówiona"));
        // After the new comment refreshes the preview, the pager still shows the comments tab
        // instead of jumping back to history.
        assertEquals("KOMENTARZE", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));
    }

    @Test
    public void recentlyClosedIssues() {
        open("recently_closed_issuesB");

        // The list is waited for once before the screen is captured.
        assertTrue(phone.screenText(), shows("tvIssueTitle: Przegląd okresowy linii 1"));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvIssueTitle: Przegląd okresowy linii 1"));
        // An issue that appears in the other lists must not be listed among the closed ones.
        assertFalse(screen, screen.contains("Wymiana filtra powietrza"));
    }

    @Test
    public void overdueTasks() {
        // Overdue tasks show their text in a view with id content, not tvIssueTitle.
        open("term_task_overdue");

        assertTrue(phone.screenText(), shows("content: Szkolenie BHP dla zmiany II"));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvToolbarTitle: Zadania po terminie"));
        assertTrue(screen, screen.contains("content: Szkolenie BHP dla zmiany II"));
    }
}
