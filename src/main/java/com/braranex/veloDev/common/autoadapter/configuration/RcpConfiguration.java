/*
 * Binds RCP time records in one of two modes chosen by the constructor. One mode shows the user's
 * avatar and name. The other omits them but adds an issue or task link and an actions menu whose
 * delete confirmation reports to a Listener. Both modes show start, end, time spent, type,
 * description and three flag labels, and hide the flag container when no flag applies. Timer
 * details open in a TimerListDialog only when the record has multitimers.
 */
package com.braranex.veloDev.common.autoadapter.configuration;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.RCP;
import com.braranex.veloDev.common.models.RCPType;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.rcp.RcpAddActivity;
import com.braranex.veloDev.rcp.TimerListDialog;
import com.braranex.veloDev.task.TaskActivity;

public class RcpConfiguration extends Configuration<RCP>
{
	public interface Listener
	{
		void onPerformRCPDelete(RCP rcp);
	}

	/**
	 * Receives delete requests after confirmation. It stays null in the no-argument mode, where
	 * the menu is not bound.
	 */
	private Listener callback = null;
	/**
	 * True selects the layout with the user; the callback constructor switches it off.
	 */
	private boolean showUser = true;

	public RcpConfiguration()
	{}

	public RcpConfiguration(Listener callback)
	{
		this.showUser = false;
		this.callback = callback;
	}

	@Override
	public int getItemLayoutId()
	{
		return showUser ? R.layout.item_rcp : R.layout.item_rcp_no_user;
	}

	@Override
	public void setHolder(int position, AutoViewHolder holder)
	{
		RCP rcp = getList().get(position);
		if (showUser)
		{
			// A record without a user leaves the avatar and name views untouched.
			if (rcp.getUser() != null)
				Avatar.load(holder.getView(R.id.ivAvatar), holder.getView(R.id.tvAccountName, TextView.class), rcp.getUser());
		}
		else
		{
			holder.getView(R.id.ivMenu).setOnClickListener(v -> showMenu(v, rcp));
			TextView header = holder.getView(R.id.tvIssueOrTaskHeader);
			TextView title = holder.getView(R.id.tvIssueOrTaskTitle);
			// An issue takes precedence over a task when both are set. The title shows a hash, the
			// id and the title, and tapping it opens the matching screen.
			if (rcp.getIssue() != null)
			{
				header.setText("Zgłoszenie:");
				title.setText("#" + rcp.getIssueId() + " " + rcp.getIssue().getTitle());
				header.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				title.setOnClickListener(v -> Issue.openActivity(v.getContext(), rcp.getIssueId()));
			}
			else if (rcp.getTask() != null)
			{
				header.setText("Zadanie:");
				title.setText("#" + rcp.getTaskId() + " " + rcp.getTask().getTitle());
				header.setVisibility(View.VISIBLE);
				title.setVisibility(View.VISIBLE);
				title.setOnClickListener(v -> {
					Intent intent =  new Intent(v.getContext(), TaskActivity.class);
					// TaskActivity receives the task id under the "Id" extra.
					intent.putExtra("Id", rcp.getTaskId());
					v.getContext().startActivity(intent);
				});
			}
			else
			{
				// Both views are hidden and the click listener is cleared, so a recycled row keeps
				// no link from an earlier record.
				header.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
				title.setOnClickListener(null);
			}
		}
		holder.getView(R.id.tvBegin, TextView.class).setText(rcp.getDateStartString());
		holder.getView(R.id.tvEnd, TextView.class).setText(rcp.getDateEndString());

		TextView tvTime = holder.getView(R.id.tvTime);
		tvTime.setText(rcp.getTimeSpentString());
		// Tapping the time does nothing unless the record has multitimers.
		tvTime.setOnClickListener(v -> showTimers(holder.itemView.getContext(), rcp));

		holder.getView(R.id.tvTypeTitle, TextView.class).setText(RCPType.fromId(rcp.getType()).getName());
		// Paragraph tags are stripped from the description before it is rendered as HTML.
		holder.getView(R.id.tvDescription, TextView.class).setText(Helper.fromHtml(Helper.removePTag(rcp.getDescription())));
		holder.getView(R.id.tvRemote).setVisibility(rcp.getRemoteWork() ? View.VISIBLE : View.GONE);
		holder.getView(R.id.tvForSettle).setVisibility(rcp.getSettle() ? View.VISIBLE : View.GONE);
		holder.getView(R.id.tvFromTimer).setVisibility(rcp.getBasedOnMultitimer() ? View.VISIBLE : View.GONE);
		// The non-short-circuit | reads all three visibilities, and the container is shown if any
		// one flag is visible.
		boolean
		someComponentVisible =
			(holder.getView(R.id.tvRemote).getVisibility() == View.VISIBLE)
			| (holder.getView(R.id.tvForSettle).getVisibility() == View.VISIBLE)
			| (holder.getView(R.id.tvFromTimer).getVisibility() == View.VISIBLE);
		holder.getView(R.id.layoutRcpComponents).setVisibility(someComponentVisible ? View.VISIBLE : View.GONE);
	}

	private void showMenu(View v, RCP rcp)
	{
		PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
		popupMenu.inflate(R.menu.item_rcp);
		// The show-timers item is hidden when the record has no multitimers.
		popupMenu.getMenu().findItem(R.id.menu_rcpItem_showTimers).setVisible(rcp.getMultiTimers() != null && !rcp.getMultiTimers().isEmpty());
		popupMenu.setOnMenuItemClickListener(item -> {
			switch (item.getItemId())
			{
			case R.id.menu_rcpItem_showTimers:
				showTimers(v.getContext(), rcp);
				break;
			case R.id.menu_rcpItem_edit:
				v.getContext().startActivity(RcpAddActivity.newInstance(v.getContext(), rcp));
				break;
			case R.id.menu_rcpItem_delete:
				new AlertDialog.Builder(v.getContext())
					.setTitle("Usuwanie")
					.setMessage("Czy na pewno chcesz usunąć RCP?\nZarejestrowany czas: "+rcp.getTimeSpentString())
					.setPositiveButton("Usuń", (dialog, which) -> {
						// Nothing is deleted here: the listener does the work, and without one,
						// confirming has no effect.
						if (callback != null) callback.onPerformRCPDelete(rcp);
					})
					.setNegativeButton("Anuluj", null)
					.show();
				break;
			}
			// Returning false reports the click as not consumed.
			return false;
		});
		popupMenu.show();
	}

	private void showTimers(Context context, RCP rcp)
	{
		if (rcp.getMultiTimers() != null && !rcp.getMultiTimers().isEmpty())
		{
			new TimerListDialog(context, rcp).show();
		}
	}
}
