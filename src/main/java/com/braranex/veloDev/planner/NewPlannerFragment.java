/*
 * Shows a week planner as one ViewPager page per day, with date tabs, for the week that starts at
 * the `monday` field. That field is the shared state: swipes on the tab strip, the jump-to-today
 * button and the week reload all move it or read it. Each change ends in
 * downloadWeekPlanWithProgressView, which retitles the toolbar, requests the week and, on reply,
 * builds or refreshes the DayAdapter, rewires the tabs and the page listener, and decides whether
 * to select today. A separate user request fills a preview-user picker; choosing someone sets
 * currentUser, which is sent with every later week request. The timer on today's page is switched
 * off before each download and switched back on only while today is the selected page.
 */
package com.braranex.veloDev.planner;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.LoadingAnimation;
import com.braranex.veloDev.common.autoadapter.ListDialog;
import com.braranex.veloDev.common.autoadapter.configuration.UserConfiguration;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.common.models.User;
import com.braranex.veloDev.planner.adapter.DayAdapter;
import com.braranex.veloDev.planner.dialog.PlannerSimpleTaskDialog;
import com.braranex.veloDev.planner.models.Date;
import com.braranex.veloDev.planner.models.PlanerResponse;
import com.braranex.veloDev.planner.models.Task;
import com.braranex.veloDev.views.FloatingMenuButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPlannerFragment extends BaseFragment {
    private static final String TAG = "NewPlannerFragment";
    /**
     * Duration of the today-button slide in milliseconds, the unit that
     * ViewPropertyAnimator.setDuration takes.
     */
    private static final int ANIMATION_MOVE_JUMP_TO_TODAY = 250;

    /**
     * The two week labels rest just off-screen, previous to the left of x 0 and next to the right
     * of the view width, and the tab-strip drag pulls one of them in.
     */
    private TextView tvNextWeekLayout;
    private TextView tvPreviousWeekLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View btnOpenToday;
    private FloatingMenuButton floatingMenuButton;

    private LoadingAnimation loadingAnimation;
    /**
     * Anchor of the displayed week. It stays on a Monday but keeps the time of day it was created
     * with, and every download sends its date.
     */
    private Calendar monday;

    /**
     * Null until the first successful week reply. After that it is reused, and later replies
     * update its pages in place.
     */
    private DayAdapter adapter;
    /**
     * Replaced on every successful reply. Index i is the same day for the pager page, the tab and
     * the adapter item.
     */
    private List<Date> days;
    /**
     * Null means the plan of the logged-in account. Otherwise it is the previewed employee passed
     * to the week request and to each day page.
     */
    User currentUser;
    /**
     * Kept so that a click in the list can close the dialog that holds it.
     */
    ListDialog dialogSelectPreviewUser = null;
    /**
     * Null until the first layout pass records the button's resting x, which
     * showOpenTodayButton(true) slides back to.
     */
    private Float btnOpenToday_x = null;
    /**
     * The logged-in account's own entry in the picker list, taken from the employee list or added
     * from the account.
     */
    User currentAccountUser = null;
    /**
     * Set only by the today button when it switches weeks, and cleared by the next successful
     * reply that reads it.
     */
    private boolean selectTodayAfterDownload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.new_planner, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Besides showing progress, isLoading() on this object blocks the week swipe while a
        // request is running.
        loadingAnimation = LoadingAnimation.fromDefault(getContext(), v);

        monday = Calendar.getInstance();
        // Snaps to Monday of the current week but keeps the time of day. Weeks start on Monday
        // whatever the default locale says.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        //Poprzedni i następny tydzień
        tvPreviousWeekLayout = v.findViewById(R.id.tvPreviousWeekLayout);
        // Widths are 0 before layout, so the label is placed on the first layout pass. The
        // listener then removes itself so later layouts do not snap the label back while it is
        // being dragged.
        tvPreviousWeekLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Moves the label fully left of the screen: a 300 px wide label ends up at x =
                // -300.
                tvPreviousWeekLayout.setX(-tvPreviousWeekLayout.getWidth());

                // removeOnGlobalLayoutListener exists from API 16; older platforms only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tvPreviousWeekLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tvPreviousWeekLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        tvNextWeekLayout = v.findViewById(R.id.tvNextWeekLayout);
        tvNextWeekLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Parks the label just past the right edge of the fragment's root view.
                tvNextWeekLayout.setX(getView().getWidth());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tvNextWeekLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tvNextWeekLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // The off-screen limit of 7 set below covers a whole week of pages on either side of the
        // current one.
        viewPager = v.findViewById(R.id.viewPager);

        //Maksymalna ilość fragmentóww cache.
        viewPager.setOffscreenPageLimit(7);

        tabLayout = v.findViewById(R.id.tabLayout);
        // Turns a horizontal drag on the tab strip into a week change. x1 is the gesture start and
        // isLeft is the direction, locked once the drag passes MIN_START_DISTANCE. While locked,
        // the matching label slides in and fades in. On release past 70% of its width the week
        // changes.
        tabLayout.setOnTouchListener(new View.OnTouchListener() {
            // Boxed so that null can mean the gesture has no start yet. The first MOVE, not DOWN,
            // records the start.
            private Float x1;
            private float x2, deltaX;
            // Null until the direction is locked. True means the finger moved right (deltaX > 0),
            // which reveals the previous-week label from the left.
            private Boolean isLeft = null;

            // Pixels the finger must travel before the direction locks and a label starts to move.
            static final int MIN_START_DISTANCE = 100;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE :

                        //Nie wykonuj gestu gdy trwa jakieś asynchroniczne pobieranie danych.
                        if(loadingAnimation.isLoading()) {
                            // Returning false lets the event through unhandled, and the gesture
                            // state is left as it was.
                            return false;
                        }

                        //Pierwszy ruch palca wyznacza punkt początkowy
                        if(x1 == null) {x1 = event.getX();}

                        x2 = event.getX();
                        // Positive when the finger moved right of its start, negative when it
                        // moved left.
                        deltaX = x2 - x1;

                        //Jeśli zakres przekroczył 100, 'ustal' kierunek
                        if(isLeft != null) {
                            if(isLeft) {
                                float translationRight = 0;
                                // Label width 300 and deltaX 250 give 250 - 100 - 300 = -150, so
                                // translation is -150 and alpha is 1 - 150/300 = 0.5. From deltaX
                                // 400 on, the value is clamped to 0 and the label shows fully at
                                // alpha 1.
                                translationRight = Math.abs(deltaX)-MIN_START_DISTANCE-tvPreviousWeekLayout.getWidth();
                                if(translationRight>0) {translationRight=0;}

                                double percantage = (float)Math.abs(translationRight)/(float)tvPreviousWeekLayout.getWidth();
                                tvPreviousWeekLayout.setAlpha(1-(float)percantage);
                                tvPreviousWeekLayout.setTranslationX(translationRight);

                            } else {
                                float translationLeft = 0;
                                // Mirror of the left case: width 300 and deltaX -250 give -250 +
                                // 100 + 300 = 150, so alpha is 0.5. The value is clamped at 0 once
                                // the drag reaches 400 px.
                                translationLeft = -Math.abs(deltaX)+MIN_START_DISTANCE+tvNextWeekLayout.getWidth();
                                if(translationLeft<0) {translationLeft=0;}

                                double percantage = (float)Math.abs(translationLeft)/(float)tvNextWeekLayout.getWidth();
                                tvNextWeekLayout.setAlpha(1-(float)percantage);
                                tvNextWeekLayout.setTranslationX(translationLeft);

                            }
                        } else {
                            // Until the drag passes 100 px in either direction, nothing moves and
                            // no direction is chosen.
                            if(Math.abs(deltaX)>MIN_START_DISTANCE) {
                                isLeft = deltaX > 0;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release before the direction locked only resets the gesture state
                        // below.
                        if (isLeft != null) {
                            if(x1 != null) {
                                deltaX = x2-x1;

                                if (isLeft) {
                                    // The commit threshold counts the whole drag, including the
                                    // first 100 px. A 300 px label needs more than 210 px of
                                    // finger travel.
                                    if (Math.abs(deltaX) > tvPreviousWeekLayout.getWidth() * 0.7) {
                                        previousWeek();
                                    }
                                } else {
                                    if (Math.abs(deltaX) > tvNextWeekLayout.getWidth() * 0.7) {
                                        nextWeek();
                                    }
                                }

                                // Both labels return to their parked positions whether or not the
                                // week changed.
                                tvPreviousWeekLayout.setTranslationX(-tvPreviousWeekLayout.getWidth());
                                tvNextWeekLayout.setTranslationX(getView().getWidth());

                            }
                        }
                        x1 = null; isLeft = null;
                }

                // Returning true consumes the event, so the tab strip's own touch handling does
                // not run for it. The one exception is a MOVE while loading.
                return true;
            }
        });

        //Button: Jump to today
        btnOpenToday = v.findViewById(R.id.btnOpenToday);
        // Records the resting x from the first layout, so the button can be slid off to the right
        // and brought back later.
        btnOpenToday.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        btnOpenToday_x = btnOpenToday.getX();

                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) btnOpenToday.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        // Hides itself, then either selects today within the shown week or moves `monday` to this
        // week and reloads.
        btnOpenToday.setOnClickListener((View view) -> {
            showOpenTodayButton(false);

            //Sprawdz czy zaznaczony jest aktualny tydzień.
            Calendar calendar = Calendar.getInstance();
            // Builds this week's Monday the same way onViewCreated does, so the two calendars can
            // be compared.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

            // Both calendars sit on a Monday with Monday-first weeks. Equal week number and year
            // therefore mean the same displayed week.
            if(monday.get(Calendar.WEEK_OF_YEAR)==calendar.get(Calendar.WEEK_OF_YEAR) && monday.get(Calendar.YEAR)==calendar.get(Calendar.YEAR)) {
                //Tydzień jest zaznaczony, wybierz od razu dzień.
                selectToday();
            } else {
                //Zaznacz poniedziałek obecnego tygodnia i pobierz ponownie dane.
                monday.setTime(calendar.getTime());

                // Reloading keeps the adapter, so today is selected once the new week arrives.
                selectTodayAfterDownload = true;
                downloadWeekPlan();
            }
        });

        setupDefault(v, "Planner");
        // Starts the user request whose reply decides whether the change-user icon is shown.
        setupToolbar();

        floatingMenuButton = v.findViewById(R.id.floatingMenuButton);
        // The timer, tasks, QR-scan and issues items go to MainActivity, but only while an
        // activity of that type is attached. The fast-task item opens the quick-task dialog and
        // collapses the menu. Other ids are ignored.
        floatingMenuButton.setCallback((int menuItemId) -> {
            switch (menuItemId) {
                case R.id.menu_timer:
                case R.id.menu_tasks:
                case R.id.menu_scan_qr:
                case R.id.menu_issues: {
                    if(isActivityAvailable()) {
                        if(getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).onFloatingMenuButtonOptionSelected(menuItemId);
                        }
                    }
                    break;
                }
                case R.id.menu_fast_task: {
                    showAddSimpleTaskDialog();
                    floatingMenuButton.collapse();
                    break;
                }
            }
        });

        // First load of the current week. onResume also calls downloadWeekPlan when the fragment
        // starts.
        downloadWeekPlan();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads the week without showing the loading animation.
        if(!hidden) {
            downloadWeekPlanWithoutProgressView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // enableTimerUpdating does nothing before the first reply creates the adapter.
        downloadWeekPlan();
        enableTimerUpdating(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen collapses the menu and stops the today timer.
        floatingMenuButton.collapse();
        enableTimerUpdating(false);
    }

    @Override
    public void onSetupActivityLook(View nullView, Toolbar nullToolbar, FloatingMenuButton floatingMenuButton) {
        super.onSetupActivityLook(nullView, nullToolbar, floatingMenuButton);
        // These activity-look hooks toggle the today timer the same way onResume and onPause do.
        enableTimerUpdating(true);
    }

    @Override
    public void onRestoreActivityLook(View nullView, Toolbar nullToolbar, FloatingMenuButton floatingMenuButton) {
        super.onRestoreActivityLook(nullView, nullToolbar, floatingMenuButton);
        this.floatingMenuButton.collapse();
        enableTimerUpdating(false);
    }

    /**
     * Finds the first day flagged as today and toggles only that page's timer, then returns. It
     * does nothing if the week has no today or the adapter is not built yet.
     */
    private void enableTimerUpdating(boolean enabled) {
        Log.d(TAG, "enableTimerUpdating: enabled "+enabled);
        if(adapter!=null) {
            for(int i=0; i<days.size(); i++) {
                if(days.get(i).getIsToday()) {
                    adapter.getItem(i).enableTimerUpdating(enabled);
                    return;
                }
            }
        }
    }

    private void previousWeek() {
        // Adding weeks moves exactly seven days and keeps the weekday, so `monday` stays a Monday,
        // including across a year boundary.
        monday.add(Calendar.WEEK_OF_YEAR, -1);

        downloadWeekPlan();
    }

    private void nextWeek() {
        monday.add(Calendar.WEEK_OF_YEAR, 1);

        downloadWeekPlan();
    }

    @Override
    public boolean onBackPressedInterception() {
        // Back presses go to the day page currently shown.
        // Before the first week reply there is no adapter (and no page).
        if (adapter == null) return super.onBackPressedInterception();
        // Back presses go to the day page at the pager's current index.
        return adapter.getItem(viewPager.getCurrentItem()).onBackPressedInterception();
    }

    private void showAddSimpleTaskDialog() {
        // days is null until the first reply. The dialog gets the shown day and the previewed
        // user, and any saved task triggers a full reload.
        if (days == null) return;
        new PlannerSimpleTaskDialog(
                getContext(),
                days.get(viewPager.getCurrentItem()),
                currentUser,
                (Task task, String plannerDate, String timeStart) -> {
                    downloadWeekPlan();
                }).show();
    }

    //Skrócona wersja downloadWeekPlan, która pobiera tydzień określony w zmiennej monday.
    final void downloadWeekPlan() {
        // Reloads with the loading animation and refreshes the day pages, not just the tabs.
        downloadWeekPlan(false);
    }

    private void downloadWeekPlan(boolean justTabs) {
        downloadWeekPlanWithProgressView(justTabs, true);
    }

    private void downloadWeekPlanWithoutProgressView() {
        downloadWeekPlanWithProgressView(false, false);
    }

    /**
     * justTabs skips updating the day pages. progressView controls whether the loading animation
     * is shown and hidden.
     */
    private void downloadWeekPlanWithProgressView(boolean justTabs, boolean progressView) {
        // The timer is switched off first. The reply switches it back on only if the selected page
        // is today.
        enableTimerUpdating(false);

        /* Ustaw monday i sunday obecnego tygodnia w Toolbar */
        Calendar sunday = Calendar.getInstance();
        sunday.setTime(monday.getTime());
        // Sunday is six days after Monday and is used only to see whether the week spans two
        // months.
        sunday.add(Calendar.DAY_OF_WEEK, 6);

        String text;

        // A week that starts in the last days of a month ends in the next one, so the title
        // becomes "first/second year", with the year always taken from Monday.
        if(monday.get(Calendar.MONTH)!=sunday.get(Calendar.MONTH)) {
            //Fragment tygodnia zawiera dni z dwóch aktualnych miesięcy
            text = getMonthName(monday)+"/"+getMonthName(sunday)+" "+monday.get(Calendar.YEAR);
        } else {
            text = getMonthName(monday)+" "+monday.get(Calendar.YEAR);
        }

        AccountClass currentAccount = AccountClass.getCurrentAccount();
        // The employee's name is prefixed only when the previewed user's id differs from the
        // logged-in account's id.
        if(currentUser!=null && !currentUser.getRemoteId().equals(currentAccount.getRemoteId())) {
            //ustaw nazwisko u zrzodła kalendarza przed datą
            text = currentUser.getFullName()+": "+text;
        }

        ((TextView)getView().findViewById(R.id.tvToolbarTitle)).setText(text);

        // The same title is also put on the framework action bar when the activity has one.
        if(getActivity().getActionBar()!=null) {
            getActivity().getActionBar().setTitle(text);
        }
        /* Koniec ustawiania tygodnia w Toolbar */

        if(progressView) {
            // In progress mode the animation is hidden again in both onResponse and onFailure.
            loadingAnimation.show(true);
        }

        // The week is requested by the yyyymmdd date of `monday` together with currentUser.
        Api.getInstance()
                .planer()
                .get(Helper.convertMillisecondsToyyyymmdd(monday.getTimeInMillis()), currentUser)
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                        if(isSuccessHTTP) {
                            if(success) {
                                // The whole body string is parsed into PlanerResponse; the
                                // JSONObject argument is not used here.
                                PlanerResponse planerResponse = new Gson().fromJson(bodyString, PlanerResponse.class);

                                // A reply that arrives after the activity has gone or is finishing
                                // is dropped without touching the views.
                                if(getActivity()!=null && !getActivity().isFinishing()) {
                                    // days is replaced before the adapter is built or updated, so
                                    // the page listeners and selectToday read the new week.
                                    days = planerResponse.getData().getRows().getDates();

                                    // Reads and clears the flag together, so a request from the
                                    // today button is honoured by exactly one reply.
                                    boolean selectToday = selectTodayAfterDownload;
                                    selectTodayAfterDownload = false;

                                    /* Aktualizuj zawartość zakładek (dni) */
                                    if(!justTabs) {
                                        //Pierwszy raz, ustaw nowego adaptera.
                                        if(adapter == null) {
                                            // Built once. Its listener decides whose plan is being
                                            // shown and routes task changes and reloads back to a
                                            // full download.
                                            adapter = new DayAdapter(
                                                            getChildFragmentManager(),
                                                            getContext(),
                                                            days,
                                                            new DayFragment.Listener() {
                                                                    @Override
                                                                    public boolean isCurrentUser() {
                                                                        // No preview user means the account's own plan. If
                                                                        // either remote id is missing the answer is false;
                                                                        // otherwise the two ids must match.
                                                                        if(currentUser==null) return true;

                                                                        //Jeżeli currentUser != null
                                                                        AccountClass currentAccount = AccountClass.getCurrentAccount();

                                                                        if(currentAccount == null || currentAccount.getRemoteId() == null || currentUser.getRemoteId() == null) return false;

                                                                        if(currentAccount.getRemoteId().equals(currentUser.getRemoteId())) return true;

                                                                        return false;
                                                                    }

                                                                    @Override
                                                                    public void onAddNewSimpleTask() {
                                                                        showAddSimpleTaskDialog();
                                                                    }

                                                                    @Override
                                                                    public void onDeleteSimpleTask(int taskId) {
                                                                        downloadWeekPlan(false);
                                                                    }

                                                                    @Override
                                                                    public void onReload() {
                                                                        downloadWeekPlan(false);
                                                                    }
                                                            });

                                            // selectToday is forced on here, so the first week
                                            // shown opens on today when today is in it.
                                            viewPager.setAdapter(adapter);

                                            // The first load jumps to today; other reloads keep
                                            // the selected page unless the today button asked.
                                            selectToday = true;
                                        } else {
                                            // Each existing page receives its new day and the
                                            // current preview user. This relies on the reply
                                            // having the same number of days as the adapter has
                                            // pages.
                                            for(int i=0; i<days.size(); i++) {
                                                adapter.getItem(i).updateJSON(days.get(i), currentUser);
                                            }

                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Clearing first, then setupWithViewPager adding its own tab
                                    // listener, then adding this one, leaves a single copy of each
                                    // on the pager however many reloads happen.
                                    viewPager.clearOnPageChangeListeners();
                                    tabLayout.setupWithViewPager(viewPager);

                                    // setupWithViewPager recreates the tabs, so their custom date
                                    // views are rebuilt right after it.
                                    updateTabs();

                                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                                        @Override
                                        public void onPageSelected(int position) {
                                            updateTabs();

                                            //Pokaż przycisk 'dzisiaj', gdy wybrany dzień nie jest dzisiejszy.
                                            showOpenTodayButton(!days.get(position).getIsToday());

                                            //Odświeżaj timer tylko gdy wybrany jest dzisiejszy dzień
                                            enableTimerUpdating(days.get(position).getIsToday());
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {}
                                    });

                                    if(selectToday) {
                                        // Jumps to today's page, or to page 0 if the week does not
                                        // contain today.
                                        selectToday();
                                    }

                                    // Read after any selection change, so the button and timer
                                    // match the page that is actually shown.
                                    boolean isTodaySelected = days.get(viewPager.getCurrentItem()).getIsToday();

                                    //Pokaż lub ukryj przycisk 'dzisiaj' w zależności od zaznaczonego dnia.
                                    showOpenTodayButton(!isTodaySelected);

                                    enableTimerUpdating(isTodaySelected);
                                }
                            }
                        }

                        // The loading animation is hidden on every response, successful or not.
                        if(progressView) {
                            loadingAnimation.show(false);
                        }
                    }
                    @Override
                    public void onFailure() {
                        // Failures only end the loading animation; the shown week and pages stay
                        // as they were.
                        super.onFailure();

                        if(progressView) {
                            loadingAnimation.show(false);
                        }
                    }
                });
    }

    /**
     * Fetches the account's user data. A non-empty manager_employees list turns the toolbar icon
     * into a picker of users whose plans can be previewed; otherwise the icon is hidden.
     */
    private void setupToolbar() {
        Api.getInstance()
                .user()
                .get(true)
                .enqueue(new SimpleCallback(getContext()) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        if(isSuccessHTTP) {
                            if(success) {
                                //Pobierz pracowników ze zmiennej JSon
                                Type type = new TypeToken<List<User>>() {}.getType();
                                // manager_employees holds a JSON array as a string. Every quoted
                                // "id" key is renamed to "remote_id" before Gson maps it to a list
                                // of User.
                                ArrayList<User> employees = new Gson().fromJson(response.getString("manager_employees").replaceAll("\"id\"", "\"remote_id\""), type);

                                //Sprawdzanie czy to kierownik.
                                if (getView() == null) return;
                                ImageView imageView = getView().findViewById(R.id.toolbar_imageView_changeUser);

                                if(employees!=null && employees.size()>0) {
                                    AccountClass currentAccount = AccountClass.getCurrentAccount();
                                    if (currentAccount != null) {
                                        // Looks for the logged-in account among the employees. If
                                        // it is not found, the account's own user is inserted
                                        // first, so the manager can switch back to their own plan.
                                        for (User uzytkownik : employees) {
                                            if (uzytkownik.getRemoteId().equals(currentAccount.getRemoteId())) {
                                                //Przypisz użytkownika z employees lub nowego.
                                                currentAccountUser = uzytkownik;
                                                break;
                                            }
                                        }

                                        if(currentAccountUser == null) {
                                            currentAccountUser = currentAccount.getUser();
                                            //Dodaj nowo przypisanego użytkownika do listy.
                                            employees.add(0, currentAccountUser);
                                        }
                                    }

                                    //Kierownik może wybrać pracownika do podglądu.
                                    imageView.setOnClickListener((View view) -> {
                                        // The picker is rebuilt on every click. Its marked entry
                                        // is the previewed user, or the manager's own entry when
                                        // nobody is previewed.
                                        UserConfiguration userConfiguration = new UserConfiguration(employees) {
                                            @Override
                                            public User getSelectedItem() {
                                                if (currentUser != null) return currentUser;
                                                else return currentAccountUser; // Jeśli zalogowany to Manager
                                            }

                                            @Override
                                            public void onItemClick(int position, User uzytkownik) {
                                                if(dialogSelectPreviewUser!=null) {
                                                    dialogSelectPreviewUser.dismiss();
                                                }

                                                User previewUser = (User) getList().get(position);
                                                // Picking the user who is already previewed does
                                                // nothing more. Picking one's own entry sets
                                                // currentUser to it, and the id checks then treat
                                                // the plan as the account's own.
                                                if(currentUser == null || !previewUser.getRemoteId().equals(currentUser.getRemoteId())) {
                                                    //Jeżeli nie jest to obecnie zaznaczony pracownik
                                                    currentUser = previewUser;

                                                    downloadWeekPlan();
                                                }
                                            }
                                        };

                                        dialogSelectPreviewUser = new ListDialog(getContext(), "Wybierz użytkownika do podglądu", userConfiguration);
                                        dialogSelectPreviewUser.show();
                                    });

                                    imageView.setVisibility(View.VISIBLE);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Selects the first day flagged as today. When the week has none, it falls back to Monday's
     * page and shows the today button.
     */
    private void selectToday() {
        //Zaznacz bieżący dzień, w którym uruchomiona była aplikacja
        boolean selectToday = false;

        int i=0;
        for(; i<days.size(); i++) {
            Date date = days.get(i);

            if(date.getIsToday()) {
                selectToday = true;

                break;
            }
        }

        // The loop leaves i at the first today index, or at days.size() when no day matched, which
        // is why page 0 is used as the fallback.
        viewPager.setCurrentItem(selectToday ? i : 0);

        //Animuj przycisk 'dzisiaj' tylko wtedy jeżeli dzisiejsza data nigdy nie zostanie pokazana (pochodzi z innego tygodnia).
        if(!selectToday) {
            showOpenTodayButton(true);
        }
    }

    /**
     * Rebuilds every tab's custom view from the adapter with its selected state. It relies on the
     * adapter existing and on days having an entry for each tab.
     */
    private void updateTabs() {
        for(int i=0; i<tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);

            if(tab != null) {
                //Tab bez zawartości powoduje brak daty po przełączeniu customowania, potrzeba resetu.
                tab.setCustomView(null);

                // The selected flag lets the adapter style the current tab differently from the
                // others.
                View customView = adapter.getTabView(i, tab.isSelected(), days.get(i));

                tab.setCustomView(customView);
            }
        }
    }

    /**
     * The button is never set GONE. It is shown by sliding to its recorded x and hidden by sliding
     * to the fragment's right edge.
     */
    private void showOpenTodayButton(boolean show) {
        btnOpenToday.setVisibility(View.VISIBLE);

        if(show) {
            btnOpenToday.animate()
                    .setDuration(ANIMATION_MOVE_JUMP_TO_TODAY)
                    .x(btnOpenToday_x)
                    .start();
        } else {
            btnOpenToday.animate()
                    .setDuration(ANIMATION_MOVE_JUMP_TO_TODAY)
                    .x(getView().getWidth())
                    .start();
        }
    }

    /**
     * Returns the Polish month name used in the toolbar title, one case for each of the twelve
     * Calendar.MONTH values.
     */
    private String getMonthName(Calendar calendar) {
        switch(calendar.get(Calendar.MONTH)) {
            case Calendar.JANUARY: { return "Styczeń";}
            case Calendar.FEBRUARY: { return "Luty";}
            case Calendar.MARCH: { return "Marzec";}
            case Calendar.APRIL: { return "Kwiecień";}
            case Calendar.MAY: { return "Maj";}
            case Calendar.JUNE: { return "Czerwiec";}
            case Calendar.JULY: { return "Lipiec";}
            case Calendar.AUGUST: { return "Sierpień";}
            case Calendar.SEPTEMBER: { return "Wrzesień";}
            case Calendar.OCTOBER: { return "Październik";}
            case Calendar.NOVEMBER: { return "Listopad";}
            case Calendar.DECEMBER: { return "Grudzień";}
        }

        //Nigdy nie powinno się wykonać.
        return "";
    }
}
