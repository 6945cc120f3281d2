/*
 * Binds the fragment's tabLayout and viewPager fields to views found by id under the given root,
 * and fails with an exception naming the field if a view is absent or of another type; unbind
 * clears both fields and throws on a second call.
 */
package com.braranex.veloDev.mechanic;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;

public class MechanicFragment_ViewBinding implements Unbinder {
  private MechanicFragment target;

  public MechanicFragment_ViewBinding(MechanicFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MechanicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
