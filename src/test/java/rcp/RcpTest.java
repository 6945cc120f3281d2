/*
 * Drives the RCP screens end to end under Robolectric. Each test starts from the signed-in phone
 * that SignedIn's setup builds afresh, issues scripted commands through phone.run, and uses await
 * wherever an answer may come late. It then checks both the visible text and the server's stored
 * "rcps" records, either through rcp(id) or by scanning the list. The phone-call test also plants
 * a call-log cursor and feeds PhoneCallBroadcast its state changes directly, then follows the
 * notification the receiver posts.
 */
package rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.phone_call.PhoneCallBroadcast;
import com.braranex.veloDev.settings.SettingsManager;
import com.braranex.veloDev.rcp.RcpAddActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The RCP jobs from the drawer's "RCP": browse with summary and filters, add, edit, delete, the
 * timers of an entry; and the entry offered for a finished phone call (PhoneCallBroadcast's notification).
 */
@RunWith(RobolectricTestRunner.class)
public class RcpTest extends SignedIn {

    /**
     * Today's seeded entries fill the list and the four summary fields, while yesterday's entries
     * stay hidden until the time-range filter is changed.
     */
    @Test
    public void browsesTodaysEntriesWithTheSummaryAndFiltersToYesterday() {
        phone.run("drawer RCP");
        // await returns the screen text once the entry has appeared, so the later contains checks
        // read that same snapshot.
        String screen = await("Wymiana filtra w sprężarce");
        assertEquals("2h 30m", text("tvTimeTotal"));
        assertEquals("0h 0m", text("tvTimeSettled"));
        assertEquals("1h 30m", text("tvTimeUnsettled"));
        assertEquals("1h 0m", text("tvTimeRemote"));
        assertTrue(screen.contains("Spotkanie z klientem w sprawie przeglądów"));
        assertTrue(screen.contains("#2 Wymiana filtra powietrza"));
        assertFalse(screen.contains("Przygotowanie materiałów szkoleniowych"));
        assertFalse(screen.contains("Odprawa zmiany"));

        // The filter dialog needs the range toggle, the "Wczoraj" choice and btnApply in that
        // order; the list and summary reload, so the screen is read again rather than reusing the
        // earlier snapshot.
        phone.run("click toolbar_imageView_filter").run("click btnToggleTimeRange").run("click Wczoraj").run("click btnApply");
        screen = phone.screenText();
        assertTrue(screen.contains("Przygotowanie materiałów szkoleniowych"));
        assertTrue(screen.contains("#2 Szkolenie BHP dla zmiany II"));
        assertFalse(screen.contains("Spotkanie z klientem w sprawie przeglądów"));
        // For yesterday the total and the settled time are both 2h 15m, so every entry shown for
        // that range counts as settled.
        assertEquals("2h 15m", text("tvTimeTotal"));
        assertEquals("2h 15m", text("tvTimeSettled"));
    }

    /**
     * Ten extra entries today push the seeded "Wymiana filtra" entry past the first page, so it
     * only shows once scrolling loads the next page.
     */
    @Test
    public void scrollingDownLoadsTheNextPageOfEntries() {
        for (int k = 0; k < 10; k++) {
            // deepCopy keeps the seeded entry 2 unchanged when the copy's id and description are
            // overwritten.
            JsonObject entry = rcp(2).deepCopy();
            // nextId gives an id not yet used in "rcps", so the copies don't collide with the
            // seeded entries.
            entry.addProperty("id", server.state().nextId("rcps"));
            entry.addProperty("description", "Wpis seryjny " + k);
            server.state().list("rcps").add(entry);
        }
        phone.run("drawer RCP");
        // The last copy added appearing shows the first page has arrived before scrolling starts.
        await("Wpis seryjny 9");
        // At most 20 scrolls, stopping as soon as the entry shows; the cap keeps the loop finite
        // if paging never loads, and the assert below then fails.
        for (int i = 0; i < 20 && !phone.screenText().contains("Wymiana filtra w sprężarce"); i++) phone.run("scroll rvRcp down");

        // the 12th of today's entries, on the second page of 10
        assertTrue(phone.screenText().contains("Wymiana filtra w sprężarce"));
    }

    /**
     * The entry added as "Spotkanie" with the remote-work box ticked must come back to the list
     * and be stored with matching fields on the server.
     */
    @Test
    public void addsAMeetingEntryThatTheListAndTheStandInThenHold() {
        phone.run("drawer RCP").run("click toolbar_imageView_add");
        await("tvSelectType");
        // The toolbar's add icon opens the add form as its own activity; saving returns to
        // MainActivity.
        assertTrue(phone.top() instanceof RcpAddActivity);
        phone.run("click tvSelectType").run("click Spotkanie")
                .run("type dialog_rcp_description Narada działu utrzymania ruchu")
                .run("click chkBox_rcp_add_remote_work")
                .run("click btn_rcp_add_rcp");

        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.screenText().contains("Narada działu utrzymania ruchu"));
        // The stored record is found by its description because the id the server assigns is not
        // known to the test; with no match, added stays null and the next assert throws.
        JsonObject added = null;
        for (JsonElement e : server.state().list("rcps"))
            if ("Narada działu utrzymania ruchu".equals(e.getAsJsonObject().get("description").getAsString())) added = e.getAsJsonObject();
        // "Spotkanie" is stored as type 3, the same value the edit and phone-call tests check.
        assertEquals(3, added.get("type").getAsInt());
        // The owner is the signed-in user, whose id is 1 as SessionTest's token check shows.
        assertEquals(1, added.get("user").getAsInt());
        assertTrue(added.get("remote_work").getAsBoolean());
        // settle stays false because its checkbox was left unticked.
        assertFalse(added.get("settle").getAsBoolean());
    }

    /**
     * The first row's menu belongs to entry 2, as the stored checks below show; editing it changes
     * the description and ticks settle.
     */
    @Test
    public void editsAnEntryFromItsRowMenu() {
        phone.run("drawer RCP");
        await("tvTypeTitle");
        phone.run("click ivMenu");
        phone.run("popup Edytuj");
        // Waiting for the description field to show the type text means the form has been filled
        // from the entry before its fields are read.
        await("dialog_rcp_description: Spotkanie");
        assertEquals("Spotkanie", text("tvSelectType"));
        assertEquals("Spotkanie z klientem w sprawie przeglądów", text("dialog_rcp_description"));
        phone.run("type dialog_rcp_description Spotkanie z klientem: oferta na przeglądy")
                .run("click chkBox_rcp_add_settle")
                .run("click btn_rcp_add_rcp");

        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.screenText().contains("Spotkanie z klientem: oferta na przeglądy"));
        // The edit updates entry 2 in place rather than adding a new record, so rcp(2) carries the
        // new description.
        assertEquals("Spotkanie z klientem: oferta na przeglądy", rcp(2).get("description").getAsString());
        assertTrue(rcp(2).get("settle").getAsBoolean());
        assertEquals(3, rcp(2).get("type").getAsInt());
        assertEquals("2h 30m", text("tvTimeUnsettled"));
    }

    /**
     * Deleting takes two steps, the row menu's "Usuń" and then the confirmation dialog's "Usuń";
     * only then is the record gone.
     */
    @Test
    public void deletesAnEntryAfterConfirming() {
        phone.run("drawer RCP");
        await("tvTypeTitle");
        phone.run("click ivMenu");
        phone.run("popup Usuń");
        phone.run("dialog Usuń");

        // find returns null for an id no longer present, which is how the removal is checked.
        assertNull(rcp(2));
        assertFalse(phone.screenText().contains("Spotkanie z klientem w sprawie przeglądów"));
        // The total drops from 2h 30m to 1h 30m and remote time from 1h 0m to 0h 0m, so entry 2
        // was worth 1h and was today's only remote entry.
        assertEquals("1h 30m", text("tvTimeTotal"));
        assertEquals("0h 0m", text("tvTimeRemote"));
    }

    /**
     * The timer dialog opens from an entry's time field, listing the timers with their summed time
     * and their count.
     */
    @Test
    public void showsTheTimersAnEntryWasMadeFrom() {
        phone.run("drawer RCP");
        await("tvTypeTitle");
        // The range is widened to the last 7 days because "Diagnostyka czujnika temperatury" is
        // not among today's entries.
        phone.run("click toolbar_imageView_filter").run("click btnToggleTimeRange").run("click Ostatnie 7 dni").run("click btnApply");
        assertTrue(phone.screenText().contains("Diagnostyka czujnika temperatury"));
        phone.run("click tvTime");

        // Only the text from the first "[dialog" marker on is kept, so the checks ignore the list
        // behind the dialog; with no marker, indexOf gives -1 and substring throws.
        String dialog = phone.screenText().substring(phone.screenText().indexOf("[dialog"));
        assertTrue(dialog.contains("Pomiary czujnika"));
        // The two timers named below add up to 01:05:00, and tvTimerCount reports 2.
        assertTrue(dialog.contains("tvTime: 01:05:00"));
        assertTrue(dialog.contains("tvTimerCount: 2"));
        assertTrue(dialog.contains("Wymiana przewodu"));
    }

    /**
     * A finished call read from the call log is offered as a notification; tapping it opens a
     * prefilled "Spotkanie" form, and a call already settled is not offered again.
     */
    @Test
    public void addsAnEntryFromTheNotificationOfAFinishedPhoneCall() throws Exception {
        Application app = phone.app();
        // The receiver needs both permissions to read the phone state and the call log.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        // Offering calls is turned on in the settings that PhoneCallBroadcast reads.
        new SettingsManager(app).setSettlePhoneCalls(true);
        Calendar start = Calendar.getInstance();
        // The call is placed 30 minutes in the past; its start later becomes the entry's
        // date_start.
        start.add(Calendar.MINUTE, -30);
        RoboCursor calls = new RoboCursor();
        calls.setColumnNames(Arrays.asList(CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION));
        // One call row: id 77, the number, the start in epoch milliseconds, and a duration of 185
        // (seconds, per CallLog).
        calls.setResults(new Object[][]{{77L, "600100200", start.getTimeInMillis(), 185}});
        // Robolectric's content resolver hands this cursor to any query on the call-log URI.
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);

        // The system tells the receiver that the line rang and went idle again.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE})
            new PhoneCallBroadcast().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver's offer is the first notification posted; sending its content intent acts
        // as a tap, and settle lets the activity start.
        Notification offer = shadowOf(notifications).getAllNotifications().get(0);
        offer.contentIntent.send();
        phone.settle();

        assertTrue(phone.top() instanceof RcpAddActivity);
        // The description is "Rozmowa telefoniczna: " followed by the call's number.
        assertEquals("Rozmowa telefoniczna: 600100200", text("dialog_rcp_description"));
        assertEquals("Spotkanie", text("tvSelectType"));
        phone.run("click btn_rcp_add_rcp");

        assertTrue(phone.top() instanceof MainActivity);
        JsonObject added = null;
        for (JsonElement e : server.state().list("rcps"))
            if ("Rozmowa telefoniczna: 600100200".equals(e.getAsJsonObject().get("description").getAsString())) added = e.getAsJsonObject();
        assertEquals(3, added.get("type").getAsInt());
        // The stored start keeps the call's start only to the minute, with ":00" appended; for
        // example, a call starting at 14:07:42 is stored as T14:07:00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault()).format(start.getTime()) + ":00", added.get("date_start").getAsString());

        // The settled call is not offered again.
        notifications.cancelAll();
        // Because notifications were cancelled just before, any notification counted after this
        // second off-hook and idle cycle would be a new offer; the same call 77 is read back, and
        // since it is already settled nothing is posted.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE})
            new PhoneCallBroadcast().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        assertEquals(0, shadowOf(notifications).size());
    }
}
