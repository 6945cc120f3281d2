/*
 * Shows planner Task items as item_day_task rows with the id, creator avatar, title, an optional
 * description and a done checkbox, and lets the user reorder rows by long-press dragging. Toggling
 * the checkbox sends the new state to the planner API and keeps the box in step with the reply.
 * Tapping a row opens a ShowSimpleTaskDialog whose actions either update the row or are passed on
 * to the Listener. Every rebind clears the checkbox listener before setting its state, so only
 * user changes reach the API. The onlyShow flag turns off both row taps and dragging, and
 * allowChangeStatus hides the checkbox.
 */
package com.braranex.veloDev.planner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.planner.dialog.ShowSimpleTaskDialog;
import com.braranex.veloDev.planner.models.Task;
import com.braranex.veloDev.task.TaskActivity;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DayTaskListAdapter extends BasePlannerListAdapter<Task> {

    private Listener callback;
    private boolean showOnlyThree;
    /**
     * When false, the checkbox is hidden and the dialog also receives false.
     */
    private boolean allowChangeStatus;
    /**
     * When true, rows get no tap handler and no drag helper is attached.
     */
    private boolean onlyShow;

    /**
     * Defaults allowChangeStatus to true and, through the next constructor, onlyShow to false.
     */
    public DayTaskListAdapter(List<Task> taskList, boolean showOnlyThree, Listener callback) {
        this(taskList, showOnlyThree, true, callback);
    }

    public DayTaskListAdapter(List<Task> taskList, boolean showOnlyThree, boolean allowChangeStatus, Listener callback) {
        this(taskList, showOnlyThree, allowChangeStatus, callback, false);
    }

    public DayTaskListAdapter(List<Task> taskList, boolean showOnlyThree, boolean allowChangeStatus, Listener callback, boolean onlyShow) {
        // The parent starts with a null configuration. The real one is set once the flags it reads
        // have been stored.
        super(null);
        this.showOnlyThree = showOnlyThree;
        this.allowChangeStatus = allowChangeStatus;
        this.callback = callback;
        this.onlyShow = onlyShow;

        setConfiguration(new Configuration<Task>(taskList) {
            @Override
            public void setHolder(int position, AutoViewHolder holder) {
                // Positions past the list end are bound as INVISIBLE rows.
                if (position < getList().size()) {
                    Task task = getList().get(position);
                    holder.getView(R.id.viewDot).setBackgroundResource(R.drawable.circle_blue);
                    ((TextView) holder.getView(R.id.tvNumber)).setText(String.valueOf(task.getId()));
                    Avatar.load((ImageView) holder.getView(R.id.ivAvatar), task.getCreatorName().getFullName());
                    ((TextView) holder.getView(R.id.tvIssueTitle)).setText(task.getTitle());
                    TextView tvIssueDescription = (TextView) holder.getView(R.id.tvIssueDescription);
                    // The description is shown only when it is non-null and non-empty. Otherwise
                    // the view is GONE and the row collapses.
                    if (task.getDescription() != null && !task.getDescription().isEmpty()) {
                        tvIssueDescription.setText(task.getDescription());
                        tvIssueDescription.setVisibility(View.VISIBLE);
                    } else {
                        tvIssueDescription.setVisibility(View.GONE);
                    }

                    CheckBox cbIsDone = (CheckBox) holder.getView(R.id.cbIsDone);
                    // Tags the checkbox with its task so that async callbacks can check whether
                    // the recycled view still shows this task before reverting it.
                    cbIsDone.setTag(R.id.cbIsDone, task);

                    if(allowChangeStatus) {
                        // Clears the old listener first. Otherwise setChecked would fire it during
                        // a plain rebind and send an API call, possibly for a previous task.
                        cbIsDone.setOnCheckedChangeListener(null);
                        cbIsDone.setChecked(task.getIsDone());
                        cbIsDone.setOnCheckedChangeListener(getOnCheckedChangeListener(task, cbIsDone));
                        cbIsDone.setVisibility(View.VISIBLE);
                    }else{
                        cbIsDone.setOnCheckedChangeListener(null);
                        cbIsDone.setVisibility(View.GONE);
                    }

                    if(!onlyShow) {
                        // The position and task captured at bind time are what the dialog
                        // receives.
                        holder.itemView.setOnClickListener(view -> {
                            Context context = holder.itemView.getContext();
                            if (context != null) {
                                new ShowSimpleTaskDialog(context, position, task, allowChangeStatus, new ShowSimpleTaskDialog.Listener() {
                                    @Override
                                    public void onChangeDoneUndone(int itemPosition, Task task) {
                                        // The dialog has already changed the status, so the box is
                                        // flipped silently to match and the Listener is told to
                                        // refresh.
                                        cbIsDone.setOnCheckedChangeListener(null);
                                        cbIsDone.setChecked(!cbIsDone.isChecked());
                                        cbIsDone.setOnCheckedChangeListener(getOnCheckedChangeListener(task, cbIsDone));
                                        callback.onTaskStatusChanged();
                                    }

                                    @Override
                                    public void onOpenIssue(int issueId) {
                                        Issue.openActivity(context, issueId);
                                    }

                                    @Override
                                    public void onOpenTask(int taskId) {
                                        Intent intent = new Intent(context, TaskActivity.class);
                                        intent.putExtra("Id", taskId);
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void onAssign(int position, Task task) {
                                        callback.onItemEdited();
                                    }

                                    @Override
                                    public void onEdit(String taskName, String taskDesctiption) {
                                        ((TextView) holder.getView(R.id.tvIssueTitle)).setText(taskName);
                                        ((TextView) holder.getView(R.id.tvIssueDescription)).setText(taskDesctiption);
                                        // Rebinds this position after the edited texts have been
                                        // written straight into the views.
                                        notifyItemChanged(position);
                                    }

                                    @Override
                                    public void onDelete(int position) {
                                        // Removal is only reported upward. This adapter's list is
                                        // not changed here.
                                        callback.onItemRemoved();
                                    }
                                }).show();
                            }
                        });
                    }

                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_day_task;
            }

            // Returns true. Clicks for this list are wired on itemView in setHolder, and this
            // configuration defines no onItemClick.
            @Override
            public boolean isOnItemClickHandledManually() {
                return true;
            }
        });
    }

    @Override
    public List<Task> getList() {
        // Reads the list from the configuration, so drag swaps, binding and the count all work on
        // the same list.
        return configuration.getList();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Dragging is attached only when rows are not display-only.
        if(!onlyShow) {
            new ItemTouchHelper(new ItemTouchHelper.Callback() {

                // Drag state is shared between onMove and onSelectedChanged. orderChanged marks a
                // drag that has moved at least once.
                int fromPos;
                int toPos;
                boolean orderChanged = false;

                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // Allows only up and down drags. The 0 means no swipe directions.
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                    // Called once for each neighbour passed, swapping adjacent items. After
                    // release, fromPos holds the start of the drag and toPos its end. For example,
                    // dragging from 0 to 2 calls onMove with 0→1 and then 1→2, leaving fromPos 0
                    // and toPos 2.
                    int currentPos = viewHolder.getAdapterPosition();
                    if (!orderChanged) {
                        fromPos = currentPos;
                    }
                    toPos = target.getAdapterPosition();
                    // The backing list is swapped before notifying, so the data matches the moved
                    // views.
                    Collections.swap(getList(), currentPos, toPos);
                    notifyItemMoved(currentPos, toPos);
                    orderChanged = true;
                    return true;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // Report the move once the drag has been released
                    if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && orderChanged) {
                        // toPos is where the dragged item was dropped, so the item there is the
                        // one that moved.
                        Task movedTask = (Task) getList().get(toPos);
                        // A task that may not move triggers a notice. The local order is restored
                        // and the listener is not told.
                        if (movedTask.getCanMove()) {
                            // An accepted move refreshes every row and then reports the start and
                            // end positions.
                            notifyDataSetChanged();
                            callback.onItemMoved(fromPos, toPos, movedTask);
                        } else {
                            // Undoes the drag one swap at a time. Example: fromPos 0, toPos 2
                            // gives step 1, then swap(2,1) and swap(1,0), and the loop stops at i
                            // 0 with the old order restored.
                            int step = fromPos < toPos ? 1 : -1;
                            for (int i = toPos; i != fromPos; i -= step) {
                                Collections.swap(getList(), i, i - step);
                            }
                            // A single move of the view from the drop spot back to its start
                            // matches the undone swaps.
                            notifyItemMoved(toPos, fromPos);
                            showNoPermissionsInfo(recyclerView.getContext());
                        }
                        // Reset so the next drag records a fresh fromPos in onMove.
                        orderChanged = false;
                    }
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    // Swiping is off, which is why onSwiped does nothing.
                    return false;
                }

            }).attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Builds the listener for one task and its checkbox. Each revert path attaches a new one of
     * these after setting the box.
     */
    final CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(Task task, CheckBox cbIsDone) {
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The permission is checked per task before any server call.
                if (task.getCanToggleDone()) {
                    // Sends isChecked for this task id. The box already shows the new state while
                    // the request runs.
                    Api.getInstance().planer().done(isChecked, task.getId()).enqueue(new SimpleCallback(compoundButton.getContext()) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                            // The state is saved to the task only when both the HTTP status and
                            // the success flag in the body report success.
                            if (isSuccessHTTP && success) {
                                task.setDone(isChecked);
                                if (callback != null) {
                                    callback.onTaskStatusChanged();
                                }
                            } else if (cbIsDone.getTag(R.id.cbIsDone) == task) {
                                // Revert the checkbox without triggering the listener again
                                cbIsDone.setOnCheckedChangeListener(null);
                                cbIsDone.setChecked(!cbIsDone.isChecked());
                                cbIsDone.setOnCheckedChangeListener(getOnCheckedChangeListener(task, cbIsDone));
                            }
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            // Same silent revert on network failure, after the base callback's own
                            // handling. It is skipped if the view now shows another task.
                            if (cbIsDone.getTag(R.id.cbIsDone) == task) {
                                cbIsDone.setOnCheckedChangeListener(null);
                                cbIsDone.setChecked(!cbIsDone.isChecked());
                                cbIsDone.setOnCheckedChangeListener(getOnCheckedChangeListener(task, cbIsDone));
                            }
                        }
                    });
                } else {
                    // Without permission, shows a toast and puts the box back at once, with no
                    // server call.
                    showNoPermissionsInfo(compoundButton.getContext());
                    cbIsDone.setOnCheckedChangeListener(null);
                    cbIsDone.setChecked(!isChecked);
                    cbIsDone.setOnCheckedChangeListener(getOnCheckedChangeListener(task, cbIsDone));
                }
            }
        };
        return onCheckedChangeListener;
    }

    private void showNoPermissionsInfo(Context context) {
        // Short toast with a fixed message, used for both denied toggles and denied moves.
        Toast.makeText(context, "Brak uprawnień, aby wykonać akcję", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        // Caps the preview at three rows. For example, five tasks give 3 and two tasks give 2.
        if (showOnlyThree && getList().size() > 3) {
            return 3;
        } else {
            return getList().size();
        }
    }

    @Override
    public void setShowOnlyThree(boolean showOnlyThree) {
        // Notifies only on a real change.
        if (this.showOnlyThree != showOnlyThree) {
            this.showOnlyThree = showOnlyThree;
            notifyDataSetChanged();
        }
    }

    /**
     * onItemMoved receives the start and end positions of an allowed drag. The other methods
     * signal a status change, an assignment edit or a removal.
     */
    public interface Listener {
        void onItemMoved(int fromPos, int toPos, Task movedTask);

        void onTaskStatusChanged();

        void onItemEdited();

        void onItemRemoved();
    }
}
