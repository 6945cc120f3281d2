package com.braranex.veloDev.novigo.labels.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.braranex.veloDev.R;

/**
 * Tells the user that the server refused some of the sent labels; the refused labels carry their
 * error in the list, so they can be corrected or removed before sending again.
 */
public class LabelErrorInfoDialog extends AlertDialog {

    public LabelErrorInfoDialog(Context context) {
        super(context);
        setTitle("Błędne etykiety");
        setMessage("Nie wszystkie etykiety zostały przyjęte. Etykiety z błędem są oznaczone na liście "
                + "wraz z opisem błędu. Popraw je lub usuń z listy i wyślij ponownie.");
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok),
                (dialog, which) -> dialog.dismiss());
    }
}
