/*
 * Shows Task entries as subtask rows inflated from R.layout.fragment_subtask. Each row shows a
 * priority icon picked from Priority by position, the title, and the leader's avatar (or a
 * placeholder icon with the R.string.brak_danych text). It also shows a status text from
 * TaskStatus.fromId, the end date and a progress icon from Progress.fromId. Tapping a row starts
 * TaskActivity with the task's remote id under the extra "Id". The task list and Context are held
 * by reference and only read.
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
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.task.models.Progress;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.task.models.TaskStatus;

import java.util.List;

public class SubtaskRecyclerViewAdapter extends RecyclerView.Adapter<SubtaskRecyclerViewAdapter.ViewHolder> {
    private final List<Task> mValues;
    private Context context;

    public SubtaskRecyclerViewAdapter(List<Task> mValues, Context context) {
        this.mValues = mValues;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_subtask, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Stored on the holder so the click listener below reads the task bound to this row when
        // the tap happens.
        holder.task = mValues.get(position);
        if(holder.task.getPriority() != null) {
            // The priority number is an index into Priority.values(): 0 gives the first constant.
            // A null priority skips this, leaving priorityIV untouched.
            Priority priority = Priority.values()[holder.task.getPriority()];
            if(priority != null) {
                priority.setIcon(holder.priorityIV);
            }
        }
        holder.nameTV.setText(holder.task.getTitle());
        // Without a leader the row gets the default user icon and the R.string.brak_danych text,
        // so recycled rows never keep another task's leader.
        if(holder.task.getLeader() == null){
            holder.avatar.setImageDrawable(VectorDrawableCompat.create(
                    context.getResources(), R.drawable.ic_user, null));
            holder.avatar_name.setText(context.getResources().getString(R.string.brak_danych));
        } else{
            Avatar.load(  holder.avatar,  holder.avatar_name, holder.task.getLeader(), context);
        }
        // Cleared first so that a null status, or one TaskStatus.fromId does not recognise, leaves
        // the label blank.
        holder.statusTV.setText("");
        if(holder.task.getStatus() != null) {
            // The status is a server code (0, 2, 3, 4), not an ordinal.
            TaskStatus status = TaskStatus.fromId(holder.task.getStatus());
            if(status != null) {
                status.setText(holder.statusTV, context);
            }
        }

        holder.date_endsTV.setText(holder.task.getDateEnd());
        if(holder.task.getProgress() != null) {

            // Unlike priority, progress is looked up by id through Progress.fromId. A null result
            // leaves the icon unchanged.
            Progress progress = Progress.fromId(holder.task.getProgress());
            if(progress != null) {
                progress.setIcon(holder.progressIV);
            }
        }
        // The listener is replaced on every bind. Because it reads holder.task at tap time, it
        // always opens the task currently shown in the row.
        holder.mView.setOnClickListener((v) -> {
                Intent i = new Intent(context, TaskActivity.class);
                i.putExtra("Id", holder.task.getRemoteId());
                context.startActivity(i);

        });
    }



    @Override
    public int getItemCount() {
        return mValues.size();
    }


    /**
     * Caches the row's child views once per inflated layout for reuse while binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        final ImageView priorityIV;
        final TextView nameTV;
        final ImageView avatar;
        final TextView avatar_name;
        final TextView statusTV;
        final TextView date_endsTV;
        final ImageView progressIV;
        public Task task;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            priorityIV = ((ImageView) view.findViewById(R.id.priorityIV));
            nameTV = ((TextView) view.findViewById(R.id.nameTV));
            avatar = ((ImageView) view.findViewById(R.id.avatar));
            avatar_name = ((TextView) view.findViewById(R.id.avatar_name));
            statusTV = ((TextView) view.findViewById(R.id.statusTV));
            date_endsTV = ((TextView) view.findViewById(R.id.date_endsTV));
            progressIV = ((ImageView) view.findViewById(R.id.progressIV));

        }

        @Override
        public String toString() {
            return super.toString() + " '" + nameTV.getText() + "'";
        }
    }
}
