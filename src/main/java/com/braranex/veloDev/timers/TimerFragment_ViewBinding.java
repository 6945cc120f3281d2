/*
 * Copies the five views of the inflated timer layout into TimerFragment's fields and clears them
 * again on unbind.
 */
package com.braranex.veloDev.timers;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.views.FloatingMenuButton;

public class TimerFragment_ViewBinding implements Unbinder {
  private TimerFragment target;

  public TimerFragment_ViewBinding(TimerFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the id is missing from source
    // or the view has the wrong type.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
    target.btnToggleDrawer = Utils.findRequiredView(source, R.id.btnToggleDrawer, "field 'btnToggleDrawer'");
    target.floatingMenuButton = Utils.findRequiredViewAsType(source, R.id.floatingMenuButton, "field 'floatingMenuButton'", FloatingMenuButton.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    TimerFragment target = this.target;
    // unbind may run only once, and a second call throws. Nulling target first prevents the
    // binding from being reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnToggleDrawer = null;
    target.floatingMenuButton = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
