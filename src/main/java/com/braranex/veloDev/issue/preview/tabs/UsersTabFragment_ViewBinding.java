/*
 * Binds the views of the fragment's users tab into its fields and routes taps on the observers
 * edit control to the fragment's onEditObservers. The constructor fills every field from the
 * source view. unbind reverses this by clearing the fields and the click listener, and it may be
 * called only once per binding.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class UsersTabFragment_ViewBinding implements Unbinder {
    private UsersTabFragment target;

    /**
     * Kept so that unbind can detach the click listener installed in the constructor.
     */
    private View btnEditObservers;

    public UsersTabFragment_ViewBinding(UsersTabFragment target, View source) {
        this.target = target;

        target.layoutCreator = Utils.findRequiredView(source, R.id.layoutCreator, "field 'layoutCreator'");
        target.layoutPerformer = Utils.findRequiredView(source, R.id.layoutPerformer, "field 'layoutPerformer'");
        target.srlObservers = Utils.findRequiredViewAsType(source, R.id.srlObservers, "field 'srlObservers'", SwipeRefreshLayout.class);
        target.rvObservers = Utils.findRequiredViewAsType(source, R.id.rvObservers, "field 'rvObservers'", RecyclerView.class);
        target.viewInfoNoObservers = Utils.findRequiredView(source, R.id.viewInfoNoObservers, "field 'viewInfoNoObservers'");
        View view;
        // The label names the handler method, so a missing view reports which handler could not be
        // wired.
        view = Utils.findRequiredView(source, R.id.layoutObserversEdit, "method 'onEditObservers'");
        btnEditObservers = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditObservers();
            }
        });
    }

    @Override
    public void unbind() {
        UsersTabFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutCreator = null;
        target.layoutPerformer = null;
        target.srlObservers = null;
        target.rvObservers = null;
        target.viewInfoNoObservers = null;

        // Removing the listener drops the anonymous class that still references the fragment.
        btnEditObservers.setOnClickListener(null);
        btnEditObservers = null;
    }
}
