/*
 * Stateless static helper that shows a two-choice dialog, with Polish text, for removing a list
 * position by manual code entry or by scanning. It delegates entirely to
 * BaseDialog.showDecisionDialog.
 */
package com.braranex.veloDev.warehouse.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.braranex.veloDev.dialog.BaseDialog;

public class SelectDeleteTypeDialog {
    /**
     * The first listener is attached to the manual-input choice and the second to the scanning
     * choice, in that argument order.
     */
    public static void show(Context context, DialogInterface.OnClickListener manualInputListener, DialogInterface.OnClickListener scanningListener) {
        BaseDialog.showDecisionDialog(context,
                "Usuń pozycję",
                "Usuń asortyment z listy za pomocą skanowania lub wpisania kodu ręcznie.",
                "Wpisywanie ręczne",
                manualInputListener,
                "Skanowanie",
                scanningListener);
    }
}
