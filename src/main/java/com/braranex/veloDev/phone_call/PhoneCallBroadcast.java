package com.braranex.veloDev.phone_call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneCallBroadcast extends BroadcastReceiver {
    private static SimpleDateFormat sdf = Helper.remoteFormat;

    static boolean isRinging = false;

    /**
     * The channel id is the package prefix followed by this class's simple name.
     */
    public static final String CHANNEL_ID = "com.braranex.veloDev." + PhoneCallBroadcast.class.getSimpleName();
    public static final String ACTION_NEW_CALL_LOG = "ACTION_NEW_CALL_LOG";
    public static final int CHANNEL_NAME_STRING_RESOURCE_ID = R.string.notification_rcp_from_call_channel_name;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Uses the same formatter as CallLog. Returns null, after printing the stack trace, when the
     * value does not match that format.
     */
    public static Date parseDate(String value) {
        try {
            return sdf.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

}
