/*
 * Connects EditTextDialog's annotated fields and click handlers to views in its layout; this is
 * the wiring that ButterKnife.bind uses for that dialog. Click listeners are debounced, and unbind
 * clears everything the constructor set.
 */
package com.braranex.veloDev.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class EditTextDialog_ViewBinding implements Unbinder {
	private EditTextDialog target;

	private View view21F5;
	private View view21F6;

	public EditTextDialog_ViewBinding(EditTextDialog target) {
		// Uses the dialog's decor view as the search root, so the layout must already be set.
		this(target, target.getWindow().getDecorView());
	}

	public EditTextDialog_ViewBinding(final EditTextDialog target, View source) {
		this.target = target;

		View view;
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
		target.etText = Utils.findRequiredViewAsType(source, R.id.etText, "field 'etText'", EditText.class);
		// findRequiredView throws when the id is absent, so a layout without btnConfirm or
		// btnCancel fails at bind time rather than on a later click.
		view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onButtonConfirm'");
		target.btnConfirm = view;
		view21F5 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onButtonConfirm();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onButtonCancel'");
		view21F6 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onButtonCancel();
			}
		});
	}

	@Override
	public void unbind() {
		EditTextDialog target = this.target;
		// A second unbind throws, because the first call sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.etText = null;
		target.btnConfirm = null;

		view21F5.setOnClickListener(null);
		view21F5 = null;
		view21F6.setOnClickListener(null);
		view21F6 = null;
	}
}
