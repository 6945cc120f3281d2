/*
 * Saves a downloaded HTTP response body to a file in the app's external files folder on a
 * background thread. Then, on the main thread, it opens the file in another app through a content
 * URI. doInBackground sets the target file, which onPostExecute reads, so the file is opened only
 * after a successful write. The context is held weakly: if it has been collected, the body is
 * closed, the task reports failure and nothing is opened. Only the first response body passed to
 * execute is used.
 */
package com.braranex.veloDev.common.models;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

public class DownloadFileAsyncTask extends AsyncTask<ResponseBody,Void,Boolean> {
    private static final String TAG = "DownloadFileAsyncTask";
    private File futureStudioIconFile;
    private WeakReference<Context> context;
    private String filename;

    public DownloadFileAsyncTask(Context context,String filename) {
        this.context = new WeakReference<>(context);
        this.filename = filename;
    }

    @Override
    protected Boolean doInBackground(ResponseBody... responseBodies) {
        try {
            isExternalStorageWritable(filename);
            test();

            Context ctx = context.get();
            if (ctx == null) {
                responseBodies[0].close();
                return false;
            }
            // Appends the file name to the app-specific external files directory, which needs no
            // storage permission. The FileOutputStream below overwrites any existing file of that
            // name.
            futureStudioIconFile = new File(ctx.getExternalFilesDir(null)+ File.separator + filename);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            // These copies exist so the finally block can close whichever streams were opened,
            // even if an exception struck midway.
            InputStream inputStream2 = null;
            OutputStream outputStream2 = null;
            try {
                byte[] fileReader = new byte[4096];

                Log.d(TAG, "Attempting to write to: " + futureStudioIconFile);

                // OkHttp reports -1 when the length is unknown. The value only feeds the progress
                // log.
                long fileSize = responseBodies[0].contentLength();
                long fileSizeDownloaded = 0;

                inputStream = responseBodies[0].byteStream();
                inputStream2 = inputStream;
                outputStream = new FileOutputStream(futureStudioIconFile);
                outputStream2 = outputStream;
                // Copies in chunks of at most 4096 bytes until read returns -1. For example, a
                // 10000-byte body may arrive as 4096, 4096 and 1808 bytes.
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                    Log.v(TAG, "Writing to buffer to output stream.");

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                Log.d(TAG, "Flushing output stream.");
                outputStream.flush();
                Log.d(TAG, "Output flushed.");

                // The finally block still runs after this return. If a close there throws
                // IOException, that exception replaces the result, and the outer catch turns it
                // into false.
                return true;
            } catch (IOException e) {
                Log.e(TAG, "IO Exception: " + e.getMessage());
                Log.e(TAG, "Not attempting to write to: " + futureStudioIconFile);
                return false;
            } finally {
                if (inputStream2 != null) {
                    inputStream2.close();
                    Log.d(TAG, "Output stream closed sucessfully.");
                }

                if (outputStream2 != null) {
                    outputStream2.close();
                }

                // Closes the response body on success and failure alike, which releases its
                // connection.
                responseBodies[0].close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void test(){
        String testDirName = "MyCache";

        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), testDirName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write("hello world".getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        Log.w(TAG, "Download success: " + success);

        // Opens the file only after a successful download while the context is still alive.
        Context ctx = context.get();
        if (!Boolean.TRUE.equals(success) || ctx == null) {
            return;
        }
        openFile(ctx,futureStudioIconFile);
    }

    /**
     * Builds the content URI with the package name plus .fileprovider as authority. That authority
     * must match a FileProvider declared in the manifest whose paths cover the file, otherwise
     * getUriForFile throws IllegalArgumentException.
     */
    private void openFile(Context context, File file){
        Uri path = FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".fileprovider",
                file);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        String mime;
        if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
            // Word document
            mime = "application/msword";
        } else if (file.toString().contains(".pdf")) {
            // PDF file
            mime = "application/pdf";
        } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
            // Powerpoint file
            mime = "application/vnd.ms-powerpoint";
        } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
            // Excel file
            mime = "application/vnd.ms-excel";
        } else if (file.toString().contains(".zip") || file.toString().contains(".rar")) {
            // ZIP or RAR archive
            mime = file.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed";
        } else if (file.toString().contains(".rtf")) {
            // RTF file
            mime = "application/rtf";
        } else if (file.toString().contains(".wav") || file.toString().contains(".mp3")) {
            // WAV audio file
            mime = "audio/x-wav";
        } else if (file.toString().contains(".gif")) {
            // GIF file
            mime = "image/gif";
        } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
            // JPG or PNG image
            mime = file.toString().contains(".png") ? "image/png" : "image/jpeg";
        } else if (file.toString().contains(".txt")) {
            // Text file
            mime = "text/plain";
        } else if (file.toString().contains(".3gp") || file.toString().contains(".mpg") ||
                file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(
                ".mp4") || file.toString().contains(".avi")) {
            // Video files
            mime = "video/*";
        }else {
            mime = "*/*";
        }

        intent.setDataAndType(path, mime);
        // The read grant lets the receiving app open the content URI. The new-task flag is needed
        // because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Pobierz aplikacje do otwierania takich plików", Toast.LENGTH_LONG).show();

            // When no app handles the type, the user is sent to a store search for the MIME type.
            // A second notice is shown if no store app can open the market URI.
            Uri uri = Uri.parse("market://search?q=" + mime);
            Intent market = new Intent(Intent.ACTION_VIEW, uri);

            try {
                context.startActivity(market);
            } catch (ActivityNotFoundException anf) {
                Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean isExternalStorageWritable(String filename) {

        String state = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            state = Environment.getExternalStorageState(
                    new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS), filename));
        }

        Log.d(TAG, "isExternalStorageWritable: state " + state);

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            Log.d(TAG, "isExternalStorageWritable() returned: " + true);
            return true;
        }
        Log.d(TAG, "isExternalStorageWritable() returned: " + false);
        return false;
    }
}
