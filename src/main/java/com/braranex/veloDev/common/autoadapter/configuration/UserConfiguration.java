/*
 * Base for user rows showing an avatar and the full name, filtering on remote id, email or full
 * name. Selected users are highlighted through the row background, and subclasses supply the
 * selection.
 */
package com.braranex.veloDev.common.autoadapter.configuration;

import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.User;

import java.util.List;

public abstract class UserConfiguration extends Configuration<User>
{
	public UserConfiguration(List<User> items)
	{
		super(items);
	}

	@Override
	public int getItemLayoutId()
	{
		return R.layout.item_account;
	}

	@Override
	public boolean shouldShowItem(User it, String query)
	{
		// Same search as the multi-user list: each field is null-checked and compared with the
		// already lowercased query.
		return
			(it.getRemoteId() != null && String.valueOf(it.getRemoteId()).contains(query))
			|| (it.getEmail() != null && it.getEmail().toLowerCase().contains(query))
			|| (it.getFullName() != null && it.getFullName().toLowerCase().contains(query));
	}

	@Override
	public void setHolder(int position, AutoViewHolder autoViewHolder)
	{
		User user = getList().get(position);
		Avatar.load(autoViewHolder.getView(R.id.ivAvatar), user.getFullName());
		((TextView)autoViewHolder.getView(R.id.tvAccountName)).setText(user.getFullName());
		// The background goes on the whole item view, unlike the simple rows, and depends on
		// isItemSelected.
		autoViewHolder.itemView.setBackgroundResource(getDefaultBackground(isItemSelected(user)));
	}
}
