/*
 * Binds issue rows in a mechanic's list and opens the issue preview when a row is tapped. The
 * caller chooses at construction whether rows show the performer and a timer toggle, and which
 * bottom control appears. setHolder fills one row from getList() at the given position. It reads
 * timer state from the first stored MultiTimer and Timer records through isTimerRunning, once when
 * drawing the icon and again on each click. The assign action sends the current account as
 * performer, swaps the returned issue into the shared list and redraws the row if the holder still
 * shows it.
 */
package com.braranex.veloDev.mechanic.tab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.issue.models.IssueItem;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.issue.preview.IssuePreviewActivity;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.models.Timer;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

class MechanicIssueListConfiguration extends Configuration<IssueItem> {

    /**
     * These settings are fixed per instance and read on every bind, so one instance renders all of
     * its rows the same way.
     */
    private boolean showTimerButton;
    private boolean showPerformer;
    private BottomButtonType bottomButtonType;
    private Context context;

    MechanicIssueListConfiguration(Context context, boolean showTimerButton, boolean showPerformer, BottomButtonType type) {
        // Starts the base class with a new empty ArrayList.
        this(context, new ArrayList<>(), showTimerButton, showPerformer, type);
    }

    MechanicIssueListConfiguration(Context context, List<IssueItem> items, boolean showTimerButton, boolean showPerformer,
                                   BottomButtonType type) {
        super(items);
        this.context = context;
        this.showTimerButton = showTimerButton;
        this.showPerformer = showPerformer;
        this.bottomButtonType = type;
    }

    @Override
    public void setHolder(int position, AutoViewHolder holder) {
        // position indexes the base list directly, so it must be within range or get throws.
        IssueItem issue = getList().get(position);
        ((TextView) holder.getView(R.id.tvId)).setText("#" + issue.getId());
        ((TextView) holder.getView(R.id.tvTitle)).setText(issue.getTitle());
        ((TextView) holder.getView(R.id.tvDateCreated)).setText(issue.getDate_created());
        Priority.fromId(issue.getPriority()).setIcon((ImageView) holder.getView(R.id.ivPriority));
        View layoutUser = holder.getView(R.id.layout_user);
        // GONE collapses the user block entirely rather than leaving empty space in the row.
        if (showPerformer) {
            Avatar.load((ImageView) layoutUser.findViewById(R.id.ivAvatar),
                    ((TextView) layoutUser.findViewById(R.id.tvAccountName)), issue.getPerformer_name());
            layoutUser.setVisibility(View.VISIBLE);
        } else {
            layoutUser.setVisibility(View.GONE);
        }
        TextView tvMpk = ((TextView) holder.getView(R.id.tvMpk));
        // A null or empty MPK falls back to a fixed placeholder text, so a recycled row never
        // keeps the previous issue's value.
        if (issue.getMpk() != null && !issue.getMpk().isEmpty()) tvMpk.setText(issue.getMpk());
        else tvMpk.setText("brak");
        IssueStatus.fromId(issue.getStatus()).setLook((TextView) holder.getView(R.id.tvStatus));
        ImageView btnTimerPlay = (ImageView) holder.getView(R.id.btnTimerPlay);
        if (showTimerButton) {
            // The icon reflects the timer state at bind time; the click handler checks again
            // because the timer may have changed since.
            btnTimerPlay.setImageResource(isTimerRunning(issue) ? R.drawable.ic_pause_white_24dp : R.drawable.ic_start_white_24dp);
            btnTimerPlay.setOnClickListener(v -> {
                // Example with issue 12: if its timer runs, a pause is requested and the icon
                // becomes start; otherwise, if the stored MultiTimer already belongs to issue 12,
                // it is restored, else a new start is requested for 12. In every case the icon is
                // changed at once, without waiting for StopwatchUtils to report back.
                if (isTimerRunning(issue)) {
                    StopwatchUtils.requestPause(context);
                    btnTimerPlay.setImageResource(R.drawable.ic_start_white_24dp);
                } else {
                    MultiTimer multiTimer = MultiTimer.first(MultiTimer.class);
                    if (multiTimer != null && multiTimer.getMultitimerIssueId() == issue.getIdInt())
                        StopwatchUtils.restore(context);
                    else StopwatchUtils.requestStartForIssue(context, issue.getIdInt());
                    btnTimerPlay.setImageResource(R.drawable.ic_pause_white_24dp);
                }
            });
            btnTimerPlay.setVisibility(View.VISIBLE);
        } else {
            btnTimerPlay.setVisibility(View.GONE);
        }
        View btnAssignToMe = holder.getView(R.id.btnAssignToMe);
        TextView tvNextStatusHeader = ((TextView) holder.getView(R.id.tvNextStatusHeader));
        TextView tvNextStatus = ((TextView) holder.getView(R.id.tvNextStatus));
        switch (bottomButtonType) {
            case ASSIGN_TO_ME:
                tvNextStatusHeader.setVisibility(View.GONE);
                tvNextStatus.setVisibility(View.GONE);
                // The button is shown when nobody is signed in or when the signed-in account's
                // remote id differs from the issue's performer id; equal ids hide it.
                AccountClass account = AccountClass.getCurrentAccount();
                btnAssignToMe.setVisibility(account == null || !account.getRemoteId().equals(issue.getPerformer_id()) ?
                        View.VISIBLE : View.GONE);
                // Sets the current user as the performer and rebinds the row from the returned issue.
                btnAssignToMe.setOnClickListener(v -> {
                    // The account is read again at click time; with no account the click does
                    // nothing, even though the button is shown in that case.
                    AccountClass current = AccountClass.getCurrentAccount();
                    if (current == null) return;
                    Api.getInstance().issue().setPerformer(issue.getIdInt(), current.getRemoteId())
                        .enqueue(new SimpleCallback(context) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                // The index is looked up when the reply arrives because the list
                                // can change while the request runs; an issue no longer in the
                                // list gives -1 and the reply is dropped.
                                int index = getList().indexOf(issue);
                                if (!isSuccessHTTP || !success || !response.has("data") || index < 0) return;
                                // The entry is replaced by a new object parsed from the reply's
                                // data field, not updated in place.
                                getList().set(index, new Gson().fromJson(response.getJSONObject("data").toString(), IssueItem.class));
                                // The holder may have been recycled for another row in the
                                // meantime; rebinding only when its adapter position still equals
                                // the index keeps this issue out of a foreign row.
                                if (holder.getAdapterPosition() == index) setHolder(index, holder);
                            }
                        });
                });
                break;
            case NEXT_STATUS:
                btnAssignToMe.setVisibility(View.GONE);
                tvNextStatusHeader.setVisibility(View.VISIBLE);
                tvNextStatus.setVisibility(View.VISIBLE);
                break;
        }
        // INVISIBLE rather than GONE keeps the divider's space in the layout when no bottom
        // control is visible.
        holder.getView(R.id.divider).setVisibility(btnTimerPlay.getVisibility() == View.VISIBLE ||
                btnAssignToMe.getVisibility() == View.VISIBLE || tvNextStatus.getVisibility() == View.VISIBLE ?
                View.VISIBLE : View.INVISIBLE);
    }

    /**
     * NEXT_STATUS shows the two next-status labels and hides the assign button; ASSIGN_TO_ME does
     * the reverse.
     */
    public enum BottomButtonType {
        NEXT_STATUS, ASSIGN_TO_ME
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_mechanic_issue_assigned;
    }


    @Override
    public void onItemClick(int position, IssueItem item) {
        // Uses the context given to the constructor and the item's integer id.
        context.startActivity(IssuePreviewActivity.newInstance(context, item.getIdInt()));
    }

    /**
     * All four conditions must hold: both records exist, the Timer's group equals the MultiTimer's
     * remote id, the Timer is not paused, and the MultiTimer's issue id matches. Example: a
     * MultiTimer for issue 7 with an unpaused Timer in its group gives true for issue 7 and false
     * for issue 8.
     */
    private boolean isTimerRunning(IssueItem issueInner) {
        MultiTimer multiTimer = MultiTimer.first(MultiTimer.class);
        Timer timer = Timer.first(Timer.class);
        return multiTimer != null && timer != null && timer.getMultitimerGroup().equals(multiTimer.getRemoteId())
                && !timer.getPaused() && multiTimer.getMultitimerIssueId() == issueInner.getIdInt();
    }

}
