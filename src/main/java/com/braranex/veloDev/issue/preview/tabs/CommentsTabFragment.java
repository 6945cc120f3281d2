/*
 * Shows an issue's comments as a chat-style list and lets the user post a new one. refresh fills
 * the list from the comments the host Callback already holds. Sending posts the text through the
 * Api. On success the input is cleared and the host is asked to download the issue again. A
 * comment returned in the response's data object is appended straight away. CommentAdapter sorts
 * by creation time and picks a row layout by whether the signed-in account wrote the comment.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.issue.models.Comment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsTabFragment extends BaseFragment {

    @BindView(R.id.srlComments)
    SwipeRefreshLayout srlComments;
    @BindView(R.id.rvComments)
    RecyclerView rvComments;
    @BindView(R.id.viewInfoNoComments)
    View viewInfoNoComments;
    @BindView(R.id.btnNewCommentSend)
    View btnNewCommentSend;
    @BindView(R.id.etNewComment)
    EditText etNewComment;

    /**
     * Created in onCreateView before the first refresh. Both refresh and the send callback
     * dereference it.
     */
    private CommentAdapter commentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_issue_preview_tab_comments, container, false);
        bindButterKnife(rootView);

        // Allow scrolling of descendants in srlComments
        Helper.allowSwipeRefreshLayoutChildToScroll(srlComments, rvComments);
        Helper.allowSwipeRefreshLayoutChildToScroll(srlComments, etNewComment);
        // Every layout change of the list, for example after items are added, scrolls back to the
        // last comment.
        rvComments.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> scrollListToBottom());


        btnNewCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = etNewComment.getText().toString().trim();

                // Blank or whitespace-only input sends nothing. Otherwise the button is disabled
                // until the request answers, so further taps do not post while one is pending.
                if (!comment.isEmpty()) {
                    view.setEnabled(false);

                    Api.getInstance().issue()
                            .setMessage(getCallback().getIssue().getRemoteId(), comment)
                            .enqueue(new SimpleCallback(getContext()) {
                                @Override
                                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString)
                                        throws JSONException {

                                    // Re-enabled on every response whatever its outcome. onFailure
                                    // below re-enables it on the other path.
                                    view.setEnabled(true);

                                    if (isSuccessHTTP) {
                                        // Only a true success flag from the body clears the input
                                        // and asks the host to download the issue again.
                                        if (success) {
                                            etNewComment.setText("");
                                            getCallback().downloadIssue();
                                        }

                                        // Checked independently of the success flag. Whenever the
                                        // body carries a data object, it is parsed as a Comment
                                        // with Gson and appended to the adapter, and the list is
                                        // made visible.
                                        if (response.has("data")) {
                                            scrollListToBottom();

                                            Comment comment = new Gson().fromJson(
                                                    response.getJSONObject("data").toString(), Comment.class);

                                            commentAdapter.add(comment);
                                            showCommentList();
                                        }
                                    }

                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    view.setEnabled(true);
                                }
                            });
                }
            }
        });
        // Pull-to-refresh reruns refresh, which rereads the comments held by the host.
        srlComments.setOnRefreshListener(this::refresh);

        commentAdapter = new CommentAdapter(getContext());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvComments.setLayoutManager(llm);
        rvComments.setAdapter(commentAdapter);

        // Must come after setAdapter, because refresh calls setList on commentAdapter.
        refresh();

        return rootView;
    }

    private void scrollListToBottom() {
        // Targets the adapter's last index. With three comments it scrolls to position 2.
        rvComments.scrollToPosition(commentAdapter.getItemCount() - 1);
    }

    @Override
    public void refresh() {
        // Skips all work when isActivityAvailable is false, so views and the host are not touched
        // then.
        if (!isActivityAvailable()) {
            return;
        }

        List<Comment> comments = getCallback().getIssueComponents().getComments();
        // The spinner is stopped before the branch, so it ends in both the empty case and the
        // filled case.
        srlComments.setRefreshing(false);
        // A null or empty list shows the placeholder and hides the list. The adapter's previous
        // items are left in place but hidden.
        if (comments == null || comments.isEmpty()) {
            viewInfoNoComments.setVisibility(View.VISIBLE);
            rvComments.setVisibility(View.GONE);
        } else {
            commentAdapter.setList(comments);

            showCommentList();
            scrollListToBottom();
        }
    }

    private void showCommentList() {
        viewInfoNoComments.setVisibility(View.GONE);
        rvComments.setVisibility(View.VISIBLE);
    }


    /**
     * Holds its own copy of the comments in creation order and binds each one to one of two row
     * layouts chosen by author.
     */
    public class CommentAdapter extends RecyclerView.Adapter<AutoViewHolder> {

        /**
         * View types returned by getItemViewType: rows written by the signed-in account, versus
         * rows by anyone else.
         */
        static final int MESSAGE_CURRENT = 1;
        static final int MESSAGE_OTHER = 2;

        private ArrayList<Comment> list = new ArrayList<>();
        private Context context;
        private AccountClass account;

        CommentAdapter(Context context) {
            this.context = context;
            // The account is read once, at construction, and every row in getItemViewType is
            // compared against it.
            this.account = AccountClass.getCurrentAccount();
        }

        /**
         * Copies the given items into its own list and sorts them ascending by dateCreated, parsed
         * with Helper.remoteFormat. A comment created an hour before another ends up ahead of it.
         */
        public void setList(List<Comment> list) {
            this.list.clear();
            this.list.addAll(list);
            Collections.sort(this.list, (o1, o2) -> {
                try {
                    return Helper.remoteFormat.parse(o1.getDateCreated()).compareTo(Helper.remoteFormat.parse(o2.getDateCreated()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            });
            notifyDataSetChanged();
        }

        /**
         * Appends at the end without re-sorting, so a new comment is placed last whatever its
         * date.
         */
        public void add(Comment comment) {
            list.add(comment);
            notifyItemInserted(list.size() - 1);
            notifyDataSetChanged();
        }

        @Override
        public AutoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Picks the own-message layout for MESSAGE_CURRENT and the other-person layout for any
            // other value.
            return new AutoViewHolder
                    (LayoutInflater.from(context).inflate
                            (viewType == MESSAGE_CURRENT
                                    ? R.layout.item_comment_current_account
                                    : R.layout.item_comment_someone
                                    , parent, false));
        }

        @Override
        public void onBindViewHolder(AutoViewHolder holder, int position) {
            Comment comment = list.get(position);

            switch (getItemViewType(position)) {
                // Own comments bind only the text, with p tags removed and HTML rendered, and the
                // creation time. No avatar or name is bound for them.
                case MESSAGE_CURRENT: {
                    ((TextView) holder.getView(R.id.tvText)).setText(
                            Helper.fromHtml(Helper.removePTag((
                                    comment
                                            .getDescription())))
                    );
                    ((TextView) holder.getView(R.id.tvCreatedTime)).setText(
                            Helper.getDisplayLookFromISO8601(comment.getDateCreated(), true)
                    );
                }
                break;
                case MESSAGE_OTHER: {
                    // Comments by others also get the creator's avatar and name, loaded into the
                    // row's image and name views.
                    Avatar.load
                            (((ImageView) holder.getView(R.id.ivAvatar))
                                            , ((TextView) holder.getView(R.id.tvAccountName))
                                            , comment.getCreator()
                            );

                    ((TextView) holder.getView(R.id.tvText)).setText(
                            Helper.fromHtml(Helper.removePTag((
                                    comment
                                            .getDescription())))
                    );
                    ((TextView) holder.getView(R.id.tvCreatedTime)).setText(
                            Helper.getDisplayLookFromISO8601(comment.getDateCreated(), true)
                    );

                }
                break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A comment is MESSAGE_CURRENT when the creator's remote id taken from JSON equals the
            // signed-in account's remote id. For example, ids 42 and 42 give 1, while 42 and 7
            // give 2.
            return list.get(position)
                    .getCreator()
                    .getRemoteIdFromJson()
                    .equals(account.getRemoteId())
                    ? MESSAGE_CURRENT
                    : MESSAGE_OTHER;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

}
