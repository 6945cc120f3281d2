package issues;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.braranex.veloDev.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPopupMenu;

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
        // a slow answer may come after the phone has settled
        for (int i = 0; i < 40 && !(phone.top() instanceof MainActivity); i++) phone.settle();
        assertTrue(phone.screenText() + phone.takeOutput(), phone.top() instanceof MainActivity);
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

    /** Taps the view with that id inside the row of a list that shows the text (a card's own button). */
    void tapInRow(String listId, String text, String buttonId) {
        android.view.ViewGroup list = (android.view.ViewGroup) phone.view(listId);
        int button = phone.app().getResources().getIdentifier(buttonId, "id", phone.app().getPackageName());
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                row.findViewById(button).performClick();
                phone.settle();
                return;
            }
        }
        throw new IllegalStateException("no row " + text + " in " + listId);
    }

    /** The texts inside a view, one a line. */
    static String texts(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** Picks an item of the popup menu that was opened last (the preview's toolbar menu). */
    void popup(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (title.equalsIgnoreCase(String.valueOf(item.getTitle()))) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                phone.settle();
                return;
            }
        }
        throw new IllegalStateException("no popup item " + title);
    }
}
