/*
 * Connects NovigoProductionActivity's fragmentContainer field to the view with id
 * fragment_container. The view is looked up in the window's decor view unless a source view is
 * given, and findRequiredView fails if the view is missing. unbind clears the field and the
 * target, and a second call throws IllegalStateException.
 */
package com.braranex.veloDev.novigo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class NovigoProductionActivity_ViewBinding implements Unbinder {
  private NovigoProductionActivity target;

  public NovigoProductionActivity_ViewBinding(NovigoProductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NovigoProductionActivity_ViewBinding(NovigoProductionActivity target, View source) {
    this.target = target;

    target.fragmentContainer = Utils.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer'");
  }

  @Override
  public void unbind() {
    NovigoProductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
