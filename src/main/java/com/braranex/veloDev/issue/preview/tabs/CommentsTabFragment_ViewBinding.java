/*
 * Connects CommentsTabFragment's annotated view fields to the views of an inflated layout, and
 * releases them again. The constructor looks up each id under source and assigns the view, casting
 * it where the field has a narrower type. unbind clears those fields, so the fragment keeps no
 * view references.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braranex.veloDev.R;

public class CommentsTabFragment_ViewBinding implements Unbinder {
    private CommentsTabFragment target;

    public CommentsTabFragment_ViewBinding(CommentsTabFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing id fails with an error that names the field, rather
        // than leaving the field null.
        target.srlComments = Utils.findRequiredViewAsType(source, R.id.srlComments, "field 'srlComments'", SwipeRefreshLayout.class);
        target.rvComments = Utils.findRequiredViewAsType(source, R.id.rvComments, "field 'rvComments'", RecyclerView.class);
        target.viewInfoNoComments = Utils.findRequiredView(source, R.id.viewInfoNoComments, "field 'viewInfoNoComments'");
        target.btnNewCommentSend = Utils.findRequiredView(source, R.id.btnNewCommentSend, "field 'btnNewCommentSend'");
        target.etNewComment = Utils.findRequiredViewAsType(source, R.id.etNewComment, "field 'etNewComment'", EditText.class);
    }

    @Override
    public void unbind() {
        CommentsTabFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind call throws instead of passing silently.
        this.target = null;

        target.srlComments = null;
        target.rvComments = null;
        target.viewInfoNoComments = null;
        target.btnNewCommentSend = null;
        target.etNewComment = null;
    }
}
