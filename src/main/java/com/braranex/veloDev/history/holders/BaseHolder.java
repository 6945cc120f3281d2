/*
 * RecyclerView view holder shared by all history rows. The constructor finds the common header
 * views (id, title, description, avatar, person name, date) in the row layout, and subclasses add
 * and fill their own views.
 */
package com.braranex.veloDev.history.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.history.models.History;

public class BaseHolder extends RecyclerView.ViewHolder
{
    public final TextView idTV;
    public final TextView titleTV;
    public final TextView descriptionTV;
    public final ImageView avatar;
    public final TextView personNameTV;
    public final TextView dateTV;

    /**
     * The constructor does not set this field. The caller assigns it before any subclass getter
     * reads history.getChange().
     */
    public History history;

    public BaseHolder(View v)
    {
        super(v);
        this.idTV = v.findViewById(R.id.idTV);
        this.titleTV = v.findViewById(R.id.titleTV);
        this.descriptionTV = v.findViewById(R.id.descriptionTV);
        this.avatar = v.findViewById(R.id.avatar);
        this.personNameTV = v.findViewById(R.id.avatar_name);
        this.dateTV = v.findViewById(R.id.dateTV);
    }
}
