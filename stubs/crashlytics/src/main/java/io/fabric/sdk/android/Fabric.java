// Stand-in for io.fabric.sdk.android:fabric (Fabric), which no registry here serves. Own code:
// Fabric.with(Context, Kit...) as the app calls it; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Starts kits. Here that only logs which kits the app asked for.
 */
public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        for (Kit kit : kits) {
            Log.i(TAG, "with: " + kit.getIdentifier() + " (local log only)");
        }
        return instance;
    }
}
