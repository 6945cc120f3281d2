/*
 * Combines a label, a value text and a switch into one checkbox-style control. Tapping the content
 * area flips the switch. The switch listener sets the value text and its color from the checked
 * state, then forwards the change to an outside listener. Attributes set the label, the initial
 * state and both value texts, which fall back to string resources.
 */
package com.braranex.veloDev.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;

public class VeloCheckBox extends ConstraintLayout {
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null;
    private TextView tvText, tvValue;
    private SwitchCompat switchValue;
    private String textValueUnchecked;
    private String textValueChecked;

    public VeloCheckBox(Context context) {
        super(context);
        init(null);
    }

    public VeloCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VeloCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_velo_check_box, this);

        // The whole content area toggles, not only the switch itself.
        findViewById(R.id.content).setOnClickListener(view -> setChecked(!isChecked()));

        tvText = findViewById(R.id.tvText);
        tvValue = findViewById(R.id.tvValue);
        switchValue = findViewById(R.id.switchValue);
        // Every state change, from a tap or from setChecked, passes through here, so the text and
        // color always follow the switch.
        switchValue.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if(isChecked) {
                tvValue.setText(textValueChecked);
                tvValue.setTextColor(Helper.getColor(getContext(), R.color.velo_blue));
            } else {
                tvValue.setText(textValueUnchecked);
                tvValue.setTextColor(Helper.getColor(getContext(), R.color.velo_gray_dark));
            }

            // During construction no outside listener is set yet, so the initial setChecked is
            // never forwarded.
            if(onCheckedChangeListener != null)
                onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
        });

        // Indices: 0 checked, 1 label, 2 checked text, 3 unchecked text. With null attrs every
        // value takes its default.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.VeloCheckBox, 0, 0);

        try {
            String text = a.getString(1);
            boolean checked = a.getBoolean(0, false);
            textValueChecked = a.getString(2);
            if (textValueChecked == null)
                textValueChecked = getContext().getString(R.string.velo_switcher_text_checked);

            textValueUnchecked = a.getString(3);
            if (textValueUnchecked == null)
                textValueUnchecked = getContext().getString(R.string.velo_switcher_text_unchecked);

            setText(text);
            // Set directly because setChecked(false) on a switch that is already unchecked does
            // not fire the listener, which would leave the value text empty.
            tvValue.setText(checked ? textValueChecked : textValueUnchecked);
            tvValue.setTextColor(Helper.getColor(getContext(), checked ? R.color.velo_blue : R.color.velo_gray_dark));
            setChecked(checked);
        } finally {
            a.recycle();
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    public void setChecked(boolean checked) {
        switchValue.setChecked(checked);
    }

    public boolean isChecked() {
        return switchValue.isChecked();
    }
}
