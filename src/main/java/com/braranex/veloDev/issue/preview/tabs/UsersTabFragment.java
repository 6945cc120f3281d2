/*
 * Shows the people on an issue: the creator and performer in fixed layouts, and the observers in a
 * divided list that gives way to an info view when empty. Data comes from the host's cached issue.
 * Pulling to refresh asks the host to download the issue again rather than loading anything here.
 * Editing observers fetches all users and preselects the current observers. Once the server
 * accepts the new selection, it redownloads the issue.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.autoadapter.configuration.MultiUserConfiguration;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.issue.models.Issue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersTabFragment extends BaseFragment {
	@BindView(R.id.layoutCreator) View layoutCreator;
	@BindView(R.id.layoutPerformer) View layoutPerformer;
	@BindView(R.id.rvObservers) RecyclerView rvObservers;
	@BindView(R.id.srlObservers) SwipeRefreshLayout srlObservers;
	@BindView(R.id.viewInfoNoObservers) View viewInfoNoObservers;
	/**
	 * Created with the fragment, before any views exist. Each row shows an avatar and full name,
	 * and a tap opens that user's avatar dialog.
	 */
	private AutoAdapter observersAdapter = new AutoAdapter<User>(new Configuration<User>() {
		@Override
		public void setHolder(int position, AutoViewHolder holder) {
			User user = (User) getList().get(position);
			// The avatar is loaded from the full name alone.
			Avatar.load((ImageView) holder.getView(R.id.ivAvatar), user.getFullName());
			((TextView) holder.getView(R.id.tvAccountName)).setText(user.getFullName());
		}

		@Override
		public int getItemLayoutId() {
			return R.layout.item_account_no_border;
		}

		@Override
		public void onItemClick(int position, User item) {
			Avatar.showDialog(UsersTabFragment.this.getContext(), item);
		}
	});

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_issue_preview_tab_users, container, false);
		bindButterKnife(view);
		rvObservers.setLayoutManager(new LinearLayoutManager(getContext()));
		rvObservers.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
		rvObservers.setAdapter(observersAdapter);
		srlObservers.setOnRefreshListener(() -> {
			// The spinner is stopped immediately because the download itself is run by the host.
			srlObservers.setRefreshing(false);
			getCallback().downloadIssue();
		});
		refresh();
		return view;
	}

	@Override
	public void refresh() {
		// A missing callback or issue leaves the views as they are.
		if (getCallback() == null) return;
		Issue issue = getCallback().getIssue();
		if (issue != null) {
			fillUser(layoutCreator, issue.getCreator());
			fillUser(layoutPerformer, issue.getPerformer());
			List<User> observerList = getCallback().getIssueComponents().getObserversAsUsers(true);
			if (observerList == null || observerList.isEmpty()) {
				rvObservers.setVisibility(View.GONE);
				viewInfoNoObservers.setVisibility(View.VISIBLE);
			} else {
				// The adapter changes only when observers exist, so an empty result hides the old
				// rows instead of clearing them.
				observersAdapter.set(observerList);
				observersAdapter.notifyDataSetChanged();
				viewInfoNoObservers.setVisibility(View.GONE);
				rvObservers.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnClick({R.id.layoutObserversEdit})
	void onEditObservers() {
		// Requests the full user list. If the request is rejected, no dialog is shown.
		Api.getInstance().user().get(true).enqueue(new SimpleCallback(getContext()) {
			@Override
			public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
				if (isSuccessHTTP && success) {
					List<User> accounts = User.getList(response);
					List<User> selectedAccounts = new ArrayList<>();
					// Maps observer ids to users: for each id the first account with that remote
					// id is taken, and ids with no match are skipped. With 3 observers and 200
					// users this makes at most 600 comparisons.
					for (int observerId : getCallback().getIssue().getObservers()) {
						for (User account : accounts) {
							if (account.getRemoteId() == observerId) {
								selectedAccounts.add(account);
								break;
							}
						}
					}

					showSelectObserversDialog(accounts, selectedAccounts);
				}
			}
		});
	}

	private void showSelectObserversDialog(List<User> accounts, List<User> selectedAccounts) {
		MultiUserConfiguration configuration = new MultiUserConfiguration(accounts, selectedAccounts) {};
		ListDialog dialog = new ListDialog(getContext(), R.string.dialog_change_department_header_select_observers, configuration);
		// The dialog is dismissed only after the server confirms, so after a failure it stays open
		// with the same selection.
		dialog.showConfirmButton(v -> {
			List<User> selectedUsers = configuration.getSelectedItems();
			// Sends every selected user in one request, not a list of changes.
			Api.getInstance().issue().setObserver(getCallback().getIssue().getRemoteId(), User.getKeyPairBoolDataFromList(selectedUsers, true)).enqueue(new SimpleCallback(getContext()) {
				@Override
				public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
					if (isSuccessHTTP && success) {
						getCallback().downloadIssue();
						dialog.dismiss();
					}
				}
			});
		});
		dialog.show();
	}
}
