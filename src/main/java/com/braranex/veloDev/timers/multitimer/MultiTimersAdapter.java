/*
 * Binds MultiTimer groups into RecyclerView rows showing the description, linked task or issue
 * title, creation date, a chronometer of time spent, and a play/pause button driven by the group's
 * newest Timer. A row tap goes to the fragment's listener, and a title tap opens the linked task
 * or issue. Each row's overflow menu can edit the description, link a task or issue, convert the
 * group to RCP entries, delete it, or dump its data in debug or local builds. The adapter only
 * reads its list and never changes it; actions that change data ask multiTimersTabFragment to
 * reloadList so that new rows come from the fragment.
 */
package com.braranex.veloDev.timers.multitimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.dialog.SelectIssueOrTaskDialog;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.timers.MultitimerToRCPActivity;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.models.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MultiTimersAdapter extends RecyclerView.Adapter<MultiTimersAdapter.ViewHolder> {

    /**
     * Held as passed, and read by getItemCount, onBindViewHolder and getSelectedMultiTimers.
     */
    private final List<MultiTimer> mValues;
    private final MultiTimersTabFragment.OnListFragmentInteractionListener mListener;
    private Context context;
    /**
     * Can be null; the description and delete callbacks check for that before reloading.
     */
    MultiTimersTabFragment multiTimersTabFragment;

    public MultiTimersAdapter(List<MultiTimer> items, MultiTimersTabFragment.OnListFragmentInteractionListener listener,
                              Context context, MultiTimersTabFragment multiTimersTabFragment) {
        mValues = items;
        mListener = listener;
        this.context = context;
        this.multiTimersTabFragment = multiTimersTabFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_multitimer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is kept on the holder so that the click lambdas below read whichever group the
        // recycled row shows when clicked.
        holder.multiTimer = mValues.get(position);


        // The placeholder "brak" is shown for a missing description, time or creation date.
        holder.descriptionTV.setText(holder.multiTimer.getDescription() != null ? holder.multiTimer.getDescription() : "brak");
        // The title row is visible when either link exists. When both exist the task's title is
        // shown.
        holder.taskOrIssueTV.setVisibility(holder.multiTimer.getMultitimerTask() != null || holder.multiTimer.getMultitimerIssue() != null ? View.VISIBLE : View.GONE);
        holder.taskOrIssueTV.setText(holder.multiTimer.getMultitimerTask() != null ? holder.multiTimer.getMultitimerTask().getTitle() :
                holder.multiTimer.getMultitimerIssue() != null ? holder.multiTimer.getMultitimerIssue().getTitle()
                        : "brak");


        holder.timeSpentC.setText(holder.multiTimer.getTime() != null ? holder.multiTimer.getTime() : "brak");
        holder.taskOrIssueDescriptionTV.setVisibility(holder.multiTimer.getMultitimerTask() != null || holder.multiTimer.getMultitimerIssue() != null ? View.VISIBLE : View.GONE);

        if(holder.multiTimer.getMultitimerTask() != null) {
            holder.taskOrIssueDescriptionTV.setText(context.getResources().getString(R.string.zadanie));
        }
        // Checked only when no task is linked, so when both a task and an issue are linked the
        // task label matches the shown title.
        else if(holder.multiTimer.getMultitimerIssue() != null) {
            holder.taskOrIssueDescriptionTV.setText(context.getResources().getString(R.string.zgloszenie));
        }


        // The branches follow the title's order, so a row showing a task title opens the task even
        // if an issue is also linked. Nothing happens when the context is null.
        holder.taskOrIssueTV.setOnClickListener(v -> {

            if (holder.multiTimer.getMultitimerTask() != null) {
                if (context != null) {
                    Intent intent = new Intent(context, TaskActivity.class);
                    intent.putExtra("Id", holder.multiTimer.getMultitimerTaskId());
                    context.startActivity(intent);
                }
            } else if (holder.multiTimer.getMultitimerIssue() != null) {
                if (context != null) {
                    Issue.openActivity(context, Integer.valueOf(holder.multiTimer.getMultitimerIssueId()));
                }
            }

        });

        try {
            // The base is set back by the elapsed time so the chronometer counts on from it. For
            // example, a time that converts to 600000 ms sets the base to now minus 600000, and
            // the display starts at 10:00. If the conversion throws, the base is set to now, as
            // for a missing time.
            holder.timeSpentC.setBase(SystemClock.elapsedRealtime() - (holder.multiTimer.getTime() != null ? Helper.convertHmsToMilliseconds(holder.multiTimer.getTime()) : 0L));
        } catch (Exception e) {
            e.printStackTrace();
            holder.timeSpentC.setBase(SystemClock.elapsedRealtime());
        }

        // A null disabled flag counts as disabled, so the toggle button is hidden unless the flag
        // is explicitly false.
        if (holder.multiTimer.getDisabled() == null || holder.multiTimer.getDisabled()) {
            holder.toggleB.hide();
        } else {
            holder.toggleB.show();
        }

        // The newest Timer alone decides the button state and whether the chronometer runs.
        Timer timer = holder.multiTimer.getNewestTimer();
        if (timer != null) {
            // A null paused flag counts as paused, so the chronometer stays frozen at its base and
            // a click asks StopwatchUtils to restore this timer.
            if (timer.getPaused() == null || timer.getPaused()) {
                holder.toggleB.setImageResource(R.drawable.ic_start_white_24dp);
                holder.timeSpentC.stop();
                holder.toggleB.setOnClickListener(v -> StopwatchUtils.restore(context, timer));

            } else {
                // A running timer lets the chronometer tick from the base set above, and a click
                // requests a pause.
                holder.toggleB.setImageResource(R.drawable.ic_pause_white_24dp);
                holder.timeSpentC.start();

                holder.toggleB.setOnClickListener(v -> StopwatchUtils.requestPause(context, timer));


            }
        } else {
            holder.toggleB.setImageResource(R.drawable.ic_start_white_24dp);
            holder.timeSpentC.stop();
            // With no timer, the listener is cleared so a recycled row cannot toggle the timer of
            // the group it showed before.
            holder.toggleB.setOnClickListener(null);
        }
        holder.timeStartTV.setText(holder.multiTimer.getDateCreated() != null ? holder.multiTimer.getDateCreated() : "brak");



        // Whether a task or issue is linked is computed at bind time and decides whether the menu
        // offers "assign".
        holder.menu.setOnClickListener(menuListener(position, holder.multiTimer, holder.multiTimer.getMultitimerIssue() != null || holder.multiTimer.getMultitimerTask() != null));
        // The current group gets a tinted background. Other rows are reset to transparent because
        // recycled rows keep their old color.
        holder.viewLL.setBackgroundColor(holder.multiTimer.getIsCurrent() ? Color.parseColor("#e9f4fa") : Color.TRANSPARENT);


        holder.mView.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onListFragmentInteraction(holder.multiTimer);
            }
        });
    }

    /**
     * A new popup is built on each click. "assign" is shown only for an unlinked group,
     * "runOrStop" is always hidden, "description" always shown, and "data" only when
     * Helper.isDebugOrLocal is true.
     */
    private View.OnClickListener menuListener(int position, MultiTimer multiTimer, boolean isTaskOrIsset) {
        return v -> {
            PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
            popupMenu.getMenuInflater().inflate(R.menu.menu_list_multitimer, popupMenu.getMenu());

            popupMenu.getMenu().findItem(R.id.assign).setEnabled(!isTaskOrIsset);
            popupMenu.getMenu().findItem(R.id.assign).setVisible(!isTaskOrIsset);

            popupMenu.getMenu().findItem(R.id.runOrStop).setEnabled(false);
            popupMenu.getMenu().findItem(R.id.runOrStop).setVisible(false);
            popupMenu.getMenu().findItem(R.id.description).setEnabled(true);
            popupMenu.getMenu().findItem(R.id.description).setVisible(true);


            popupMenu.getMenu().findItem(R.id.data).setEnabled(Helper.isDebugOrLocal());
            popupMenu.getMenu().findItem(R.id.data).setVisible(Helper.isDebugOrLocal());

            popupMenu.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                Log.e("accountId", String.valueOf(multiTimer.getRemoteId()));
                // The remote id is read once and used by the delete and restore requests.
                // intValue() there needs it to be non-null.
                Integer idd = multiTimer.getRemoteId();

                switch (id) {

                    case R.id.description:
                        new MultiTimerDescriptionDialog(context, multiTimer, description -> {
                            if (null != multiTimersTabFragment) {
                                multiTimersTabFragment.reloadList();
                            }
                        }).show();
                        break;

                    case R.id.turnToRCP:
                        // Every listed group linked to the same task or issue is converted
                        // together, as getSelectedMultiTimers works out.
                        ArrayList<MultiTimer> selectedMultiTimers = getSelectedMultiTimers(multiTimer);
                        context.startActivity(MultitimerToRCPActivity.newInstance(context, selectedMultiTimers));
                        break;

                    case R.id.assign:
                        // Either kind of selection reloads the list so the new link and hidden
                        // "assign" entry appear.
                        new SelectIssueOrTaskDialog(context, multiTimer, new SelectIssueOrTaskDialog.Listener() {
                            @Override
                            public void onTaskSelected(Task task) {
                                multiTimersTabFragment.reloadList();
                            }

                            @Override
                            public void onIssueSelected(Issue issue) {
                                multiTimersTabFragment.reloadList();
                            }
                        }).show();
                        break;

                    case R.id.delete:
                        Api.getInstance().multiTimer().deleteGroup(idd).enqueue(new SimpleCallback(context) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                // Removal is judged only by an "is_removed" value of true in the
                                // body; the HTTP and success flags are not read, so on any other
                                // reply nothing changes locally.
                                if (response != null && response.has("is_removed") && response.getBoolean("is_removed")) {
                                    MultiTimer firstMultiTimer = MultiTimer.first(MultiTimer.class);

                                    // The deleted group is the locally stored one, so clear the local timers
                                    if (null != firstMultiTimer && firstMultiTimer.getRemoteId() != null && multiTimer.getRemoteId() != null && firstMultiTimer.getRemoteId().equals(multiTimer.getRemoteId())) {
                                        // Every stored MultiTimer and Timer is cleared, not just
                                        // the deleted group's rows.
                                        MultiTimer.deleteAll(MultiTimer.class);
                                        Timer.deleteAll(Timer.class);
                                    }

                                    if (null != multiTimersTabFragment) {
                                        Activity activity = multiTimersTabFragment.getActivity();

                                        // MainActivity reloads its timer from the database when it
                                        // is alive, so its display matches the possibly cleared
                                        // tables.
                                        if (activity != null && !activity.isFinishing() && activity instanceof MainActivity) {
                                            ((MainActivity) activity).reloadTimerFromDB();
                                        }
                                        multiTimersTabFragment.reloadList();

                                    }
                                }
                            }
                        });
                        break;

                    case R.id.runOrStop:

                        Api.getInstance().multiTimer().restore(idd.intValue()).enqueue(new SimpleCallback(context) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                            }
                        });

                        break;

                    // The group's toString is shown as the message of a plain dialog with no
                    // buttons.
                    case R.id.data:
                        new AlertDialog.Builder(context)
                                .setMessage(multiTimer.toString())
                                .create()
                                .show();
                        break;
                    default:
                        break;
                }
                return false;
            });
            popupMenu.show();
        };
    }

    /**
     * Collects from mValues every group linked to the same task, or else the same issue, by remote
     * id. For example, with the clicked group linked to task 7 and a list holding two groups on
     * task 7 and one on an issue, both task-7 groups are returned. An unlinked group yields a list
     * holding just itself. The compared task or issue remote ids must be non-null.
     */
    private ArrayList<MultiTimer> getSelectedMultiTimers(MultiTimer multiTimer) {
        ArrayList<MultiTimer> selectedMultiTimers = new ArrayList<>();

        if (multiTimer.getMultitimerTask() != null) {
            for (MultiTimer multiTimer1 : mValues) {
                if (multiTimer1.getMultitimerTask() != null && multiTimer1.getMultitimerTask().getRemoteId().equals(multiTimer.getMultitimerTask().getRemoteId())) {
                    selectedMultiTimers.add(multiTimer1);
                }
            }
        } else if (multiTimer.getMultitimerIssue() != null) {
            for (MultiTimer multiTimer1 : mValues) {
                if (multiTimer1.getMultitimerIssue() != null && multiTimer1.getMultitimerIssue().getRemoteId().equals(multiTimer.getMultitimerIssue().getRemoteId())) {
                    selectedMultiTimers.add(multiTimer1);
                }
            }
        } else {
            selectedMultiTimers.add(multiTimer);
        }

        return selectedMultiTimers;
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Views are looked up once per inflated row and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView taskOrIssueDescriptionTV;
        final TextView timeStartDescriptionTV;
        final TextView timeSpentDescriptionTV;
        final TextView descriptionOfDescriptionTV;

        final TextView taskOrIssueTV;
        final TextView timeStartTV;
        final Chronometer timeSpentC;
        final TextView descriptionTV;
        final ImageView menu;
        final FloatingActionButton toggleB;
        final LinearLayout viewLL;
        /**
         * Replaced on every bind.
         */
        public MultiTimer multiTimer;

        public ViewHolder(View view) {
            super(view);
            taskOrIssueDescriptionTV = view.findViewById(R.id.taskOrIssueDescriptionTV);
            timeStartDescriptionTV = view.findViewById(R.id.timeStartDescriptionTV);
            timeSpentDescriptionTV = view.findViewById(R.id.timeSpentDescriptionTV);
            descriptionOfDescriptionTV = view.findViewById(R.id.descriptionOfDescriptionTV);

            taskOrIssueTV = view.findViewById(R.id.taskOrIssueTV);
            timeStartTV = view.findViewById(R.id.timeStartTV);
            timeSpentC = view.findViewById(R.id.timeSpentC);
            descriptionTV = view.findViewById(R.id.descriptionTV);
            menu = view.findViewById(R.id.menu);
            toggleB = view.findViewById(R.id.toggleB);
            viewLL = view.findViewById(R.id.viewLL);

            mView = view;
        }

        @Override
        public String toString() {
            return super.toString() + " '" + descriptionTV.getText() + "'";
        }
    }
}
