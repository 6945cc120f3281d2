/*
 * Connects PerformActionFragment to its layout: each required view is found by id and stored in
 * the matching fragment field. The clear-location and confirm buttons get debouncing click
 * listeners that call onClearLocation and onConfirm. unbind undoes all of this and keeps no
 * reference to the fragment.
 */
package com.braranex.veloDev.warehouse.screen.perform_action;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;

public class PerformActionFragment_ViewBinding implements Unbinder {

    private PerformActionFragment target;
    /**
     * These views are kept only so unbind can detach their listeners.
     */
    private View btnClearLocationView;
    private View btnConfirmView;

    public PerformActionFragment_ViewBinding(final PerformActionFragment target, View source) {
        this.target = target;
        target.sActivities = Utils.findRequiredViewAsType(source, R.id.sActivities, "field 'sActivities'", AutoSpinner.class);
        target.tvAvailableActionsInfo = Utils.findRequiredViewAsType(source, R.id.tvAvailableActionsInfo, "field 'tvAvailableActionsInfo'", TextView.class);
        target.sLocation = Utils.findRequiredViewAsType(source, R.id.sLocation, "field 'sLocation'", AutoSpinner.class);
        // The same view is both a fragment field and a click source, so the lookup message names
        // both.
        View view = Utils.findRequiredView(source, R.id.btnClearLocation, "field 'btnClearLocation' and method 'onClearLocation'");
        target.btnClearLocation = view;
        btnClearLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearLocation();
            }
        });
        target.layoutSuggestedActions = Utils.findRequiredView(source, R.id.layoutSuggestedActions, "field 'layoutSuggestedActions'");
        target.tvSuggestedActivitiesList = Utils.findRequiredViewAsType(source, R.id.tvSuggestedActivitiesList, "field 'tvSuggestedActivitiesList'", TextView.class);
        // The confirm button is not stored on the fragment, only here for unbinding.
        view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'onConfirm'");
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        PerformActionFragment target = this.target;
        // The target is nulled first, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sActivities = null;
        target.tvAvailableActionsInfo = null;
        target.sLocation = null;
        target.btnClearLocation = null;
        target.layoutSuggestedActions = null;
        target.tvSuggestedActivitiesList = null;

        // Detaching listeners stops a late click from calling into a fragment whose fields are now
        // null.
        btnClearLocationView.setOnClickListener(null);
        btnClearLocationView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
    }

}
