/*
 * Covers the issue preview opened from a tab of the issue list: its header, its tabs and the edits
 * made from the toolbar menu or its own views. Each edit test checks the new text on screen and
 * then the same change in the server record read through issue(id), so the edit has to be both
 * sent and shown. Edits that move an issue, such as the category and department changes, also need
 * a reason typed before confirming.
 */
package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.issue.preview.IssuePreviewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The issue preview (a row of the issue list), its tabs and the edits of its details. */
@RunWith(RobolectricTestRunner.class)
public class IssuePreviewTest extends Issues {

    /** Opens the issue with that title from a tab of the issue list. */
    private void open(String tab, String title) {
        // Both tab and title are needed because an issue is found by its title in a given tab.
        openIssue(tab, title);
    }

    /**
     * Menu entries live in a popup opened from the toolbar button, and are chosen by title.
     */
    private void menu(String title) {
        phone.run("click toolbar_imageView_menu");
        phone.run("popup " + title);
    }

    @Test
    public void showsTheIssueWithItsTabs() {
        open("Do mnie", "Wymiana filtra powietrza");

        String screen = phone.screenText();
        // Id, worked time and title come in that order on consecutive lines of the header.
        assertTrue(screen, screen.contains("tvId: #2\n  tvWorkedTime: 1h 30m\n  tvTitle: Wymiana filtra powietrza"));
        // The tab titles come in this order, and only the comments tab carries a counter here, 1.
        assertTrue(screen, screen.contains("titleTV: DUR\n  titleTV: PRODUKCJA\n  titleTV: HISTORIA\n  titleTV: KOMENTARZE\n  counterTV: 1"));
        assertTrue(screen, screen.contains("tvCategory: Przegląd"));
        assertTrue(screen, screen.contains("tvMpkName: Linia montażowa 1"));
        assertTrue(screen, screen.contains("tvText: Filtr zamówiony, będzie jutro."));
        assertTrue(screen, screen.contains("tvName: 1_schemat.png"));
        // The observer is listed right under its section header.
        assertTrue(screen, screen.contains("Obserwatorzy\n  tvAccountName: Anna Nowak"));
        // The history tab and the progress list come from the issue's history
        assertTrue(screen, screen.contains("tvActionText: Dodano nowy załącznik"));
    }

    @Test
    public void assignsMeAsPerformerAndRemovesThePerformer() {
        open("Obserwuje", "Wyciek oleju z prasy P-100");
        // Taking the issue makes the current user, id 1, the performer, on screen and in the
        // record.
        phone.run("click layoutPreferredStatus_btnAssignPerformer");
        assertTrue(phone.screenText(), shows("Wykonawca\n  tvAccountName: Jan Kowalski"));
        assertEquals(1, issue(1).get("performer").getAsInt());

        menu("Usuń wykonawcę");
        // Removal needs confirmation, after which the record's performer is JSON null.
        phone.run("dialog OK");
        assertTrue(until(() -> !phone.screenText().contains("Wykonawca\n  tvAccountName: Jan Kowalski")));
        assertTrue(issue(1).get("performer").isJsonNull());
    }

    @Test
    public void togglesTheFavourite() {
        open("Do mnie", "Wymiana filtra powietrza");
        phone.run("click ivFavourite");
        // The issue starts as a favourite, so the first click empties the favorites list and the
        // second restores it to [1].
        assertTrue(until(() -> issue(2).getAsJsonArray("favorites").size() == 0));
        phone.run("click ivFavourite");
        assertTrue(until(() -> issue(2).getAsJsonArray("favorites").toString().equals("[1]")));
    }

    @Test
    public void editsTitleAndDescription() {
        open("Do mnie", "Wymiana filtra powietrza");
        menu("Zmień tytuł");
        phone.run("type etText Wymiana filtra sprężarki").run("click btnConfirm");
        assertTrue(phone.screenText(), shows("tvTitle: Wymiana filtra sprężarki"));
        menu("Zmień opis");
        phone.run("type etText Filtr F-12").run("click btnConfirm");

        // Title and description sit on adjacent lines, so both edits are shown together.
        assertTrue(phone.screenText(), shows("tvTitle: Wymiana filtra sprężarki\n  tvDescription: Filtr F-12"));
        assertEquals("Wymiana filtra sprężarki", issue(2).get("title").getAsString());
        assertEquals("Filtr F-12", issue(2).get("description").getAsString());
    }

    @Test
    public void changesThePriority() {
        open("Do mnie", "Wymiana filtra powietrza");
        // Choosing the high priority stores priority 2.
        phone.run("click ivPriority").run("click ivPriorityHigh").run("click btnConfirm");
        assertTrue(until(() -> issue(2).get("priority").getAsInt() == 2));
    }

    @Test
    public void changesTheCategoryWithAReason() {
        open("Do mnie", "Wymiana filtra powietrza");
        menu("Zmień kategorię");
        // The category is picked from the expanded header, and a reason must be typed before
        // confirming.
        phone.run("click tvCategoryHeader").run("click Awaria maszyny")
                .run("type etReason Filtr zatkany, maszyna stoi").run("click btnConfirm");

        assertTrue(phone.screenText(), shows("tvCategory: Awaria maszyny"));
        // The new category is stored as id 9.
        assertEquals(9, issue(2).get("category").getAsInt());
    }

    @Test
    public void movesTheIssueToAnotherDepartment() {
        open("Do mnie", "Wymiana filtra powietrza");
        menu("Zmień dział");
        tapUntil("tvDepartment", "Dział techniczny");
        tap("Dział techniczny");
        // The category list then offers categories of the new department, and one is chosen with a
        // reason.
        phone.run("click tvCategoryHeader").run("click Zakupy")
                .run("type etReason Zakup nowego filtra").run("click btnConfirm");

        assertTrue(phone.screenText(), shows("tvDepartment: Dział techniczny"));
        JsonObject moved = issue(2);
        assertEquals(5, moved.get("department").getAsInt());
        // Department 5 is stored together with category 10, one of the new department's
        // categories.
        assertEquals(10, moved.get("category").getAsInt());
    }

    @Test
    public void changesTheMpkThroughTheTree() {
        open("Do mnie", "Wymiana filtra powietrza");
        menu("Zmień MPK");
        // The place tree opens on the current place, shown as the third row.
        assertTrue(phone.screenText(), shows("3. Linia montażowa 1"));
        tapUntil("btnAddMpk", "Prasa hydrauliczna P-100");
        tap("Prasa hydrauliczna P-100");
        phone.run("click btnConfirm");

        assertTrue(phone.screenText(), shows("tvMpkName: Prasa hydrauliczna P-100"));
        // The new place is stored as place_cost 7.
        assertEquals(7, issue(2).get("place_cost").getAsInt());
    }

    @Test
    public void addsAComment() {
        open("Do mnie", "Wymiana filtra powietrza");
        phone.run("click KOMENTARZE").run("type etNewComment Filtr wymieniony").run("click btnNewCommentSend");

        assertTrue(phone.screenText(), shows("tvText: Filtr wymieniony"));
        // The comment is stored as an activity of issue 2 by user 1, serialized with these keys in
        // this order.
        assertTrue(server.state().list("issue_activities").toString().contains("\"issue\":2,\"creator\":1,\"description\":\"Filtr wymieniony\""));
    }

    @Test
    public void replacesTheObservers() {
        open("Do mnie", "Wymiana filtra powietrza");
        phone.run("click UŻYTKOWNICY");
        tapUntil("layoutObserversEdit", "Piotr Wiśniewski");
        phone.run("click Piotr Wiśniewski").run("click btnConfirm");

        assertTrue(phone.screenText(), shows("tvAccountName: Piotr Wiśniewski"));
        // The stored list afterwards is exactly [2,3], in that order.
        assertEquals("[2,3]", issue(2).getAsJsonArray("observers").toString());
    }
}
