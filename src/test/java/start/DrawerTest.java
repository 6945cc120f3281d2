package start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

/** From the start, each navigation-drawer item opens its screen without a crash. */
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
}
