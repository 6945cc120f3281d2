/*
 * Looks up the views of an RcpAddActivity's layout by resource id and stores them straight into
 * the activity's fields, then clears those fields again when unbind is called. The one-argument
 * constructor only picks the search root and hands off to the two-argument one, which does every
 * lookup. Each lookup is required: Butterknife's Utils throws if an id is not found under the root
 * or the view is not of the requested class, and the quoted text names the field in that error.
 * Binding must happen after the layout is set, and unbind may run only once.
 */
package com.braranex.veloDev.rcp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class RcpAddActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as already cleared.
   */
  private RcpAddActivity target;

  public RcpAddActivity_ViewBinding(RcpAddActivity target) {
    // The decor view is the window's root, so any view set through setContentView lies beneath it;
    // calling this before the content view exists makes the first required lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  public RcpAddActivity_ViewBinding(RcpAddActivity target, View source) {
    this.target = target;

    target.lnNotification = Utils.findRequiredViewAsType(source, R.id.rcp_notification_container, "field 'lnNotification'", LinearLayout.class);
    target.twNotification = Utils.findRequiredViewAsType(source, R.id.rcp_tw_notification, "field 'twNotification'", TextView.class);
    target.typeLL = Utils.findRequiredViewAsType(source, R.id.typeLL, "field 'typeLL'", LinearLayout.class);
    target.tvSelectType = Utils.findRequiredViewAsType(source, R.id.tvSelectType, "field 'tvSelectType'", TextView.class);
    target.issueLL = Utils.findRequiredViewAsType(source, R.id.issueLL, "field 'issueLL'", LinearLayout.class);
    // The progress views are fetched without a class argument, so no cast is checked for them.
    target.issuePB = Utils.findRequiredView(source, R.id.issuePB, "field 'issuePB'");
    target.tvSelectIssue = Utils.findRequiredViewAsType(source, R.id.tvSelectIssue, "field 'tvSelectIssue'", TextView.class);
    target.taskLL = Utils.findRequiredViewAsType(source, R.id.taskLL, "field 'taskLL'", LinearLayout.class);
    target.taskPB = Utils.findRequiredView(source, R.id.taskPB, "field 'taskPB'");
    target.tvSelectTask = Utils.findRequiredViewAsType(source, R.id.tvSelectTask, "field 'tvSelectTask'", TextView.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.dialog_rcp_description, "field 'etDescription'", EditText.class);
    target.btnDatePickerStart = Utils.findRequiredViewAsType(source, R.id.btn_rcp_set_start_date, "field 'btnDatePickerStart'", Button.class);
    target.btnDatePickerEnd = Utils.findRequiredViewAsType(source, R.id.btn_rcp_set_end_date, "field 'btnDatePickerEnd'", Button.class);
    target.btnTimePickerStart = Utils.findRequiredViewAsType(source, R.id.btn_rcp_set_start_time, "field 'btnTimePickerStart'", Button.class);
    target.btnTimePickerEnd = Utils.findRequiredViewAsType(source, R.id.btn_rcp_set_end_time, "field 'btnTimePickerEnd'", Button.class);
    target.btnAddRcp = Utils.findRequiredViewAsType(source, R.id.btn_rcp_add_rcp, "field 'btnAddRcp'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_rcp_cancel, "field 'btnCancel'", Button.class);
    target.cbRemoteWork = Utils.findRequiredViewAsType(source, R.id.chkBox_rcp_add_remote_work, "field 'cbRemoteWork'", CheckBox.class);
    target.cbSettle = Utils.findRequiredViewAsType(source, R.id.chkBox_rcp_add_settle, "field 'cbSettle'", CheckBox.class);
  }

  @Override
  public void unbind() {
    RcpAddActivity target = this.target;
    // A second unbind fails loudly instead of silently doing nothing, so double teardown shows up
    // as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the activity outlive its views without holding onto them.
    target.lnNotification = null;
    target.twNotification = null;
    target.typeLL = null;
    target.tvSelectType = null;
    target.issueLL = null;
    target.issuePB = null;
    target.tvSelectIssue = null;
    target.taskLL = null;
    target.taskPB = null;
    target.tvSelectTask = null;
    target.etDescription = null;
    target.btnDatePickerStart = null;
    target.btnDatePickerEnd = null;
    target.btnTimePickerStart = null;
    target.btnTimePickerEnd = null;
    target.btnAddRcp = null;
    target.btnCancel = null;
    target.cbRemoteWork = null;
    target.cbSettle = null;
  }
}
