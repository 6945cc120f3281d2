/*
 * Compound view that behaves as a spinner: a title, a text field showing the current choice, an
 * optional image button and an error line, all inflated from one layout. setList builds a
 * Configuration for single or multiple choice and a ListDialog around it. Tapping the text opens
 * the dialog, and a pick comes back through setSelected, which updates the text and fires the
 * selection listener. Single choice stores one object in selected. Multiple choice keeps
 * selectedList, which is passed to MultiItemConfiguration and refilled from getSelectedItems on
 * confirm. openSelection does nothing until setList has created the dialog.
 */
package com.braranex.veloDev.common.autoadapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.autoadapter.configuration.MultiItemConfiguration;
import com.braranex.veloDev.common.autoadapter.configuration.SimpleItemConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AutoSpinner extends LinearLayout {
    private ImageView imageButton;
    private TextView tvSpinner, tvTitle, tvError;
    private String title, defaultText;
    private Configuration configuration = null;
    /**
     * Holds the single-choice result. Multi-choice results go to selectedList instead.
     */
    private Object selected = null;
    private List<Object> selectedList = null;
    private ListDialog listDialog;

    private OnSelectionChangedListener onSelectionChangedListener;

    public interface OnSelectionChangedListener{
        void onSelectionChanged();
    }
    public AutoSpinner(Context context) {
        super(context);
        init();
    }

    /**
     * Only the constructors that take an attribute set read styled attributes. The plain
     * constructor keeps the stock select text and whatever image button visibility the layout
     * gives.
     */
    public AutoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        loadAttributes(attrs, 0);
    }

    public AutoSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        loadAttributes(attrs, defStyleAttr);
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener){
        onSelectionChangedListener = listener;
    }

    private void init() {
        inflate(getContext(), R.layout.view_auto_spinner, this);

        tvTitle = findViewById(R.id.view_autoSpinner_tvTitle);
        tvSpinner = findViewById(R.id.view_autoSpinner_tvSpinner);
        imageButton = findViewById(R.id.view_autoSpinner_ivButton);
        tvError = findViewById(R.id.view_autoSpinner_tvError);

        tvSpinner.setText(R.string.select);
    }

    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AutoSpinner, defStyleAttr, 0);
        try {
            // The title is kept in a field as well as shown, because setupListDialog passes it to
            // the dialog.
            title = a.getString(2);
            tvTitle.setText(title);
            defaultText = a.getString(1);
            setDefaultText();
            Drawable imageBtnSource = a.getDrawable(0);
            if(imageBtnSource != null) {
                imageButton.setImageDrawable(imageBtnSource);
                imageButton.setVisibility(VISIBLE);
            }else{
                // Without a drawable the image button is hidden until
                // setImageButtonOnClickListener shows it again.
                imageButton.setVisibility(GONE);
            }

        } finally {
            a.recycle();
        }
    }

    public void setList(List list, boolean canSelectMany) {
        if (!canSelectMany) {
            // Single-choice items are shown and filtered by toString. The search query is matched
            // as given against the lowercased item text.
            configuration = new SimpleItemConfiguration<Object>(list) {
                @Override
                public void setTitle(Object item, TextView textView) {
                    textView.setText(item.toString());
                }

                @Override
                public void onItemClick(int position, Object item) {
                    // A pick closes the dialog first and then records the item, which updates the
                    // text and notifies the listener.
                    super.onItemClick(position, item);
                    if(listDialog!=null)
                        listDialog.dismiss();
                    setSelected(item);
                }

                @Override
                public Object getSelectedItem() {
                    return selected;
                }

                @Override
                public boolean shouldShowItem(Object item, String searchQuery) {
                    return item.toString().toLowerCase().contains(searchQuery);
                }
            };
        } else {
            // A fresh list on each multi-choice setup, so selections from an earlier list are
            // dropped.
            selectedList = new ArrayList<>();
            configuration = new MultiItemConfiguration(list, selectedList) {
            };
        }
        // The label is reset and the single selection in selected is cleared.
        selected = null;
        setDefaultText();

        // An empty list leaves the text without a click handler. Two or more items enable the view
        // and let the text open the dialog. Exactly one item is preselected and setEnabled(false)
        // is called, yet the text still gets a listener that opens the dialog.
        if (list.isEmpty()) {
            tvSpinner.setOnClickListener(null);
        }else if(list.size() > 1){
            setEnabled(true);
            tvSpinner.setOnClickListener(view -> openSelection());
        }
        else{
            setEnabled(false);
            if(!list.isEmpty())
                setSelected(list.get(0));
            tvSpinner.setOnClickListener(view -> openSelection());
        }
        // Rebuilt on every list change so the dialog always wraps the current configuration.
        setupListDialog(canSelectMany);
    }

    private void setupListDialog(boolean canSelectMany) {
        listDialog = new ListDialog(getContext(), title, configuration, true);
        if (canSelectMany) {
            // Multi-choice is committed only on confirm: the dialog closes, and the
            // configuration's selected items are copied in through setSelected(List).
            listDialog.showConfirmButton(view -> {
                if (listDialog != null)
                    listDialog.dismiss();
                setSelected((List<Object>) configuration.getSelectedItems());
            });
        }
        listDialog.setCancelButtonText(R.string.close_it);
        listDialog.setCancelButtonVisibility(true);
    }

    public void setList(List list) {
        setList(list, false);
    }

    public void setText(String text){
        tvSpinner.setText(text);
    }

    public void setImageButtonOnClickListener(OnClickListener listener){
        imageButton.setOnClickListener(listener);
        imageButton.setVisibility(VISIBLE);
    }

    public void setSpinnerOnClickListener(OnClickListener listener){
        tvSpinner.setOnClickListener(listener);
        tvSpinner.setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener){
        setImageButtonOnClickListener(listener);
        setSpinnerOnClickListener(listener);
    }

    public void openSelection() {
        if (listDialog != null)
            listDialog.show();
    }

    public void setSelected(Object selected) {
        this.selected = selected;
        if (selected != null) {
            tvSpinner.setText(selected.toString());
        } else {
            setDefaultText();
        }
        onSelectionChanged();
    }

    public void setSelected(List<Object> selectedList) {
        // With both lists null there is nothing to clear, so this falls back to the single-choice
        // reset.
        if (selectedList == null && this.selectedList == null) {
            setSelected((Object) null);
            return;
        }
        this.selectedList.clear();
        if (selectedList != null) {
            this.selectedList.addAll(selectedList);
            // The configuration and the dialog are rebuilt over the same full item set, so the
            // next opening reflects the new selection.
            configuration = new MultiItemConfiguration(((MultiItemConfiguration) this.configuration).getAllItems(), this.selectedList) {
            };
            setupListDialog(true);
        } else {
            // A null argument resets multi-choice by rebuilding from the dialog's full item list.
            // setList also replaces selectedList with an empty one, so the joined text below is
            // empty.
            setList((List<Object>) listDialog.getConfiguration().getAllItems(), true);
        }
        // Joins the selected items with a comma and a space, so items A and B read "A, B". An
        // empty result falls back to the default text.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < this.selectedList.size(); i++) {
            stringBuilder.append(this.selectedList.get(i).toString());
            if (i < this.selectedList.size() - 1) {
                stringBuilder.append(", ");
            }
        }
        if (!stringBuilder.toString().equals("")) {
            tvSpinner.setText(stringBuilder.toString());
        } else {
            setDefaultText();
        }
        onSelectionChanged();
    }

    private void onSelectionChanged(){
        if(onSelectionChangedListener!=null)
            onSelectionChangedListener.onSelectionChanged();
    }

    private void setDefaultText() {
        tvSpinner.setText(defaultText == null ? getContext().getString(R.string.select) : defaultText);
    }

    /**
     * The cast is unchecked, so a type mismatch surfaces as a ClassCastException where the caller
     * assigns the result.
     */
    public <T> T getSelected() {
        return (T) selected;
    }

    /**
     * Stays null until setList has been called with multi-choice enabled.
     */
    public <T extends List> T getSelectedList() {
        return (T) selectedList;
    }

    /**
     * Reads the dialog's configuration, so setList must have run first.
     */
    public List<? extends com.braranex.veloDev.warehouse.model.base.BaseModel> getList() {
        return listDialog.getConfiguration().getAllItems();
    }

    public void setError(String error){
        // Null or empty text hides the error line rather than showing a blank one.
        if(error != null && !error.isEmpty()){
            tvError.setText(error);
            tvError.setVisibility(VISIBLE);
        }
        else{
            tvError.setVisibility(GONE);
        }

    }

    public void setError(int textId){
        setError(getContext().getString(textId));
    }

}
