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
        phone.run("drawer Zgłoszenia").run("print");
        System.out.println(phone.takeOutput());
        phone.run("click Brak papieru w drukarce etykiet").run("print");
        System.out.println(phone.takeOutput());
        phone.run("click toolbar_imageView_menu");
        popup("Typy czynności");
        phone.run("print");
        System.out.println(phone.takeOutput());
        phone.run("click Naprawa").run("print");
        System.out.println(phone.takeOutput());
        phone.run("pick rvActionTypes Przegląd");
        phone.run("click cbSelected").run("print");
        System.out.println(phone.takeOutput());
    }
}
