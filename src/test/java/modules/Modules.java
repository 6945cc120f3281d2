package modules;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import backend.StandInServer;
import start.Phone;

/**
 * The production modules' tests start: a stand-in on a free port (seed data/modules.json, module access in
 * shell.json) and the app launched from its launcher intent.
 */
abstract class Modules {
    StandInServer server;
    Phone phone;

    @Before
    public void startThePhone() throws Exception {
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start();
    }

    @After
    public void stopTheServer() throws Exception {
        server.shutdown();
    }

    /** Signs in through the login screen and taps the drawer's "Produkcja" once module access has shown it. */
    Phone openProduction(String login) {
        phone.signIn(login, "haslo123");
        until(() -> phone.top() instanceof MainActivity
                && ((NavigationView) phone.top().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_menu_modules).isVisible());
        return phone.run("drawer Produkcja");
    }

    /**
     * Settles until the condition holds: on a busy machine an answer can come later than settle() waits, and a
     * dropped connection leaves no request at the stand-in to wait for.
     */
    void until(BooleanSupplier condition) {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) phone.settle();
    }

    JsonObject record(String list, int id) {
        return server.state().find(list, id);
    }

    /** The screen text of the list row that begins with the line "numberTV: <number> …" (a QC break "Z-2"). */
    String row(String number) {
        String screen = phone.screenText();
        int start = screen.indexOf("numberTV: " + number + " ");
        if (start < 0) return null;
        int end = screen.indexOf("numberTV: ", start + 1);
        return screen.substring(start, end < 0 ? screen.indexOf("-: Menu", start) : end);
    }
}
