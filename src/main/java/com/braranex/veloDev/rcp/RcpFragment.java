/*
 * Shows a paged list of RCP records from the API, with summary totals and a filter panel that
 * slides in from the right. reload builds query strings from the selected types, companies,
 * current account, flags and date range, then asks for one page of PAGING_LIMIT records. The
 * response fills the four summary text views and either replaces or extends the adapter, depending
 * on page. The `loading` flag, plus removing and re-adding the scroll listener, keeps reload from
 * starting a second list request while one is running. The panel is opened and closed by swipes,
 * the filter button and back presses, and closing it after a filter change starts a fresh reload.
 */
package com.braranex.veloDev.rcp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.AutoAdapter;
import com.braranex.veloDev.common.autoadapter.configuration.RcpConfiguration;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.common.models.Company;
import com.braranex.veloDev.common.models.RCP;
import com.braranex.veloDev.common.models.RCPType;
import com.braranex.veloDev.views.FloatingMenuButton;
import com.braranex.veloDev.views.VeloCheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the BaseFragment hooks for back presses and activity look, and loads data both on view
 * creation and on look setup.
 */
public class RcpFragment extends BaseFragment {
    private static final String TAG = "RcpFragment";

    /**
     * Serves both as the page size sent to the API and as the first-visible position from which
     * the go-up button appears.
     */
    private static final int PAGING_LIMIT = 10;

    @BindView(R.id.tvTimeTotal) TextView tvTimeTotal;
    @BindView(R.id.tvTimeSettled) TextView tvTimeSettled;
    @BindView(R.id.tvTimeUnsettled) TextView tvTimeUnsettled;
    @BindView(R.id.tvTimeRemote) TextView tvTimeRemote;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rvRcp) RecyclerView rvRcp;
    @BindView(android.R.id.empty) View emptyListInfo;
    @BindView(R.id.goUpFAB) FloatingActionButton fabGoUp;
    @BindView(R.id.viewFilterSwipe) View viewFilterSwipe;
    @BindView(R.id.filtersBackground) View filtersBackground;
    @BindView(R.id.filtersContent) View filtersContent;
    @BindView(R.id.btnToggleCompanyList) View btnToggleCompanyList;
    @BindView(R.id.btnToggleTimeRange) View btnToggleTimeRange;
    @BindView(R.id.layoutRcpType) FlexboxLayout layoutRcpType;
    @BindView(R.id.layoutClientList) LinearLayout layoutClientList;
    @BindView(R.id.layoutTimeRange) LinearLayout layoutTimeRange;
    @BindView(R.id.rbTimeRange_today) RadioButton rbTimeRange_today;
    @BindView(R.id.rbTimeRange_yesterday) RadioButton rbTimeRange_yesterday;
    @BindView(R.id.rbTimeRange_last7Days) RadioButton rbTimeRange_last7Days;
    @BindView(R.id.rbTimeRange_last30Days) RadioButton rbTimeRange_last30Days;
    @BindView(R.id.rbTimeRange_thisMonth) RadioButton rbTimeRange_thisMonth;
    @BindView(R.id.rbTimeRange_lastMonth) RadioButton rbTimeRange_lastMonth;
    @BindView(R.id.rbTimeRange_customRange) RadioButton rbTimeRange_customRange;
    @BindView(R.id.tvTimeRange_fromDay) TextView tvTimeRange_fromDay;
    @BindView(R.id.tvTimeRange_toDay) TextView tvTimeRange_toDay;
    @BindView(R.id.cbForSettle) VeloCheckBox cbForSettle;
    @BindView(R.id.cbSettled) VeloCheckBox cbSettled;
    @BindView(R.id.cbRemote) VeloCheckBox cbRemote;
    @BindView(R.id.rgTimeRange) RadioGroup rgTimeRange;
    @BindView(R.id.toolbar_imageView_add) View btnToolbarAdd;
    @BindView(R.id.toolbar_imageView_filter) ImageView btnFilter;
    @BindView(R.id.tvToolbarTitle) TextView tvToolbarTitle;
    @BindView(R.id.btnToggleDrawer) View btnToggleDrawer;
    @BindView(R.id.floatingMenuButton) FloatingMenuButton floatingMenuButton;

    /**
     * Main loader, used for hard reloads and deletes; the sync-icon loader below is the only one
     * shown while a further page loads.
     */
    private LoadingAnimation loadingAnimation;
    private LoadingAnimation loadingAnimationSyncIcon;

    private AutoAdapter rcpAdapter;
    /**
     * Set at the start of reload and cleared in both the response and failure paths; while it is
     * true, every reload call returns at once, pull-to-refresh included.
     */
    private boolean loading = false;
    /**
     * Zero-based index of the last requested page. A paging call increments it before asking, so
     * page 2 gives start 20, and a failed paging call decrements it again so the next try uses the
     * same offset.
     */
    private int page = 0;
    /**
     * Compared with the adapter's item count by the scroll listener; once the two are equal, no
     * further page is requested.
     */
    private int totalCount = 0;
    /**
     * Every enum value, used to build one chip per type and to tell whether the whole set of types
     * is selected.
     */
    private RCPType[] rcpTypeList = RCPType.values();
    private LinearLayoutManager layoutManager;
    /**
     * Loads the next page when the user nears the end of the list. It removes itself before
     * requesting and is added back once the response or failure arrives, so one scroll gesture
     * cannot queue several page loads.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            int pos = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            // With PAGING_LIMIT at 10, the go-up button appears once the first visible row is
            // position 10 or later.
            if(pos < PAGING_LIMIT)
                fabGoUp.hide();
            else fabGoUp.show();

            // A zero bottom means the list has not been laid out, and findLastVisibleItemPosition
            // returns -1 when nothing is visible; both cases, and a lone first row, skip paging.
            if (recyclerView.getBottom() != 0 && lastVisible > 0) {
                boolean hasAllRecords = recyclerView.getAdapter().getItemCount() == totalCount;
                // With 20 items this is count - 3 = 17, so it is true only when the last visible
                // position is 18 or 19.
                boolean atThreePositionsFromEnd = lastVisible > (recyclerView.getAdapter().getItemCount() - 3);

                if(!hasAllRecords && atThreePositionsFromEnd) {
                    rvRcp.removeOnScrollListener(this);
                    if (getActivity() != null) {
                        // Paging shows only the sync icon, not the main loader, and passes
                        // hardReset false so the page is appended.
                        loadingAnimationSyncIcon.show(true);
                        reload(false, false);
                    }
                }
            }
        }
    };
    /**
     * Durations below are in milliseconds for the view animators; the hardness is the fraction of
     * the panel width a drag must cover to count.
     */
    private static final int ANIMATION_FILTERS_TOGGLE_BUTTON_ROTATION = 200;
    private static final int ANIMATION_FILTERS_TOGGLE_LAYOUT_VISIBILITY = 250;
    private static final int ANIMATION_FILTERS_BACKGROUND_ALPHA = 200;
    private static final int ANIMATION_FILTERS_CONTENT_MOVE = 200;
    /**
     * With an 800 px panel, a drag must travel more than 160 px to open or close it.
     */
    private static final float FILTERS_CONTENT_SWIPE_HARDNESS = 0.2f;
    /**
     * Target state of the panel; the two touch listeners read it to decide which one handles a
     * gesture.
     */
    private boolean isFiltersShown = false;
    /**
     * Set by reset and apply and not cleared anywhere shown, so after the first change every close
     * through showFilters(show) reloads.
     */
    private boolean hasFiltersChanged = false;
    /**
     * Filled with every type by setupFilterViews and then edited by the chip listeners; empty and
     * full both count as default.
     */
    private ArrayList<RCPType> selectedRcpTypeList = new ArrayList<>();
    private ArrayList<Company> selectedCompanyList = new ArrayList<>();
    /**
     * These two days are read by reload only when the custom-range button is checked; the date
     * picker edits them in place.
     */
    private Calendar selectedFromDay = Calendar.getInstance();
    private Calendar selectedToDay = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rcp, container, false);

        setupDefault(view, "RCP");

        // Opens the screen for adding a new record.
        btnToolbarAdd.setOnClickListener(v -> startActivity(RcpAddActivity.newInstance(getContext())));
        btnToolbarAdd.setVisibility(View.VISIBLE);

        loadingAnimation = LoadingAnimation.fromDefault(getContext(), view);
        loadingAnimationSyncIcon = LoadingAnimation.fromView(getContext(), view.findViewById(R.id.syncIcon));

        fabGoUp.setOnClickListener(v -> {
            fabGoUp.hide();
            rvRcp.scrollToPosition(0);
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The pull spinner is dismissed at once; progress is shown by the main loader that
            // reload(true, true) brings up.
            swipeRefreshLayout.setRefreshing(false);
            reload(true, true);
        });

        btnFilter.setVisibility(View.VISIBLE);
        btnFilter.setOnClickListener(v -> toggleFilters());
        // Flag boxes only refresh the filter icon here; reload reads their checked state when it
        // next runs.
        cbForSettle.setOnCheckedChangeListener((buttonView, isChecked) -> refreshFilterViews());
        cbSettled.setOnCheckedChangeListener((buttonView, isChecked) -> refreshFilterViews());
        cbRemote.setOnCheckedChangeListener((buttonView, isChecked) -> refreshFilterViews());

        // Width is known only after the first layout, so the panel is moved off-screen by its own
        // width then, and the listener removes itself so this happens once.
        filtersContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                filtersContent.setTranslationX(filtersContent.getWidth());

                // removeOnGlobalLayoutListener exists from API 16 on; older releases need the
                // deprecated method name.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    filtersContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else filtersContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        rgTimeRange.setOnCheckedChangeListener((radioGroup, i) -> {
            // Only the custom range enables the day fields; every other choice is worked out in
            // reload from the current date.
            boolean allowDatePick = i == rbTimeRange_customRange.getId();
            tvTimeRange_fromDay.setEnabled(allowDatePick);
            tvTimeRange_toDay.setEnabled(allowDatePick);

            refreshFilterViews();
        });

        // Runs after the listeners above are attached, so checking the today button disables the
        // day fields and the flag resets refresh the icon.
        setupFilterViews();

        viewFilterSwipe.setOnTouchListener(new View.OnTouchListener() {
            Float sx = null;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While the panel is open, this edge strip gives up the touch so the background
                // listener can handle it.
                if(isFiltersShown) return false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // ACTION_DOWN is not handled, so the first MOVE records the start x and
                        // shows the background before it fades in.
                        if(sx == null) {
                            sx = event.getX();
                            filtersBackground.setVisibility(View.VISIBLE);
                        }

                        // The panel starts at its full width off-screen and follows the finger
                        // left, clamped at 0. Width 800, start 780, now 500 gives 520 and an alpha
                        // of 0.35.
                        float newX = event.getX() - sx + filtersContent.getWidth();
                        newX = newX < 0 ? 0 : newX;
                        filtersContent.setTranslationX(newX);

                        float alpha = 1.0f - newX / filtersContent.getWidth();
                        filtersBackground.setAlpha(alpha);
                        break;
                    case MotionEvent.ACTION_UP:
                        if(sx != null) {
                            // A leftward drag of more than the hardness fraction opens the panel;
                            // a shorter one slides it back out without any reload.
                            if(sx - event.getX() > filtersContent.getWidth() * FILTERS_CONTENT_SWIPE_HARDNESS)
                                showFilters(true);
                            else showFilters(false, false);
                            sx = null;
                        }
                        break;
                }
                return true;
            }
        });
        filtersBackground.setOnTouchListener(new View.OnTouchListener() {
            Float sx = null;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only handles touches while the panel is open; a closed panel leaves them to the
                // edge strip.
                if(!isFiltersShown) return false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Clearing the start on DOWN makes each drag measure from its own first
                        // MOVE.
                        sx = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(sx == null) sx = event.getX();

                        // Only rightward drags move the panel; leftward movement is clamped to its
                        // open position.
                        float newX = event.getX() - sx;
                        newX = newX < 0 ? 0 : newX;
                        filtersContent.setTranslationX(newX);

                        float alpha = 1.0f - newX / filtersContent.getWidth();
                        filtersBackground.setAlpha(alpha);
                        break;
                    case MotionEvent.ACTION_UP:
                        if(sx != null) {
                            // A rightward drag longer than the hardness fraction closes the panel;
                            // a shorter one snaps it open again.
                            if(event.getX() - sx > filtersContent.getWidth() * FILTERS_CONTENT_SWIPE_HARDNESS)
                                showFilters(false);
                            else showFilters(true);
                            sx = null;
                        }
                        else showFilters(false);
                        break;
                }
                return true;
            }
        });

        rcpAdapter = new AutoAdapter<>(new RcpConfiguration(new RcpConfiguration.Listener() {
            @Override
            public void onPerformRCPDelete(RCP rcp) {
                loadingAnimation.show(true);
                // The delete runs under the main loader, and a successful delete reloads from the
                // first page so both the list and the totals are refreshed.
                Api.getInstance().rcp().delete(rcp.getId()).enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        loadingAnimation.show(false);
                        if(isSuccessHTTP && success)
                            reload(true, true);
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        loadingAnimation.show(false);
                    }
                });
            }
        }));
        layoutManager = new LinearLayoutManager(getContext());
        rvRcp.setLayoutManager(layoutManager);
        // A divider decoration is added only before Lollipop.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            rvRcp.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        rvRcp.setAdapter(rcpAdapter);

        // First load for the new view; a later reload from onSetupActivityLook returns early if
        // this one is still running.
        reload(true, true);

        return view;
    }

    @Override
    public boolean onBackPressedInterception() {
        // Back closes an open panel and consumes the press; otherwise the event is left to the
        // caller.
        if(isFiltersShown) {
            showFilters(false);
            return true;
        }
        else return false;
    }

    @Override
    public void onSetupActivityLook(View responder, Toolbar toolbar, FloatingMenuButton menuButton) {
        super.onSetupActivityLook(responder, toolbar, menuButton);
        // Hard reset without the main loader; skipped while another request is running.
        reload(true, false);
    }

    @Override
    public void onRestoreActivityLook(View responder, Toolbar toolbar, FloatingMenuButton menuButton) {
        super.onRestoreActivityLook(responder, toolbar, menuButton);

        floatingMenuButton.collapse();
    }

    private void toggleFilters() {
        isFiltersShown = !isFiltersShown;
        // Flips the state first, so showFilters receives the new value.
        showFilters(isFiltersShown);
    }

    private void showFilters(boolean show) {
        // The one-argument form may reload on close; the swipe strip uses the two-argument form to
        // skip that.
        showFilters(show, true);
    }

    private void showFilters(boolean show, boolean reloadIfChanged) {
        isFiltersShown = show;

        if(isFiltersShown) {
            filtersBackground.setVisibility(View.VISIBLE);
            filtersBackground.animate()
                    .alpha(1f).setDuration(ANIMATION_FILTERS_BACKGROUND_ALPHA)
                    .setListener(null)
                    .start();
            filtersContent.animate()
                    .translationX(0)
                    .setDuration(ANIMATION_FILTERS_CONTENT_MOVE)
                    .start();
        } else {
            filtersBackground.animate()
                    .alpha(0f).setDuration(ANIMATION_FILTERS_BACKGROUND_ALPHA)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The background is hidden only after the fade ends, so the fade stays
                            // visible.
                            filtersBackground.setVisibility(View.INVISIBLE);
                        }
                    })
                    .start();
            filtersContent.animate()
                    .translationX(filtersContent.getWidth())
                    .setDuration(ANIMATION_FILTERS_CONTENT_MOVE)
                    .start();
        }

        // Reloads only when the panel is closing, never on open.
        if(hasFiltersChanged && reloadIfChanged && !isFiltersShown)
            reload(true, true);
    }

    /**
     * Calendar months are zero-based, hence the +1; fields are not zero-padded, so month index 2
     * and day 5 become "3" and "5".
     */
    private String parseCalendar(Calendar c) {
        return
                c.get(Calendar.YEAR) + "-" +
                        (c.get(Calendar.MONTH) + 1) + "-" +
                        c.get(Calendar.DAY_OF_MONTH);
    }

    private void reload(boolean hardReset, boolean showLoadingAnimation) {
        // A null cbRemote means the views are not bound yet, and `loading` keeps this from
        // overlapping a running request.
        if(cbRemote == null || loading)
        return;

        loading = true;

        // Get string choice of rcpType
        StringBuilder rcpTypeStringChoice = new StringBuilder();
        if(selectedRcpTypeList != null) {
            for (int i = 0; i < selectedRcpTypeList.size(); i++) {
                RCPType rcpType = selectedRcpTypeList.get(i);
                // Entries take the form index=value joined by &, so two types give "0=<first
                // value>&1=<second value>"; an empty list gives an empty string.
                rcpTypeStringChoice.append(i)
                        .append("=")
                        .append(rcpType.getValue());

                if (i != selectedRcpTypeList.size() - 1)
                    rcpTypeStringChoice.append("&");
            }
        }

        // Get string choice of client
        StringBuilder companyStringChoice = new StringBuilder();
        if(!selectedCompanyList.isEmpty())
            for(int i = 0; i < selectedCompanyList.size(); i++) {
                Company company = selectedCompanyList.get(i);
                // Built the same way as the type string, but from each selected company's remote
                // id.
                companyStringChoice.append(i)
                        .append("=").append(company.getRemoteId());

                if(i != selectedCompanyList.size() - 1)
                    companyStringChoice.append("&");
            }

        // Both ends start at the current date, which is what the today button leaves unchanged.
        Calendar dateFrom = Calendar.getInstance();
        String dateTo = parseCalendar(dateFrom);

        if(rbTimeRange_today.isChecked()) {}
        else if(rbTimeRange_yesterday.isChecked()) {
            // Yesterday uses the same day for both ends.
            dateFrom.add(Calendar.DAY_OF_YEAR, -1);
            dateTo = parseCalendar(dateFrom);
        }
        else if(rbTimeRange_last7Days.isChecked()) {
            // From goes back seven days while To stays today, so the range spans eight calendar
            // days inclusive; the 30-day case works the same way.
            dateFrom.add(Calendar.DAY_OF_YEAR, -7);
        }
        else if(rbTimeRange_last30Days.isChecked()) {
            dateFrom.add(Calendar.DAY_OF_YEAR, -30);
        }
        else if(rbTimeRange_thisMonth.isChecked()) {
            // dateTo must be captured at the month's last day before the same Calendar is moved
            // back to day 1 for the start.
            dateFrom.set(Calendar.DAY_OF_MONTH, dateFrom.getActualMaximum(Calendar.DAY_OF_MONTH));
            dateTo = parseCalendar(dateFrom);
            dateFrom.set(Calendar.DAY_OF_MONTH, 1);
        }
        else if(rbTimeRange_lastMonth.isChecked()) {
            // Stepping back a month first lets Calendar clamp the day, for example day 31 into a
            // 30-day month, before the last and first days are taken.
            dateFrom.add(Calendar.MONTH, -1);
            dateFrom.set(Calendar.DAY_OF_MONTH, dateFrom.getActualMaximum(Calendar.DAY_OF_MONTH));
            dateTo = parseCalendar(dateFrom);
            dateFrom.set(Calendar.DAY_OF_MONTH, 1);
        }
        else if(rbTimeRange_customRange.isChecked()) {
            dateTo = parseCalendar(selectedToDay);
            // dateFrom now refers to selectedFromDay itself, but it is only read by parseCalendar
            // below.
            dateFrom = selectedFromDay;
        }

        String dateFromString = parseCalendar(dateFrom);

        StringBuilder accountsStringChoice = new StringBuilder();
        AccountClass account = AccountClass.getCurrentAccount();
        // At most one account entry, "0=<remote id>", and an empty string when there is no account
        // or id.
        if(account != null && account.getRemoteId() != null)
            accountsStringChoice.append("0=")
            .append(account.getRemoteId());

        // Offset of the requested page; a hard reset starts from the first page
        int start;
        if(hardReset) {
            page = 0;
            start = 0;
        }
        else start = ++page * PAGING_LIMIT;

        if(showLoadingAnimation)
            loadingAnimation.show(true);
        Api.getInstance().rcp().get(
                PAGING_LIMIT,
                start,
                companyStringChoice.toString(),
                dateFromString,
                dateTo,
                cbRemote != null && cbRemote.isChecked() ? true : null,
                cbForSettle != null && cbForSettle.isChecked() ? true : null,
                cbSettled != null && cbSettled.isChecked() ? true : null,
                rcpTypeStringChoice.toString(),
                accountsStringChoice.toString()).enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // Both loaders are hidden whatever the outcome.
                loadingAnimation.show(false);
                loadingAnimationSyncIcon.show(false);

                if(isSuccessHTTP && success) {
                    // Missing keys throw JSONException; the catch blocks below rethrow it
                    // unchanged out of onResponse.
                    JSONObject data = response.getJSONObject("data");

                    try {
                        // Summary part
                        JSONObject summary = data.getJSONObject("summary");

                        String total = summary.getString("total");
                        String settled = summary.getString("total_settled");
                        String unsettled = summary.getString("total_unsettled");
                        String remote = summary.getString("total_remote");

                        // Totals are shown exactly as the server's strings.
                        tvTimeTotal.setText(total);
                        tvTimeSettled.setText(settled);
                        tvTimeUnsettled.setText(unsettled);
                        tvTimeRemote.setText(remote);
                    } catch (JSONException e) {
                        throw e;
                    }

                    try {
                        // RCP list part
                        String rcpList = data.getJSONArray("rcp").toString();
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type so Gson builds RCP objects
                        // rather than maps.
                        List<RCP> list = gson.fromJson(rcpList, new TypeToken<List<RCP>>(){}.getType());
                        Log.d(TAG, "onResponse: page? " + page);

                        // Page 0 means a hard reset or the first page, so the old items are
                        // dropped; later pages are appended.
                        if(page == 0)
                            rcpAdapter.clear();
                        if(list != null && !list.isEmpty()) {
                            // Items are added one by one and the adapter is notified once for the
                            // whole batch.
                            for(RCP item : list)
                                rcpAdapter.add(item);
                            rcpAdapter.notifyDataSetChanged();

                            emptyListInfo.setVisibility(View.GONE);
                            rvRcp.setVisibility(View.VISIBLE);
                        }
                        else {
                            rvRcp.setVisibility(View.GONE);
                            emptyListInfo.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e){
                        throw e;
                    }

                    if(hardReset)
                        rvRcp.scrollToPosition(0);

                    // Without "recordsFiltered", the fallback equals the adapter count, which
                    // stops further paging.
                    totalCount = response.has("recordsFiltered") ? response.getInt("recordsFiltered") : rcpAdapter.getItemCount();

                    refreshFilterViews();
                    // This re-arms paging after its removal in the scroll listener.
                    rvRcp.addOnScrollListener(scrollListener);
                } else if (!hardReset) {
                    // An unsuccessful paging request rolls back the page increment and re-arms
                    // paging so the same offset can be tried again.
                    page--;
                    rvRcp.addOnScrollListener(scrollListener);
                }

                loading = false;
            }

            @Override
            public void onFailure() {
                super.onFailure();
                loadingAnimation.show(false);
                loadingAnimationSyncIcon.show(false);
                if (!hardReset) {
                    // Same rollback as for an unsuccessful response: a failed paging call restores
                    // page and re-adds the scroll listener.
                    page--;
                    rvRcp.addOnScrollListener(scrollListener);
                }

                loading = false;
            }
        });
    }

    private boolean isFiltersDefault() {
        Log.d(TAG, "isFiltersDefault: " + (selectedRcpTypeList.isEmpty() ||
                selectedRcpTypeList.size() == rcpTypeList.length));
        // Default means no flag is checked, no company is selected, today is the range, and the
        // type list is either empty or holds every type.
        return
                !cbForSettle.isChecked() &&
                !cbSettled.isChecked() &&
                !cbRemote.isChecked() &&
                (selectedRcpTypeList.isEmpty() ||
                        selectedRcpTypeList.size() == rcpTypeList.length) &&
                selectedCompanyList.isEmpty() &&
                rbTimeRange_today.isChecked();
    }

    @OnClick(R.id.btnReset)
    void onResetFilters() {
        // Restores the default filter state and fetches the company list again; setting the flag
        // makes the next close reload.
        setupFilterViews();
        refreshFilterViews();

        hasFiltersChanged = true;
    }

    @OnClick(R.id.btnApply)
    void onApplyFilters() {
        hasFiltersChanged = true;

        // With hasFiltersChanged set, closing through showFilters already starts a hard reload.
        showFilters(false);

        reload(true, true);
    }

    @OnClick(R.id.btnToggleCompanyList)
    void onToggleCompanyList() {
        if(layoutClientList.getVisibility() == View.GONE) {
            // Expanded sections show the arrow at 0 degrees, collapsed ones at 180, with the
            // height animated by Helper.
            Helper.expand(layoutClientList, ANIMATION_FILTERS_TOGGLE_LAYOUT_VISIBILITY);
            btnToggleCompanyList
                    .animate()
                    .rotation(0).setDuration(ANIMATION_FILTERS_TOGGLE_BUTTON_ROTATION)
                    .start();
        }
        else {
            Helper.collapse(layoutClientList, ANIMATION_FILTERS_TOGGLE_LAYOUT_VISIBILITY);
            btnToggleCompanyList
                    .animate()
                    .rotation(180).setDuration(ANIMATION_FILTERS_TOGGLE_BUTTON_ROTATION)
                    .start();
        }
    }

    @OnClick(R.id.btnToggleTimeRange)
    void onToggleTimeRange() {
        if(layoutTimeRange.getVisibility() == View.GONE) {
            // Same expand and collapse pattern as the company list, applied to the time-range
            // section.
            Helper.expand(layoutTimeRange, ANIMATION_FILTERS_TOGGLE_LAYOUT_VISIBILITY);
            btnToggleTimeRange.animate()
                    .rotation(0).setDuration(ANIMATION_FILTERS_TOGGLE_BUTTON_ROTATION)
                    .start();
        }
        else {
            Helper.collapse(layoutTimeRange, ANIMATION_FILTERS_TOGGLE_LAYOUT_VISIBILITY);
            btnToggleTimeRange.animate()
                    .rotation(180).setDuration(ANIMATION_FILTERS_TOGGLE_BUTTON_ROTATION)
                    .start();
        }
    }

    @OnClick(R.id.tvTimeRange_fromDay)
    void onSelectFromDay() {
        // The picker writes into selectedFromDay itself, so the field is updated when a date is
        // picked.
        selectDay(selectedFromDay, DateSelectionType.FROM);
    }

    @OnClick(R.id.tvTimeRange_toDay)
    void onSelectToDay() {
        selectDay(selectedToDay, DateSelectionType.TO);
    }

    private void selectDay(Calendar selectedDay, DateSelectionType type) {
        // The dialog opens on the current value of selectedDay, and its callback changes that same
        // Calendar object.
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                getContext(),
                (datePicker, year, month, day) -> {
                    selectedDay.set(Calendar.DAY_OF_MONTH, day);
                    selectedDay.set(Calendar.MONTH, month);
                    selectedDay.set(Calendar.YEAR, year);

                    // The field text is updated first; the from/to check that follows may also
                    // overwrite the To text.
                    setTimeRangeDayText(selectedDay, type);

                    // Whole-day difference, truncated; it is negative when From lies after To.
                    long days = (selectedToDay.getTimeInMillis() - selectedFromDay.getTimeInMillis()) / 86400000;

                    // A From later than To, or more than 60 days before it, pulls To to the same
                    // date, which keeps the range inside the bounds the To picker enforces.
                    if (type == DateSelectionType.FROM && (selectedFromDay.after(selectedToDay) || days > 60)) {
                        selectedToDay.setTime(selectedFromDay.getTime());

                        // selectedDay is selectedFromDay here, and it now holds the same date as
                        // selectedToDay.
                        setTimeRangeDayText(selectedDay, DateSelectionType.TO);
                    }
                },
                selectedDay.get(Calendar.YEAR),
                selectedDay.get(Calendar.MONTH),
                selectedDay.get(Calendar.DAY_OF_MONTH));

        // The From picker has no bounds; only the To picker is restricted.
        switch (type) {
            case TO:
                // The end day must lie within 60 days after the start day
                datePickerDialog.getDatePicker().setMinDate(selectedFromDay.getTimeInMillis());
                Calendar c = Calendar.getInstance();
                c.setTime(selectedFromDay.getTime());
                c.add(Calendar.DAY_OF_YEAR, 60);
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
                break;
            default:
                break;
        }

        datePickerDialog.show();
    }

    private void setTimeRangeDayText(Calendar selectedDay, DateSelectionType type) {
        // Two-digit day, full month name in the device locale, four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

        String date = sdf.format(selectedDay.getTime());

        switch (type) {
            case FROM:
                tvTimeRange_fromDay.setText(date);
                break;
            case TO:
                tvTimeRange_toDay.setText(date);
                break;
        }
    }

    /**
     * Tells selectDay and setTimeRangeDayText which field and text view a picked date belongs to.
     */
    private enum DateSelectionType {
        FROM, TO
    }

    private void refreshFilterViews() {
        // The outline icon means the filters are at their defaults; the filled one shows that
        // filtering is active.
        btnFilter.setImageResource(isFiltersDefault() ? R.drawable.ic_filter_outline_white_48dp : R.drawable.ic_filter_white_48dp);
    }

    private void setupFilterViews() {
        cbForSettle.setChecked(false);
        cbSettled.setChecked(false);
        cbRemote.setChecked(false);

        layoutRcpType.removeAllViews();
        selectedRcpTypeList.clear();
        // Resets the selection to every type, which isFiltersDefault treats as default.
        selectedRcpTypeList.addAll(Arrays.asList(rcpTypeList));

        for(RCPType item : rcpTypeList) {
            View rcpView = getLayoutInflater().inflate(R.layout.chip_filter_rcp_type, layoutRcpType, false);
            CheckBox cbRcp = rcpView.findViewById(R.id.cbRcpType);
            // setChipLook runs before the listener is attached, so any checked state it applies
            // does not change selectedRcpTypeList.
            item.setChipLook(cbRcp);
            cbRcp.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked)
                    selectedRcpTypeList.add(item);
                else selectedRcpTypeList.remove(item);
                refreshFilterViews();
            });
            layoutRcpType.addView(rcpView);
        }

        // Unchecking fires each box's listener, which removes its company from the selection;
        // setupClientListViews then rebuilds the boxes anyway.
        for(int i = 0; i < layoutClientList.getChildCount(); i++) {
            View childView = layoutClientList.getChildAt(i);
            if(childView instanceof CheckBox)
                ((CheckBox) childView).setChecked(false);
        }

        // Checking today also fires the radio-group listener, which disables both day fields.
        rbTimeRange_today.setChecked(true);
        selectedFromDay.setTimeInMillis(System.currentTimeMillis());
        selectedToDay.setTimeInMillis(System.currentTimeMillis());
        setTimeRangeDayText(selectedFromDay, DateSelectionType.FROM);
        setTimeRangeDayText(selectedToDay, DateSelectionType.TO);

        // Asynchronous; the company boxes are replaced only when the request succeeds.
        setupClientListViews();

        refreshFilterViews();
    }

    private void setupClientListViews() {
        Api.getInstance().company().get().enqueue(new SimpleCallback(getContext()) {
            @Override
            public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                // On failure, or an unsuccessful response, the existing boxes and selection stay
                // as they were.
                if(isSuccessHTTP && success) {
                    List<Company> newList = Company.getList(response);
                    layoutClientList.removeAllViews();
                    // Old boxes and their selection are dropped together, so no selected company
                    // is left without a box.
                    selectedCompanyList.clear();
                    if(newList != null)
                        for(Company company : newList) {
                            // One unchecked box per company, labelled with its short name;
                            // checking it adds the company to the selection.
                            CheckBox itemView = new CheckBox(RcpFragment.this.getContext());
                            itemView.setText(company.getNameShort());
                            itemView.setTextSize(16f);
                            itemView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if(isChecked)
                                    selectedCompanyList.add(company);
                                else selectedCompanyList.remove(company);
                                refreshFilterViews();
                            });
                            layoutClientList.addView(itemView);
                    }
                }
            }
        });
    }
}
