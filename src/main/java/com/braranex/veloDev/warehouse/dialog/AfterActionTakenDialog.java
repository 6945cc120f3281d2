/*
 * Shows a follow-up choice after an action: move assortment, or go on to the next action. When a
 * document is already open, the move choice splits into starting a new document or continuing the
 * open one. The constructor flag picks which set of buttons is visible. Each button calls one
 * listener method and then dismisses the dialog.
 */
package com.braranex.veloDev.warehouse.dialog;

import android.content.Context;
import android.view.View;

import com.braranex.veloDev.R;
import com.braranex.veloDev.dialog.BaseDialog;

public class AfterActionTakenDialog extends BaseDialog {
    public interface Listener {
        void onMoveAssortment();

        void onMoveAssortmentNewDocument();

        void onNextAction();
    }

    public AfterActionTakenDialog(Context context, boolean hasOpenedDocument, Listener listener) {
        super(context, R.layout.dialog_after_action_taken);

        final View layoutWhenHasOpenedDocument = findViewById(R.id.layoutWhenHasOpenedDocument);
        final View btnMoveAssortment = findViewById(R.id.btnMoveAssortment);

        // The two layouts exclude each other. With an open document, the new/continue pair is
        // shown and the single move button is hidden; otherwise it is the reverse.
        layoutWhenHasOpenedDocument.setVisibility(hasOpenedDocument ? View.VISIBLE : View.GONE);
        btnMoveAssortment.setVisibility(hasOpenedDocument ? View.GONE : View.VISIBLE);

        // Only the visible buttons get click handlers. Continue reports onMoveAssortment, the same
        // callback as the single button used when no document is open.
        if (hasOpenedDocument) {
            final View btnMoveAssortment_new = findViewById(R.id.btnMoveAssortment_new);
            final View btnMoveAssortment_continue = findViewById(R.id.btnMoveAssortment_continue);

            btnMoveAssortment_new.setOnClickListener(v -> {
                listener.onMoveAssortmentNewDocument();
                dismiss();
            });
            btnMoveAssortment_continue.setOnClickListener(v -> {
                listener.onMoveAssortment();
                dismiss();
            });
        } else {
            btnMoveAssortment.setOnClickListener(v -> {
                listener.onMoveAssortment();
                dismiss();
            });
        }
        // Next action is wired in both modes, since its button is outside the switched layouts.
        findViewById(R.id.btnNextAction).setOnClickListener(v -> {
            listener.onNextAction();
            dismiss();
        });
    }
}
