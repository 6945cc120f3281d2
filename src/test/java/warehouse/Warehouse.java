package warehouse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.braranex.veloDev.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import start.Phone;

/**
 * The warehouse tests' start: a stand-in on a free port, the app launched from its launcher intent,
 * and the ways a code reaches a warehouse screen. The camera is played as zxing would: the
 * CaptureActivity a screen starts (IntentIntegrator) finishes with the decoded code as its result,
 * and the embedded scanner (SerialScannerFragment) hands a decoded result to the callback the screen
 * armed on its barcode view.
 */
abstract class Warehouse {
    StandInServer server;
    Phone phone;
    private final StringBuilder output = new StringBuilder();

    @Before
    public void startThePhone() throws Exception {
        server = new StandInServer();
        server.start(0);
        // The embedded scanner beeps on each code: the speaker plays any sound it is given.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        phone = new Phone(server).start();
    }

    @After
    public void stopTheServer() throws Exception {
        // Requests still on their way are answered before the stand-in goes.
        if (phone != null) phone.settle();
        server.shutdown();
    }

    /**
     * Lets the phone run until the condition holds: on a busy machine an answer of the stand-in can
     * come after the phone has settled.
     */
    void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!holds(condition) && System.currentTimeMillis() < end) phone.run("wait 100");
        assertTrue(what + "\n" + phone.screenText() + output, holds(condition));
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Waits until the view shows that text. */
    void until(String idName, String text) {
        until(idName + " = " + text, () -> text.equals(text(idName)));
    }

    /** Everything the phone reported so far (toasts, intents). */
    String output() {
        output.append(phone.takeOutput());
        return output.toString();
    }

    /** Waits until a toast with that text has been shown. */
    void untilToast(String text) {
        until("toast " + text, () -> output().contains(text));
    }

    /** Signs in through the login screen and opens the warehouse menu from the drawer. */
    Phone openWarehouse(String login) {
        phone.signIn(login, "haslo123");
        // On a cold start the sign-in answer may come after the phone settled: wait for it.
        for (int i = 0; i < 40 && !(phone.top() instanceof MainActivity); i++) phone.run("wait 250");
        assertTrue(phone.screenText() + output(), phone.top() instanceof MainActivity);
        return phone.run("drawer Magazyn");
    }

    /** Types a code in the open EnterBarcodeDialog and confirms it. */
    Phone enterCode(String code) {
        return phone.run("type etBarcode " + code).run("click btnSubmit");
    }

    /** The camera screen (zxing's CaptureActivity) returns the code it decoded. */
    Phone camera(String code) {
        return phone.run("camera " + code);
    }

    /** Types a query in the open dialog's search field. */
    Phone search(String query) {
        ((SearchView) phone.view("searchView")).setQuery(query, false);
        phone.settle();
        return phone;
    }

    /** Clicks a view with that id inside the visible view with the parent's id (an AutoSpinner's parts). */
    Phone clickIn(String parentId, String childId) {
        View parent = phone.view(parentId);
        int id = phone.app().getResources().getIdentifier(childId, "id", phone.app().getPackageName());
        View child = parent.findViewById(id);
        assertNotNull(childId + " in " + parentId, child);
        child.performClick();
        phone.settle();
        return phone;
    }

    /** The text an AutoSpinner shows (its choice, or the title set on it). */
    String spinnerText(String spinnerId) {
        View spinner = phone.view(spinnerId);
        int id = phone.app().getResources().getIdentifier("view_autoSpinner_tvSpinner", "id", phone.app().getPackageName());
        return ((TextView) spinner.findViewById(id)).getText().toString();
    }

    String text(String idName) {
        return ((TextView) phone.view(idName)).getText().toString();
    }

    boolean shown(String idName) {
        try {
            return phone.view(idName).isShown();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The screen of MainActivity the user sees. */
    Fragment screen() {
        Fragment shown = null;
        for (Fragment f : ((MainActivity) phone.top()).getSupportFragmentManager().getFragments())
            if (f.isVisible()) shown = f;
        return shown;
    }

    /** An item (wh_items) as the stand-in holds it. */
    JsonObject item(String code) {
        for (JsonElement e : server.state().list("wh_items"))
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        throw new IllegalArgumentException(code);
    }

    int locationOf(String code) {
        return item(code).get("location").getAsInt();
    }

    /** The user's open move document (wh_documents), or null. */
    JsonObject openDocument(int user) {
        for (JsonElement e : server.state().list("wh_documents")) {
            JsonObject doc = e.getAsJsonObject();
            if (doc.get("user").getAsInt() == user && !doc.get("closed").getAsBoolean()) return doc;
        }
        return null;
    }

    /** The newest history entry of an item (wh_history). */
    JsonObject lastHistory(String code) {
        JsonObject last = null;
        int item = item(code).get("id").getAsInt();
        for (JsonElement e : server.state().list("wh_history"))
            if (e.getAsJsonObject().get("item").getAsInt() == item) last = e.getAsJsonObject();
        return last;
    }

    List<String> texts(String idName) {
        return phone.texts(idName);
    }
}
