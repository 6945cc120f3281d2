/*
 * Binds message history entries by passing the holder's message TextView and the item to a
 * subclass fill.
 */
package com.braranex.veloDev.history_new.items;

import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.history.models.History;

public abstract class MessageItem extends HistoryItemContentInfo {

    @Override
    int getLayoutId() {
        return R.layout.history_item_message;
    }

    @Override
    void fill(AutoViewHolder holder, History item) {
        // The cast relies on the layout above defining tvMessage as a TextView.
        fill((TextView) holder.getView(R.id.tvMessage), item);
    }

    abstract void fill(TextView tvMessage, History item);

}
