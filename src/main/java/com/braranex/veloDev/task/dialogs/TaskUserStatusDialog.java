/*
 * A plain Dialog in which the user picks their own status on a task: in progress, done, rejected
 * or joined. Each of the four options hands its fixed TaskUserStatus to the listener and then
 * closes the dialog. Nothing is sent to the server and no state is kept. The listener is captured
 * only by the click lambdas.
 */
package com.braranex.veloDev.task.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.task.models.TaskUserStatus;

public class TaskUserStatusDialog extends Dialog {
    public interface Listener{
        void onTaskUserStatusSelected(TaskUserStatus status);
    }

    /**
     * The listener is not stored in a field. Each click lambda captures the constructor parameter.
     */
    public TaskUserStatusDialog(Context context, Listener callback) {
        super(context);
        setContentView(R.layout.dialog_task_user_status);
        setTitle("Wybierz Twój status");

        TextView status_in_progressTV = findViewById(R.id.status_in_progressTV);
        TextView status_doneTV = findViewById(R.id.status_doneTV);
        TextView status_rejectedTV = findViewById(R.id.status_rejectedTV);
        TextView status_joinedTV = findViewById(R.id.status_joinedTV);

        // Every option has the same shape: the listener is called first, then the dialog is
        // dismissed.
        status_in_progressTV.setOnClickListener(v -> {
            callback.onTaskUserStatusSelected(TaskUserStatus.IN_PROGRESS);
            dismiss();
        });
        status_doneTV.setOnClickListener(v -> {
            callback.onTaskUserStatusSelected(TaskUserStatus.DONE);
            dismiss();
        });
        status_rejectedTV.setOnClickListener(v -> {
            callback.onTaskUserStatusSelected(TaskUserStatus.REJECTED);
            dismiss();
        });
        status_joinedTV.setOnClickListener(v -> {
            callback.onTaskUserStatusSelected(TaskUserStatus.JOINED);
            dismiss();
        });
    }
}
