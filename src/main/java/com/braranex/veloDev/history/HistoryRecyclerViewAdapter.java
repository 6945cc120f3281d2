/*
 * Binds history entries to RecyclerView rows, choosing a row layout from each entry's action code.
 * getItemViewType returns that code and ViewHolderFactory builds a holder for it. onBindViewHolder
 * first fills the shared BaseHolder fields, then converts the code to an ActionType and casts the
 * holder to the class that action's bind method needs. Actions without a dedicated layout render
 * the entry's HTML template through bindDefault. The entry list is the caller's own instance, so
 * changes made by the caller or by add appear once the adapter is notified.
 */
package com.braranex.veloDev.history;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.history.holders.BaseHolder;
import com.braranex.veloDev.history.holders.HolderSimpleImageChange;
import com.braranex.veloDev.history.holders.HolderSimpleMessage;
import com.braranex.veloDev.history.holders.HolderSimpleStatus;
import com.braranex.veloDev.history.holders.HolderSimpleTextChange;
import com.braranex.veloDev.history.holders.HolderUpdateRCPTimers;
import com.braranex.veloDev.history.holders.HolderUploadFile;
import com.braranex.veloDev.history.holders.HolderPlain;
import com.braranex.veloDev.history.holders.HolderDefault;
import com.braranex.veloDev.history.holders.ViewHolderFactory;
import com.braranex.veloDev.history.holders.issue.HolderAssignUsersSwitch;
import com.braranex.veloDev.history.holders.issue.HolderCreateIssueRcp;
import com.braranex.veloDev.history.models.ActionType;
import com.braranex.veloDev.history.models.History;

import java.util.List;
import java.util.Locale;

/**
 * onBindViewHolder casts every holder to BaseHolder and then to an action-specific class, so the
 * factory's choice per view type and the switch must agree, or binding throws ClassCastException.
 */
public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list instance the fragment passes in, then clears and appends to.
     */
    private final List<History> histories;
    /**
     * Used for colors, avatar loading and several bind methods; whether it is a MainActivity
     * decides if the id and related title are shown and rows are clickable.
     */
    public Context context;
    /**
     * Shown in place of a missing display id, related title or template.
     */
    public static final String BRAK = "brak";


    public HistoryRecyclerViewAdapter(List<History> histories, Context context) {
        this.histories = histories;
        this.context = context;
    }

    /**
     * The action code doubles as the view type, so RecyclerView only reuses a holder for rows with
     * the same action.
     */
    @Override
    public int getItemViewType(int position) {
        return histories.get(position).getAction();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolderFactory.get(parent, viewType);
    }

    /**
     * Binding runs in two stages: bindBaseHolder sets holder.history, the date, the avatar and the
     * header, then the switch fills the action-specific part. The base stage must come first,
     * because several binds below get no position and are given only that history field.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBaseHolder(((BaseHolder) holder), position);

        // Converts the same code getItemViewType returned, so the case taken matches the holder
        // type the factory built for this row.
        ActionType actionType = ActionType.fromId(getItemViewType(position));
        switch (actionType) {
            // Assigns the history again and renders the template as HTML; as in bindDefault,
            // a null template shows BRAK.
            case DEFAULT:
                ((HolderDefault)holder).history = histories.get(position);
                ((HolderDefault)holder).titleTV.setText(((HolderDefault)holder).history.getTemplate() != null
                        ? Html.fromHtml(((HolderDefault)holder).history.getTemplate()) : BRAK);
                break;
            // HolderSimpleMessage also serves the detail, user, observer, participant and
            // repin-outcome cases further down, each through its own bind method.
            case CREATE_TASK:
                ((HolderSimpleMessage) holder).bindHolderCreateTask(position);
                break;
            // Types bound with bindDefault show only the entry's HTML template, so the factory
            // must give them a HolderPlain.
            case REMOVE_TASK:
                bindDefault(((HolderPlain) holder), position);
                break;
            // Title, description, client and term changes share HolderSimpleTextChange, each
            // through a separate bind.
            case CHANGE_TASK_TITLE:
                ((HolderSimpleTextChange) holder).bindChangeTaskTitle(position);
                break;
            case CHANGE_TASK_DESCRIPTION:
                ((HolderSimpleTextChange) holder).bindChangeTaskDescription(position);
                break;
            // The task status binds also take the context; the issue status bind below takes only
            // the position.
            case CHANGE_TASK_STATUS:
                ((HolderSimpleStatus) holder).bindHolderChangeTaskStatus(position, context);
                break;
            case CHANGE_TASK_CLIENT:
                ((HolderSimpleTextChange) holder).bindChangeTaskClient(position);
                break;
            // ISSUE_CHANGE_LEADER further down calls this same bind with the same arguments.
            case CHANGE_TASK_LEADER:
                ((HolderAssignUsersSwitch) holder).bindHolderChangeLeader(position, context);
                break;
            case CHANGE_TASK_TERM:
                ((HolderSimpleTextChange) holder).bindHolderChangeTaskTerm(position);
                break;
            case CREATE_TASK_DETAIL:
                ((HolderSimpleMessage) holder).bindHolderCreateTaskDetail(position);
                break;
            case REMOVE_TASK_DETAIL:
                ((HolderSimpleMessage) holder).bindHolderRemoveTaskDetail(position);
                break;
            case CHANGE_TASK_DETAIL_STATUS:
                ((HolderSimpleMessage) holder).bindChangeTaskDetailStatus(position);
                break;
            // Progress and both priority changes use HolderSimpleImageChange.
            case CHANGE_TASK_PROGRESS:
                ((HolderSimpleImageChange) holder).bindHolderChangeTaskProgress(position);
                break;
            case CHANGE_TASK_USER_STATUS:
                ((HolderSimpleStatus) holder).bindHolderChangeTaskUserStatus(position, context);
                break;
            // Many actions from here on share the template-only path; giving one a dedicated
            // layout means changing both its case here and the factory's holder for that code.
            case CREATE_NOTE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case REMOVE_NOTE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_NOTE_DESCRIPTION:
                bindDefault(((HolderPlain) holder), position);
                break;
            case ADD_FILE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case REMOVE_FILE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case UPDATE_FILE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case ADD_USER:
                ((HolderSimpleMessage) holder).bindHolderAddUser(position);
                break;
            case REMOVE_USER:
                ((HolderSimpleMessage) holder).bindHolderRemoveUser(position);
                break;
            // ADD_OBSERVER and ADD_ISSUE_OBSERVER share bindHolderAddObservers, while
            // REMOVE_OBSERVER has its own bind and REMOVE_ISSUE_OBSERVER falls back to the
            // template.
            case ADD_OBSERVER:
                ((HolderSimpleMessage) holder).bindHolderAddObservers(position);
                break;
            case REMOVE_OBSERVER:
                ((HolderSimpleMessage) holder).bindHolderRemoveObserver(position);
                break;
            case CHANGE_TASK_USER_PROGRESS:
                bindDefault(((HolderPlain) holder), position);
                break;
            // CREATE_RCP, CREATE_ISSUE_RCP and MULTITIMER_ISSUE_RCP call the same bind, which
            // takes no position, so the only per-row data the adapter gives it is holder.history
            // set in bindBaseHolder.
            case CREATE_RCP:
                ((HolderCreateIssueRcp) holder).bindCreateIssueRcp();
                break;
            case REMOVE_RCP:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CREATE_MEETING:
                bindDefault(((HolderPlain) holder), position);
                break;
            case REMOVE_MEETING:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_MEETING_DATE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_MEETING_PLACE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_MEETING_TITLE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_MEETING_STATUS:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_MEETING_TYPE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_MEETING_USER_STATUS:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_MEETING_DESCRIPTION:
                bindDefault(((HolderPlain) holder), position);
                break;
            case MANAGE_MEETING_USERS:
                bindDefault(((HolderPlain) holder), position);
                break;
            case ADD_MEETING_USER:
                bindDefault(((HolderPlain) holder), position);
                break;
            case REMOVE_MEETING_USER:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_TASK_USER_FINISHABLE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_TASK_PRIORITY:
                ((HolderSimpleImageChange) holder).bindChangeTaskPriority(position);
                break;
            case CREATE_ISSUE:
                ((HolderSimpleMessage) holder).bindHolderCreateIssue(position);
                break;
            case REMOVE_ISSUE:
                bindDefault(((HolderPlain) holder), position);
                break;
            // Issue title, description, category and department binds take no position either, as
            // do CHANGE_ISSUE_MPK, CREATE_ISSUE_MESSAGE and CREATE_ISSUE_ACTIVITY below; they
            // depend on bindBaseHolder having set holder.history.
            case CHANGE_ISSUE_TITLE:
                ((HolderSimpleTextChange) holder).bindChangeIssueTitle();
                break;
            case CHANGE_ISSUE_DESCRIPTION:
                ((HolderSimpleTextChange) holder).bindChangeIssueDescription();
                break;
            case CHANGE_ISSUE_STATUS:
                ((HolderSimpleStatus) holder).bindHolderChangeIssueStatus(position);
                break;
            case CHANGE_ISSUE_PRIORITY:
                ((HolderSimpleImageChange) holder).bindHolderChangeIssuePriority(position);
                break;
            case CHANGE_ISSUE_FORWARDABLE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_ISSUE_CATEGORY:
                ((HolderSimpleTextChange) holder).bindChangeIssueCategory();
                break;
            case CHANGE_ISSUE_DEPARTMENT:
                ((HolderSimpleTextChange) holder).bindChangeIssueDepartment();
                break;
            // Changing the performer and ASSIGN_USER_TO_ISSUE call one bind with the same
            // arguments.
            case CHANGE_ISSUE_PERFORMER:
                ((HolderAssignUsersSwitch) holder).bindHolderAssignUserToIssue(position, context);
                break;
            case CREATE_ISSUE_MESSAGE:
                ((HolderSimpleMessage) holder).bindHolderCreateIssueMessage();
                break;
            case CREATE_ISSUE_ACTIVITY:
                ((HolderSimpleMessage) holder).bindHolderCreateIssueActivity();
                break;
            case REMOVE_ISSUE_ACTIVITY:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_ISSUE_ACTIVITY:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CREATE_ISSUE_RCP:
                ((HolderCreateIssueRcp) holder).bindCreateIssueRcp();
                break;
            case ASSIGN_USER_TO_ISSUE:
                ((HolderAssignUsersSwitch) holder).bindHolderAssignUserToIssue(position, context);
                break;
            case REMOVE_ISSUE_PERFORMER:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CONFIRM_ISSUE_EXECUTION:
                bindDefault(((HolderPlain) holder), position);
                break;
            // Task and issue uploads share bindHolderUploadFile, which needs the context; removals
            // and task upgrades fall back to the template, but UPGRADE_ISSUE_FILE has its own
            // text-change bind.
            case UPLOAD_TASK_FILE:
                ((HolderUploadFile) holder).bindHolderUploadFile(position, context);
                break;
            case REMOVE_ALL_TASK_FILES:
                bindDefault(((HolderPlain) holder), position);
                break;
            case UPGRADE_TASK_FILE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case UPLOAD_ISSUE_FILE:
                ((HolderUploadFile) holder).bindHolderUploadFile(position, context);
                break;
            case REMOVE_ALL_ISSUE_FILES:
                bindDefault(((HolderPlain) holder), position);
                break;
            case UPGRADE_ISSUE_FILE:
                ((HolderSimpleTextChange) holder).bindHolderUpgradeFile(position);
                break;
            case REMOVE_SINGLE_ISSUE_FILE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case REMOVE_SINGLE_TASK_FILE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case ADD_ISSUE_OBSERVER:
                ((HolderSimpleMessage) holder).bindHolderAddObservers(position);
                break;
            case REMOVE_ISSUE_OBSERVER:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CONVERT_TASK_TO_ADVANCE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_TASK_USER_SUBTASK_CREATE:
                bindDefault(((HolderPlain) holder), position);
                break;
            case CHANGE_ISSUE_MPK:
                ((HolderSimpleTextChange) holder).bindHolderChangeIssueMpk();
                break;
            case CREATE_TASK_ACTIVITY:
                ((HolderSimpleMessage) holder).bindHolderCreateTaskActivity(position);
                break;
            case REMOVE_TASK_ACTIVITY:
                bindDefault(((HolderPlain) holder), position);
                break;
            case API_TASK_ACTIVITY:
                bindDefault(((HolderPlain) holder), position);
                break;
            case ADD_TASK_PARTICIPANTS:
                ((HolderSimpleMessage) holder).bindHolderAddTaskParticipants(position);
                break;
            case ADD_TASK_OBSERVERS:
                ((HolderSimpleMessage) holder).bindHolderAddTaskObservers(position);
                break;
            // The three category-change confirmation actions each have a HolderSimpleTextChange
            // bind that takes the position.
            case ISSUE_WAITING_FOR_CATEGORY_CHANGE_CONFIRMATION:
                ((HolderSimpleTextChange) holder).bindHolderIssueWaitingForCategoryChangeConfirmation(position);
                break;
            case ISSUE_CATEGORY_CHANGE_APPROVED:
                ((HolderSimpleTextChange) holder).bindHolderIssueCategoryChangeApproved(position);
                break;
            case ISSUE_CATEGORY_CHANGE_NOT_APPROVED:
                ((HolderSimpleTextChange) holder).bindHolderIssueCategoryChangeNotApproved(position);
                break;
            case ISSUE_CHANGE_LEADER:
                ((HolderAssignUsersSwitch) holder).bindHolderChangeLeader(position, context);
                break;
            // TASK_REPIN uses HolderAssignUsersSwitch with the context, while its confirm, decline
            // and cancel cases use HolderSimpleMessage.
            case TASK_REPIN:
                ((HolderAssignUsersSwitch) holder).bindHolderAssignUserToHandOn(position, context);
                break;
            case TASK_CONFIRM_REPIN:
                ((HolderSimpleMessage) holder).bindHolderConfirmHandOn(position);
                break;
            case TASK_DECLINE_REPIN:
                ((HolderSimpleMessage) holder).bindHolderDeclineHandOn(position);
                break;
            case TASK_CANCEL_REPIN:
                ((HolderSimpleMessage) holder).bindHolderCancelHandOn(position);
                break;
            case MULTITIMER_ISSUE_RCP:
                ((HolderCreateIssueRcp) holder).bindCreateIssueRcp();
                break;
            // UPDATE_RCP binds through HolderSimpleTextChange, while UPDATE_RCP_TIMERS needs a
            // HolderUpdateRCPTimers and receives only the context.
            case UPDATE_RCP:
                ((HolderSimpleTextChange) holder).bindChangeRcpTime(position);
                break;
            case UPDATE_RCP_TIMERS:
                ((HolderUpdateRCPTimers) holder).bindShowListOfTimers(context);
                break;
            // Any action not listed above falls back to the template text, so the factory must
            // return a HolderPlain for it as well.
            default:
                bindDefault(((HolderPlain) holder), position);
        }
    }


    /**
     * Fills the header every row shares; holder.history is set first because the date, avatar, id,
     * title and click handler below all read it.
     */
    private void bindBaseHolder(BaseHolder holder, int position) {
        holder.history = histories.get(position);
        // Both views are hidden outside MainActivity, and their text is then not set here.
        holder.idTV.setVisibility(this.context instanceof MainActivity ? View.VISIBLE : View.GONE);
        holder.titleTV.setVisibility(this.context instanceof MainActivity ? View.VISIBLE : View.GONE);

        // Alternates backgrounds by position: position 0 gets list_odd, position 1 list_even,
        // position 2 list_odd again.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                (position % 2 == 0 ? R.color.list_odd : R.color.list_even)));

        holder.dateTV.setText(holder.history.getDateCreated());

        // The avatar comes from a User built only from the entry's user name, with null as the
        // second argument.
        Avatar.load(holder.avatar, holder.personNameTV,
                new User(holder.history.getUserName(), null), context);

        if (this.context instanceof MainActivity) {
            // A display id of 42 reads "#42", formatted with the default locale; a null id shows
            // BRAK.
            holder.idTV.setText(holder.history.getDisplayId() != null ? String.format(Locale.getDefault(),
                    "#%d", holder.history.getDisplayId()) : BRAK);

            holder.titleTV.setText(holder.history.getRelatedTitle() != null ?
                    holder.history.getRelatedTitle() : BRAK);

            // Tapping the row passes the adapter's context to the entry's own startActivity.
            holder.itemView.setOnClickListener(v-> holder.history.startActivity(context));
        }
    }

    /**
     * Sets holder.history itself, so it doesn't depend on bindBaseHolder for that field, and
     * parses the template as HTML before showing it.
     */
    private void bindDefault(HolderPlain holder, int position) {
        holder.history = histories.get(position);
        Spanned spannedText = holder.history.getTemplate() != null ? Html.fromHtml(holder.history.getTemplate()) : null;
        holder.titleTV.setText(spannedText != null ? spannedText : BRAK);
    }

    /**
     * Reads the shared list on every call, so entries the fragment adds or clears are counted once
     * it notifies the adapter.
     */
    @Override
    public int getItemCount() {
        return histories.size();
    }

    /**
     * Inserts into the shared list, so the fragment's list gains the entry too; position must lie
     * within 0..size, or List.add throws IndexOutOfBoundsException. For example, add(0, h) puts h
     * at the top and reports a single insertion.
     */
    public void add(int position, History history) {
        histories.add(position, history);
        notifyItemInserted(position);
    }
}
