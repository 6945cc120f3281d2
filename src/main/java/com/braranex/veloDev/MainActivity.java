/*
 * Main screen of the app: a navigation drawer, a toolbar and a floating menu button decide which
 * fragment fills the content frame, while a MainContract.Presenter does the data, network and
 * scanning work and calls back through the MainContract.View methods this activity implements.
 * openFragment is the central path: it resets the toolbar and header buttons, lets the outgoing
 * BaseFragment restore the look, then either adds a new instance tagged with the class name or
 * shows the cached one and hides the rest, and finally lets the new fragment adjust toolbar and
 * button. onCreate wires the views, presenter, drawer and background services. onResume refreshes
 * the menu, the drawer header and the scanner receiver, and onPause unregisters that receiver.
 * Codes from the hardware scanner receiver and from camera scan results both end in
 * presenter.getMpkFromQRCode.
 */
package com.braranex.veloDev;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.account.AccountsActivity;
import com.braranex.veloDev.analyze.AnalyzeFragment;
import com.braranex.veloDev.analyze.AnalyzeIssueListFragment;
import com.braranex.veloDev.analyze.AnalyzeTaskListFragment;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.common.base.MerlinActivity;
import com.braranex.veloDev.common.models.Avatar;
import com.braranex.veloDev.common.scanner.ZebraBroadcastReceiver;
import com.braranex.veloDev.common.scanner.ZebraHelper;
import com.braranex.veloDev.history.HistoryFragment;
import com.braranex.veloDev.history_new.NewHistoryFragment;
import com.braranex.veloDev.issue.IssueAddActivity;
import com.braranex.veloDev.issue.IssueTabsFragment;
import com.braranex.veloDev.issue.fragment.MpkIssuesFragment;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.task.TaskActivity;
import com.braranex.veloDev.login.LogoutDialog;
import com.braranex.veloDev.mechanic.MechanicFragment;
import com.braranex.veloDev.module_access.MenuFragment;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.dialogs.EditMachineAssortmentAmountDialog;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.dialogs.ResetMachineAssortmentAmountDialog;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.fragments.GsBkAsortmentAmountFragment;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.models.Access;
import com.braranex.veloDev.module_access.gsBkAsortmentAmount.models.Machine;
import com.braranex.veloDev.module_access.qcBreak.FillQcBreakActivity;
import com.braranex.veloDev.module_access.qcBreak.GsQcBreakListFragment;
import com.braranex.veloDev.module_access.qcBreak.models.QcBreak;
import com.braranex.veloDev.novigo.NovigoProductionActivity;
import com.braranex.veloDev.novigo.labels.NovigoLabelsActivity;
import com.braranex.veloDev.phone_call.SettlingPhoneCallsUtils;
import com.braranex.veloDev.planner.NewPlannerFragment;
import com.braranex.veloDev.rcp.RcpFragment;
import com.braranex.veloDev.services.RestartWorker;
import com.braranex.veloDev.services.ServiceUtils;
import com.braranex.veloDev.services.logs.GS_NotificationService;
import com.braranex.veloDev.services.sockets.SocketLogsActivity;
import com.braranex.veloDev.services.sockets.SocketService;
import com.braranex.veloDev.services.timers.StopwatchUtils;
import com.braranex.veloDev.settings.SettingsActivity;
import com.braranex.veloDev.settings.SettingsManager;
import com.braranex.veloDev.task.TaskAddActivity;
import com.braranex.veloDev.task.fragments.TasksFragment;
import com.braranex.veloDev.timers.TimerFragment;
import com.braranex.veloDev.timers.models.MultiTimer;
import com.braranex.veloDev.timers.multitimer.MultiTimersTabFragment;
import com.braranex.veloDev.views.FloatingMenuButton;
import com.braranex.veloDev.views.spinner.usersSpinner.SingleSpinnerSearchUsers;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import net.hockeyapp.android.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several list-fragment listener interfaces are implemented, so hosted fragments report taps back
 * here; the onListFragmentInteraction overloads are told apart only by parameter type (Issue,
 * MultiTimer, Machine with an action, QcBreak).
 */
public class MainActivity extends MerlinActivity
        implements NavigationView.OnNavigationItemSelectedListener, FloatingMenuButton.FloatingMenuButtonListener,
        MultiTimersTabFragment.OnListFragmentInteractionListener, MpkIssuesFragment.OnListFragmentInteractionListener,
        MainContract.View, GsBkAsortmentAmountFragment.OnListFragmentInteractionListener,
        GsQcBreakListFragment.OnListFragmentInteractionListener {

    private static final String TAG = "MainActivity";
    private static final int RELOAD_FOR_ISSUES = 3;


    /**
     * Request codes for permission requests and startActivityForResult; onRequestPermissionsResult
     * and onActivityResult route on them, so a new code must not reuse a value already handled
     * there.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_PHONE_PERMISSIONS = 2;
    public static int REQUEST_RELOAD_QC_BREAK_LIST = 5;
    public static final int RUN_SCAN = 6;
    private static final int REQUEST_SETTINGS_UPDATED = 7;
    private static final Boolean CHECK_FOR_HOCKEY_UPDATES = false;
    public static final String SELECT_TAB_INTENT_EXTRA = "select_tab";
    public static final String STOPWATCH_TAB = "stopwach";

    public static final boolean HOCKEY_DISABLED = true;

    /**
     * Returns true when CHECK_FOR_HOCKEY_UPDATES is true or Helper.isDebug() holds; with the
     * constant false as set, the update login, update check and unregisterManagers in onPause run
     * only in debug builds.
     */
    public Boolean checkForHockeyUpdates() {
        if (CHECK_FOR_HOCKEY_UPDATES || Helper.isDebug()) return true;
        else return false;
    }


    /**
     * Support FragmentManager captured in onCreate and handed to presenter.reloadTimerFromDB;
     * openFragment fetches the manager again itself.
     */
    private FragmentManager manager;
    private FloatingMenuButton floatingMenuButton;
    private SingleSpinnerSearchUsers employeeSSSU;
    private TextView weekOfYearTV;
    private AccountClass user;
    /**
     * Fragment last opened by a successful openFragment call, null before that; back handling and
     * the look hooks for BaseFragment subclasses read it.
     */
    private Fragment currentFragment;
    private View navHeaderView;
    private Button nextB, previousB, searchB;
    private Toolbar toolbar;
    private MainContract.Presenter presenter;
    private SettingsManager settings;

    //FRAGMENTS
    private TasksFragment tasksFragment;
    private HistoryFragment historyFragment;
    private GsQcBreakListFragment gsQcBreakListFragment;
    /**
     * Module rights parsed in toggleModules; null until the first successful response arrives, and
     * read when the modules menu entry is chosen and when the production menu bundle is built.
     */
    private Access access;

    /**
     * Receiver for hardware scanner broadcasts, registered in onResume and unregistered in
     * onPause, so scans arrive only while the activity is in the foreground; each code goes to the
     * presenter just as a camera scan result does in onActivityResult.
     */
    private ZebraBroadcastReceiver zebraBroadcastReceiver = new ZebraBroadcastReceiver() {
        @Override
        public void onScanned(String code) {
            presenter.getMpkFromQRCode(code);
        }
    };


    @Override
    public void showIssue(Integer issueId) {
        Issue.openActivity(this, issueId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is initialised before the presenter is built and asked to check for
        // crashes.
        Fabric.with(this, new Crashlytics());
        settings = new SettingsManager(this);
        // The presenter gets this activity both as Context and as its view; onDestroy releases the
        // view through deleteView.
        presenter = new MainPresenter(this, this);
        presenter.checkForCrashes(this);


        manager = getSupportFragmentManager();

        // setContentView must run before every findViewById below, which would otherwise return
        // null.
        setContentView(R.layout.activity_main);

        floatingMenuButton = findViewById(R.id.floatingMenuButton);
        floatingMenuButton.setCallback(this);
        toolbar = findViewById(R.id.toolbar);

        // This resolves to the overridden setTitle(String), which writes to the toolbar, so
        // toolbar has to be assigned on the line above first.
        setTitle("Aktywno\u015b\u0107");

        nextB = findViewById(R.id.nextB);
        previousB = findViewById(R.id.previousB);
        weekOfYearTV = findViewById(R.id.weekOfYearTV);
        searchB = findViewById(R.id.searchB);
        employeeSSSU = findViewById(R.id.employeeSSSU);

        if (checkForHockeyUpdates()) {
            presenter.checkHockeyLogin(this);
        }
        setupDrawer(toolbar);
        // The launch intent goes to the presenter, which may switch the current account from it;
        // onNewIntent does the same for intents delivered later.
        presenter.switchUser(getIntent());
        presenter.runWakeUpServicesJob(this);
        // Each background service is started only when ServiceUtils reports it is not already
        // running, so recreating the activity does not start it again.
        if (!ServiceUtils.isServiceRunning(this, SocketService.class)){
            ServiceUtils.startWebSocketService(this);
        }
        if (!ServiceUtils.isServiceRunning(this, GS_NotificationService.class)) {
            ServiceUtils.startGSNotificationService(this);
        }
        // The phone permission answer for REQUEST_PHONE_PERMISSIONS comes back through
        // onRequestPermissionsResult and is passed on to SettlingPhoneCallsUtils.
        SettlingPhoneCallsUtils.setup(this, REQUEST_PHONE_PERMISSIONS, false, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no current account the method returns before the menu, drawer header and fragment
        // look are refreshed and before the scanner receiver is registered.
        if (AccountClass.getCurrentAccount() == null) {
            return;
        }

        if (checkForHockeyUpdates()) {
            presenter.checkForUpdates(this);
        }

        // Done on every resume, so menu visibility, header texts and toolbar look follow the
        // current account after returning from screens such as AccountsActivity.
        setNavigation();
        updateDrawer();
        onFragmentChangeActivityLook();
        ZebraHelper.registerReceiver(this, zebraBroadcastReceiver);
    }

    @Override
    public void onPause() {
        if (checkForHockeyUpdates()) {
            unregisterManagers();
        }
        ZebraHelper.unregisterReceiver(this, zebraBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Helper.isDebugOrLocal()) {
            unregisterManagers();
        }
        presenter.deleteView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent() called with: intent = [" + intent + "]");
        super.onNewIntent(intent);

        presenter.switchUser(intent);
    }

    /**
     * Lets the current BaseFragment customise the root content view, toolbar and floating button;
     * other fragment types leave the look as it is. openFragment calls the restore counterpart on
     * the outgoing fragment before switching and this one on the incoming fragment after.
     */
    private void onFragmentChangeActivityLook() {
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            BaseFragment f = (BaseFragment) currentFragment;
            f.onSetupActivityLook(findViewById(android.R.id.content), toolbar, floatingMenuButton);
            System.out.println("onFragmentChangeActivityLook with " + currentFragment.getClass().getSimpleName());
        }
    }

    private void onFragmentRestoreActivityLook() {
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            BaseFragment f = (BaseFragment) currentFragment;
            f.onRestoreActivityLook(findViewById(android.R.id.content), toolbar, floatingMenuButton);
            System.out.println("onFragmentRestoreActivityLook with " + currentFragment.getClass().getSimpleName());
        }
    }

    /**
     * Checks in order: an open drawer is closed; a BaseFragment may consume the press; analyze
     * sub-lists return to AnalyzeFragment; any screen other than the configured start screen opens
     * the start screen; only on the start screen is the back stack cleared and the default back
     * run. Example: start screen PLANNER with TasksFragment shown, back opens the planner, and a
     * second back leaves the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if ((currentFragment instanceof BaseFragment) && ((BaseFragment) currentFragment).onBackPressedInterception()) {
                return;
            }
            SettingsManager.Screen startScreen = settings.getStartScreen();
            if (currentFragment instanceof AnalyzeTaskListFragment || currentFragment instanceof AnalyzeIssueListFragment) {
                loadAnalyzeFragment();
            } else if (!startScreen.getFragment().isInstance(currentFragment)) {
                openHomeScreen();
            } else {
                if (toolbar != null) {
                    toolbar.setSubtitle(null);
                }
                // popBackStack is asynchronous, so the entry count does not drop while the loop
                // runs and one pop is queued per entry.
                for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                    getSupportFragmentManager().popBackStack();
                }
                super.onBackPressed();
            }
        }
    }

    /**
     * Maps the configured start screen to its loader (ACTIVITIES opens the history fragment); a
     * Screen value missing from the switch leaves the current fragment unchanged.
     */
    @Override
    public void openHomeScreen(){
        SettingsManager.Screen startScreen = settings.getStartScreen();
        switch (startScreen) {
            case ACTIVITIES:
                loadHistoryFragment();
                break;
            case PLANNER:
                loadPlanerFragment();
                break;
            case FOR_MECHANIC:
                loadMechanicFragment();
                break;
            case WAREHOUSE:
                loadWarehouseMenuFragment();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    displayToast("Przyznano uprawnienia");
                } else {
                    displayToast("Nie przyznano uprawnie\u0144. Niekt\u00f3re funkcje mog\u0105 by\u0107 niedost\u0119pne");
                }
                return;
            }
            case REQUEST_PHONE_PERMISSIONS: {
                SettlingPhoneCallsUtils.onRequestPermissionsResult(this, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Known request codes are handled only with RESULT_OK; every other case, including a known
     * code with another result, goes to IntentIntegrator, which returns null for results it cannot
     * parse. Example: RUN_SCAN with RESULT_CANCELED falls through to parseActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // A RUN_SCAN result with RESULT_OK starts another scan through the presenter.
        if (requestCode == RUN_SCAN && resultCode == RESULT_OK) {
            presenter.scan(this);
        } else if (requestCode == REQUEST_RELOAD_QC_BREAK_LIST && resultCode == RESULT_OK) {
            // The list is reloaded only when the fragment exists, is attached and is visible;
            // otherwise nothing is refreshed here.
            if (gsQcBreakListFragment != null && !gsQcBreakListFragment.isDetached() && gsQcBreakListFragment.isVisible()) {
                gsQcBreakListFragment.reloadList(true);
            }
        } else if (requestCode == REQUEST_SETTINGS_UPDATED && resultCode == RESULT_OK) {
            // Settings may have changed the start screen, so the home screen is reopened from the
            // current setting.
            openHomeScreen();
        } else {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                Log.i(TAG, "onActivityResult: " + result);
                // Null contents mean the user left the scanner without a code.
                if (result.getContents() == null) {
                    displayToast("Skanowanie anulowane");
                } else {
                    displayToast("Zeskanowano: " + result.getContents());
                    // The floating menu is collapsed and the code handed to the presenter, the
                    // same route the hardware scanner receiver takes.
                    closeFAM();
                    presenter.getMpkFromQRCode(result.getContents());
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void displayToast(String toDisplay) {
        Toast.makeText(this, toDisplay, Toast.LENGTH_SHORT).show();
    }

    //*************** ISSUES *****************
    @Override
    public void onListFragmentInteraction(Issue item) {
        Log.d(TAG, "onListFragmentInteraction() called with: item = [" + item + "]");
        // A tapped issue starts a timer for it through the presenter.
        presenter.startTimerForIssue(this, item);
    }

    /**
     * Compares the issue's performer id with the current account's remote id. With another
     * performer set, the user chooses: Yes makes the current account the performer, No only sets
     * the status to in progress. With no performer, or the current account already performing, the
     * account is set as performer at once.
     */
    @Override
    public void askForPerformerChange(final Issue item) {
        //check for performerID instead of Name
        if (item.getPerformerId() != null &&
                !item.getPerformerId().equals(AccountClass.getCurrentAccount().getRemoteId())) {

            AlertDialog.Builder builder;
            // The Material alert theme is used from API 21 on; older versions get the default
            // dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setTitle("Zmie\u0144 wykonawce")
                    .setMessage("Wykonawc\u0105 zadania jest " +
                            item.getPerformerName() + ". Czy jeste\u015b pewien, \u017ce chcesz go nadpisa\u0107?")
                    .setPositiveButton("Tak", (dialog, which) -> {
                        presenter.setMeAsPerformer(item);
                    })
                    .setNegativeButton("Nie", (dialog, which) -> {
                        presenter.setStatusInProgress(item);
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            presenter.setMeAsPerformer(item);
        }
    }


    /**
     * The toggle subclass collapses the floating menu whenever the drawer opens, so the expanded
     * menu does not stay open behind the drawer.
     */
    private ActionBarDrawerToggle getActionBarDrawerToggle(Toolbar toolbar, DrawerLayout drawer) {
        return new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                //Hide FAM
                closeFAM();
            }
        };
    }

    @Override
    public void startLoginActivity() {
       Helper.startLoginActivity();
    }

    /**
     * The modules entry is hidden first and shown only after the request reports success and the
     * parsed rights contain any module; a failed HTTP response leaves it hidden. The parsed Access
     * is also stored for displayView and loadProductionMenuFragment.
     */
    private void toggleModules(final Menu navMenu) {
        final MenuItem nav_menu_module = navMenu.findItem(R.id.nav_menu_modules);
        nav_menu_module.setVisible(false);

        if (AccountClass.getCurrentAccount() != null) {
            Api.getInstance().moduleAccess().get().enqueue(new SimpleCallback(this) {
                @Override
                public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                    if (isSuccessHTTP) {
                        // The "has_access_to" field is read as a string and parsed by Gson into
                        // Access; a null parse throws JSONException out of onResponse.
                        access = new Gson().fromJson(response.getString("has_access_to"), Access.class);
                        if (access == null) {
                            throw new JSONException("Can't parse Access");
                        }
                        nav_menu_module.setVisible(access.hasAny());
                    }
                }
            });
        }
    }

    /**
     * Runs only with a toolbar; the first navigation header is cached for updateDrawer, and
     * without a header the drawer texts are never filled.
     */
    private void setupDrawer(Toolbar toolbar) {
        if (toolbar != null) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle drawerToggle = getActionBarDrawerToggle(toolbar, drawer);
            drawer.addDrawerListener(drawerToggle);
            drawerToggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            if (navigationView.getHeaderCount() > 0) {
                navHeaderView = navigationView.getHeaderView(0);
            }

            updateDrawer();
        }
    }

    /**
     * Refreshes the cached user from the current account and returns early without an account or
     * header; each header view is set only when it exists in the header layout.
     */
    private void updateDrawer() {
        this.user = AccountClass.getCurrentAccount();
        if (this.user == null) {
            return;
        }
        if (this.navHeaderView == null) {
            return;
        }
        TextView accountTV = this.navHeaderView.findViewById(R.id.accountName);
        if (accountTV != null) accountTV.setText(user.getAccountName());

        TextView userNameTV = this.navHeaderView.findViewById(R.id.userName);
        if (userNameTV != null) userNameTV.setText(user.getName());

        TextView userSurnameTV = this.navHeaderView.findViewById(R.id.userSurname);
        if (userSurnameTV != null) userSurnameTV.setText(user.getSurname());

        TextView versionTV = this.navHeaderView.findViewById(R.id.versionTV);
        if (versionTV != null) versionTV.setText(String.format("Velo System %s", "1.355"));

        ImageView avatar = this.navHeaderView.findViewById(R.id.avatar);
        if (avatar != null) {
            Avatar.load(avatar, user.getDisplayName());
        }

        // Tapping the header opens the account list.
        this.navHeaderView.setOnClickListener(v -> startAccountsActivity());
        // INVISIBLE keeps the view's layout space while hiding it, unlike GONE.
        this.navHeaderView.findViewById(R.id.viewAboutNewVersion).setVisibility(View.INVISIBLE);
    }

    private void logoutDialog() {
        LogoutDialog dialog = LogoutDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "logout");
    }

    /**
     * Finishes the activity, cancels the restart worker and stops both services, then removes the
     * first app task on API 21 and up; older versions end the process with System.exit, so the
     * services must be stopped before that line.
     */
    private void closeApp() {
        finish();
        RestartWorker.cancel();
        ServiceUtils.stopWebSocketService(this);
        ServiceUtils.stopGSNotificationService(this);
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTaskList = manager.getAppTasks();
            if (appTaskList.size() > 0) {
                ActivityManager.AppTask task = appTaskList.get(0);
                task.finishAndRemoveTask();
            }
        } else {
            System.exit(0);
        }
    }

    @Override
    public void closeFAM() {
        floatingMenuButton.collapse();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        displayView(item.getItemId());
        closeFAM();
        // Returning true marks the item as selected in the navigation view.
        return true;
    }

    @Override
    public void onFloatingMenuButtonOptionSelected(int menuId) {
        switch (menuId) {
            case R.id.menu_scan_qr:
                runScan(null);
                break;
            case R.id.menu_issues: // -> new Issue activity
                openNewIssueActivity();
                break;
            case R.id.menu_tasks: // -> new Task activity
                openNewTaskActivity();
                break;
            case R.id.menu_timer: // -> new Multitimer activity
                openMultiTimerActivity(null);
                break;
            default:
                break;
        }
    }

    /**
     * Labels entry is shown for any signed-in account, production only for admins, socket logs for
     * admins or in debug or local builds. isAdmin returns a Boolean, so the null checks keep
     * unboxing from throwing.
     */
    private void setNavigation() {

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu navMenu = navigationView.getMenu();

        toggleModules(navMenu);

        AccountClass account = AccountClass.getCurrentAccount();
        if (account != null) {
            navMenu.findItem(R.id.nav_menu_novigo_labels).setVisible(true);

            if (account.isAdmin() != null && account.isAdmin()) {
                navMenu.findItem(R.id.nav_menu_novigo_production).setVisible(true);
            }

            if (Helper.isDebugOrLocal() || (account.isAdmin() != null && account.isAdmin())) {
                navMenu.findItem(R.id.socket_logs).setVisible(true);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    /**
     * Clears the subtitle, dispatches on the menu id and always closes the drawer at the end. For
     * the modules entry, when getArray returns exactly one entry that module's screen opens
     * directly; otherwise the production menu lists them. Example: rights for only QC breaks give
     * size 1 and open the QC break list.
     */
    @Override
    public void displayView(int viewId) {
        toolbar.setSubtitle(null);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (viewId == R.id.nav_open_notificstion || viewId == R.id.nav_open_notificstion_new) {
            loadHistoryFragment();
        } else if (viewId == R.id.nav_menu_tasks_list) {
            loadTasksFragment();
        } else if (viewId == R.id.nav_menu_issue_list || viewId == R.id.nav_menu_new_issue_list) {
            loadIssueTabsFragment();
        } else if (viewId == R.id.nav_menu_mechanic) {
            loadMechanicFragment();
        } else if (viewId == R.id.nav_menu_modules) {
            if (access.getArray(this).size() == 1) {
                if (access.getGsBkAsortmentAmount()) {
                    loadGsBkAsortmentAmountFragment();
                }
                if (access.getGsQcBreak()) {
                    loadGsQcBreakListFragment();
                }
            } else {
                loadProductionMenuFragment();
            }
        } else if (viewId == R.id.nav_menu_warehouse) {
            loadWarehouseMenuFragment();
        } else if (viewId == R.id.multitimer) {
            loadMultitimerFragment();
        } else if (viewId == R.id.nav_open_rcp) {
            loadRcpFragment();
        } else if (viewId == R.id.nav_menu_novigo_labels) {
            startActivity(NovigoLabelsActivity.newInstance(this));
        } else if (viewId == R.id.nav_menu_novigo_production) {
            startActivity(NovigoProductionActivity.newInstance(this));
        } else if (viewId == R.id.stop_notif_service) {
            // These items only stop the services; onCreate starts each again when ServiceUtils
            // reports it is not running.
            ServiceUtils.stopGSNotificationService(this);
        } else if (viewId == R.id.stop_socket_service) {
            ServiceUtils.stopWebSocketService(this);
        } else if (viewId == R.id.analyze) {
            loadAnalyzeFragment();
        } else if (viewId == R.id.planer) {
            loadPlanerFragment();
        } else if (viewId == R.id.new_planer) {
            loadNewPlanerFragment();
        } else if (viewId == R.id.socket_logs) {
            startActivity(new Intent(this, SocketLogsActivity.class));
        } else if (viewId == R.id.settings) {
            // Started for result so a RESULT_OK from settings reopens the home screen in
            // onActivityResult.
            startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTINGS_UPDATED);
        } else if (viewId == R.id.logout) {
            logoutDialog();
        } else if (viewId == R.id.close_app) {
            closeApp();
        }

        drawer.closeDrawer(GravityCompat.START);
    }

    private void startAccountsActivity() {
        Intent intent = new Intent(this, AccountsActivity.class);
        // CLEAR_TOP with NEW_TASK opens the accounts screen, and the drawer is closed behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
    }

    public void loadTasksFragment() {
        // The search button is shown after openFragment, because openFragment hides it on every
        // switch; the cast stays null when openFragment returns null.
        this.tasksFragment = (TasksFragment) openFragment("Zadania", TasksFragment.class, null);
        searchB.setVisibility(View.VISIBLE);
        closeFAM();
    }

    @Override
    public void loadIssueTabsFragment(){
        openFragment("Zg\u0142oszenia", IssueTabsFragment.class, null);
    }

    @Override
    public void loadMechanicFragment() {
        openFragment(getString(R.string.title_for_mechanic), MechanicFragment.class, null);
    }

    @Override
    public void loadHistoryFragment() {
        openFragment("Aktywno\u015b\u0107", NewHistoryFragment.class, null);
    }

    public void loadMultitimerFragment() {
        openFragment("Timery", TimerFragment.class, null);
    }

    public void loadRcpFragment() {
        openFragment("RCP", RcpFragment.class, null);
    }

    public void loadGsQcBreakListFragment() {
        // The reference lets onActivityResult reload the list after a QC break is filled; the
        // subtitle is set after openFragment, which clears it.
        gsQcBreakListFragment = (GsQcBreakListFragment) openFragment("Produkcja", GsQcBreakListFragment.class, null);
        setSubtitle(R.string.access_GsQcBreak);
    }

    public void loadGsBkAsortmentAmountFragment() {
        openFragment("Produkcja", GsBkAsortmentAmountFragment.class, null);
        setSubtitle(R.string.access_GsBkAsortmentAmount);
    }

    private void loadAnalyzeFragment() {
        openFragment("Analiza", AnalyzeFragment.class, null);
    }

    private void loadProductionMenuFragment() {
        // Non-null arguments make openFragment build a fresh MenuFragment on every call, so the
        // current access rights reach it.
        openFragment("Produkcja", MenuFragment.class, MenuFragment.getBundle(access));
    }

    private void loadWarehouseMenuFragment() {
        openFragment(
                R.string.warehouse_title,
                com.braranex.veloDev.warehouse.screen.MenuFragment.class,
                com.braranex.veloDev.warehouse.screen.MenuFragment.getBundle());
    }

    @Override
    public void loadPlanerFragment() {
        // Delegates to the new planner.
        loadNewPlanerFragment();
    }

    public void loadNewPlanerFragment() {
        openFragment("Planner", NewPlannerFragment.class, null);
    }

    /**
     * Wrapper with string resource title
     * @see #openFragment(String, Class, Bundle)
     */
    @Override
    public Fragment openFragment(int titleRes, Class<? extends Fragment> fragmentClass, Bundle args) {
        return openFragment(getString(titleRes), fragmentClass, args);
    }

    /**
     * Returns null when the activity is finishing or destroyed, or when instantiation fails. The
     * class name is the tag, so one instance per class is kept: without arguments an existing
     * instance is reused; with arguments the old one is removed and a fresh one added.
     */
    @Override
    public Fragment openFragment(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
        if (isFinishing()) {
            return null;
        }
        // isDestroyed exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
            return null;
        }

        // Toolbar subtitle and header buttons are reset on every switch; callers such as
        // loadTasksFragment re-show what their screen needs after this returns.
        clearSubtitle();
        setTitle(title);
        searchB.setVisibility(View.GONE);
        nextB.setVisibility(View.GONE);
        previousB.setVisibility(View.GONE);
        weekOfYearTV.setVisibility(View.GONE);

        // Must run while currentFragment still points at the outgoing fragment, before it is
        // reassigned below.
        onFragmentRestoreActivityLook();

        String tag = fragmentClass.getName();
        try {
            FragmentManager supportFM = getSupportFragmentManager();
            Fragment fragment = supportFM.findFragmentByTag(tag);
            if (fragment == null || args != null) {
                Log.d(TAG, "openFragment: new instance of " + tag);
                if (fragment != null) {
                    // The stale instance is removed in its own commit before the replacement is
                    // added with the same tag.
                    supportFM.beginTransaction().remove(fragment).commit();
                    Log.d(TAG, "openFragment: old instance removed from backstack");
                }
                // Class.newInstance needs an accessible no-argument constructor; otherwise one of
                // the exceptions below is caught, currentFragment stays unchanged and null is
                // returned.
                fragment = fragmentClass.newInstance();
                if (args != null) {
                    fragment.setArguments(args);
                }
                FragmentTransaction transaction = supportFM.beginTransaction();
                // Every fragment the manager holds is hidden, so only the new one is visible in
                // content_frame; the add is put on the back stack under the class-name tag.
                for (Fragment f : supportFM.getFragments()) {
                    transaction.hide(f);
                }
                transaction.add(R.id.content_frame, fragment, tag)
                        .addToBackStack(tag)
                        .commit();
            } else {
                Log.d(TAG, "openFragment: load instance of " + tag);
                FragmentTransaction transaction = supportFM.beginTransaction();
                for (Fragment f : supportFM.getFragments()) {
                    // isInstance also matches subclasses of fragmentClass, so any such fragment is
                    // shown as well.
                    if (fragmentClass.isInstance(f)) {
                        transaction.show(f);
                    } else  {
                        transaction.hide(f);
                    }
                }
                transaction.commit();
            }
            currentFragment = fragment;
            onFragmentChangeActivityLook();
            return fragment;
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    @Override
    public void onListFragmentInteraction(MultiTimer item) {
        // A tapped timer opens the task or issue it belongs to, as its title does.
        if (item.getMultitimerTask() != null) {
            Intent intent = new Intent(this, TaskActivity.class);
            intent.putExtra("Id", item.getMultitimerTaskId());
            startActivity(intent);
        } else if (item.getMultitimerIssue() != null) {
            Issue.openActivity(this, item.getMultitimerIssueId());
        }
    }

    @Override
    public void setCurrentAccount(AccountClass account) {
        // Making the account current is left to AccountClass.
        account.setAsCurrentAccount(this);
    }

    private void unregisterManagers() {
        UpdateManager.unregister();
    }

    private void openNewTaskActivity() {
        closeFAM();
        Intent intent = new Intent(this, TaskAddActivity.class);
        startActivity(intent);
    }

    public void openNewTaskActivity(View view) {
        openNewTaskActivity();
    }

    private void openNewIssueActivity() {
        closeFAM();
        Intent intent = new Intent(this, IssueAddActivity.class);
        startActivity(intent);
    }

    public void openNewIssueActivity(View view) {
        openNewIssueActivity();
    }

    /**
     * Returns early when the account blocks the multitimer; otherwise asks for the stopwatch to
     * start and shows the timers fragment.
     */
    public void openMultiTimerActivity(View view) {
        closeFAM();
        if (AccountClass.blockedMultitimer(this)) return;
        StopwatchUtils.requestStart(this);
        loadMultitimerFragment();
    }

    public void reloadTimerFromDB() {
        // Passes the FragmentManager captured in onCreate.
        presenter.reloadTimerFromDB(manager);
    }

    @Override
    public void setSubtitle(int subtitleId) {
        toolbar.setSubtitle(getString(subtitleId));
    }

    @Override
    public void clearSubtitle() {
        toolbar.setSubtitle(null);
    }

    public void loadRecentlyClosedIssues() {
        // These loaders only forward to the presenter, which holds the loading logic.
        presenter.loadRecentlyClosedIssues();
    }

    public void loadTermTasksOverdue() {
        presenter.loadTermTasksOverdue();
    }

    public void loadNewestIssues() {
        presenter.loadNewestIssues();
    }

    public void loadNewestTasks() {
        presenter.loadNewestTasks();
    }

    public void loadTermTasksUpcoming() {
        presenter.loadTermTasksUpcoming();
    }

    public void loadTaskActivities() {
        presenter.loadTaskActivities();
    }

    public void loadRecentlyClosedTasks() {
        presenter.loadRecentlyClosedTasks();
    }

    public void loadIssueActivities() {
        presenter.loadIssueActivities();
    }

    /**
     * The View parameter is not used; the scan is started by the presenter.
     */
    public void runScan(View view) {
        presenter.scan(this);
    }

    @Override
    public void onListFragmentInteraction(Machine item, String action) {
        // Only "edit" and "reset" open a dialog, and other actions are ignored; action must not be
        // null, since equals is called on it.
        if (action.equals("edit")) {
            EditMachineAssortmentAmountDialog.newInstance(item.getId()).show(getFragmentManager(), "editMachine");
        } else if (action.equals("reset")) {
            ResetMachineAssortmentAmountDialog.newInstance(item.getId()).show(getFragmentManager(), "resetMachine");
        }
    }


    @Override
    public void onListFragmentInteraction(QcBreak item) {
        Intent intent = new Intent(this, FillQcBreakActivity.class);
        // The QcBreak travels as an intent extra, and the request code makes onActivityResult
        // reload the list on RESULT_OK.
        intent.putExtra("item_qc_break", item);
        startActivityForResult(intent, REQUEST_RELOAD_QC_BREAK_LIST);
    }

    /**
     * Clears the account, cancels the restart worker and stops both services before finishing and
     * opening login; unlike closeApp, the app task is left in place.
     */
    public void logout() {
        AccountClass.logout();
        RestartWorker.cancel();
        ServiceUtils.stopGSNotificationService(this);
        ServiceUtils.stopWebSocketService(this);
        finish();
        startLoginActivity();
    }
}
