/*
 * Looks up each view of the description tab layout inside a given root view by resource id and
 * stores it into the matching field of a DescriptionTabFragment, then clears those same fields
 * again in unbind. The constructor needs the layout already inflated, because every lookup is
 * required: an absent id, or a view of a different class than the field expects, throws an
 * IllegalStateException. Between construction and unbind, the fragment's view fields point into
 * that one inflated hierarchy. unbind may run only once, since the second call finds target
 * already null and throws.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;

public class DescriptionTabFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; it is the only record of whether the
   * bindings are still live.
   */
  private DescriptionTabFragment target;

  /**
   * source is the root of the inflated layout, and each lookup searches its subtree; the quoted
   * "field '...'" text is used only in the exception message when a lookup fails.
   */
  public DescriptionTabFragment_ViewBinding(DescriptionTabFragment target, View source) {
    this.target = target;

    // Each assignment is independent of the others, so if one lookup throws part way through, the
    // fields assigned before it stay set and those after it stay unset.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
    target.tvWorkedTime = Utils.findRequiredViewAsType(source, R.id.tvWorkedTime, "field 'tvWorkedTime'", TextView.class);
    target.ivPriority = Utils.findRequiredViewAsType(source, R.id.ivPriority, "field 'ivPriority'", ImageView.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    // Lookups done with findRequiredView rather than findRequiredViewAsType fill fields typed as
    // plain View, so no class check is made on them.
    target.layoutPreferredStatus = Utils.findRequiredView(source, R.id.layoutPreferredStatus, "field 'layoutPreferredStatus'");
    // The resource id and the field name differ here (layoutPreferredStatus_container into
    // layoutPreferredStatusContainer), so renaming either side must keep this mapping.
    target.layoutPreferredStatusContainer = Utils.findRequiredViewAsType(source, R.id.layoutPreferredStatus_container, "field 'layoutPreferredStatusContainer'", FlexboxLayout.class);
    target.layoutPreferredStatus_tvInfoNoSuggestions = Utils.findRequiredViewAsType(source, R.id.layoutPreferredStatus_tvInfoNoSuggestions, "field 'layoutPreferredStatus_tvInfoNoSuggestions'", TextView.class);
    // This button's id carries the layoutPreferredStatus_ prefix while the field name does not.
    target.btnAssignPerformer = Utils.findRequiredView(source, R.id.layoutPreferredStatus_btnAssignPerformer, "field 'btnAssignPerformer'");
    target.btnExpandAllStates = Utils.findRequiredView(source, R.id.btnExpandAllStates, "field 'btnExpandAllStates'");
    target.layoutPossibleStatusList = Utils.findRequiredViewAsType(source, R.id.layoutPossibleStatusList, "field 'layoutPossibleStatusList'", FlexboxLayout.class);
    target.layoutUserCreator = Utils.findRequiredView(source, R.id.layoutUserCreator, "field 'layoutUserCreator'");
    target.layoutUserPerformer = Utils.findRequiredView(source, R.id.layoutUserPerformer, "field 'layoutUserPerformer'");
    target.btnChangePerformer = Utils.findRequiredView(source, R.id.btnChangePerformer, "field 'btnChangePerformer'");
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tvDepartment, "field 'tvDepartment'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tvCategory, "field 'tvCategory'", TextView.class);
    target.tvAddedTime = Utils.findRequiredViewAsType(source, R.id.tvAddedTime, "field 'tvAddedTime'", TextView.class);
    // Both Mpk fields map from layoutMpk_ prefixed ids: layoutMpk_llList feeds layoutMpkList, and
    // layoutMpk_noMpkInfo feeds viewNoMpkInfo.
    target.layoutMpkList = Utils.findRequiredViewAsType(source, R.id.layoutMpk_llList, "field 'layoutMpkList'", LinearLayout.class);
    target.viewNoMpkInfo = Utils.findRequiredView(source, R.id.layoutMpk_noMpkInfo, "field 'viewNoMpkInfo'");
    target.btnExpandMpk = Utils.findRequiredView(source, R.id.btnExpandMpk, "field 'btnExpandMpk'");
    target.layoutActionTypesHeader = Utils.findRequiredView(source, R.id.layoutActionTypesHeader, "field 'layoutActionTypesHeader'");
    target.btnEditActionTypes = Utils.findRequiredView(source, R.id.btnEditActionTypes, "field 'btnEditActionTypes'");
    target.btnExpandActionTypes = Utils.findRequiredView(source, R.id.btnExpandActionTypes, "field 'btnExpandActionTypes'");
    target.dividerAfterActionTypes = Utils.findRequiredView(source, R.id.dividerAfterActionTypes, "field 'dividerAfterActionTypes'");
    target.tvPlannerTasksHeader = Utils.findRequiredViewAsType(source, R.id.tvPlannerTasksHeader, "field 'tvPlannerTasksHeader'", TextView.class);
    target.btnExpandPlannerTasks = Utils.findRequiredView(source, R.id.btnExpandPlannerTasks, "field 'btnExpandPlannerTasks'");
    target.rvPlannerTasks = Utils.findRequiredViewAsType(source, R.id.rvPlannerTasks, "field 'rvPlannerTasks'", RecyclerView.class);
    target.dividerAfterPlannerTasks = Utils.findRequiredView(source, R.id.dividerAfterPlannerTasks, "field 'dividerAfterPlannerTasks'");
    target.rvProgress = Utils.findRequiredViewAsType(source, R.id.rvProgress, "field 'rvProgress'", RecyclerView.class);
    // The id goUpFAB feeds the field fabGoUp; the names are reversed between layout and code.
    target.fabGoUp = Utils.findRequiredViewAsType(source, R.id.goUpFAB, "field 'fabGoUp'", FloatingActionButton.class);
    target.ivProgressLoading = Utils.findRequiredViewAsType(source, R.id.ivProgressLoading, "field 'ivProgressLoading'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and this.target is nulled before any field is cleared, so a
    // repeated unbind fails fast instead of clearing twice.
    DescriptionTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to these views, so they can be released
    // even while the fragment object itself is kept.
    target.nestedScrollView = null;
    target.tvId = null;
    target.tvWorkedTime = null;
    target.ivPriority = null;
    target.ivFavourite = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.tvStatus = null;
    target.layoutPreferredStatus = null;
    target.layoutPreferredStatusContainer = null;
    target.layoutPreferredStatus_tvInfoNoSuggestions = null;
    target.btnAssignPerformer = null;
    target.btnExpandAllStates = null;
    target.layoutPossibleStatusList = null;
    target.layoutUserCreator = null;
    target.layoutUserPerformer = null;
    target.btnChangePerformer = null;
    target.tvDepartment = null;
    target.tvCategory = null;
    target.tvAddedTime = null;
    target.layoutMpkList = null;
    target.viewNoMpkInfo = null;
    target.btnExpandMpk = null;
    target.layoutActionTypesHeader = null;
    target.btnEditActionTypes = null;
    target.btnExpandActionTypes = null;
    target.dividerAfterActionTypes = null;
    target.tvPlannerTasksHeader = null;
    target.btnExpandPlannerTasks = null;
    target.rvPlannerTasks = null;
    target.dividerAfterPlannerTasks = null;
    target.rvProgress = null;
    target.fabGoUp = null;
    // Every field assigned in the constructor has a matching null here; a field added there needs
    // one added here too.
    target.ivProgressLoading = null;
  }
}
