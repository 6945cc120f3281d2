/*
 * Binds an RcpFragment's toolbar, filter panel, time-range picker, totals and list views from an
 * inflated root, and wires six views to fragment methods through click listeners. Each listener is
 * an anonymous class that captures the fragment, so the clickable views are also kept in private
 * fields here. unbind nulls the fragment's view fields and then uses those private fields to
 * remove every listener it set, so no view is left pointing back at the fragment. Lookups are
 * required and throw with the quoted field or method name if an id is missing or has the wrong
 * class.
 */
package com.braranex.veloDev.rcp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;
import com.braranex.veloDev.views.FloatingMenuButton;
import com.braranex.veloDev.views.VeloCheckBox;

public class RcpFragment_ViewBinding implements Unbinder {
  private RcpFragment target;

  /**
   * These six fields exist only so unbind can reach the views whose click listeners it must
   * remove; the fragment's own fields may already be null by then.
   */
  private View toggleCompanyListView;

  private View toggleTimeRangeView;

  private View fromDayView;

  private View toDayView;

  private View resetFiltersView;

  private View applyFiltersView;

  /**
   * There is no one-argument form, so source must be the fragment's inflated root view; views
   * outside it cannot be found.
   */
  public RcpFragment_ViewBinding(final RcpFragment target, View source) {
    this.target = target;

    // Reused as scratch for each view that gets a listener, so the same instance goes into the
    // fragment field, the private field and setOnClickListener.
    View view;
    target.btnToolbarAdd = Utils.findRequiredView(source, R.id.toolbar_imageView_add, "field 'btnToolbarAdd'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToggleDrawer = Utils.findRequiredView(source, R.id.btnToggleDrawer, "field 'btnToggleDrawer'");
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_filter, "field 'btnFilter'", ImageView.class);
    target.floatingMenuButton = Utils.findRequiredViewAsType(source, R.id.floatingMenuButton, "field 'floatingMenuButton'", FloatingMenuButton.class);
    target.viewFilterSwipe = Utils.findRequiredView(source, R.id.viewFilterSwipe, "field 'viewFilterSwipe'");
    target.filtersBackground = Utils.findRequiredView(source, R.id.filtersBackground, "field 'filtersBackground'");
    target.filtersContent = Utils.findRequiredView(source, R.id.filtersContent, "field 'filtersContent'");
    target.cbForSettle = Utils.findRequiredViewAsType(source, R.id.cbForSettle, "field 'cbForSettle'", VeloCheckBox.class);
    target.cbSettled = Utils.findRequiredViewAsType(source, R.id.cbSettled, "field 'cbSettled'", VeloCheckBox.class);
    target.cbRemote = Utils.findRequiredViewAsType(source, R.id.cbRemote, "field 'cbRemote'", VeloCheckBox.class);
    target.layoutRcpType = Utils.findRequiredViewAsType(source, R.id.layoutRcpType, "field 'layoutRcpType'", FlexboxLayout.class);
    // The error text names both the field and the method, because this one view serves as a field
    // and a click target.
    view = Utils.findRequiredView(source, R.id.btnToggleCompanyList, "field 'btnToggleCompanyList' and method 'onToggleCompanyList'");
    target.btnToggleCompanyList = view;
    toggleCompanyListView = view;
    // Butterknife's debouncing listener drops clicks that arrive too soon after one it accepted,
    // so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleCompanyList();
      }
    });
    target.layoutClientList = Utils.findRequiredViewAsType(source, R.id.layoutClientList, "field 'layoutClientList'", LinearLayout.class);
    // Uses the platform id android.R.id.empty, not an app resource, so the layout must declare the
    // view with that framework id.
    target.emptyListInfo = Utils.findRequiredView(source, android.R.id.empty, "field 'emptyListInfo'");
    view = Utils.findRequiredView(source, R.id.btnToggleTimeRange, "field 'btnToggleTimeRange' and method 'onToggleTimeRange'");
    target.btnToggleTimeRange = view;
    toggleTimeRangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleTimeRange();
      }
    });
    target.layoutTimeRange = Utils.findRequiredViewAsType(source, R.id.layoutTimeRange, "field 'layoutTimeRange'", LinearLayout.class);
    target.rgTimeRange = Utils.findRequiredViewAsType(source, R.id.rgTimeRange, "field 'rgTimeRange'", RadioGroup.class);
    target.rbTimeRange_today = Utils.findRequiredViewAsType(source, R.id.rbTimeRange_today, "field 'rbTimeRange_today'", RadioButton.class);
    target.rbTimeRange_yesterday = Utils.findRequiredViewAsType(source, R.id.rbTimeRange_yesterday, "field 'rbTimeRange_yesterday'", RadioButton.class);
    target.rbTimeRange_last7Days = Utils.findRequiredViewAsType(source, R.id.rbTimeRange_last7Days, "field 'rbTimeRange_last7Days'", RadioButton.class);
    target.rbTimeRange_last30Days = Utils.findRequiredViewAsType(source, R.id.rbTimeRange_last30Days, "field 'rbTimeRange_last30Days'", RadioButton.class);
    target.rbTimeRange_thisMonth = Utils.findRequiredViewAsType(source, R.id.rbTimeRange_thisMonth, "field 'rbTimeRange_thisMonth'", RadioButton.class);
    target.rbTimeRange_lastMonth = Utils.findRequiredViewAsType(source, R.id.rbTimeRange_lastMonth, "field 'rbTimeRange_lastMonth'", RadioButton.class);
    target.rbTimeRange_customRange = Utils.findRequiredViewAsType(source, R.id.rbTimeRange_customRange, "field 'rbTimeRange_customRange'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.tvTimeRange_fromDay, "field 'tvTimeRange_fromDay' and method 'onSelectFromDay'");
    // castView reuses the view already found and checks it is a TextView, so the typed field and
    // the listener target are the same object.
    target.tvTimeRange_fromDay = Utils.castView(view, R.id.tvTimeRange_fromDay, "field 'tvTimeRange_fromDay'", TextView.class);
    fromDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectFromDay();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTimeRange_toDay, "field 'tvTimeRange_toDay' and method 'onSelectToDay'");
    target.tvTimeRange_toDay = Utils.castView(view, R.id.tvTimeRange_toDay, "field 'tvTimeRange_toDay'", TextView.class);
    toDayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectToDay();
      }
    });
    target.tvTimeTotal = Utils.findRequiredViewAsType(source, R.id.tvTimeTotal, "field 'tvTimeTotal'", TextView.class);
    target.tvTimeSettled = Utils.findRequiredViewAsType(source, R.id.tvTimeSettled, "field 'tvTimeSettled'", TextView.class);
    target.tvTimeUnsettled = Utils.findRequiredViewAsType(source, R.id.tvTimeUnsettled, "field 'tvTimeUnsettled'", TextView.class);
    target.tvTimeRemote = Utils.findRequiredViewAsType(source, R.id.tvTimeRemote, "field 'tvTimeRemote'", TextView.class);
    target.rvRcp = Utils.findRequiredViewAsType(source, R.id.rvRcp, "field 'rvRcp'", RecyclerView.class);
    target.fabGoUp = Utils.findRequiredViewAsType(source, R.id.goUpFAB, "field 'fabGoUp'", FloatingActionButton.class);
    // Bound only to a method, so the fragment has no field for it and the private field is the
    // sole reference unbind can use.
    view = Utils.findRequiredView(source, R.id.btnReset, "method 'onResetFilters'");
    resetFiltersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetFilters();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnApply, "method 'onApplyFilters'");
    applyFiltersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyFilters();
      }
    });
  }

  @Override
  public void unbind() {
    RcpFragment target = this.target;
    // Clearing target first means a repeated call hits this check instead of touching fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling releases the fragment's references to views that may be destroyed before the
    // fragment itself.
    target.btnToolbarAdd = null;
    target.swipeRefreshLayout = null;
    target.tvToolbarTitle = null;
    target.btnToggleDrawer = null;
    target.btnFilter = null;
    target.floatingMenuButton = null;
    target.viewFilterSwipe = null;
    target.filtersBackground = null;
    target.filtersContent = null;
    target.cbForSettle = null;
    target.cbSettled = null;
    target.cbRemote = null;
    target.layoutRcpType = null;
    // Clearing the fragment field does not detach its listener; that happens below through the
    // private copy.
    target.btnToggleCompanyList = null;
    target.layoutClientList = null;
    target.emptyListInfo = null;
    target.btnToggleTimeRange = null;
    target.layoutTimeRange = null;
    target.rgTimeRange = null;
    target.rbTimeRange_today = null;
    target.rbTimeRange_yesterday = null;
    target.rbTimeRange_last7Days = null;
    target.rbTimeRange_last30Days = null;
    target.rbTimeRange_thisMonth = null;
    target.rbTimeRange_lastMonth = null;
    target.rbTimeRange_customRange = null;
    target.tvTimeRange_fromDay = null;
    target.tvTimeRange_toDay = null;
    target.tvTimeTotal = null;
    target.tvTimeSettled = null;
    target.tvTimeUnsettled = null;
    target.tvTimeRemote = null;
    target.rvRcp = null;
    target.fabGoUp = null;

    // Each listener holds the fragment, so it must be removed or the view would keep the fragment
    // reachable; each private field is nulled after use.
    toggleCompanyListView.setOnClickListener(null);
    toggleCompanyListView = null;
    toggleTimeRangeView.setOnClickListener(null);
    toggleTimeRangeView = null;
    fromDayView.setOnClickListener(null);
    fromDayView = null;
    toDayView.setOnClickListener(null);
    toDayView = null;
    resetFiltersView.setOnClickListener(null);
    resetFiltersView = null;
    applyFiltersView.setOnClickListener(null);
    applyFiltersView = null;
  }
}
