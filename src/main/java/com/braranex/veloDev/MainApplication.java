/*
 * Sets up process-wide services once, when the app process starts. It keeps a static reference to
 * itself for code that has no Context, installs MultiDex before any other class is loaded, and
 * starts Firebase Analytics and Crashlytics, plus Stetho unless running under a Robolectric unit
 * test. It then initialises the Sugar ORM and creates its schema, deletes a fixed set of
 * notification channels, and updates the Zebra scanner profile. The order matters: the static
 * context is assigned first, because the channel cleanup reads it back through getAppContext.
 */
package com.braranex.veloDev;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braranex.veloDev.common.Helper;
import com.braranex.veloDev.common.scanner.ZebraHelper;
import com.braranex.veloDev.timers.stopwach.DataModel;
import com.orm.SchemaGenerator;
import com.orm.SugarContext;
import com.orm.SugarDb;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends Application {

    /**
     * Assigned in onCreate, so getAppContext returns null to anything that runs before
     * Application.onCreate.
     */
    private static Context context;
    /**
     * Held only so the analytics instance is created at startup; nothing in this class reads it
     * afterwards.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Get the {@link Context} of this application.
     *
     * @return application context.
     */
    public static Context getAppContext() {
        return MainApplication.context;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can be loaded when onCreate first touches a library.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.context = this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Fabric.with(this, new Crashlytics());

        if (!Helper.isRoboUnitTest()) {
            Stetho.initializeWithDefaults(this);
        }

        // Sugar is initialised before DataModel gets its context and before the schema is built on
        // the database from SugarDb.
        SugarContext.init(getApplicationContext());
        DataModel.getDataModel().setContext(getApplicationContext());
        // initiate database
        SchemaGenerator schemaGenerator = new SchemaGenerator(this);
        schemaGenerator.createDatabase(new SugarDb(this).getDB());

        // Runs after the static context is set, because the cleanup fetches the
        // NotificationManager through getAppContext.
        removeOldNotificationsChannels();
        ZebraHelper.updateZebraProfile(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on real devices this Sugar
        // teardown normally never runs.
        SugarContext.terminate();
        super.onTerminate();
    }

    private void removeOldNotificationsChannels() {
        // Notification channels exist only from Android O, so older versions skip the cleanup
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = MainApplication.getAppContext().getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel("com.braranex.veloDev");

                notificationManager.deleteNotificationChannel("timery_velo.2");
                notificationManager.deleteNotificationChannel("com.braranex.veloDev");
                notificationManager.deleteNotificationChannel("com.braranex.veloDev.2");
                notificationManager.deleteNotificationChannel("com.braranex.veloDev.logs");

                notificationManager.deleteNotificationChannel("timery_velo");
                notificationManager.deleteNotificationChannel("timery_velo.2");
                notificationManager.deleteNotificationChannel("logi_velo");
            }
        }
    }
}
