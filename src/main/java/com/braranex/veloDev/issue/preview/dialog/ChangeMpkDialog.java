/*
 * Lets the user build a path of Mpk entries one level at a time and save the deepest entry as the
 * issue's Mpk. The starting path comes from one of three sources: a QR code hash that the server
 * resolves to a whole path, the issue's PlaceCostData (its crumb titles are matched level by level
 * on a background thread), or an empty path at the top level. selectedMpkList holds the path, and
 * mpkContainer shows one chip per entry in the same order. getChildsOfMPK loads the children of
 * the last entry so the add button offers the next level. Confirm sends the last entry, and the
 * Listener supplies the issue and receives the server's JSON.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.api.responsesIssueAutomat.Crumb;
import com.braranex.veloDev.api.responsesIssueAutomat.PlaceCostData;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.issue.models.Issue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChangeMpkDialog extends BaseDialog {

	private static final String TAG = "ChangeMpkDialog";

	/**
	 * Supplies the issue, which is read at construction and again on confirm, and receives the
	 * response body after the save request succeeds at HTTP level, just before the dialog closes.
	 */
	public interface Listener {

		Issue getIssue();

		void onDone(JSONObject jObject);

	}

	@BindView(R.id.layoutCurrentMpk) View layoutCurrentMpk;
	@BindView(R.id.tvCurrentMpk) TextView tvCurrentMpk;
	@BindView(R.id.mpkContainer) LinearLayout mpkContainer;
	@BindView(R.id.btnAddMpk) Button btnAddMpk;
	/**
	 * Rebuilt each time the add button is pressed, and kept in a field so that an item click can
	 * dismiss it.
	 */
	ListDialog mpkListDialog;
	/**
	 * Ordered path from the top level downwards. Entry i matches chip i in mpkContainer, and the
	 * last entry is what confirm sends.
	 */
	List<Mpk> selectedMpkList = new ArrayList<>();

	@BindView(R.id.btnConfirm) Button btnConfirm;
	@BindView(R.id.btnCancel) Button btnCancel;

	private Listener callback;
	private LoadingAnimation loadingAnimation;

	/**
	 * A null or empty qrCode falls back to the issue-based start. Views are bound and
	 * loadingAnimation is created before any request starts, because updateMpkFilterViews calls
	 * showLoading at once.
	 */
	public ChangeMpkDialog(Context context, String qrCode, Listener callback) {
		super(context, R.layout.dialog_change_mpk);
		setWindowFillWidth(true);
		ButterKnife.bind(this);

		this.callback = callback;
		loadingAnimation = LoadingAnimation.fromDefault(context, this, findViewById(R.id.content));

		// The current-Mpk row is shown only when the issue already has PlaceCostData.
		if (callback.getIssue().getPlaceCostData() != null) {
			tvCurrentMpk.setText(callback.getIssue().getPlaceCostData().getTitle());
			layoutCurrentMpk.setVisibility(View.VISIBLE);
		} else layoutCurrentMpk.setVisibility(View.GONE);


		// A QR code takes precedence over the issue's existing place.
		if (qrCode != null && !qrCode.isEmpty())
			requestMPKFromQRCode(qrCode);
		else {

			if (callback.getIssue().getPlaceCostData() != null) updateMpkFilterViews();
			else getChildsOfMPK(null);

		}

	}

	public ChangeMpkDialog(Context context, Listener callback) {
		this(context, null, callback);
	}

	/**
	 * Rebuilds the path from the issue's crumbs by calling execute, which blocks, on a worker
	 * thread, then posts the result to the main thread because it touches views. For example,
	 * crumbs [A, B] and place title C make three requests: getMPK(null) finds A, getMPK(A) finds
	 * B, getMPK(B) finds C, giving [A, B, C].
	 */
	private void updateMpkFilterViews() {
		showLoading(true);

		new Thread(() -> {

			// Set when a level returns non-200 or has no entry with the wanted title. Either case
			// aborts the whole match.
			boolean itemsNotFounded = false;

			try {

				PlaceCostData placeCostData = callback.getIssue().getPlaceCostData();
				List<Mpk> foundList = new ArrayList<>();

				if (placeCostData != null) {

					List<Crumb> crumbList = placeCostData.getCrumb();
					// The last matched entry, used as the parent for the next request. It is null
					// on the first pass, which asks for the top level.
					Mpk pocketMPK = null;

					// Walk the crumb path level by level, ending with the place itself
					for (int i = 0; i <= crumbList.size(); i++) {

						boolean itemFound = false;

						String name;
						// When i equals the crumb count, the place's own title is looked up, so
						// the loop makes one request more than there are crumbs.
						if (i == crumbList.size()) name = placeCostData.getTitle();
						else name = crumbList.get(i).getTitle();

						Response<String> response = Api.getInstance().issue().getMPK(pocketMPK).execute();

						if (response.code() != 200) {
							itemsNotFounded = true;
							break;
						}

						JSONObject jResonse = new JSONObject(response.body());

						// Titles are compared exactly and case-sensitively, and the first match
						// wins.
						for (Mpk mpk : Mpk.getListFromStandardUrl(jResonse))
							if (mpk.getTitle().equals(name)) {
								itemFound = true;
								pocketMPK = mpk;
								break;
							}

						if (itemFound)
							foundList.add(pocketMPK);
						else {
							itemsNotFounded = true;
							break;
						}

					}

				}

				// Copied into an effectively final local so the posted lambda can read it.
				boolean so_it = itemsNotFounded;

				new Handler(Looper.getMainLooper()).post(() -> {

					if (!so_it) {
						// Replaces the selection only when every level matched.
						selectedMpkList = foundList;
						// Loading the children of the deepest match, or the top level when there is
						// none, lets the add button offer the next level.
						getChildsOfMPK(getMpkFilter());
						updateMpkViews();
					} else {
						// On a failed match the selection is left as it was, and the top level is
						// offered instead.
						getChildsOfMPK(null);
						Toast.makeText(getContext(), "Nie można odnaleźć podanego MPK", Toast.LENGTH_LONG).show();
					}

					showLoading(false);

				});

			} catch (JSONException | IOException e) {
				// Covers a JSON or network error at any level, and ends with the same top-level
				// fallback.
				e.printStackTrace();

				new Handler(Looper.getMainLooper()).post(() -> {
					getChildsOfMPK(null);
					Toast.makeText(getContext(), R.string.pls_check_connection, Toast.LENGTH_LONG).show();
					showLoading(false);
				});

			}

		}).start();
	}

	/**
	 * Asynchronously fetches the children of mpk (null means the top level), rebinds the add
	 * button to a picker over them, and hides the button when there are none. On an HTTP failure
	 * or an unparseable list nothing changes, so the button keeps its earlier listener.
	 */
	final void getChildsOfMPK(Mpk mpk) {

		Call<String> call = Api.getInstance().issue().getMPK(mpk);

		call.enqueue(new SimpleCallback(getContext()) {
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message,
					String bodyString) throws JSONException {
				if (isSuccessHTTP) {

					List<Mpk> mpkList = Mpk.getListFromStandardUrl(response);

					if (mpkList != null) {

						btnAddMpk.setOnClickListener(view -> {
							mpkListDialog = new ListDialog(ChangeMpkDialog.this.getContext(), "Wybierz MPK", new SimpleItemConfiguration<Mpk>(mpkList) {

								@Override
								public void setTitle(Mpk mpk, TextView tvTitle) {
									tvTitle.setText(mpk.getTitle());
								}

								@Override
								public boolean shouldShowItem(Mpk mpk, String query) {
									// Matches the query against the lowercased title, barcode or
									// ip. The query is used as passed in, with no lowercasing
									// here.
									return (
											mpk.getTitle().toLowerCase().contains(query)
											|| mpk.getBarcode().toLowerCase().contains(query)
											|| mpk.getIp().toLowerCase().contains(query)
									);
								}

								@Override
								public void onItemClick(int position, Mpk mpk) {
									// Picking an item appends it to the path, loads its children
									// for the next level and redraws the chips.
									mpkListDialog.dismiss();
									selectedMpkList.add(mpk);

									getChildsOfMPK(mpk);
									updateMpkViews();
								}
							});

							mpkListDialog.show();
						});

						btnAddMpk.setVisibility(mpkList.isEmpty() ? View.GONE : View.VISIBLE);


					}
				}
			}
		});
	}

	/**
	 * The server resolves the hash to the full path, which replaces the selection. The add button
	 * stays hidden until a chip is deleted, because that triggers getChildsOfMPK, which shows the
	 * button again.
	 */
	private void requestMPKFromQRCode(String hash) {
		Api.getInstance().issue().getMPKFromQRCode(hash).enqueue(new SimpleCallback(getContext()) {
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message,
					String bodyString) throws JSONException {
				if (isSuccessHTTP) {

					selectedMpkList = Mpk.getListFromScannerUrl(response);
					// A null parse result becomes an empty list so later size and isEmpty calls
					// stay valid.
					if (selectedMpkList == null) selectedMpkList = new ArrayList<>();
					btnAddMpk.setVisibility(View.GONE);
					updateMpkViews();

				}
			}
		});
	}

	/**
	 * Clears and re-adds every chip in list order, which keeps each chip's index equal to its list
	 * index.
	 */
	final void updateMpkViews() {
		mpkContainer.removeAllViews();
		if (selectedMpkList != null)
			for (int i = 0; i < selectedMpkList.size(); i++)
				addMpkView(selectedMpkList.get(i));
	}

	/**
	 * The chip label is "id. title"; for example, id 12 with title Hall gives "12. Hall".
	 */
	private void addMpkView(Mpk mpk) {
		View viewMPK = LayoutInflater.from(getContext()).inflate(R.layout.chip_filter_mpk, mpkContainer, false);
		((TextView) viewMPK.findViewById(R.id.tvName)).setText(mpk.getId() + ". " + mpk.getTitle());

		mpkContainer.addView(viewMPK);

		View btnDelete = viewMPK.findViewById(R.id.btnDelete);
		// The chip's position at insertion, which equals its list index because the chips are
		// always rebuilt in order.
		final int deletedIndex = mpkContainer.getChildCount() - 1;
		btnDelete.setOnClickListener(view -> {

			// Deleting a chip also removes all the deeper chips
			while (deletedIndex < mpkContainer.getChildCount()) {
				// Removes from the list and the container at the same index on each pass, so the
				// two stay aligned. For example, deleting B from chips [A, B, C] (index 1) removes
				// B and then C, leaving [A].
				selectedMpkList.remove(deletedIndex);
				mpkContainer.removeViewAt(deletedIndex);
			}
			mpkContainer.requestLayout();

			// Reloads the children of the new last entry, or the top level when the path is empty,
			// which also brings the add button back.
			getChildsOfMPK(selectedMpkList.isEmpty() ? null : selectedMpkList.get(selectedMpkList.size() - 1));

		});

	}

	/**
	 * The deepest selected entry, or null when nothing is selected.
	 */
	private Mpk getMpkFilter() {
		return selectedMpkList.isEmpty() ? null : selectedMpkList.get(selectedMpkList.size() - 1);
	}

	@OnClick(R.id.btnConfirm)
	void onButtonConfirm() {
		// Saving requires at least one selected level.
		Mpk selectedMpk = getMpkFilter();
		if (selectedMpk == null) {
			Toast.makeText(getContext(), R.string.select_mpk, Toast.LENGTH_LONG).show();
			return;
		}

		showLoading(true);

		Api.getInstance().issue().setIssueMpk(callback.getIssue().getRemoteId(), selectedMpk).enqueue(new SimpleCallback(getContext()) {
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
				showLoading(false);

				// The dialog stays open on an HTTP failure; showLoading has already re-enabled its
				// controls.
				if (isSuccessHTTP) {
					callback.onDone(response);
					dismiss();
				}
			}

			@Override
			public void onFailure() {
				// Re-enables the controls after a network failure so the user can retry or cancel.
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
	 * While a request runs, this blocks back or outside dismissal and both buttons, and relabels
	 * confirm as loading.
	 */
	private void showLoading(boolean value) {
		setCancelable(!value);
		btnConfirm.setEnabled(!value);
		btnCancel.setEnabled(!value);
		btnConfirm.setText(value ? R.string.default_loading_text : R.string.confirm);
		loadingAnimation.show(value);
	}

}
