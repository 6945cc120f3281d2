/*
 * Shows a text change in two stacked views. A subclass supplies a list through getList. Index 0
 * goes to the old-text view and index 1 to the new one, each parsed with Helper.fromHtml.
 */
package com.braranex.veloDev.history_new.items;

import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.history.models.History;

import java.util.List;

public abstract class TextVerticalChangeItem extends HistoryItemContentInfo {

    @Override
    int getLayoutId() {
        return R.layout.history_item_change_vertical;
    }

    @Override
    void fill(AutoViewHolder holder, History item) {
        List<String> list = getList(item);
        fillForItemWithChange(holder, list);
    }


    private static void fillForItemWithChange(AutoViewHolder holder, List<String> list) {
        // Each index falls back to the placeholder on its own. For example, a one-element list
        // fills the old view and puts the placeholder in the new one.
        if (list.size() > 0) {
            ((TextView) holder.getView(R.id.tvOldText)).setText(Helper.fromHtml(list.get(0)));
        } else {
            ((TextView) holder.getView(R.id.tvOldText)).setText("<brak danych>");
        }
        if (list.size() > 1) {
            ((TextView) holder.getView(R.id.tvNewText)).setText(Helper.fromHtml(list.get(1)));
        } else {
            ((TextView) holder.getView(R.id.tvNewText)).setText("<brak danych>");
        }
    }

    /**
     * Must not return null, since size() is called on the result directly.
     */
    abstract List<String> getList(History item);

}
