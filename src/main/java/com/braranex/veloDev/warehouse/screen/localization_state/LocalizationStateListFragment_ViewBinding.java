/*
 * Attaches a LocalizationStateListFragment to its layout. The tab strip, the pager and the button
 * bar become the fragment's fields, and four buttons get click listeners that call onClearList,
 * onDelete, onAddBySearch and onAddByScan. The button views are kept in fields so unbind can
 * remove their listeners; unbind may run only once and throws on a repeat.
 */
package com.braranex.veloDev.warehouse.screen.localization_state;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;

public class LocalizationStateListFragment_ViewBinding implements Unbinder {
  private LocalizationStateListFragment target;

  private View view2131296405;

  private View view2131296381;

  private View view2131296466;

  private View view2131296400;

  public LocalizationStateListFragment_ViewBinding(final LocalizationStateListFragment target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes the constructor throw, naming the field or method in
    // the message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.layoutButtons = Utils.findRequiredView(source, R.id.layoutButtons, "field 'layoutButtons'");
    view = Utils.findRequiredView(source, R.id.btnClearList, "method 'onClearList'");
    view2131296405 = view;
    // The debounced listener ignores a rapid repeat tap, so a quick double tap on clear opens one
    // confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearList();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDelete'");
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onAddBySearch'");
    view2131296466 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBySearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScan, "method 'onAddByScan'");
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddByScan();
      }
    });
  }

  @Override
  public void unbind() {
    LocalizationStateListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second call fail at the check above.
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.layoutButtons = null;

    // Detaching each listener drops the anonymous class's reference to the fragment from the old
    // button view.
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
    view2131296466.setOnClickListener(null);
    view2131296466 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
  }
}
