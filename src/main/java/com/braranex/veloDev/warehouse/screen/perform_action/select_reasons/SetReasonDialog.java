/*
 * Collects a reason, a free-text comment and, in one of its two modes, an assortment type, then
 * passes them to Listener.onSet and closes. The constructor that takes positions makes the type
 * mandatory and fills the type spinner with the distinct types found in those positions. The other
 * constructor hides the type spinner and never checks it. onButtonSet marks each missing required
 * spinner with an error and calls back only when nothing is missing. The comment is never checked
 * and may be empty.
 */
package com.braranex.veloDev.warehouse.screen.perform_action.select_reasons;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.AutoSpinner;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.warehouse.model.AssortmentState;
import com.braranex.veloDev.warehouse.model.Reason;
import com.braranex.veloDev.warehouse.model.base.Dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetReasonDialog extends BaseDialog {

    public interface Listener {
        void onSet(Long assortmentTypeId, Reason reason, String comment);
    }

    @BindView(R.id.sAssortmentType) AutoSpinner sAssortmentType;
    @BindView(R.id.sReason) AutoSpinner sReason;
    @BindView(R.id.etComment) EditText etComment;
    /**
     * Set by the chosen constructor. onButtonSet checks the type spinner only when this is true.
     */
    private boolean isAssortmentTypeRequired;

    private Listener callback;

    public SetReasonDialog(Context context, List<AssortmentState> assortment, List<Reason> reasons, Listener callback) {
        super(context, R.layout.dialog_set_reason);
        setWindowFillWidth(true);
        // Binding must run before setupAssortmentTypes and setList, which use the bound spinners.
        ButterKnife.bind(this);
        this.callback = callback;
        isAssortmentTypeRequired = true;
        setupAssortmentTypes(assortment);
        sReason.setList(reasons);
    }

    public SetReasonDialog(Context context, List<Reason> reasons, Listener callback) {
        super(context, R.layout.dialog_set_reason);
        setWindowFillWidth(true);
        ButterKnife.bind(this);
        this.callback = callback;
        isAssortmentTypeRequired = false;
        sAssortmentType.setVisibility(View.GONE);
        sReason.setList(reasons);
    }


    /**
     * Keeps the first title seen for each type id. For example, positions of types 3, 3 and 8 give
     * two entries. The spinner order follows HashMap iteration order, not the order of the
     * positions.
     */
    private void setupAssortmentTypes(List<AssortmentState> assortmentList) {
        HashMap<Long, String> assortmentTypes = new HashMap<>();
        for(AssortmentState assortment : assortmentList) {
            Long assortmentTypeId = assortment.getAssortmentTypeId();
            String assortmentTypeTitle = assortment.getAssortmentTypeTitle();
            if(!assortmentTypes.containsKey(assortmentTypeId))
                assortmentTypes.put(assortmentTypeId, assortmentTypeTitle);
        }

        List<Dictionary> sources = new ArrayList<>();
        for(Long id : assortmentTypes.keySet())
            sources.add(Dictionary.create(id, assortmentTypes.get(id)));
        sAssortmentType.setList(sources);
    }

    @OnClick(R.id.btnSet)
    public void onButtonSet() {
        // Old errors are cleared first so a field the user has since filled does not keep its
        // error.
        sAssortmentType.setError(null);
        sReason.setError(null);
        boolean hasErrors = false;

        if(isAssortmentTypeRequired && sAssortmentType.getSelected() == null) {
            sAssortmentType.setError(R.string.required_field_error);
            hasErrors = true;
        }

        if(sReason.getSelected() == null) {
            sReason.setError(R.string.required_field_error);
            hasErrors = true;
        }

        if(hasErrors)
            return;


        // A null selection yields a null type id, which setByType treats as matching every
        // position.
        Dictionary assortmentType = (Dictionary) sAssortmentType.getSelected();
        Long assortmentTypeId = assortmentType != null ? assortmentType.getId() : null;
        Reason reason = (Reason) sReason.getSelected();
        String comment = etComment.getText().toString();
        // The listener receives the values before the dialog is dismissed.
        callback.onSet(assortmentTypeId, reason, comment);
        dismiss();
    }
}
