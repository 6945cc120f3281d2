package rcp;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import backend.StandInServer;
import start.Phone;

/** What the RCP and action-type tests share: jan.kowalski signed in from the start against a fresh stand-in. */
abstract class SignedIn {
    protected StandInServer server;
    protected Phone phone;

    @Before
    public void signIn() throws Exception {
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start().signIn("jan.kowalski", "haslo123");
        // The first answer of a fresh stand-in may come after the harness has settled: wait for it as a user would.
        for (int i = 0; i < 20 && !(phone.top() instanceof MainActivity); i++) phone.settle();
    }

    @After
    public void shutDown() throws Exception {
        server.shutdown();
    }

    /** Opens an issue's preview from the drawer's issue list (its first tab). */
    protected void openIssue(String title) {
        phone.run("drawer Zgłoszenia");
        await(title);
        phone.run("click " + title);
        await("tvWorkedTime");
    }

    /** Taps the view showing that text inside the view with that id name (e.g. a chip of a filter group). */
    protected void tapWithin(String idName, String text) {
        View found = find(phone.view(idName), text);
        if (found == null) throw new IllegalStateException("no text " + text + " in " + idName);
        found.performClick();
        phone.settle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Settles until the screen shows that text (a first answer on a cold path may come after the harness has settled); the screen. */
    protected String await(String text) {
        for (int i = 0; i < 20 && !phone.screenText().contains(text); i++) phone.settle();
        return phone.screenText();
    }

    protected JsonObject rcp(int id) {
        return server.state().find("rcps", id);
    }

    protected String text(String idName) {
        return ((TextView) phone.view(idName)).getText().toString();
    }
}
