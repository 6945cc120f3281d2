// Stand-in for net.hockeyapp.android:HockeySDK (CrashManagerListener): the callbacks the app's
// MainPresenter overrides, with the SDK's defaults. See CrashManager.
package net.hockeyapp.android;

/**
 * Answers the crash manager's questions; the defaults ask before uploading and name no user.
 */
public abstract class CrashManagerListener {

    public boolean shouldAutoUploadCrashes() {
        return false;
    }

    public String getUserID() {
        return null;
    }
}
