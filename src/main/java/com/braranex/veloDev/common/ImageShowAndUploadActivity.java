/*
 * Displays a picture file passed as a File extra and, when the upload button is pressed, sends it
 * to one of three endpoints chosen by which id extra is present. onCreate checks the extras and
 * wires the button. Each upload method shows the progress overlay and enqueues its request with a
 * callback from getCallback. That callback either finishes through resultOK, or shows an error
 * dialog and re-enables the button for another try.
 */
package com.braranex.veloDev.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.common.base.MerlinActivity;

import java.io.File;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a picture file passed in the intent and uploads it to a task, an issue or a QC break. The
 * activity finishes with RESULT_OK once the request completes, unless the server answers with an
 * error status other than 413.
 */
public class ImageShowAndUploadActivity extends MerlinActivity
{

    /**
     * Intent extra keys. PICTURE holds a File, and the id keys hold ints read back with getInt.
     */
    public static final String PICTURE = "picture";
    public static final String ISSUE_ID = "issueId";
    public static final String FILE_ID = "FILE_ID";
    public static final String TASK_ID = "taskId";
    public static final String QC_BREAK_ID = "qcBreakId";

    private FloatingActionButton fabUpload;
    private RelativeLayout progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show_and_upload);
        // The activity needs the picture plus at least one target id. Without them it closes
        // before any view setup, so later code can rely on these extras being present.
        if (!getIntent().hasExtra(PICTURE) || !(getIntent().hasExtra(ISSUE_ID) || getIntent().hasExtra(TASK_ID) || getIntent().hasExtra(QC_BREAK_ID)))
        {
            finish();
            return;
        }

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("Potwierdź plik");

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra is read back as a File, so callers must put a File (a Serializable) into the
        // intent. If it is null or not on disk, fabUpload stays unassigned and no upload listener
        // is set.
        final File f = (File) getIntent().getExtras().get(PICTURE);
        if (f != null && f.exists())
        {
            Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            ((ImageView) findViewById(R.id.image)).setImageBitmap(myBitmap);
            fabUpload = findViewById(R.id.upload);

            // When several ids are present, TASK_ID wins, then ISSUE_ID, then QC_BREAK_ID. The id
            // values themselves are read from the intent at click time.
            if (getIntent().hasExtra(TASK_ID))
                fabUpload.setOnClickListener(v -> uploadForTask(getIntent().getExtras().getInt(TASK_ID), f));
            else if (getIntent().hasExtra(ISSUE_ID))
                fabUpload.setOnClickListener(v ->
                {
                    // FILE_ID is optional. A null fileId selects the uploadAttachment overload
                    // that takes no file id.
                    Integer fileId = getIntent().hasExtra(FILE_ID) ? getIntent().getExtras().getInt(FILE_ID) : null;
                    uploadForIssue(getIntent().getExtras().getInt(ISSUE_ID), fileId, f);
                });
            else if (getIntent().hasExtra(QC_BREAK_ID))
                fabUpload.setOnClickListener(v ->
                {
                    uploadForQcBreak(getIntent().getExtras().getInt(QC_BREAK_ID), f);
                });
        }

        // The progress overlay is looked up even when no image was shown, and it starts hidden.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    private void uploadForTask(int taskId, File file)
    {
        showLoading(true);
        Api.getInstance().task().uploadTaskAttachment(taskId, file).enqueue(getCallback());
    }

    private void uploadForIssue(int issueId, Integer fileId, File file)
    {
        showLoading(true);
        if (fileId != null)
            Api.getInstance().issue().uploadAttachment(issueId, fileId.intValue(), file).enqueue(getCallback());
        else
            Api.getInstance().issue().uploadAttachment(issueId, file).enqueue(getCallback());
    }

    private void uploadForQcBreak(int qcBreakId, File file)
    {
        showLoading(true);
        Api.getInstance().moduleAccess().gsQcBreakUploadFile(qcBreakId, file).enqueue(getCallback());
    }

    /**
     * Shows the overlay and disables the upload button while a request runs, so one press cannot
     * start a second upload; false re-enables it. It is only reached from upload listeners, which
     * exist only when fabUpload was assigned.
     */
    private void showLoading(boolean show)
    {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        fabUpload.setEnabled(!show);
    }

    /**
     * A new callback is built for each request. Each outcome either finishes the activity or
     * restores the button, except 413, which keeps the overlay up until the dialog's OK finishes
     * the activity.
     */
    private Callback<ResponseBody> getCallback()
    {
        return new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> rsp)
            {
                // For a 413 status the dialog cannot be dismissed without pressing OK, and OK
                // still ends the activity with RESULT_OK.
                if (rsp.code() == 413)
                {
                    new AlertDialog.Builder(ImageShowAndUploadActivity.this)
                            .setTitle("Błąd")
                            .setMessage("Maksymalny rozmiar pliku został przekroczony")
                            .setPositiveButton("OK", (dialog, which) -> resultOK())
                            .setCancelable(false)
                            .show();
                } else if (!rsp.isSuccessful())
                {
                    // Any other non-2xx status re-enables the button and shows the status code,
                    // leaving the user on this screen to retry.
                    showLoading(false);
                    new AlertDialog.Builder(ImageShowAndUploadActivity.this)
                            .setTitle("Błąd")
                            .setMessage("Nie udało się wysłać pliku (" + rsp.code() + ")")
                            .setPositiveButton("OK", null)
                            .show();
                } else
                    resultOK();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                showLoading(false);
                // A socket timeout finishes with RESULT_OK, the same as a successful response.
                // Other failures go to Report, and the user is asked to check the connection with
                // the button active again.
                if (t instanceof SocketTimeoutException)
                {
                    resultOK();
                } else
                {
                    Report.reportRequest(call, t);
                    Helper.showCheckConnection(ImageShowAndUploadActivity.this);
                }
            }
        };
    }

    /**
     * Returns RESULT_OK with an empty intent and closes, so callers receive nothing beyond the
     * result code.
     */
    void resultOK()
    {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int id = item.getItemId();
        // The up arrow in the action bar behaves like the back button.
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
