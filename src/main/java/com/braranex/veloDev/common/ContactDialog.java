/*
 * Builds the dialog's whole view in code: a vertical layout holding a bold name, an e-mail row, a
 * phone row and a close button. row() makes each labelled line and attaches its intent only when
 * isEmpty finds a value, so blank fields show text but do nothing on tap; dp() scales every size
 * by screen density. A null contact is allowed and gives an empty name and two "brak" rows.
 */
package com.braranex.veloDev.common;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braranex.veloDev.common.models.Contact;

/**
 * A user's contact card: name, e-mail and phone. Tapping the phone dials it and tapping the
 * e-mail opens a mail app; a missing value reads "brak".
 */
public class ContactDialog extends Dialog {
    private final Contact contact;

    public ContactDialog(Context context, Contact contact) {
        super(context);
        this.contact = contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView adds content, which the framework rejects otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Context context = getContext();
        int padding = dp(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, dp(8));

        TextView tvName = new TextView(context);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tvName.setTypeface(Typeface.DEFAULT_BOLD);
        tvName.setText(contact != null ? contact.getFullName() : "");
        layout.addView(tvName);

        String email = contact != null ? contact.getEmail() : null;
        // SENDTO with a mailto URI is answered only by mail apps; a blank address gives a null
        // intent and a plain row.
        layout.addView(row("E-mail", email, isEmpty(email) ? null
                : new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null))));

        String phone = contact != null ? contact.getPhone() : null;
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        layout.addView(row("Telefon", phone, isEmpty(phone) ? null
                : new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))));

        Button btnClose = new Button(context);
        btnClose.setText("Zamknij");
        btnClose.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        closeParams.topMargin = dp(8);
        layout.addView(btnClose, closeParams);

        setContentView(layout);
    }

    private TextView row(String label, String value, Intent action) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(0, dp(12), 0, 0);
        tv.setText(label + ": " + (isEmpty(value) ? "brak" : value));
        if (action != null) {
            tv.setOnClickListener(v -> {
                try {
                    getContext().startActivity(action);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no app takes the intent, e.g. a device without a dialer; the tap
                    // then shows a toast instead of crashing.
                    Toast.makeText(getContext(), "Brak aplikacji do obsługi", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return tv;
    }

    private static boolean isEmpty(String value) {
        // Whitespace counts as empty, so "  " shows "brak" and gets no tap action.
        return value == null || value.trim().isEmpty();
    }

    private int dp(int value) {
        // Rounded to whole pixels: 16 dp at density 1.5 gives 24, and 8 dp at 0.75 gives 6.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
