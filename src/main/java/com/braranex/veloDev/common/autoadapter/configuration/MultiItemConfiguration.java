/*
 * Multi-select configuration for arbitrary objects shown by their toString, each row having a
 * checkbox that writes straight into the selection list. The constructor sorts the caller's list
 * in place, selected items first and then by locale-aware, case-insensitive text. It then copies
 * that list and the selection.
 */
package com.braranex.veloDev.common.autoadapter.configuration;

import android.widget.CheckBox;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MultiItemConfiguration extends Configuration<Object>
{
	private List<Object> selected = new ArrayList<>();

	public MultiItemConfiguration(List<Object> items)
	{
		this(items, new ArrayList<>());
	}

	public MultiItemConfiguration(List<Object> items, List<Object> selected)
	{
		// selected items first, then alphabetically
		Collections.sort(items, (o1, o2) -> {
			// Membership is tested against the constructor argument, because the selected field is
			// filled only after sorting.
			boolean oneSelected = selected.contains(o1);
			boolean twoSelected = selected.contains(o2);
			if (oneSelected == twoSelected)
			{
				// PRIMARY strength makes the comparison ignore case and accent differences; a
				// fresh collator is built for each comparison.
				Collator collator = Collator.getInstance(Locale.getDefault());
				collator.setStrength(Collator.PRIMARY);
				return collator.compare(o1.toString().toLowerCase(), o2.toString().toLowerCase());
			}
			else
			{
				return oneSelected ? -1 : 1;
			}
		});

		setList(items);
		this.selected.clear();
		this.selected.addAll(selected);
	}

	@Override
	public boolean shouldShowItem(Object it, String query)
	{
		// Expects the query to be lowercase already, as ListDialog supplies it.
		return it.toString().toLowerCase().contains(query);
	}

	@Override
	public void setHolder(int position, AutoViewHolder holder)
	{
		Object item = getList().get(position);
		holder.getView(R.id.tvTitle, TextView.class).setText(item.toString());
		CheckBox checkBox = holder.getView(R.id.cbSelected);
		// The old listener is detached first so that setting a recycled checkbox's state cannot
		// add or remove the row's previous item.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isItemSelected(item));
		checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) selected.add(item);
			else selected.remove(item);
		});
		// Tapping the title toggles the checkbox, which fires the listener above and updates the
		// selection.
		holder.getView(R.id.tvTitle).setOnClickListener((v) -> {
			checkBox.setChecked(!checkBox.isChecked());
		});
	}

	@Override
	public List<Object> getSelectedItems()
	{
		return selected;
	}

	@Override
	public int getItemLayoutId()
	{
		return R.layout.item_selectable;
	}
}
