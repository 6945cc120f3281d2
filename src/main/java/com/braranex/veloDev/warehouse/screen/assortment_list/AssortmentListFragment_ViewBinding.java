/*
 * Wires AssortmentListFragment to its layout by finding the tab layout, the pager and the button
 * bar, and by attaching click listeners that forward the four buttons to onClearList, onDelete,
 * onAddBySearch and onAddByScan. The button views are kept in fields so that unbind can detach
 * their listeners later. Each button uses a DebouncingOnClickListener, so rapid repeated taps are
 * collapsed into one call. Every lookup is required, so a layout missing any of these ids fails at
 * bind time.
 */
package com.braranex.veloDev.warehouse.screen.assortment_list;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;

public class AssortmentListFragment_ViewBinding implements Unbinder {
  private AssortmentListFragment target;

  private View viewClearList;

  private View viewDelete;

  private View viewAdd;

  private View viewScan;

  public AssortmentListFragment_ViewBinding(final AssortmentListFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.layoutButtons = Utils.findRequiredView(source, R.id.layoutButtons, "field 'layoutButtons'");
    // One local is reused for every button, and each view is stored in its own field before the
    // next lookup replaces it.
    View view;
    view = Utils.findRequiredView(source, R.id.btnClearList, "method 'onClearList'");
    viewClearList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDelete'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onAddBySearch'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBySearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScan, "method 'onAddByScan'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddByScan();
      }
    });
  }

  @Override
  public void unbind() {
    AssortmentListFragment target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.layoutButtons = null;

    // Listeners are removed before the fields are dropped, so a click after unbind no longer calls
    // into the fragment.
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
