/*
 * Connects MainTab's annotated fields to the views of an inflated layout and wires the scan button
 * to onScanMpk. The constructor looks up each id in the source view and fails with an exception
 * naming the field or method if a view is missing or has the wrong type. unbind reverses this by
 * nulling every field and clearing the scan button's click listener, and may be called only once.
 */
package com.braranex.veloDev.mechanic.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;

public class MainTab_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private MainTab target;

    /**
     * Kept only so unbind can remove the click listener set on the scan button.
     */
    private View view7f0900d7;

    public MainTab_ViewBinding(final MainTab target, View source) {
        this.target = target;

        View view;
        target.rvButtons = Utils.findRequiredViewAsType(source, R.id.rvButtons, "field 'rvButtons'", RecyclerView.class);
        target.rvMyIssues = Utils.findRequiredViewAsType(source, R.id.rvMyIssues, "field 'rvMyIssues'", RecyclerView.class);
        target.tvTimerHours = Utils.findRequiredViewAsType(source, R.id.tvTimerHours, "field 'tvTimerHours'", TextView.class);
        target.tvTimerMinutes = Utils.findRequiredViewAsType(source, R.id.tvTimerMinutes, "field 'tvTimerMinutes'", TextView.class);
        target.tvTimerSeconds = Utils.findRequiredViewAsType(source, R.id.tvTimerSeconds, "field 'tvTimerSeconds'", TextView.class);
        target.btnTimerNewTimer = Utils.findRequiredViewAsType(source, R.id.btnTimerNewTimer, "field 'btnTimerNewTimer'", ImageView.class);
        target.btnTimerPlay = Utils.findRequiredViewAsType(source, R.id.btnTimerPlay, "field 'btnTimerPlay'", ImageView.class);
        target.btnTimerStop = Utils.findRequiredViewAsType(source, R.id.btnTimerStop, "field 'btnTimerStop'", ImageView.class);
        target.tvInfoAssignedTaskToTimer_name = Utils.findRequiredViewAsType(source, R.id.tvInfoAssignedTaskToTimer_name, "field 'tvInfoAssignedTaskToTimer_name'", TextView.class);
        target.layoutInfoAssignedTaskToTimer = Utils.findRequiredView(source, R.id.layoutInfoAssignedTaskToTimer, "field 'layoutInfoAssignedTaskToTimer'");
        target.viewAssignTaskToTimer = Utils.findRequiredView(source, R.id.viewAssignTaskToTimer, "field 'viewAssignTaskToTimer'");
        target.btnAssignTaskToTimer = Utils.findRequiredView(source, R.id.btnAssignTaskToTimer, "field 'btnAssignTaskToTimer'");
        target.fabGoUp = Utils.findRequiredViewAsType(source, R.id.goUpFAB, "field 'fabGoUp'", FloatingActionButton.class);

        view = Utils.findRequiredView(source, R.id.btnScanMpk, "method 'onScanMpk'");
        view7f0900d7 = view;
        // DebouncingOnClickListener ignores clicks that follow too closely after a handled one, so
        // a quick double tap starts one scan.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScanMpk();
            }
        });
    }

    @Override
    public void unbind() {
        MainTab target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released while the fragment object lives on.
        target.rvButtons = null;
        target.rvMyIssues = null;
        target.tvTimerHours = null;
        target.tvTimerMinutes = null;
        target.tvTimerSeconds = null;
        target.btnTimerNewTimer = null;
        target.btnTimerPlay = null;
        target.btnTimerStop = null;
        target.tvInfoAssignedTaskToTimer_name = null;
        target.layoutInfoAssignedTaskToTimer = null;
        target.viewAssignTaskToTimer = null;
        target.btnAssignTaskToTimer = null;
        target.fabGoUp = null;
        view7f0900d7.setOnClickListener(null);
        view7f0900d7 = null;
    }
}
