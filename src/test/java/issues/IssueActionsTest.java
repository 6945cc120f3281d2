/*
 * Exercises the actions on an issue preview opened from the "Do mnie" tab. These are posting an
 * activity, attaching a picture through the chooser, deleting and re-versioning a file, starting a
 * timer after a place scan and booking work time. Each test acts through phone commands, then
 * checks both the screen and the records in the server state, so a change must reach the server
 * and show in the counters. Picture uploads go through picture(), which writes a real file into
 * the cache for the simulated gallery to return.
 */
package issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.braranex.veloDev.issue.preview.IssuePreviewActivity;
import com.braranex.veloDev.rcp.RcpAddActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

/** The preview's floating menu (activity, attachment, timer, RCP), the files tab's add button and the attachment rows. */
@RunWith(RobolectricTestRunner.class)
public class IssueActionsTest extends Issues {
    /**
     * Base64 text that picture() decodes and writes out as the picked image's bytes.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YaOBFTEMLQkAdntLARs7+acAAAAASUVORK5CYII=";

    /**
     * The cast holds because opening the issue leaves the preview on top.
     */
    private IssuePreviewActivity openMine() {
        openIssue("Do mnie", "Wymiana filtra powietrza");
        return (IssuePreviewActivity) phone.top();
    }

    /**
     * The floating menu has to be expanded by its main button before one of its entries can be
     * clicked by title.
     */
    private void floatingMenu(String title) {
        phone.run("click view_fmb_btnMain").run("click " + title);
    }

    /**
     * Builds a minimal ResolveInfo naming only a package and an activity class. It is enough for
     * the package manager to report a handler for an intent.
     */
    private static ResolveInfo app(String pkg, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void anActivityPostedFromTheMenuShowsAtOnce() {
        openMine();
        floatingMenu("Dodaj aktywność");
        phone.run("type edit_text_dialog Zamówiono drugi filtr na zapas").run("click okB");

        assertTrue(phone.screenText(), shows("tvText: Zamówiono drugi filtr na zapas"));
        // The posted activity counts as a comment: the tab counter goes from 1 to 2.
        assertTrue(phone.screenText().contains("titleTV: KOMENTARZE\n  counterTV: 2"));
    }

    @Test
    public void aPhotoFromTheGalleryIsAttachedAndAFileDeleted() throws Exception {
        // Both permissions are granted up front, so the menu entry goes straight to the chooser
        // without a prompt.
        shadowOf(phone.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(phone.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                app("com.android.gallery3d", "com.android.gallery3d.app.PickActivity"));
        shadowOf(phone.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER),
                app("android", "com.android.internal.app.ChooserActivity"));
        IssuePreviewActivity preview = openMine();

        floatingMenu("Dodaj załącznik");
        // The recorded output names the chooser intent, which shows that the menu entry launched
        // it.
        assertTrue(phone.takeOutput().contains("android.intent.action.CHOOSER"));
        File picked = picture();
        // Simulates the gallery's answer: an OK result whose data is the cached file's Uri.
        shadowOf(preview).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The result is delivered before the upload step is looked for.
        phone.settle();
        tap("upload");

        // One attachment is seeded, so a successful upload raises both the tab counter and the
        // server's file list to 2.
        assertTrue(phone.screenText(), until(() -> phone.top() instanceof IssuePreviewActivity) && shows("titleTV: ZAŁĄCZNIKI\n  counterTV: 2"));
        assertEquals(2, server.state().list("issue_files").size());

        phone.run("click ZAŁĄCZNIKI");
        // The menu button is the one in the row of the seeded file, which is then deleted through
        // its popup.
        phone.run("click btnMenu in 1_schemat.png");
        phone.run("popup Usuń");
        assertTrue(phone.screenText(), until(() -> !phone.screenText().contains("1_schemat.png")));
        // Deletion must remove the server record too, back to the single file added in this test.
        assertEquals(1, server.state().list("issue_files").size());
    }

    /** A picture in the app's cache, for the gallery to return. */
    private File picture() throws Exception {
        // The cache directory needs no storage permission, and the file is overwritten on every
        // call.
        File picked = new File(phone.app().getCacheDir(), "filtr.png");
        Files.write(picked.toPath(), Base64.getDecoder().decode(PNG));
        return picked;
    }

    @Test
    public void theFilesTabsAddButtonAsksForThePermissionsThenAddsAFile() throws Exception {
        openMine();
        // Denying the request must stop the flow with a message and no chooser.
        phone.run("click ZAŁĄCZNIKI").run("click btnAddFile").run("deny");
        assertTrue(phone.takeOutput().contains("Brak uprawnień"));

        // A second tap asks again; once it is granted, the chooser opens.
        phone.run("click btnAddFile").run("grant");
        assertTrue(phone.takeOutput().contains("android.intent.action.CHOOSER"));
        phone.run("photo " + picture());
        tap("upload");

        assertTrue(phone.screenText(), until(() -> phone.top() instanceof IssuePreviewActivity) && shows("titleTV: ZAŁĄCZNIKI\n  counterTV: 2"));
        assertEquals(2, server.state().list("issue_files").size());
    }

    @Test
    public void aNewVersionAsksForThePermissionsThenReplacesTheFile() throws Exception {
        openMine();
        // A new version goes through the file's row menu and asks for the permissions first.
        phone.run("click ZAŁĄCZNIKI").run("click btnMenu in 1_schemat.png").run("popup Dodaj nową wersję").run("grant");
        phone.run("photo " + picture());
        tap("upload");

        assertTrue(phone.screenText(), until(() -> phone.top() instanceof IssuePreviewActivity) && shows("tvVersion: 2"));
        // The upload replaces the existing record instead of adding one: still one file, its
        // revision raised from 1 to 2.
        assertEquals(1, server.state().list("issue_files").size());
        assertEquals(2, server.state().list("issue_files").get(0).getAsJsonObject().get("revision").getAsInt());
    }

    @Test
    public void aTimerStartsOnAnIssueWhosePlaceWasJustScanned() {
        // Scanning the place code first shows that place's screen, so the timer has a place to
        // use.
        phone.run("scan 0-0003");
        assertTrue(phone.screenText(), shows("tvToolbarTitle: Linia montażowa 1"));
        openMine();
        floatingMenu("Uruchom timer");

        // Several groups may exist, so the check looks for the one tied to issue 2.
        assertTrue(until(() -> server.state().list("multitimer_groups").toString().contains("\"issue\":2")));
        JsonObject started = null;
        for (JsonElement e : server.state().list("multitimer_groups"))
            if (e.getAsJsonObject().get("issue").toString().equals("2")) started = e.getAsJsonObject();
        // The timer is started for user 1 and becomes the current one.
        assertEquals(1, started.get("user").getAsInt());
        assertTrue(started.get("is_current").getAsBoolean());
    }

    @Test
    public void withoutAScanTheTimerAsksForTheMpk() {
        openMine();
        floatingMenu("Uruchom timer");

        // Without a scan the app refuses with a message and no group is created for issue 2.
        assertTrue(phone.takeOutput().contains("Musisz zeskanować MPK"));
        assertFalse(server.state().list("multitimer_groups").toString().contains("\"issue\":2"));
    }

    @Test
    public void workTimeIsBookedOnTheIssue() {
        openMine();
        floatingMenu("Dodaj RCP");
        // The RCP entry opens the booking form, not a dialog on the preview.
        assertTrue(phone.top() instanceof RcpAddActivity);
        phone.run("type dialog_rcp_description Montaż nowego filtra").run("click btn_rcp_add_rcp");

        // After booking, the app returns to the preview and the RCP counter moves from 1 to 2.
        assertTrue(phone.screenText(), until(() -> phone.top() instanceof IssuePreviewActivity) && shows("titleTV: RCP\n  counterTV: 2"));
        assertTrue(phone.screenText().contains("tvDescription: Montaż nowego filtra"));
        JsonObject booked = null;
        for (JsonElement e : server.state().list("rcps"))
            if ("Montaż nowego filtra".equals(e.getAsJsonObject().get("description").getAsString())) booked = e.getAsJsonObject();
        // The booking is found by its description and must point at issue 2 and user 1.
        assertEquals(2, booked.get("issue").getAsInt());
        assertEquals(1, booked.get("user").getAsInt());
    }
}
