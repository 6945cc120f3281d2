/*
 * Binds AssortmentActionListFragment to its layout with ButterKnife. The constructor fills the tab
 * layout, pager and button bar fields, then attaches click listeners that forward each of four
 * buttons to its handler method. The button views are kept here so unbind can detach their
 * listeners as well as clear the fragment's fields.
 */
package com.braranex.veloDev.warehouse.screen.perform_action;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;

public class AssortmentActionListFragment_ViewBinding implements Unbinder {
  private AssortmentActionListFragment target;

  /**
   * Held only so unbind can remove the click listener; the same goes for the other three buttons.
   */
  private View viewClearList;

  private View viewDelete;

  private View viewAdd;

  private View viewScan;

  @UiThread
  public AssortmentActionListFragment_ViewBinding(final AssortmentActionListFragment target,
      View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.layoutButtons = Utils.findRequiredView(source, R.id.layoutButtons, "field 'layoutButtons'");
    // findRequiredView throws if the id is not in the given view, so each of these buttons must
    // exist even when the button bar is hidden.
    view = Utils.findRequiredView(source, R.id.btnClearList, "method 'onClearList'");
    viewClearList = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs on the main
    // thread, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDelete'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onAddBySearch'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddBySearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScan, "method 'onAddByScan'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddByScan();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssortmentActionListFragment target = this.target;
    // unbind may run only once. target is nulled before the fields, so a repeat call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.layoutButtons = null;

    // Removing the listeners stops the button views from holding the fragment, because each
    // anonymous listener captures target.
    viewClearList.setOnClickListener(null);
    viewClearList = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
  }
}
