/*
 * Confirms and cancels one hand-on entry of a task on the server. The ids come from the
 * constructor and are also kept in the arguments, which onCreate reads back. The "no" button only
 * closes the dialog. The "yes" button sends the cancel request. Whether the server answers or the
 * call fails, the listener's onDone runs and the dialog closes.
 */
package com.braranex.veloDev.task.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.task.TaskActivity;

import org.json.JSONObject;

public class HandOnCancelDialog extends DialogFragment {
    public interface Listener{
        void onDone();
    }

    /**
     * Package-private. It is null after the system recreates the dialog, so onCreate fills it in.
     */
    Listener callback;
    private int taskId;
    private int handOnId;

    /**
     * The system recreates fragments through this no-argument constructor. The fields are then
     * restored from the arguments in onCreate.
     */
    public HandOnCancelDialog() {
    }

    public HandOnCancelDialog(int taskId, int handOnId,Listener callback) {
        this.taskId = taskId;
        this.handOnId = handOnId;
        this.callback = callback;
        // Kept in the arguments too, so a dialog the system recreates has them.
        Bundle arguments = new Bundle();
        arguments.putInt("taskId", taskId);
        arguments.putInt("handOnId", handOnId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments exist on both paths: the other constructor sets them, and the system
        // restores them when it recreates the dialog.
        taskId = getArguments().getInt("taskId");
        handOnId = getArguments().getInt("handOnId");
        // A recreated dialog has lost the caller's listener; it refreshes the task screen instead,
        // as the caller's listener does.
        if (callback == null) callback = ((TaskActivity) getActivity())::downloadTask;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.dialog_hand_on_cancel)
                .setTitle("Usunąć hamulec?")
                .create();
        // The dialog is shown before the buttons are looked up. An AlertDialog builds its content
        // view when first shown, so findViewById would return null before that.
        dialog.show();
        Button hand_on_noB= dialog.findViewById(R.id.handOnNoB);
        hand_on_noB.setOnClickListener(view -> dialog.dismiss());
        Button hand_on_yesB= dialog.findViewById(R.id.handOnYesB);
        hand_on_yesB.setOnClickListener(view -> {
            // No response is inspected. Any answer from the server and any failure end the same
            // way: onDone, then dismiss.
            Api.getInstance().task().setHandOnCancel(taskId,handOnId).enqueue(
                    new SimpleCallback(getActivity()){
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                            callback.onDone();
                            dialog.dismiss();
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            callback.onDone();
                            dialog.dismiss();
                        }
                    }
            );
        });
        return dialog;
    }
}
