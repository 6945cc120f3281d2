/*
 * Connects MoveFragment's two buttons to onMoveAll and onMovePartial, and keeps the button views
 * so unbind can remove the listeners again.
 */
package com.braranex.veloDev.warehouse.screen.move;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class MoveFragment_ViewBinding implements Unbinder {
    private MoveFragment target;

    /**
     * These button views are stored only so that unbind can reach them and detach their listeners.
     */
    private View viewBtnMoveAll;
    private View viewBtnMovePartial;

    public MoveFragment_ViewBinding(MoveFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted method description if the layout lacks the
        // button.
        view = Utils.findRequiredView(source, R.id.btnMoveAll, "method 'onMoveAll'");
        viewBtnMoveAll = view;
        // DebouncingOnClickListener ignores a rapid second tap, so a double tap starts at most one
        // scan or navigation.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoveAll();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMovePartial, "method 'onMovePartial'");
        viewBtnMovePartial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMovePartial();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops their references to the fragment, so the views no longer
        // call into it after unbind.
        viewBtnMoveAll.setOnClickListener(null);
        viewBtnMoveAll = null;
        viewBtnMovePartial.setOnClickListener(null);
        viewBtnMovePartial = null;
    }
}
