/*
 * Shows one QC break, passed in the intent together with its Permission, as tabbed pages whose
 * adapter comes from QcBreakPresenter. The activity acts as the presenter's view. Menu actions
 * start the attachment and fill flows through the presenter, the presenter calls back to launch
 * the image picker, upload screen or fill screen, and every activity result goes back to it.
 * Without both extras the activity finishes at once.
 */
package com.braranex.veloDev.module_access.qcBreak;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.ImageShowAndUploadActivity;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.module_access.qcBreak.models.Permission;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreak;
import com.braranex.veloDev.task.models.ImagePicker;
import com.braranex.veloDev.views.FloatingMenuButton;

import java.io.IOException;
import java.util.Locale;

public class QcBreakActivity extends MerlinActivity implements QcBreakContract.View,
        FloatingMenuButton.FloatingMenuButtonListener {

    private static final String TAG = "QcBreakActivity";


    public static final String QC_BREAK = "item_qc_break";
    public static final String PERMISSION = "permission";

    /**
     * Request codes for startActivityForResult: the picker uses REQUEST_TAKE_PHOTO, the upload
     * screen REQUEST_UPLOAD_PHOTO and the fill screen REQUEST_RELOAD. They return in
     * onActivityResult and are passed to the presenter.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_UPLOAD_PHOTO = 2;
    static final int REQUEST_RELOAD = 3;

    private QcBreakPresenter presenter;
    private FloatingMenuButton floatingMenuButton;
    private String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qc_break);

        QcBreak qcBreak = getIntent().getParcelableExtra(QC_BREAK);
        Permission permission = getIntent().getParcelableExtra(PERMISSION);
        if (qcBreak != null && permission != null) {

            if (getActionBar() != null)
                getActionBar().hide();

            presenter = new QcBreakPresenter(this, qcBreak, permission);
            Helper.allowFileAdding();

            floatingMenuButton = findViewById(R.id.floatingMenuButton);
            floatingMenuButton.setCallback(this);

            TabLayout tabLayout = findViewById(R.id.tabs);
            ViewPager viewPager = findViewById(R.id.viewpager);
            tabLayout.setupWithViewPager(viewPager);

            // The title is the break id with a Z- prefix, for example Z-42 for id 42.
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(String.format(Locale.getDefault(), "Z-%d", qcBreak.getId()));


            viewPager.setAdapter(presenter.getAdapter(getSupportFragmentManager()));

        } else finish();
    }


    @Override
    public void onFloatingMenuButtonOptionSelected(int itemId) {
        // The menu passes null as the view; neither handler reads it.
        switch (itemId) {
            case R.id.menu_attachment:
                addAttachment(null);
                break;

            case R.id.menu_fill:
                fill(null);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the path set through setmCurrentPhotoPath under the key curChoice.
        outState.putString("curChoice", mCurrentPhotoPath);
        Log.d(TAG, "onSaveInstanceState() called with: outState = [" + outState + "]");
        super.onSaveInstanceState(outState);
    }


    /**
     * The View argument is not read; the presenter does the work.
     */
    public void fill(View view) {
        presenter.fill();
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], intent = [" + intent + "]");
        // Every result goes to the presenter, without calling the superclass handler.
        presenter.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void startImageShowAndUploadActivity(int resultCode, Intent intent, QcBreak qcBreak) throws IOException {
        // Reads the picked image from the result, saves a rotated copy in the cache directory, and
        // opens the upload screen with that copy and the break id. An IOException from saving
        // reaches the caller.
        startActivityForResult(new Intent(this, ImageShowAndUploadActivity.class).putExtra("picture", ImagePicker.saveRotated(ImagePicker.getImageFromResult(this, resultCode, intent), getCacheDir())).putExtra("qcBreakId", qcBreak.getId()), REQUEST_UPLOAD_PHOTO);
    }

    public void addAttachment(View view) {
        closeFAM();
        // The menu is collapsed either way; the picker runs only when Helper.verifyPermissions
        // passes.
        if (Helper.verifyPermissions(this)) {
            presenter.runImagePicker(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        }
    }

    @Override
    public void startPickImageActivity() {
        Intent intent = ImagePicker.getPickImageIntent(this);
        // Nothing is launched when no installed app handles the intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }

    @Override
    public void closeFAM() {
        floatingMenuButton.collapse();
    }

    @Override
    public void startFillQCBreakActivity(QcBreak qcBreak) {
        // Started with REQUEST_RELOAD, so its result returns through onActivityResult to the
        // presenter.
        startActivityForResult(new Intent(this, FillQcBreakActivity.class).putExtra(QcBreakActivity.QC_BREAK, qcBreak), REQUEST_RELOAD);
    }

    @Override
    public void setmCurrentPhotoPath(String mCurrentPhotoPath) {
        this.mCurrentPhotoPath = mCurrentPhotoPath;
    }
}
