/*
 * Sets up the generic auto adapter to show tasks in R.layout.fragment_task_item_main_view.
 * getItemLayoutId supplies the layout, setHolder fills the row at a position from getList(), and
 * onItemClick opens TaskActivity with the task id and a history flag. A row shows the id with a
 * leading "#", the title, progress and priority icons, type and depth icons, a subtask count for
 * type 1, and the end date. It also shows the days planned against the days elapsed since
 * creation, and the last update text.
 */
package com.braranex.veloDev.task.adapters;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.task.models.Progress;
import com.braranex.veloDev.task.models.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TaskConfiguration extends Configuration<Task> {
    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss followed by the literal text .000000, so
     * that "now" can be passed to Helper.dateDiffBetweenOfDay as a string like the task's dates.
     */
    private final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'.000000'", Locale.getDefault());
    /**
     * Forwarded to TaskActivity as the "show_history" extra and defaults to false when the
     * one-argument constructor is used.
     */
    private boolean afterClickShowHistory = false;
    private Context context;
    public TaskConfiguration(Context context) {
        this.context = context;
    }

    public TaskConfiguration(Context context, boolean afterClickShowHistory) {
        this.context = context;
        this.afterClickShowHistory = afterClickShowHistory;
    }

    @Override
    public void setHolder(int position, AutoViewHolder holder) {


        // The row's data comes from the list held by the Configuration base class, indexed by the
        // adapter's position.
        Task task = getList().get(position);

        ((TextView)holder.getView(R.id.id)).setText(String.format(Locale.getDefault(), "#%d", task.getRemoteId()));
        ((TextView)holder.getView(R.id.content)).setText(task.getTitle());
        // Progress and priority both come from fromId lookups whose results are used directly.
        Progress.fromId(task.getProgress()).setIcon(
                (ImageView) holder.getView(R.id.progressIV));

        Priority.fromId(task.getPriority()).setIcon((ImageView) holder.getView(R.id.priorityIV));

        ((ImageView)holder.getView(R.id.typeTask)).setImageResource(task.getType() == 1 ? R.drawable.ic_sort_24dp : R.drawable.ic_check_24dp);
        ((TextView)holder.getView(R.id.subTaskCount)).setText(task.getType() == 1 ?task.getSubtaskCount().toString() : " ");
        ((ImageView )holder.getView(R.id.depth)).setImageResource(task.getDepth() == 0 ? R.drawable.ic_root_24dp : R.drawable.ic_subdirectory);
        ((TextView)holder.getView(R.id.endDate)).setText(task.getDateEnd());

        try {

            // daysPlanned counts days from creation to the end date and daysContinued counts days
            // from creation to now. For example, with a 10-day plan, 12 elapsed days turn the
            // elapsed text colorPriorotyRed because 10 >= 12 is false, while at exactly 10 days it
            // stays dark grey.
            long daysPlanned = Helper.dateDiffBetweenOfDay(task.getDateCreated(), task.getDateEnd());
            ((TextView)holder.getView(R.id.textView_listTask_datePlan)).setText(String.valueOf(daysPlanned));

            long daysContinued = Helper.dateDiffBetweenOfDay(task.getDateCreated(), SIMPLE_DATE_FORMAT.format(new Date()));
            ((TextView)holder.getView(R.id.textView_listTask_dateContinous)).setText(String.valueOf(daysContinued));

            ((TextView)holder.getView(R.id.textView_listTask_dateContinous)).setTextColor(
                    holder.itemView.getResources().getColor(daysPlanned >= daysContinued ?
                            R.color.colorDarkGrey : R.color.colorPriorotyRed));

        } catch (ParseException e) {
            // A parse failure is logged and the day counts are cleared; the last-update text below is still set.
            e.printStackTrace();
            ((TextView)holder.getView(R.id.textView_listTask_datePlan)).setText("");
            ((TextView)holder.getView(R.id.textView_listTask_dateContinous)).setText("");
            ((TextView)holder.getView(R.id.textView_listTask_dateContinous)).setTextColor(
                    holder.itemView.getResources().getColor(R.color.colorDarkGrey));
        }
        ((TextView)holder.getView(R.id.textView_listTask_dateLastUpdate)).setText(task.getLastUpdated());



    }

    @Override
    public void onItemClick(int position, Task item) {
        // The extras are "Id" with the remote id and "show_history" with the flag given at
        // construction.
        Intent i = new Intent(context, TaskActivity.class);
        i.putExtra("Id", item.getRemoteId());
        i.putExtra("show_history", afterClickShowHistory);
        context.startActivity(i);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.fragment_task_item_main_view;
    }
}
