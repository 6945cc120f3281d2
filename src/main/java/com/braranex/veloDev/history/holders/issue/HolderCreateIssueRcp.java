/*
 * Fills a work-time registration row in the history list from the change in the inherited history
 * object. The constructor looks up the views once, and bindCreateIssueRcp then reads entry 1 of
 * each change list. It formats the dates, time and comment through HistoryHelper and Helper, and
 * toggles the settle and remote-work labels. A list that is null or has fewer than two entries
 * gives "brak" in the text fields and hides the labels.
 */
package com.braranex.veloDev.history.holders.issue;

import android.view.View;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.history.holders.BaseHolder;
import com.braranex.veloDev.history.models.HistoryHelper;

import java.util.List;

public class HolderCreateIssueRcp extends BaseHolder {

    private TextView settleCB;
    private TextView endedTV;
    private TextView remoteWorkCB;
    private TextView dateStartTV;
    private TextView timeSpentTV;
    private TextView commentTV;




    public HolderCreateIssueRcp(View itemView) {
        super(itemView);
        descriptionTV.setText("Zarejestrowano czas pracy");

        this.dateStartTV =        (TextView) itemView.findViewById(R.id.dateStartTV);
        TextView createdTV =            (TextView) itemView.findViewById(R.id.createdTV);
        this.endedTV =            (TextView) itemView.findViewById(R.id.endedTV);
        // The settle and remote-work fields are TextViews used as labels, and binding only changes
        // their visibility.
        this.settleCB = itemView.findViewById(R.id.toCountTV);
        this.timeSpentTV = itemView.findViewById(R.id.timeSpentTV);
        this.remoteWorkCB = itemView.findViewById(R.id.remoteTV);
        this.commentTV = itemView.findViewById(R.id.commentTV);
    }

    private List<String> getDateEnd(){
        return this.history.getChange().getDateEnd();
    }

    public List<String> getDateStart() {
        return this.history.getChange().getDateStart();
    }

    private List<String> getSettle(){
        return this.history.getChange().getSettle();
    }

    private List<String> getTimeSpent(){
        return this.history.getChange().getTimeSpent();
    }

    private List<String> getRemoteWork(){
        return this.history.getChange().getRemoteWork();
    }

    public List<String> getDescription(){
        return this.history.getChange().getDescription();
    }


    public void bindCreateIssueRcp(){

        // Only entry 1 of each list is shown, so entry 0 is ignored even when it is present.
        this.dateStartTV.setText(getDateStart() != null && getDateStart().size() > 1 ? HistoryHelper.getDateNoT(getDateStart().get(1)) : "brak");
        this.endedTV.setText(getDateEnd() != null && getDateEnd().size() > 1 ? HistoryHelper.getDateNoT(getDateEnd().get(1)) : "brak");
        this.timeSpentTV.setText(getTimeSpent() != null && getTimeSpent().size() > 1 ? HistoryHelper.getTime(getTimeSpent().get(1)) : "brak");
        // Boolean.valueOf returns true only for "true" in any letter case, so "TRUE" shows the
        // label, while "1", "yes" or a null entry hide it.
        this.settleCB.setVisibility(getSettle() != null && getSettle().size() > 1 && Boolean.valueOf(getSettle().get(1)) ? View.VISIBLE : View.GONE);
        this.remoteWorkCB.setVisibility(getRemoteWork() != null && getRemoteWork().size() > 1 && Boolean.valueOf(getRemoteWork().get(1)) ? View.VISIBLE : View.GONE);
        this.commentTV.setText(getDescription() != null && getDescription().size() > 1 ? Helper.getHTMLwithoutPTag(getDescription().get(1)) : "brak");
    }

}
