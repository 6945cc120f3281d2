/*
 * Plain history row holder that adds a reference to its root view and its own lookup of the title
 * view.
 */
package com.braranex.veloDev.history.holders;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.history.models.History;

public class HolderPlain extends BaseHolder
{
    public History history;

    public final View mView;
    public final TextView titleTV;

    HolderPlain(View v)
    {
        super(v);

        this.mView = v;
        this.titleTV = v.findViewById(R.id.titleTV);
    }
}
