/*
 * Attaches a debouncing click listener to the btnLinkTablet view that calls the fragment's
 * onLinkTabletOption. The view is kept so that unbind can remove the listener. No fields are
 * injected, and unbind throws if called a second time.
 */
package com.braranex.veloDev.novigo.other;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class NovigoMainMenuFragment_ViewBinding implements Unbinder {
  private NovigoMainMenuFragment target;

  private View view7f0900ba;

  public NovigoMainMenuFragment_ViewBinding(final NovigoMainMenuFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the layout has no btnLinkTablet view.
    view = Utils.findRequiredView(source, R.id.btnLinkTablet, "method 'onLinkTabletOption'");
    view7f0900ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkTabletOption();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0900ba.setOnClickListener(null);
    view7f0900ba = null;
  }
}
