/*
 * Exercises a task's hand-ons through the task screen. It checks both the StandInServer's
 * "task_hand_ons" records and the views shown afterwards. current() finds the record flagged
 * is_current for a task, so a test can see who holds the task after each step. Each test signs in,
 * opens a task and scripts the hand-on dialog with phone.run. The last test pumps the main looper
 * by hand to tap OK again while the first send is under way. It then checks that exactly one
 * record was added.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Handing a task on ("hamulec"), answering a hand-on's question and removing a hand-on. */
@RunWith(RobolectricTestRunner.class)
public class HandOnTest extends TasksBase {

    /** The task's current hand-on in the stand-in, or null. */
    private JsonObject current(int taskId) {
        // Returns the first matching record. If the task has no current hand-on it returns null,
        // which the removal tests assert.
        for (JsonElement e : server.state().list("task_hand_ons")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("task").getAsInt() == taskId && h.get("is_current").getAsBoolean()) return h;
        }
        return null;
    }

    @Test
    public void handsATaskOnWithAQuestion() {
        signIn("jan.kowalski");
        openTask(2);
        // Task 2 starts without a hand-on, so its delete button is hidden.
        assertFalse(shown("handOnDeleteB"));
        phone.run("click handOnAddB").run("click tvSelectPerson").run("click Anna Nowak")
                .run("type descriptionET Proszę przygotować listę obecności.")
                .run("click doesItNeedConfirmCB").run("type questionET Czy sala B wystarczy?")
                .run("click okB");

        // Owner 2 is the person picked in the dialog and creator 1 the signed-in user. The
        // question is stored as the first entry of the "approve" array.
        JsonObject handOn = current(2);
        assertEquals(2, handOn.get("owner").getAsInt());
        assertEquals(1, handOn.get("creator").getAsInt());
        assertEquals("Czy sala B wystarczy?", handOn.getAsJsonArray("approve").get(0).getAsJsonObject().get("approve_text").getAsString());
        assertTrue(shown("handOnDeleteB"));
        assertEquals("Proszę przygotować listę obecności.", text("handOnCommentTV"));
        assertEquals("Czy sala B wystarczy?", text("handOnQuestionTV"));
        // The hand-on's person layout reuses tvAccountName, so the view is looked up inside
        // layoutHandOnUser.
        assertEquals("Anna Nowak", ((android.widget.TextView) phone.view("layoutHandOnUser").findViewById(com.braranex.veloDev.R.id.tvAccountName)).getText().toString());
        tab("Historia");
        assertTrue(tabText(), tabText().contains("Proszę przygotować listę obecności."));
    }

    @Test
    public void answersTheQuestionAndPassesTheTaskOn() {
        signIn("jan.kowalski");
        openTask(3);
        // Task 3 starts with a hand-on whose question waits for an answer.
        assertEquals("Czy instrukcje mają być dwujęzyczne?", text("handOnQuestionTV"));
        phone.run("click handOnQuestionB").run("click tvSelectPerson").run("click Piotr Wiśniewski")
                .run("type descriptionET Instrukcje gotowe do sprawdzenia.").run("click okB");

        // Record 1 is task 3's seeded hand-on. Answering marks it approved and no longer current,
        // and the new current one belongs to user 3.
        JsonObject answered = server.state().find("task_hand_ons", 1);
        assertTrue(answered.get("is_approved").getAsBoolean());
        assertFalse(answered.get("is_current").getAsBoolean());
        assertEquals(3, current(3).get("owner").getAsInt());
        assertEquals("Instrukcje gotowe do sprawdzenia.", text("handOnCommentTV"));
        // Once the question is answered, both the question text and its answer button are hidden.
        assertFalse(shown("handOnQuestionTV"));
        assertFalse(shown("handOnQuestionB"));
    }

    @Test
    public void onlyThePersonTheTaskWasHandedToAnswers() {
        signIn("anna.nowak");
        openTask(3);
        phone.run("click handOnQuestionB").run("click nieRB").run("click tvSelectPerson").run("click Jan Kowalski")
                .run("type descriptionET Proszę jeszcze raz.").run("click okB");

        // The server refuses the answer. Record 1's is_approved stays JSON null, while the current
        // hand-on carries the typed comment.
        assertTrue(phone.takeOutput().contains("Odpowiedzieć może tylko osoba, której przekazano zadanie."));
        assertTrue(server.state().find("task_hand_ons", 1).get("is_approved").isJsonNull());
        assertEquals("Proszę jeszcze raz.", current(3).get("comment").getAsString());
    }

    @Test
    public void removesAHandOn() {
        signIn("jan.kowalski");
        openTask(3);
        phone.run("click handOnDeleteB");
        assertTrue(phone.screenText().contains("Usunąć hamulec?"));
        phone.run("click handOnYesB");

        assertNull(current(3));
        assertFalse(shown("handOnDeleteB"));
        assertFalse(shown("handOnCommentTV"));
    }

    @Test
    public void removesAHandOnAfterTheScreenIsRecreated() {
        signIn("jan.kowalski");
        openTask(3);
        phone.run("click handOnDeleteB");
        // The screen is recreated while the removal confirmation is open. The Yes button must
        // still remove the hand-on and leave no dialog behind.
        phone.top().recreate();
        phone.settle();
        phone.run("click handOnYesB");

        assertNull(current(3));
        assertNull(phone.dialog());
    }

    @Test
    public void okTappedAgainWhileTheNewHandOnIsSentHandsOnOnce() throws InterruptedException {
        signIn("jan.kowalski");
        openTask(3);
        // Counting before the answer makes the final check independent of how many hand-ons are
        // seeded.
        int handOns = server.state().list("task_hand_ons").size();
        phone.run("click handOnQuestionB").run("click tvSelectPerson").run("click Piotr Wiśniewski")
                .run("type descriptionET Instrukcje gotowe do sprawdzenia.");
        Dialog dialog = phone.dialog();
        View ok = phone.view("okB");
        // performClick skips phone.run's settling, so the send is still in flight when the loop
        // below starts.
        ok.performClick();
        // The answers come in one by one; the user taps OK again as soon as it takes a tap.
        for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; ) {
            // The loop is capped at 10 s. An idle looper sleeps 5 ms so background replies can
            // arrive; otherwise one task runs at a time. That lets the check below catch the first
            // moment OK is enabled again.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            if (dialog.isShowing() && ok.isEnabled()) {
                // OK is tapped only once more, then the loop ends. The dialog closing on its own
                // also ends the loop.
                phone.run("click okB");
                break;
            }
        }
        phone.settle();

        assertEquals(handOns + 1, server.state().list("task_hand_ons").size());
    }
}
