/*
 * Receives broadcasts that carry ZebraHelper's action and passes their data-string extra to the
 * subclass's onScanned. register and unregister delegate to ZebraHelper, whose unregister logs the
 * error instead of throwing when the receiver isn't registered.
 */
package com.braranex.veloDev.common.scanner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ZebraBroadcastReceiver extends BroadcastReceiver {

    public abstract void onScanned(String dataStringTag);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) return;
        if (intent.getAction().equals(ZebraHelper.ACTION_QR_CODE)) {
            // If the extra is absent, onScanned receives null.
            String dataString = intent.getStringExtra(ZebraHelper.DATA_STRING_TAG);
            onScanned(dataString);
        }
    }

    public void register(Activity activity) {
        ZebraHelper.registerReceiver(activity, this);
    }

    public void unregister(Activity activity) {
        ZebraHelper.unregisterReceiver(activity, this);
    }
}
