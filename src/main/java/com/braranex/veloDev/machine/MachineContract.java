/*
 * Defines the two sides of the machine screen. The presenter side requests an MPK's issues and
 * timer, its other issues, and the start or finish of issues and issue jobs. The view side
 * receives each response, or the error of a failed request.
 */
package com.braranex.veloDev.machine;

import android.content.Context;

import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueJobResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.IssueAndTimerForMpkResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.StartIssueJobResponse;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.issue.models.IssueItem;

import java.util.List;

/**
 * Package-private, so only classes in this package can implement or use it.
 */
interface MachineContract {

    interface View {

        void forceIssueFinished(FinishIssueResponse finishIssueResponse);

        void issueFinished(FinishIssueResponse issueFinishedResponse);

        void reload(IssueAndTimerForMpkResponse response, boolean showProgress);

        void reloadOthers(List<IssueItem> otherIssues);

        void issueJobStarted(StartIssueJobResponse jobStarted);

        void issueJobFinished(FinishIssueJobResponse issueJobFinished);

        void onRequestError(Throwable t);

    }

    interface Presenter {

        void requestIssuesAndTimerForMpk(Mpk mpk, boolean showProgress);

        void requestOtherIssuesForMpk(Context context, Mpk mpk);

        void requestStartIssueJob(int idIssue);

        void requestForceFinishIssue(int idIssue);

        void requestFinishIssue(int idIssue);

        /**
         * Takes no issue id, unlike the other start and finish requests.
         */
        void requestFinishIssueJob();

        void onDetach();

    }

}
