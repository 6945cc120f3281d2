/*
 * Connects MenuFragment to its inflated layout. The constructor assigns five display views into
 * the fragment's fields and gives each of six menu buttons a debounced listener that passes the
 * tapped view to onShowAssortment, where the id decides the action. Button views are also kept
 * here so unbind can strip their listeners. unbind nulls the fragment's fields and these button
 * references, and a second call throws IllegalStateException.
 */
package com.braranex.veloDev.warehouse.screen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class MenuFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind nulls it first, and that null is what the double-unbind check
   * tests.
   */
  private MenuFragment target;

  private View btnShowLocationState;

  private View btnShowAssortment;

  private View btnMove;

  private View btnTakeAction;

  private View btnShowUnderMinimalState;

  private View btnChangeAssortmentState;

  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // string names the member in that error.
    target.tvOpenedDoc = Utils.findRequiredViewAsType(source, R.id.tvOpenedDoc, "field 'tvOpenedDoc'", TextView.class);
    target.tvOpenedDocAssortmentCount = Utils.findRequiredViewAsType(source, R.id.tvOpenedDocAssortmentCount, "field 'tvOpenedDocAssortmentCount'", TextView.class);
    // Looked up as a plain View to match the fragment field, which only has its visibility
    // changed.
    target.viewUnderMinimalStateInfo = Utils.findRequiredView(source, R.id.viewUnderMinimalStateInfo, "field 'viewUnderMinimalStateInfo'");
    target.tvUnderMinimalStateInfo = Utils.findRequiredViewAsType(source, R.id.tvUnderMinimalStateInfo, "field 'tvUnderMinimalStateInfo'", TextView.class);
    target.tvUnderMinimalStateCount = Utils.findRequiredViewAsType(source, R.id.tvUnderMinimalStateCount, "field 'tvUnderMinimalStateCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnShowLocationState, "method 'onShowAssortment'");
    btnShowLocationState = view;
    // DebouncingOnClickListener ignores further taps until the current one has been handled, so a
    // quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped button, and its id drives the switch in onShowAssortment.
        target.onShowAssortment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShowAssortment, "method 'onShowAssortment'");
    btnShowAssortment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAssortment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMove, "method 'onShowAssortment'");
    btnMove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAssortment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTakeAction, "method 'onShowAssortment'");
    btnTakeAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAssortment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShowUnderMinimalState, "method 'onShowAssortment'");
    btnShowUnderMinimalState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAssortment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChangeAssortmentState, "method 'onShowAssortment'");
    btnChangeAssortmentState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowAssortment(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOpenedDoc = null;
    target.tvOpenedDocAssortmentCount = null;
    target.viewUnderMinimalStateInfo = null;
    target.tvUnderMinimalStateInfo = null;
    target.tvUnderMinimalStateCount = null;

    // The listeners capture the fragment, so removing them drops the buttons' references to it.
    btnShowLocationState.setOnClickListener(null);
    btnShowLocationState = null;
    btnShowAssortment.setOnClickListener(null);
    btnShowAssortment = null;
    btnMove.setOnClickListener(null);
    btnMove = null;
    btnTakeAction.setOnClickListener(null);
    btnTakeAction = null;
    btnShowUnderMinimalState.setOnClickListener(null);
    btnShowUnderMinimalState = null;
    btnChangeAssortmentState.setOnClickListener(null);
    btnChangeAssortmentState = null;
  }
}
