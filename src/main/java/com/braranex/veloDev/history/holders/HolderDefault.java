/*
 * Keeps the inflated history row view and its titleTV text view, plus a public History field that
 * code outside this class fills in.
 */
package com.braranex.veloDev.history.holders;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.history.models.History;

public class HolderDefault extends BaseHolder {
    public final View mView;
    public final TextView titleTV;
    public History history;

    HolderDefault(View v) {
        super(v);
        mView = v;
        titleTV = v.findViewById(R.id.titleTV);
    }
}
