package shell;

import android.view.View;

import com.braranex.veloDev.account.AccountClass;

import org.json.JSONObject;

import backend.StandInServer;
import start.Phone;

/** The shell tests' common steps: signing in through the login screen as a user does. */
final class Shell {
    static final String PASSWORD = "haslo123";

    private Shell() {
    }

    /** From the login screen (after phone.start() without an account) to MainActivity. */
    static Phone signIn(Phone phone, StandInServer server, String login) {
        return phone.run("type serverAddress 127.0.0.1:" + server.port())
                .run("type editLogin " + login)
                .run("type editPassword " + PASSWORD)
                .run("click btnLogin");
    }

    /** A stored account row for another user of the stand-in, as a past sign-in left it. */
    static AccountClass savedAccount(StandInServer server, String name, String login) throws Exception {
        JSONObject user = new JSONObject(server.state().userJson(server.state().userByLogin(login)).toString());
        AccountClass account = new AccountClass(null, name, server.url(), login,
                server.state().issueToken(server.state().userByLogin(login)), user);
        account.save();
        return account;
    }

    static boolean shown(Phone phone, String idName) {
        try {
            return phone.view(idName).getVisibility() == View.VISIBLE;
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
