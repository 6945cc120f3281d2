// Stand-in for net.hockeyapp.android:HockeySDK (UpdateManager). See CrashManager: HockeyApp's
// service is retired, so there is no update check to stop.
package net.hockeyapp.android;

/**
 * The update check the app stops when it pauses (MainActivity.unregisterManagers); none runs.
 */
public class UpdateManager {

    public static void unregister() {
    }
}
