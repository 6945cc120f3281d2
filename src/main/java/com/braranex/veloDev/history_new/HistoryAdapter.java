/*
 * Shows History entries in a RecyclerView, using each entry's action id as the view type.
 * HistoryListItemFactory builds the holder and fills the action-specific part, and
 * fillWithBasicInfo fills the shared part. Rows are grouped by calendar day, and the first row of
 * each day shows a divider. Tapping the divider's button stores the day's "dd MM yyyy" key in
 * hiddenDayList, which onBindViewHolder checks to hide that day's other rows. The three Calendar
 * fields are shared scratch state that isSameDay and getDayDifferenceTitle overwrite on each call.
 * When collapsing leaves the list end visible or hidden, Listener.onRequestForLoadMore asks the
 * owner for more entries.
 */
package com.braranex.veloDev.history_new;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.autoadapter.AutoViewHolder;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.history.models.ActionType;
import com.braranex.veloDev.history.models.History;
import com.braranex.veloDev.history_new.items.HistoryItemContentInfo;
import com.braranex.veloDev.history_new.items.HistoryListItemFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "HistoryAdapter";
    /**
     * Divider text for older days: the day number and full month name in the default locale.
     */
    private static SimpleDateFormat sdfDivider = new SimpleDateFormat("d MMMM", Locale.getDefault());
    /**
     * Key for a calendar day. Two entries on the same day map to the same key, and this key is
     * what hiddenDayList stores.
     */
    private static SimpleDateFormat sdfKey = new SimpleDateFormat("dd MM yyyy", Locale.getDefault());
    private static final int ANIMATION_EXPAND_ARROW_ROTATION_TIME = 200;
    /**
     * Only set and the add methods change this list, and each one notifies the adapter after the
     * change.
     */
    private final List<History> historyList;
    Listener callback;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch calendars reused rather than allocated per bind. Monday as the first weekday matters
     * for the WEEK_OF_YEAR check in getDayDifferenceTitle.
     */
    private Calendar cToday = Calendar.getInstance();
    private Calendar c1 = Calendar.getInstance();
    private Calendar c2 = Calendar.getInstance();
    /**
     * Keys of collapsed days. A click adds a key only when it is absent, so each key appears at
     * most once.
     */
    private List<String> hiddenDayList = new ArrayList<>();
    /**
     * When true, rows hide the id, title and divider, and item clicks are ignored.
     */
    private boolean isFromIssueScreen;

    public HistoryAdapter(LinearLayoutManager layoutManager, Listener callback, boolean isFromIssueScreen) {
        this.layoutManager = layoutManager;
        this.callback = callback;
        this.isFromIssueScreen = isFromIssueScreen;
        historyList = new ArrayList<>();
        cToday.setTimeInMillis(System.currentTimeMillis());
        cToday.setFirstDayOfWeek(Calendar.MONDAY);
        c1.setFirstDayOfWeek(Calendar.MONDAY);
        c2.setFirstDayOfWeek(Calendar.MONDAY);
    }

    public HistoryAdapter(LinearLayoutManager layoutManager, Listener callback){
        this(layoutManager, callback, false);
    }

    @Override
    public int getItemViewType(int position) {
        // The action id doubles as the view type, so every entry needs a non-null action; unboxing
        // a null would throw.
        return historyList.get(position).getAction();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return HistoryListItemFactory.get(parent, viewType);
    }

    /**
     * Fills the parts common to every action type: id and title (hidden on the issue screen),
     * avatar and name, time, and the optional action text.
     */
    private void fillWithBasicInfo(int position, AutoViewHolder holder, History history, HistoryItemContentInfo contentInfo) {
        TextView tvId = (TextView) holder.getView(R.id.tvId);
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        ImageView ivFavourite = (ImageView) holder.getView(R.id.ivFavourite);
        ImageView ivPriority = (ImageView) holder.getView(R.id.ivPriority);
        View layoutUser = holder.getView(R.id.layout_user);
        ImageView ivAvatar = (ImageView) holder.getView(R.id.ivAvatar);
        TextView tvPerson = (TextView) holder.getView(R.id.tvPerson);
        TextView tvTime = (TextView) holder.getView(R.id.tvTime);

        TextView tvActionText = (TextView) holder.getView(R.id.tvActionText);
        View viewHistoryItem = holder.getView(R.id.viewHistoryItem);
        // Set again whenever the row is filled, so a recycled holder reports the entry it now
        // shows.
        viewHistoryItem.setOnClickListener(v -> {
            if(!isFromIssueScreen) {
                callback.onItemClick(history);
            }
        });

        if (isFromIssueScreen) {
            tvId.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            tvId.setText("#" + history.getDisplayId());
            tvTitle.setText(history.getRelatedTitle());
        }

        // The User is built from the user name alone, with null as its second argument.
        Avatar.load(ivAvatar, tvPerson, new User(history.getUserName(), null));

        tvTime.setText(history.getDateCreated());

        // The action text appears only when there is content info for this action and it returns a
        // title. Otherwise the text is hidden, so a recycled row shows no stale text.
        if (contentInfo != null) {
            String actionText = contentInfo.getTitle(history);
            if (actionText != null) {
                tvActionText.setText(actionText);
                tvActionText.setVisibility(View.VISIBLE);
            } else {
                tvActionText.setVisibility(View.GONE);
            }
        } else {
            tvActionText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        History history = historyList.get(position);
        AutoViewHolder autoHolder = (AutoViewHolder) holder;
        // Content info is looked up from the same action id that serves as the view type.
        HistoryItemContentInfo contentInfo = HistoryListItemFactory.getContentInfo(ActionType.fromId(getItemViewType(position)));

        // The row stays visible if the entry's date cannot be parsed into a key.
        boolean isVisible = true;
        try {
            isVisible = !hiddenDayList.contains(getKey(historyList.get(position)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Computed before visibility is decided, because the first row of a collapsed day still
        // has to show its divider.
        boolean isVisibleDivider = setupDayDivider(position, autoHolder, history);

        /**
         * Fake workaround to make items invisible
         */
        if(isVisible) {
            // There are three cases. A visible row fills everything. A hidden row that starts its
            // day keeps only the divider. Any other hidden row shrinks the item view to zero size
            // so it takes no space.
            fill(position, autoHolder, history, contentInfo);
        }else if(isVisibleDivider) {
            autoHolder.getView(R.id.viewHistoryItem).setVisibility(View.GONE);
        }else{
            autoHolder.itemView.setVisibility(View.GONE);
            autoHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        // A recycled holder may have been zeroed for a hidden row, so a shown row restores full
        // width and wrapped height each time.
        if(isVisible || isVisibleDivider) {
            autoHolder.itemView.setVisibility(View.VISIBLE);
            autoHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Fills the shared and action-specific content, then makes the item part visible again in case
     * it was collapsed.
     */
    private void fill(int position, AutoViewHolder holder, History history, HistoryItemContentInfo contentInfo) {
        fillWithBasicInfo(position, holder, history, contentInfo);
        HistoryListItemFactory.fill(holder, history, contentInfo);
        holder.getView(R.id.viewHistoryItem).setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when this row begins a new day and its divider is shown. On the issue
     * screen, dividers are always hidden.
     */
    private boolean setupDayDivider(int position, AutoViewHolder holder, History history) {
        View layoutDayDivider = holder.getView(R.id.layoutDayDivider);
        if (isFromIssueScreen) {
            layoutDayDivider.setVisibility(View.GONE);
            return false;
        }
        View btnExpand = holder.getView(R.id.layoutDayDivider_btnExpand);
        View btnExpandArrow = holder.getView(R.id.layoutDayDivider_btnExpand_arrow);
        TextView tvDayDivider = (TextView) holder.getView(R.id.layoutDayDivider_text);
        try {
            // An arrow at 0 degrees means the day is collapsed, and 180 means expanded. A parse
            // failure leaves the recycled rotation as it was.
            if (hiddenDayList.contains(getKey(history))){
                btnExpandArrow.setRotation(0);
            } else {
                btnExpandArrow.setRotation(180);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null means this row shares its day with the row above.
        String dayDivider = getDayDifferenceTitle(position, history);
        if (dayDivider != null) {
            tvDayDivider.setText(dayDivider);
            layoutDayDivider.setVisibility(View.VISIBLE);

            btnExpand.setOnClickListener(v -> {

                // Finds the first row of the next day, using the holder's current adapter position.
                // The value stays at getItemCount() when this day runs to the end of the list.
                int currentPosition = holder.getAdapterPosition();
                // The holder can lack a position while detached or before layout, so the click
                // does nothing then.
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                int lastItemPosition = getItemCount();
                // Example: rows 4 to 7 share a day and row 8 starts the next, so a click on row 4
                // ends with lastItemPosition 8. A date that fails to parse also ends the scan,
                // because isSameDay then returns false.
                for (int i = currentPosition; i < getItemCount(); i++) {
                    if (!isSameDay(history, historyList.get(i))) {
                        lastItemPosition = i;
                        break;
                    }
                }

                try {
                    String key = getKey(historyList.get(currentPosition));

                    if (hiddenDayList.contains(key)) {

                        hiddenDayList.remove(key);

                        holder.getView(R.id.viewHistoryItem).setVisibility(View.VISIBLE);
                        // Rebinds the divider row so its item part is filled again.
                        notifyItemChanged(currentPosition);
                        btnExpandArrow.animate().setDuration(ANIMATION_EXPAND_ARROW_ROTATION_TIME).rotation(180).setListener(null).start();
                    } else {
                        hiddenDayList.add(key);

                        holder.getView(R.id.viewHistoryItem).setVisibility(View.GONE);
                        // After the arrow turns, a collapse that brought the end of the list into
                        // view asks for more entries.
                        btnExpandArrow.animate().setDuration(ANIMATION_EXPAND_ARROW_ROTATION_TIME).rotation(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (isLastItemVisible())
                                    callback.onRequestForLoadMore();
                            }
                        }).start();
                    }

                    // The rest of the day spans currentPosition+1 to lastItemPosition-1, which in
                    // the example above is 3 rows starting at 5. A day with a single row has
                    // nothing after it, so no range is sent.
                    if (currentPosition != lastItemPosition - 1) {
                        notifyItemRangeChanged(currentPosition + 1, lastItemPosition - currentPosition - 1);
                    }

                    // When the collapsed day is also the last one loaded, nothing below it can be
                    // shown, so more entries are requested.
                    if(isLastItemHidden()){
                        callback.onRequestForLoadMore();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            });
            return true;
        } else {
            layoutDayDivider.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Parses both raw timestamps and compares year and day of year. Returns false when either one
     * cannot be parsed.
     */
    private boolean isSameDay(History history1, History history2) {
        cToday.setTimeInMillis(System.currentTimeMillis());

        try {
            c1.setTime(Helper.remoteFormat.parse(history1.getDateCreatedNotFormatted()));
            c2.setTime(Helper.remoteFormat.parse(history2.getDateCreatedNotFormatted()));
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the divider label for a row that starts a new day. Returns null for a row on the
     * same day as the row above it, or with an unparsable date.
     */
    private String getDayDifferenceTitle(int position, History historyItem) {

        try {
            cToday.setTimeInMillis(System.currentTimeMillis());
            c1.setTime(Helper.remoteFormat.parse(historyItem.getDateCreatedNotFormatted()));

            boolean isNewDay = true;

            if (position != 0) {
                History historyItem2 = historyList.get(position - 1);
                c2.setTime(Helper.remoteFormat.parse(historyItem2.getDateCreatedNotFormatted()));
                isNewDay = !(c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR));
            }

            if (isNewDay) {
                // Distance in days from today, with 365 added when the year differs. Example: with
                // today at day 100 and the entry at day 97 of the same year, the distance is 3.
                // The weekday name is then used if both fall in the same Monday-based week;
                // otherwise the d MMMM form is used.
                int diff = Math.abs(c1.get(Calendar.DAY_OF_YEAR) - cToday.get(Calendar.DAY_OF_YEAR));
                if (c1.get(Calendar.YEAR) != cToday.get(Calendar.YEAR)) {
                    diff += 365;
                }

                // Distances 0, 1 and 2 get fixed labels.
                if (diff == 0) {
                    return "dzisiaj";
                } else if (diff == 1) {
                    return "wczoraj";
                } else if (diff == 2) {
                    return "przed wczoraj";
                } else if (cToday.get(Calendar.WEEK_OF_YEAR) == c1.get(Calendar.WEEK_OF_YEAR) && diff >= 3 && diff <= 6) {
                    return c1.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                } else {
                    return sdfDivider.format(Helper.remoteFormat.parse(historyItem.getDateCreatedNotFormatted()));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Replaces all entries and redraws. Collapsed days stay collapsed until clearDayFilters is
     * called.
     */
    public void set(List<History> list) {
        historyList.clear();
        historyList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inserts one entry at the given index and notifies only that insertion.
     */
    public void add(int position, History history) {
        historyList.add(position, history);
        notifyItemInserted(position);
    }

    /**
     * Bulk inserts redraw everything, since each divider depends on the row above it.
     */
    public void add(int position, List<History> list) {
        historyList.addAll(position, list);
        notifyDataSetChanged();
    }

    public void add(List<History> list) {
        historyList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Throws when the list is empty, as do getFirst and isLastItemHidden.
     */
    public History getLast() {
        return historyList.get(historyList.size() - 1);
    }

    public History getFirst() {
        return historyList.get(0);
    }

    /**
     * True when the layout manager's last visible index is the final entry.
     */
    boolean isLastItemVisible() {
        return (layoutManager.findLastVisibleItemPosition() == getItemCount() - 1);
    }

    /**
     * Implemented by the owner. It receives item clicks outside the issue screen and requests for
     * more entries after a collapse.
     */
    public interface Listener {
        void onItemClick(History item);
        void onRequestForLoadMore();
    }

    /**
     * True when the day of the last loaded entry is collapsed, and false if that entry's date
     * cannot be parsed.
     */
    public boolean isLastItemHidden() {
        try {
            return (hiddenDayList.contains(getKey(getLast())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reopens the current day's group if it was collapsed, then redraws all rows.
     */
    void expandToday() {
        cToday.setTimeInMillis(System.currentTimeMillis());
        String key = getKey(cToday.getTime());
        hiddenDayList.remove(key);
        notifyDataSetChanged();
    }

    /**
     * Sends no notification, so rows stay as drawn until the next rebind, such as the one set
     * triggers.
     */
    public void clearDayFilters() {
        hiddenDayList.clear();
    }

    /**
     * Parses the raw timestamp with Helper.remoteFormat and formats it as a day key. Throws
     * ParseException when the text does not match.
     */
    private String getKey(History historyItem) throws ParseException {
        return getKey(Helper.remoteFormat.parse(historyItem.getDateCreatedNotFormatted()));
    }

    private String getKey(Date d) {
        return sdfKey.format(d);
    }
}
