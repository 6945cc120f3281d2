/*
 * Shows a full-width dialog that edits one text value, starting from oldValue, and returns the
 * trimmed new text through Listener.onEditDone. ButterKnife injects the views, and the confirm
 * button stays disabled until the text actually changes.
 */
package com.braranex.veloDev.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranex.veloDev.R;

public class EditTextDialog extends BaseDialog {

	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.etText)
	EditText etText;
	@BindView(R.id.btnConfirm)
	View btnConfirm;

	private Listener callback;

	private String oldText;

	public EditTextDialog(Context context, String dialogTitle, String oldValue, Listener callback) {
		super(context, R.layout.dialog_edit_text);
		setWindowFillWidth(true);
		// Binding must come after the super constructor, which sets the layout, and before any use
		// of tvTitle, etText or btnConfirm.
		ButterKnife.bind(this);

		this.oldText = oldValue;
		this.callback = callback;

		tvTitle.setText(dialogTitle);
		etText.setText(oldValue);

		btnConfirm.setEnabled(false);
		etText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				String newText = s.toString().trim();
				// The comparison uses trimmed text: with oldValue "Abc", typing "Abc " leaves the
				// button disabled, while "Abd" enables it.
				btnConfirm.setEnabled(!newText.isEmpty() && !newText.equals(oldText));
			}
		});
	}

	@OnClick(R.id.btnConfirm)
	void onButtonConfirm() {
		String newValue = etText.getText().toString().trim();
		etText.setError(null);

		// Emptiness is checked again even though the watcher disables the button for blank text;
		// on failure the field shows the required error and the dialog stays open.
		if (newValue.isEmpty()) {
			etText.setError(getContext().getString(R.string.required_field_error));
			return;
		}

		callback.onEditDone(newValue);

		dismiss();
	}

	@OnClick(R.id.btnCancel)
	void onButtonCancel() {
		cancel();
	}

	@FunctionalInterface
	public interface Listener {
		void onEditDone(String newValue);
	}
}
