package rcp;

import android.view.MenuItem;
import android.widget.PopupMenu;

import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import backend.StandInServer;
import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class RcpTest {
    private StandInServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start().signIn("jan.kowalski", "haslo123");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    void popup(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        }
        phone.settle();
    }

    @Test
    public void explore() {
        phone.run("print"); System.out.println("DBG first " + phone.takeOutput());
        phone.run("drawer Zgłoszenia").run("print");
        System.out.println(phone.takeOutput());
        phone.run("click Brak papieru w drukarce etykiet").run("print");
        System.out.println(phone.takeOutput());
        phone.run("click toolbar_imageView_menu");
        popup("Typy czynności");
        phone.run("print");
        System.out.println(phone.takeOutput());
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) phone.view("rvActionTypes");
        android.view.View row = rv.findViewHolderForAdapterPosition(0).itemView;
        System.out.println("DBG clickable=" + row.findViewById(com.braranex.veloDev.R.id.linearLayout).hasOnClickListeners() + " req=" + server.requestCount());
        row.findViewById(com.braranex.veloDev.R.id.linearLayout).performClick();
        System.out.println("DBG transient after click " + row.hasTransientState());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        System.out.println("DBG transient after idle " + row.hasTransientState() + " kids=" + ((android.view.ViewGroup) row.findViewById(com.braranex.veloDev.R.id.llChildContainer)).getChildCount());
        phone.settle();
        System.out.println("DBG children=" + ((android.view.ViewGroup) row.findViewById(com.braranex.veloDev.R.id.llChildContainer)).getChildCount() + " req=" + server.requestCount() + " shown=" + row.isShown() + " rvchildren=" + rv.getChildCount());
        for (int i = 0; i < rv.getChildCount(); i++) { android.view.View c = rv.getChildAt(i);
            System.out.println("DBG row " + i + " " + ((android.widget.TextView) c.findViewById(com.braranex.veloDev.R.id.tvName)).getText() + " kids=" + ((android.view.ViewGroup) c.findViewById(com.braranex.veloDev.R.id.llChildContainer)).getChildCount() + " same=" + (c == row)); }
        System.out.println("DBG row parent=" + row.getParent() + " vis=" + row.getVisibility() + " h=" + row.getHeight());
        phone.run("print");
        System.out.println(phone.takeOutput());
        phone.run("pick rvActionTypes Przegląd");
        phone.run("click cbSelected").run("print");
        System.out.println(phone.takeOutput());
    }
}
