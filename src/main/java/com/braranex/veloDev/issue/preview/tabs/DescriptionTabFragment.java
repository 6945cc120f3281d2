/*
 * Shows the description tab of an issue preview: its id, worked time, priority, favourite flag,
 * title, description, status with suggested next statuses, creator and performer, department,
 * category, creation time, an MPK breadcrumb list, planner tasks and a filtered progress history.
 * onCreateView binds the views and sets up the history list, then calls refresh, which reads the
 * issue and its components from getCallback() and rebuilds every section from them. User actions
 * are either handed back to the callback (priority, performer, status change, self-assignment) or
 * sent to the API (favourite toggle). History arrives through the HistoryCallback methods, which
 * show a loading animation and then fill the progress list. The MPK toggle methods share the
 * mpkListHidden flag.
 */
package com.braranex.veloDev.issue.preview.tabs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.api.responsesIssueAutomat.Crumb;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.autoadapter.configuration.Configuration;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.history.models.ActionType;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.history_new.HistoryAdapter;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.planner.models.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DescriptionTabFragment extends BaseFragment implements BaseFragment.HistoryCallback {

    /**
     * Durations in milliseconds for the arrow rotation and for the expand and collapse of the
     * possible-status list; the MPK and planner toggles use a literal 150 instead.
     */
    private static final int ANIMATION_EXPAND_ROTATION_TIME = 150;
    private static final int ANIMATION_EXPAND_HEIGHT_CHANGE_TIME = 150;
    /**
     * These fields are filled by bindButterKnife in onCreateView and stay null until then, so
     * refresh and the other view methods depend on that call having run first.
     */
    @BindView(R.id.tvId)                                                TextView tvId;
    @BindView(R.id.ivFavourite)                                         ImageView ivFavourite;
    @BindView(R.id.ivPriority)                                          ImageView ivPriority;
    @BindView(R.id.tvWorkedTime)                                        TextView tvWorkedTime;
    @BindView(R.id.tvTitle)                                             TextView tvTitle;
    @BindView(R.id.tvDescription)                                       TextView tvDescription;
    @BindView(R.id.tvStatus)                                            TextView tvStatus;
    @BindView(R.id.layoutPossibleStatusList)                            FlexboxLayout layoutPossibleStatusList;
    @BindView(R.id.btnExpandAllStates)                                  View btnExpandAllStates;
    @BindView(R.id.layoutPreferredStatus)                               View layoutPreferredStatus;
    @BindView(R.id.layoutPreferredStatus_container)                     FlexboxLayout layoutPreferredStatusContainer;
    @BindView(R.id.layoutPreferredStatus_tvInfoNoSuggestions)           TextView layoutPreferredStatus_tvInfoNoSuggestions;
    @BindView(R.id.layoutPreferredStatus_btnAssignPerformer)            View btnAssignPerformer;
    @BindView(R.id.layoutUserPerformer)                                 View layoutUserPerformer;
    @BindView(R.id.btnChangePerformer)                                  View btnChangePerformer;
    @BindView(R.id.layoutUserCreator)                                   View layoutUserCreator;
    @BindView(R.id.tvDepartment)                                        TextView tvDepartment;
    @BindView(R.id.tvCategory)                                          TextView tvCategory;
    @BindView(R.id.tvAddedTime)                                         TextView tvAddedTime;
    @BindView(R.id.layoutMpk_llList)                                    LinearLayout layoutMpkList;
    @BindView(R.id.layoutMpk_noMpkInfo)                                 View viewNoMpkInfo;
    @BindView(R.id.btnExpandMpk)                                        View btnExpandMpk;
    @BindView(R.id.layoutActionTypesHeader)                             View layoutActionTypesHeader;
    @BindView(R.id.btnExpandActionTypes)                                View btnExpandActionTypes;
    @BindView(R.id.btnEditActionTypes)                                  View btnEditActionTypes;
    @BindView(R.id.tvPlannerTasksHeader)                                TextView tvPlannerTasksHeader;
    @BindView(R.id.btnExpandPlannerTasks)                               View btnExpandPlannerTasks;
    @BindView(R.id.rvPlannerTasks)                                      RecyclerView rvPlannerTasks;
    @BindView(R.id.dividerAfterPlannerTasks)                            View dividerAfterPlannerTasks;
    @BindView(R.id.dividerAfterActionTypes)                             View dividerAfterActionTypes;
    @BindView(R.id.rvProgress)                                          RecyclerView rvProgress;
    @BindView(R.id.ivProgressLoading)                                   ImageView ivProgressLoading;
    @BindView(R.id.nestedScrollView)                                    NestedScrollView nestedScrollView;
    @BindView(R.id.goUpFAB)                                             FloatingActionButton fabGoUp;

    /**
     * True while every MPK row except the last is hidden. showMpkList always sets it, so
     * toggleExpandMpk and showMpkList stay in step.
     */
    private boolean mpkListHidden = false;

    /**
     * Backs rvProgress. Its content is replaced by onHistoryLoadingDone and its day filters are
     * cleared by onHistoryLoadingBegin.
     */
    private HistoryAdapter historyAdapter;
    private LoadingAnimation progressLoadingAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_issue_preview_tab_description, container, false);
        bindButterKnife(v);

        // Drives ivProgressLoading. The history callbacks show it when loading starts and hide it
        // when the data arrives.
        progressLoadingAnimation = LoadingAnimation.fromView(getContext(), ivProgressLoading);

        // Scrolls the progress list, not nestedScrollView, back to its first item, then hides the
        // button.
        fabGoUp.setOnClickListener(goUpButton -> {
            rvProgress.scrollToPosition(0);
            fabGoUp.hide();
        });

        // The same layout manager is passed to HistoryAdapter and set on rvProgress, so both work
        // with a single instance.
        final LinearLayoutManager historyLayoutManager = new LinearLayoutManager(getContext());

        // Load-more requests do nothing here, so the list holds only what onHistoryLoadingDone
        // passes to set. Tapping an entry opens that history item's own activity.
        historyAdapter = new HistoryAdapter(
                historyLayoutManager,
                new HistoryAdapter.Listener() {
                    @Override
                    public void onRequestForLoadMore() {}

                    @Override
                    public void onItemClick(final History historyItem) {
                        historyItem.startActivity(getContext());
                    }
                },
                true);

        // The content is replaced after each history load, so the list size cannot be treated as
        // fixed.
        rvProgress.setHasFixedSize(false);
        rvProgress.setLayoutManager(historyLayoutManager);
        rvProgress.setAdapter(historyAdapter);


        // The action types section is hidden before the first refresh. In this class it is only
        // ever shown with false, so it stays hidden.
        showActionTypes(false);
        // Fills the freshly bound views from the callback's issue before the view is returned.
        refresh();
        return v;
    }

    @Override
    public void refresh() {
        // Rebuilds every section from the current issue each time it is called. It does nothing if
        // there is no issue yet or the activity is not available.
        final Issue issue = getCallback().getIssue();
        if (issue != null && isActivityAvailable()) {
            final String stringUndefined = getString(R.string.undefined);

            // For example, a remote id of 1234 is shown as "#1234".
            tvId.setText("#" + issue.getRemoteId());
            tvWorkedTime.setText(getWorkedTimeString());

            // Priority
            ivPriority.setOnClickListener(view -> changePriority());
            // setOnClickListener replaces the earlier listener, so repeated refreshes do not stack
            // click handlers.
            issue.getPriority().setIcon(ivPriority);

            // Favourite
            ivFavourite.setImageResource(getFavouriteIcon(issue.isFavourite()));
            ivFavourite.setOnClickListener(view -> changeFavourite());

            tvTitle.setText(issue.getTitle());

            // Converting the description to a String drops its spans, so only plain text is shown,
            // and trim removes line breaks or spaces left at either end. The view is hidden when
            // the description is null or empty, or when the conversion yields null.
            if (issue.getDescription() != null && !issue.getDescription().isEmpty()) {
                final Spanned spanned = Helper.fromHtml(issue.getDescription());
                if (spanned != null) {
                    tvDescription.setText(spanned.toString().trim());
                    tvDescription.setVisibility(View.VISIBLE);
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            // Each refresh starts with the possible-status list collapsed and its arrow at 180
            // degrees. updateStatus then rebuilds that list's children.
            collapsePossibleStatusList();
            issue.getIssueStatus().setLook(tvStatus);
            btnExpandAllStates.setOnClickListener(view -> toggleShowAllStates());

            // Rebuilds the preferred and possible status chips and the assign-performer button for
            // the status that was just styled.
            updateStatus();

            fillUser(layoutUserCreator, issue.getCreator());
            fillUser(layoutUserPerformer, issue.getPerformer());
            btnChangePerformer.setOnClickListener(view -> changePerformer());

            // A missing department is shown as the "undefined" string in dark gray rather than
            // black, and the category below is handled the same way.
            if (issue.getDepartment() != null) {
                tvDepartment.setTextColor(Helper.getColor(getContext(), R.color.black));
                tvDepartment.setText(issue.getDepartment().getTitle());
            } else {
                tvDepartment.setTextColor(Helper.getColor(getContext(), R.color.velo_gray_dark));
                tvDepartment.setText(stringUndefined);
            }
            if (issue.getCategoryData() != null) {
                tvCategory.setTextColor(Helper.getColor(getContext(), R.color.black));
                tvCategory.setText(issue.getCategoryData().getTitle());
            } else {
                tvCategory.setTextColor(Helper.getColor(getContext(), R.color.velo_gray_dark));
                tvCategory.setText(stringUndefined);
            }
            // If the ISO 8601 date cannot be formatted, the null result falls back to the
            // "undefined" string.
            final String timeFormatted = Helper.getDisplayLookFromISO8601(issue.getDateCreated(), true);
            tvAddedTime.setText((timeFormatted != null ? timeFormatted : getString(R.string.undefined)));

            // MPK
            layoutMpkList.removeAllViews();
            // The rows were just cleared, so a refresh does not duplicate them. The crumbs are
            // added in order and the place cost's own title goes last; showMpkList never hides
            // that last row. For example, 3 crumbs plus the title give 4 children, and only
            // indices 0 to 2 are toggled.
            if (issue.getPlaceCostData() != null) {
                // breadcrumb only when there is any
                for (final Crumb crumb : issue.getPlaceCostData().getCrumb()) {
                    layoutMpkList.addView(getMpkItemView(crumb.getTitle()));
                }

                // lowest item
                layoutMpkList.addView(getMpkItemView(issue.getPlaceCostData().getTitle()));
                viewNoMpkInfo.setVisibility(View.GONE);
                // show breadcrumb button when there are more mpks
                btnExpandMpk.setOnClickListener(view -> toggleExpandMpk());
                layoutMpkList.setOnClickListener(view -> toggleExpandMpk());
                // The arrow appears only with more than one crumb: 1 crumb hides it, 2 crumbs show
                // it. Tapping the list itself still toggles the rows in either case.
                btnExpandMpk.setVisibility(issue.getPlaceCostData().getCrumb().size() > 1 ? View.VISIBLE : View.GONE);
            } else {
                viewNoMpkInfo.setVisibility(View.VISIBLE);
                btnExpandMpk.setVisibility(View.GONE);
            }
            // Starts collapsed, with only the last row visible and mpkListHidden set to true.
            // Without place cost data the list is empty and the loop in showMpkList does nothing.
            showMpkList(false);

            // Planner tasks
            if (!getCallback().getIssueComponents().getPlannerTasks().isEmpty()) {
                btnExpandPlannerTasks.setOnClickListener(view -> toggleExpandPlannerTasks());

                // The header reads "<label> (N)", and only N is colored blue. For a prefix "Tasks
                // (" of 7 characters and a count "12", the span covers indices 7 to 9, so neither
                // the label nor the closing parenthesis is colored.
                final String textTasksOnPlanner = getString(R.string.tasks_on_planner) + " (";
                final String textTasksOnPlannerCount = String.valueOf(getCallback().getIssueComponents().getPlannerTasks().size());
                final String textTasksOnPlannerWhole = textTasksOnPlanner + textTasksOnPlannerCount + ")";

                final Spannable spannable = new SpannableString(textTasksOnPlannerWhole);
                spannable.setSpan(new ForegroundColorSpan(Helper.getColor(getContext(), R.color.velo_blue)),
                        textTasksOnPlanner.length(),
                        textTasksOnPlanner.length() + textTasksOnPlannerCount.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // BufferType.SPANNABLE keeps the color span when the text is set.
                tvPlannerTasksHeader.setText(spannable, TextView.BufferType.SPANNABLE);

                // A new adapter is built on every refresh. Rows reuse the day task layout: the
                // number shows the task id, the avatar is loaded from the creator's full name, and
                // the description row is hidden when it is null or empty.
                final AutoAdapter<Task> taskAutoAdapter = new AutoAdapter<>(new Configuration<Task>() {
                    @Override
                    public int getItemLayoutId() {
                        return R.layout.item_day_task;
                    }

                    @Override
                    public void setHolder(int position, AutoViewHolder holder) {
                        final Task task = getList().get(position);
                        ((TextView) holder.getView(R.id.tvNumber)).setText(String.valueOf(task.getId()));
                        Avatar.load(((ImageView) holder.getView(R.id.ivAvatar)), task.getCreatorName().getFullName());
                        ((TextView) holder.getView(R.id.tvIssueTitle)).setText(task.getTitle());
                        if (task.getDescription() != null && !task.getDescription().isEmpty()) {
                            ((TextView) holder.getView(R.id.tvIssueDescription)).setText(task.getDescription());
                            holder.getView(R.id.tvIssueDescription).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.tvIssueDescription).setVisibility(View.GONE);
                        }
                        // The done checkbox is hidden in every row, and the row itself is forced
                        // visible so that a recycled holder cannot stay hidden. Taps on a row do
                        // nothing.
                        holder.getView(R.id.cbIsDone).setVisibility(View.GONE);
                        holder.itemView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onItemClick(int position, Task item) {}
                });
                // The tasks are put into the adapter before it is attached to the recycler view.
                taskAutoAdapter.set(getCallback().getIssueComponents().getPlannerTasks());
                rvPlannerTasks.setAdapter(taskAutoAdapter);

                // The visibility of rvPlannerTasks itself is not changed here; only
                // toggleExpandPlannerTasks shows or hides it.
                dividerAfterPlannerTasks.setVisibility(View.VISIBLE);
                tvPlannerTasksHeader.setVisibility(View.VISIBLE);
                btnExpandPlannerTasks.setVisibility(View.VISIBLE);
            } else {
                dividerAfterPlannerTasks.setVisibility(View.GONE);
                tvPlannerTasksHeader.setVisibility(View.GONE);
                btnExpandPlannerTasks.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates with layoutMpkList as the parent but without attaching, so the row gets that
     * parent's layout params while refresh adds it explicitly in order.
     */
    private View getMpkItemView(final String title) {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.item_issue_preview_mpk_item, layoutMpkList, false);
        ((TextView) v.findViewById(R.id.tvMpkName)).setText(title);
        return v;
    }


    /**
     * Clears both status containers and refills them from the current status. If the preferred
     * list is null, neither container is filled and the no-suggestions note keeps its previous
     * visibility.
     */
    private void updateStatus() {
        layoutPossibleStatusList.removeAllViews();
        layoutPreferredStatusContainer.removeAllViews();
        final IssueStatus currentStatus = getCallback().getIssue().getIssueStatus();
        final List<IssueStatus> preferredStatusList = currentStatus.getNextPreferredStatusList(getCallback().getIssue());
        final List<IssueStatus> possibleStatusList = currentStatus.getNextPossibleStatusList();
        if (preferredStatusList != null) {
            // Statuses already offered as preferred are removed from the possible list, so no
            // status appears twice.
            possibleStatusList.removeAll(preferredStatusList);
            if (!preferredStatusList.isEmpty()) {
                for (final IssueStatus preferredStatus : preferredStatusList) {
                    layoutPreferredStatusContainer.addView(getTextViewFromIssueStatus(preferredStatus, false));
                }
                layoutPreferredStatus_tvInfoNoSuggestions.setVisibility(View.GONE);
                layoutPreferredStatusContainer.setVisibility(View.VISIBLE);
            } else {
                layoutPreferredStatusContainer.setVisibility(View.GONE);
                layoutPreferredStatus_tvInfoNoSuggestions.setVisibility(View.VISIBLE);
            }

            if (!possibleStatusList.isEmpty()) {

                for (final IssueStatus possibleAllStatus : possibleStatusList) {
                    layoutPossibleStatusList.addView(getTextViewFromIssueStatus(possibleAllStatus, true));
                }
            }
        }

        // The assign button is shown only when the current account is not the performer and the
        // status is NEW or IN_PROGRESS. For example, a NEW issue with another performer shows it,
        // while a CLOSED one or one the user already performs hides it.
        boolean accountLogged = getCallback().getIssue().isCurrentAccountPerformer();
        final IssueStatus status = getCallback().getIssue().getIssueStatus();
        btnAssignPerformer.setVisibility(
                (accountLogged || (status != IssueStatus.NEW && status != IssueStatus.IN_PROGRESS)) ? View.GONE : View.VISIBLE);
        // Assigns the logged-in account's remote id as performer through the callback. Nothing
        // happens if there is no current account.
        btnAssignPerformer.setOnClickListener(view -> {
                final AccountClass currentAccount = AccountClass.getCurrentAccount();
                if (currentAccount != null) {
                    getCallback().onAssignPerformer(currentAccount.getRemoteId());
                }
        });
        // A visible assign button takes the place of the no-suggestions note.
        if (btnAssignPerformer.getVisibility() == View.VISIBLE) {
            layoutPreferredStatus_tvInfoNoSuggestions.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one clickable status chip. The padding is 4dp vertical and 8dp horizontal, and the
     * margins are 2dp vertical and 4dp horizontal; each value is converted to pixels and truncated
     * to int. A tap forwards the status and whether it came from the possible list.
     */
    private TextView getTextViewFromIssueStatus(IssueStatus status, boolean isPossibleStatus) {
        final int statusTextViewPadding = (int) Helper.convertDpToPixel(4, getContext());
        final int statusTextViewPaddingHorizontal = (int) Helper.convertDpToPixel(8, getContext());
        final int statusTextViewMargin = (int) Helper.convertDpToPixel(2, getContext());
        final int statusTextViewMarginHorizontal = (int) Helper.convertDpToPixel(4, getContext());

        final TextView tv = new TextView(new ContextThemeWrapper(getContext(), R.style.status));
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(statusTextViewMarginHorizontal, statusTextViewMargin, statusTextViewMarginHorizontal, statusTextViewMargin);
        tv.setLayoutParams(params);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        tv.setPadding(statusTextViewPaddingHorizontal, statusTextViewPadding, statusTextViewPaddingHorizontal, statusTextViewPadding);
        tv.setAllCaps(true);
        // setLook runs after the base styling, so any color or text it sets overrides the white
        // text and other values above.
        status.setLook(tv);
        tv.setOnClickListener(view -> getCallback().onChangeStatus(status, isPossibleStatus, false));
        return tv;
    }

    private int getFavouriteIcon(final boolean isFavourite) {
        return isFavourite ? R.drawable.ic_favourite_checked : R.drawable.ic_favourite_unchecked;
    }

    private void changePriority() {
        getCallback().onChangePriority();
    }

    private void changeFavourite() {
        // Toggles the favourite on the server. The local flag and icon are updated only when both
        // the HTTP status and the success flag are true, and they take the server's is_favorite
        // value instead of flipping the local one. On failure nothing changes. If the key is
        // missing, getBoolean throws the JSONException that onResponse declares.
        Api.getInstance().issue().toggleFavourite(getCallback().getIssue().getRemoteId()).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                if (isSuccessHTTP && success) {
                    final boolean isFavourite = response.getBoolean("is_favorite");
                    getCallback().getIssue().setFavourite(isFavourite);
                    ivFavourite.setImageResource(getFavouriteIcon(isFavourite));
                }
            }
        });
    }

    /**
     * The list's visibility is the toggle state. Expanding turns the arrow to 0 degrees, and
     * collapsing goes through collapsePossibleStatusList, which turns it to 180.
     */
    private void toggleShowAllStates() {
        if (layoutPossibleStatusList.getVisibility() == View.VISIBLE) {
            collapsePossibleStatusList();
        } else {
            btnExpandAllStates.animate().rotation(0).setDuration(ANIMATION_EXPAND_ROTATION_TIME).start();
            Helper.expand(layoutPossibleStatusList, ANIMATION_EXPAND_HEIGHT_CHANGE_TIME);
        }
    }

    private void collapsePossibleStatusList() {
        btnExpandAllStates.animate().rotation(180).setDuration(ANIMATION_EXPAND_ROTATION_TIME).start();
        Helper.collapse(layoutPossibleStatusList, ANIMATION_EXPAND_HEIGHT_CHANGE_TIME);
    }

    private void changePerformer() {
        getCallback().onChangePerformer();
    }

    private void toggleExpandMpk() {
        // Flips the flag and then passes its negation. For example, hidden true becomes false, so
        // showMpkList(true) is called, which sets the flag back to false.
        mpkListHidden = !mpkListHidden;
        showMpkList(!mpkListHidden);
    }

    private void showMpkList(final boolean show) {
        mpkListHidden = !show;
        if (show) {
            btnExpandMpk.animate().rotation(0).setDuration(150).start();
            // The bound getChildCount() - 1 leaves the last child, the place cost's own title,
            // always visible. With zero or one child the loop does not run.
            for (int mpkItem=0 ; mpkItem<layoutMpkList.getChildCount() - 1 ; ++mpkItem) {
                layoutMpkList.getChildAt(mpkItem).setVisibility(View.VISIBLE);
            }
        } else {
            btnExpandMpk.animate().rotation(180).setDuration(150).start();
            for (int mpkItem=0 ; mpkItem<layoutMpkList.getChildCount() - 1 ; ++mpkItem) {
                layoutMpkList.getChildAt(mpkItem).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The header, edit button, expand button and divider of the action types section are always
     * shown or hidden together.
     */
    private void showActionTypes(final boolean show) {
        layoutActionTypesHeader.setVisibility(show ? View.VISIBLE : View.GONE);
        btnEditActionTypes.setVisibility(show ? View.VISIBLE : View.GONE);
        btnExpandActionTypes.setVisibility(show ? View.VISIBLE : View.GONE);
        dividerAfterActionTypes.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The recycler view's visibility is the toggle state. The arrow sits at 180 degrees when the
     * list is collapsed and at 0 when it is expanded.
     */
    private void toggleExpandPlannerTasks() {
        if (rvPlannerTasks.getVisibility() == View.VISIBLE) {
            btnExpandPlannerTasks.animate().rotation(180).setDuration(150).start();
            rvPlannerTasks.setVisibility(View.GONE);
        } else {
            btnExpandPlannerTasks.animate().rotation(0).setDuration(150).start();
            rvPlannerTasks.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats the total worked time, given as "HH:mm:ss", into parts such as "26h 5m". Hours are
     * read from the text before the first colon, and minutes and seconds from the parsed calendar.
     * For example, "26:05:00" gives 26, 5 and 0, so the format yields "26h 5m " and trim gives
     * "26h 5m". A zero total, a missing value and a parse failure all return "0m".
     */
    private String getWorkedTimeString() {
        if (getCallback().getIssueRcpTimes() != null && getCallback().getIssueRcpTimes() != null) {
            final String timeToFormat = getCallback().getIssueRcpTimes().getTotal();

            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            final Calendar calendar = Calendar.getInstance();

            try {
                calendar.setTime(sdf.parse(timeToFormat));

                // Read from the text: a total of 24 h or more would wrap round in HOUR_OF_DAY.
                final int hours = Integer.parseInt(timeToFormat.substring(0, timeToFormat.indexOf(':')).trim());
                final int minutes = calendar.get(Calendar.MINUTE);
                final int seconds = calendar.get(Calendar.SECOND);

                final String timeToDisplay = String.format("%s %s %s",
                    hours > 0 ? hours + "h" : "",
                    minutes > 0 ? minutes + "m" : "",
                    seconds > 0 ? seconds + "s" : "").trim();

                return !timeToDisplay.isEmpty() ? timeToDisplay : "0m";

            } catch (ParseException pe) {
                pe.printStackTrace();
                return "0m";
            }
        }
        return "0m";
    }

    @Override
    public void onHistoryLoadingBegin() {
        // Clears the adapter's day filters and shows the loading animation while history is
        // fetched.
        historyAdapter.clearDayFilters();
        progressLoadingAnimation.show(true);
    }

    @Override
    public void onHistoryLoadingDone(final List<History> fromApi) {
        // Hides the loading animation, keeps only entries whose action type passes
        // shouldBeShownOnProgressList, and replaces the adapter's content with them. The list is
        // hidden when nothing is left.
        progressLoadingAnimation.show(false);
        final List<History> withoutRcp = new ArrayList<>();
        for (final History history : fromApi) {
            if (shouldBeShownOnProgressList(history)) {
                withoutRcp.add(history);
            }
        }

        historyAdapter.set(withoutRcp);
        if (historyAdapter.getItemCount() > 0) {
            rvProgress.setVisibility(View.VISIBLE);
        } else {
            rvProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps nine action types: issue status, performer and department changes, issue creation,
     * messages, activities, and the three time-record actions (issue RCP, RCP and multitimer issue
     * RCP). Any other type returns false and is left out of the progress list.
     */
    private boolean shouldBeShownOnProgressList(final History history) {
        final ActionType actionType = ActionType.fromId(history.getAction());
        return (actionType == ActionType.CHANGE_ISSUE_STATUS
                || actionType == ActionType.CHANGE_ISSUE_PERFORMER
                || actionType == ActionType.CREATE_ISSUE_MESSAGE
                || actionType == ActionType.CREATE_ISSUE_ACTIVITY
                || actionType == ActionType.CHANGE_ISSUE_DEPARTMENT
                || actionType == ActionType.CREATE_ISSUE_RCP
                || actionType == ActionType.CREATE_RCP
                || actionType == ActionType.MULTITIMER_ISSUE_RCP
                || actionType == ActionType.CREATE_ISSUE);
    }
}
