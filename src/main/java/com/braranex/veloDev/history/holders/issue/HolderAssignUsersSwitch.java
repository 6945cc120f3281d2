/*
 * Binds history rows that show one person being replaced by another, with a name and avatar view
 * for the previous person and a second pair for the new one. Each bind method reads two-entry
 * lists from the change in the inherited history object. It sends entry 0 to the old views and
 * entry 1 to the new views through Avatar.load, and uses the placeholder name "brak" where an
 * entry is null. The caller picks the bind method that matches the change type, and history must
 * be set before any bind call because every getter reads it.
 */
package com.braranex.veloDev.history.holders.issue;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.history.holders.BaseHolder;

import java.util.List;

public class HolderAssignUsersSwitch extends BaseHolder {
    private TextView oldPersonNameTV;
    private TextView newPersonNameTV;
    private ImageView oldPersonAvatarIV;
    private ImageView newPersonAvatarIV;

    public HolderAssignUsersSwitch(View itemView) {
        super(itemView);

        // Default description text. bindHolderAssignUserToHandOn and bindHolderChangeLeader
        // overwrite it, but bindHolderAssignUserToIssue does not, so a holder that is bound again
        // keeps the text from its last bind.
        descriptionTV.setText("Zmieniono wykonawcę zgłoszenia");

        oldPersonNameTV = itemView.findViewById(R.id.oldPersonNameTV);
        newPersonNameTV = itemView.findViewById(R.id.newPersonNameTV);

        oldPersonAvatarIV = itemView.findViewById(R.id.avatar_copy);
        newPersonAvatarIV = itemView.findViewById(R.id.avatar_copy_copy);
    }

    private List<String> getPerformer(){
        return this.history.getChange().getPerformer();
    }

    private List<String> getLeaderName(){
        return this.history.getChange().getLeader_name();
    }
    private List<String> getLeader(){
        return this.history.getChange().getLeader();
    }

    private List<Integer> getLeaderId(){
        return this.history.getChange().getLeader_id();
    }

    private List<String> getOwner(){
        return this.history.getChange().getOwner();
    }

    private List<String> getComment(){
        return this.history.getChange().getComment();
    }

    private List<String> getApprove_text(){
        return this.history.getChange().getApprove_text();
    }


    /**
     * Performer entry 0 fills the old views and entry 1 the new ones, and each User is built
     * without an id.
     */
    public void bindHolderAssignUserToIssue(int position, Context context){
        Avatar.load(oldPersonAvatarIV, oldPersonNameTV,  new User((getPerformer().get(0) != null ? getPerformer().get(0) : "brak"),null),context);
        Avatar.load(newPersonAvatarIV, newPersonNameTV,  new User((getPerformer().get(1) != null ? getPerformer().get(1) : "brak"),null),context);
    }
    public void bindHolderAssignUserToHandOn(int position, Context context){
        // This must run before the format call, which reads the text back through getText as its
        // first argument.
        descriptionTV.setText("Ustawiono hamulec zadania");
        // Joins the description, comment and approval text with single spaces, and each optional
        // part starts with the platform line separator and passes through
        // Helper.getHTMLwithoutPTag. The approval part is used only when its list has exactly two
        // entries and the second is non-null. If neither part is present, the result is the
        // description followed by two spaces.
        descriptionTV.setText(String.format("%s %s %s",
                descriptionTV.getText(),
                (getComment().get(1) != null ? System.getProperty("line.separator") + Helper.getHTMLwithoutPTag(getComment().get(1)) : "")
                ,
                (getApprove_text() != null && getApprove_text().size()==2 && getApprove_text().get(1) != null ? System.getProperty("line.separator") + Helper.getHTMLwithoutPTag(getApprove_text().get(1)) : ""))
        );


        // Here the owner list, not the performer list, supplies the old and new person.
        Avatar.load(oldPersonAvatarIV, oldPersonNameTV,  new User((getOwner().get(0) != null ? getOwner().get(0) : "brak"),null),context);
        Avatar.load(newPersonAvatarIV, newPersonNameTV,  new User((getOwner().get(1) != null ? getOwner().get(1) : "brak"),null),context);
    }

    public void bindHolderChangeLeader(int position, Context context){
        descriptionTV.setText("Zmieniono lidera");

        // Tries three sources in order: leader_name entries on their own, then leader names paired
        // with leader_id entries, and finally "brak" on both sides.
        if(getLeaderName() != null && !getLeaderName().isEmpty()) {
            Avatar.load(oldPersonAvatarIV, oldPersonNameTV, new User((getLeaderName().get(0) != null ? getLeaderName().get(0) : "brak"), null), context);
            Avatar.load(newPersonAvatarIV, newPersonNameTV, new User((getLeaderName().get(1) != null ? getLeaderName().get(1) : "brak"), null), context);
        }
        else
        if(getLeader() != null && !getLeader().isEmpty() && getLeaderId() != null && !getLeaderId().isEmpty()) {
            // Ids are turned into strings for User, so 42 becomes "42". A null id stays null,
            // while a null name falls back to "brak".
            Avatar.load(oldPersonAvatarIV, oldPersonNameTV,
                    new User((getLeader().get(0) != null ? getLeader().get(0) : "brak"), (getLeaderId().get(0) != null ? String.valueOf(getLeaderId().get(0)):null)),
                    context
            );
            Avatar.load(newPersonAvatarIV, newPersonNameTV,
                    new User((getLeader().get(1) != null ? getLeader().get(1) : "brak"), (getLeaderId().get(1) != null ? String.valueOf(getLeaderId().get(1)):null)),
                    context
            );
        }
        else {
            Avatar.load(oldPersonAvatarIV, oldPersonNameTV,
                    new User(("brak"), null),
                    context
            );
            Avatar.load(newPersonAvatarIV, newPersonNameTV,
                    new User(("brak"), null),
                    context
            );
        }


    }
}
