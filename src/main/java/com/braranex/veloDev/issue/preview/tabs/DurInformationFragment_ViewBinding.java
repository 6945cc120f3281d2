/*
 * Finds the eight DUR form views in the inflated layout by id, stores them into the fields of a
 * DurInformationFragment, and nulls those fields again in unbind. Every lookup is required, so a
 * missing id or a view of another class than the field expects throws an IllegalStateException.
 * unbind may run only once; a second call finds target null and throws.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class DurInformationFragment_ViewBinding implements Unbinder {
  private DurInformationFragment target;

  public DurInformationFragment_ViewBinding(DurInformationFragment target, View source) {
    this.target = target;

    target.etId = Utils.findRequiredViewAsType(source, R.id.fragment_durInformation_etDurInformation_id, "field 'etId'", EditText.class);
    target.etAccidentNumber = Utils.findRequiredViewAsType(source, R.id.fragment_durInformation_etAccidentNumber, "field 'etAccidentNumber'", EditText.class);
    target.etPart = Utils.findRequiredViewAsType(source, R.id.fragment_durInformation_etPart, "field 'etPart'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.fragment_durInformation_etDescription, "field 'etDescription'", EditText.class);
    target.cbNoParts = Utils.findRequiredViewAsType(source, R.id.fragment_durInformation_cbNoParts, "field 'cbNoParts'", CheckBox.class);
    target.cbAdjustment = Utils.findRequiredViewAsType(source, R.id.fragment_durInformation_cbRegulation, "field 'cbAdjustment'", CheckBox.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.fragment_durInformation_btnSave, "field 'btnSave'", Button.class);
    // The id bg_login_trabsparent feeds the field pb; it is bound as a plain View with no class
    // check.
    target.pb = Utils.findRequiredView(source, R.id.bg_login_trabsparent, "field 'pb'");
  }

  @Override
  public void unbind() {
    DurInformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any use of these fields by the fragment throws a NullPointerException.
    target.etId = null;
    target.etAccidentNumber = null;
    target.etPart = null;
    target.etDescription = null;
    target.cbNoParts = null;
    target.cbAdjustment = null;
    target.btnSave = null;
    target.pb = null;
  }
}
