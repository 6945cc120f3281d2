/*
 * Checks sign-in from a cold start against a StandInServer on a fresh port. A correct password
 * ends on MainActivity, with the current account holding the login, the server's loopback address
 * and a token. The server maps that token back to user 1. A wrong password stays on LogInActivity,
 * shows the server's message and leaves no current account.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.login.LogInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StandInServer;

/** Sign-in from the start: launcher → SplashActivity → LogInActivity → the stand-in (ApiLogin, SimpleCallback, AccountClass). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private StandInServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.start(0);
        phone = new Phone(server).start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void signsInAndKeepsTheAccountWithTheIssuedToken() {
        assertTrue(phone.top() instanceof LogInActivity);
        phone.signIn("jan.kowalski", "haslo123");

        assertTrue(phone.top() instanceof MainActivity);
        AccountClass account = AccountClass.getCurrentAccount();
        assertEquals("jan.kowalski", account.getLogin());
        // server.port() is the port chosen by start(0), so the expected address follows whatever
        // port the run got.
        assertEquals("http://127.0.0.1:" + server.port(), account.getServerAddress());
        // userForToken resolves the JWT the app stored. Id 1 shows the token was issued for the
        // account that signed in.
        assertEquals(1, server.state().userForToken(account.getJwt()).get("id").getAsInt());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsNoAccount() {
        phone.signIn("jan.kowalski", "zle-haslo");

        assertTrue(phone.top() instanceof LogInActivity);
        assertTrue(phone.takeOutput().contains("Nieprawidłowy login lub hasło."));
        assertNull(AccountClass.getCurrentAccount());
    }
}
