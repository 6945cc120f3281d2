/*
 * Shows a list of AssignedOrObserver entries as rows inflated from R.layout.item_user, with one
 * row per list element. Each row shows the user's avatar and name through Avatar.load, or a
 * default user icon and the R.string.brak_danych text when the entry has no user. It also shows a
 * status label looked up in TaskUserStatus by position, and an observer label that appears only
 * for observers. The list and Context are kept from the constructor and the adapter never changes
 * the list. A per-row menu icon opens a popup whose items show a toast with the user's full name.
 */
package com.braranex.veloDev.task.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.models.AssignedOrObserver;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.task.models.TaskUserStatus;

import java.util.List;

public class AssignedOrObserversRecyclerViewAdapter extends RecyclerView.Adapter<AssignedOrObserversRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference, so getItemCount and onBindViewHolder see the caller's later changes only
     * once the caller notifies the adapter.
     */
    private final List<AssignedOrObserver> assignedOrObservers;
    /**
     * Used for resources, Avatar.load, the popup menu and toasts, so it must be a context that can
     * show UI.
     */
    private Context context;

    public AssignedOrObserversRecyclerViewAdapter(List<AssignedOrObserver> assignedOrObservers, Context context) {
        this.assignedOrObservers = assignedOrObservers;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's XML layout params apply, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Stored on the holder because the popup listener reads holder.assignedOrObserver when
        // clicked, so a recycled row acts on the entry bound to it at that moment.
        holder.assignedOrObserver = assignedOrObservers.get(position);
        // Both branches set the avatar and the name, so a recycled row never keeps the previous
        // user's picture or text.
        if(holder.assignedOrObserver.getUser() == null){
            holder.avatar.setImageDrawable(VectorDrawableCompat.create(
                    context.getResources(), R.drawable.ic_user, null));
            holder.avatar_name.setText(context.getResources().getString(R.string.brak_danych));
        } else{
            Avatar.load(  holder.avatar,  holder.avatar_name, holder.assignedOrObserver.getUser(), context);
        }
        if(assignedOrObservers.get(position).getStatus() == null) {
            holder.statusTV.setVisibility(View.GONE);
        } else{
            // The status number is used as an index into TaskUserStatus.values(), that is, as an
            // ordinal: 0 picks the first constant, and a value outside the array throws
            // ArrayIndexOutOfBoundsException.
            TaskUserStatus taskUserStatus = TaskUserStatus.values()[assignedOrObservers.get(position).getStatus()];
            if(taskUserStatus != null) {
                taskUserStatus.setText(holder.statusTV, context);
                holder.statusTV.setVisibility(View.VISIBLE);
            }
        }
        // Visibility is set on every bind in both directions so that recycled rows match the
        // current entry.
        holder.observerTV.setVisibility(holder.assignedOrObserver.is_observer() ? View.VISIBLE : View.GONE);
        holder.menu.setVisibility(View.GONE);
        // A new PopupMenu is built and inflated from assigned_or_observer_list_item_menu on each
        // click instead of being cached per row.
        holder.menu.setOnClickListener((v) ->{
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.assigned_or_observer_list_item_menu, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.delete_user:
                            Toast.makeText(
                                    context,
                                    "delete_user Clicked at position  : " +   holder.assignedOrObserver.getUser().getFullName(), Toast.LENGTH_LONG).show();
                            break;
                        case R.id.set_hand_on:
                            Toast.makeText(
                                    context,
                                    " set_hand_on Clicked at position  : "+   holder.assignedOrObserver.getUser().getFullName(), Toast.LENGTH_LONG).show();
                            break;
                        case R.id.send_message:
                            Toast.makeText(
                                    context,
                                    "send_message Clicked at position  : "+   holder.assignedOrObserver.getUser().getFullName(), Toast.LENGTH_LONG).show();
                            break;
                    }
                    // Returning true marks every menu click as handled, including ids that no case
                    // matches.
                    return true;
                });
        });

    }



    @Override
    public int getItemCount() {
        return assignedOrObservers.size();
    }


    /**
     * Looks up the row's child views once per inflated row so that binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView avatar_name;
        private final TextView statusTV;
        private final TextView observerTV;
        private final ImageView menu;
        private final ImageView avatar;
        AssignedOrObserver assignedOrObserver;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            avatar_name = ((TextView) view.findViewById(R.id.avatar_name));
            statusTV = ((TextView) view.findViewById(R.id.statusTV));
            observerTV = ((TextView) view.findViewById(R.id.observerTV));
            menu = ((ImageView) view.findViewById(R.id.menu));
            avatar = ((ImageView) view.findViewById(R.id.avatar));


        }

        @Override
        public String toString() {
            // Appends the shown name to the default holder text, which makes logged holders easier
            // to identify.
            return super.toString() + " '" + avatar_name.getText() + "'";
        }
    }
}
