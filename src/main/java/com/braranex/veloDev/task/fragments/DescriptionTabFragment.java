/*
 * Shows the description tab of a task screen by filling bound views from the Task and TaskResponse
 * that getCallback() supplies, and wiring clicks that open dialogs or send Api requests.
 * onCreateView inflates and binds the layout and then runs fillTaskInfo, and refresh runs it
 * again. Each run also calls fillHandOn and reloadDetails, which fetches the task's checklist
 * asynchronously and rebuilds its checkboxes. Changes to progress, priority, user status and
 * hand-ons end in reload, which asks TaskActivity to download the task again. Favourite and
 * checklist toggles instead change the shared TaskResponse or the fetched Detail objects in place.
 */
package com.braranex.veloDev.task.fragments;

import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.task.dialogs.HandOnAddDialog;
import com.braranex.veloDev.task.dialogs.HandOnAnswerAndAddDialog;
import com.braranex.veloDev.task.dialogs.HandOnCancelDialog;
import com.braranex.veloDev.task.dialogs.PriorityDialog;
import com.braranex.veloDev.task.dialogs.ProgressDialog;
import com.braranex.veloDev.task.dialogs.TaskStatusDialog;
import com.braranex.veloDev.task.dialogs.TaskUserStatusDialog;
import com.braranex.veloDev.task.models.Approve;
import com.braranex.veloDev.task.models.Detail;
import com.braranex.veloDev.task.models.HandOn;
import com.braranex.veloDev.task.models.Progress;
import com.braranex.veloDev.task.models.Task;
import com.braranex.veloDev.task.models.TaskResponse;
import com.braranex.veloDev.task.models.TaskStatus;
import com.braranex.veloDev.task.models.TaskUserStatus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DescriptionTabFragment extends BaseFragment {
    /**
     * Arrow rotation time in milliseconds, passed to ViewPropertyAnimator.setDuration when the
     * details section is toggled.
     */
    private static final long ANIMATION_TIME_ARROW = 150L;
    /**
     * Duration handed to Helper.expand and Helper.collapse for the details list.
     */
    private static final long ANIMATION_TIME_EXPAND = 250L;

    /**
     * These fields are assigned by DescriptionTabFragment_ViewBinding when bindButterKnife runs in
     * onCreateView, so they are null before that and after the binding is unbound.
     */
    @BindView(R.id.titleTV) TextView tvTitle;
    @BindView(R.id.idTV) TextView tvId;
    @BindView(R.id.starIV) ImageView ivStar;
    @BindView(R.id.progressIV) ImageView ivProgress;
    @BindView(R.id.priorityIV) ImageView ivPriority;
    @BindView(R.id.uberNameTV) TextView tvUberName;
    @BindView(R.id.uberLL) LinearLayout llUber;
    @BindView(R.id.descriptionTV) TextView tvDescription;
    @BindView(R.id.typTV) TextView tvType;
    @BindView(R.id.clientTV) TextView tvClient;
    @BindView(R.id.statusTV) TextView tvStatus;
    @BindView(R.id.userStatusTV) TextView tvUserStatus;
    @BindView(R.id.userStatusRow) View viewUserStatus;

    @BindView(R.id.layoutAuthor) View layoutAuthor;
    @BindView(R.id.leaderRow) View viewLeader;
    @BindView(R.id.layoutLeader) View layoutLeader;
    @BindView(R.id.layoutHandOnUser) View layoutHandOnUser;
    @BindView(R.id.handOnAddB) Button btnHandOnAdd;
    @BindView(R.id.handOnDeleteB) Button btnHandOnDelete;
    @BindView(R.id.handOnCommentTV) TextView tvHandOnComment;
    @BindView(R.id.handOnQuestionTV) TextView tvHandOnQuestion;
    @BindView(R.id.handOnQuestionB) Button btnHandOnQuestion;

    @BindView(R.id.btnExpandDetails) View btnExpandDetails;
    @BindView(R.id.tvDetailsCount) TextView tvDetailsCount;
    @BindView(R.id.btnExpandDetailsArrow) View btnExpandDetailsArrow;
    @BindView(R.id.layoutDetails) LinearLayout layoutDetails;
    @BindView(R.id.dividerDetails) View dividerDetails;

    @BindView(R.id.startTV) TextView tvStart;
    @BindView(R.id.stopTV) TextView tvStop;
    @BindView(R.id.lastUpdateTV) TextView tvLastUpdate;

    public static DescriptionTabFragment newInstance() {
        return new DescriptionTabFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permits all operations (including network) on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_preview_tab_description, container, false);
        // Binding must happen before fillTaskInfo, because that method writes to every bound view.
        bindButterKnife(v);
        fillTaskInfo();

        return v;
    }


    @Override
    public void refresh() {
        fillTaskInfo();
    }


    /**
     * Reads fresh objects from the callback on each call, so refresh picks up a newly downloaded
     * task. A null Task leaves every view as it was.
     */
    private void fillTaskInfo() {
        final TaskResponse taskResponse = getCallback().getTaskResponse();
        final Task task = getCallback().getTask();
        if (task == null) {
            return;
        }

        // The remote id gets a leading '#', so id 42 displays as "#42".
        tvId.setText(String.format("#%s", task.getRemoteId()));
        tvTitle.setText(task.getTitle());

        // Paragraph tags are removed from the HTML description; a null or zero-length result falls
        // back to the undefined string resource.
        Spanned spanned = Helper.getHTMLwithoutPTag(task.getDescription());
        if (spanned != null && spanned.length() > 0) {
            tvDescription.setText(spanned);
        } else {
            tvDescription.setText(R.string.undefined);
        }

        if (task.getCompany() != null) {
            tvClient.setText(task.getCompany().getNameShort());
        } else {
            tvClient.setText(R.string.undefined);
        }

        // Only type codes 0 and 1 get their own fixed label; any other code shows the undefined
        // resource.
        switch (task.getType()) {
            case 0:
                tvType.setText("proste");
                break;
            case 1:
                tvType.setText("złożone");
                break;
            default:
                tvType.setText(R.string.undefined);
        }

        updateFavouriteStar();
        // The request sends the negation of the current favourite flag. Only after an HTTP success
        // is the local flag flipped and the star redrawn, so the icon never runs ahead of the
        // server.
        ivStar.setOnClickListener(v -> Api.getInstance().task().toggleTaskFavourite(task.getRemoteId(), !taskResponse.getIsTaskFavourite())
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                        if (isSuccessHTTP) {
                            taskResponse.setTaskFavourite(!taskResponse.getIsTaskFavourite());
                            updateFavouriteStar();
                        }
                    }
                }));

        // Progress icon is always drawn, but the click handler is attached only for the creator,
        // the leader, or when the task is finishable by the user.
        Progress.fromId(task.getProgress()).setIcon(ivProgress);
        if (taskResponse.getIsCreator()
                || taskResponse.getIsLeader()
                || task.getUserFinishable()) {
            ivProgress.setOnClickListener(v -> new ProgressDialog(getContext(),
                        progress -> Api.getInstance().task().setProgress(task.getRemoteId(), progress).enqueue(new SimpleCallback(getActivity()) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                if (isSuccessHTTP) {
                                    reload();
                                }
                            }
                        })).show());
        }

        Priority.fromId(task.getPriority()).setIcon(ivPriority);
        // Unlike progress, the listener is always set and the creator-or-leader check runs at
        // click time; other users' taps do nothing.
        ivPriority.setOnClickListener(v -> {
            if (taskResponse.getIsCreator()
                    || taskResponse.getIsLeader()) {
                new PriorityDialog(getContext(),
                        priority -> Api.getInstance().task().setPriority(task.getRemoteId(), priority).enqueue(new SimpleCallback(getContext()) {
                            @Override
                            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                if (isSuccessHTTP) {
                                    reload();
                                }
                            }
                        })).show();
            }
        });

        fillUser(layoutAuthor, task.getCreator());
        // The user-status row is shown only when the response has an assigned user with a non-null
        // id.
        if (taskResponse.getAssignedUser().getId() != null) {
            TaskUserStatus.fromId(taskResponse.getAssignedUser().getStatus()).setText(tvUserStatus);
            tvUserStatus.setOnClickListener(v -> {
                if (!isActivityAvailable()) {
                    return;
                }

                // After any response from setUserStatus the task is reloaded.
                new TaskUserStatusDialog(getContext(), taskUserStatus -> {
                    Api.getInstance().task().setUserStatus(task.getRemoteId(), taskUserStatus)
                            .enqueue(new SimpleCallback(getContext()) {
                                @Override
                                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                                    reload();
                                }
                            });
                }).show();
            });
            viewUserStatus.setVisibility(View.VISIBLE);
        } else {
            viewUserStatus.setVisibility(View.GONE);
        }

        TaskStatus.fromId(task.getStatus()).setText(tvStatus);
        tvStatus.setOnClickListener(v -> {
            // The same permission rule as progress applies. The dialog receives the status
            // TextView itself and the remote id narrowed to int.
            if (isActivityAvailable() && (task.getUserFinishable() || taskResponse.getIsCreator() || taskResponse.getIsLeader())) {
                new TaskStatusDialog((TextView) v, task.getRemoteId().intValue()).show(getActivity().getFragmentManager(), "status");
            }
        });

        // The leader row and the llUber row are shown only for projects, and the llUber label is
        // always set to the same fixed text.
        if (task.isProject()) {
            fillUser(layoutLeader, task.getLeader());
            viewLeader.setVisibility(View.VISIBLE);
        } else {
            viewLeader.setVisibility(View.GONE);
        }

        tvStart.setText(Helper.parseDateStringToShort(task.getDateCreated()));
        tvStop.setText(Helper.parseDateStringToShort(task.getDateEnd()));
        tvLastUpdate.setText(task.getLastUpdated());

        llUber.setVisibility(task.isProject() ? View.VISIBLE : View.GONE);
        tvUberName.setText("nie określono");

        fillHandOn(taskResponse);
        reloadDetails();
    }


    /**
     * Fills the hand-on section from the response. When a hand-on exists it shows the owner,
     * comment, delete button and, if there is at least one approve entry, the first approve
     * question with an answer button. Otherwise these views are hidden. The add button is wired in
     * both cases.
     */
    private void fillHandOn(TaskResponse taskResponse) {
        HandOn handOn = taskResponse.getHandOn();
        if (handOn != null) {
            fillUser(layoutHandOnUser, handOn.getOwner());
            btnHandOnDelete.setOnClickListener(v ->
                    new HandOnCancelDialog(taskResponse.getTask().getRemoteId(), handOn.getId(), this::reload)
                            .show(getActivity().getFragmentManager(), "cancelHandOn"));
            tvHandOnComment.setText(Helper.getHTMLwithoutPTag(handOn.getComment()));

            // Only the first approve entry is used, and its text becomes both the displayed
            // question and the text passed to the answer dialog.
            if (!handOn.getApprove().isEmpty()) {
                Approve approve = (Approve) handOn.getApprove().get(0);

                tvHandOnQuestion.setText(approve.getApproveText());
                btnHandOnQuestion.setOnClickListener(v -> new HandOnAnswerAndAddDialog(getContext(), taskResponse.getTask().getRemoteId(),
                        handOn.getId(), approve.getApproveText(), this::reload).show());
            }
            layoutHandOnUser.setVisibility(View.VISIBLE);
            btnHandOnDelete.setVisibility(View.VISIBLE);
            // The question views are hidden when the approve list is empty. A question listener
            // left over from an earlier run therefore cannot be reached.
            btnHandOnQuestion.setVisibility(handOn.getApprove().isEmpty() ? View.GONE : View.VISIBLE);
            tvHandOnQuestion.setVisibility(handOn.getApprove().isEmpty() ? View.GONE : View.VISIBLE);
            tvHandOnComment.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the user layout's space reserved, so the section
            // keeps its height when there is no hand-on.
            layoutHandOnUser.setVisibility(View.INVISIBLE);
            btnHandOnDelete.setVisibility(View.GONE);
            btnHandOnQuestion.setVisibility(View.GONE);
            tvHandOnQuestion.setVisibility(View.GONE);
            tvHandOnComment.setVisibility(View.GONE);
        }

        btnHandOnAdd.setOnClickListener(v -> new HandOnAddDialog(getContext(), taskResponse.getTask().getRemoteId(), this::reload).show());
    }


    /**
     * Reads the favourite flag from the callback's current TaskResponse, so it stays correct after
     * the click handler flips that flag.
     */
    final void updateFavouriteStar() {
        ivStar.setImageDrawable(getResources().getDrawable(getCallback().getTaskResponse().getIsTaskFavourite() ? R.drawable.ic_favourite_checked : R.drawable.ic_favourite_unchecked));
    }


    /**
     * Requests the task's details and, if the response succeeds while the fragment is still added,
     * sorts them, updates the counter, rewires the expand toggle and rebuilds one checkbox per
     * detail. The isAdded check stops the callback from touching views or context after the
     * fragment has been detached.
     */
    public void reloadDetails() {
        Api.getInstance().task().getDetails(getCallback().getTask().getRemoteId()).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                if (isSuccessHTTP && DescriptionTabFragment.this.isAdded()) {
                    final List<Detail> details = Detail.getSortedList(response);

                    updateDetailsCount(details);

                    btnExpandDetails.setOnClickListener(v -> {
                        // The current visibility of layoutDetails decides the direction: a visible
                        // list rotates the arrow back to 0° and collapses, and a hidden one
                        // rotates it to 180° and expands, with the divider following the list.
                        if (layoutDetails.getVisibility() == View.VISIBLE) {
                            btnExpandDetailsArrow.animate().rotation(0.0f).setDuration(ANIMATION_TIME_ARROW).start();
                            Helper.collapse(layoutDetails, ANIMATION_TIME_EXPAND);
                            dividerDetails.setVisibility(View.GONE);
                        } else {
                            btnExpandDetailsArrow.animate().rotation(180.0f).setDuration(ANIMATION_TIME_ARROW).start();
                            Helper.expand(layoutDetails, ANIMATION_TIME_EXPAND);
                            dividerDetails.setVisibility(View.VISIBLE);
                        }
                    });

                    // Clearing first keeps repeated reloads from stacking duplicate checkboxes.
                    layoutDetails.removeAllViews();
                    for (final Detail detail : details) {
                        final CheckBox checkBox = new CheckBox(DescriptionTabFragment.this.getContext());
                        checkBox.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        ));
                        checkBox.setText(detail.getDescription());
                        // A null state counts as unchecked.
                        checkBox.setChecked(Boolean.TRUE.equals(detail.getState()));
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // By the time onClick runs the CheckBox has already toggled
                                // itself, so isChecked is the requested new state, which is
                                // captured for the revert paths below.
                                final boolean state = checkBox.isChecked();
                                Api.getInstance().detail().setState(detail.getId(), state).enqueue(new SimpleCallback(DescriptionTabFragment.this.getContext()) {
                                    @Override
                                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                                        if (isSuccessHTTP) {
                                            // The change is kept only if the response is
                                            // successful and its "status" field is "ok"; getString
                                            // throws JSONException if that field is absent. A
                                            // rejection unticks or reticks the box back to its
                                            // previous value.
                                            if (success && response.getString("status").equals("ok")) {
                                                // Updating the shared Detail object lets the counter
                                                // recompute from the same list without refetching.
                                                detail.setState(state);
                                                updateDetailsCount(details);
                                            } else {
                                                checkBox.setChecked(!state);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        super.onFailure();
                                        // A failed request also restores the box to its state
                                        // before the click.
                                        checkBox.setChecked(!state);
                                    }
                                });
                            }
                        });
                        layoutDetails.addView(checkBox);
                    }
                }
            }
        });
    }


    /**
     * Counts details whose state is exactly Boolean.TRUE, treating null or false as open, and
     * shows completed over total. For example, states true, null and false give "1/3", and an
     * empty list gives "0/0".
     */
    private void updateDetailsCount(final List<Detail> details) {
        int completed = 0;
        for (final Detail detail : details) {
            if (Boolean.TRUE.equals(detail.getState())) {
                completed++;
            }
        }

        tvDetailsCount.setText(completed + "/" + details.size());
    }


    /**
     * Does nothing unless the activity is available and is a TaskActivity; otherwise it asks that
     * activity to download the task again.
     */
    public void reload() {
        if (isActivityAvailable() && getActivity() instanceof TaskActivity) {
            ((TaskActivity) getActivity()).downloadTask();
        }
    }
}
