/*
 * Multi-select configuration for users, with rows showing an avatar, the full name and a checkbox
 * tied to the selection list. The constructor sorts the caller's user list in place, selected
 * users first and then by display name with a case- and accent-insensitive collator. It then
 * copies the users and the selection. Search matches the remote id, email or full name, so sorting
 * and searching use different name fields.
 */
package com.braranex.veloDev.common.autoadapter.configuration;

import android.widget.CheckBox;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.User;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MultiUserConfiguration extends Configuration<User>
{
	private List<User> selected = new ArrayList<>();

	public MultiUserConfiguration(List<User> users, List<User> selected)
	{
		// selected users first, then alphabetically by display name
		Collections.sort(users, (o1, o2) -> {
			// Membership is tested against the constructor argument, because the selected field is
			// filled only after sorting.
			boolean oneSelected = selected.contains(o1);
			boolean twoSelected = selected.contains(o2);
			if (oneSelected == twoSelected)
			{
				Collator collator = Collator.getInstance(Locale.getDefault());
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.getDisplayName().toLowerCase(), o2.getDisplayName().toLowerCase());
			}
			else
			{
				return oneSelected ? -1 : 1;
			}
		});

		setList(users);
		this.selected.clear();
		this.selected.addAll(selected);
	}

	@Override
	public int getItemLayoutId()
	{
		return R.layout.item_account_selectable;
	}

	@Override
	public boolean shouldShowItem(User it, String query)
	{
		// Each field is null-checked before matching. The remote id is matched through
		// String.valueOf, so the query 12 matches an id whose text is 512.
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
		CheckBox checkBox = autoViewHolder.getView(R.id.cbSelected);
		// Cleared before setChecked so that a recycled row's listener cannot change another user's
		// selection.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isItemSelected(user));
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) selected.add(user);
			else selected.remove(user);
		});
		// Tapping the name toggles the checkbox and, through the listener above, the selection.
		autoViewHolder.getView(R.id.tvAccountName).setOnClickListener((v) -> {
			checkBox.setChecked(!checkBox.isChecked());
		});
	}

	@Override
	public List<User> getSelectedItems()
	{
		return selected;
	}
}
