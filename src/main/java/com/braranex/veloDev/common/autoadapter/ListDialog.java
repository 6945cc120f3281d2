/*
 * Shows a Configuration's items in a RecyclerView dialog with a title, a cancel button, an
 * optional search box and an optional check-all toggle. The constructor wires the search box to
 * Configuration.onSearchQuery, which rebuilds the filtered list that the AutoAdapter reads, and
 * then refreshes the adapter. The toggle button appears only for the two multi-selection
 * configurations and edits their selection list directly. Chained setters change the buttons and
 * the search visibility after construction.
 */
package com.braranex.veloDev.common.autoadapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.autoadapter.configuration.MultiItemConfiguration;
import com.braranex.veloDev.common.autoadapter.configuration.MultiUserConfiguration;
import com.braranex.veloDev.dialog.BaseDialog;

public class ListDialog extends BaseDialog
{
	private SearchView searchView = null;
	private AutoAdapter autoAdapter = null;
	private Configuration configuration = null;

	/**
	 * checkAllOnInit only picks the toggle's first action: true makes it offer check-all and false
	 * uncheck-all; nothing is selected here.
	 */
	public ListDialog(Context context, String title, Configuration configuration, boolean checkAllOnInit)
	{
		super(context, R.layout.dialog_list);
		setWindowFillWidth(true);
		adjustWindowToKeyboard();

		this.configuration = configuration;

		TextView tvTitle = findViewById(R.id.tvTitle);
		// A null title hides the header instead of showing empty text.
		if (title != null) tvTitle.setText(title);
		else tvTitle.setVisibility(View.GONE);

		findViewById(R.id.btnCancel).setOnClickListener(v -> cancel());

		autoAdapter = new AutoAdapter(configuration);
		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(autoAdapter);
		autoAdapter.notifyDataSetChanged();

		searchView = findViewById(R.id.searchView);
		// Opening the search box hides the title to free space. Closing it shows the title again,
		// and returning false keeps the default collapse behaviour.
		searchView.setOnSearchClickListener(v -> tvTitle.setVisibility(View.GONE));
		searchView.setOnCloseListener(() -> {
			tvTitle.setVisibility(View.VISIBLE);
			return false;
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText)
			{
				// The query is lowercased and trimmed before filtering, so subclasses compare it
				// against lowercased fields. A query that trims to empty shows every item again,
				// and returning true marks the change as handled.
				configuration.onSearchQuery(newText.toLowerCase().trim());
				autoAdapter.notifyDataSetChanged();
				return true;
			}
		});
		// Scrolls to the first selected row of the currently displayed list, if there is one.
		Integer selectedPosition = configuration.findSelectedItemPosition();
		if (selectedPosition != null) recyclerView.scrollToPosition(selectedPosition);
		searchView.requestFocus();

		TextView tvAll = findViewById(R.id.btnAll);
		// Only these two types return a non-null selection list for the toggle to clear and fill.
		if (configuration instanceof MultiUserConfiguration || configuration instanceof MultiItemConfiguration)
		{
			tvAll.setVisibility(View.VISIBLE);
			if (checkAllOnInit) setupButtonAsCheckAll(tvAll);
			else setupButtonAsUncheckAll(tvAll);
		}
		else
		{
			tvAll.setVisibility(View.GONE);
		}

		// Search is shown only above ten items in total, so 10 items hide it and 11 show it; the
		// count ignores any current filter.
		setSearchingEnabled(configuration.getAllItems().size() > 10);
	}

	public ListDialog(Context context, int titleResId, Configuration configuration)
	{
		this(context, context.getString(titleResId), configuration);
	}

	public ListDialog(Context context, String title, Configuration configuration)
	{
		this(context, title, configuration, false);
	}

	public void setupButtonAsCheckAll(TextView tv)
	{
		tv.setText(R.string.check_all);
		tv.setOnClickListener((v) -> {
			// Clearing first keeps the selection free of duplicates, and every item is selected,
			// not just the filtered ones. After the rebind the button swaps to the opposite
			// action.
			configuration.getSelectedItems().clear();
			configuration.getSelectedItems().addAll(configuration.getAllItems());
			autoAdapter.notifyDataSetChanged();
			setupButtonAsUncheckAll(tv);
		});
	}

	public void setupButtonAsUncheckAll(TextView tv)
	{
		tv.setText(R.string.uncheck_all);
		tv.setOnClickListener((v) -> {
			configuration.getSelectedItems().clear();
			autoAdapter.notifyDataSetChanged();
			setupButtonAsCheckAll(tv);
		});
	}

	/**
	 * Passing null hides the confirm button.
	 */
	public void showConfirmButton(View.OnClickListener confirmListener)
	{
		View confirmButton = findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(confirmListener);
		confirmButton.setVisibility(confirmListener != null ? View.VISIBLE : View.GONE);
	}

	public void setCancelButtonText(String text)
	{
		((TextView)findViewById(R.id.btnCancel)).setText(text);
	}

	/**
	 * Resolves the string resource and returns this for chaining, unlike the String overload.
	 */
	public ListDialog setCancelButtonText(int resId)
	{
		setCancelButtonText(getContext().getString(resId));
		return this;
	}


	public ListDialog setSearchingEnabled(boolean enabled)
	{
		searchView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		return this;
	}

	public void setCancelButtonVisibility(boolean visible)
	{
		((TextView)findViewById(R.id.btnCancel)).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public AutoAdapter getAdapter()
	{
		return autoAdapter;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}
}
