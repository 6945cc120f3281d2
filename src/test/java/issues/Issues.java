package issues;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.PopupMenu;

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
