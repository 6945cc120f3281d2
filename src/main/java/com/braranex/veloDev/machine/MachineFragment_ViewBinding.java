/*
 * Looks up every view the machine fragment needs from its root view and stores each one in the
 * fragment's fields; unbind sets them back to null. It installs no listeners, so unbinding only
 * releases references, and a binding may be unbound just once.
 */
package com.braranex.veloDev.machine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.braranex.veloDev.R;

public class MachineFragment_ViewBinding implements Unbinder {
    private MachineFragment target;

    /**
     * Each lookup throws when its id is missing from the source view, so the layout must contain
     * every listed id. The typed lookups also fail when the view is not of the given class, and
     * the quoted text is the message used on that failure.
     */
    public MachineFragment_ViewBinding(MachineFragment target, View source) {
        this.target = target;

        // Untyped lookups like this one return a plain View, so the field can hold any view class.
        target.btnExpandMpk_layout = Utils.findRequiredView(source, R.id.btnExpandMpk_layout, "field 'btnExpandMpk_layout'");
        // The field and id names differ here; the layout must declare the id layoutMpk_llList.
        target.layoutMpkList = Utils.findRequiredViewAsType(source, R.id.layoutMpk_llList, "field 'layoutMpkList'", LinearLayout.class);
        target.btnExpandMpk = Utils.findRequiredView(source, R.id.btnExpandMpk, "field 'btnExpandMpk'");
        target.tvActionTypesHeader = Utils.findRequiredViewAsType(source, R.id.tvActionTypesHeader, "field 'tvActionTypesHeader'", TextView.class);
        target.layoutActionTypesUndefined = Utils.findRequiredView(source, R.id.layout_actionTypes_undefined, "field 'layoutActionTypesUndefined'");
        target.btnExpandActionTypes = Utils.findRequiredView(source, R.id.layout_actionTypes_btnExpand, "field 'btnExpandActionTypes'");
        // This TextView comes from the id tvActionTypes_btnExpand_arrow, while the next field
        // takes the ImageView with the matching ivActionTypes id.
        target.tvExpandActionTypes_text = Utils.findRequiredViewAsType(source, R.id.tvActionTypes_btnExpand_arrow, "field 'tvExpandActionTypes_text'", TextView.class);
        target.btnExpandActionTypes_arrow = Utils.findRequiredViewAsType(source, R.id.ivActionTypes_btnExpand_arrow, "field 'btnExpandActionTypes_arrow'", ImageView.class);
        target.layoutActionTypes_container = Utils.findRequiredViewAsType(source, R.id.actionTypes_container, "field 'layoutActionTypes_container'", LinearLayout.class);
        // Must be a Button in the layout, whereas the timer stop control below must be an
        // ImageView.
        target.btnEditActionTypes = Utils.findRequiredViewAsType(source, R.id.btnEditActionTypes, "field 'btnEditActionTypes'", Button.class);
        target.layoutTimer = Utils.findRequiredView(source, R.id.layoutTimer, "field 'layoutTimer'");
        target.tvTimerTime = Utils.findRequiredViewAsType(source, R.id.tvTimerTime, "field 'tvTimerTime'", TextView.class);
        target.btnTimerStop = Utils.findRequiredViewAsType(source, R.id.btnTimerStop, "field 'btnTimerStop'", ImageView.class);
        target.tvTimerTitle = Utils.findRequiredViewAsType(source, R.id.tvTimerTitle, "field 'tvTimerTitle'", TextView.class);
        target.tvTimerStatus = Utils.findRequiredViewAsType(source, R.id.tvTimerStatus, "field 'tvTimerStatus'", TextView.class);
        target.tvTimerId = Utils.findRequiredViewAsType(source, R.id.tvTimerId, "field 'tvTimerId'", TextView.class);
        // A Material Components TabLayout.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.fragment_issueAutomat_tabLayout, "field 'tabLayout'", TabLayout.class);
        target.rvBreakdowns = Utils.findRequiredViewAsType(source, R.id.rvBreakdowns, "field 'rvBreakdowns'", RecyclerView.class);
        target.viewEmptyIssues = Utils.findRequiredView(source, R.id.fragment_issueAutomat_emptyIssues, "field 'viewEmptyIssues'");
        // Two separate refresh layouts are used: one wraps the main issue content and the other
        // wraps the other-issues content, each with its own list and empty view.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_issue_content, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.swipeRefreshLayoutOther = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_issue_otherContent, "field 'swipeRefreshLayoutOther'", SwipeRefreshLayout.class);
        target.rvOtherIssues = Utils.findRequiredViewAsType(source, R.id.rvOtherIssues, "field 'rvOtherIssues'", RecyclerView.class);
        target.viewEmptyOtherIssues = Utils.findRequiredView(source, R.id.fragment_issueAutomat_emptyOtherIssues, "field 'viewEmptyOtherIssues'");
    }

    @Override
    public void unbind() {
        MachineFragment target = this.target;
        // A second call throws rather than succeeding silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later call stops at the check above.
        this.target = null;

        // Releases each view, so the fragment holds none of them after unbinding.
        target.btnExpandMpk_layout = null;
        target.layoutMpkList = null;
        target.btnExpandMpk = null;
        target.tvActionTypesHeader = null;
        target.layoutActionTypesUndefined = null;
        target.btnExpandActionTypes = null;
        target.tvExpandActionTypes_text = null;
        target.btnExpandActionTypes_arrow = null;
        target.layoutActionTypes_container = null;
        target.btnEditActionTypes = null;
        target.layoutTimer = null;
        target.tvTimerTime = null;
        target.btnTimerStop = null;
        target.tvTimerTitle = null;
        target.tvTimerStatus = null;
        target.tvTimerId = null;
        target.tabLayout = null;
        target.rvBreakdowns = null;
        target.viewEmptyIssues = null;
        target.swipeRefreshLayout = null;
        target.swipeRefreshLayoutOther = null;
        target.rvOtherIssues = null;
        target.viewEmptyOtherIssues = null;
    }
}
