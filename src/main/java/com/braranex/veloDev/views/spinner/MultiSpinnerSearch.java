/*
 * Keeps the items and shows them as a one-row adapter holding a summary text, rebuilt by
 * refreshText after every setting change. A click builds a configuration over copies of the lists,
 * and the check boxes edit only that configuration's selection. Confirming writes the selection
 * back into each item, refreshes the text and notifies the listener only if some flag changed.
 * Closing without confirming leaves the items untouched.
 */
package com.braranex.veloDev.views.spinner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.MultiItemConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner for choosing any number of {@link KeyPairBoolData}. A tap opens the project's ListDialog
 * with check boxes (and a search field unless hidden); confirming writes the choice into the
 * items' isSelected(), updates the text and calls the listener when the choice changed.
 */
public class MultiSpinnerSearch extends AppCompatSpinner {
    /**
     * Never null: setItems replaces null with an empty list.
     */
    private List<KeyPairBoolData> items = new ArrayList<>();
    private SpinnerListener listener;
    private String defaultText = "";
    private boolean showSelectedItem = false;
    private boolean hideSearch = false;
    private boolean textColorWhite = false;
    private boolean showOnlyFirstItem = false;
    /**
     * Kept so the confirm handler can dismiss it; each click replaces it with a new dialog.
     */
    private ListDialog listDialog;

    public MultiSpinnerSearch(Context context) {
        super(context);
        // Each constructor builds the one-row adapter, so the spinner shows the default text from
        // the start.
        refreshText();
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshText();
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshText();
    }

    /**
     * true: the text lists the selected names (the default text while nothing is selected);
     * false: the text is always the default text.
     */
    public void showSelectedItem(boolean show) {
        this.showSelectedItem = show;
        refreshText();
    }

    public void hideSearch(boolean hide) {
        // Read only when the dialog opens, so the change applies from the next click.
        this.hideSearch = hide;
    }

    public void setTextColorWhite(boolean white) {
        this.textColorWhite = white;
        refreshText();
    }

    /**
     * With more than one item selected, only the first name is shown, followed by "+N".
     */
    public void setShowOnlyFirstItem(boolean showOnlyFirstItem) {
        this.showOnlyFirstItem = showOnlyFirstItem;
        refreshText();
    }

    /**
     * Text shown when nothing is selected; also the dialog title.
     */
    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
        refreshText();
    }

    /**
     * position is an item selected at once (the listener is then called); -1 keeps the items'
     * own selection.
     */
    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        // The list is kept by reference, so selection changes are written into the caller's items.
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
        // A valid position adds to any existing selection without clearing other items; an
        // out-of-range position is treated like -1 and does not call the listener.
        if (position >= 0 && position < this.items.size()) {
            this.items.get(position).setSelected(true);
            refreshText();
            if (listener != null)
                listener.onItemsSelected(this.items);
        } else {
            refreshText();
        }
    }

    public List<KeyPairBoolData> getItems() {
        return items;
    }

    @Override
    public boolean performClick() {
        // With no items, no dialog opens and the click reports unhandled.
        if (items.isEmpty())
            return false;
        // Both lists hold the same item objects, so contains and remove in the dialog match the
        // items themselves.
        List<Object> all = new ArrayList<>(items);
        List<Object> selected = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected())
                selected.add(item);
        }
        MultiItemConfiguration configuration = new MultiItemConfiguration(new ArrayList<>(all), selected) {
            @Override
            public boolean shouldShowItem(Object it, String query) {
                // Items with a null name never match a query.
                String name = ((KeyPairBoolData) it).getName();
                return name != null && name.toLowerCase().contains(query);
            }

            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                Object item = getList().get(position);
                holder.getView(R.id.tvTitle, TextView.class).setText(((KeyPairBoolData) item).getName());
                CheckBox checkBox = holder.getView(R.id.cbSelected);
                // The listener is detached before setChecked, so a recycled row's old listener
                // cannot edit the selection for another item.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(isItemSelected(item));
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        // The check prevents an item from being added twice when the box is set
                        // checked again.
                        if (!getSelectedItems().contains(item))
                            getSelectedItems().add(item);
                    } else {
                        getSelectedItems().remove(item);
                    }
                });
                // A tap on the title toggles the box, which then runs the listener above.
                holder.getView(R.id.tvTitle).setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
            }
        };
        // Rows keep the order the items were given in.
        configuration.setList(all);

        listDialog = new ListDialog(getContext(), defaultText, configuration, true);
        // Only confirming applies the choice; the cancel button just closes, leaving the selection
        // held in the discarded configuration.
        listDialog.showConfirmButton(v -> {
            if (listDialog != null)
                listDialog.dismiss();
            applySelection(configuration.getSelectedItems());
        });
        listDialog.setCancelButtonText(R.string.close_it);
        listDialog.setCancelButtonVisibility(true);
        listDialog.setSearchingEnabled(!hideSearch);
        listDialog.show();
        return true;
    }

    private void applySelection(List<Object> selected) {
        boolean changed = false;
        // Example: with A selected, confirming with only B checked clears A and sets B, so the
        // listener is called once with the whole list.
        for (KeyPairBoolData item : items) {
            boolean isSelected = selected.contains(item);
            if (item.isSelected() != isSelected) {
                item.setSelected(isSelected);
                changed = true;
            }
        }
        // The text is refreshed even when nothing changed.
        refreshText();
        if (changed && listener != null)
            listener.onItemsSelected(items);
    }

    private void refreshText() {
        // While showSelectedItem is off, the text stays the default text whatever is selected.
        String text = defaultText;
        if (showSelectedItem) {
            List<String> names = new ArrayList<>();
            for (KeyPairBoolData item : items) {
                if (item.isSelected())
                    names.add(item.getName());
            }
            if (!names.isEmpty()) {
                // Example: A, B and C selected gives "A +2" with showOnlyFirstItem, otherwise "A,
                // B, C".
                if (showOnlyFirstItem && names.size() > 1)
                    text = names.get(0) + " +" + (names.size() - 1);
                else
                    text = TextUtils.join(", ", names);
            }
        }
        // The spinner displays its text as the single row of a fresh adapter, so every change of
        // text replaces the adapter.
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // White is applied in getView only, which colours the closed spinner's text but
                // not any dropdown row.
                if (textColorWhite && view instanceof TextView)
                    ((TextView) view).setTextColor(Color.WHITE);
                return view;
            }
        });
    }
}
