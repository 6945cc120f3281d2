/*
 * Shows a non-cancelable prompt that announces a newer version number and lets the user either
 * exit or update through the listener.
 */
package com.braranex.veloDev.dialog;

import android.content.Context;
import android.widget.TextView;

import com.braranex.veloDev.R;

public class NewVersionDialog extends BaseDialog {

	public interface NewVersionDialogListener {
		void onExit();
		void onUpdate();
	}

	/**
	 * Static, so it is shared by every instance: while any NewVersionDialog is showing, show() on
	 * another instance returns without displaying it.
	 */
	private static boolean isShown = false;

	public NewVersionDialog(Context context, int newVersion, NewVersionDialogListener listener) {
		super(context, R.layout.dialog_new_version);
		setCancelable(false);

		((TextView) findViewById(R.id.dialog_newVersion_tvTitle))
				.setText(context.getString(R.string.dialog_new_version_title)+" ("+ newVersion + ")");

		// Both buttons dismiss first, which resets isShown, and then call the listener.
		findViewById(R.id.dialog_newVersion_tvExitFromApp).setOnClickListener(v -> {
			dismiss();
			listener.onExit();
		});

		findViewById(R.id.dialog_newVersion_btnUpdate).setOnClickListener(v -> {
			dismiss();
			listener.onUpdate();
		});
	}

	@Override
	public void show() {
		if (isShown) {
			return;
		}

		isShown = true;

		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();

		isShown = false;
	}

	@Override
	public void cancel() {
		super.cancel();

		isShown = false;
	}
}
