/*
 * Connects the activity's layout to its code: it puts the recycler view into the activity's field
 * and routes clicks on btnBack to onBack through a debounced listener. unbind undoes both and can
 * run only once.
 */
package com.braranex.veloDev.action_types;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;

public class SelectActionTypesActivity_ViewBinding implements Unbinder {
  private SelectActionTypesActivity target;

  private View btnBackView;

  public SelectActionTypesActivity_ViewBinding(SelectActionTypesActivity target) {
    // The window's decor view serves as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public SelectActionTypesActivity_ViewBinding(final SelectActionTypesActivity target, View source) {
    this.target = target;

    View view;
    target.rvActionTypes = Utils.findRequiredViewAsType(source, R.id.rvActionTypes, "field 'rvActionTypes'", AutoRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onBack'");
    // Kept here so unbind can detach the listener; the activity has no field for this view.
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    SelectActionTypesActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvActionTypes = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
