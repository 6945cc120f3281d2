// Stand-in for net.hockeyapp.android:HockeySDK (CrashManager). HockeyApp's service is retired and
// the real SDK refuses the app's placeholder app id, which ended MainActivity on every start. Own
// code: the member the app calls, writing to android.util.Log instead of uploading crash reports.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

/**
 * Crash report registration of the app (MainPresenter.checkForCrashes): only logs that it was
 * asked, and whether the listener would upload without asking.
 */
public class CrashManager {
    private static final String TAG = "HockeyApp";

    public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
        Log.d(TAG, "crash manager registered for " + appIdentifier
                + (listener != null && listener.shouldAutoUploadCrashes() ? " (auto upload)" : ""));
    }
}
