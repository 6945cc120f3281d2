/*
 * Fills SettingsActivity's bound view fields by looking up each id under a root view, and sets
 * them back to null on unbind. The one-argument constructor uses the activity window's decor view
 * as root, so the content view must already be set when it runs. Each lookup passes a field
 * description that names the field in the error raised when the id is missing or the view has the
 * wrong type.
 */
package com.braranex.veloDev.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;
import com.braranex.veloDev.views.VeloCheckBox;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // The typed lookups cast to the declared field type, so changing a field's type in the
        // activity means changing the class passed here.
        target.vSyncIntervalValue = Utils.findRequiredView(source, R.id.activity_settings_syncInterval_layout, "field 'vSyncIntervalValue'");
        target.tvSyncIntervalValue = Utils.findRequiredViewAsType(source, R.id.activity_settings_syncInterval_tvValue, "field 'tvSyncIntervalValue'", TextView.class);
        target.vStartScreen = Utils.findRequiredView(source, R.id.activity_settings_startScreen_layout, "field 'vStartScreen'");
        target.tvStartScreen = Utils.findRequiredViewAsType(source, R.id.activity_settings_startScreen_tvValue, "field 'tvStartScreen'", TextView.class);
        target.vDefaultScanner = Utils.findRequiredView(source, R.id.activity_settings_defaultScanner_layout, "field 'vDefaultScanner'");
        target.tvDefaultScanner = Utils.findRequiredViewAsType(source, R.id.activity_settings_defaultScanner_tvValue, "field 'tvDefaultScanner'", TextView.class);
        target.vDefaultScannerDivider = Utils.findRequiredView(source, R.id.activity_settings_defaultScanner_layout_divider, "field 'vDefaultScannerDivider'");
        target.cbSettlePhoneCalls = Utils.findRequiredViewAsType(source, R.id.cbSettlePhoneCalls, "field 'cbSettlePhoneCalls'", VeloCheckBox.class);
        target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhoneNumber'", EditText.class);
        target.btnPhoneSave = Utils.findRequiredView(source, R.id.btnPhoneSave, "field 'btnPhoneSave'");
        target.btnShowProfile = Utils.findRequiredView(source, R.id.btnShowProfile, "field 'btnShowProfile'");
        target.rbCompact = Utils.findRequiredViewAsType(source, R.id.rbCompact, "field 'rbCompact'", AppCompatRadioButton.class);
        target.rbFullSized = Utils.findRequiredViewAsType(source, R.id.rbFullSized, "field 'rbFullSized'", AppCompatRadioButton.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind throws instead of silently doing nothing, because the target is cleared
        // on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is set to null so the activity no longer holds views after unbinding.
        target.vSyncIntervalValue = null;
        target.tvSyncIntervalValue = null;
        target.vStartScreen = null;
        target.tvStartScreen = null;
        target.vDefaultScanner = null;
        target.tvDefaultScanner = null;
        target.vDefaultScannerDivider = null;
        target.cbSettlePhoneCalls = null;
        target.etPhoneNumber = null;
        target.btnPhoneSave = null;
        target.btnShowProfile = null;
        target.rbCompact = null;
        target.rbFullSized = null;
    }
}
