/*
 * Turns history entries into list rows: for each action type it picks a nested content layout, a
 * title, and code that binds the entry's change data into that layout's views. get inflates a
 * shared base row and, when the chosen info object reports a non-zero layout id, nests that layout
 * inside the row's content frame. fill later hands binding to an info object supplied by the
 * caller; it has to match the action type used in get, so that the view ids it looks up exist in
 * the nested layout. getContentInfo is the single dispatch point and builds a new object on every
 * call. Change data is read as paired lists, with index 0 holding the old value and index 1 the
 * new one.
 */
package com.braranex.veloDev.history_new.items;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.Priority;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.history.models.ActionType;
import com.braranex.veloDev.history.models.ArrayedUser;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.history.models.HistoryHelper;
import com.braranex.veloDev.history.models.Multitimer;
import com.braranex.veloDev.history.models.Timer;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.task.models.Progress;
import com.braranex.veloDev.task.models.TaskStatus;

import java.util.List;
import java.util.Locale;

/**
 * Only static members, so callers use the class as a lookup keyed by action type rather than
 * creating instances.
 */
public class HistoryListItemFactory {

    /**
     * Tag for the warning that get logs when a row ends up with no type-specific content.
     */
    private static final String TAG = HistoryListItemFactory.class.getSimpleName();
    /**
     * Placeholder text shown when a user list joins to nothing or a time-spent pair lacks an
     * entry; kept public so other classes can show the same text.
     */
    public static final String NO_DATA = "<brak danych>";

    /**
     * Builds a row holder for a RecyclerView: viewType is treated as an ActionType id, and the
     * layout nested into the row depends on the object getContentInfo returns for it.
     * Type-specific views are not bound here; that happens later through fill.
     */
    public static RecyclerView.ViewHolder get(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still lets the row's layout params be resolved against it.
        View view = inflater.inflate(R.layout.history_item_base, viewGroup, false);

        // The same action type must later choose the binder passed to fill, otherwise fill would
        // look up view ids that this nested layout does not contain.
        HistoryItemContentInfo contentInfo = getContentInfo(ActionType.fromId(viewType));
        // A layout id of 0 means there is no type-specific content, so the row keeps only the base
        // layout and the else branch logs a warning.
        if (contentInfo != null && contentInfo.getLayoutId() != 0) {
            inflater = LayoutInflater.from(viewGroup.getContext());
            // The content view is inflated without a parent and then added by hand to the base
            // row's content frame.
            View contentView = inflater.inflate(contentInfo.getLayoutId(), null);
            // frameLayout_content in history_item_base is the slot that holds the type-specific
            // content.
            FrameLayout frameLayout = view.findViewById(R.id.frameLayout_content);
            frameLayout.addView(contentView);
        } else {
            // The exception is only built to attach a stack trace to the log entry; it is not
            // thrown, so the row is still returned.
            Log.w(TAG, "Content of history item is NULL!", new Exception("Content is NULL! Nothing to add for history item!"));
        }

        // AutoViewHolder wraps the whole row, so the binders' holder.getView(id) calls can reach
        // both base views and views from the nested layout.
        return new AutoViewHolder(view);
    }

    /**
     * Binds one history entry into a holder made by get. A null info object leaves the row as it
     * is; otherwise the info object's own fill does all the work, using the change data carried by
     * element.
     */
    public static void fill(AutoViewHolder holder, History element, HistoryItemContentInfo contentInfo) {
        if (contentInfo == null) {
            return;
        }

        contentInfo.fill(holder, element);
    }

    /**
     * Dispatch on the action type: each case returns a new object that answers layout id, title
     * and binding for that type. Types listed with TemplateItem and any type not listed (through
     * default) get the generic item. Subclasses such as TextVerticalChangeItem, MessageItem and
     * ImageChangeItem narrow what a case must supply.
     */
    public static HistoryItemContentInfo getContentInfo(ActionType actionType) {
        switch (actionType) {
            // Only the layout and title are overridden here, so binding is left to the base class;
            // CREATE_ISSUE uses the same layout with its own title.
            case CREATE_TASK:
                return new HistoryItemContentInfo() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.history_item_create_task;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Utworzenie zadania";
                    }
                };
            case REMOVE_TASK:
                return new TemplateItem();
            case CHANGE_TASK_TITLE:
                // TextVerticalChangeItem cases only provide the old/new string list and a title;
                // that class turns the list into the row content. This one reads the title pair
                // from the change.
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getTitle();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Zmieniono tytuł zadania";
                    }
                };
            case CHANGE_TASK_DESCRIPTION:
                // Same shape as the title case, but fed from the description pair;
                // CHANGE_ISSUE_DESCRIPTION repeats this with the same title text.
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getDescription();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Opis został zmieniony";
                    }
                };
            case CHANGE_TASK_STATUS:
                return new HistoryItemContentInfo() {
                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        // The size checks let short lists bind safely: an empty list binds neither
                        // status, and a one-entry list binds only the old one. For example, with
                        // status [2, 5] tvOldStatus shows TaskStatus id 2 and tvNewStatus shows id
                        // 5.
                        if (element.getChange().getStatus().size() > 0) {
                            TaskStatus status = TaskStatus.fromId(element.getChange().getStatus().get(0));
                            status.setText(holder.getView(R.id.tvOldStatus));
                        }
                        if (element.getChange().getStatus().size() > 1) {
                            TaskStatus status = TaskStatus.fromId(element.getChange().getStatus().get(1));
                            status.setText(holder.getView(R.id.tvNewStatus));
                        }
                    }

                    @Override
                    int getLayoutId() {
                        // history_item_change_status supplies tvOldStatus and tvNewStatus, which
                        // the fill above looks up; the user-status and issue-status cases reuse
                        // it.
                        return R.layout.history_item_change_status;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Zmieniono status zadania";
                    }
                };
            case CHANGE_TASK_CLIENT:
                // The client change is shown as the old/new pair of company names.
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getCompanyName();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Zmieniono klienta zadania";
                    }
                };
            case CHANGE_TASK_LEADER:
                return new HistoryItemContentInfo() {
                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        // Leader data can arrive in three shapes: a list of names, a list of
                        // leaders with a matching list of ids, or neither. The branches below
                        // prefer names, then leaders with ids, and otherwise fall back to "brak"
                        // on both sides.
                        List<Integer> oldIdLeaders = element.getChange().getLeader_id();
                        List<String> oldLeaderNames = element.getChange().getLeader_name();
                        List<String> oldLeaders = element.getChange().getLeader();

                        ImageView ivOldUserAvatar = holder.getView(R.id.ivOldUser_avatar),
                                ivNewUserAvatar = holder.getView(R.id.ivNewUser_avatar);

                        TextView tvOldUserName = holder.getView(R.id.tvOldUser_name),
                                tvNewUserName = holder.getView(R.id.tvNewUser_name);

                        // When the names list is present, index 0 is taken as the old leader and
                        // index 1 as the new one, a null entry is replaced by "brak", and no id is
                        // passed to User.
                        if (oldLeaderNames != null && !oldLeaderNames.isEmpty()) {
                            Avatar.load(ivOldUserAvatar, tvOldUserName, new User(oldLeaderNames.get(0) != null ? oldLeaderNames.get(0) : "brak",
                                    null));
                            Avatar.load(ivNewUserAvatar, tvNewUserName, new User(oldLeaderNames.get(1) != null ? oldLeaderNames.get(1) : "brak",
                                    null));
                        } else if (oldLeaders != null && !oldLeaders.isEmpty() && oldIdLeaders != null && !oldIdLeaders.isEmpty()) {
                            Avatar.load(ivOldUserAvatar, tvOldUserName, new User(oldLeaders.get(0) != null ? oldLeaders.get(0) : "brak",
                                    oldIdLeaders.get(0) != null ? String.valueOf(oldIdLeaders.get(0)) : null));
                            Avatar.load(ivNewUserAvatar, tvNewUserName, new User(oldLeaders.get(1) != null ? oldLeaders.get(1) : "brak",
                                    oldIdLeaders.get(1) != null ? String.valueOf(oldIdLeaders.get(1)) : null));
                        } else {
                            Avatar.load(ivOldUserAvatar, tvOldUserName, new User("brak",
                                    null));
                            Avatar.load(ivNewUserAvatar, tvNewUserName, new User("brak",
                                    null));
                        }
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_user;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Zmieniono lidera";
                    }

                };
            case CHANGE_TASK_TERM:
                return new HistoryItemContentInfo() {
                    @Override
                    public String getTitle(History element) {
                        // The title embeds the reason at index 1, the value recorded with the new
                        // term.
                        return String.format("Zmieniono termin wykonania zadania z powodu: %s", element.getChange().getReason().get(1));
                    }

                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        TextView tvOldText = holder.getView(R.id.tvOldText),
                                tvNewText = holder.getView(R.id.tvNewText);

                        // The old range is built from the dateOldStart and dateOldEnd lists and
                        // the new range from the dateNew lists, each taking entry 1. For example,
                        // start "1.03" and end "5.03" give "od 1.03 do 5.03".
                        tvOldText.setText(String.format("od %s do %s", element.getChange().getDateOldStart().get(1), element.getChange().getDateOldEnd().get(1)));
                        tvNewText.setText(String.format("od %s do %s", element.getChange().getDateNewStart().get(1), element.getChange().getDateNewEnd().get(1)));
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_vertical;
                    }
                };
            // The TemplateItem cases from here on behave the same as the default branch; listing
            // them only makes it visible that these types share the generic item.
            case CREATE_NOTE:
                return new TemplateItem();
            case REMOVE_NOTE:
                return new TemplateItem();
            case CHANGE_NOTE_DESCRIPTION:
                return new TemplateItem();
            case ADD_FILE:
                return new TemplateItem();
            case REMOVE_FILE:
                return new TemplateItem();
            case UPDATE_FILE:
                return new TemplateItem();
            case ADD_USER:
                // MessageItem cases fill a single TextView; here it receives the full name of the
                // added user.
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        tvContent.setText(element.getChange().getFullName());
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dodano użytkownika";
                    }
                };
            case REMOVE_USER:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        // Full names are joined with a comma after each one, then subSequence
                        // drops the last character to remove the trailing comma. For example,
                        // names "A" and "B" build "A,B," and show "A,B"; an empty user list leaves
                        // the builder empty, so NO_DATA is shown instead.
                        StringBuilder users = new StringBuilder();
                        for (ArrayedUser user : element.getChange().getUsers()) {
                            users.append(user.getFullName());
                            users.append(",");
                        }
                        tvContent.setText(users.length() > 0 ? users.subSequence(0, users.length() - 1) : NO_DATA);
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Usunięto uczestnika zadania";
                    }
                };
            case ADD_OBSERVER:
                // Adding and removing an observer bind the same full-name field and differ only in
                // title.
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        tvContent.setText(element.getChange().getFullName());
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dodano obserwatora";
                    }
                };
            case REMOVE_OBSERVER:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        tvContent.setText(element.getChange().getFullName());
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Usunięto obserwatora";
                    }
                };
            case CHANGE_TASK_PROGRESS:
                // ImageChangeItem hands fill the old and new icon views. Progress ids come from
                // index 0 and 1 of the progress pair, and each Progress sets its own icon.
                return new ImageChangeItem() {
                    @Override
                    void fill(ImageView oldProgressIcon, ImageView newProgressIcon, History element) {
                        Progress oldProgress = Progress.fromId(element.getChange().getProgress().get(0));
                        oldProgress.setIcon(oldProgressIcon);
                        Progress newProgress = Progress.fromId(element.getChange().getProgress().get(1));
                        newProgress.setIcon(newProgressIcon);
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Zmieniono postęp zadania";
                    }
                };
            case CREATE_RCP:
                // NewRCPItem is shared by CREATE_RCP, CREATE_ISSUE_RCP and MULTITIMER_ISSUE_RCP,
                // so all three render the same way.
                return new NewRCPItem();
            case REMOVE_RCP:
                return new TemplateItem();
            case CREATE_MEETING:
                return new TemplateItem();
            case REMOVE_MEETING:
                return new TemplateItem();
            case CHANGE_MEETING_DATE:
                return new TemplateItem();
            case CHANGE_MEETING_PLACE:
                return new TemplateItem();
            case CHANGE_MEETING_TITLE:
                return new TemplateItem();
            case CHANGE_MEETING_STATUS:
                return new TemplateItem();
            case CHANGE_MEETING_TYPE:
                return new TemplateItem();
            case CHANGE_MEETING_USER_STATUS:
                return new TemplateItem();
            case CHANGE_MEETING_DESCRIPTION:
                return new TemplateItem();
            case MANAGE_MEETING_USERS:
                return new TemplateItem();
            case ADD_MEETING_USER:
                return new TemplateItem();
            case REMOVE_MEETING_USER:
                return new TemplateItem();
            case CHANGE_TASK_USER_STATUS:
                // Same binding and layout as CHANGE_TASK_STATUS, including the size guards; only
                // the title differs.
                return new HistoryItemContentInfo() {
                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        if (element.getChange().getStatus().size() > 0) {
                            TaskStatus status = TaskStatus.fromId(element.getChange().getStatus().get(0));
                            status.setText(holder.getView(R.id.tvOldStatus));
                        }
                        if (element.getChange().getStatus().size() > 1) {
                            TaskStatus status = TaskStatus.fromId(element.getChange().getStatus().get(1));
                            status.setText(holder.getView(R.id.tvNewStatus));
                        }
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_status;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Status użytkownika w zadaniu został zmieniony";
                    }
                };
            case CHANGE_TASK_USER_FINISHABLE:
                return new TemplateItem();
            case CHANGE_TASK_USER_PROGRESS:
                return new TemplateItem();
            case CHANGE_TASK_PRIORITY:
                // Priority change: ids at index 0 and 1 map through Priority.fromId to the old and
                // new icons. CHANGE_ISSUE_PRIORITY repeats this with a different title.
                return new ImageChangeItem() {
                    @Override
                    void fill(ImageView oldPriorityIcon, ImageView newPriorityIcon, History element) {
                        Priority oldPriority = Priority.fromId(element.getChange().getPriority().get(0));
                        oldPriority.setIcon(oldPriorityIcon);
                        Priority newPriority = Priority.fromId(element.getChange().getPriority().get(1));
                        newPriority.setIcon(newPriorityIcon);
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Zmieniono priorytet zadania";
                    }
                };
            case CHANGE_TASK_DETAIL_STATUS:
                return new MessageItem() {
                    @Override
                    public String getTitle(History element) {
                        // The title names the task detail by its description at index 1.
                        return String.format("Zmieniono status szczegółu: %s", element.getChange().getDescription().get(1));
                    }

                    @Override
                    void fill(TextView tvContent, History element) {
                        // The state entry at index 1 picks one of two fixed labels for the new
                        // state of the detail.
                        tvContent.setText(element.getChange().getState().get(1) ? "WYKONANY" : "NIEWYKONANY");
                    }
                };
            case CREATE_ISSUE:
                return new HistoryItemContentInfo() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.history_item_create_task;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Utworzenie zgłoszenia";
                    }
                };
            case REMOVE_ISSUE:
                return new TemplateItem();
            case CREATE_TASK_DETAIL:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        // The description at index 1 is passed through Helper.fromHtml before
                        // display; REMOVE_TASK_DETAIL and CREATE_ISSUE_MESSAGE bind the same way.
                        tvContent.setText(Helper.fromHtml(element.getChange().getDescription().get(1)));
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dodano szczegół do zadania";
                    }
                };
            case REMOVE_TASK_DETAIL:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        tvContent.setText(Helper.fromHtml(element.getChange().getDescription().get(1)));
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Usunięto szczegół zadania";
                    }
                };
            case CHANGE_ISSUE_TITLE:
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getTitle();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Tytuł został zmieniony";
                    }
                };
            case CHANGE_ISSUE_DESCRIPTION:
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getDescription();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Opis został zmieniony";
                    }
                };
            case CHANGE_ISSUE_STATUS:
                return new HistoryItemContentInfo() {
                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        if (element.getChange().getStatus().size() > 0) {
                            IssueStatus status = IssueStatus.fromId(element.getChange().getStatus().get(0));
                            // Issue statuses are applied through setLook rather than
                            // TaskStatus.setText, but with the same index and size rules as the
                            // task status case.
                            status.setLook(holder.getView(R.id.tvOldStatus));
                        }
                        if (element.getChange().getStatus().size() > 1) {
                            IssueStatus status = IssueStatus.fromId(element.getChange().getStatus().get(1));
                            status.setLook(holder.getView(R.id.tvNewStatus));
                        }
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_status;

                    }

                    @Override
                    public String getTitle(History element) {
                        return "Zmieniono status zgłoszenia";
                    }
                };
            case CHANGE_ISSUE_PRIORITY:
                return new ImageChangeItem() {
                    @Override
                    void fill(ImageView oldPriorityIcon, ImageView newPriorityIcon, History element) {
                        Priority oldPriority = Priority.fromId(element.getChange().getPriority().get(0));
                        oldPriority.setIcon(oldPriorityIcon);
                        Priority newPriority = Priority.fromId(element.getChange().getPriority().get(1));
                        newPriority.setIcon(newPriorityIcon);
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Priorytet został zmieniony";
                    }
                };
            case CHANGE_ISSUE_FORWARDABLE:
                return new TemplateItem();
            case CHANGE_ISSUE_CATEGORY:
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getCategory();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Zmiana kategorii zgłoszenia";
                    }
                };
            case CHANGE_ISSUE_DEPARTMENT:
                return new HistoryItemContentInfo() {
                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        // Department changes can carry category titles as well. When
                        // category_title has exactly two entries, each side shows the department,
                        // a line separator and then "Kategoria: " with the category; otherwise
                        // each side shows only the department.
                        List<String> category_title = element.getChange().getCategory_title();
                        List<String> department_title = element.getChange().getDepartment_title();

                        if (category_title != null && category_title.size() == 2) {
                            TextView tvOldText = holder.getView(R.id.tvOldText);
                            // Example: department "X" with category "Y" gives "X", a line break
                            // and "Kategoria: Y"; a null department leaves the first line empty,
                            // and a null category leaves the second line empty.
                            tvOldText.setText(String.format("%s%s%s",
                                    department_title.get(0) != null ? department_title.get(0) : "",
                                    System.getProperty("line.separator"),
                                    category_title.get(0) != null ? "Kategoria: " + category_title.get(0) : ""));

                            TextView tvNewText = holder.getView(R.id.tvNewText);
                            tvNewText.setText(String.format("%s%s%s",
                                    department_title.get(1) != null ? department_title.get(1) : "",
                                    System.getProperty("line.separator"),
                                    category_title.get(1) != null ? "Kategoria: " + category_title.get(1) : ""));
                        } else {
                            // Without a two-entry category list, only department entries 0 and 1
                            // are shown, with a null entry shown as empty text.
                            TextView tvOldText = holder.getView(R.id.tvOldText);
                            tvOldText.setText(department_title.get(0) != null ? department_title.get(0) : "");

                            TextView tvNewText = holder.getView(R.id.tvNewText);
                            tvNewText.setText(department_title.get(1) != null ? department_title.get(1) : "");
                        }
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_vertical;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dział zgłoszenia został zmieniony";
                    }
                };
            case CHANGE_ISSUE_PERFORMER:
                return new HistoryItemContentInfo() {
                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        ImageView ivOldUserAvatar = holder.getView(R.id.ivOldUser_avatar),
                                ivNewUserAvatar = holder.getView(R.id.ivNewUser_avatar);

                        TextView tvOldUserName = holder.getView(R.id.tvOldUser_name),
                                tvNewUserName = holder.getView(R.id.tvNewUser_name);


                        // The arrow starts visible and is hidden if either side has no performer.
                        // Every visibility is set in both branches because holders are reused, so
                        // state from an earlier row must not carry over.
                        holder.getView(R.id.ivArrow).setVisibility(View.VISIBLE);
                        // A null old performer means there was no one before, so only the new side
                        // is shown, without the arrow.
                        if (element.getChange().getPerformer().get(0) == null) {
                            ivOldUserAvatar.setVisibility(View.GONE);
                            tvOldUserName.setVisibility(View.GONE);
                            holder.getView(R.id.ivArrow).setVisibility(View.GONE);
                        } else {
                            ivOldUserAvatar.setVisibility(View.VISIBLE);
                            tvOldUserName.setVisibility(View.VISIBLE);
                            Avatar.load(ivOldUserAvatar, tvOldUserName, new User(element.getChange().getPerformer().get(0), null));
                        }

                        // The same rule for the new side: a null entry hides the new avatar and
                        // name as well as the arrow.
                        if (element.getChange().getPerformer().get(1) == null) {
                            ivNewUserAvatar.setVisibility(View.GONE);
                            tvNewUserName.setVisibility(View.GONE);
                            holder.getView(R.id.ivArrow).setVisibility(View.GONE);
                        } else {
                            ivNewUserAvatar.setVisibility(View.VISIBLE);
                            tvNewUserName.setVisibility(View.VISIBLE);
                            Avatar.load(ivNewUserAvatar, tvNewUserName, new User(element.getChange().getPerformer().get(1), null));
                        }
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_user;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Użytkownik przypisany do zgłoszenia";
                    }
                };
            case CREATE_ISSUE_MESSAGE:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        tvContent.setText(Helper.fromHtml(element.getChange().getDescription().get(1)));
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dodano wiadomość";
                    }
                };
            case CREATE_ISSUE_ACTIVITY:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        tvContent.setText(Helper.fromHtml(Helper.removePTag(element.getChange().getDescription().get(1))));
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dodano przebieg";
                    }
                };
            case REMOVE_ISSUE_ACTIVITY:
                return new TemplateItem();
            case CHANGE_ISSUE_ACTIVITY:
                return new TemplateItem();
            case CREATE_ISSUE_RCP:
                return new NewRCPItem();
            case ASSIGN_USER_TO_ISSUE:
                // Identical binding and layout to CHANGE_ISSUE_PERFORMER, reading the same
                // performer pair and using the same title.
                return new HistoryItemContentInfo() {
                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        ImageView ivOldUserAvatar = holder.getView(R.id.ivOldUser_avatar),
                                ivNewUserAvatar = holder.getView(R.id.ivNewUser_avatar);

                        TextView tvOldUserName = holder.getView(R.id.tvOldUser_name),
                                tvNewUserName = holder.getView(R.id.tvNewUser_name);


                        holder.getView(R.id.ivArrow).setVisibility(View.VISIBLE);
                        if (element.getChange().getPerformer().get(0) == null) {
                            ivOldUserAvatar.setVisibility(View.GONE);
                            tvOldUserName.setVisibility(View.GONE);
                            holder.getView(R.id.ivArrow).setVisibility(View.GONE);
                        } else {
                            ivOldUserAvatar.setVisibility(View.VISIBLE);
                            tvOldUserName.setVisibility(View.VISIBLE);
                            Avatar.load(ivOldUserAvatar, tvOldUserName, new User(element.getChange().getPerformer().get(0), null));
                        }

                        if (element.getChange().getPerformer().get(1) == null) {
                            ivNewUserAvatar.setVisibility(View.GONE);
                            tvNewUserName.setVisibility(View.GONE);
                            holder.getView(R.id.ivArrow).setVisibility(View.GONE);
                        } else {
                            ivNewUserAvatar.setVisibility(View.VISIBLE);
                            tvNewUserName.setVisibility(View.VISIBLE);
                            Avatar.load(ivNewUserAvatar, tvNewUserName, new User(element.getChange().getPerformer().get(1), null));
                        }
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_user;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Użytkownik przypisany do zgłoszenia";
                    }
                };
            case REMOVE_ISSUE_PERFORMER:
                return new TemplateItem();
            case CONFIRM_ISSUE_EXECUTION:
                return new TemplateItem();
            case UPLOAD_TASK_FILE:
                // Task and issue uploads share UploadFileItem.
                return new UploadFileItem();
            case REMOVE_ALL_TASK_FILES:
                return new TemplateItem();
            case UPGRADE_TASK_FILE:
                return new TemplateItem();
            case UPLOAD_ISSUE_FILE:
                return new UploadFileItem();
            case REMOVE_ALL_ISSUE_FILES:
                return new TemplateItem();
            case UPGRADE_ISSUE_FILE:
                // A new file version is shown as the old/new filename pair.
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getFilename();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Wgrano nową wersję pliku";
                    }
                };
            case REMOVE_SINGLE_ISSUE_FILE:
                return new TemplateItem();
            case REMOVE_SINGLE_TASK_FILE:
                return new TemplateItem();
            case ADD_ISSUE_OBSERVER:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        tvContent.setText(element.getChange().getFullName());
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dodano obserwatora";
                    }
                };
            case REMOVE_ISSUE_OBSERVER:
                return new TemplateItem();
            case CONVERT_TASK_TO_ADVANCE:
                return new TemplateItem();
            case CHANGE_TASK_USER_SUBTASK_CREATE:
                return new TemplateItem();
            case CHANGE_ISSUE_MPK:
                // The MPK change is shown as its old/new string pair.
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getMpk();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "MPK zostało zmienione";
                    }
                };
            case CREATE_TASK_ACTIVITY:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        // Entry 1 of the description goes through Helper.removePTag before
                        // Helper.fromHtml, as in CREATE_ISSUE_ACTIVITY, which uses the same title.
                        tvContent.setText(Helper.fromHtml(Helper.removePTag(element.getChange().getDescription().get(1))));
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dodano przebieg";
                    }
                };
            case REMOVE_TASK_ACTIVITY:
                return new TemplateItem();
            case API_TASK_ACTIVITY:
                return new TemplateItem();
            case ADD_TASK_PARTICIPANTS:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        // Same comma join as REMOVE_USER: the trailing comma is cut off, and an
                        // empty list shows NO_DATA.
                        StringBuilder users = new StringBuilder();
                        for (ArrayedUser user : element.getChange().getUsers()) {
                            users.append(user.getFullName());
                            users.append(",");
                        }
                        tvContent.setText(users.length() > 0 ? users.subSequence(0, users.length() - 1) : NO_DATA);
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dodano uczestnika";
                    }
                };
            case ADD_TASK_OBSERVERS:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        // Observers added as a group use the same join and the same title as the
                        // single-observer cases.
                        StringBuilder users = new StringBuilder();
                        for (ArrayedUser user : element.getChange().getUsers()) {
                            users.append(user.getFullName());
                            users.append(",");
                        }
                        tvContent.setText(users.length() > 0 ? users.subSequence(0, users.length() - 1) : NO_DATA);
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Dodano obserwatora";
                    }
                };
            // The three category-confirmation cases all show the category_title pair and differ
            // only in title.
            case ISSUE_WAITING_FOR_CATEGORY_CHANGE_CONFIRMATION:
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getCategory_title();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Oczekiwanie na potwierdzenie zmiany kategorii";
                    }
                };
            case ISSUE_CATEGORY_CHANGE_APPROVED:
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getCategory_title();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Potwierdzono zmiane kategorii";
                    }
                };
            case ISSUE_CATEGORY_CHANGE_NOT_APPROVED:
                return new TextVerticalChangeItem() {
                    @Override
                    List<String> getList(History element) {
                        return element.getChange().getCategory_title();
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Nie potwierdzono zmiany kategorii";
                    }
                };
            case ISSUE_CHANGE_LEADER:
                return new HistoryItemContentInfo() {
                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        // Same three-way fallback as CHANGE_TASK_LEADER: names first, then leaders
                        // with ids, then "brak" on both sides; the variable names differ, but
                        // index 0 still feeds the old side and index 1 the new side.
                        List<Integer> newIdLeaders = element.getChange().getLeader_id();
                        List<String> newLeaderNames = element.getChange().getLeader_name();
                        List<String> newLeaders = element.getChange().getLeader();

                        ImageView ivOldUserAvatar = holder.getView(R.id.ivOldUser_avatar),
                                ivNewUserAvatar = holder.getView(R.id.ivNewUser_avatar);

                        TextView tvOldUserName = holder.getView(R.id.tvOldUser_name),
                                tvNewUserName = holder.getView(R.id.tvNewUser_name);

                        if (newLeaderNames != null && !newLeaderNames.isEmpty()) {
                            Avatar.load(ivOldUserAvatar, tvOldUserName, new User(newLeaderNames.get(0) != null ? newLeaderNames.get(0) : "brak",
                                    null));
                            Avatar.load(ivNewUserAvatar, tvNewUserName, new User(newLeaderNames.get(1) != null ? newLeaderNames.get(1) : "brak",
                                    null));
                        } else if (newLeaders != null && !newLeaders.isEmpty() && newIdLeaders != null && !newIdLeaders.isEmpty()) {
                            Avatar.load(ivOldUserAvatar, tvOldUserName, new User(newLeaders.get(0) != null ? newLeaders.get(0) : "brak",
                                    newIdLeaders.get(0) != null ? String.valueOf(newIdLeaders.get(0)) : null));
                            Avatar.load(ivNewUserAvatar, tvNewUserName, new User(newLeaders.get(1) != null ? newLeaders.get(1) : "brak",
                                    newIdLeaders.get(1) != null ? String.valueOf(newIdLeaders.get(1)) : null));
                        } else {
                            Avatar.load(ivOldUserAvatar, tvOldUserName, new User("brak",
                                    null));
                            Avatar.load(ivNewUserAvatar, tvNewUserName, new User("brak",
                                    null));
                        }
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_user;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Zmieniono lidera";
                    }
                };
            case TASK_REPIN:
                return new HistoryItemContentInfo() {
                    @Override
                    public String getTitle(History element) {
                        // The title has lines joined with "\n": the fixed text, the comment at
                        // index 1, and approve_text at index 1 when the hand-on asks a question.
                        List<String> approveText = element.getChange().getApprove_text();
                        // Example: comment entry 1 "c" with approve_text [null, "q"] yields three
                        // lines ending in "c" and "q"; with an approve_text of size 1, or a null
                        // entry 1, the title stops after "c".
                        return String.format("%s\n%s%s",
                                "Ustawiono hamulec zadania",
                                element.getChange().getComment().get(1),
                                approveText != null && approveText.size() > 1 && approveText.get(1) != null ? "\n" + approveText.get(1) : "");
                    }

                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        ImageView ivOldUserAvatar = holder.getView(R.id.ivOldUser_avatar),
                                ivNewUserAvatar = holder.getView(R.id.ivNewUser_avatar);

                        TextView tvOldUserName = holder.getView(R.id.tvOldUser_name),
                                tvNewUserName = holder.getView(R.id.tvNewUser_name);

                        // The owner pair fills the user layout: entry 0 on the old side and entry
                        // 1 on the new side, passed as names with no id.
                        Avatar.load(ivOldUserAvatar, tvOldUserName, new User(element.getChange().getOwner().get(0),
                                null));
                        Avatar.load(ivNewUserAvatar, tvNewUserName, new User(element.getChange().getOwner().get(1),
                                null));
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_user;
                    }
                };
            case TASK_CONFIRM_REPIN:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        // Comment and approve_text, both at entry 1, each go through
                        // Helper.fromHtml; String.format then makes plain text of each via
                        // toString and joins them with no separator.
                        tvContent.setText(String.format("%s%s",
                                Helper.fromHtml(element.getChange().getComment().get(1)),
                                Helper.fromHtml(element.getChange().getApprove_text().get(1))
                        ));
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Wyrażono zgodę";
                    }
                };
            case TASK_DECLINE_REPIN:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        tvContent.setText(String.format("%s%s",
                                Helper.fromHtml(element.getChange().getComment().get(1)),
                                Helper.fromHtml(element.getChange().getApprove_text().get(1))
                        ));
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Nie wyrażono zgody";
                    }
                };
            case TASK_CANCEL_REPIN:
                return new MessageItem() {
                    @Override
                    void fill(TextView tvContent, History element) {
                        // Cancelling shows only the comment at entry 1, after Helper.fromHtml.
                        tvContent.setText(Helper.fromHtml(element.getChange().getComment().get(1)));
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Anulowanie hamulca";
                    }
                };
            case MULTITIMER_ISSUE_RCP:
                return new NewRCPItem();
            case UPDATE_RCP_TIMERS:
                return new HistoryItemContentInfo() {
                    @Override
                    public String getTitle(History element) {
                        // Only the first multitimer is used. A null first entry gives "brak";
                        // otherwise the id goes into the text, so id 7 gives "Timer (#7)
                        // zaktualizowany z".
                        return element.getChange().getMultitimers().get(0) == null ? "brak" :
                                "Timer (#" +  element.getChange().getMultitimers().get(0).getId() + ") zaktualizowany z";
                    }

                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        // The same first multitimer feeds both the time pair and the list of
                        // timers below.
                        Multitimer multitimer = element.getChange().getMultitimers().get(0);

                        TextView oldTV = ((TextView) holder.getView(R.id.oldTV));
                        // Times are an old/new pair at index 0 and 1; a missing multitimer or a
                        // null time shows "brak" on that side.
                        oldTV.setText((multitimer == null || multitimer.getTime().get(0) == null) ? "brak" : multitimer.getTime().get(0));

                        TextView newTV = ((TextView) holder.getView(R.id.newTV));
                        newTV.setText((multitimer == null || multitimer.getTime().get(1) == null) ? "brak" : multitimer.getTime().get(1));

                        LinearLayout list = ((LinearLayout) holder.getView(R.id.list));
                        // Clearing is needed because the holder is reused: without it, timer lines
                        // from an earlier bind would pile up under the new ones.
                        list.removeAllViews();

                        // Each timer adds one line "#id z old na new"; for example, timer 3 with
                        // times "1:00" and "2:00" reads "#3 z 1:00 na 2:00". The default locale
                        // formats the id digits.
                        if (multitimer != null && multitimer.getTimers().size() > 0) {
                            for (Timer timer : multitimer.getTimers()) {
                                TextView textView = new TextView(holder.itemView.getContext());
                                // a timer with missing data is skipped, the rest are still listed
                                try {
                                    textView.setText(String.format(Locale.getDefault(),
                                            "#%d z %s na %s",
                                            timer.getId(),
                                            timer.getTime().get(0),
                                            timer.getTime().get(1)
                                    ));
                                    // The color comes from the row's resources, so the text
                                    // follows the state list for pressed and normal states.
                                    textView.setTextColor(holder.itemView.getResources().getColorStateList(R.color.gray_dark_pressed_white));
                                    list.addView(textView);
                                } catch (NullPointerException ignored) { }
                            }
                        }
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_update_rcp;
                    }
                };
            case UPDATE_RCP:
                return new HistoryItemContentInfo() {
                    @Override
                    void fill(AutoViewHolder holder, History element) {
                        // Despite its name, this list holds both sides: entry 0 is the old time
                        // spent and entry 1 the new one, each formatted by HistoryHelper.getTime.
                        List<String> oldTimeSpent = element.getChange().getTimeSpent();

                        // A missing entry shows NO_DATA instead of a formatted time, so a
                        // one-entry list fills only the old side.
                        if (oldTimeSpent.size() > 0) {
                            ((TextView) holder.getView(R.id.tvOldText)).setText(HistoryHelper.getTime(oldTimeSpent.get(0)));
                        } else {
                            ((TextView) holder.getView(R.id.tvOldText)).setText(NO_DATA);
                        }

                        if (oldTimeSpent.size() > 1 ) {
                            ((TextView) holder.getView(R.id.tvNewText)).setText(HistoryHelper.getTime(oldTimeSpent.get(1)));
                        } else {
                            ((TextView) holder.getView(R.id.tvNewText)).setText(NO_DATA);
                        }
                    }

                    @Override
                    int getLayoutId() {
                        return R.layout.history_item_change_vertical;
                    }

                    @Override
                    public String getTitle(History element) {
                        return "Aktualizacja czasu rcp";
                    }
                };
            // Any action type without its own case gets the generic TemplateItem, so adding a
            // constant to ActionType does not need a new case here.
            default:
                return new TemplateItem();
        }
    }
}
