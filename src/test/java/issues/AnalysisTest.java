package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.braranex.veloDev.issue.preview.IssuePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J31–J34: the analysis lists (drawer "Analiza"). */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest extends Issues {

    private void open(String button) {
        phone.run("drawer Analiza").run("click " + button);
    }

    @Test
    public void newestIssuesFromMyDepartmentFollowTheFilters() {
        open("newest_issuesB");
        assertTrue(phone.screenText().contains("tvIssueTitle: Naprawa bramy magazynowej"));
        phone.run("click toolbar_imageView_filter").run("click cbPriorityHigh").run("click btnSearch");

        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvToolbarTitle: Najnowsze zgłoszenia"));
        assertTrue(screen, screen.contains("tvIssueNumber: #2\n  tvIssueTitle: Wymiana filtra powietrza"));
        assertFalse(screen, screen.contains("Naprawa bramy magazynowej"));
        assertFalse(screen, screen.contains("Brak papieru w drukarce etykiet"));
    }

    @Test
    public void latestActivitiesOpenTheIssueOnItsHistory() {
        open("recent_issue_activitiesB");
        assertTrue(phone.screenText().contains("tvIssueNumber: #3\n  tvIssueTitle: Awaria czujnika temperatury"));

        phone.run("click Awaria czujnika temperatury");
        assertTrue(phone.top() instanceof IssuePreviewActivity);
        assertTrue(phone.screenText().contains("tvId: #3"));
        ViewPager tabs = (ViewPager) phone.view("viewPager");
        assertEquals("HISTORIA", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));

        // later refreshes keep the tab the user went to
        phone.run("click KOMENTARZE").run("type etNewComment Część zamówiona").run("click btnNewCommentSend");
        assertEquals("KOMENTARZE", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));
    }

    @Test
    public void recentlyClosedIssues() {
        open("recently_closed_issuesB");

        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvIssueTitle: Przegląd okresowy linii 1"));
        assertFalse(screen, screen.contains("Wymiana filtra powietrza"));
    }

    @Test
    public void overdueTasks() {
        open("term_task_overdue");

        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvToolbarTitle: Zadania po terminie"));
        assertTrue(screen, screen.contains("content: Szkolenie BHP dla zmiany II"));
    }
}
