/*
 * Checks screens that several parts of the app open, reaching each one through the UI after
 * sign-in or by starting the activity directly with the extras it reads. Results are read from the
 * test server's state, the top activity's intent, files on disk and the phone's logged output.
 * expect or explicit loops re-settle the phone while server answers arrive. Both picker tests save
 * a MultiTimer locally, show SelectIssueOrTaskDialog over the top activity and drive it by view id
 * and list label.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.ImageShowAndUploadActivity;
import com.braranex.veloDev.common.ShowImageActivity;
import com.braranex.veloDev.dialog.SelectIssueOrTaskDialog;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The screens other areas open (full-screen image, photo upload, attachment download, issue or task picker). */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest extends Shell {

    @Before
    public void signInAsJan() {
        signIn("jan.kowalski");
    }

    @Test
    public void anImageInTheFeedOpensFullScreen() {
        // Finds the first feed item whose view type is 62, since the loop stops once position is
        // set, and scrolls to it so its view holder gets bound.
        RecyclerView feed = (RecyclerView) phone.view("rvActivities");
        int position = -1;
        for (int i = 0; i < feed.getAdapter().getItemCount() && position < 0; i++)
            if (((com.braranex.veloDev.history_new.HistoryAdapter) feed.getAdapter()).getItemViewType(i) == 62) position = i;
        feed.scrollToPosition(position);
        phone.settle();

        // Tapping the item's image must open ShowImageActivity with the file's full URL, built
        // from the server's base URL, in the "url" extra.
        feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fileIV).performClick();
        phone.settle();

        assertTrue(phone.top() instanceof ShowImageActivity);
        assertEquals(server.url() + "/media/files/1_schemat.png", phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void aConfirmedPhotoIsUploadedToTheIssue() throws Exception {
        // A real 4×4 PNG is written to the cache so the upload screen gets a decodable image;
        // issue_files is counted first so the check doesn't depend on how many files the server
        // starts with.
        File picture = new File(phone.app().getCacheDir(), "zdjecie.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int files = server.state().list("issue_files").size();

        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK; the extras
        // pass the picture file and issue 2.
        phone.app().startActivity(new Intent(phone.app(), ImageShowAndUploadActivity.class)
                .putExtra(ImageShowAndUploadActivity.PICTURE, picture)
                .putExtra(ImageShowAndUploadActivity.ISSUE_ID, 2)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        expect(() -> phone.top() instanceof ImageShowAndUploadActivity);
        Activity confirm = phone.top();

        phone.run("click upload");

        // Confirming the upload must finish the screen, and the server must then hold one more
        // issue file plus a media file with the picture's name.
        expect(() -> confirm.isFinishing() || confirm.isDestroyed());
        assertEquals(files + 1, server.state().list("issue_files").size());
        JsonObject stored = null;
        for (JsonElement e : server.state().list("media_files"))
            if (e.getAsJsonObject().get("original_name").getAsString().equals("zdjecie.png")) stored = e.getAsJsonObject();
        assertTrue(stored != null);
    }

    @Test
    public void aNonImageAttachmentIsDownloadedAndOpened() throws Exception {
        // Task 1 is opened directly, and the files tab label is read from resources so the test
        // follows the app's own string.
        phone.app().startActivity(new Intent(phone.app(), TaskActivity.class).putExtra("Id", 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        expect(() -> phone.top() instanceof TaskActivity && phone.screenText().contains(phone.app().getString(R.string.tab_files)));
        phone.run("click " + phone.app().getString(R.string.tab_files));
        expect(() -> phone.screenText().contains("lista_czesci.txt"));

        // The download and the VIEW intent happen asynchronously, so the phone's output is
        // gathered over up to 40 settles until a VIEW action shows up; the file must hold the
        // expected text, and the intent must go through the app's fileprovider authority.
        phone.run("click lista_czesci.txt");
        File downloaded = new File(phone.app().getExternalFilesDir(null), "901_lista_czesci.txt");
        String seen = phone.takeOutput();
        for (int i = 0; i < 40 && !seen.contains("android.intent.action.VIEW"); i++) {
            phone.settle();
            seen += phone.takeOutput();
        }

        assertTrue(new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8).contains("Łożyska 6204: 12 szt."));
        assertTrue(seen, seen.contains("act=android.intent.action.VIEW") && seen.contains("com.braranex.veloDev.fileprovider"));
    }

    @Test
    public void aPickedIssueGetsTheRunningTimer() {
        // Built from JSON so that remote_id is set; it is 1, the same id as the server group
        // checked at the end.
        MultiTimer timer = new Gson().fromJson("{\"remote_id\": 1, \"description\": \"Porządki na stanowisku\"}", MultiTimer.class);
        timer.save();
        new SelectIssueOrTaskDialog(phone.top(), timer, null).show();
        phone.settle();

        phone.run("click tvTypeTitle").run("pick recyclerView Zgłoszenie");
        // The issue selector gets a click listener only after a type is chosen, so expect waits
        // for it.
        expect(() -> phone.view("tvSelectIssue").hasOnClickListeners());
        phone.run("click tvSelectIssue").run("pick recyclerView Wymiana filtra powietrza")
                .run("click saveB");

        // Saving must write issue 2 to the server group and to the local timer along with the
        // issue's title, and must close the dialog.
        expect(() -> server.state().find("multitimer_groups", 1).get("issue").isJsonPrimitive());
        assertEquals(2, server.state().find("multitimer_groups", 1).get("issue").getAsInt());
        MultiTimer stored = MultiTimer.first(MultiTimer.class);
        assertEquals(2, stored.getMultitimerIssueId());
        assertEquals("Wymiana filtra powietrza", stored.getMultitimerTitle());
        assertEquals(null, phone.dialog());
    }

    @Test
    public void pickingTheTypeAgainDropsThePickedIssue() {
        MultiTimer timer = new Gson().fromJson("{\"remote_id\": 1, \"description\": \"Porządki na stanowisku\"}", MultiTimer.class);
        timer.save();
        new SelectIssueOrTaskDialog(phone.top(), timer, null).show();
        phone.settle();

        phone.run("click tvTypeTitle").run("pick recyclerView Zgłoszenie");
        expect(() -> phone.view("tvSelectIssue").hasOnClickListeners());
        // Choosing the type again after an issue was picked must clear the pick: the phone's
        // output then shows the selection prompt and the server group's issue becomes JSON null.
        phone.run("click tvSelectIssue").run("pick recyclerView Wymiana filtra powietrza")
                .run("click tvTypeTitle").run("pick recyclerView Zgłoszenie")
                .run("click saveB");
        phone.settle();

        assertTrue(phone.takeOutput().contains("Wybierz zgłoszenie/zadanie"));
        assertTrue(server.state().find("multitimer_groups", 1).get("issue").isJsonNull());
    }
}
