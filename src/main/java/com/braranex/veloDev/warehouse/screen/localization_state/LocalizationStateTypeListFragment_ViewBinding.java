/*
 * Connects LocalizationStateTypeListFragment to its layout by looking up the recycler view and the
 * empty view in the inflated view, and clears those references again on unbind.
 */
package com.braranex.veloDev.warehouse.screen.localization_state;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.AutoRecyclerView;

public class LocalizationStateTypeListFragment_ViewBinding implements Unbinder {
    private LocalizationStateTypeListFragment target;

    public LocalizationStateTypeListFragment_ViewBinding(LocalizationStateTypeListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field description if the id is missing or
        // has the wrong type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", AutoRecyclerView.class);
        target.viewEmpty = Utils.findRequiredView(source, android.R.id.empty, "field 'viewEmpty'");
    }

    @Override
    public void unbind() {
        LocalizationStateTypeListFragment target = this.target;
        // unbind may run only once; a second call throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.viewEmpty = null;
    }
}
