/*
 * Presents four task statuses. Tapping one disables all four options and sends a set-status
 * request. On a response where both the HTTP call and the server's success flag hold, the hosting
 * TaskActivity reloads the task, updates its status and history, and the dialog closes. After any
 * response or failure, the options are enabled again, so the user can retry.
 */
package com.braranex.veloDev.task.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.task.models.TaskStatus;

import org.json.JSONObject;

/**
 * Sets a task's status on the server. On success it refreshes the hosting TaskActivity and closes.
 * The task id is kept in the arguments; the label is not, so a recreated dialog has view null.
 */
public class TaskStatusDialog extends DialogFragment {
    public TaskStatusDialog() {
    }

    /**
     * These four options are assigned in onCreateDialog. setEnabled uses them, so it needs
     * onCreateDialog to have run first.
     */
    private TextView status_openedTV = null;
    private TextView status_in_progressTV = null;
    private TextView status_closedTV = null;
    private TextView status_declinedTV = null;

    private int taskId;
    /**
     * The activity's status label, passed in through the constructor. It is null after recreation.
     */
    private TextView view;
    /**
     * Kept as a field so the request callback can close the dialog.
     */
    private AlertDialog dialog;

    public TaskStatusDialog(TextView view,int taskId) {
        this.view = view;
        this.taskId = taskId;
        Bundle arguments = new Bundle();
        arguments.putInt("taskId", taskId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskId = getArguments().getInt("taskId");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.dialog_task_status)
                .setTitle("Zmień status")
                .create();
        // Shown before the lookups, because the AlertDialog builds its content view when first
        // shown.
        dialog.show();
        status_openedTV = dialog.findViewById(R.id.status_openedTV);
        status_in_progressTV = dialog.findViewById(R.id.status_in_progressTV);
        status_closedTV = dialog.findViewById(R.id.status_closedTV);
        status_declinedTV = dialog.findViewById(R.id.status_declinedTV);

        status_openedTV.setOnClickListener(view -> sendStatusRequest(TaskStatus.OPENED));
        status_in_progressTV.setOnClickListener(view -> sendStatusRequest(TaskStatus.IN_PROGRESS));
        status_closedTV.setOnClickListener(view -> sendStatusRequest(TaskStatus.CLOSED));
        status_declinedTV.setOnClickListener(view -> sendStatusRequest(TaskStatus.DECLINED));
        return dialog;
    }

    /**
     * The options are disabled first, so no second status request can be sent while one is
     * pending.
     */
    public void sendStatusRequest(TaskStatus status) {
        setEnabled(false);
        Api.getInstance().task().setStatus(taskId,status).enqueue(
                new SimpleCallback(this.getActivity()){
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                        // Both flags must hold. A 2xx answer whose body reports failure leaves the
                        // dialog open.
                        if (isSuccessHTTP && success){
                            // Each activity call checks the host type on its own, so a
                            // non-TaskActivity host only gets the dismiss.
                            if (getActivity() instanceof TaskActivity) {((TaskActivity) getActivity()).downloadTask();}
                            // The activity's status is set too, so its label shows the new status;
                            // a recreated dialog has no label to set.
                            if (getActivity() instanceof TaskActivity) {((TaskActivity) getActivity()).setStatus(status); if (view != null) ((TaskActivity) getActivity()).setStatus(view);}
                            if (getActivity() instanceof TaskActivity) {((TaskActivity) getActivity()).reloadHistory();}
                            dialog.dismiss();
                        }
                        // The options are enabled again after any response, including a success
                        // that has just dismissed the dialog.
                        setEnabled(true);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        setEnabled(true);
                    }
                }
        );

    }

    /**
     * All four options always change together. They are never toggled one at a time.
     */
    private void setEnabled(boolean enabled) {
        status_openedTV.setEnabled(enabled);
        status_in_progressTV.setEnabled(enabled);
        status_closedTV.setEnabled(enabled);
        status_declinedTV.setEnabled(enabled);
    }

}
