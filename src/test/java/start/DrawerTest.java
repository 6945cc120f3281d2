/*
 * Signs in on a fresh test server and walks the navigation drawer, with no shared base class, so
 * each test starts its own server and tearDown shuts it down. One test taps each item label in
 * turn and goes back to MainActivity when an item opened another activity. The other test checks
 * that each of the two service stop items ends only its own service.
 */
package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.services.ServiceUtils;
import com.braranex.veloDev.services.logs.GS_NotificationService;
import com.braranex.veloDev.services.sockets.SocketService;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // Items that only switch fragments leave MainActivity on top, so back is pressed only when
        // another activity opened, which keeps the next round's MainActivity check valid.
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

        assertTrue(ServiceUtils.isServiceRunning(phone.app(), GS_NotificationService.class));
        assertTrue(ServiceUtils.isServiceRunning(phone.app(), SocketService.class));

        // Stopping notifications must leave the socket service running, so each item stops only
        // its own service.
        phone.run("drawer Zatrzymaj usługę powiadomień");
        assertFalse(ServiceUtils.isServiceRunning(phone.app(), GS_NotificationService.class));
        assertTrue(ServiceUtils.isServiceRunning(phone.app(), SocketService.class));
        phone.run("drawer Zatrzymaj usługę socketu");
        assertFalse(ServiceUtils.isServiceRunning(phone.app(), SocketService.class));
    }
}
