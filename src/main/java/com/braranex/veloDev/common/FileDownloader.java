/*
 * execute works out the URL and the target file on the caller's thread, then queues download on
 * one background thread shared by every instance, so downloads run one at a time in the order
 * asked. download streams the reply into the cache file and reports through mainHandler, so every
 * Listener call lands on the main thread; a run normally ends with onSuccess or, through fail,
 * onFailure.
 */
package com.braranex.veloDev.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.common.models.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads an attachment, with the account's authorisation, into the app cache folder
 * "attachments" (shared through the FileProvider) and reports progress and the result on the
 * main thread.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final String FOLDER = "attachments";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onSuccess(File file);

        /**
         * Percent downloaded, 0 to 100; not called when the server sends no length.
         */
        void onProgress(int progress);

        void onFailure(String message);
    }

    public FileDownloader(Context context, Listener listener) {
        // Only the application context is kept, so this object holds no screen's context through
        // it.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void execute(Attachment attachment) {
        final String url = attachment.getUrl(AccountClass.getCurrentAccount());
        // The target is <cache>/attachments/<id>_<name>, with any folder part of the name dropped:
        // id 12 and "docs/a.pdf" give "12_a.pdf".
        final File folder = new File(context.getCacheDir(), FOLDER);
        // The stored name is unique on the server; the id keeps two attachments apart anyway.
        final File file = new File(folder, attachment.getId() + "_" + new File(String.valueOf(attachment.getFilename())).getName());
        executor.execute(() -> download(url, folder, file));
    }

    private void download(String url, File folder, File file) {
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                fail("Nie można zapisać pliku");
                return;
            }
            // A synchronous Retrofit call, which is fine on this background thread; a network
            // failure throws IOException, handled below.
            Response<ResponseBody> response = Api.getInstance().file().downloadFileWithDynamicUrlSync(url).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                if (body != null) body.close();
                fail("Błąd pobierania pliku (" + response.code() + ")");
                return;
            }
            // contentLength is -1 when the server sends no length, which turns progress reports
            // off.
            long length = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        // Long arithmetic keeps done * 100 from overflowing on large files: 3000
                        // of 8000 bytes gives 37. Posting only on a change caps the reports at 101
                        // per file.
                        int percent = (int) (done * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(() -> listener.onProgress(percent));
                        }
                    }
                }
            } finally {
                // Runs even when a write fails, releasing the connection.
                body.close();
            }
            mainHandler.post(() -> listener.onSuccess(file));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "download: " + url, e);
            // Removes a partly written file so no truncated copy stays in the cache; if the file
            // was never created this does nothing.
            file.delete();
            fail("Błąd pobierania pliku");
        }
    }

    private void fail(String message) {
        mainHandler.post(() -> listener.onFailure(message));
    }
}
