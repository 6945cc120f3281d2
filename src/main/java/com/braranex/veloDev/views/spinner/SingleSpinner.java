package com.braranex.veloDev.views.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner for choosing exactly one {@link KeyPairBoolData}. A tap opens the project's ListDialog;
 * choosing a row marks it as the only selected item, shows its name and calls the listener.
 */
public class SingleSpinner extends AppCompatSpinner {
    private List<KeyPairBoolData> items = new ArrayList<>();
    private SpinnerListener listener;
    private String defaultText;
    private ListDialog listDialog;

    public SingleSpinner(Context context) {
        super(context);
        init();
    }

    public SingleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        defaultText = getContext().getString(R.string.select);
        refreshText();
    }

    /**
     * Search field in the dialog; the plain spinner has none.
     */
    protected boolean isSearchEnabled() {
        return false;
    }

    /**
     * position is the item chosen at once (the listener is called for it); -1, or a position
     * outside the list, chooses nothing and keeps the items' own selection.
     */
    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
        if (position >= 0 && position < this.items.size()) {
            select(this.items.get(position));
        } else {
            refreshText();
        }
    }

    public List<KeyPairBoolData> getItems() {
        return items;
    }

    @Override
    public boolean performClick() {
        if (items.isEmpty())
            return false;
        listDialog = new ListDialog(getContext(), null, new SimpleItemConfiguration<KeyPairBoolData>(items) {
            @Override
            public void setTitle(KeyPairBoolData item, TextView titleView) {
                titleView.setText(item.getName());
            }

            @Override
            public void onItemClick(int position, KeyPairBoolData item) {
                if (listDialog != null)
                    listDialog.dismiss();
                select(item);
            }

            @Override
            public KeyPairBoolData getSelectedItem() {
                return getSelected();
            }

            @Override
            public boolean shouldShowItem(KeyPairBoolData item, String searchQuery) {
                return item.getName() != null && item.getName().toLowerCase().contains(searchQuery);
            }
        });
        listDialog.setCancelButtonText(R.string.close_it);
        listDialog.setCancelButtonVisibility(true);
        listDialog.setSearchingEnabled(isSearchEnabled());
        listDialog.show();
        return true;
    }

    private void select(KeyPairBoolData chosen) {
        for (KeyPairBoolData item : items) {
            item.setSelected(item == chosen);
        }
        refreshText();
        if (listener != null)
            listener.onItemsSelected(items);
    }

    private KeyPairBoolData getSelected() {
        for (KeyPairBoolData item : items) {
            if (item.isSelected())
                return item;
        }
        return null;
    }

    private void refreshText() {
        KeyPairBoolData selected = getSelected();
        String text = selected != null ? selected.getName() : defaultText;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }

    /**
     * Returns the object of the first selected item, or null when nothing is selected.
     */
    static Object findSelectedObject(List<KeyPairBoolData> items) {
        if (items != null) {
            for (KeyPairBoolData item : items) {
                if (item != null && item.isSelected())
                    return item.getObject();
            }
        }
        return null;
    }
}
