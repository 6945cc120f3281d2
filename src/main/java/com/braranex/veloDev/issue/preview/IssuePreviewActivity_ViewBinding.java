/*
 * Binds the view fields of an IssuePreviewActivity to views looked up by id, and clears them
 * again. The one-argument constructor searches the activity window's decor view. The two-argument
 * constructor fills each field from the given root. unbind() nulls every field it set and works
 * only once per binding.
 */
package com.braranex.veloDev.issue.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;
import com.braranex.veloDev.views.FloatingMenuButton;

public class IssuePreviewActivity_ViewBinding implements Unbinder {
  private IssuePreviewActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public IssuePreviewActivity_ViewBinding(IssuePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The findRequired lookups throw an exception naming the field when an id is absent or the view
   * has the wrong type, so the layout must contain all eleven ids.
   */
  public IssuePreviewActivity_ViewBinding(IssuePreviewActivity target, View source) {
    this.target = target;

    target.floatingMenuButton = Utils.findRequiredViewAsType(source, R.id.floatingMenuButton, "field 'floatingMenuButton'", FloatingMenuButton.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tvTimerHours = Utils.findRequiredViewAsType(source, R.id.tvTimerHours, "field 'tvTimerHours'", TextView.class);
    target.tvTimerMinutes = Utils.findRequiredViewAsType(source, R.id.tvTimerMinutes, "field 'tvTimerMinutes'", TextView.class);
    target.tvTimerSeconds = Utils.findRequiredViewAsType(source, R.id.tvTimerSeconds, "field 'tvTimerSeconds'", TextView.class);
    // layoutFooter and layoutTimer are bound as plain View, so no type check is made for them.
    target.layoutFooter = Utils.findRequiredView(source, R.id.layoutFooter, "field 'layoutFooter'");
    target.layoutTimer = Utils.findRequiredView(source, R.id.layoutTimer, "field 'layoutTimer'");
    target.btnTimerPlay = Utils.findRequiredViewAsType(source, R.id.btnTimerPlay, "field 'btnTimerPlay'", ImageView.class);
    target.btnTimerStop = Utils.findRequiredViewAsType(source, R.id.btnTimerStop, "field 'btnTimerStop'", ImageView.class);
    target.tvTimerDescription = Utils.findRequiredViewAsType(source, R.id.tvTimerDescription, "field 'tvTimerDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    IssuePreviewActivity target = this.target;
    // Clearing target before the fields makes a second unbind() throw instead of running again on
    // a binding that is already released.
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
