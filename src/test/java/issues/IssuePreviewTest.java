package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.issue.preview.IssuePreviewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5, J7–J16, J19: the issue preview (a row of the issue list), its tabs and the edits of its details. */
@RunWith(RobolectricTestRunner.class)
public class IssuePreviewTest extends Issues {

    /** Opens the issue with that title from a tab of the issue list. */
    private void open(String tab, String title) {
        phone.run("drawer Zgłoszenia").run("click " + tab).run("click " + title);
        assertTrue(phone.top() instanceof IssuePreviewActivity);
    }

    private void menu(String title) {
        phone.run("click toolbar_imageView_menu");
        popup(title);
    }

    @Test
    public void showsTheIssueWithItsTabs() {
        open("Do mnie", "Wymiana filtra powietrza");

        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvId: #2\n  tvWorkedTime: 1h 30m\n  tvTitle: Wymiana filtra powietrza"));
        assertTrue(screen, screen.contains("titleTV: DUR\n  titleTV: PRODUKCJA\n  titleTV: HISTORIA\n  titleTV: KOMENTARZE\n  counterTV: 1"));
        assertTrue(screen, screen.contains("tvCategory: Przegląd"));
        assertTrue(screen, screen.contains("tvMpkName: Linia montażowa 1"));
        assertTrue(screen, screen.contains("tvText: Filtr zamówiony, będzie jutro."));
        assertTrue(screen, screen.contains("tvName: 1_schemat.png"));
        assertTrue(screen, screen.contains("Obserwatorzy\n  tvAccountName: Anna Nowak"));
        // J19: the history tab and the progress list come from the issue's history
        assertTrue(screen, screen.contains("tvActionText: Dodano nowy załącznik"));
    }

    @Test
    public void assignsMeAsPerformerAndRemovesThePerformer() {
        open("Obserwuje", "Wyciek oleju z prasy P-100");
        phone.run("click layoutPreferredStatus_btnAssignPerformer");
        assertEquals(1, issue(1).get("performer").getAsInt());
        assertTrue(phone.screenText().contains("Wykonawca\n  tvAccountName: Jan Kowalski"));

        menu("Usuń wykonawcę");
        phone.run("dialog OK");
        assertTrue(issue(1).get("performer").isJsonNull());
        assertFalse(phone.screenText().contains("Wykonawca\n  tvAccountName: Jan Kowalski"));
    }

    @Test
    public void togglesTheFavourite() {
        open("Do mnie", "Wymiana filtra powietrza");
        phone.run("click ivFavourite");
        assertFalse(issue(2).getAsJsonArray("favorites").toString().contains("1"));
        phone.run("click ivFavourite");
        assertEquals("[1]", issue(2).getAsJsonArray("favorites").toString());
    }

    @Test
    public void editsTitleAndDescription() {
        open("Do mnie", "Wymiana filtra powietrza");
        menu("Zmień tytuł");
        phone.run("type etText Wymiana filtra sprężarki").run("click btnConfirm");
        menu("Zmień opis");
        phone.run("type etText Filtr F-12").run("click btnConfirm");

        assertEquals("Wymiana filtra sprężarki", issue(2).get("title").getAsString());
        assertEquals("Filtr F-12", issue(2).get("description").getAsString());
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvTitle: Wymiana filtra sprężarki\n  tvDescription: Filtr F-12"));
    }

    @Test
    public void changesThePriority() {
        open("Do mnie", "Wymiana filtra powietrza");
        phone.run("click ivPriority").run("click ivPriorityHigh").run("click btnConfirm");
        assertEquals(2, issue(2).get("priority").getAsInt());
    }

    @Test
    public void changesTheCategoryWithAReason() {
        open("Do mnie", "Wymiana filtra powietrza");
        menu("Zmień kategorię");
        phone.run("click tvCategoryHeader").run("click Awaria maszyny")
                .run("type etReason Filtr zatkany, maszyna stoi").run("click btnConfirm");

        assertEquals(9, issue(2).get("category").getAsInt());
        assertTrue(phone.screenText().contains("tvCategory: Awaria maszyny"));
    }

    @Test
    public void movesTheIssueToAnotherDepartment() {
        open("Do mnie", "Wymiana filtra powietrza");
        menu("Zmień dział");
        phone.run("click tvDepartment").run("click Dział techniczny")
                .run("click tvCategoryHeader").run("click Zakupy")
                .run("type etReason Zakup nowego filtra").run("click btnConfirm");

        JsonObject moved = issue(2);
        assertEquals(5, moved.get("department").getAsInt());
        assertEquals(10, moved.get("category").getAsInt());
        assertTrue(phone.screenText().contains("tvDepartment: Dział techniczny"));
    }

    @Test
    public void changesTheMpkThroughTheTree() {
        open("Do mnie", "Wymiana filtra powietrza");
        menu("Zmień MPK");
        phone.run("click btnAddMpk").run("click Prasa hydrauliczna P-100").run("click btnConfirm");

        assertEquals(7, issue(2).get("place_cost").getAsInt());
        assertTrue(phone.screenText().contains("tvMpkName: Prasa hydrauliczna P-100"));
    }

    @Test
    public void addsAComment() {
        open("Do mnie", "Wymiana filtra powietrza");
        phone.run("click KOMENTARZE").run("type etNewComment Filtr wymieniony").run("click btnNewCommentSend");

        assertTrue(phone.screenText().contains("tvText: Filtr wymieniony"));
        assertTrue(server.state().list("issue_activities").toString().contains("\"issue\":2,\"creator\":1,\"description\":\"Filtr wymieniony\""));
    }

    @Test
    public void replacesTheObservers() {
        open("Do mnie", "Wymiana filtra powietrza");
        phone.run("click UŻYTKOWNICY").run("click layoutObserversEdit")
                .run("click Piotr Wiśniewski").run("click btnConfirm");

        assertEquals("[2,3]", issue(2).getAsJsonArray("observers").toString());
        assertTrue(phone.screenText().contains("tvAccountName: Piotr Wiśniewski"));
    }
}
