package com.braranex.veloDev.views.spinner;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * {@link SingleSpinner} whose dialog has a search field filtering the items by name.
 */
public class SingleSpinnerSearch extends SingleSpinner {

    public SingleSpinnerSearch(Context context) {
        super(context);
    }

    public SingleSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleSpinnerSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    /**
     * The object carried by the selected item of a spinner listener's list, or null when nothing
     * is selected.
     */
    public static Object getSelectedObject(List<KeyPairBoolData> items) {
        return findSelectedObject(items);
    }
}
