/*
 * Binds each Issue from the list given to the constructor into an issue row, reusing recycled row
 * views through a ViewHolder kept in the view's tag. Each bind sets the date, a "#id title" line,
 * the creator avatar or a placeholder, an optional MPK line and a styled status. It then wires the
 * row tap to open the issue by its remote id. The start button is shown only when
 * showFastStartButton is set, and it passes the row's issue to the fragment listener.
 */
package com.braranex.veloDev.issue.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.issue.fragment.MpkIssuesFragment;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueStatus;

import java.util.ArrayList;

public class IssuesAdapter extends ArrayAdapter<Issue> {
    /**
     * Same list object handed to the superclass, so the positions getView reads here line up with
     * the adapter's own count.
     */
    private ArrayList<Issue> itemList;
    private final Context context;
    private final boolean showFastStartButton;
    private final MpkIssuesFragment.OnListFragmentInteractionListener mListener;

    public IssuesAdapter(Context context, int layoutResourceId, ArrayList<Issue> rowItems,
                         MpkIssuesFragment.OnListFragmentInteractionListener listener, boolean showFastStartButton) {
        super(context, layoutResourceId, rowItems);
        this.context = context;
        this.itemList = rowItems;
        this.mListener = listener;
        this.showFastStartButton = showFastStartButton;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private class ViewHolder {
        TextView title;
        TextView dateCreated;
        TextView mpk;
        TextView status;
        LinearLayout linearLayout;
        TextView avatar_name;
        ImageView avatar;
        Button startB;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when nothing is recycled; inflating with a null parent means
        // the XML root's layout params are not applied.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_issue, null);
            holder = new ViewHolder();

            holder.title = convertView.findViewById(R.id.issueTitle);
            holder.dateCreated = convertView.findViewById(R.id.issueDateCreated);
            holder.mpk = convertView.findViewById(R.id.issueMPK);
            holder.status = convertView.findViewById(R.id.issue_list_status);
            holder.linearLayout = convertView.findViewById(R.id.issueListItemPosition);
            holder.avatar_name = convertView.findViewById(R.id.avatar_name);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.startB = convertView.findViewById(R.id.startB);

            // The tag carries the holder so the else branch can get it back from a recycled view.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Issue editDicSlowRow = itemList.get(position);

        holder.dateCreated.setText(editDicSlowRow.getDateCreated());
        // For remote id 42 and title "Leak" the title reads "#42 Leak".
        holder.title.setText(String.format("#%s %s", editDicSlowRow.getRemoteId(), editDicSlowRow.getTitle()));
        // With no creator name, a vector user icon and the brak_danych string fill the avatar
        // views; otherwise a User built from the name alone is passed to Avatar.load.
        if (editDicSlowRow.getCreatorName() == null) {
            Drawable user_icon = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_user, null);
            holder.avatar.setImageDrawable(user_icon);
            holder.avatar_name.setText(context.getResources().getString(R.string.brak_danych));
        } else
            Avatar.load(holder.avatar, holder.avatar_name, new User(editDicSlowRow.getCreatorName(), null), context);
        // An MPK of 123 shows "MPK: 123"; null sets empty text, which also clears text left from a
        // recycled row.
        holder.mpk.setText(editDicSlowRow.getMpk() != null ? "MPK: " + editDicSlowRow.getMpk() : "");
        IssueStatus status = IssueStatus.fromId(editDicSlowRow.getStatus());
        status.setLook(holder.status);
        holder.status.setText(status.getName());

        // Listeners and visibility are reset on every bind, so a recycled row never acts on the
        // issue it showed before.
        convertView.setOnClickListener(v -> Issue.openActivity(context, editDicSlowRow.getRemoteId()));

        holder.startB.setVisibility(showFastStartButton ? View.VISIBLE : View.GONE);
        holder.startB.setOnClickListener(v -> {
            // With no listener the start button does nothing.
            if (null != mListener) {
                mListener.onListFragmentInteraction(editDicSlowRow);
            }
        });
        return convertView;
    }
}
