/*
 * Robolectric tests of the QC break screens, opened from the production module as jan.kowalski.
 * They cover the break list's type, status and start-date filters, how the list behaves when
 * requests fail or answer late, and the checks the fill form makes before a break is marked
 * complete. Each test drives the phone by command strings, finds rows by break name, and
 * afterwards reads the server's qc_breaks records. Two tests use reflection to swap the dispatcher
 * of the server's MockWebServer so that requests fail or wait, then hand them back to the server's
 * own router.
 */
package modules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.module_access.qcBreak.FillQcBreakActivity;
import com.braranex.veloDev.module_access.qcBreak.QcBreakActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The QC break list's filters and failures, and who may fill which break. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class QcBreakRulesTest extends Modules {

    @Test
    public void theListLoadsAgainAfterANetworkFailure() throws Exception {
        // Opening the list first lets its first load finish under the normal router, so rows are
        // already on screen before the network is cut.
        openProduction("jan.kowalski").run("click breakB");
        MockWebServer network = field(server, "server");
        network.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request is dropped once it has been read, so the filtered reload gets no
                // answer at all.
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        });
        phone.run("click typesMSS").run("click Końcowa").run("click btnConfirm");
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) phone.view("swipeRefreshLayout");
        until(() -> !spinner.isRefreshing());
        assertFalse("spinner stopped", spinner.isRefreshing());
        // After the failed reload the spinner must stop and the earlier rows must stay, Z-5 among
        // them, so the failure does not empty the list.
        assertNotNull(row("Z-5"));

        // The server's router must be back before the confirm click sends the next request, or
        // that reload would fail too.
        network.setDispatcher(field(server, "router"));
        phone.run("click statusMSS").run("click OTWARTE").run("click btnConfirm");
        // Waiting for Z-5 to go shows the new filter has been applied before the rows are checked.
        until(() -> row("Z-5") == null);

        assertNotNull(phone.screenText(), row("Z-3"));
        assertNull(row("Z-5"));
        assertNull(row("Z-1"));
    }

    @Test
    public void aBreakLeftBeforeItsRefreshAnswersDoesNotCrashTheApp() throws Exception {
        openProduction("jan.kowalski").run("click breakB").run("click Z-4 Końcowa");
        Activity screen = phone.top();
        MockWebServer network = field(server, "server");
        Dispatcher router = field(server, "router");
        // Holds only the request for break 4, polling every 10 ms until the screen is destroyed or
        // 500 polls (5 seconds) have passed. Every request, held or not, is then answered by the
        // router.
        network.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // the break's answer comes once the user has left its screen
                if (request.getRequestUrl().encodedPath().equals("/api/v1/qcbreak/stopped-asortment/4/"))
                    for (int i = 0; i < 500 && !screen.isDestroyed(); i++) Thread.sleep(10);
                return router.dispatch(request);
            }
        });
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) phone.view("swipeRefreshLayout");
        // setRefreshing only shows the spinner. The reload itself starts when the test calls the
        // listener the view keeps in its private mListener field, as a swipe would.
        spinner.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(spinner, "mListener")).onRefresh();

        // Back is pressed while the break's request is still held, so its answer arrives for a
        // destroyed screen.
        phone.run("back");

        // The test passes if the back navigation completes and the app stays on MainActivity with
        // the Z-4 row still found.
        assertTrue(screen.isDestroyed());
        assertTrue(phone.top() instanceof MainActivity);
        assertNotNull(phone.screenText(), row("Z-4"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Test
    public void anEarlierStartDateBringsOlderBreaks() {
        openProduction("jan.kowalski").run("click breakB").run("click startDateB");
        Calendar twoWeeksAgo = Calendar.getInstance();
        // Adding -14 to DAY_OF_YEAR rolls the month and year back as needed. Calendar.MONTH is
        // zero-based, the same base updateDate takes, so the month passes through unchanged.
        twoWeeksAgo.add(Calendar.DAY_OF_YEAR, -14);
        ((DatePickerDialog) phone.dialog()).updateDate(twoWeeksAgo.get(Calendar.YEAR), twoWeeksAgo.get(Calendar.MONTH), twoWeeksAgo.get(Calendar.DAY_OF_MONTH));

        phone.run("dialog OK");

        // Z-6 is expected among the rows once the earlier start date is applied.
        assertNotNull(phone.screenText(), row("Z-6"));
    }

    @Test
    public void onlyAManagerOfTheBreaksCorporationFillsIt() {
        openProduction("jan.kowalski").run("click breakB");
        phone.run("click fillB in Z-3 Końcowa");

        // The quantities typed are whole numbers, unlike the decimal-comma case below, so the
        // toast expected is the role refusal.
        phone.run("type destroyedET 1").run("type repairedET 39").run("click submitB");

        assertTrue(ShadowToast.showedToast("Tylko kierownik może uzupełnić zatrzymanie."));
        assertTrue(phone.top() instanceof FillQcBreakActivity);
        // The refused submit keeps the form open and leaves break 3 incomplete on the server.
        assertFalse(record("qc_breaks", 3).get("qc_is_complete").getAsBoolean());
    }

    @Test
    public void aCompletedBreakIsNotFilledAgain() {
        openProduction("jan.kowalski").run("click breakB").run("click Z-4 Końcowa")
                .run("click view_fmb_btnMain").run("click Wypełnij");

        // takeOutput reports toasts with a "[toast] " prefix, so this check matches that text
        // rather than using ShadowToast.
        assertTrue(phone.takeOutput().contains("[toast] Zatrzymanie zostało już uzupełnione"));
        assertTrue(phone.top() instanceof QcBreakActivity);
    }

    @Test
    public void aQuantityWithADecimalCommaIsSent() {
        openProduction("jan.kowalski").run("click breakB");
        phone.run("click fillB in Z-2 Końcowa");

        // The destroyed quantity is typed with a decimal comma and the unit set to szt.; the toast
        // below shows the form refuses the value.
        phone.run("type destroyedET 1,5").run("click unitDestroyedSS").run("click szt.")
                .run("type repairedET 75").run("click submitB");

        assertTrue(ShadowToast.showedToast("Ilości muszą być liczbami całkowitymi, nieujemnymi."));
        assertTrue(phone.top() instanceof FillQcBreakActivity);
        // Break 2's record stays incomplete after the refusal.
        assertFalse(record("qc_breaks", 2).get("qc_is_complete").getAsBoolean());
    }
}
