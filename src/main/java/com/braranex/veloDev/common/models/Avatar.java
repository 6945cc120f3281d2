/*
 * Puts a round initials badge, or a generic user icon when no name is given, into an ImageView,
 * optionally fills a name label, and wires taps to fetch a contact's details and show them in a
 * ContactDialog. All load variants funnel into download, which builds the drawable through
 * getDrawable, getLetters and getInitials. Only the variants taking an ImageView, a TextView and a
 * User attach click handlers.
 */
package com.braranex.veloDev.common.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.gson.Gson;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.ContactDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Avatar {

    public static void load(ImageView avatar, String name) {
        download(avatar, name);
    }

    /**
     * The context argument is ignored; the views' own contexts are used when a tap opens the
     * dialog.
     */
    public static void load(ImageView avatar, TextView text, User contact, Context context) {
        load(avatar, text, contact);
    }

    /**
     * A null contact resets both views to the default icon and undefined label and clears click
     * listeners, so a reused view does not keep a previous contact's picture or tap action.
     */
    public static void load(ImageView avatar, TextView text, User contact) {
        if (contact != null) {
            avatar.setOnClickListener(v -> showDialog(avatar.getContext(), contact));
            text.setText(contact.getFullName());
            text.setOnClickListener(v -> showDialog(text.getContext(), contact));
            download(avatar, contact.getFullName());
        } else {
            avatar.setImageResource(R.drawable.ic_avatar);
            avatar.setOnClickListener(null);
            text.setText(R.string.undefined);
            text.setOnClickListener(null);
        }
    }

    public static void load(ImageView avatar, TextView text, String fullName) {
        if (text != null) text.setText(fullName);
        download(avatar, fullName);
    }

    /**
     * Unlike the variant with a TextView, contact must not be null here, and no click handler is
     * set.
     */
    public static void load(ImageView avatar, User contact) {
        download(avatar, contact.getFullName());
    }

    /**
     * A null ImageView is tolerated; a null drawable, possible if the vector resource cannot be
     * inflated, leaves the current image in place.
     */
    private static void download(ImageView avatar, String fullName) {
        if (avatar == null) return;
        Drawable drawable = getDrawable(avatar.getContext(), fullName);
        if (drawable != null)
            avatar.setImageDrawable(drawable);
    }

    /**
     * Asynchronous: the dialog appears only after the contact request returns with both HTTP
     * success and a true success flag, and otherwise this callback shows nothing. The response's
     * data field is parsed into a Contact with Gson.
     */
    public static void showDialog(Context context, User contact) {
        Api.getInstance()
                .user()
                .contact(contact.getRemoteId(), contact.getFullName())
                .enqueue(new SimpleCallback(context) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if (isSuccessHTTP && success) {
                            Contact contact = new Gson().fromJson(response.getString("data"), Contact.class);
                            ContactDialog contactDialog = new ContactDialog(context, contact);
                            contactDialog.show();
                        }
                    }
                });
    }

    private static Drawable getDrawable(Context context, String name) {
        Drawable result;
        if (name != null && name.length() > 0) {
            result = getLetters(name);
        } else {
            result = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_user, null);
        }
        return result;
    }

    private static TextDrawable getLetters(String fullName) {
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // The initials serve as both badge text and color key, so the same initials always get the
        // same MATERIAL palette color.
        TextDrawable drawable = TextDrawable.builder().buildRound(getInitials(fullName), generator.getColor(getInitials(fullName)));
        return drawable;
    }

    /**
     * Takes the first character of each space-separated word, skipping empty pieces from repeated
     * spaces: "Jane  Q Doe" gives "JQD". A name made only of spaces yields an empty string, which
     * getDrawable still passes on as badge text.
     */
    private static String getInitials(String fullName) {
        StringBuilder result = new StringBuilder();
        String[] string = fullName.split(" ");
        for (String s : string) {
            if (!s.isEmpty()) result.append(s.charAt(0));
        }
        return result.toString();
    }
}
