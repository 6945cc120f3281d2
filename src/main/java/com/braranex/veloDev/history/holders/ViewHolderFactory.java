/*
 * Turns a RecyclerView view-type id into a history row holder. get resolves the id to an
 * ActionType, then one switch picks both the holder class and the layout it is built on. The
 * item_history view is inflated on every call, and branches that need another layout inflate that
 * one as well. Each case returns at once, so nothing falls through, and the class keeps no state
 * between calls. A holder class and its layout form a pair, because a holder looks its child views
 * up by id in whatever view it is given, as HolderDefault does with titleTV.
 */
package com.braranex.veloDev.history.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.history.holders.issue.HolderAssignUsersSwitch;
import com.braranex.veloDev.history.holders.issue.HolderCreateIssueRcp;
import com.braranex.veloDev.history.models.ActionType;

/**
 * Has no fields and one static method, so get needs no instance or setup and remembers nothing
 * between calls.
 */
public class ViewHolderFactory {
    /**
     * parent supplies only the Context and the layout params used during inflation; no view is
     * attached to it here. viewType must be an id that ActionType.fromId maps back to a constant.
     * A new holder and new views are created on every call, with no caching. HolderDefault's
     * constructor is package-private, so this class must stay in the holders package to build it.
     */
    public static RecyclerView.ViewHolder get(ViewGroup parent, final int viewType) {
        // Inflated before the type is known, and used only by the branches that return
        // HolderDefault, HolderPlain or HolderSimpleMessage(v). Passing false for attachToRoot
        // keeps the row detached, because RecyclerView adds holder views to the parent itself and
        // rejects a view that already has a parent.
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_history, parent, false);

        // Example: an id that resolves to CHANGE_ISSUE_STATUS returns HolderSimpleStatus on
        // item_change_issue_status, and the item_history view inflated above is left unused.
        ActionType type = ActionType.fromId(viewType);
        switch (type) {
            // The DEFAULT constant is separate from the switch's default branch. It gets
            // HolderDefault, while unlisted constants get HolderPlain.
            case DEFAULT:
                // HolderDefault looks up R.id.titleTV in v, and findViewById returns null when
                // that id is absent, so item_history must keep a titleTV view for this branch.
                return new HolderDefault(v);
            case CREATE_TASK:
                // CREATE_TASK builds HolderSimpleMessage on the generic item_history view, while
                // most other HolderSimpleMessage branches use item_create_task_activity or
                // item_create_issue_message. Any ids this holder reads must therefore exist in
                // item_history too.
                return new HolderSimpleMessage(v);
            case REMOVE_TASK:
                return new HolderPlain(v);
            case CHANGE_TASK_TITLE:
                // Most text-change actions share HolderSimpleTextChange on
                // item_vertical_text_views. The same holder class is also given
                // item_change_issue_mpk for UPGRADE_ISSUE_FILE, CHANGE_ISSUE_MPK and UPDATE_RCP,
                // so edits to either layout must keep whatever ids that holder reads.
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case CHANGE_TASK_DESCRIPTION:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case CHANGE_TASK_STATUS:
                // HolderSimpleStatus gets a different layout per action: item_change_task_status
                // here, item_change_task_user_status for CHANGE_TASK_USER_STATUS, and
                // item_change_issue_status for CHANGE_ISSUE_STATUS.
                return new HolderSimpleStatus(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_change_task_status, parent, false));
            case CHANGE_TASK_CLIENT:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case CHANGE_TASK_LEADER:
                // item_users_switch with HolderAssignUsersSwitch is shared by CHANGE_TASK_LEADER,
                // CHANGE_ISSUE_PERFORMER, ASSIGN_USER_TO_ISSUE, TASK_REPIN and
                // ISSUE_CHANGE_LEADER, so a change to that layout affects all five rows.
                return new HolderAssignUsersSwitch(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_users_switch, parent, false));
            case CHANGE_TASK_TERM:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case CREATE_TASK_DETAIL:
                // item_create_task_activity with HolderSimpleMessage is the largest group. It
                // covers the task detail, user, observer, participant and task-activity actions
                // and the repin outcomes.
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case REMOVE_TASK_DETAIL:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case CHANGE_TASK_DETAIL_STATUS:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case CHANGE_TASK_PROGRESS:
                // HolderSimpleImageChange is always built on item_change_issue_priority: here for
                // task progress, and for CHANGE_TASK_PRIORITY and CHANGE_ISSUE_PRIORITY.
                return new HolderSimpleImageChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_change_issue_priority, parent, false));
            case CHANGE_TASK_USER_STATUS:
                return new HolderSimpleStatus(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_change_task_user_status, parent, false));
            // Note, file and meeting actions, among others, fall to the plain HolderPlain on the
            // shared item_history view.
            case CREATE_NOTE:
                return new HolderPlain(v);
            case REMOVE_NOTE:
                return new HolderPlain(v);
            case CHANGE_NOTE_DESCRIPTION:
                return new HolderPlain(v);
            case ADD_FILE:
                return new HolderPlain(v);
            case REMOVE_FILE:
                return new HolderPlain(v);
            case UPDATE_FILE:
                return new HolderPlain(v);
            case ADD_USER:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case REMOVE_USER:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case ADD_OBSERVER:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case REMOVE_OBSERVER:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case CHANGE_TASK_USER_PROGRESS:
                return new HolderPlain(v);
            case CREATE_RCP:
                // item_create_issue_rcp with HolderCreateIssueRcp serves CREATE_RCP,
                // CREATE_ISSUE_RCP and MULTITIMER_ISSUE_RCP, while REMOVE_RCP gets HolderPlain.
                return new HolderCreateIssueRcp(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_issue_rcp, parent, false));
            case REMOVE_RCP:
                return new HolderPlain(v);
            case CREATE_MEETING:
                return new HolderPlain(v);
            case REMOVE_MEETING:
                return new HolderPlain(v);
            case CHANGE_MEETING_DATE:
                return new HolderPlain(v);
            case CHANGE_MEETING_PLACE:
                return new HolderPlain(v);
            case CHANGE_MEETING_TITLE:
                return new HolderPlain(v);
            case CHANGE_MEETING_STATUS:
                return new HolderPlain(v);
            case CHANGE_MEETING_TYPE:
                return new HolderPlain(v);
            case CHANGE_MEETING_USER_STATUS:
                return new HolderPlain(v);
            case CHANGE_MEETING_DESCRIPTION:
                return new HolderPlain(v);
            case MANAGE_MEETING_USERS:
                return new HolderPlain(v);
            case ADD_MEETING_USER:
                return new HolderPlain(v);
            case REMOVE_MEETING_USER:
                return new HolderPlain(v);
            case CHANGE_TASK_USER_FINISHABLE:
                return new HolderPlain(v);
            case CHANGE_TASK_PRIORITY:
                return new HolderSimpleImageChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_change_issue_priority, parent, false));
            case CREATE_ISSUE:
                // Like CREATE_TASK, this reuses the generic item_history view rather than a
                // dedicated message layout.
                return new HolderSimpleMessage(v);
            case REMOVE_ISSUE:
                return new HolderPlain(v);
            case CHANGE_ISSUE_TITLE:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case CHANGE_ISSUE_DESCRIPTION:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case CHANGE_ISSUE_STATUS:
                return new HolderSimpleStatus(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_change_issue_status, parent, false));
            case CHANGE_ISSUE_PRIORITY:
                return new HolderSimpleImageChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_change_issue_priority, parent, false));
            case CHANGE_ISSUE_FORWARDABLE:
                return new HolderPlain(v);
            case CHANGE_ISSUE_CATEGORY:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case CHANGE_ISSUE_DEPARTMENT:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case CHANGE_ISSUE_PERFORMER:
                return new HolderAssignUsersSwitch(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_users_switch, parent, false));
            case CREATE_ISSUE_MESSAGE:
                // CREATE_ISSUE_MESSAGE and CREATE_ISSUE_ACTIVITY are the only branches on
                // item_create_issue_message.
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_issue_message, parent, false));
            case CREATE_ISSUE_ACTIVITY:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_issue_message, parent, false));
            case REMOVE_ISSUE_ACTIVITY:
                return new HolderPlain(v);
            case CHANGE_ISSUE_ACTIVITY:
                return new HolderPlain(v);
            case CREATE_ISSUE_RCP:
                return new HolderCreateIssueRcp(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_issue_rcp, parent, false));
            case ASSIGN_USER_TO_ISSUE:
                return new HolderAssignUsersSwitch(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_users_switch, parent, false));
            case REMOVE_ISSUE_PERFORMER:
                return new HolderPlain(v);
            case CONFIRM_ISSUE_EXECUTION:
                return new HolderPlain(v);
            case UPLOAD_TASK_FILE:
                // HolderUploadFile on item_upload_file covers task and issue uploads alike. The
                // remove and upgrade file actions get HolderPlain, except UPGRADE_ISSUE_FILE,
                // which gets HolderSimpleTextChange.
                return new HolderUploadFile(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_upload_file, parent, false));
            case REMOVE_ALL_TASK_FILES:
                return new HolderPlain(v);
            case UPGRADE_TASK_FILE:
                return new HolderPlain(v);
            case UPLOAD_ISSUE_FILE:
                return new HolderUploadFile(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_upload_file, parent, false));
            case REMOVE_ALL_ISSUE_FILES:
                return new HolderPlain(v);
            case UPGRADE_ISSUE_FILE:
                // This is a text-change row, but on item_change_issue_mpk rather than
                // item_vertical_text_views.
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_change_issue_mpk, parent, false));
            case REMOVE_SINGLE_ISSUE_FILE:
                return new HolderPlain(v);
            case REMOVE_SINGLE_TASK_FILE:
                return new HolderPlain(v);
            case ADD_ISSUE_OBSERVER:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case REMOVE_ISSUE_OBSERVER:
                return new HolderPlain(v);
            case CONVERT_TASK_TO_ADVANCE:
                return new HolderPlain(v);
            case CHANGE_TASK_USER_SUBTASK_CREATE:
                return new HolderPlain(v);
            case CHANGE_ISSUE_MPK:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_change_issue_mpk, parent, false));
            case CREATE_TASK_ACTIVITY:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case REMOVE_TASK_ACTIVITY:
                return new HolderPlain(v);
            case API_TASK_ACTIVITY:
                return new HolderPlain(v);
            case ADD_TASK_OBSERVERS:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case ADD_TASK_PARTICIPANTS:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case ISSUE_WAITING_FOR_CATEGORY_CHANGE_CONFIRMATION:
                // The three category-change confirmation states share one holder class and one
                // layout, so their rows differ only in the data bound into them.
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case ISSUE_CATEGORY_CHANGE_APPROVED:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case ISSUE_CATEGORY_CHANGE_NOT_APPROVED:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_vertical_text_views, parent, false));
            case TASK_REPIN:
                // TASK_REPIN uses the user-switch holder, while its confirm, decline and cancel
                // follow-ups use HolderSimpleMessage on item_create_task_activity.
                return new HolderAssignUsersSwitch(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_users_switch, parent, false));
            case TASK_CONFIRM_REPIN:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case TASK_DECLINE_REPIN:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case TASK_CANCEL_REPIN:
                return new HolderSimpleMessage(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_task_activity, parent, false));
            case MULTITIMER_ISSUE_RCP:
                return new HolderCreateIssueRcp(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_create_issue_rcp, parent, false));
            case ISSUE_CHANGE_LEADER:
                return new HolderAssignUsersSwitch(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_users_switch, parent, false));
            case UPDATE_RCP:
                return new HolderSimpleTextChange(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_change_issue_mpk, parent, false));
            case UPDATE_RCP_TIMERS:
                // This is the only branch that builds HolderUpdateRCPTimers and the only one on
                // item_update_rcp_timers; UPDATE_RCP just above uses the text-change holder.
                return new HolderUpdateRCPTimers(LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_update_rcp_timers, parent, false));
            // It builds the same HolderPlain on item_history as the explicit plain cases, so a
            // constant listed as plain and one left out give the same row. Because every path
            // returns, nothing follows the switch.
            default:return new HolderPlain(v);
        }
    }
}
