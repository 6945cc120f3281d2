/*
 * Looks up each view that TaskActivity marks with @BindView under a root view and assigns it to
 * the matching field, then clears those fields on unbind. Each lookup uses ButterKnife's
 * required-view helpers, so a missing id or a wrong view type throws at bind time with the field
 * name in the message.
 */
package com.braranex.veloDev.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.views.FloatingMenuButton;

public class TaskActivity_ViewBinding implements Unbinder {
  private TaskActivity target;

  public TaskActivity_ViewBinding(TaskActivity target) {
    // Uses the window's decor view as the root, so it finds views only after setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  public TaskActivity_ViewBinding(TaskActivity target, View source) {
    this.target = target;

    target.floatingMenuButton = Utils.findRequiredViewAsType(source, R.id.floatingMenuButton, "field 'floatingMenuButton'", FloatingMenuButton.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvTimerHours = Utils.findRequiredViewAsType(source, R.id.tvTimerHours, "field 'tvTimerHours'", TextView.class);
    target.tvTimerMinutes = Utils.findRequiredViewAsType(source, R.id.tvTimerMinutes, "field 'tvTimerMinutes'", TextView.class);
    target.tvTimerSeconds = Utils.findRequiredViewAsType(source, R.id.tvTimerSeconds, "field 'tvTimerSeconds'", TextView.class);
    // layoutFooter and layoutTimer are typed as plain View, so no cast is checked for them.
    target.layoutFooter = Utils.findRequiredView(source, R.id.layoutFooter, "field 'layoutFooter'");
    target.layoutTimer = Utils.findRequiredView(source, R.id.layoutTimer, "field 'layoutTimer'");
    target.btnTimerPlay = Utils.findRequiredViewAsType(source, R.id.btnTimerPlay, "field 'btnTimerPlay'", ImageView.class);
    target.btnTimerStop = Utils.findRequiredViewAsType(source, R.id.btnTimerStop, "field 'btnTimerStop'", ImageView.class);
    target.tvTimerDescription = Utils.findRequiredViewAsType(source, R.id.tvTimerDescription, "field 'tvTimerDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskActivity target = this.target;
    // A second unbind throws because target is cleared here first; after that the binding holds no
    // reference to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floatingMenuButton = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.tvTimerHours = null;
    target.tvTimerMinutes = null;
    target.tvTimerSeconds = null;
    target.layoutFooter = null;
    target.layoutTimer = null;
    target.btnTimerPlay = null;
    target.btnTimerStop = null;
    target.tvTimerDescription = null;
  }
}
