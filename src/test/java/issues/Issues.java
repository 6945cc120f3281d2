package issues;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braranex.veloDev.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;

import backend.StandInServer;
import start.Phone;

/** The issues tests' start: a stand-in on a free port, the app launched and signed in as Jan Kowalski (department 1, its manager). */
abstract class Issues {
    StandInServer server;
    Phone phone;

    @Before
    public void startThePhone() throws Exception {
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start().signIn("jan.kowalski", "haslo123");
        assertTrue(phone.screenText() + phone.takeOutput(), until(() -> phone.top() instanceof MainActivity));
    }

    @After
    public void stopTheServer() throws Exception {
        server.shutdown();
    }

    /** An issue as the stand-in holds it. */
    JsonObject issue(int id) {
        return server.state().find("issues", id);
    }

    /** Lets the app's own delays run out (the search waits 1 s after the last key), then the answers come in. */
    void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        phone.settle();
    }

    /**
     * Whether the screen shows the text, waiting a few seconds for it: an answer that comes after
     * the phone has settled (a slow stand-in under load) still counts.
     */
    boolean shows(String text) {
        return until(() -> phone.screenText().contains(text));
    }

    /** Opens an issue from a tab of the issue list (drawer "Zgłoszenia") and waits for its details. */
    void openIssue(String tab, String title) {
        phone.run("drawer Zgłoszenia");
        tap(tab);
        tap(title);
        assertTrue(phone.screenText(), until(() -> phone.top() instanceof com.braranex.veloDev.issue.preview.IssuePreviewActivity) && shows("tvTitle: " + title));
    }

    /** Clicks a text (or a view id) once it is on the screen, waiting for it as {@link #shows} does. */
    void tap(String target) {
        until(() -> {
            try {
                phone.view(target);
                return true;
            } catch (IllegalStateException notAnId) {
                return phone.screenText().contains(target);
            }
        });
        phone.run("click " + target);
    }

    /** Clicks the target until the screen (or its dialog) shows the next text: a picker opens only once its list has come. */
    void tapUntil(String target, String next) {
        for (int i = 0; i < 10 && !phone.screenText().contains(next); i++) {
            tap(target);
            shows(next);
        }
    }

    /** Whether the condition holds, settling the phone again (a few seconds at most) until it does. */
    boolean until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 40; i++) {
            if (condition.getAsBoolean()) return true;
            phone.settle();
        }
        return condition.getAsBoolean();
    }

    /** The texts inside a view, one a line. */
    static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
