/*
 * Shows the RCP records held by the issue's components in a vertical list, switching to an info
 * view when there are none. Refreshing re-reads that list from the host and makes no request of
 * its own, whether it comes from the swipe gesture or from the host. New data therefore appears
 * only after the host has updated the components.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.configuration.RcpConfiguration;
import com.braranex.veloDev.common.models.RCP;

import java.util.List;

public class RCPTabFragment extends BaseFragment {
	@BindView(R.id.srlRcp) SwipeRefreshLayout srlRcp;
	@BindView(R.id.rvRcp) RecyclerView rvRcp;
	@BindView(R.id.viewInfoNoRcp) View viewInfoNoRcp;
	private AutoAdapter rcpAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_issue_preview_tab_rcp, container, false);
		bindButterKnife(view);
		srlRcp.setOnRefreshListener(this::refresh);
		rcpAdapter = new AutoAdapter<RCP>(new RcpConfiguration());
		rvRcp.setLayoutManager(new LinearLayoutManager(getContext()));
		rvRcp.setAdapter(rcpAdapter);
		refresh();
		return view;
	}

	@Override
	public void refresh() {
		List<RCP> rcpList = getCallback().getIssueComponents().getRcps();
		// The spinner is stopped at once because nothing is loaded asynchronously here.
		showLoading(false);
		// Null and empty lists are treated alike.
		if (rcpList == null || rcpList.isEmpty()) {
			viewInfoNoRcp.setVisibility(View.VISIBLE);
			rvRcp.setVisibility(View.GONE);
		} else {
			// The adapter is updated only when there are records, so an empty result hides the old
			// items rather than clearing them.
			rcpAdapter.set(rcpList);
			rcpAdapter.notifyDataSetChanged();
			viewInfoNoRcp.setVisibility(View.GONE);
			rvRcp.setVisibility(View.VISIBLE);
		}
	}

	private void showLoading(boolean show) {
		srlRcp.setRefreshing(show);
	}

}
