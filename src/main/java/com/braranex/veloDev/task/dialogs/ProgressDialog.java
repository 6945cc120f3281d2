/*
 * Lets the user pick a task's progress from five icons: empty, a quarter, half, three quarters and
 * full. Tapping an icon hands the matching Progress value to the listener and closes the dialog.
 * No request is sent here. What to do with the chosen value is left entirely to the listener.
 */
package com.braranex.veloDev.task.dialogs;

import android.content.Context;
import android.widget.ImageView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.task.models.Progress;

public class ProgressDialog extends BaseDialog {
    public interface Listener{
        void onSelected(Progress progress);
    }

    private Listener callback;
    public ProgressDialog(Context context, Listener callback) {
        super(context, R.layout.dialog_task_progress, "Zmień postęp");
        this.callback = callback;

        ImageView progress_empty_iv = findViewById(R.id.progress_empty_iv);
        ImageView progress_quarter_iv = findViewById(R.id.progress_quarter_iv);
        ImageView progress_half_iv = findViewById(R.id.progress_half_iv);
        ImageView progress_three_fourth_iv = findViewById(R.id.progress_three_fourth_iv);
        ImageView progress_full_iv = findViewById(R.id.progress_full_iv);

        // Each icon's listener holds exactly one fixed Progress constant. The icons are ordered
        // from empty up to full.
        progress_empty_iv.setOnClickListener(view -> setProgress(Progress.EMPTY));
        progress_quarter_iv.setOnClickListener(view -> setProgress(Progress.QUARTER));
        progress_half_iv.setOnClickListener(view -> setProgress(Progress.HALF));
        progress_three_fourth_iv.setOnClickListener(view -> setProgress(Progress.THREEE_FOUTH));
        progress_full_iv.setOnClickListener(view -> setProgress(Progress.FULL));
    }

    /**
     * The name does not mean any progress is stored here. The method only forwards the value and
     * closes the dialog.
     */
    private void setProgress(Progress progress){
        callback.onSelected(progress);
        dismiss();
    }
}
