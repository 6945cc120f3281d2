/*
 * Binds an IssueTabsFragment's view fields to views inside a given root view, and hooks click
 * handlers on seven of those views to fragment methods. The constructor does all the lookups and
 * listener setup in one pass. It also keeps its own reference to each clickable view so that
 * unbind can later detach the listeners and null every fragment field. The binding is single-use:
 * once unbind has run, the fragment's view fields are null and a second unbind throws.
 */
package com.braranex.veloDev.issue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.views.FloatingMenuButton;
import com.braranex.veloDev.views.VeloCheckBox;

public class IssueTabsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it being null as the sign that
   * bindings are already cleared.
   */
  private IssueTabsFragment target;

  /**
   * One field is kept per view that gets a click listener, because unbind must reach each one to
   * clear it. For reset, apply, edit-status and scan, these fields are the only references, since
   * the fragment has no field for those views.
   */
  private View viewEditCreatorList;

  private View viewEditPerformerList;

  private View viewEditCategoryList;

  private View viewResetFilters;

  private View viewApplyFilters;

  private View viewEditStatusList;

  private View viewScanMpk;

  /**
   * Each lookup is required, so a layout that lacks any of these ids fails here, with the quoted
   * field or method name in the message, rather than later with a null field in the fragment.
   */
  public IssueTabsFragment_ViewBinding(final IssueTabsFragment target, View source) {
    this.target = target;

    View view;
    // The AsType variant also casts the found view, so an id bound to a view of another class
    // fails at bind time.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToggleDrawer = Utils.findRequiredView(source, R.id.btnToggleDrawer, "field 'btnToggleDrawer'");
    target.btnFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_filter, "field 'btnFilter'", ImageView.class);
    target.floatingMenuButton = Utils.findRequiredViewAsType(source, R.id.floatingMenuButton, "field 'floatingMenuButton'", FloatingMenuButton.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.viewFilterSwipe = Utils.findRequiredView(source, R.id.viewFilterSwipe, "field 'viewFilterSwipe'");
    target.filtersBackground = Utils.findRequiredView(source, R.id.filtersBackground, "field 'filtersBackground'");
    target.filtersContent = Utils.findRequiredView(source, R.id.filtersContent, "field 'filtersContent'");
    target.layoutStatusList = Utils.findRequiredViewAsType(source, R.id.layoutStatusList, "field 'layoutStatusList'", FlexboxLayout.class);
    target.cbPriorityLow = Utils.findRequiredViewAsType(source, R.id.cbPriorityLow, "field 'cbPriorityLow'", CheckBox.class);
    target.cbPriorityMedium = Utils.findRequiredViewAsType(source, R.id.cbPriorityMedium, "field 'cbPriorityMedium'", CheckBox.class);
    target.cbPriorityHigh = Utils.findRequiredViewAsType(source, R.id.cbPriorityHigh, "field 'cbPriorityHigh'", CheckBox.class);
    // The same view becomes the fragment's public field and this binding's private handle; the
    // description names both uses for error reporting.
    view = Utils.findRequiredView(source, R.id.btnEditCreatorList, "field 'btnEditCreatorList' and method 'onEditCreatorList'");
    target.btnEditCreatorList = view;
    viewEditCreatorList = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not open the creator
    // editor twice.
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
    viewEditPerformerList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditPerformerList();
      }
    });
    target.layoutPerformerList = Utils.findRequiredViewAsType(source, R.id.layoutPerformerList, "field 'layoutPerformerList'", FlexboxLayout.class);
    view = Utils.findRequiredView(source, R.id.btnEditCategoryList, "field 'btnEditCategoryList' and method 'onEditCategoryList'");
    target.btnEditCategoryList = view;
    viewEditCategoryList = view;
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
    target.cbMpkDeep = Utils.findRequiredViewAsType(source, R.id.cbMpkDeep, "field 'cbMpkDeep'", VeloCheckBox.class);
    // Bound only for its click method, so no fragment field is assigned here.
    view = Utils.findRequiredView(source, R.id.btnReset, "method 'onResetFilters'");
    viewResetFilters = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetFilters();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnApply, "method 'onApplyFilters'");
    viewApplyFilters = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyFilters();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEditStatusList, "method 'onEditStatusList'");
    viewEditStatusList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditStatusList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScanMPK, "method 'onScanMpk'");
    viewScanMpk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanMpk();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local and cleared before any other work, so a repeated call hits
    // the guard instead of clearing twice.
    IssueTabsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's references lets the old view tree be released while the fragment
    // instance itself stays alive.
    target.tvToolbarTitle = null;
    target.btnToggleDrawer = null;
    target.btnFilter = null;
    target.floatingMenuButton = null;
    target.tabLayout = null;
    target.viewPager = null;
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

    // Each anonymous listener captures the fragment, so it is removed before the view handle is
    // dropped, to break the view-to-fragment link.
    viewEditCreatorList.setOnClickListener(null);
    viewEditCreatorList = null;
    viewEditPerformerList.setOnClickListener(null);
    viewEditPerformerList = null;
    viewEditCategoryList.setOnClickListener(null);
    viewEditCategoryList = null;
    viewResetFilters.setOnClickListener(null);
    viewResetFilters = null;
    viewApplyFilters.setOnClickListener(null);
    viewApplyFilters = null;
    viewEditStatusList.setOnClickListener(null);
    viewEditStatusList = null;
    viewScanMpk.setOnClickListener(null);
    viewScanMpk = null;
  }
}
