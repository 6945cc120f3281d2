/*
 * Provides a Dialog base that loads a layout, drops the title bar when no title is given, and can
 * stretch its window to screen width or raise the keyboard onto a chosen EditText. Subclasses call
 * setWindowFillWidth and setFieldToFocus before show(), which applies both settings, and
 * onDetachedFromWindow undoes the keyboard request. Static helpers build AlertDialogs for confirm,
 * three-way decision and plain message prompts.
 */
package com.braranex.veloDev.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.braranex.veloDev.R;

public class BaseDialog extends Dialog {

	/**
	 * Indicates that dialog window should have same width as screen
	 */
	private boolean fillWidth = false;

	/**
	 * EditText-field that should be focused when dialog pops up
	 */
	private EditText fieldToFocus = null;

	public BaseDialog(Context context, int layout) {
		this(context, layout, null);
	}

	/**
	 * Without a title, the title feature is removed; requestWindowFeature has to run before
	 * setContentView, because Android rejects window features once content is set. The owner
	 * activity is recorded only for an Activity context, and show() and onDetachedFromWindow read
	 * it to reach the input method service.
	 */
	public BaseDialog(Context context, int layout, String title) {
		super(context);
		if (title != null) {
			setTitle(title);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(layout);
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}

	/**
	 * Read only in show(), so it takes effect on the next show() and does not resize a dialog that
	 * is already showing.
	 */
	public void setWindowFillWidth(boolean fillWidth) {
		this.fillWidth = fillWidth;
	}

	/**
	 * Starts with the keyboard hidden and resizes the window when the keyboard appears, instead of
	 * panning the content.
	 */
	public void adjustWindowToKeyboard() {
		if (getWindow() != null) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	public void setFieldToFocus(EditText field) {
		this.fieldToFocus = field;
	}

	@Override
	public void show() {
		super.show();
		if (fillWidth) {
			Window window = getWindow();
			if (window != null) {
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
		}
		if (fieldToFocus != null) {
			InputMethodManager imm = (InputMethodManager) getOwnerActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard open until it is hidden explicitly;
			// onDetachedFromWindow issues the matching hide.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			fieldToFocus.requestFocus();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		if (fieldToFocus != null) {
			InputMethodManager imm = (InputMethodManager) getOwnerActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The negative Cancel button only cancels the dialog; yesOnClickListener runs on OK.
	 */
	public static void showConfirmDialog(Context context, String title, String message,
										 DialogInterface.OnClickListener yesOnClickListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
				.setPositiveButton(R.string.ok, yesOnClickListener)
				.show();
	}

	/**
	 * Cancel sits on the neutral button, which leaves positive and negative for the two choices
	 * labelled by the caller.
	 */
	public static void showDecisionDialog(Context context, String title, String message,
										  String positiveButtonText,
										  DialogInterface.OnClickListener yesOnClickListener,
										  String negativeButtonText,
										  DialogInterface.OnClickListener noOnClickListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setNeutralButton(R.string.cancel, (dialog, which) -> dialog.cancel())
				.setPositiveButton(positiveButtonText, yesOnClickListener)
				.setNegativeButton(negativeButtonText, noOnClickListener)
				.show();
	}


	public static void showMessageDialog(Context context, String title, String message) {
		// A null or empty message shows nothing, so callers can pass optional text without
		// checking it first.
		if (message == null || message.isEmpty()) {
			return;
		}

		new AlertDialog.Builder(context)
				.setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
				.setTitle(title)
				.setMessage(message)
				.show();
	}

	/**
	 * Both short overloads use a fixed title, and the int form resolves the message from string
	 * resources first.
	 */
	public static void showMessageDialog(Context context, String message) {
		showMessageDialog(context, "Informacja", message);
	}

	public static void showMessageDialog(Context context, int messageId) {
		showMessageDialog(context, "Informacja", context.getString(messageId));
	}
}
