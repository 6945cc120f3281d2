package com.braranex.veloDev.common.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Sets up the DataWedge profile "VELO" through broadcasts and registers receivers for its output.
 */
public class ZebraHelper {

    private static final String TAG = "ZebraHelper";
    private static final String INTENT_CATEGORY = "android.intent.category.DEFAULT";
    /**
     * Must match between intent_action in the profile and the receiver's IntentFilter, or scans
     * are not delivered.
     */
    static final String ACTION_QR_CODE = "com.braranex.veloDev.api.ACTION_QR_CODE";
    static final String DATA_STRING_TAG = "com.motorolasolutions.emdk.datawedge.data_string";

    /**
     * Sent in this order: the first broadcast creates the profile with intent output. The second
     * updates it to turn keystroke output off.
     */
    public static void updateZebraProfile(Context context) {
        Log.d(TAG, "updateZebraProfile() called");
        createProfile(context);
        updateProfile(context);
    }


    private static void createProfile(Context context) {
        Intent i = new Intent();
        i.setAction("com.symbol.datawedge.api.ACTION");
        i.putExtra("com.symbol.datawedge.api.SET_CONFIG", getZebraProfileBundle());
        context.sendBroadcast(i);
    }


    private static Bundle getZebraProfileBundle() {

        //****************** Bundle setup for setting up main configuration *********************
        Bundle mainBundle = new Bundle();
        mainBundle.putString("PROFILE_NAME", "VELO");
        mainBundle.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");

        //****************** Bundle setup for the plugin: Intent output (API) ***********************
        //End App to Receive Data - Intent Plugin
        Bundle bMainBundle = new Bundle();
        bMainBundle.putString("PLUGIN_NAME", "INTENT");

        // Bundle to specify the intent parameters
        Bundle bParams = new Bundle();
        bParams.putString("intent_output_enabled", "true");
        bParams.putString("intent_action", ACTION_QR_CODE);
        bParams.putString("intent_category", INTENT_CATEGORY);
        // 2 selects broadcast delivery, which the receiver registered by registerReceiver relies
        // on.
        bParams.putInt("intent_delivery", 2);

        //Put the bundle parameters into the plugin Bundle
        bMainBundle.putBundle("PARAM_LIST", bParams);

        //Put the Plugin bundle into the main Bundle
        mainBundle.putBundle("PLUGIN_CONFIG", bMainBundle);

        //Specify the apps to associate this profile with
        Bundle bAppConfig = new Bundle();
        // Must equal the app's package name, or DataWedge does not apply the profile to it.
        bAppConfig.putString("PACKAGE_NAME", "com.braranex.veloDev");
        // "*" associates every activity of the package.
        bAppConfig.putStringArray("ACTIVITY_LIST", new String[]{"*"});

        //Put the app bundle into the main Bundle
        mainBundle.putParcelableArray("APP_LIST", new Bundle[]{bAppConfig});

        return mainBundle;
    }

    private static void updateProfile(Context context) {
        Intent i = new Intent();
        i.setAction("com.symbol.datawedge.api.ACTION");
        i.putExtra("com.symbol.datawedge.api.SET_CONFIG", getZebraUpdateBundle());
        context.sendBroadcast(i);
    }

    private static Bundle getZebraUpdateBundle() {

        //****************** Bundle setup for setting up main configuration *********************
        Bundle bundle = new Bundle();
        bundle.putString("PROFILE_NAME", "VELO");
        bundle.putString("CONFIG_MODE", "UPDATE");

        //****************** Bundle setup for the plugin: Keystroke output ***********************
        //Keystroke Plugin
        Bundle bundlePlugin = new Bundle();
        bundlePlugin.putString("PLUGIN_NAME", "KEYSTROKE");

        Bundle bundleInput = new Bundle();
        // With keystroke output off, scans arrive only as intents and are not also typed into the
        // focused field.
        bundleInput.putString("keystroke_output_enabled", "false");

        //Put the bundle parameters into the plugin Bundle
        bundlePlugin.putBundle("PARAM_LIST", bundleInput);

        // Add Plugin bundle
        bundle.putBundle("PLUGIN_CONFIG", bundlePlugin);

        //Specify the apps to associate this profile with
        Bundle bAppConfig = new Bundle();
        bAppConfig.putString("PACKAGE_NAME", "com.braranex.veloDev");
        bAppConfig.putStringArray("ACTIVITY_LIST", new String[]{"*"});
        bundle.putParcelableArray("APP_LIST", new Bundle[]{bAppConfig});

        return bundle;
    }

    public static void registerReceiver(Activity activity, ZebraBroadcastReceiver broadcastReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_QR_CODE);
        filter.addCategory(INTENT_CATEGORY);
        activity.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * A null receiver is ignored.
     */
    public static void unregisterReceiver(Activity activity, ZebraBroadcastReceiver broadcastReceiver) {
        if (broadcastReceiver == null)
            return;
        try {
            activity.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public static boolean isDeviceZebra() {
        // Exact, case-sensitive match on the manufacturer string.
        return Build.MANUFACTURER.equals("Zebra Technologies");
    }
}
