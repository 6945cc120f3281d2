package rcp;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.braranex.veloDev.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPopupMenu;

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

    /** Chooses an item of the popup menu the last tap opened (a row's menu, the issue's toolbar menu). */
    protected void popup(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                phone.settle();
                return;
            }
        }
        throw new IllegalStateException("no popup item " + title);
    }

    /** Taps the view with that id in the row holding the given text (the open dialog's first). */
    protected void tapIn(String text, int id) {
        View found = phone.dialog() == null ? null : find(phone.dialog().getWindow().getDecorView(), text);
        if (found == null) found = find(phone.top().getWindow().getDecorView(), text);
        if (found == null) throw new IllegalStateException("no text " + text);
        View target = null;
        for (View v = found; target == null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            target = v.findViewById(id);
        target.performClick();
        phone.settle();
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
