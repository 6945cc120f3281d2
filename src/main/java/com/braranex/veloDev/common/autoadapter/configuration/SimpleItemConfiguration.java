/*
 * Base for single-line rows in which subclasses fill the title and the row background marks
 * selected items through getDefaultBackground.
 */
package com.braranex.veloDev.common.autoadapter.configuration;

import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;

import java.util.List;

public abstract class SimpleItemConfiguration<T> extends Configuration<T>
{
	public SimpleItemConfiguration(List<T> items)
	{
		super(items);
	}

	public abstract void setTitle(T item, TextView titleView);

	@Override
	public int getItemLayoutId()
	{
		return R.layout.item_simple;
	}

	@Override
	public void setHolder(int position, AutoViewHolder autoViewHolder)
	{
		T item = getList().get(position);
		setTitle(item, autoViewHolder.getView(R.id.tvItemTitle));
		// Highlights the content view, not the whole row, when isItemSelected is true.
		autoViewHolder.getView(R.id.content).setBackgroundResource(getDefaultBackground(isItemSelected(item)));
	}
}
