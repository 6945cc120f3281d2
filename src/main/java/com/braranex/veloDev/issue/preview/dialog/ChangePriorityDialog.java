/*
 * Lets the user choose one of three priorities, shown as three views that behave like a radio
 * group, and saves it as the issue's priority. The constructor binds the views and then simulates
 * a click on the issue's current priority, so the highlight and selectedPriority start in sync.
 * Confirm sends the choice, and only when both the HTTP status and the body's success flag succeed
 * does it pass the response to the Listener and close.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.issue.models.Issue;

import org.json.JSONObject;

public class ChangePriorityDialog extends BaseDialog {

	/**
	 * Supplies the issue whose priority is preselected and saved, and receives the response body
	 * after a fully successful save.
	 */
	public interface Listener {

		Issue getIssue();

		void onDone(JSONObject jObject);

	}

	@BindView(R.id.ivPriorityLow) View ivPriorityLow;
	@BindView(R.id.ivPriorityMedium) View ivPriorityMedium;
	@BindView(R.id.ivPriorityHigh) View ivPriorityHigh;

	/**
	 * Stays null until one of the three views is clicked, and confirm refuses to send while it is
	 * null.
	 */
	private Priority selectedPriority = null;

	@BindView(R.id.btnConfirm) Button btnConfirm;
	@BindView(R.id.btnCancel) Button btnCancel;

	private Listener callback;
	private LoadingAnimation loadingAnimation;

	public ChangePriorityDialog(Context context, Listener callback) {
		super(context, R.layout.dialog_change_priority);
		setWindowFillWidth(true);
		ButterKnife.bind(this);

		this.callback = callback;
		loadingAnimation = LoadingAnimation.fromDefault(context, this, findViewById(R.id.content));

		// Must run after binding and after callback is set, because it reads the issue's current
		// priority.
		setupPriorityButtons();

	}

	private void setupPriorityButtons() {
		ivPriorityLow = findViewById(R.id.ivPriorityLow);
		ivPriorityMedium = findViewById(R.id.ivPriorityMedium);
		ivPriorityHigh = findViewById(R.id.ivPriorityHigh);

		// Shared by all three views: it resets every background and then marks the clicked one, so
		// exactly one is highlighted. The view id then picks the matching Priority.
		View.OnClickListener onClickListener = (view) -> {

			// Clear all
			ivPriorityLow.setBackgroundResource(R.drawable.priority_normal);
			ivPriorityMedium.setBackgroundResource(R.drawable.priority_normal);
			ivPriorityHigh.setBackgroundResource(R.drawable.priority_normal);

			// Set selected
			view.setBackgroundResource(R.drawable.priority_selected);

			switch (view.getId()) {
			case R.id.ivPriorityLow:
				selectedPriority = Priority.LOW;
				break;

			case R.id.ivPriorityMedium:
				selectedPriority = Priority.MEDIUM;
				break;

			case R.id.ivPriorityHigh:
				selectedPriority = Priority.HIGH;
				break;

			}

		};

		ivPriorityLow.setOnClickListener(onClickListener);
		ivPriorityMedium.setOnClickListener(onClickListener);
		ivPriorityHigh.setOnClickListener(onClickListener);

		// performClick runs the shared listener; for example, a MEDIUM issue highlights the medium
		// view and sets selectedPriority to MEDIUM.
		switch (callback.getIssue().getPriority()) {

		case LOW:
			ivPriorityLow.performClick();
			break;

		case MEDIUM:
			ivPriorityMedium.performClick();
			break;

		case HIGH:
			ivPriorityHigh.performClick();
			break;

		}

	}

	@OnClick(R.id.btnConfirm)
	void onButtonConfirm() {
		if (selectedPriority == null) {
			Toast.makeText(getContext(), R.string.select_priority, Toast.LENGTH_LONG).show();
			return;
		}

		// Disables both buttons and dismissal until the request ends, so a second save cannot
		// start.
		showLoading(true);

		Api.getInstance().issue().setIssuePriority(callback.getIssue().getRemoteId(), selectedPriority)
				.enqueue(new SimpleCallback(getContext()) {
					@Override
					public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
						showLoading(false);

						// An HTTP success with a false body flag leaves the dialog open, with
						// controls re-enabled, for another try.
						if (isSuccessHTTP && success) {
							callback.onDone(response);
							dismiss();
						}
					}

					@Override
					public void onFailure() {
						super.onFailure();
						showLoading(false);
					}
				});

	}

	@OnClick(R.id.btnCancel)
	void onButtonCancel() {
		cancel();
	}

	/**
	 * Also swaps the confirm label between the loading text and confirm.
	 */
	private void showLoading(boolean value) {
		setCancelable(!value);
		btnConfirm.setEnabled(!value);
		btnCancel.setEnabled(!value);
		btnConfirm.setText(value ? R.string.default_loading_text : R.string.confirm);
		loadingAnimation.show(value);
	}

}
