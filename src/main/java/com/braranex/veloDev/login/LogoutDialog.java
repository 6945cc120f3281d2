/*
 * Shows a confirmation dialog with cancel and log-out buttons from its own layout. Log-out asks
 * the hosting MainActivity to log out and then closes the dialog.
 */
package com.braranex.veloDev.login;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;

public class LogoutDialog extends DialogFragment {

    public static LogoutDialog newInstance() {
        return new LogoutDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.dialog_logout)
                .setTitle("Czy na pewno chcesz si\u0119 wylogowa\u0107?")
                .create();
        // The dialog's content exists only after show, so the buttons can be found only after this
        // call; the null checks cover a layout without them.
        dialog.show();

        Button cancel = dialog.findViewById(R.id.cancel);
        if (cancel != null) cancel.setOnClickListener((v) -> dialog.dismiss());

        Button logout = dialog.findViewById(R.id.logout);
        if (logout != null) logout.setOnClickListener((v) -> callLogout(dialog));

        return dialog;
    }

    private void callLogout(AlertDialog dialog) {
        // With any other host the dialog just closes without logging out.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).logout();
        }
        dialog.dismiss();
    }

}
