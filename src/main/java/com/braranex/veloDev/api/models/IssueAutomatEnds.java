/*
 * Implements IssueAutomatService by delegating to a Retrofit-created instance and returns typed
 * Observables for the automated issue flow. The flow covers loading issues and a timer for an MPK
 * id, starting and finishing an issue job, and finishing or force-finishing an issue. Nothing is
 * sent until the caller subscribes.
 */
package com.braranex.veloDev.api.models;

import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueJobResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.IssueAndTimerForMpkResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.StartIssueJobResponse;
import com.braranex.veloDev.api.services.IssueAutomatService;

import io.reactivex.Observable;

import retrofit2.Retrofit;

public class IssueAutomatEnds implements IssueAutomatService {
    private IssueAutomatService service;

    public IssueAutomatEnds(final Retrofit retrofit) {
        this.service = retrofit.create(IssueAutomatService.class);
    }

    private IssueAutomatService getService() {
        return service;
    }

    @Override
    public Observable<IssueAndTimerForMpkResponse> getIssuesAndTimerForMpk(String id) {
        return getService().getIssuesAndTimerForMpk(id);
    }

    @Override
    public Observable<StartIssueJobResponse> startIssueJob(int id) {
        return getService().startIssueJob(id);
    }

    /**
     * Unlike startIssueJob, this request carries no id, so it names no particular job.
     */
    @Override
    public Observable<FinishIssueJobResponse> finishIssueJob() {
        return getService().finishIssueJob();
    }

    @Override
    public Observable<FinishIssueResponse> finishIssue(int id) {
        return getService().finishIssue(id);
    }

    /**
     * performer is a boxed Integer here, so null can be passed. IssueEnds has a Call-based
     * forceFinishIssue that takes a plain int instead.
     */
    @Override
    public Observable<FinishIssueResponse> forceFinishIssue(final int id, final Integer performer) {
        return getService().forceFinishIssue(id, performer);
    }
}
