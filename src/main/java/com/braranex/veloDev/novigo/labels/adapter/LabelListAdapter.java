/*
 * Lists labels chosen for a label action; each row has an editable quantity, a delete button with
 * confirmation and an optional error line. The adapter owns its list, which is filled by setList
 * or addLabel. It calls Listener.onDataChange after each setList, addLabel or confirmed deletion.
 * Errors are held per barcode in errorMap, either set as a whole or added one at a time, and shown
 * on the row whose label has that barcode. Quantities typed into a row are written straight back
 * into the bound Label.
 */
package com.braranex.veloDev.novigo.labels.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.models.LabelEnds;
import com.braranex.veloDev.novigo.labels.models.Label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabelListAdapter extends RecyclerView.Adapter<LabelListAdapter.LabelHolder> {

    private List<Label> labelList = new ArrayList<>();

    /**
     * Linear scan comparing barcodes with equals; addLabel does not call it, so duplicates are
     * avoided only if callers check first.
     */
    public boolean contains(String barcode) {
        for (Label label : labelList) {
            if (label.getBarcode().equals(barcode))
                return true;
        }
        return false;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it skip the
     * notify calls.
     */
    public List<Label> getList() {
        return labelList;
    }

    /**
     * Maps barcode to error text; while it is null, no row shows an error.
     */
    private HashMap<String, String> errorMap = null;

    public void setErrorMap(HashMap<String, String> errorMap) {
        this.errorMap = errorMap;
        notifyDataSetChanged();
    }

    public void setError(String barcode, String text) {
        // Created lazily so a single error can be added before any map was given.
        if (errorMap == null) errorMap = new HashMap<>();
        errorMap.put(barcode, text);
        notifyDataSetChanged();
    }

    public interface Listener {
        void onDataChange();
    }

    private Listener callback;
    private LabelEnds.ActionType actionType;

    public LabelListAdapter(Listener callback, LabelEnds.ActionType actionType) {
        this.callback = callback;
        this.actionType = actionType;
    }

    /**
     * Copies the given labels into the adapter's own list, so later changes to the caller's list
     * are not seen.
     */
    public void setList(List<Label> labels) {
        labelList.clear();
        labelList.addAll(labels);
        notifyDataSetChanged();
        callback.onDataChange();
    }

    public void addLabel(Label label) {
        labelList.add(label);
        // The new label is the last item, at index size minus one.
        notifyItemInserted(getItemCount() - 1);
        callback.onDataChange();
    }

    class LabelHolder extends RecyclerView.ViewHolder {
        private TextView tvLabelName;
        private EditText etQuantity;
        private View btnDelete;
        private TextView tvError;
        /**
         * The watcher currently attached to etQuantity, kept so the next bind can detach it.
         */
        private TextWatcher textWatcher;

        public LabelHolder(View view) {
            super(view);
            this.tvLabelName = view.findViewById(R.id.tvLabelName);
            this.etQuantity = view.findViewById(R.id.etQuantity);
            this.btnDelete = view.findViewById(R.id.btnDelete);
            this.tvError = view.findViewById(R.id.tvTypeError);
        }
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_novigo_label, parent, false);
        return new LabelHolder(view);
    }

    @Override
    public void onBindViewHolder(LabelHolder holder, int position) {
        Label label = labelList.get(position);
        holder.tvLabelName.setText(label.getBarcode());
        // The selected amount for the adapter's action type is truncated to an int (3.7 gives 3)
        // and used for both the hint and the initial text.
        int count = label.getSelectedAmount(actionType).intValue();
        holder.etQuantity.setHint("Ilość (max " + count + ")");
        // Detaching the previous watcher before setText stops a recycled row's old watcher from
        // writing this text into the label it was bound to before.
        holder.etQuantity.removeTextChangedListener(holder.textWatcher);
        holder.etQuantity.setText(String.valueOf(count));
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int count = Integer.parseInt(s.toString());
                    label.setSelectedAmount(Float.valueOf(count));
                    holder.etQuantity.setError(null);
                } catch (NumberFormatException ex) {
                    label.setSelectedAmount(0f);
                    holder.etQuantity.setError("nieprawidłowa liczba");
                }
            }
        };
        holder.etQuantity.addTextChangedListener(holder.textWatcher);
        // Confirming the deletion drops the label's error entry, removes the item at the position
        // captured at bind time, redraws every row and notifies the listener.
        holder.btnDelete.setOnClickListener(view ->
                new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.delete)
                        .setMessage(view.getContext().getString(R.string.dialog_novigo_label_delete_message)
                                .replace("#label", label.getBarcode()))
                        .setPositiveButton(R.string.delete, (dialogInterface, i) -> {
                            if (errorMap != null)
                                errorMap.remove(label.getBarcode());
                            labelList.remove(position);
                            notifyDataSetChanged();
                            callback.onDataChange();
                        })
                        .setNeutralButton(R.string.cancel, (dialogInterface, i) -> {

                        })
                        .show()
        );
        // The error line is shown only when the map has an entry for this barcode, and hidden
        // otherwise so a recycled row loses an old message.
        if (errorMap != null && errorMap.containsKey(label.getBarcode())) {
            holder.tvError.setText(errorMap.get(label.getBarcode()));
            holder.tvError.setVisibility(View.VISIBLE);
        } else
            holder.tvError.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return labelList.size();
    }
}
