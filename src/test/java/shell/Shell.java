package shell;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import start.Phone;

/** The shell tests' start: a stand-in on a free port and the app launched from its launcher intent. */
abstract class Shell {
    static final String PASSWORD = "haslo123";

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
        // The activities of this test stay registered there (it is static): the next test starts
        // without them.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Moves the stand-in to a free port of its own (its state kept), so that it can be stopped and
     * come back there; the port it started on (0) can't be bound again at once.
     */
    int movePort() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server.shutdown();
        server.start(port);
        return port;
    }

    /**
     * Signs in from the login screen as that user (with a good password) and waits for the start
     * screen's first page: the first requests of a run, loading the HTTP stack, may come after the
     * first settle.
     */
    Phone signIn(String login) {
        phone.signIn(login, PASSWORD);
        for (int i = 0; i < 40 && !startScreenShown(); i++) phone.settle();
        return phone;
    }

    private boolean startScreenShown() {
        if (!(phone.top() instanceof MainActivity)) return false;
        RecyclerView feed = phone.top().findViewById(R.id.rvActivities);
        return feed == null || feed.getAdapter().getItemCount() > 0 || server.state().list("activity_log").size() == 0;
    }

    /** The fragment of MainActivity the user sees. */
    Fragment shownFragment() {
        Fragment shown = null;
        for (Fragment f : ((MainActivity) phone.top()).getSupportFragmentManager().getFragments())
            if (f.isVisible()) shown = f;
        return shown;
    }

    /** A stored account row for another user of the stand-in, as an earlier sign-in left it. */
    AccountClass savedAccount(String name, String login) throws Exception {
        JSONObject user = new JSONObject(server.state().userJson(server.state().userByLogin(login)).toString());
        AccountClass account = new AccountClass(null, name, server.url(), login,
                server.state().issueToken(server.state().userByLogin(login)), user);
        account.save();
        return account;
    }

    /**
     * Asserts a condition that an answer of the stand-in brings about, settling the phone again
     * while it does not hold yet (a busy machine may answer after the first settle).
     */
    void expect(BooleanSupplier condition) {
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 40 && !holds; i++) {
            phone.settle();
            holds = condition.getAsBoolean();
        }
        assertTrue(phone.screenText(), holds);
    }

    boolean shown(String idName) {
        try {
            return phone.view(idName).getVisibility() == View.VISIBLE;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
