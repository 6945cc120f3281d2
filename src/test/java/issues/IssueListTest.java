/*
 * Checks the issue list reached from the drawer. Its tabs show counters of their issues, a search
 * narrows the visible tab, and the filter panel applies priority and place filters when it is
 * applied. Each test reads the screen text, where a tab's title line is directly followed by its
 * counter line, so a counter is checked together with its tab. Expected counts come from the
 * server's seeded issues.
 */
package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.account.AccountClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The issue list (drawer "Zgłoszenia"): its tabs with counters, the search and the filter panel. */
@RunWith(RobolectricTestRunner.class)
public class IssueListTest extends Issues {

    @Test
    public void tabsListTheirIssuesWithCounters() {
        phone.run("drawer Zgłoszenia");
        // The seeded issues give 1 for this tab, 3 for the department tab and 1 for favourites.
        tap("Do mnie");

        assertTrue(phone.screenText(), shows("tvIssueNumber: #2\n  tvIssueTitle: Wymiana filtra powietrza"));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("titleTV: Do mnie\n  counterTV: 1"));
        assertTrue(screen, screen.contains("titleTV: Do działu\n  counterTV: 3"));
        assertTrue(screen, screen.contains("titleTV: Ulubione\n  counterTV: 1"));
        assertTrue(screen, screen.contains("tvIssueNumber: #2\n  tvIssueTitle: Wymiana filtra powietrza"));
        // An issue of another tab must not leak into this one.
        assertFalse(screen, screen.contains("Wyciek oleju"));
    }

    @Test
    public void searchNarrowsTheVisibleTab() {
        phone.run("drawer Zgłoszenia");
        tap("Do działu");
        // The search opens from the toolbar and is typed into its text field.
        phone.run("click toolbar_imageView_search").run("type toolbar_editText_search Czujnik");
        // The search text is given 1100 ms before the tab is checked.
        later(1100);

        // The counter follows the search: 3 issues in the tab, 1 matching the text.
        assertTrue(phone.screenText(), shows("titleTV: Do działu\n  counterTV: 1"));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("#3\n  tvIssueTitle: Awaria czujnika temperatury"));
        assertFalse(screen, screen.contains("Wymiana filtra"));
        assertTrue(screen, screen.contains("titleTV: Do działu\n  counterTV: 1"));
    }

    @Test
    public void filtersApplyWhenThePanelCloses() {
        phone.run("drawer Zgłoszenia");
        tap("Do działu");
        // High priority is ticked and applied, which narrows the tab from 3 to 2.
        phone.run("click toolbar_imageView_filter").run("click cbPriorityHigh").run("click btnApply");

        assertTrue(phone.screenText(), shows("titleTV: Do działu\n  counterTV: 2"));
        String screen = phone.screenText();
        assertFalse(screen, screen.contains("Wyciek oleju"));
        assertTrue(screen, screen.contains("Wymiana filtra powietrza"));
        assertTrue(screen, screen.contains("titleTV: Do działu\n  counterTV: 2"));
        // Applying the panel does not write the priority choice into the current account's
        // setting.
        assertFalse(AccountClass.getCurrentAccount().isIssue_filter_show_priority_high());
    }

    @Test
    public void filtersByAPlaceWithOrWithoutThePlacesBelow() {
        phone.run("drawer Zgłoszenia");
        tap("Do działu");
        // Places below the chosen one are included here. The loop then picks three places, one per
        // row of the place chain.
        phone.run("click toolbar_imageView_filter").run("click Uwzględnij podrzędne MPK");
        for (String place : new String[]{"Zakład Poznań", "Hala A", "Linia montażowa 1"}) {
            tap("btnAddMpk");
            tap(place);
        }
        phone.run("click btnApply");
        // With the places below included, all 3 issues of the tab are counted.
        assertTrue(phone.screenText(), shows("titleTV: Do działu\n  counterTV: 3"));
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("titleTV: Do działu\n  counterTV: 3"));
        assertTrue(screen, screen.contains("Awaria czujnika temperatury"));

        // Clicking the same option again turns the inclusion off. The third row of the chain is
        // then deleted and picked again.
        phone.run("click toolbar_imageView_filter").run("click Uwzględnij podrzędne MPK");
        phone.run("click btnDelete in 3. Linia montażowa 1");
        tap("btnAddMpk");
        tap("Linia montażowa 1");
        phone.run("click btnApply");
        // Without the places below, only the issue at the place itself is left: 1 instead of 3.
        assertTrue(phone.screenText(), shows("titleTV: Do działu\n  counterTV: 1"));
        screen = phone.screenText();
        assertTrue(screen, screen.contains("titleTV: Do działu\n  counterTV: 1"));
        assertTrue(screen, screen.contains("Wymiana filtra powietrza"));
        // The issue counted before through a place further down is gone now.
        assertFalse(screen, screen.contains("tvIssueTitle: Awaria czujnika temperatury"));
    }
}
