/*
 * Binds InventoryListFragment's tab layout, view pager and add-button click handler to views in
 * the given source view, and undoes all of it in unbind.
 */
package com.braranex.veloDev.novigo.labels.fragment.inventory_list;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;

public class InventoryListFragment_ViewBinding implements Unbinder {
  private InventoryListFragment target;

  private View fabAddView;

  public InventoryListFragment_ViewBinding(final InventoryListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is of another type, so layout
    // mismatches surface at bind time.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fabAdd, "method 'onAdd'");
    fabAddView = view;
    // The debouncing listener ignores clicks that arrive too close together, so a quick double tap
    // does not run onAdd twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdd();
      }
    });
  }

  @Override
  public void unbind() {
    InventoryListFragment target = this.target;
    // A second unbind fails here instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;

    // The anonymous listener captures target, so removing it stops the button from reaching the
    // fragment.
    fabAddView.setOnClickListener(null);
    fabAddView = null;
  }
}
