/*
 * Implements the main presenter by turning screen actions into fragment openings, a ZXing barcode
 * scan, HockeyApp crash registration, and asynchronous API calls made through Api.getInstance with
 * SimpleCallback. The view reference is shared state: deleteView sets it to null, and each API
 * callback checks it before updating the screen. The synchronous methods use it directly, so they
 * must only be called while the view is attached. Issue actions chain: setMeAsPerformer leads to
 * setStatusInProgress, which ends in showIssue, and startTimerForIssue ends in
 * askForPerformerChange plus a stopwatch sync.
 */
package com.braranex.veloDev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.analyze.AnalyzeIssueListFragment;
import com.braranex.veloDev.analyze.AnalyzeTaskListFragment;
import com.braranex.veloDev.api.Api;
import com.braranex.veloDev.api.models.SimpleCallback;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.models.Mpk;
import com.braranex.veloDev.common.mpk_parser.MpkParser;
import com.braranex.veloDev.issue.models.Issue;
import com.braranex.veloDev.issue.models.IssueStatus;
import com.braranex.veloDev.machine.MachineFragment;
import com.braranex.veloDev.services.RestartWorker;
import com.braranex.veloDev.timers.StopwatchSync;
import com.braranex.veloDev.timers.TimerFragment;

import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter implements MainContract.Presenter {

    public static final String APP_SECRET = "YOUR_APP_SECRET";

    private static final String TAG = "MainPresenter";
    /**
     * Context given to the SimpleCallbacks in setMeAsPerformer, setStatusInProgress and
     * getMpkFromQRCode; startTimerForIssue uses its own context parameter instead.
     */
    private Context context;
    /**
     * Nulled by deleteView; asynchronous callbacks test for null before using it.
     */
    private MainContract.View view;

    MainPresenter(Context context, MainContract.View view) {
        this.context = context;
        this.view = view;
    }


    @Override
    public void runWakeUpServicesJob(Context context) {
        // The context argument is ignored; RestartWorker.setup takes no arguments.
        RestartWorker.setup();
    }

    @Override
    public void checkForUpdates(MainActivity context) {
        // The update check runs only when Helper reports a debug or local build.
        if (Helper.isDebugOrLocal()) {
            checkForUpdateFromHockey(context);
        }
    }


    @Override
    public void setMeAsPerformer(Issue item) {
        AccountClass currentAccount = AccountClass.getCurrentAccount();

        // If no account is current, no request is sent and nothing happens.
        if (currentAccount != null) {
            // The account's remote id goes through its string form into Integer.parseInt, so it
            // must fit in an int or parsing throws.
            Api.getInstance().issue()
                    .setPerformer(item.getRemoteId(), Integer.parseInt(String.valueOf(currentAccount.getRemoteId())))
                    .enqueue(new SimpleCallback(context) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message,
                                               String bodyString) {
                            // Moves on to the status change without looking at the success flags
                            // of the performer response.
                            MainPresenter.this.setStatusInProgress(item);
                        }
                    });
        }
    }

    @Override
    public void setStatusInProgress(Issue item) {
        Api.getInstance().issue()
                .setStatus(item.getRemoteId(), IssueStatus.IN_PROGRESS.getValue())
                .enqueue(new SimpleCallback(context) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                        // The response may come back after deleteView, in which case the issue is
                        // not shown.
                        if (MainPresenter.this.view != null) {
                            MainPresenter.this.view.showIssue(item.getRemoteId());
                        }
                    }
                });
    }

    @Override
    public void checkHockeyLogin(MainActivity context) {
        Helper.isDebugOrLocal();
    }

    @Override
    public void loadTaskActivities() {

        // Each load method opens a list fragment under a title resource. Its bundle is built from
        // one RequestSettings value; task lists use AnalyzeTaskListFragment and issue lists use
        // AnalyzeIssueListFragment.
        view.openFragment(
                R.string.najnowsze_aktywno_ci_w_zadaniach,
                AnalyzeTaskListFragment.class,
                AnalyzeTaskListFragment.getBundle(AnalyzeTaskListFragment.RequestSettings.TASKS_ACTIVITIES));
    }

    @Override
    public void loadRecentlyClosedTasks() {

        view.openFragment(
                R.string.ostatnio_zamkni_te_zadania,
                AnalyzeTaskListFragment.class,
                AnalyzeTaskListFragment.getBundle(AnalyzeTaskListFragment.RequestSettings.RECENTLY_CLOSED_TASKS));
    }

    @Override
    public void loadNewestIssues() {

        view.openFragment(
                R.string.newest_issues,
                AnalyzeIssueListFragment.class,
                AnalyzeIssueListFragment.getBundle(AnalyzeIssueListFragment.RequestSettings.NEWEST_ISSUES));
    }

    @Override
    public void loadNewestTasks() {

        view.openFragment(
                R.string.newest_tasks,
                AnalyzeTaskListFragment.class,
                AnalyzeTaskListFragment.getBundle(AnalyzeTaskListFragment.RequestSettings.NEWEST_TASKS));

    }

    @Override
    public void loadTermTasksUpcoming() {
        view.openFragment(
                R.string.zadania_z_up_ywaj_cym_terminem,
                AnalyzeTaskListFragment.class,
                AnalyzeTaskListFragment.getBundle(AnalyzeTaskListFragment.RequestSettings.TERM_TASKS_UPCOMING));
    }

    @Override
    public void loadTermTasksOverdue() {

        view.openFragment(
                R.string.zadania_po_terminie,
                AnalyzeTaskListFragment.class,
                AnalyzeTaskListFragment.getBundle(AnalyzeTaskListFragment.RequestSettings.TERM_TASKS_OVERDUE));
    }

    @Override
    public void loadRecentlyClosedIssues() {
        view.openFragment(
                R.string.ostatnio_zamkni_te_zg_oszenia,
                AnalyzeIssueListFragment.class,
                AnalyzeIssueListFragment.getBundle(AnalyzeIssueListFragment.RequestSettings.RECENTLY_CLOSED_ISSUES));
    }

    @Override
    public void loadIssueActivities() {

        view.openFragment(
                R.string.najnowsze_aktywno_ci_w_zg_oszeniach,
                AnalyzeIssueListFragment.class,
                AnalyzeIssueListFragment.getBundle(AnalyzeIssueListFragment.RequestSettings.ISSUES_ACTIVITIES));

    }

    @Override
    public void scan(MainActivity mainActivity) {
        // ZXing starts the scanner for a result, so the decoded code comes back to mainActivity's
        // onActivityResult rather than to this method.
        IntentIntegrator integrator = new IntentIntegrator(mainActivity);
        // No barcode image is saved, rotation is allowed, and every code format ZXing supports is
        // accepted.
        integrator.setBarcodeImageEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.initiateScan();

        // The FAM is closed only after the scan has been launched.
        view.closeFAM();
    }

    @Override
    public void checkForCrashes(MainActivity context) {
        // Registers the listener below, so crash reports upload without asking and are tagged with
        // the current account.
        CrashManagerListener mCm = new MainPresenter.MyCustomCrashManagerListener();
        CrashManager.register(context, "YOUR_HOCKEYAPP_APP_ID", mCm);
    }

    @Override
    public void reloadTimerFromDB(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Only the first TimerFragment that is not detached is reloaded; the break stops the
            // search there.
            if (fragment instanceof TimerFragment && !fragment.isDetached()) {
                ((TimerFragment) fragment).reloadTabWithTimer();
                break;
            }
        }
    }

    @Override
    public void getMpkFromQRCode(String qrCode) {
        // The raw scanned text is normalised by MpkParser before it is sent to the server.
        qrCode = MpkParser.parseMpk(qrCode);
        Api.getInstance().issue().getMPKFromQRCode(qrCode)
                .enqueue(new SimpleCallback(context) {
                    @Override
                    public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) throws JSONException {
                        // An unsuccessful response, or one that arrives after the screen is gone,
                        // shows nothing.
                        if (isSuccessHTTP && MainPresenter.this.view != null) {
                            try {
                                // A non-empty list opens MachineFragment with the list copied into
                                // an ArrayList for its bundle; a null or empty list shows the
                                // not-found toast instead.
                                List<Mpk> listFromScannerUrl = Mpk.getListFromScannerUrl(response);
                                if (listFromScannerUrl != null && listFromScannerUrl.size() > 0) {

                                    MainPresenter.this.view.openFragment(
                                            "Lista zgłoszeń na maszynie",
                                            MachineFragment.class,
                                            MachineFragment.getBundle(new ArrayList<>(listFromScannerUrl))
                                    );
                                } else {
                                    MainPresenter.this.view.displayToast("Nie znaleziono MPK");
                                }
                            } catch (JSONException e) {
                                MainPresenter.this.view.displayToast("Nie znaleziono MPK");
                                // After the toast, the JSON error is rethrown, so it still
                                // propagates out of onResponse to SimpleCallback.
                                throw e;
                            }
                        }
                    }
                });
    }

    @Override
    public void switchUser(Intent intent) {
        Log.d(TAG, "switchUser() called with: intent = [" + intent + "] extras: " + (intent.getExtras() != null));

        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A default of -1 marks a missing account_id extra. That extra is checked first,
                // so extras holding both account_id 5 and select_tab switch to account 5 and
                // ignore the tab.
                long accountId = extras.getLong("account_id", -1);
                if (accountId != -1) {
                    AccountClass onSwitchAccount = AccountClass.findById(AccountClass.class, accountId);
                    // An id with no stored account row sends the user to login instead of the home
                    // screen.
                    if (onSwitchAccount == null) {
                        view.startLoginActivity();
                        return;
                    }

                    view.setCurrentAccount(onSwitchAccount);
                    openHomeScreen();
                } else if (extras.containsKey("select_tab")) {
                    String tab = extras.getString("select_tab");
                    if (tab != null) {
                        // Only the value "stopwach" selects the timer view; any other select_tab
                        // value changes nothing, and the home screen is not opened.
                        if (tab.equals("stopwach")) {
                            view.displayView(R.id.multitimer);
                        }
                    }

                } else {
                    openHomeScreen();
                }
            } else {
                openHomeScreen();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void openHomeScreen() {
        this.view.openHomeScreen();
    }

    @Override
    public void startTimerForIssue(Context context, Issue item) {
        // Items that cannot start a timer get only the toast, and no request is sent.
        if (item.getCanStartTimer()) {
            Api.getInstance().multiTimer().startForIssue(item.getRemoteId(), true)
                    .enqueue(new SimpleCallback(context) {
                        @Override
                        public void onResponse(boolean isSuccessHTTP, JSONObject response, boolean success, String message, String bodyString) {
                            if (MainPresenter.this.view != null) {
                                MainPresenter.this.view.askForPerformerChange(item);
                            }
                            // The sync runs even after the view is gone, using the context passed
                            // to this method.
                            StopwatchSync.sync(context, null);
                        }
                    });
        } else {
            view.displayToast("Musisz zeskanować MPK");
        }
    }

    @Override
    public void deleteView() {
        this.view = null;
    }


    private void checkForUpdateFromHockey(MainActivity context) {
    }


    /**
     * An inner class, so each instance holds a reference to its presenter.
     */
    public class MyCustomCrashManagerListener extends CrashManagerListener {

        @Override
        public boolean shouldAutoUploadCrashes() {
            return true;
        }

        @Override
        public String getUserID() {
            AccountClass currentAccount = AccountClass.getCurrentAccount();
            if (currentAccount == null) {
                return null;
            }
            // Joins server address, remote id and email with single spaces, for example server, 7
            // and an email become "server 7 email"; it returns null when no account is current.
            return currentAccount.getServerAddress() + " " + currentAccount.getRemoteId() + " " + currentAccount.getEmail();
        }
    }
}
