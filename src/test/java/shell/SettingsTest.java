/*
 * Drives the settings screen through the phone helper after signing in, and checks each choice
 * both on screen and in the "settings" shared preferences or in the test server's state. Most
 * tests open the screen from the drawer, act on views by id name through phone.run, and then read
 * back the stored value. expect re-settles the phone up to 40 times for changes that wait on a
 * server answer. The phone-call tests feed permission results and telephony broadcasts by hand
 * through Robolectric shadows, and the last one seeds the call log and reads the notification that
 * gets posted.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.phone_call.PhoneCallBroadcast;
import com.braranex.veloDev.planner.NewPlannerFragment;
import com.braranex.veloDev.rcp.RcpAddActivity;
import com.braranex.veloDev.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

/** The settings screen: start screen, sync interval, list layout, scanner, phone, profile, phone calls. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Shell {

    @Before
    public void signInAsJan() {
        signIn("jan.kowalski");
    }

    /**
     * Reads the same private preferences file the screen writes to, so each assertion sees exactly
     * what the screen stored.
     */
    private SharedPreferences settings() {
        return phone.app().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Fails at once if the drawer item left another activity on top, so later view lookups never
     * run on the wrong screen.
     */
    private void openSettings() {
        phone.run("drawer Ustawienia");
        assertTrue(phone.top() instanceof SettingsActivity);
    }

    @Test
    public void aNewStartScreenIsShownOnReturnAndKept() {
        openSettings();

        // The row opens a list to pick from, and the toggle button then leaves settings;
        // MainActivity must show the planner fragment at once and keep the choice as "PLANNER".
        phone.run("click activity_settings_startScreen_layout").run("pick recyclerView Planner");
        assertTrue(phone.screenText().contains("Planner"));
        phone.run("click btnToggleDrawer");

        assertTrue(phone.top() instanceof MainActivity);
        // expect is used because the fragment may become visible only after further settles.
        expect(() -> shownFragment() instanceof NewPlannerFragment);
        assertEquals("PLANNER", settings().getString("START_SCREEN", null));
    }

    @Test
    public void theSyncIntervalIsStoredInSeconds() {
        openSettings();

        // Picking the one-hour label must store 3600, that is 60 × 60 seconds, saved as a string
        // and not an int, and the row must then show the label that was picked.
        phone.run("click activity_settings_syncInterval_layout").run("pick recyclerView 1 godzina");

        assertEquals("3600", settings().getString("SYNC_INTERVAL", null));
        assertTrue(phone.screenText().contains("1 godzina"));
    }

    @Test
    public void theCompactIssueLayoutIsStored() {
        openSettings();

        // Both radio buttons write the same key; the second read defaults to true, so it passes
        // only if false was really written.
        phone.run("click rbCompact");

        assertTrue(settings().getBoolean("ISSUE_ITEM_TYPE_COMPACT", false));
        phone.run("click rbFullSized");
        assertFalse(settings().getBoolean("ISSUE_ITEM_TYPE_COMPACT", true));
    }

    @Test
    public void theScannerChoiceIsOfferedOnlyOnZebraDevices() {
        openSettings();
        // shown also returns false when the view can't be found at all, so this passes whether the
        // row is hidden or absent.
        assertFalse(shown("activity_settings_defaultScanner_layout"));
        phone.run("click btnToggleDrawer");

        // The screen is left first and reopened after the manufacturer is set, so the check runs
        // on a fresh screen built with the new build value.
        ShadowBuild.setManufacturer("Zebra Technologies");
        openSettings();
        assertTrue(phone.screenText().contains("Wbudowany skaner"));
        phone.run("click activity_settings_defaultScanner_layout").run("pick recyclerView Aparat");

        assertEquals("CAMERA", settings().getString("DEFAULT_SCANNER", null));
    }

    // ---- phone settings and profile ----

    @Test
    public void myPhoneNumberIsShownAndSavedOnTheServer() {
        // The field is filled from the server's record of user 1; the typed text has inner spaces
        // and a trailing one, and the server must end up with the inner spaces kept and no
        // trailing space.
        openSettings();
        EditText phoneNumber = (EditText) phone.view("etPhoneNumber");
        expect(() -> "600100200".equals(phoneNumber.getText().toString()));

        phone.run("type etPhoneNumber 601 222 333 ").run("click btnPhoneSave");

        expect(() -> "601 222 333".equals(server.state().userById(1).get("phone").getAsString()));
    }

    @Test
    public void theHiddenSaveButtonTakesNoTap() {
        // This test relies on phone.run throwing IllegalStateException that names the id when the
        // view can't take a tap; reaching fail means the hidden save button accepted the click.
        openSettings();
        EditText phoneNumber = (EditText) phone.view("etPhoneNumber");
        expect(() -> "600100200".equals(phoneNumber.getText().toString()));

        try {
            phone.run("click btnPhoneSave");
            fail("the hidden save button took a tap");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("btnPhoneSave"));
        }
    }

    @Test
    public void aWrongPhoneNumberShowsTheServersMessageOnTheField() {
        openSettings();

        // The server rejects the number, and its message must appear as the EditText's error while
        // the stored number stays unchanged.
        phone.run("type etPhoneNumber 12ab").run("click btnPhoneSave");

        expect(() -> "Nieprawidłowy numer telefonu.".equals(String.valueOf(((EditText) phone.view("etPhoneNumber")).getError())));
        assertEquals("600100200", server.state().userById(1).get("phone").getAsString());
    }

    @Test
    public void myProfileShowsMyContactCard() {
        openSettings();

        // The card is filled from the server's user record; expect waits for the e-mail line, and
        // the other lines are then checked on the same screen text.
        phone.run("click btnShowProfile");

        expect(() -> phone.screenText().contains("E-mail: jan.kowalski@example.com"));
        String screen = phone.screenText();
        assertTrue(screen.contains("Jan Kowalski"));
        assertTrue(screen.contains("E-mail: jan.kowalski@example.com"));
        assertTrue(screen.contains("Telefon: 600100200"));
    }

    // ---- phone calls ----

    @Test
    public void settlingPhoneCallsAsksForThePhonePermissionsAndIsOnOnceGranted() {
        openSettings();

        phone.view("cbSettlePhoneCalls").findViewById(R.id.content).performClick();
        phone.settle();

        // Robolectric records the activity's last permission request without answering it, so the
        // option must still be off while the request, code 7, is pending.
        ShadowActivity.PermissionsRequest request = shadowOf(phone.top()).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(7, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CALL_LOG));
        assertFalse(settings().getBoolean("SETTLE_PHONE_CALLS", false));

        // Both phone permissions are granted, and the result array marks every requested
        // permission granted except READ_CONTACTS, so the option must turn on even without
        // contacts.
        shadowOf(phone.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++)
            results[i] = Manifest.permission.READ_CONTACTS.equals(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        // Called directly because Robolectric shows no system dialog to answer.
        phone.top().onRequestPermissionsResult(7, request.requestedPermissions, results);
        phone.settle();

        assertTrue(settings().getBoolean("SETTLE_PHONE_CALLS", false));
        assertTrue(phone.screenText().contains("kontaktów"));
    }

    @Test
    public void settlingPhoneCallsStaysOffWhenThePermissionsAreDenied() {
        openSettings();
        // The row is kept so its switch and value text can be read after the denial.
        View box = phone.view("cbSettlePhoneCalls");

        box.findViewById(R.id.content).performClick();
        phone.settle();
        ShadowActivity.PermissionsRequest request = shadowOf(phone.top()).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // Every permission is denied, so the switch must stay unchecked, the value text must show
        // the off label, and nothing may be stored.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        phone.top().onRequestPermissionsResult(7, request.requestedPermissions, denied);
        phone.settle();

        assertFalse(((CompoundButton) box.findViewById(R.id.switchValue)).isChecked());
        assertEquals("Wyłączone", ((TextView) box.findViewById(R.id.tvValue)).getText().toString());
        assertFalse(settings().getBoolean("SETTLE_PHONE_CALLS", false));
    }

    @Test
    public void anEndedCallIsOfferedAsAnRcpEntry() {
        // The preference and both permissions are set directly, without the settings screen, so
        // the receiver runs as if the option had been turned on.
        settings().edit().putBoolean("SETTLE_PHONE_CALLS", true).commit();
        shadowOf(phone.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        // A one-row call log: id 41, a number, a start 300 000 ms (five minutes) ago and a 125 s
        // duration, returned for queries on the call log URI.
        RoboCursor calls = new RoboCursor();
        calls.setColumnNames(Arrays.asList(android.provider.CallLog.Calls._ID, android.provider.CallLog.Calls.NUMBER,
                android.provider.CallLog.Calls.DATE, android.provider.CallLog.Calls.DURATION));
        calls.setResults(new Object[][]{{41L, "600123456", System.currentTimeMillis() - 300_000L, 125}});
        shadowOf(phone.app().getContentResolver()).setCursor(android.provider.CallLog.Calls.CONTENT_URI, calls);

        // Off-hook then idle models a call that was taken and then ended; only after both
        // broadcasts is a notification expected.
        PhoneCallBroadcast receiver = new PhoneCallBroadcast();
        receiver.onReceive(phone.app(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        receiver.onReceive(phone.app(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));

        NotificationManager manager = (NotificationManager) phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up under 41, the call log row's _ID, so the receiver must post the notification
        // under the call's id; tapping it must open RcpAddActivity.
        Notification notification = shadowOf(manager).getNotification(41);
        assertNotNull(notification);
        assertEquals(PhoneCallBroadcast.CHANNEL_ID, notification.getChannelId());
        assertEquals("Rozmowa telefoniczna: 600123456", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RcpAddActivity.class.getName(), tap.getComponent().getClassName());
    }
}
