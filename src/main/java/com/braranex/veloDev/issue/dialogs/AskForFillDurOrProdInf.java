/*
 * Acts on the action named in a FinishIssueResponse, asking the user first unless the response
 * marks the action as required. A null action does nothing. A required action goes straight to
 * onDur or onProductionInformations with no dialog. Otherwise an information dialog shows the
 * response message, with yes/no buttons for the two form actions and a plain OK for any other
 * action.
 */
package com.braranex.veloDev.issue.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueResponse;

public class AskForFillDurOrProdInf {

    public static void showDialog(Context context, FinishIssueResponse response, AskForFillDurOrProdInfListener listener) {
        String action = response.getAction();
        if (action == null)
            return;
        if (response.getRequired()) {
            callBasedOnAction(action, listener);
            return;
        }
        String message = response.getMessage();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Informacja");
        builder.setMessage(message);
        // onNegative is reachable only from this dialog, never on the required path.
        if (action.equals("FillNovigoDurForm") || action.equals("FillNovigoProdForm")) {
            builder.setPositiveButton(R.string.tak, (dialog, id) -> callBasedOnAction(action, listener));
            builder.setNegativeButton(R.string.nie, (dialog, id) -> listener.onNegative());
        } else {
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {});
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static void callBasedOnAction(String action, AskForFillDurOrProdInfListener listener) {
        // Any other action string matches no case, so a required unknown action produces no
        // callback.
        switch (action) {
            case "FillNovigoDurForm":
                listener.onDur();
                break;
            case "FillNovigoProdForm":
                listener.onProductionInformations();
                break;
        }
    }

    public interface AskForFillDurOrProdInfListener {
        void onDur();
        void onProductionInformations();
        void onNegative();
    }
}
