/*
 * Binds the @BindView fields of TasksFragment to the views of an inflated layout, and clears them
 * again later. The constructor looks each view up by id in the given root and casts it to the
 * field's type. Butter Knife's required lookups throw when an id is missing, so the layout must
 * contain all seven. unbind sets each field to null and drops the target. After that the
 * fragment's bound fields are null, which is why reloadList checks swipeRefreshLayout for null
 * before using it.
 */
package com.braranex.veloDev.task.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.EmptyRecyclerView;
import com.braranex.veloDev.views.FloatingMenuButton;

public class TasksFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and a later call uses that null to detect a second unbind.
     */
    private TasksFragment target;

    public TasksFragment_ViewBinding(TasksFragment target, View source) {
        this.target = target;

        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
        target.btnToggleDrawer = Utils.findRequiredView(source, R.id.btnToggleDrawer, "field 'btnToggleDrawer'");
        target.btnFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_filter, "field 'btnFilter'", ImageView.class);
        target.floatingMenuButton = Utils.findRequiredViewAsType(source, R.id.floatingMenuButton, "field 'floatingMenuButton'", FloatingMenuButton.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.fragmentTasks_swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.tasks, "field 'recyclerView'", EmptyRecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        TasksFragment target = this.target;
        // A second call to unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvToolbarTitle = null;
        target.btnToggleDrawer = null;
        target.btnFilter = null;
        target.floatingMenuButton = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.emptyView = null;
    }
}
