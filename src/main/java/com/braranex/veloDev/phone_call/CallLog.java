/*
 * Wraps one call-log row that lasted at least a minute. fromCursor reads the duration, number,
 * date and id from a cursor row and returns null for shorter calls. The constructor looks up a
 * contact name and precomputes the start and end strings in the shared remote format.
 * Notifications read the title, the relative start time and the duration string, and CallLogState
 * keys its hidden flag on the id.
 */
package com.braranex.veloDev.phone_call;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.Helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class CallLog {
    // constants

    private static final int MIN_DURATION = 60;
    /**
     * Shared with PhoneCallBroadcast, whose parseDate turns start and end back into dates.
     */
    private static SimpleDateFormat sdf = Helper.remoteFormat;
    private static PrettyTime prettyTime = new PrettyTime();

    // members

    private String contactNumber;
    private String contactName;
    private int duration;
    private long startTime;
    private String start, end;
    private long id;

    private CallLog(Context context, long id, String contactNumber, long startTime, int duration) {
        this.id = id;

        // An empty or null number shows the unknown-number text, but the contact lookup below
        // still gets the number as it was passed.
        this.contactNumber = contactNumber == null || contactNumber.isEmpty()
                ? context.getString(R.string.unknown_number) : contactNumber;
        contactName = getContactName(context, contactNumber);

        this.duration = duration;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);

        start = sdf.format(c.getTime());

        this.startTime = c.getTimeInMillis();

        // End is start plus the call length, e.g. 10:00:00 with 125 seconds gives 10:02:05.
        c.add(Calendar.SECOND, duration);
        end = sdf.format(c.getTime());
    }

    public long getId() {
        return id;
    }

    String getStartDateString() {
        return prettyTime.format(new Date(startTime));
    }

    /**
     * Reads the row the cursor is positioned on; null means the call is too short to offer.
     */
    static CallLog fromCursor(Context context, Cursor c) {
        int duration = c.getInt(c.getColumnIndex(android.provider.CallLog.Calls.DURATION));
        if(duration < MIN_DURATION){
            return null;
        }else{
            String contactNumber = c.getString(c.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
            long startTime = c.getLong(c.getColumnIndex(android.provider.CallLog.Calls.DATE));

            long id = c.getLong(c.getColumnIndex(android.provider.CallLog.Calls._ID));

            return new CallLog(context, id, contactNumber, startTime, duration);
        }
    }

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

    public String getContactTitle() {
        return contactName == null ? contactNumber: contactName;
    }

    private String getContactName(Context context, String contactNumber){
        // Without contact permission no lookup is made, and the title falls back to the number.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            return null;
        }
        try{
            // PhoneLookup matches the encoded number against stored phone numbers, and only the
            // first match's display name is used.
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(contactNumber));
            String projection[] = new String[] {ContactsContract.Data.DISPLAY_NAME};

            String contactName=null;
            Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactName = cursor.getString(0);
                }
                cursor.close();
            }

            return contactName;
        }catch (IllegalArgumentException ex){
            ex.printStackTrace();
            return context.getString(R.string.unknown_number);
        }

    }

    String getDurationString() {
        return getTimeString(duration);
    }

    /**
     * Formats whole seconds as minutes and seconds and adds hours only when they are nonzero: 125
     * gives 2m 5s, 3725 gives 1h 2m 5s.
     */
    private String getTimeString(int durationInSeconds) {
        long seconds = durationInSeconds % 60;
        long minutes = ((durationInSeconds / 60) % 60);
        long hours = ((durationInSeconds / 3600) % 24);

        String res = minutes + "m " + seconds + "s";

        if (hours > 0) {
            res = hours + "h " + res;
        }

        return res;
    }
}
