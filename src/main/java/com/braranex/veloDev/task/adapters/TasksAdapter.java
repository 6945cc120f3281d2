/*
 * Shows tasks in R.layout.fragment_task_item_main_view through its own ViewHolder, filling the
 * same fields as TaskConfiguration. Each row shows the id with a leading "#", the title, progress
 * and priority icons, type and depth icons, a subtask count for type 1 tasks, and the end date. It
 * also shows planned days against elapsed days (red once elapsed exceeds planned) and the last
 * update text. The task list is held by reference and changed in place by addItems and clear.
 * These do not notify the adapter, so the caller must call a notify method afterwards. Tapping a
 * row opens TaskActivity with the remote id and the history flag.
 */
package com.braranex.veloDev.task.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.task.models.Progress;
import com.braranex.veloDev.task.models.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.ViewHolder>  implements  View.OnClickListener{
    /**
     * The same list object the caller passed in, so addItems and clear change the caller's list
     * too.
     */
    private final List<Task> tasks;
    private Context context;
    /**
     * Produces "now" as yyyy-MM-dd HH:mm:ss plus the literal .000000, in the string form passed to
     * Helper.dateDiffBetweenOfDay.
     */
    public final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'.000000'", Locale.getDefault());
    /**
     * Sent to TaskActivity as "show_history". It stays false when the two-argument constructor is
     * used.
     */
    private boolean afterClickShowHistory = false;

    public TasksAdapter(Context context, List<Task> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    public TasksAdapter(Context context, List<Task> tasks, boolean afterClickShowHistory) {
        this.context = context;
        this.tasks = tasks;
        this.afterClickShowHistory = afterClickShowHistory;
    }

    public void addItems( List<Task> _tasks) {
        // Appends to the end, so existing positions do not shift. The caller still has to notify
        // the adapter, for example of an inserted range.
        tasks.addAll(_tasks);
    }

    public void clear() {
        // Empties the shared list. The adapter only shows this after the caller notifies it.
        tasks.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_task_item_main_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Kept on the holder so the click listener reads the task currently bound to this row.
        holder.task = tasks.get(position);
        holder.mIdView.setText(String.format(Locale.getDefault(), "#%d", holder.task.getRemoteId()));
        holder.mContentView.setText(holder.task.getTitle());
        Progress.fromId(holder.task.getProgress()).setIcon(holder.progressIV);
        Priority.fromId(holder.task.getPriority()).setIcon(holder.priorityIV);

        // Type 1 gets the sort icon and its subtask count. Any other type gets the check icon and
        // a single space, which keeps the count view from showing a recycled value.
        holder.mTypeTask.setImageResource(holder.task.getType() == 1 ? R.drawable.ic_sort_24dp : R.drawable.ic_check_24dp);
        holder.mSubTaskCount.setText(holder.task.getType() == 1 ?holder.task.getSubtaskCount().toString() : " ");
        // Depth 0 marks a top-level task with the root icon, and any other depth shows the
        // subdirectory icon.
        holder.mDepth.setImageResource(holder.task.getDepth() == 0 ? R.drawable.ic_root_24dp : R.drawable.ic_subdirectory);
        holder.mEndDate.setText(holder.task.getDateEnd());

        try {

            // Planned days run from creation to the end date and elapsed days from creation to
            // now. With 7 planned and 9 elapsed, 7 >= 9 is false, so the elapsed count turns
            // colorPriorotyRed.
            long daysPlanned = Helper.dateDiffBetweenOfDay(holder.task.getDateCreated(), holder.task.getDateEnd());
                holder.mDayPlan.setText(String.valueOf(daysPlanned));

            long daysContinued = Helper.dateDiffBetweenOfDay(holder.task.getDateCreated(), SIMPLE_DATE_FORMAT.format(new Date()));
            holder.mDayContinues.setText(String.valueOf(daysContinued));

            holder.mDayContinues.setTextColor(
                    holder.mView.getResources().getColor(daysPlanned >= daysContinued ? R.color.colorDarkGrey : R.color.colorPriorotyRed));

        } catch (ParseException e) {
            // On a ParseException both day counts are blanked, and the last-update text below is
            // still set.
            holder.mDayPlan.setText("");
            holder.mDayContinues.setText("");
            e.printStackTrace();
        }
        holder.mDayLastUpdate.setText(holder.task.getLastUpdated());


        // A fresh listener is set on every bind and reads holder.task when the row is tapped.
        holder.mView.setOnClickListener((v) -> {
            Intent i = new Intent(context, TaskActivity.class);
            i.putExtra("Id", holder.task.getRemoteId());
            i.putExtra("show_history", afterClickShowHistory);
            context.startActivity(i);
        });

    }


    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up every child view once when the row is inflated so binding can reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        final TextView mIdView;
        final TextView mContentView;
        final ImageView priorityIV;
        final ImageView starIV;
        final TextView mEndDate;
        final ImageView progressIV;
        final ImageView mTypeTask;
        final ImageView mDepth;
        final TextView mSubTaskCount;
        final TextView mDayPlan;
        final TextView mDayContinues;
        final TextView mDayLastUpdate;
        public Task task;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = ((TextView) view.findViewById(R.id.id));
            mContentView = ((TextView) view.findViewById(R.id.content));
            priorityIV = ((ImageView) view.findViewById(R.id.priorityIV));
            starIV = ((ImageView) view.findViewById(R.id.starIV));
            mEndDate = ((TextView) view.findViewById(R.id.endDate));
            progressIV = ((ImageView) view.findViewById(R.id.progressIV));
            mTypeTask = ((ImageView) view.findViewById(R.id.typeTask));
            mDepth = ((ImageView) view.findViewById(R.id.depth));
            mSubTaskCount = ((TextView) view.findViewById(R.id.subTaskCount));
            mDayPlan = ((TextView) view.findViewById(R.id.textView_listTask_datePlan));
            mDayContinues = ((TextView) view.findViewById(R.id.textView_listTask_dateContinous));
            mDayLastUpdate =((TextView)  view.findViewById(R.id.textView_listTask_dateLastUpdate));

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
