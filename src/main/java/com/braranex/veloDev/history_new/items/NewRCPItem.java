/*
 * Shows a recorded work-time history entry. Each field of the Change is a list, and only its
 * element at index 1 is read. A null list or one with fewer than two entries counts as missing:
 * text fields then show "brak" and the two badge views are hidden.
 */
package com.braranex.veloDev.history_new.items;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.history.models.Change;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.history.models.HistoryHelper;

public class NewRCPItem extends HistoryItemContentInfo {
    @Override
    int getLayoutId() {
        return R.layout.history_item_new_rcp;
    }

    @Override
    void fill(AutoViewHolder holder, History item) {
        Change change = item.getChange();
        TextView dateStart = (TextView) holder.getView(R.id.dateStartTV);
        // Element 0 is never read here, so a one-element list still shows "brak".
        dateStart.setText(change.getDateStart() != null && change.getDateStart().size() > 1 ? HistoryHelper.getDateNoT(change.getDateStart().get(1)) : "brak");
        TextView dateEnded = (TextView) holder.getView(R.id.endedTV);
        dateEnded.setText(change.getDateEnd() != null && change.getDateEnd().size() > 1 ? HistoryHelper.getDateNoT(change.getDateEnd().get(1)) : "brak");
        TextView timeSpent = (TextView) holder.getView(R.id.timeSpentTV);
        timeSpent.setText(change.getTimeSpent() != null && change.getTimeSpent().size() > 1 ? HistoryHelper.getTime(change.getTimeSpent().get(1)) : "brak");
        View toCount = holder.getView(R.id.toCountTV);
        // Boolean.valueOf returns true only for "true" in any letter case, so any other string,
        // including null, hides the badge.
        boolean doLiczenia = change.getSettle() != null && change.getSettle().size() > 1 && Boolean.valueOf(change.getSettle().get(1)).booleanValue();
        toCount.setVisibility(doLiczenia ? View.VISIBLE : View.GONE);
        View remoteWork = holder.getView(R.id.remoteTV);
        boolean praca = change.getRemoteWork() != null && change.getRemoteWork().size() > 1 && Boolean.valueOf(change.getRemoteWork().get(1)).booleanValue();
        remoteWork.setVisibility(praca ? View.VISIBLE : View.GONE);
        TextView description = (TextView) holder.getView(R.id.commentTV);
        // The description is passed through Helper.getHTMLwithoutPTag before display, unlike the
        // date and time fields.
        description.setText(change.getDescription() != null && change.getDescription().size() > 1 ? Helper.getHTMLwithoutPTag(change.getDescription().get(1)) : "brak");

    }

    @Override
    public String getTitle(History item) {
        return "Zarejestrowano czas pracy";
    }
}
