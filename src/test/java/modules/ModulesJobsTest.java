/*
 * Runs each production module job from a fresh sign-in: the menu, the QC break list and its
 * corporation filter, break details with a photo attachment, filling a final break, and the
 * machine amounts with their relative and absolute edits. Each test checks both the screen text
 * and the records the server stores; the base class's row helper cuts one break's text out of the
 * screen. For the photo, installApp registers a camera and a chooser with the package manager so
 * the app's intents resolve, and the test writes the picture itself and then returns the chooser's
 * result.
 */
package modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.common.ImageShowAndUploadActivity;
import com.braranex.veloDev.module_access.qcBreak.FillQcBreakActivity;
import com.braranex.veloDev.module_access.qcBreak.QcBreakActivity;
import com.braranex.veloDev.task.models.ImagePicker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.util.Base64;

/** The production modules' jobs, each from the start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ModulesJobsTest extends Modules {

    /** An 8×8 PNG, as a camera app would leave it in the file the app handed it. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YaOBFTEMLQkAdntLARs7+acAAAAASUVORK5CYII=");

    @Test
    public void m0_moduleAccessShowsTheProductionMenu() {
        openProduction("jan.kowalski");

        String screen = phone.screenText();
        assertTrue(screen, screen.contains("tvToolbarTitle: Produkcja"));
        assertTrue(screen, screen.contains("asortmentB: Ilość asortymentu na maszynach"));
        assertTrue(screen, screen.contains("breakB: Wstrzymania QC"));
    }

    @Test
    public void m1_qcBreaksOfTheLastWeekAreFilteredAndTheFilterIsKeptForTheAccount() {
        openProduction("jan.kowalski").run("click breakB");
        // Without a filter, the five breaks of the last week are listed; Z-6 is older, and Z-7
        // belongs to a corporation the user has no permission for.
        for (String number : new String[]{"Z-5", "Z-4", "Z-3", "Z-2", "Z-1"}) assertNotNull(number, row(number));
        assertNull("older than a week", row("Z-6"));
        assertNull("a corporation without permission", row("Z-7"));

        phone.run("click corporationMSS").run("click Spółka Południe").run("click btnConfirm");

        // The greedy leading pattern keeps the number and the word of the last row, so once the
        // filter is applied that row is "Z-3 Końcowa" and Z-1 is gone.
        assertEquals("Z-3 Końcowa", phone.screenText().replaceAll("(?s).*numberTV: (Z-\\d+ \\S+).*", "$1"));
        assertNull(row("Z-1"));
        // The filter is saved on the account as corporation id "2".
        assertArrayEquals(new String[]{"2"}, AccountClass.getCurrentAccount().getQcBreakFilterCorporationIds());

        // Reopening the list from the drawer applies the saved filter again, so Z-3 is listed and
        // Z-2 is not.
        phone.run("drawer Produkcja").run("click breakB");
        assertNotNull(row("Z-3"));
        assertNull(row("Z-2"));
    }

    @Test
    public void m2_detailsShowTheBreakAndATakenPhotoIsAttached() throws Exception {
        openProduction("jan.kowalski").run("click breakB").run("click Z-5 Proces");
        assertTrue(phone.top() instanceof QcBreakActivity);
        String screen = phone.screenText();
        assertTrue(screen, screen.contains("connectedToTV: Z-1\n"));
        assertTrue(screen, screen.contains("statusTV: PONOWNE SPRAWDZENIE"));
        assertTrue(screen, screen.contains("paramsTV: Długość [mm]: 405"));

        Activity details = phone.top();
        // Granting these permissions lets the picker go ahead without asking for them.
        shadowOf(phone.app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        installApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.android.camera");
        installApp(new Intent(Intent.ACTION_CHOOSER), "android");
        phone.run("click Załączniki").run("click view_fmb_btnMain").run("click Dodaj załącznik");
        // The temporary file is the one the app hands to the camera, so writing the bytes here
        // does the camera's part.
        try (FileOutputStream camera = new FileOutputStream(ImagePicker.getTempFile(details))) {
            camera.write(PHOTO);
        }
        // Returning OK for the chooser intent, with no data, makes the details activity read the
        // temporary file as if the camera had been picked.
        shadowOf(details).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, null);
        phone.settle();
        assertTrue(phone.top() instanceof ImageShowAndUploadActivity);

        phone.run("click upload");

        assertTrue(phone.top() instanceof QcBreakActivity);
        JsonObject file = null;
        for (JsonElement e : server.state().list("qc_break_files"))
            if (e.getAsJsonObject().get("qc_break").getAsInt() == 5) file = e.getAsJsonObject();
        assertNotNull(file);
        // The attachment is tied to break 5 and user 1, and its media record has the extension
        // "jpg".
        assertEquals(1, file.get("user").getAsInt());
        assertEquals("jpg", record("media_files", file.get("media").getAsInt()).get("extension").getAsString());
        assertTrue(phone.screenText(), phone.screenText().contains("avatar_name: Jan Kowalski"));
    }

    @Test
    public void m3_aManagerFillsAFinalBreak() {
        openProduction("jan.kowalski").run("click breakB");
        phone.run("click fillB in Z-2 Końcowa");
        assertTrue(phone.top() instanceof FillQcBreakActivity);
        assertTrue(phone.screenText(), phone.screenText().contains("destroyedTV: 3 szt."));

        // Fills in 2 destroyed pieces, choosing "szt." as their unit, and 75 repaired pieces.
        phone.run("type destroyedET 2").run("click unitDestroyedSS").run("click szt.")
                .run("type repairedET 75").run("click submitB");

        JsonObject qcBreak = record("qc_breaks", 2);
        assertTrue(phone.takeOutput(), qcBreak.get("qc_is_complete").getAsBoolean());
        assertEquals(2, qcBreak.get("qc_destroyed_count").getAsInt());
        // "szt." is stored as unit id 1; the repaired unit, which was not touched, is stored as 2.
        assertEquals(1, qcBreak.get("qc_destroyed_unit").getAsInt());
        assertEquals(75, qcBreak.get("qc_correct_amount").getAsInt());
        assertEquals(2, qcBreak.get("qc_correct_unit").getAsInt());
        assertFalse(phone.top() instanceof FillQcBreakActivity);
        // After submitting, Z-2 shows as finished and has no fill button, while Z-3 still has one.
        assertTrue(row("Z-2"), row("Z-2").contains("statusTV: ZAKOŃCZONE"));
        assertFalse(row("Z-2"), row("Z-2").contains("fillB"));
        assertTrue(row("Z-3"), row("Z-3").contains("fillB: Uzupełnij"));
    }

    @Test
    public void m4_theMachinesAreListedWithTheirCompanies() {
        openProduction("jan.kowalski").run("click asortmentB");

        String screen = phone.screenText();
        assertTrue(screen, screen.contains("nameTV: Lakiernia LK-1\n  company_nameTV: Spółka Północ"));
        assertTrue(screen, screen.contains("nameTV: Piła taśmowa PT-3\n  company_nameTV: Spółka Południe"));
        assertTrue(screen, screen.contains("nameTV: Prasa krawędziowa PK-1"));
        // The deleted machine is left out of the list.
        assertFalse("deleted", screen.contains("Giętarka G-7"));
    }

    @Test
    public void m5_anAmountIsCorrectedRelatively() {
        openProduction("jan.kowalski").run("click asortmentB");
        phone.run("click editB in Prasa krawędziowa PK-1");
        assertTrue(phone.screenText(), phone.screenText().contains("alertTitle: Skoryguj bieżącą wartość o:"));

        phone.run("type quantityET -5").run("click setB");

        // 120 corrected by -5 gives 115, which is the value stored on the machine and in the first
        // log entry.
        assertTrue(phone.takeOutput().contains("[toast] Prasa krawędziowa PK-1: skorygowano ilość PR-100 o -5 (było 120, jest 115)."));
        assertNull(phone.dialog());
        assertEquals(115, record("bk_machines", 1).get("amount").getAsInt());
        assertEquals(115, record("bk_machine_logs", 1).get("value").getAsInt());
    }

    @Test
    public void m6_anAmountIsSetAbsolutely() {
        openProduction("jan.kowalski").run("click asortmentB");
        phone.run("click resetB in Lakiernia LK-1");
        assertTrue(phone.screenText(), phone.screenText().contains("alertTitle: Ustaw nową wartość:"));

        // Zero is accepted as an absolute value, replacing the previous 40.
        phone.run("type quantityET 0").run("click setB");

        assertTrue(phone.takeOutput().contains("[toast] Lakiernia LK-1: ustawiono ilość KR-220 na 0 (było 40)."));
        assertNull(phone.dialog());
        assertEquals(0, record("bk_machines", 2).get("amount").getAsInt());
        // The log entry stores the machine's name, not its id.
        assertEquals("Lakiernia LK-1", record("bk_machine_logs", 1).get("machine").getAsString());
    }

    /** An app on the phone that answers this intent (a camera, the system's chooser). */
    private void installApp(Intent intent, String packageName) {
        // A ResolveInfo with a package and activity name is enough for the package manager to
        // resolve the intent to that app.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        shadowOf(phone.app().getPackageManager()).addResolveInfoForIntent(intent, app);
    }
}
