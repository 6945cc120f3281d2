/*
 * Base type for history list entries: each subclass names a layout resource, binds a History into
 * an AutoViewHolder, and supplies a title.
 */
package com.braranex.veloDev.history_new.items;

import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.history.models.History;

public abstract class HistoryItemContentInfo {
    int getLayoutId() {
        return 0;
    }

    void fill(AutoViewHolder holder, History item) {

    }

    public abstract String getTitle(History item);
}
