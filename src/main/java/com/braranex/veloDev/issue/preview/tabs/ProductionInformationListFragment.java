/*
 * Shows the production information entries of the current issue in a list tab. It also has a
 * checkbox that switches automatic generation of 100% efficiency on or off on the server. A
 * refresh first loads the work shift dictionary into workShiftList. Only after that succeeds does
 * it load the entries and wire the add button, so the add and edit dialogs are built once the
 * shift list has been filled. The host can queue a follow-up for the next saved addition through
 * finishMpk and setNewStatusAfterSave, and the add dialog's save callback consumes it.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.models.ProductionInformation;
import com.braranex.veloDev.issue.models.WorkShift;
import com.braranex.veloDev.issue.preview.dialog.EditProductionInformationDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductionInformationListFragment extends BaseFragment {
	private final static String TAG = "ProductionInformationLi";
	@BindView(R.id.fragment_productionInformationList_lv) ListView listView;
	@BindView(R.id.fragment_productionInformationList_btnAdd) Button btnAddProductionInformation;
	@BindView(R.id.fragment_productionInformationList_checkBox_automaticGenerationOf100Efficiency) CheckBox cbAutomaticGenerationOf100Efficiency;
	@BindView(R.id.srlProductionInformation) SwipeRefreshLayout srlProductionInformation;
	@BindView(R.id.fragment_productionInformationList_content) View viewContent;
	@BindView(R.id.fragment_productionInformationList_empty) View viewNoInformations;
	@BindView(R.id.fragment_productionInformationList_progressBar) View viewProgressBar;
	/**
	 * Rebuilt on each successful list load, carrying the edit-click handler that opens the dialog
	 * for an existing entry.
	 */
	private ProductionInformationListAdapter adapter;
	/**
	 * Filled from the work shift response and passed to every dialog opened here. The polling
	 * thread in showAddProductionInformationPopup also reads it.
	 */
	private List<WorkShift> workShiftList = new ArrayList<>();
	/**
	 * Pending follow-ups for the next saved addition. finishMpk takes precedence over
	 * newStatusAfterSave, and only newStatusAfterSave is cleared after use.
	 */
	private boolean finishMpk;
	private IssueStatus newStatusAfterSave;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_issue_preview_production_information_list, container, false);
		bindButterKnife(view);
		srlProductionInformation.setOnRefreshListener(() -> requestWorkShifts());
		// The initial state is taken from the issue before the listener is attached, so setting it
		// here sends no request.
		cbAutomaticGenerationOf100Efficiency.setChecked(getCallback().getIssue().getEfficiencyReverse());
		cbAutomaticGenerationOf100Efficiency.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Passes this listener along so a rejected request can flip the box back and
				// reattach the same listener afterwards.
				requestAutomaticGenerationOf100Efficiency(cbAutomaticGenerationOf100Efficiency, this);
			}
		});
		refresh();
		return view;
	}

	@Override
	public void refresh() {
		// Without an issue there is no remote id to query, so nothing is loaded.
		if (getCallback().getIssue() == null) return;
		requestWorkShifts();
	}

	/**
	 * Drives the inline progress view and the swipe spinner together, so both always show the same
	 * loading state.
	 */
	private void showProgressBar(boolean show) {
		viewProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		srlProductionInformation.setRefreshing(show);
	}

	/**
	 * Tri-state: null hides both panes while loading, true shows the list, and false shows the
	 * empty-state view.
	 */
	private void showContent(Boolean show) {
		if(show == null){
			viewContent.setVisibility(View.GONE);
			viewNoInformations.setVisibility(View.GONE);
		}else if(show) {
			viewContent.setVisibility(View.VISIBLE);
			viewNoInformations.setVisibility(View.GONE);
		}else{
			viewContent.setVisibility(View.GONE);
			viewNoInformations.setVisibility(View.VISIBLE);
		}
	}

	private void requestAutomaticGenerationOf100Efficiency(CheckBox checkBox, CompoundButton.OnCheckedChangeListener cbListener) {
		// Disabled until the server answers so the user cannot stack requests. The value sent is
		// the box's already-toggled state.
		checkBox.setEnabled(false);
		Api.getInstance().issue().setAutomaticGenerationOf100Efficiency(getCallback().getIssue().getRemoteId(), checkBox.isChecked()).enqueue(new SimpleCallback(getContext()) {
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
				checkBox.setEnabled(true);
				// An HTTP error and a response with success false are both treated as a rejection,
				// and the box is reverted to its previous state.
				if (!isSuccessHTTP) {
					switchCheckBox(checkBox, cbListener);
				}else if(!success) {
					switchCheckBox(checkBox, cbListener);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				// Once the fragment has lost its context the box is not touched.
				if (ProductionInformationListFragment.this.getContext() == null) return;
				switchCheckBox(checkBox, cbListener);
				checkBox.setEnabled(true);
			}
		});
	}

	/**
	 * Detaching the listener around setChecked keeps a revert from firing another server request.
	 */
	private void switchCheckBox(CheckBox cb, CompoundButton.OnCheckedChangeListener cbListener) {
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(!cb.isChecked());
		cb.setOnCheckedChangeListener(cbListener);
	}

	private void requestWorkShifts() {
		Api.getInstance().issue().getWorkShift().enqueue(new SimpleCallback(getContext()) {
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
				// Skips all view work if the activity is gone by the time the response arrives.
				if(!isActivityAvailable()) return;
				if (isSuccessHTTP && success) {
					// data is an object whose keys are shift types and whose values are display
					// names, so {"A":"Morning"} becomes WorkShift("A","Morning"). Clearing the
					// list first keeps repeated refreshes from duplicating shifts.
					JSONObject workShiftListJson = response.getJSONObject("data");
					workShiftList.clear();
					Iterator<?> workShiftKeysIterator = workShiftListJson.keys();
					while (workShiftKeysIterator.hasNext()) {
						String shiftType = (String) workShiftKeysIterator.next();
						String shiftName = workShiftListJson.getString(shiftType);
						workShiftList.add(new WorkShift(shiftType, shiftName));
					}
					// Entries are loaded only once shifts exist, and the add button gets its click
					// handler only at this point.
					requestProductionInfoList();
					btnAddProductionInformation.setOnClickListener(v -> showAddProductionInformationPopup());
				} else {
					// On rejection only the swipe spinner is stopped, and the list is left as it
					// was.
					srlProductionInformation.setRefreshing(false);
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				if (!isActivityAvailable()) return;
				// A failed shift request shows the empty-state view, since no entries can be
				// loaded without shifts.
				viewNoInformations.setVisibility(View.VISIBLE);
				srlProductionInformation.setRefreshing(false);

			}
		});
	}

	/**
	 * With shifts already loaded, the dialog opens directly. Otherwise a background thread polls
	 * every 100 ms for up to 50 rounds, about 5 seconds. It then returns to the UI thread to open
	 * the dialog, or shows a toast explaining why it cannot.
	 */
	public void showAddProductionInformationPopup() {
		if (workShiftList.size() != 0) {
			showAddProductionInformationDialog();
		} else {
			new Thread(() -> {
				for (int i = 0; i < 50; i++) {
					if (workShiftList.size() != 0) break;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The activity may have closed during the wait, so the UI thread is used only if
				// it is still alive.
				if (getActivity() == null || getActivity().isFinishing()) return;
				getActivity().runOnUiThread(() -> {
					// Checks the issue, then the production information permission, then whether
					// shifts arrived in time. Each failing case shows its own toast.
					if (getCallback().getIssue() == null) {
						Log.e(TAG, "showAddProductionInformationPopup: issue is NULL");
						Toast.makeText(getContext(), "Dodaj informacje produkcyjne", Toast.LENGTH_SHORT).show();
					} else if (getCallback().getIssue().getNovigoPermissions() != null && getCallback().getIssue().getNovigoPermissions().isProductionInformations()) {
						if (workShiftList.size() != 0) {
							showAddProductionInformationDialog();
						} else {
							Toast.makeText(getContext(), "Dodaj informacje produkcyjne", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getContext(), "Nie możesz dodawać informacji produkcyjnych", Toast.LENGTH_SHORT).show();
					}
				});
			}).start();
		}
	}

	/**
	 * Kept until the next saved addition, then cleared in the dialog's save callback.
	 */
	public void setNewStatusAfterSave(IssueStatus newStatusAfterSave) {
		this.newStatusAfterSave = newStatusAfterSave;
	}

	/**
	 * Stays set across saves. While true, each saved addition requests MPK finishing instead of a
	 * status change.
	 */
	public void finishMpk(boolean finish) {
		finishMpk = finish;
	}

	/**
	 * The direct path from showAddProductionInformationPopup skips the permission check, so the
	 * check is made here.
	 */
	private void showAddProductionInformationDialog()  {
		if (getContext() == null) return;
		if (getCallback().getIssue().getNovigoPermissions() != null && getCallback().getIssue().getNovigoPermissions().isProductionInformations()) {
			// A null entry with true is used for a new record, while the edit path passes an
			// existing entry with false. On save the list is reloaded, then either MPK finishing
			// or the pending status change runs.
			new EditProductionInformationDialog(getContext(), workShiftList, getCallback().getIssue(), null, true, () -> {
				requestProductionInfoList();
				if (finishMpk) {
					getCallback().requestFinishMpk();
				} else {
					if(newStatusAfterSave != null) {
						getCallback().onChangeStatus(newStatusAfterSave,false, false);
					}
				}
				newStatusAfterSave = null;
			}).show();
		} else {
			Toast.makeText(getContext(), "Nie możesz dodawać informacji produkcyjnych", Toast.LENGTH_SHORT).show();
		}
	}

	private void requestProductionInfoList() {
		// Hides both panes and shows progress until the response decides between the list and the
		// empty view.
		showContent(null);
		showProgressBar(true);
		Api.getInstance().issue().getProductionInformations(getCallback().getIssue().getRemoteId()).enqueue(new SimpleCallback(getContext()) {
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
				if(!isActivityAvailable()) return;
				showProgressBar(false);
				if(isSuccessHTTP && success) {
					// The TypeToken keeps the generic element type, which Gson could not recover
					// from List.class alone.
					Type listType = new TypeToken<List<ProductionInformation>>(){}.getType();
					List<ProductionInformation> productionInformationList = new Gson().fromJson(response.getJSONArray("data").toString(), listType);
					// An empty array shows the empty-state view rather than an empty list.
					showContent(productionInformationList.size() > 0);
					if(ProductionInformationListFragment.this.getContext() != null) {
						// A new adapter is built on each load. Editing an entry opens the dialog
						// with that entry and reloads the list after saving.
						adapter = new ProductionInformationListAdapter(productionInformation -> {
							new EditProductionInformationDialog(ProductionInformationListFragment.this.getContext(), workShiftList, getCallback().getIssue(), productionInformation, false, () -> requestProductionInfoList()).show();
						});
						adapter.setData(productionInformationList);
						listView.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				// The progress is stopped, but both panes stay hidden because showContent(null)
				// was applied before the request.
				if(!isActivityAvailable()) return;
				showProgressBar(false);
			}
		});
	}

	public interface ProductionInformationListAdapterListener {
		void onEdit(ProductionInformation productionInformation);
	}

	/**
	 * A plain list adapter over its own copy of the entries. Edit clicks are handed to the
	 * listener given at construction.
	 */
	private class ProductionInformationListAdapter extends BaseAdapter {
		private ProductionInformationListAdapterListener callback;
		private List<ProductionInformation> data = new ArrayList<>();

		ProductionInformationListAdapter(ProductionInformationListAdapterListener callback) {
			this.callback = callback;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ProductionInformation getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the entry's own id as the row id.
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates only when none exists. The
			// child views are looked up again on every call.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.item_production_information, parent, false);
			}

			TextView tvBeginChange = view.findViewById(R.id.itemProductionInformation_tvBeginChange);
			TextView tvProductionPercent = view.findViewById(R.id.itemProductionInformation_tvProductionPercent);
			ImageButton ibEdit = view.findViewById(R.id.itemProductionInformation_btnEdit);
			ProductionInformation item = getItem(position);
			// Dates arrive with a T between the date and time parts, and it is shown as a space.
			if (item.getDate() != null) {
				tvBeginChange.setText(item.getDate().replace("T", " "));
			}
			tvProductionPercent.setText(item.getProductionValue() + "%");
			ibEdit.setOnClickListener(v -> callback.onEdit(item));
			// The edit button stays visible but is disabled without the production information
			// permission.
			ibEdit.setEnabled(getCallback().getIssue().getNovigoPermissions() != null && getCallback().getIssue().getNovigoPermissions().isProductionInformations());
			return view;
		}

		/**
		 * Copies the entries into the adapter's own list, so later changes to the passed list do
		 * not reach the adapter.
		 */
		public void setData(List<ProductionInformation> data) {
			this.data.clear();
			this.data.addAll(data);
		}
	}

}
