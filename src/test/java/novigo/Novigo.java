package novigo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import start.Phone;

/**
 * The NOVIGO tests' start: a fresh stand-in, and the app launched from its launcher intent on a
 * Zebra device (its scanner's broadcast is the harness's "scan"; the camera may be used). The
 * camera screen zxing opens for IntentIntegrator is played by finishing it with the decoded code.
 */
abstract class Novigo {
    StandInServer server;
    Phone phone;
    private final StringBuilder output = new StringBuilder();

    @Before
    public void startThePhone() throws Exception {
        server = new StandInServer();
        server.start(0);
        ShadowBuild.setManufacturer("Zebra Technologies");
        // Scans beep: the speaker plays any sound it is given.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        phone = new Phone(server).start();
        shadowOf(phone.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopTheServer() throws Exception {
        phone.settle();
        server.shutdown();
    }

    /** Signs in and opens a NOVIGO screen from the drawer ("Etykiety NOVIGO", "Produkcja NOVIGO"). */
    Phone open(String login, String drawerTitle) {
        phone.signIn(login, "haslo123");
        until("signed in", () -> phone.top() instanceof MainActivity);
        return phone.run("drawer " + drawerTitle);
    }

    /** NOVIGO Labels as that user, once its menu is shown. */
    Phone labels(String login) {
        open(login, "Etykiety NOVIGO");
        until("the labels menu", () -> shown("btnInventoryList"));
        return phone;
    }

    /** Lets the phone run until the condition holds: on a busy machine an answer may come after the phone settled. */
    void until(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !holds(condition); i++) phone.run("wait 100");
        assertTrue(what + "\n" + phone.screenText() + output(), holds(condition));
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Lets that much of the phone's time pass (the screens re-arm their scanners after a delay). */
    Phone later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        phone.settle();
        return phone;
    }

    /** Everything the phone reported so far (toasts, intents). */
    String output() {
        output.append(phone.takeOutput());
        return output.toString();
    }

    void untilToast(String text) {
        until("toast " + text, () -> output().contains(text));
    }

    /** The camera screen (zxing's CaptureActivity) returns the code it decoded. */
    Phone camera(String code) {
        return phone.run("camera " + code);
    }

    /** Scrolls the lists on screen until a row shows that text, as a user would, and taps it. */
    Phone tap(String text) {
        scrollTo(text);
        return phone.run("click " + text);
    }

    /** Scrolls the lists on screen until a row shows that text; whether one does. */
    boolean scrollTo(String text) {
        for (RecyclerView list : lists(phone.top().getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; i < list.getAdapter().getItemCount() && !showing(text); i++) {
                list.scrollToPosition(i);
                phone.settle();
            }
        }
        return showing(text);
    }

    /** Whether a visible text view shows that text. */
    boolean showing(String text) {
        return phone.screenText().contains(": " + text + "\n");
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) found.add((RecyclerView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    String text(String idName) {
        return ((TextView) phone.view(idName)).getText().toString();
    }

    /** The message of the open alert dialog, or null. */
    String message() {
        Dialog dialog = phone.dialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    boolean shown(String idName) {
        try {
            return phone.view(idName).isShown();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    List<String> texts(String idName) {
        return phone.texts(idName);
    }

    // ---- what the stand-in holds ----

    JsonObject record(String list, String key, String value) {
        for (JsonElement e : server.state().list(list))
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        return null;
    }

    JsonObject label(String barcode) {
        return record("novigo_labels", "barcode", barcode);
    }

    JsonObject inventory(int id) {
        return server.state().find("novigo_inventories", id);
    }

    /** The positions counted for a barcode in an inventory. */
    List<JsonObject> positions(int inventory, String barcode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.state().list("novigo_positions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("inventory").getAsInt() == inventory && p.get("barcode").getAsString().equals(barcode)) out.add(p);
        }
        return out;
    }
}
