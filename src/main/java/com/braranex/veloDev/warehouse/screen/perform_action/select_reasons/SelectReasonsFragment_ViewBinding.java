/*
 * Connects SelectReasonsFragment to its layout. It finds the title text and the list, stores them
 * in the fragment's fields, and gives the three buttons click handlers that call onSetByType,
 * onSetForAll and onConfirm. The button views are kept in fields so unbind can detach those
 * listeners, clear every reference, and refuse a second call.
 */
package com.braranex.veloDev.warehouse.screen.perform_action.select_reasons;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class SelectReasonsFragment_ViewBinding implements Unbinder {
  private SelectReasonsFragment target;

  private View view7f0900dd;

  private View view7f0900de;

  private View view7f090094;

  @UiThread
  public SelectReasonsFragment_ViewBinding(final SelectReasonsFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail at bind time if the layout lacks the view or it has another
    // type. The quoted text names the member in that error.
    target.tvActivity = Utils.findRequiredViewAsType(source, R.id.tvActivity, "field 'tvActivity'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnSetByType, "method 'onSetByType'");
    view7f0900dd = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetByType();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetForAll, "method 'onSetForAll'");
    view7f0900de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetForAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'onConfirm'");
    view7f090094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectReasonsFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivity = null;
    target.recyclerView = null;

    // Detaching the listeners leaves the buttons with no reference to the fragment.
    view7f0900dd.setOnClickListener(null);
    view7f0900dd = null;
    view7f0900de.setOnClickListener(null);
    view7f0900de = null;
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
  }
}
