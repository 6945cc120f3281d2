/*
 * Binds the views of the planner's day screen, found by id in the given root view, to
 * DayFragment's fields, and nulls them again on unbind so the fragment holds no views afterwards.
 * The views form a counters header, a timer and work-time block, and four expandable parts whose
 * ids name today tasks, brakes, today done and new issues. Each of those parts has a container, a
 * list, an expand button and an arrow view.
 */
package com.braranex.veloDev.planner;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;

public class DayFragment_ViewBinding implements Unbinder {
  private DayFragment target;

  public DayFragment_ViewBinding(DayFragment target, View source) {
    this.target = target;

    // Fields and ids can differ: tvTasks gets the view with id tvTasksCount, and tvIssues the one
    // with tvIssuesCount.
    target.tvTasks = Utils.findRequiredViewAsType(source, R.id.tvTasksCount, "field 'tvTasks'", TextView.class);
    target.tvIssues = Utils.findRequiredViewAsType(source, R.id.tvIssuesCount, "field 'tvIssues'", TextView.class);
    target.tvTodayTasksCount = Utils.findRequiredViewAsType(source, R.id.tvTodayTasksCount, "field 'tvTodayTasksCount'", TextView.class);
    // findRequiredView returns a plain View and only checks that it exists; the AsType lookups
    // also check its class and throw on a mismatch.
    target.layoutTimerContent = Utils.findRequiredView(source, R.id.layoutPlannerTimerContent, "field 'layoutTimerContent'");
    target.layoutWorkTime = Utils.findRequiredView(source, R.id.layoutWorkTime, "field 'layoutWorkTime'");
    // The four work-time labels: total, settled, for settle and remote.
    target.tvWorkTime_total = Utils.findRequiredViewAsType(source, R.id.tvWorkTime_total, "field 'tvWorkTime_total'", TextView.class);
    target.tvWorkTime_settled = Utils.findRequiredViewAsType(source, R.id.tvWorkTime_settled, "field 'tvWorkTime_settled'", TextView.class);
    target.tvWorkTime_forSettle = Utils.findRequiredViewAsType(source, R.id.tvWorkTime_forSettle, "field 'tvWorkTime_forSettle'", TextView.class);
    target.tvWorkTime_remote = Utils.findRequiredViewAsType(source, R.id.tvWorkTime_remote, "field 'tvWorkTime_remote'", TextView.class);
    // Containers of the upper area and of the today tasks part, under fragment_day_ ids.
    target.layoutUpperPart = Utils.findRequiredView(source, R.id.fragment_day_upperPart, "field 'layoutUpperPart'");
    target.layoutTodayTasksPart = Utils.findRequiredView(source, R.id.fragment_day_todayTasks, "field 'layoutTodayTasksPart'");
    target.rvTodayTasks = Utils.findRequiredViewAsType(source, R.id.rvTodayTasks, "field 'rvTodayTasks'", RecyclerView.class);
    // Empty-state layout of today tasks and its add button, plus a second add button in the
    // corner.
    target.layoutEmptyTodayTasks = Utils.findRequiredView(source, R.id.layoutEmptyTodayTasks, "field 'layoutEmptyTodayTasks'");
    target.btnExpandTodayTasks = Utils.findRequiredView(source, R.id.btnExpandTodayTasks, "field 'btnExpandTodayTasks'");
    target.toggleArrowTodayTasks = Utils.findRequiredView(source, R.id.btnExpandTodayTasksArrow, "field 'toggleArrowTodayTasks'");
    target.btnAddSimpleTask = Utils.findRequiredView(source, R.id.layoutEmptyTodayTasks_btnAddSimpleTask, "field 'btnAddSimpleTask'");
    target.btnAddNewSimpleTask_inCorner = Utils.findRequiredView(source, R.id.btnAddNewSimpleTask_inCorner, "field 'btnAddNewSimpleTask_inCorner'");
    // Brakes part: container, count label, expand button, list and arrow.
    target.layoutBrakesPart = Utils.findRequiredView(source, R.id.fragment_day_brakes, "field 'layoutBrakesPart'");
    target.tvBrakesCount = Utils.findRequiredViewAsType(source, R.id.tvBrakesCount, "field 'tvBrakesCount'", TextView.class);
    target.btnExpandBrakes = Utils.findRequiredView(source, R.id.btnExpandBrakes, "field 'btnExpandBrakes'");
    target.rvBrakes = Utils.findRequiredViewAsType(source, R.id.rvBrakes, "field 'rvBrakes'", RecyclerView.class);
    target.toggleArrowBrakes = Utils.findRequiredView(source, R.id.btnExpandBrakesArrow, "field 'toggleArrowBrakes'");
    // The today done part, which also has an empty-state layout.
    target.layoutTodayDonePart = Utils.findRequiredView(source, R.id.fragment_day_todayDone, "field 'layoutTodayDonePart'");
    target.btnExpandTodayDone = Utils.findRequiredView(source, R.id.btnExpandTodayDone, "field 'btnExpandTodayDone'");
    target.rvTodayDone = Utils.findRequiredViewAsType(source, R.id.rvTodayDone, "field 'rvTodayDone'", RecyclerView.class);
    target.layoutEmptyTodayDone = Utils.findRequiredView(source, R.id.layoutEmptyTodayDone, "field 'layoutEmptyTodayDone'");
    target.toggleArrowTodayDone = Utils.findRequiredView(source, R.id.btnExpandTodayDoneArrow, "field 'toggleArrowTodayDone'");
    target.layoutNewIssuesPart = Utils.findRequiredView(source, R.id.fragment_day_newIssues, "field 'layoutNewIssuesPart'");
    // Typed as AutoRecyclerView, so the layout must hold that class there and the field must
    // accept it.
    target.rvNewIssues = Utils.findRequiredViewAsType(source, R.id.rvNewIssues, "field 'rvNewIssues'", AutoRecyclerView.class);
    target.tvNewIssuesCount = Utils.findRequiredViewAsType(source, R.id.tvNewIssuesCount, "field 'tvNewIssuesCount'", TextView.class);
    target.btnExpandNewIssues = Utils.findRequiredView(source, R.id.btnExpandNewIssues, "field 'btnExpandNewIssues'");
    target.toggleArrowNewIssues = Utils.findRequiredView(source, R.id.btnExpandNewIssuesArrow, "field 'toggleArrowNewIssues'");
  }

  @Override
  public void unbind() {
    // Reads and drops the target first, so a second unbind finds null and throws.
    DayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, in the same order, so the fragment keeps no
    // reference to the old view tree.
    target.tvTasks = null;
    target.tvIssues = null;
    target.tvTodayTasksCount = null;
    target.layoutTimerContent = null;
    target.layoutWorkTime = null;
    target.tvWorkTime_total = null;
    target.tvWorkTime_settled = null;
    target.tvWorkTime_forSettle = null;
    target.tvWorkTime_remote = null;
    target.layoutUpperPart = null;
    target.layoutTodayTasksPart = null;
    target.rvTodayTasks = null;
    target.layoutEmptyTodayTasks = null;
    target.btnExpandTodayTasks = null;
    target.toggleArrowTodayTasks = null;
    target.btnAddSimpleTask = null;
    target.btnAddNewSimpleTask_inCorner = null;
    target.layoutBrakesPart = null;
    target.tvBrakesCount = null;
    target.btnExpandBrakes = null;
    target.rvBrakes = null;
    target.toggleArrowBrakes = null;
    target.layoutTodayDonePart = null;
    target.btnExpandTodayDone = null;
    target.rvTodayDone = null;
    target.layoutEmptyTodayDone = null;
    target.toggleArrowTodayDone = null;
    target.layoutNewIssuesPart = null;
    target.rvNewIssues = null;
    target.tvNewIssuesCount = null;
    target.btnExpandNewIssues = null;
    target.toggleArrowNewIssues = null;
  }
}
