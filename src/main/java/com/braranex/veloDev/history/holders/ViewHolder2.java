package com.braranex.veloDev.history.holders;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.history.models.History;

/**
 * Holds a title view from the item_history layout given to the constructor.
 */
public class ViewHolder2 extends BaseHolder {
    public final View mView;
    public final TextView titleTV;
    /**
     * Not set by the constructor, so null until a binder assigns it.
     */
    public History history;

    ViewHolder2(View v) {
        super(v);
        mView = v;
        titleTV = v.findViewById(R.id.titleTV);
    }
}
