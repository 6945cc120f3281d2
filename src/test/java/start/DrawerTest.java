package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.services.logs.GS_NotificationService;
import com.braranex.veloDev.services.sockets.SocketService;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInServer;

/** From the start, each navigation-drawer item opens its screen without a crash, and the service items stop their services. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        server = new StandInServer();
        server.start(0);
        Phone phone = new Phone(server).start().signIn("jan.kowalski", "haslo123");
        String[] items = {"Aktywność", "Zadania", "Zgłoszenia", "Mechanik", "Planner", "Timery", "RCP", "Analiza",
                "Magazyn", "Produkcja", "Etykiety NOVIGO", "Produkcja NOVIGO", "Ustawienia"};
        for (String item : items) {
            assertTrue(item, phone.top() instanceof MainActivity);
            phone.run("drawer " + item);
            assertNotNull(item, phone.top());
            if (!(phone.top() instanceof MainActivity)) phone.run("back");
        }
    }

    @Test
    public void theDrawerStopsTheNotificationAndSocketServices() throws Exception {
        server = new StandInServer();
        server.start(0);
        Phone phone = new Phone(server).start().signIn("jan.kowalski", "haslo123");
        Menu menu = ((NavigationView) phone.top().findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.stop_notif_service).isVisible());
        assertTrue(menu.findItem(R.id.stop_socket_service).isVisible());

        phone.run("drawer Zatrzymaj usługę powiadomień").run("drawer Zatrzymaj usługę socketu");

        List<String> stopped = new ArrayList<>();
        for (Intent i; (i = shadowOf(phone.app()).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getClassName());
        assertEquals(Arrays.asList(GS_NotificationService.class.getName(), SocketService.class.getName()), stopped);
    }
}
