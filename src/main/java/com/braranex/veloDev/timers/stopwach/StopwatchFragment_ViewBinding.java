/*
 * Binds the fragment's annotated view fields to views found by id in an inflated layout, and
 * clears them again on unbind. The constructor looks up each id in source and assigns the view to
 * the matching field. ButterKnife's required lookups fail when an id is absent, naming the field
 * in the message. unbind can run only once: it drops the target reference first, then nulls every
 * field so the fragment keeps no views.
 */
package com.braranex.veloDev.timers.stopwach;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;
import com.braranex.veloDev.timers.views.CountingTimerView;
import com.braranex.veloDev.timers.views.StopwatchCircleView;

public final class StopwatchFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private StopwatchFragment target;

  /**
   * Must run on the UI thread with the inflated root as source, before any bound field is used.
   */
  @UiThread
  public StopwatchFragment_ViewBinding(StopwatchFragment target, View source) {
    this.target = target;

    target.startStopB = Utils.findRequiredViewAsType(source, R.id.fab_play, "field 'startStopB'", ImageView.class);
    target.new_timerB = Utils.findRequiredViewAsType(source, R.id.new_timerB, "field 'new_timerB'", FloatingActionButton.class);
    target.saveB = Utils.findRequiredViewAsType(source, R.id.turnToRcpFAB, "field 'saveB'", FloatingActionButton.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.stopwatch_time, "field 'mTime'", StopwatchCircleView.class);
    target.srlTimer = Utils.findRequiredViewAsType(source, R.id.srlTimer, "field 'srlTimer'", SwipeRefreshLayout.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.stopwatch_time_text, "field 'mTimeText'", CountingTimerView.class);
    // btnRefresh is a plain View field, so no type is requested.
    target.btnRefresh = Utils.findRequiredView(source, R.id.btnRefresh, "field 'btnRefresh'");
    target.descriptionTV = Utils.findRequiredViewAsType(source, R.id.descriptionTV, "field 'descriptionTV'", TextView.class);
    target.descriptionOfDescriptionTV = Utils.findRequiredViewAsType(source, R.id.descriptionOfDescriptionTV, "field 'descriptionOfDescriptionTV'", TextView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'titleTV'", TextView.class);
    target.timeStartTV = Utils.findRequiredViewAsType(source, R.id.timeStartTV, "field 'timeStartTV'", TextView.class);
    target.dateStartTV = Utils.findRequiredViewAsType(source, R.id.dateStartTV, "field 'dateStartTV'", TextView.class);
    target.taskOrIssueTV = Utils.findRequiredViewAsType(source, R.id.taskOrIssueTV, "field 'taskOrIssueTV'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StopwatchFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be collected while the fragment object
    // lives on.
    target.startStopB = null;
    target.new_timerB = null;
    target.saveB = null;
    target.mTime = null;
    target.srlTimer = null;
    target.mTimeText = null;
    target.btnRefresh = null;
    target.descriptionTV = null;
    target.descriptionOfDescriptionTV = null;
    target.titleTV = null;
    target.timeStartTV = null;
    target.dateStartTV = null;
    target.taskOrIssueTV = null;
    target.menu = null;
  }
}
