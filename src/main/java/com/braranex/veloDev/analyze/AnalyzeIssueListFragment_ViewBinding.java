/*
 * Connects the issue list fragment's layout to its fields: the list, the refresh layout, the empty
 * view, the toolbar and the filter panel. The panel has status, priority, creator, performer,
 * category, missing-parts and MPK sections. Seven buttons get debounced click listeners that
 * forward to fragment handlers, and three of these buttons are also stored in fragment fields.
 * Every view with a listener is also kept here, so unbind can detach the listeners after it clears
 * the fragment's fields.
 */
package com.braranex.veloDev.analyze;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;
import com.braranex.veloDev.views.VeloCheckBox;

public class AnalyzeIssueListFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind call is detected.
   */
  private AnalyzeIssueListFragment target;

  /**
   * These saved views let unbind remove listeners even though it clears the matching fragment
   * fields first, and four of the buttons have no fragment field at all.
   */
  private View btnEditCreatorListView;

  private View btnEditPerformerListView;

  private View btnEditCategoryListView;

  private View btnResetFiltersView;

  private View btnApplyFiltersView;

  private View btnEditStatusListView;

  private View btnScanMpkView;

  /**
   * All lookups run against the given root view, and each required lookup fails with its quoted
   * description if the id is not in the layout.
   */
  public AnalyzeIssueListFragment_ViewBinding(final AnalyzeIssueListFragment target, View source) {
    this.target = target;

    View view;
    // The field swipeRefreshLayout is bound to the id swipeRefreshLayout_task_users, the same id
    // AnalyzeTaskListFragment binds.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_task_users, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", AutoRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.btnToggleDrawer = Utils.findRequiredView(source, R.id.btnToggleDrawer, "field 'btnToggleDrawer'");
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_filter, "field 'btnFilter'", ImageView.class);
    target.viewFilterSwipe = Utils.findRequiredView(source, R.id.viewFilterSwipe, "field 'viewFilterSwipe'");
    target.filtersBackground = Utils.findRequiredView(source, R.id.filtersBackground, "field 'filtersBackground'");
    target.filtersContent = Utils.findRequiredView(source, R.id.filtersContent, "field 'filtersContent'");
    // The status, creator, performer, category and missing-parts containers are FlexboxLayouts, so
    // their child views wrap onto new lines.
    target.layoutStatusList = Utils.findRequiredViewAsType(source, R.id.layoutStatusList, "field 'layoutStatusList'", FlexboxLayout.class);
    target.cbPriorityLow = Utils.findRequiredViewAsType(source, R.id.cbPriorityLow, "field 'cbPriorityLow'", CheckBox.class);
    target.cbPriorityMedium = Utils.findRequiredViewAsType(source, R.id.cbPriorityMedium, "field 'cbPriorityMedium'", CheckBox.class);
    target.cbPriorityHigh = Utils.findRequiredViewAsType(source, R.id.cbPriorityHigh, "field 'cbPriorityHigh'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnEditCreatorList, "field 'btnEditCreatorList' and method 'onEditCreatorList'");
    target.btnEditCreatorList = view;
    btnEditCreatorListView = view;
    // The debouncing listener turns a quick double tap into a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditCreatorList();
      }
    });
    target.layoutCreatorList = Utils.findRequiredViewAsType(source, R.id.layoutCreatorList, "field 'layoutCreatorList'", FlexboxLayout.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tvDepartment, "field 'tvDepartment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnEditPerformerList, "field 'btnEditPerformerList' and method 'onEditPerformerList'");
    target.btnEditPerformerList = view;
    btnEditPerformerListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditPerformerList();
      }
    });
    target.layoutPerformerList = Utils.findRequiredViewAsType(source, R.id.layoutPerformerList, "field 'layoutPerformerList'", FlexboxLayout.class);
    view = Utils.findRequiredView(source, R.id.btnEditCategoryList, "field 'btnEditCategoryList' and method 'onEditCategoryList'");
    target.btnEditCategoryList = view;
    btnEditCategoryListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditCategoryList();
      }
    });
    target.layoutCategoryList = Utils.findRequiredViewAsType(source, R.id.layoutCategoryList, "field 'layoutCategoryList'", FlexboxLayout.class);
    target.layoutMissingPartsList = Utils.findRequiredViewAsType(source, R.id.layoutMissingPartsList, "field 'layoutMissingPartsList'", FlexboxLayout.class);
    target.layoutMpk = Utils.findRequiredViewAsType(source, R.id.layoutMpk, "field 'layoutMpk'", LinearLayout.class);
    target.btnAddMpk = Utils.findRequiredView(source, R.id.btnAddMpk, "field 'btnAddMpk'");
    // The MPK depth option uses VeloCheckBox, unlike the three plain CheckBox priority options
    // above.
    target.cbMpkDeep = Utils.findRequiredViewAsType(source, R.id.cbMpkDeep, "field 'cbMpkDeep'", VeloCheckBox.class);
    view = Utils.findRequiredView(source, R.id.btnResetFilters, "method 'onResetFilters'");
    btnResetFiltersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetFilters();
      }
    });
    // The btnSearch view triggers onApplyFilters and is saved as btnApplyFiltersView.
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'onApplyFilters'");
    btnApplyFiltersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyFilters();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEditStatusList, "method 'onEditStatusList'");
    btnEditStatusListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditStatusList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScanMpk, "method 'onScanMpk'");
    btnScanMpkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanMpk();
      }
    });
  }

  @Override
  public void unbind() {
    AnalyzeIssueListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the fragment no longer holds these views after unbinding.
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.btnToggleDrawer = null;
    target.btnFilter = null;
    target.viewFilterSwipe = null;
    target.filtersBackground = null;
    target.filtersContent = null;
    target.layoutStatusList = null;
    target.cbPriorityLow = null;
    target.cbPriorityMedium = null;
    target.cbPriorityHigh = null;
    target.btnEditCreatorList = null;
    target.layoutCreatorList = null;
    target.tvDepartment = null;
    target.btnEditPerformerList = null;
    target.layoutPerformerList = null;
    target.btnEditCategoryList = null;
    target.layoutCategoryList = null;
    target.layoutMissingPartsList = null;
    target.layoutMpk = null;
    target.btnAddMpk = null;
    target.cbMpkDeep = null;

    // Listeners are removed through the saved references, which still point at the views after the
    // fragment fields were nulled.
    btnEditCreatorListView.setOnClickListener(null);
    btnEditCreatorListView = null;
    btnEditPerformerListView.setOnClickListener(null);
    btnEditPerformerListView = null;
    btnEditCategoryListView.setOnClickListener(null);
    btnEditCategoryListView = null;
    btnResetFiltersView.setOnClickListener(null);
    btnResetFiltersView = null;
    btnApplyFiltersView.setOnClickListener(null);
    btnApplyFiltersView = null;
    btnEditStatusListView.setOnClickListener(null);
    btnEditStatusListView = null;
    btnScanMpkView.setOnClickListener(null);
    btnScanMpkView = null;
  }
}
