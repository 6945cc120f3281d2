/*
 * Lets the user pick one of three priorities for a task. Tapping a row passes the matching
 * Priority to the listener and closes the dialog. The dialog sends no request itself. The layout
 * and title come from BaseDialog's constructor.
 */
package com.braranex.veloDev.task.dialogs;

import android.content.Context;
import android.widget.LinearLayout;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.dialog.BaseDialog;

public class PriorityDialog extends BaseDialog {
    public interface Listener{
        void onSelected(Priority priority);
    }

    private Listener callback;
    public PriorityDialog(Context context, Listener callback) {
        super(context, R.layout.dialog_task_priority, "Zmień priorytet");
        this.callback = callback;

        LinearLayout priorityLowLL = findViewById(R.id.priority_lowLL);
        LinearLayout priorityNormalLL = findViewById(R.id.priority_normalLL);
        LinearLayout priorityHighLL = findViewById(R.id.priority_highLL);

        priorityLowLL.setOnClickListener(view -> onSelected(Priority.LOW));
        // The middle row maps to Priority.MEDIUM, not a value named NORMAL.
        priorityNormalLL.setOnClickListener(view -> onSelected(Priority.MEDIUM));
        priorityHighLL.setOnClickListener(view -> onSelected(Priority.HIGH));
    }

    /**
     * The listener runs before dismiss, so it receives the value while the dialog is still open.
     */
    private void onSelected(Priority p){
        callback.onSelected(p);
        dismiss();
    }
}
