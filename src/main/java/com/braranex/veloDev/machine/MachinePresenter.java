/*
 * Presenter for a machine screen. For an Mpk's barcode it fetches the breakdown issue list
 * together with the current timer, and a second list of other issues. It also sends start, finish
 * and force-finish job requests, and passes each result or error to the view. Rx requests run on a
 * new thread, deliver on the main thread and are kept in one CompositeDisposable that onDetach
 * disposes. The other-issues request instead uses an enqueued callback, which checks the view for
 * null itself.
 */
package com.braranex.veloDev.machine;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.ApiRx;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.api.responsesIssueAutomat.IssueAndTimerForMpkResponse;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MachinePresenter implements MachineContract.Presenter {

    /**
     * Always true, so every issue-and-timer response goes through removeRunningIssueFromList
     * before it reaches the view.
     */
    private static final boolean REMOVE_RUNNING = true;

    private MachineContract.View view;
    /**
     * Collects every Rx subscription the request methods make, so onDetach can cancel them
     * together.
     */
    private CompositeDisposable mDisposable;

    MachinePresenter(MachineContract.View view) {
        mDisposable = new CompositeDisposable();
        this.view = view;
    }

    @Override
    public void onDetach() {
        // Dispose before clearing the view, so a pending subscription cannot call into a null
        // view; once disposed, the composite also disposes anything added later, so requests made
        // after onDetach are cancelled at once.
        mDisposable.dispose();
        this.view = null;
    }

    @Override
    public void requestIssuesAndTimerForMpk(Mpk mpk, boolean fromAdd) {
        mDisposable.add(ApiRx.getInstance().issueAutomat().getIssuesAndTimerForMpk(mpk.getBarcode())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The filtered response replaces the original before the view sees it; fromAdd
                    // is passed through unchanged.
                    if (REMOVE_RUNNING) response = removeRunningIssueFromList(response);
                    view.reload(response, fromAdd);
                }, e -> view.onRequestError(e)));
    }

    @Override
    public void requestOtherIssuesForMpk(Context context, Mpk mpk) {
        // Not added to mDisposable, so onDetach does not cancel it; the view null check below
        // covers a response that arrives after detach.
        Api.getInstance().issue().getOtherIssuesForMpk(mpk.getBarcode())
                .enqueue(new SimpleCallback(context) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        // Only the HTTP status is checked here, not the success flag; getString
                        // returns the "data" value as JSON text for Gson to parse.
                        if (isSuccessHTTP) {
                            // TypeToken keeps the List<IssueItem> element type that erasure would
                            // drop, so Gson builds IssueItem objects rather than maps.
                            Type type = new TypeToken<List<IssueItem>>(){}.getType();
                            List<IssueItem> issues = new Gson().fromJson(response.getString("data"), type);
                            if (view != null) view.reloadOthers(issues);
                        }
                    }
                });
    }

    /**
     * Mutates and returns the same response. It first keeps only issues whose category data exists
     * and is a breakdown. Then, when a timer runs a multitimer issue, it drops the issue with that
     * id. Example: A (breakdown), B (no category), C (breakdown) with multitimer issue C leave
     * just A.
     */
    private IssueAndTimerForMpkResponse removeRunningIssueFromList(IssueAndTimerForMpkResponse response) {
        Iterator<Issue> iterator = response.getData().getIssues().iterator();
        while (iterator.hasNext()) {
            Issue issue = iterator.next();
            if (issue.getCategoryData() == null || !issue.getCategoryData().isBreakdown()) iterator.remove();
        }
        // With no current timer, or no multitimer issue below, only the breakdown filter applies.
        if (response.getData().getCurrentTimer() == null) return response;

        if (response.getData().getCurrentTimer().getRunningGroup().getMultitimerIssue() == null) return response;

        for (Issue issue : response.getData().getIssues()) {
            if (issue.getMyId().equals(response.getData().getCurrentTimer().getRunningGroup().getMultitimerIssue().getMyId())) {
                response.getData().getIssues().remove(issue);
                // Stop right after removing: continuing a for-each loop over the list it just
                // changed would throw ConcurrentModificationException, so only the first matching
                // id is removed.
                break;
            }
        }

        return response;
    }

    @Override
    public void requestStartIssueJob(int issueId) {
        // Each job request follows the same pattern: the result goes to the matching view
        // callback, and any error goes to onRequestError.
        mDisposable.add(ApiRx.getInstance().issueAutomat().startIssueJob(issueId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::issueJobStarted, e -> view.onRequestError(e)));
    }

    @Override
    public void requestFinishIssueJob() {
        mDisposable.add(ApiRx.getInstance().issueAutomat().finishIssueJob()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::issueJobFinished, e -> view.onRequestError(e)));
    }

    @Override
    public void requestFinishIssue(int issueId) {
        mDisposable.add(ApiRx.getInstance().issueAutomat().finishIssue(issueId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::issueFinished, e -> view.onRequestError(e)));
    }

    @Override
    public void requestForceFinishIssue(int issueId) {
        mDisposable.add(ApiRx.getInstance().issueAutomat().forceFinishIssue(issueId, 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::forceIssueFinished, e -> view.onRequestError(e)));
    }

}
