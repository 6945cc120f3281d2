/*
 * Checks the task screen's History, Files, RCP and Subtasks tabs against records on the test
 * server, and the attachment flow from the floating menu through the system chooser to the upload.
 * Tabs are switched by title with the base helpers, and tabView and tabText read what the current
 * tab's fragment shows. rowWith finds a file row either by its visible image preview or by its
 * file name. The PNG constant supplies the bytes of the picture handed back from the gallery.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.ShowImageActivity;
import com.braranex.veloDev.task.TaskActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/** The History, Files, RCP and Subtasks tabs of the task screen, and a photo added to a task. */
@RunWith(RobolectricTestRunner.class)
public class TaskTabsTest extends TasksBase {

    /**
     * Base64 text decoded and written to the cache directory as the picture returned from the
     * gallery in attachesAPhotoPickedFromTheGallery.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YaOBFTEMLQkAdntLARs7+acAAAAASUVORK5CYII=";

    /** The row of the current tab's list that shows that text. */
    private View rowWith(int listId, String text) {
        // The list is looked up in the current tab's view; only rows the RecyclerView has laid out
        // are children, so rows off screen cannot be found.
        ViewGroup list = tabView().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The word image is a special key: it matches the first row whose fileIV preview is
            // shown, whatever that row's file name.
            if (row.findViewById(R.id.fileIV) != null && row.findViewById(R.id.fileIV).isShown() && text.equals("image")) return row;
            // Any other text must equal the row's file name exactly; a row without fileNameTV
            // makes this line throw.
            if (String.valueOf(((android.widget.TextView) row.findViewById(R.id.fileNameTV)).getText()).equals(text)) return row;
        }
        // Running out of rows fails the test and names the text that was sought.
        throw new IllegalStateException("no row " + text);
    }

    @Test
    public void readsTheTasksHistoryNewestFirst() {
        signIn("jan.kowalski");
        openTask(1);
        tab("Historia");

        String history = tabText();
        // tabText joins each shown text with a newline, so newest first means the title-change
        // entry's label and value open the text.
        assertTrue(history, history.startsWith("Zmieniono tytuł zadania\nInwentaryzacja\n"));
        assertTrue(history, history.contains("Zmieniono status zadania"));
        // Three log entries for task 1 must be in the adapter, counted whether or not they are all
        // on screen.
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) tabView().findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void showsTheFilesAndOpensThem() throws Exception {
        signIn("jan.kowalski");
        openTask(1);
        tab("Pliki");
        assertTrue(tabText().contains("lista_czesci.txt"));

        // The image row opens ShowImageActivity instead of downloading the file.
        rowWith(R.id.empty_recycler_view_task_attachments, "image").performClick();
        phone.settle();
        assertTrue(phone.top() instanceof ShowImageActivity);

        // The picture loads in a WebView behind a progress dialog, which goes once the page has loaded; then back.
        android.webkit.WebView web = phone.top().findViewById(R.id.webview);
        // The viewer must load the file from the server's media path.
        assertEquals(server.url() + "/media/files/902_regal_a.png", shadowOf(web).getLastLoadedUrl());
        // The progress dialog must be gone once the page has loaded.
        assertNull(phone.dialog());
        phone.run("back");
        rowWith(R.id.empty_recycler_view_task_attachments, "lista_czesci.txt").performClick();
        // A non-image file is downloaded into the app's external files directory under the name
        // 901_lista_czesci.txt.
        File saved = new File(phone.app().getExternalFilesDir(null), "901_lista_czesci.txt");
        // The download finishes asynchronously, so settle is repeated up to 40 times until the
        // file exists; if it never appears, readAllBytes throws.
        for (int i = 0; i < 40 && !saved.exists(); i++) phone.settle();
        assertEquals("Łożyska 6204: 12 szt.\nPaski klinowe A-32: 5 szt.\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // After saving, the app hands the file on with a VIEW intent, which appears in the
        // recorded output.
        assertTrue(phone.takeOutput().contains("android.intent.action.VIEW"));
    }

    @Test
    public void listsAFileOfAUserWhoseNameHasADoubleSpace() {
        // User 3's name gets two spaces, which the Files tab must show as stored, next to the
        // file.
        server.state().find("users", 3).addProperty("displayName", "Piotr  Wiśniewski");
        signIn("jan.kowalski");
        openTask(1);
        tab("Pliki");

        String files = tabText();
        assertTrue(files, files.contains("lista_czesci.txt") && files.contains("Piotr  Wiśniewski"));
    }

    @Test
    public void attachesAPhotoPickedFromTheGallery() throws Exception {
        // Granting both permissions in advance lets the menu go straight to the chooser instead of
        // asking first.
        shadowOf(phone.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "com.android.gallery3d.app.PickActivity";
        // Registering a gallery activity for ACTION_PICK and a chooser for ACTION_CHOOSER lets
        // those intents resolve in Robolectric's package manager.
        shadowOf(phone.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        shadowOf(phone.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        signIn("jan.kowalski");
        TaskActivity screen = openTask(1);
        tab("Pliki");

        floatingMenu("Dodaj załącznik");
        assertTrue(phone.takeOutput().contains("android.intent.action.CHOOSER"));
        File picked = new File(phone.app().getCacheDir(), "regal_b.png");
        Files.write(picked.toPath(), Base64.getDecoder().decode(PNG));
        // With no real picker running, the gallery result is passed in directly with request code
        // 1 and a file Uri.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        phone.settle();
        // upload is clicked on the screen that opens once the picture is chosen.
        phone.run("click upload");

        assertTrue(phone.top() instanceof TaskActivity);
        JsonObject added = null;
        // The new task_files row is looked up by id 3; if none has that id, added stays null and
        // the next line throws.
        for (JsonElement e : server.state().list("task_files")) if (e.getAsJsonObject().get("id").getAsInt() == 3) added = e.getAsJsonObject();
        JsonObject media = server.state().find("media_files", added.get("media").getAsInt());
        // The stored original name must end in .jpg although the picked file is regal_b.png.
        assertTrue(media.get("original_name").getAsString().endsWith(".jpg"));
        // The list then holds three rows, so the new attachment shows without leaving the tab.
        assertEquals(3, ((ViewGroup) tabView().findViewById(R.id.empty_recycler_view_task_attachments)).getChildCount());
    }

    @Test
    public void afterTheUserGrantsTheChooserOffersTheGalleryAndTheCamera() {
        signIn("jan.kowalski");
        TaskActivity screen = openTask(1);
        tab("Pliki");

        floatingMenu("Dodaj załącznik");
        // With no permissions granted, the first menu tap must request camera and storage read
        // together, in that order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        // grant answers the request; the first attempt's output is discarded so the next check
        // sees only the second tap.
        phone.run("grant");
        phone.takeOutput();
        floatingMenu("Dodaj załącznik");

        // The chooser's description must offer the gallery pick intent followed by the camera
        // capture intent.
        assertTrue(phone.takeOutput().contains("act=android.intent.action.CHOOSER (has extras) } offers [android.intent.action.PICK, android.media.action.IMAGE_CAPTURE]"));
    }

    @Test
    public void showsTheWorkTimeBookedOnTheTask() {
        signIn("jan.kowalski");
        openTask(1);
        tab("RCP");

        String rcp = tabText();
        assertTrue(rcp, rcp.contains("Piotr Wiśniewski"));
        assertTrue(rcp, rcp.contains("Spis regałów 1-6"));
    }

    @Test
    public void theRcpTabsSpinnerStopsWhenTheReloadIsRefused() {
        signIn("jan.kowalski");
        openTask(1);
        tab("RCP");
        // The refresh layout is captured before the task is deleted so that its state can be read
        // after the reload fails.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout spinner = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) phone.view("swipeRefreshLayout_task_rcp");
        // Removing task 1 on the server makes the reload fail.
        server.state().list("tasks").remove(task(1));

        phone.run("refresh swipeRefreshLayout_task_rcp");

        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void showsTheSubtasksWithTheirStatusAndOpensOne() {
        signIn("jan.kowalski");
        openTask(1);
        tab("Podzadania");

        String subtasks = tabText();
        // Each subtask row shows title, assignee, date and status on consecutive lines in that
        // order.
        assertTrue(subtasks, subtasks.contains("Spis magazynu A\nPiotr Wiśniewski\n2024-05-15\nZamknięte"));
        assertTrue(subtasks, subtasks.contains("Spis magazynu B"));
        assertTrue(subtasks, subtasks.contains("Odrzucone"));

        // Tapping a subtask opens it on the task screen, which then shows #4.
        phone.run("click Spis magazynu A");
        assertEquals("#4", text("idTV"));
    }
}
