/*
 * Declares the two sides of the main screen's model-view-presenter split. View lists what the
 * presenter may ask of the screen: open a fragment under a title, show a toast or an issue, switch
 * account or go to login, and ask about a performer change. Presenter lists the actions the screen
 * hands off, such as scanning, loading issue and task lists, timer and status requests, and
 * handling an account-switch intent. deleteView lets the screen detach itself, so asynchronous
 * results that arrive afterwards can skip the UI.
 */
package com.braranex.veloDev;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braranex.veloDev.account.AccountClass;
import com.braranex.veloDev.issue.models.Issue;

public interface MainContract {
    interface View {
        void loadMechanicFragment();

        void loadPlanerFragment();

        void loadHistoryFragment();

        void loadIssueTabsFragment();

        void closeFAM();

        void displayView(int position);

        void displayToast(String message);

        void startLoginActivity();

        void openHomeScreen();

        /**
         * Receives the issue's remote id rather than an Issue object, after the presenter's status
         * request completes.
         */
        void showIssue(Integer remoteId);

        void clearSubtitle();

        void setCurrentAccount(AccountClass currentAccount);

        void askForPerformerChange(Issue issue);

        /**
         * Returns the fragment that was opened, so a caller can keep working with it; the title is
         * either a literal string or a string resource in the overload below.
         */
        Fragment openFragment(String title, Class<? extends Fragment> fragmentClass, Bundle bundle);

        Fragment openFragment(int titleResId, Class<? extends Fragment> fragmentClass, Bundle bundle);

        void setTitle(String title);

        void setSubtitle(int title);
    }

    interface Presenter {
        void checkForUpdates(MainActivity context);

        void checkForCrashes(MainActivity context);

        void scan(MainActivity mainActivity);

        void getMpkFromQRCode(String decodedQRCode);

        void loadNewestIssues();

        void loadRecentlyClosedIssues();

        void loadIssueActivities();

        void loadNewestTasks();

        void loadTaskActivities();

        void checkHockeyLogin(MainActivity context);

        void loadRecentlyClosedTasks();

        void loadTermTasksUpcoming();

        void loadTermTasksOverdue();

        void runWakeUpServicesJob(Context context);

        void reloadTimerFromDB(FragmentManager fragmentManager);

        void switchUser(Intent intent);

        void startTimerForIssue(Context context, Issue issue);

        void setStatusInProgress(Issue issue);

        void setMeAsPerformer(Issue issue);

        /**
         * Called when the screen goes away; afterwards the presenter must not touch the view.
         */
        void deleteView();
    }
}
