/*
 * Searchable single-choice spinner that adds nothing to SingleSpinnerSearch. Each of its three
 * constructors only passes its arguments to the parent, so the dialog's search field and the
 * single-selection rules are the parent's.
 */
package com.braranex.veloDev.views.spinner.usersSpinner;

import android.content.Context;
import android.util.AttributeSet;

import com.braranex.veloDev.views.spinner.SingleSpinnerSearch;

/**
 * Searchable single-choice spinner of users (employees).
 */
public class SingleSpinnerSearchUsers extends SingleSpinnerSearch {

    public SingleSpinnerSearchUsers(Context context) {
        super(context);
    }

    public SingleSpinnerSearchUsers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleSpinnerSearchUsers(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
