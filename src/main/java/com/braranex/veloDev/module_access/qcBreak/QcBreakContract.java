/*
 * Splits the QC break screen into two roles. View is implemented by QcBreakActivity to show toasts
 * and launch the picker, upload and fill screens. Presenter is driven by the activity with menu
 * actions and activity results, and supplies the tab pager adapter.
 */
package com.braranex.veloDev.module_access.qcBreak;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.braranex.veloDev.module_access.qcBreak.models.QcBreak;
import com.braranex.veloDev.task.adapters.SectionsPagerAdapter;

import java.io.File;
import java.io.IOException;

public interface QcBreakContract {
    interface View {

        void toast(String msg);

        void startImageShowAndUploadActivity(int resultCode, Intent intent, QcBreak qcBreak) throws IOException;

        void startPickImageActivity();

        void closeFAM();

        void startFillQCBreakActivity(QcBreak qcBreak);

        void setmCurrentPhotoPath(String mCurrentPhotoPath);
    }

    interface Presenter {
        void runImagePicker(File filesDir);

        void onActivityResult(int requestCode, int resultCode, Intent intent);

        void fill();

        SectionsPagerAdapter getAdapter(FragmentManager childFragmentManager);
    }
}
