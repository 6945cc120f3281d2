/*
 * ViewHolder that indexes the item view and every descendant that has an id, so binding code can
 * fetch children from a map without repeated findViewById calls.
 */
package com.braranex.veloDev.common.autoadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public class AutoViewHolder extends RecyclerView.ViewHolder {

    /**
     * When two views share an id, the one visited later in the depth-first walk overwrites the
     * earlier entry.
     */
    private HashMap<Integer, View> views = new HashMap<>();

    public AutoViewHolder(View view) {
        super(view);
        if (view.getId() != View.NO_ID)
            views.put(view.getId(), view);
        add(view);
    }

    /**
     * Lets views attached after construction be indexed. Only the children of a ViewGroup are
     * added here, not the passed view itself.
     */
    public void add(View view) {
        if (view instanceof ViewGroup)
            addViewsWithId((ViewGroup) view);
    }

    /**
     * A missing id returns null. The cast is unchecked, so a wrong type fails at the caller's
     * assignment.
     */
    public <T extends View> T getView(int id) {
        if (!views.containsKey(id)) {
            return null;
        }
        return (T) views.get(id);
    }

    public <T extends View> T getView(int id, Class<T> viewType) {
        if (!views.containsKey(id)) {
            return null;
        }
        // Class.cast throws ClassCastException here on a mismatch, rather than at the caller.
        return viewType.cast(views.get(id));
    }

    private void addViewsWithId(ViewGroup viewGroup) {
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
            View view = viewGroup.getChildAt(i);
            if (view.getId() != View.NO_ID)
                views.put(view.getId(), view);

            if (view instanceof ViewGroup)
                addViewsWithId((ViewGroup) view);
        }
    }
}
