/*
 * Drives one break's detail screen. It builds a two-tab pager, decides whether the fill action may
 * start, prepares a photo file before the picker opens, and routes activity results by request
 * code to the view or to the two tab fragments. Those fragments are created only in getAdapter, so
 * results 2 and 3 refresh nothing until getAdapter has run.
 */
package com.braranex.veloDev.module_access.qcBreak;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.braranex.veloDev.common.fragments.AttachmentsFragment;
import com.braranex.veloDev.module_access.qcBreak.models.Permission;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreak;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreakType;
import com.braranex.veloDev.task.adapters.SectionsPagerAdapter;
import com.braranex.veloDev.task.models.ImagePicker;

import java.io.File;
import java.io.IOException;

public class QcBreakPresenter implements QcBreakContract.Presenter {
    private QcBreakContract.View view;
    private final QcBreak qcBreak;
    private final Permission permission;

    /**
     * Both fragment fields stay null until getAdapter assigns them, and each reload helper skips a
     * null fragment.
     */
    private AttachmentsFragment attachmentsFragment;
    private GsQcBreakDetailFragment gsQcBreakDetailFragment;

    public QcBreakPresenter(QcBreakContract.View view, QcBreak qcBreak, Permission permission) {
        this.view = view;
        this.qcBreak = qcBreak;
        this.permission = permission;
    }

    @Override
    public void fill() {
        // The menu is closed before the checks, so it closes whether the fill screen opens or a
        // toast is shown.
        view.closeFAM();
        // Filling is allowed only for a manager, on a FINAL break that is not yet complete. A
        // non-manager, a non-FINAL break and a completed break each get their own toast. A null
        // isManager Boolean throws a NullPointerException when unboxed here.
        if(permission.getIsManager() && qcBreak.getQcStoppedAsortmentType().equals(QcBreakType.FINAL.getParam()) && !qcBreak.getQcIsComplete()) {
            view.startFillQCBreakActivity(qcBreak);
        } else if (!permission.getIsManager()) {
            view.toast("Brak uprawnień do uzupełnienia zatrzymania");
        } else if (!qcBreak.getQcStoppedAsortmentType().equals(QcBreakType.FINAL.getParam())) {
            view.toast("Tylko zatrzymanie końcowe może zostać uzupełnione");
        } else {
            view.toast("Zatrzymanie zostało już uzupełnione");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK
        if (requestCode == 1 && resultCode == -1) {
            // On an IOException the error is logged, the user is told, and no upload screen opens.
            try {
                // The result code and intent are passed on unchanged with the current break, so
                // the view reads the captured image itself.
                view.startImageShowAndUploadActivity(resultCode, data, qcBreak);
            } catch (IOException e) {
                e.printStackTrace();
                view.toast("Nie udało się wczytać zdjęcia");
            }
        }
        // Request code 2 only refreshes the attachments tab and reads nothing from the returned
        // intent.
        if (requestCode == 2 && resultCode == -1) {
            reloadAttachments();
        }
        // Request code 3 reads the edited break from the "item_qc_break" extra and hands it to the
        // details tab. A null intent with RESULT_OK throws a NullPointerException here.
        if(requestCode == 3 && resultCode == -1) {
            QcBreak result = data.getParcelableExtra("item_qc_break");
            reloadDetails(result);
        }
    }

    private void reloadDetails(QcBreak result) {
        // A detached fragment is skipped, so a result that arrives after the tab is detached
        // changes nothing.
        if (gsQcBreakDetailFragment != null && !gsQcBreakDetailFragment.isDetached()) {
            gsQcBreakDetailFragment.reloadView(result);
        }
    }

    @Override
    public SectionsPagerAdapter getAdapter(FragmentManager fragmentManager) {
        // Each call makes new fragments and overwrites both fields, so later reloads reach only
        // the fragments from the most recent adapter.
        attachmentsFragment = AttachmentsFragment.newInstance(qcBreak.getId());
        gsQcBreakDetailFragment = GsQcBreakDetailFragment.newInstance(qcBreak);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(fragmentManager);
        // Details is added first and attachments second, under the labels passed here.
        sectionsPagerAdapter.addFrag(gsQcBreakDetailFragment, "Informacje");
        sectionsPagerAdapter.addFrag(attachmentsFragment, "Załączniki");

        return sectionsPagerAdapter;
    }

    @Override
    public void runImagePicker(File file) {
        // photoFile stays null when getFile throws, and that null is what keeps the picker from
        // opening below.
        File photoFile = null;
        try {
            photoFile = ImagePicker.getFile(file);
            // The absolute path is stored on the view before the picker starts, so it is already
            // set when the picker returns.
            view.setmCurrentPhotoPath(photoFile.getAbsolutePath());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (photoFile != null) {
            view.startPickImageActivity();
        }
    }

    private void reloadAttachments() {
        if (attachmentsFragment != null && !attachmentsFragment.isDetached()) {
            attachmentsFragment.reloadList();
        }
    }

}
