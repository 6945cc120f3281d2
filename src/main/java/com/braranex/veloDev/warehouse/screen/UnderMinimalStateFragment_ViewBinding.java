/*
 * Connects each annotated field of UnderMinimalStateFragment to the view with the matching id in
 * the given layout, and attaches click listeners that call onApplyFilters and onResetFilters. The
 * constructor does every lookup at once, so a missing view fails at bind time with the field or
 * method named in the message. unbind reverses this by clearing the fields and listeners, and it
 * may be called only once per binding.
 */
package com.braranex.veloDev.warehouse.screen;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.views.AutoRecyclerView;

public class UnderMinimalStateFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled. unbind sets it to null, and a null value marks the binding
     * as released.
     */
    private UnderMinimalStateFragment target;

    /**
     * The two clickable buttons are kept here so unbind can remove their listeners.
     */
    private View view7f090084;

    private View view7f0900d1;

    public UnderMinimalStateFragment_ViewBinding(final UnderMinimalStateFragment target, View source) {
        this.target = target;

        // Reused for each button. It holds the view just found until that view is stored and given
        // its listener.
        View view;
        target.btnToolbarScanBarcode = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_barcode, "field 'btnToolbarScanBarcode'", ImageView.class);
        target.btnFilter = Utils.findRequiredViewAsType(source, R.id.toolbar_imageView_filter, "field 'btnFilter'", ImageView.class);
        target.viewFilterSwipe = Utils.findRequiredView(source, R.id.viewFilterSwipe, "field 'viewFilterSwipe'");
        target.filtersBackground = Utils.findRequiredView(source, R.id.filtersBackground, "field 'filtersBackground'");
        target.filtersContent = Utils.findRequiredView(source, R.id.filtersContent, "field 'filtersContent'");
        target.sWarehouses = Utils.findRequiredViewAsType(source, R.id.sWarehouses, "field 'sWarehouses'", AutoSpinner.class);
        target.sArea = Utils.findRequiredViewAsType(source, R.id.sArea, "field 'sArea'", AutoSpinner.class);
        target.sLocalization = Utils.findRequiredViewAsType(source, R.id.sLocalization, "field 'sLocalization'", AutoSpinner.class);
        target.sAssortmentAndServices = Utils.findRequiredViewAsType(source, R.id.sAssortmentAndServices, "field 'sAssortmentAndServices'", AutoSpinner.class);
        target.sAssortmentType = Utils.findRequiredViewAsType(source, R.id.sAssortmentType, "field 'sAssortmentType'", AutoSpinner.class);
        target.etSymbol = Utils.findRequiredViewAsType(source, R.id.etSymbol, "field 'etSymbol'", EditText.class);
        target.etEan = Utils.findRequiredViewAsType(source, R.id.etEan, "field 'etEan'", EditText.class);
        target.tvUnderMinimalStateCount = Utils.findRequiredViewAsType(source, R.id.tvUnderMinimalStateCount, "field 'tvUnderMinimalStateCount'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", AutoRecyclerView.class);
        target.viewEmptyInfo = Utils.findRequiredView(source, android.R.id.empty, "field 'viewEmptyInfo'");
        view = Utils.findRequiredView(source, R.id.btnApplyFilters, "method 'onApplyFilters'");
        view7f090084 = view;
        // DebouncingOnClickListener ignores a click that follows too soon after another, so rapid
        // taps do not apply the filters twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onApplyFilters();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnResetFilters, "method 'onResetFilters'");
        view7f0900d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResetFilters();
            }
        });
    }

    @Override
    public void unbind() {
        UnderMinimalStateFragment target = this.target;
        // A second unbind call throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a later call hits the check above.
        this.target = null;

        target.btnToolbarScanBarcode = null;
        target.btnFilter = null;
        target.viewFilterSwipe = null;
        target.filtersBackground = null;
        target.filtersContent = null;
        target.sWarehouses = null;
        target.sArea = null;
        target.sLocalization = null;
        target.sAssortmentAndServices = null;
        target.sAssortmentType = null;
        target.etSymbol = null;
        target.etEan = null;
        target.tvUnderMinimalStateCount = null;
        target.recyclerView = null;
        target.viewEmptyInfo = null;

        // Removing the listeners drops the buttons' references to the fragment, which the
        // anonymous listener classes capture.
        view7f090084.setOnClickListener(null);
        view7f090084 = null;
        view7f0900d1.setOnClickListener(null);
        view7f0900d1 = null;
    }
}
