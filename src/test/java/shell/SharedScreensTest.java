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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The screens other areas open (J25 full-screen image, J26 photo upload). */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest extends Shell {

    @Before
    public void signInAsJan() {
        signIn("jan.kowalski");
    }

    @Test
    public void anImageInTheFeedOpensFullScreen() {
        RecyclerView feed = (RecyclerView) phone.view("rvActivities");
        int position = -1;
        for (int i = 0; i < feed.getAdapter().getItemCount() && position < 0; i++)
            if (((com.braranex.veloDev.history_new.HistoryAdapter) feed.getAdapter()).getItemViewType(i) == 62) position = i;
        feed.scrollToPosition(position);
        phone.settle();

        feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fileIV).performClick();
        phone.settle();

        assertTrue(phone.top() instanceof ShowImageActivity);
        assertEquals(server.url() + "/media/files/1_schemat.png", phone.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void aConfirmedPhotoIsUploadedToTheIssue() throws Exception {
        File picture = new File(phone.app().getCacheDir(), "zdjecie.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int files = server.state().list("issue_files").size();

        phone.app().startActivity(new Intent(phone.app(), ImageShowAndUploadActivity.class)
                .putExtra(ImageShowAndUploadActivity.PICTURE, picture)
                .putExtra(ImageShowAndUploadActivity.ISSUE_ID, 2)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();
        Activity confirm = phone.top();
        assertTrue(confirm instanceof ImageShowAndUploadActivity);

        phone.run("click upload");

        assertTrue(confirm.isFinishing() || confirm.isDestroyed());
        assertEquals(files + 1, server.state().list("issue_files").size());
        JsonObject stored = null;
        for (JsonElement e : server.state().list("media_files"))
            if (e.getAsJsonObject().get("original_name").getAsString().equals("zdjecie.png")) stored = e.getAsJsonObject();
        assertTrue(stored != null);
    }
}
