/*
 * Turns the phone-call settling setting on and requests the permissions it needs. Phone state and
 * call log are required; contacts only supply names. setup decides whether to act and calls
 * requestPermissions. The system's answer reaches the caller's activity under the given request
 * code, and the caller passes it to onRequestPermissionsResult, which sets the setting from the
 * permissions actually held.
 */
package com.braranex.veloDev.phone_call;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.dialog.BaseDialog;
import com.braranex.veloDev.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public abstract class SettlingPhoneCallsUtils {

    /**
     * Called after every setup that gets past its first check, so the caller can reset its switch.
     */
    public interface SettlingPhoneCallsCallback {
        void onCancel();
    }

    public static void setup(Activity activity,
                             int setUpPhoneCallsRequestCode,
                             boolean canProcessSettingPhoneCalls,
                             SettlingPhoneCallsCallback callback) {
        final SettingsManager settingsManager = new SettingsManager(activity);
        // Only the settings screen switches the setting on; elsewhere a setting that is on gets
        // back the permissions it lost.
        if (!canProcessSettingPhoneCalls && !settingsManager.getSettlePhoneCalls()) {
            return;
        }

        requestPermissions(settingsManager, activity, setUpPhoneCallsRequestCode);
        // Posted, so the caller's switch listener has returned when the callback resets the switch
        // and the switch's label follows.
        if (callback != null) {
            activity.getWindow().getDecorView().post(callback::onCancel);
        }
    }

    private static void showInfoAboutReadContactsPermission(Context activity) {
        BaseDialog.showMessageDialog(activity, activity.getString(R.string.call_to_rcp_no_permissions_granted_contacts_info));
    }

    private static void requestPermissions(SettingsManager settingsManager, Activity activity, int permissionRequestCode) {
        // Collects only the permissions not yet granted.
        final List<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CALL_LOG);
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }

        // If nothing is missing, or on Android before M where permissions come with installation,
        // the setting goes on at once.
        if (!permissions.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If only contacts are missing, the two required permissions are held, so the setting
            // goes on while contacts are still requested.
            if (permissions.size() == 1 && permissions.get(0).equals(Manifest.permission.READ_CONTACTS)) {
                settingsManager.setSettlePhoneCalls(true);
            }

            // Needs API 23, which the check above ensures; the result arrives in the activity
            // under this request code.
            activity.requestPermissions(permissions.toArray(new String[0]), permissionRequestCode);
        } else {
            settingsManager.setSettlePhoneCalls(true);
        }
    }

    /**
     * Reads the grant state now held through checkSelfPermission and returns whether settling
     * ended up on.
     */
    public static boolean onRequestPermissionsResult(Context context,
                                                     String permission[], int[] grantResults) {
        // Calls are settled from the phone state and the call log; contacts only give them names.
        final boolean accepted =
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
        // Missing either required permission turns the setting off, even if it was on before.
        new SettingsManager(context).setSettlePhoneCalls(accepted);

        // Settling runs without contacts; a message dialog tells the user about the missing
        // permission.
        if (accepted && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            showInfoAboutReadContactsPermission(context);
        }
        return accepted;
    }
}
