/*
 * Connects each bound field of DescriptionTabFragment to its view in the inflated layout and later
 * releases them. The constructor looks up every id under the source view and assigns it to the
 * matching field, and unbind sets the same fields back to null. The two must list the same fields,
 * or a field would be left holding a view after unbinding or never be assigned.
 */
package com.braranex.veloDev.task.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class DescriptionTabFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment while the bindings are live; null means unbind has already run.
     */
    private DescriptionTabFragment target;

    /**
     * Utils.findRequiredViewAsType fails with an exception naming the field if an id is missing
     * from the layout or has the wrong view class. A layout change that drops or retypes one of
     * these ids therefore fails at binding time instead of later with a null view.
     */
    public DescriptionTabFragment_ViewBinding(DescriptionTabFragment target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'tvTitle'", TextView.class);
        target.tvId = Utils.findRequiredViewAsType(source, R.id.idTV, "field 'tvId'", TextView.class);
        target.ivStar = Utils.findRequiredViewAsType(source, R.id.starIV, "field 'ivStar'", ImageView.class);
        target.ivProgress = Utils.findRequiredViewAsType(source, R.id.progressIV, "field 'ivProgress'", ImageView.class);
        target.ivPriority = Utils.findRequiredViewAsType(source, R.id.priorityIV, "field 'ivPriority'", ImageView.class);
        target.tvUberName = Utils.findRequiredViewAsType(source, R.id.uberNameTV, "field 'tvUberName'", TextView.class);
        target.llUber = Utils.findRequiredViewAsType(source, R.id.uberLL, "field 'llUber'", LinearLayout.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.descriptionTV, "field 'tvDescription'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.typTV, "field 'tvType'", TextView.class);
        target.tvClient = Utils.findRequiredViewAsType(source, R.id.clientTV, "field 'tvClient'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.statusTV, "field 'tvStatus'", TextView.class);
        target.tvUserStatus = Utils.findRequiredViewAsType(source, R.id.userStatusTV, "field 'tvUserStatus'", TextView.class);
        // Fields declared as plain View use findRequiredView, which checks only that the id exists
        // and does no type cast.
        target.viewUserStatus = Utils.findRequiredView(source, R.id.userStatusRow, "field 'viewUserStatus'");
        target.layoutAuthor = Utils.findRequiredView(source, R.id.layoutAuthor, "field 'layoutAuthor'");
        target.viewLeader = Utils.findRequiredView(source, R.id.leaderRow, "field 'viewLeader'");
        target.layoutLeader = Utils.findRequiredView(source, R.id.layoutLeader, "field 'layoutLeader'");
        target.layoutHandOnUser = Utils.findRequiredView(source, R.id.layoutHandOnUser, "field 'layoutHandOnUser'");
        target.btnHandOnAdd = Utils.findRequiredViewAsType(source, R.id.handOnAddB, "field 'btnHandOnAdd'", Button.class);
        target.btnHandOnDelete = Utils.findRequiredViewAsType(source, R.id.handOnDeleteB, "field 'btnHandOnDelete'", Button.class);
        target.tvHandOnComment = Utils.findRequiredViewAsType(source, R.id.handOnCommentTV, "field 'tvHandOnComment'", TextView.class);
        target.tvHandOnQuestion = Utils.findRequiredViewAsType(source, R.id.handOnQuestionTV, "field 'tvHandOnQuestion'", TextView.class);
        target.btnHandOnQuestion = Utils.findRequiredViewAsType(source, R.id.handOnQuestionB, "field 'btnHandOnQuestion'", Button.class);
        target.btnExpandDetails = Utils.findRequiredView(source, R.id.btnExpandDetails, "field 'btnExpandDetails'");
        target.tvDetailsCount = Utils.findRequiredViewAsType(source, R.id.tvDetailsCount, "field 'tvDetailsCount'", TextView.class);
        target.btnExpandDetailsArrow = Utils.findRequiredView(source, R.id.btnExpandDetailsArrow, "field 'btnExpandDetailsArrow'");
        target.layoutDetails = Utils.findRequiredViewAsType(source, R.id.layoutDetails, "field 'layoutDetails'", LinearLayout.class);
        target.dividerDetails = Utils.findRequiredView(source, R.id.dividerDetails, "field 'dividerDetails'");
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.startTV, "field 'tvStart'", TextView.class);
        target.tvStop = Utils.findRequiredViewAsType(source, R.id.stopTV, "field 'tvStop'", TextView.class);
        target.tvLastUpdate = Utils.findRequiredViewAsType(source, R.id.lastUpdateTV, "field 'tvLastUpdate'", TextView.class);
    }

    /**
     * Clears the target reference before nulling the fields, so a second call reaches the
     * IllegalStateException instead of repeating the work. Nulling every field stops the fragment
     * from keeping references to the inflated views once they are released.
     */
    @Override
    public void unbind() {
        DescriptionTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvId = null;
        target.ivStar = null;
        target.ivProgress = null;
        target.ivPriority = null;
        target.tvUberName = null;
        target.llUber = null;
        target.tvDescription = null;
        target.tvType = null;
        target.tvClient = null;
        target.tvStatus = null;
        target.tvUserStatus = null;
        target.viewUserStatus = null;
        target.layoutAuthor = null;
        target.viewLeader = null;
        target.layoutLeader = null;
        target.layoutHandOnUser = null;
        target.btnHandOnAdd = null;
        target.btnHandOnDelete = null;
        target.tvHandOnComment = null;
        target.tvHandOnQuestion = null;
        target.btnHandOnQuestion = null;
        target.btnExpandDetails = null;
        target.tvDetailsCount = null;
        target.btnExpandDetailsArrow = null;
        target.layoutDetails = null;
        target.dividerDetails = null;
        target.tvStart = null;
        target.tvStop = null;
        target.tvLastUpdate = null;
    }
}
