/*
 * Covers the session and the stored accounts: signing in again at start-up, a server that is down
 * or refuses the token, logging out, and the account manager's add, edit, pick and delete. Tests
 * change AccountClass rows directly to build each case, relaunch with phone.start(), and check
 * both the screen and the stored rows. openAccounts, accountList and accountMenu drive the account
 * manager, which is reached by tapping the drawer's header, so openAccounts must run before the
 * other two.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.account.AccountsActivity;
import com.braranex.veloDev.login.LogInActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.StandInServer;

/** Session and accounts: start-up sign-in, log out, the account manager. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends Shell {

    // ---- start-up sign-in ----

    @Test
    public void startingAgainSignsInWithTheStoredTokenAndKeepsTheAccountsFilters() {
        signIn("jan.kowalski");
        AccountClass account = AccountClass.getCurrentAccount();
        // Both filters are saved on the row, so the relaunch can only see them if it reuses the
        // stored account.
        account.setIssue_last_status_filter("0=0&1=1");
        account.setQcBreakFilterAreaIds("3,7");
        account.save();
        // The last-seen history id is read before the relaunch and compared after it.
        int seen = account.getLastHistoryItemId();

        // The relaunch signs in with the stored token rather than through the login screen.
        phone.start();

        expect(() -> phone.top() instanceof MainActivity);
        AccountClass again = AccountClass.getCurrentAccount();
        assertEquals(account.getId(), again.getId());
        // Exactly one row remains, so the start-up sign-in reused the account instead of adding
        // one.
        assertEquals(1, AccountClass.count(AccountClass.class));
        assertEquals("0=0&1=1", again.getIssue_last_status_filter());
        // "3,7" comes back as two area ids.
        assertEquals(2, again.getQcBreakFilterAreaIds().length);
        assertEquals(seen, (int) again.getLastHistoryItemId());
        // The server still maps the kept token to user 1.
        assertEquals(1, server.state().userForToken(again.getJwt()).get("id").getAsInt());
    }

    @Test
    public void withoutTheServerTheStartOffersARetryThatSignsIn() throws Exception {
        // The port is kept so that server.start(port) below brings the server back at the address
        // the app stored.
        int port = movePort();
        signIn("jan.kowalski");
        // Stopping the server makes the relaunch fail to connect, which shows the retry dialog.
        server.shutdown();

        phone.start();
        expect(() -> phone.screenText().contains("Sprawdź dostęp do Internetu lub serwera."));

        // The server must be listening again before "Spróbuj ponownie" is pressed, or the retry
        // fails as well.
        server.start(port);
        phone.run("dialog Spróbuj ponownie");
        expect(() -> phone.top() instanceof MainActivity);
    }

    @Test
    public void aTokenTheServerRefusesOpensTheLoginScreenAndForgetsTheOtherAccounts() throws Exception {
        signIn("jan.kowalski");
        savedAccount("Magazyn", "piotr.wisniewski");
        AccountClass current = AccountClass.getCurrentAccount();
        current.setCurrent(true);
        // The stored token is overwritten through reflection with a value the server does not
        // accept.
        java.lang.reflect.Field jwt = AccountClass.class.getDeclaredField("jwt");
        jwt.setAccessible(true);
        jwt.set(current, "wygasly-token");
        current.save();

        phone.start();

        // A refused token leads to the login screen, removes the other saved account and clears
        // the remaining row's token, leaving its login prefilled.
        expect(() -> phone.top() instanceof LogInActivity);
        List<AccountClass> accounts = AccountClass.listAll(AccountClass.class);
        assertEquals(1, accounts.size());
        assertNull(accounts.get(0).getJwt());
        assertEquals("jan.kowalski", ((TextView) phone.view("editLogin")).getText().toString());
    }

    // ---- log out and in again ----

    @Test
    public void loggingOutReturnsToTheLoginScreenWithoutASession() {
        signIn("jan.kowalski");

        // Logging out asks for confirmation first; clicking "logout" confirms it.
        phone.run("drawer Wyloguj");
        assertTrue(phone.screenText().contains("Czy na pewno chcesz się wylogować?"));
        phone.run("click logout");

        assertTrue(phone.top() instanceof LogInActivity);
        AccountClass kept = AccountClass.first(AccountClass.class);
        assertNull(kept.getJwt());
        // Both the token and the remote id are cleared, but the row itself stays, which is where
        // the prefilled login comes from.
        assertNull(kept.getRemoteId());
        assertEquals("jan.kowalski", ((TextView) phone.view("editLogin")).getText().toString());
    }

    @Test
    public void signingInAgainAfterLogOutReusesTheAccountRow() {
        signIn("jan.kowalski");
        long id = AccountClass.getCurrentAccount().getId();
        phone.run("drawer Wyloguj").run("click logout");

        // The next sign-in, as a different user, takes over the same row: the count stays 1, the
        // row id is unchanged and the remote id becomes 2.
        signIn("anna.nowak");

        expect(() -> phone.top() instanceof MainActivity);
        assertEquals(1, AccountClass.count(AccountClass.class));
        assertEquals(id, (long) AccountClass.getCurrentAccount().getId());
        assertEquals(2, (int) AccountClass.getCurrentAccount().getRemoteId());
    }

    // ---- the account manager ----

    private void openAccounts() {
        NavigationView navigation = phone.top().findViewById(R.id.nav_view);
        // Tapping the drawer's header opens AccountsActivity.
        navigation.getHeaderView(0).performClick();
        phone.settle();
        assertTrue(phone.top() instanceof AccountsActivity);
    }

    private ListView accountList() {
        return (ListView) phone.view("listView_accounts");
    }

    /** The row's overflow icon, then the popup's item with that title. */
    private void accountMenu(String accountName, String item) {
        // Looks up the row by its shown account name among the list's current child views; if
        // several rows match, the last one wins.
        ListView list = accountList();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.account_name);
            if (name.getText().toString().equals(accountName)) row = list.getChildAt(i);
        }
        assertNotNull("no row " + accountName, row);
        row.findViewById(R.id.accountListMenuImageIcon).performClick();
        phone.settle();
        // The overflow icon opens a popup whose content is a ListView; its items are matched by
        // their String.valueOf text.
        PopupWindow popup = shadowOf(phone.app()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (String.valueOf(items.getAdapter().getItem(i)).equals(item)) {
                // The click is sent straight to the popup's list with no row view, using the
                // adapter's id for that position.
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                phone.settle();
                return;
            }
        }
        // Reaching here means the popup had no item with that title.
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void addingAnAccountSignsItInOnItsOwnServer() throws Exception {
        // A second server on its own free port gives the new account an address different from the
        // first server's.
        StandInServer other = new StandInServer();
        other.start(0);
        try {
            signIn("jan.kowalski");
            openAccounts();

            phone.run("click fab_addAccount")
                    .run("type dialog_id_account_name Produkcja")
                    .run("type dialog_id_server_address 127.0.0.1:" + other.port())
                    .run("type dialog_id_user_name anna.nowak")
                    .run("type dialog_id_user_password " + Shell.PASSWORD)
                    .run("click saveB");

            // The dialog closes only after the new account has signed in; that account then
            // becomes current.
            expect(() -> phone.dialog() == null);
            assertEquals(2, accountList().getCount());
            AccountClass added = AccountClass.getCurrentAccount();
            assertEquals("Produkcja", added.getAccountName());
            assertEquals(other.url(), added.getServerAddress());
            assertEquals(2, other.state().userForToken(added.getJwt()).get("id").getAsInt());

            // Request counts are taken before going back: the first server must get no more
            // requests while the new one does, so the app now talks only to the current account's
            // server.
            int before = server.requestCount();
            int otherBefore = other.requestCount();
            phone.run("back");
            expect(() -> phone.top() instanceof MainActivity);
            assertEquals(before, server.requestCount());
            expect(() -> other.requestCount() > otherBefore);
        } finally {
            other.shutdown();
        }
    }

    @Test
    public void aWrongPasswordKeepsTheAccountDialogOpen() {
        signIn("jan.kowalski");
        openAccounts();

        phone.run("click fab_addAccount")
                .run("type dialog_id_account_name Produkcja")
                .run("type dialog_id_server_address 127.0.0.1:" + server.port())
                .run("type dialog_id_user_name anna.nowak")
                .run("type dialog_id_user_password zle")
                .run("click saveB");

        // A refused password shows the message, keeps the dialog open and adds no row.
        expect(() -> phone.takeOutput().contains("Nieprawidłowy login lub hasło."));
        assertNotNull(phone.dialog());
        assertEquals(1, AccountClass.count(AccountClass.class));
    }

    @Test
    public void tappingASavedAccountMakesItCurrent() throws Exception {
        signIn("jan.kowalski");
        AccountClass other = savedAccount("Magazyn", "piotr.wisniewski");
        openAccounts();

        // Picking a saved account by name makes it current and returns to MainActivity.
        phone.run("pick listView_accounts Magazyn");

        expect(() -> phone.top() instanceof MainActivity);
        assertEquals(other.getId(), AccountClass.getCurrentAccount().getId());
        assertTrue(phone.takeOutput().contains("Zalogowano Magazyn"));
        TextView userName = ((NavigationView) phone.top().findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.userName);
        // The drawer header then shows the picked account's user name.
        assertEquals("Piotr", userName.getText().toString());
    }

    @Test
    public void editingAnAccountRenamesTheSameRowAndKeepsItsFilters() {
        signIn("jan.kowalski");
        AccountClass account = AccountClass.getCurrentAccount();
        account.setIssue_last_status_filter("0=0");
        account.save();
        openAccounts();

        accountMenu("jan.kowalski", "Edytuj konto");
        // The edit dialog comes prefilled with the row's login; only the name and password are
        // typed.
        assertEquals("jan.kowalski", ((TextView) phone.view("dialog_id_user_name")).getText().toString());
        phone.run("type dialog_id_account_name Zakład Poznań")
                .run("type dialog_id_user_password " + Shell.PASSWORD)
                .run("click saveB");

        // The rename is awaited on the stored row, since the save completes only after the server
        // answers.
        expect(() -> "Zakład Poznań".equals(AccountClass.findById(AccountClass.class, account.getId()).getAccountName()));
        assertEquals(1, AccountClass.count(AccountClass.class));
        AccountClass edited = AccountClass.findById(AccountClass.class, account.getId());
        assertEquals("Zakład Poznań", edited.getAccountName());
        // The filter survives the edit, showing the same row was updated rather than replaced.
        assertEquals("0=0", edited.getIssue_last_status_filter());
        assertTrue(phone.screenText().contains("Zakład Poznań"));
    }

    @Test
    public void deletingAnotherAccountRemovesItsRow() throws Exception {
        signIn("jan.kowalski");
        savedAccount("Magazyn", "piotr.wisniewski");
        openAccounts();
        // Two rows before the delete: the signed-in account and the saved one.
        assertEquals(2, accountList().getCount());

        accountMenu("Magazyn", "Usuń konto");

        assertEquals(1, accountList().getCount());
        assertEquals(1, AccountClass.count(AccountClass.class));
        // Deleting the other account leaves the current one in place.
        assertEquals("jan.kowalski", AccountClass.getCurrentAccount().getLogin());
    }

    @Test
    public void deletingTheOnlyAccountOpensTheLoginScreen() {
        signIn("jan.kowalski");
        openAccounts();

        accountMenu("jan.kowalski", "Usuń konto");

        // With no accounts left, the app opens the login screen, and that screen is not itself
        // finishing.
        assertTrue(phone.top() instanceof LogInActivity);
        assertEquals(0, AccountClass.count(AccountClass.class));
        assertFalse(phone.top().isFinishing());
    }
}
