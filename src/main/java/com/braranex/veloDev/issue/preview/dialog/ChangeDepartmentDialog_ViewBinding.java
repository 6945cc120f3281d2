/*
 * Connects ChangeDepartmentDialog's annotated fields to views found under a root view and sends
 * the confirm and cancel clicks to onButtonConfirm and onButtonCancel. The one-argument
 * constructor uses the dialog window's decor view as that root. Each lookup passes a description
 * of the field, used in the error raised when a required view is absent. unbind clears every
 * field, removes both click listeners and can run only once.
 */
package com.braranex.veloDev.issue.preview.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class ChangeDepartmentDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and then used as the guard against a second unbind.
     */
    private ChangeDepartmentDialog target;

    /**
     * The two button views are kept only so unbind can remove their click listeners.
     */
    private View view2131296404;
    private View view2131296395;

    public ChangeDepartmentDialog_ViewBinding(ChangeDepartmentDialog target) {
        // The decor view holds the dialog's views only once its layout is set, which the dialog's
        // constructor does before binding.
        this(target, target.getWindow().getDecorView());
    }

    public ChangeDepartmentDialog_ViewBinding(final ChangeDepartmentDialog target, View source) {
        this.target = target;

        View view;
        target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tvDepartment, "field 'tvDepartment'", TextView.class);
        target.tvDepartment_errorRequired = Utils.findRequiredView(source, R.id.tvDepartment_errorRequired, "field 'tvDepartment_errorRequired'");
        // The field tvCategory is bound to the view with id tvCategoryHeader, so the dialog's
        // category text and clicks apply to that view.
        target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tvCategoryHeader, "field 'tvCategory'", TextView.class);
        target.tvCategory_errorRequired = Utils.findRequiredView(source, R.id.tvCategory_errorRequired, "field 'tvCategory_errorRequired'");
        target.tvObservers = Utils.findRequiredViewAsType(source, R.id.tvObservers, "field 'tvObservers'", TextView.class);
        target.layoutObserversWillBeAdded = Utils.findRequiredView(source, R.id.layoutObserversWillBeAdded, "field 'layoutObserversWillBeAdded'");
        target.tvObserversWillBeAdded = Utils.findRequiredViewAsType(source, R.id.tvObserversWillBeAdded, "field 'tvObserversWillBeAdded'", TextView.class);
        target.tvObserversFromPreviousDepartment = Utils.findRequiredViewAsType(source, R.id.tvObserversFromPreviousDepartment, "field 'tvObserversFromPreviousDepartment'", TextView.class);
        target.cbDeleteObserversFromPreviousDepartment = Utils.findRequiredViewAsType(source, R.id.cbDeleteObserversFromPreviousDepartment, "field 'cbDeleteObserversFromPreviousDepartment'", CheckBox.class);
        target.etReason = Utils.findRequiredViewAsType(source, R.id.etReason, "field 'etReason'", EditText.class);
        // One lookup serves both the field and the click listener.
        view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onButtonConfirm'");
        target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
        view2131296404 = view;
        // The debouncing listener ignores repeat clicks until its reset runs on the main thread,
        // so a fast double tap does not call onButtonConfirm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonConfirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onButtonCancel'");
        target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
        view2131296395 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonCancel();
            }
        });
    }

    @Override
    public void unbind() {
        ChangeDepartmentDialog target = this.target;
        // A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later unbind hits the guard above.
        this.target = null;

        target.tvDepartment = null;
        target.tvDepartment_errorRequired = null;
        target.tvCategory = null;
        target.tvCategory_errorRequired = null;
        target.tvObservers = null;
        target.layoutObserversWillBeAdded = null;
        target.tvObserversWillBeAdded = null;
        target.tvObserversFromPreviousDepartment = null;
        target.cbDeleteObserversFromPreviousDepartment = null;
        target.etReason = null;
        target.btnConfirm = null;
        target.btnCancel = null;

        // Removing the listeners stops the buttons from keeping a reference to the dialog after
        // unbinding.
        view2131296404.setOnClickListener(null);
        view2131296404 = null;
        view2131296395.setOnClickListener(null);
        view2131296395 = null;
    }
}
