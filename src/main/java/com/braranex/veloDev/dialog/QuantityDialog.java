/*
 * Asks for a positive whole number, optionally capped by maxQuantity, and passes it to
 * Callback.onApply before dismissing. Invalid input shows an error on the field and keeps the
 * dialog open.
 */
package com.braranex.veloDev.dialog;

import android.content.Context;
import android.widget.EditText;

import com.braranex.veloDev.R;

public class QuantityDialog extends BaseDialog {

	@FunctionalInterface
	public interface Callback {
		void onApply(int quantity);
	}

	public QuantityDialog(Context context, Integer initQuantity, Integer maxQuantity, Callback callback) {
		super(context, R.layout.dialog_quantity);
		EditText etQuantity = findViewById(R.id.etQuantity);

		if (initQuantity != null) {
			etQuantity.setText(String.valueOf(initQuantity));
		}

		findViewById(R.id.btnCancel).setOnClickListener((v) -> cancel());

		findViewById(R.id.btnApply).setOnClickListener(v -> {
			try {
				etQuantity.setError(null);

				// Empty or non-numeric text throws and falls to the catch, as would an exception
				// from onApply; in both cases the dialog stays open.
				int quantity = Integer.parseInt(etQuantity.getText().toString());

				if (quantity <= 0) {
					etQuantity.setError("wymagana liczba większa od zera");
					return;
				}

				// max quantity exceeded
				if (maxQuantity != null && quantity > maxQuantity) {
					// With maxQuantity 5, the value 6 is rejected while 5 passes; a null
					// maxQuantity means there is no cap.
					etQuantity.setError("wymagana liczba musi być mniejsza od lub równa " + maxQuantity);
					return;
				}

				callback.onApply(quantity);
				dismiss();
			} catch (Exception e) {
				etQuantity.setError("niepoprawna liczba");
			}
		});
	}
}
