/*
 * RxJava calls for the automat flow. They list the issues and a timer for an mpk name, start work
 * on an issue, end that issue, and end the current work. Responses are converted into typed
 * response classes rather than returned as raw strings.
 */
package com.braranex.veloDev.api.services;

import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueJobResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.FinishIssueResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.IssueAndTimerForMpkResponse;
import com.braranex.veloDev.api.responsesIssueAutomat.StartIssueJobResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IssueAutomatService {

    @GET("/api/v2/issues/automat/list/{mpk_name}/")
    Observable<IssueAndTimerForMpkResponse> getIssuesAndTimerForMpk(
        @Path("mpk_name") String mpk_name
    );

    @POST("/api/v2/issues/automat/start-work/{issue_id}/")
    Observable<StartIssueJobResponse> startIssueJob(@Path("issue_id") int issueId);


    /**
     * finishIssue and forceFinishIssue post to the same path. The only difference is the
     * force_change query value.
     */
    @POST("/api/v2/issues/automat/issue/{issue_id}/end/")
    Observable<FinishIssueResponse> finishIssue(@Path("issue_id") int issueId);


    @POST("/api/v2/issues/automat/end-work/")
    Observable<FinishIssueJobResponse> finishIssueJob();

    /**
     * Same endpoint as finishIssue. A null force_change is omitted, which makes the request
     * identical to finishIssue.
     */
    @POST("/api/v2/issues/automat/issue/{issue_id}/end/")
    Observable<FinishIssueResponse> forceFinishIssue(
        @Path("issue_id") int issue_id,
        @Query("force_change") Integer force_change
    );
}
