/*
 * Base for list configurations that keep a full item list and a filtered display list derived from
 * it through shouldShowItem. Each change to the full list reruns the last query, so the display
 * list stays in step. The adapter reads getList and setHolder. Selection is reported through
 * getSelectedItem or getSelectedItems, which subclasses override.
 */
package com.braranex.veloDev.common.autoadapter.configuration;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class Configuration<T>
{
	private List<T> list = new ArrayList<>();
	private List<T> displayList = new ArrayList<>();
	/**
	 * Last query, reapplied by addList, addItem and removeItem; setList resets it to null.
	 */
	private String query = null;

	public Configuration()
	{
		setList(new ArrayList<>());
	}

	public Configuration(List<T> list)
	{
		setList(list);
	}

	public final void setList(List<T> setList)
	{
		list.clear();
		list.addAll(setList);
		onSearchQuery(null);
	}

	public final void addList(List<T> addList)
	{
		list.addAll(addList);
		onSearchQuery(query);
	}

	public final void addItem(T item)
	{
		list.add(item);
		onSearchQuery(query);
	}

	public final void removeItem(T item)
	{
		list.remove(item);
		onSearchQuery(query);
	}

	public abstract int getItemLayoutId();

	public abstract void setHolder(int position, AutoViewHolder autoViewHolder);

	public boolean isOnItemClickHandledManually()
	{
		return false;
	}

	public void onItemClick(int position, T object)
	{}

	/**
	 * Returns the live filtered list, not the full one; the positions subclasses receive in
	 * setHolder index this list.
	 */
	public final List<T> getList()
	{
		return displayList;
	}

	public List<T> getSelectedItems()
	{
		return null;
	}

	public T getSelectedItem()
	{
		return null;
	}

	public final List<T> getAllItems()
	{
		return list;
	}

	public final void onSearchQuery(String query)
	{
		onSearchQuery(query, false);
	}

	public final void onSearchQuery(String query, boolean filterIfNoQuery)
	{
		this.query = query;
		displayList.clear();
		// A null or empty query shows everything unless filterIfNoQuery forces shouldShowItem to
		// run. For example, items a, b, c with query "b" and a contains test leave only b.
		if (filterIfNoQuery == false && (query == null || query.isEmpty()))
		{
			displayList.addAll(list);
		}
		else
		{
			for (T item : list)
			{
				if (shouldShowItem(item, query))
					displayList.add(item);
			}
		}
	}

	public boolean shouldShowItem(T item, String query)
	{
		return true;
	}

	/**
	 * A single selected item is matched by reference. Otherwise the multi-selection list is
	 * checked with contains, and a null list means nothing is selected.
	 */
	public final boolean isItemSelected(T item)
	{
		T selectedItem = getSelectedItem();
		if (selectedItem != null)
		{
			return (selectedItem == item);
		}
		else
		{
			List<T> list2 = getSelectedItems();
			if (list2 != null) return list2.contains(item);
			else return false;
		}
	}

	/**
	 * Returns null rather than -1 when no displayed item is selected.
	 */
	public final Integer findSelectedItemPosition()
	{
		for (int i = 0; i < getList().size(); i++)
			if (isItemSelected(getList().get(i))) return i;
		return null;
	}

	public final int getDefaultBackground(boolean selected)
	{
		return selected ? R.drawable.background_item_selected : R.drawable.aaa_border_clickable;
	}
}
