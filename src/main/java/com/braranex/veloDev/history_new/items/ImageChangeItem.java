/*
 * Binds image-change history entries by taking the old and new image views from the holder and
 * handing them, with the item, to a subclass.
 */
package com.braranex.veloDev.history_new.items;

import android.widget.ImageView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.history.models.History;

public abstract class ImageChangeItem extends HistoryItemContentInfo {

    @Override
    int getLayoutId() {
        return R.layout.history_item_change_image;
    }

    @Override
    void fill(AutoViewHolder holder, History item) {
        fill((ImageView) holder.getView(R.id.ivOldImage),
                (ImageView) holder.getView(R.id.ivNewImage),
                item);
    }

    /**
     * Both views are cast without checks, so the layout returned above must give these ids to
     * ImageViews.
     */
    abstract void fill(ImageView ivOld, ImageView ivNew, History item);

}
