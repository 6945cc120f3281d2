/*
 * Base for the issue-preview tabs. On attach it requires the host context to implement Callback
 * and keeps it, so each tab reads the current issue and its components through the host and sends
 * status, priority, performer and download requests back to it. Subclasses supply refresh to
 * redraw from that data.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.content.Context;

import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueComponents;
import com.braranex.veloDev.issue.models.IssueRcpTimes;
import com.braranex.veloDev.issue.models.IssueStatus;

import java.util.List;

public abstract class BaseFragment extends com.braranex.veloDev.common.base.BaseFragment {

    private Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with ClassCastException when the host lacks Callback, so later getCallback
        // calls can rely on the cast having held.
        if (context instanceof Callback) {
            this.callback = (Callback) context;
        } else {
            throw new ClassCastException("Context must implement " + Callback.class.getSimpleName());
        }
    }

    public abstract void refresh();


    public interface HistoryCallback {
        void onHistoryLoadingBegin();

        void onHistoryLoadingDone(List<History> histories);
    }

    /**
     * Null until onAttach has run.
     */
    public Callback getCallback() {
        return callback;
    }

    public interface Callback {

        Issue getIssue();

        IssueComponents getIssueComponents();

        IssueRcpTimes getIssueRcpTimes();

        void openDescriptionTab();

        void downloadIssue();

        void onChangeStatus(IssueStatus status, boolean isIssueMustBeReport, boolean isSingleOnSelected);

        void onChangePriority();

        void onChangePerformer();

        void onAssignPerformer(Integer size);

        void requestFinishMpk();
    }


}
