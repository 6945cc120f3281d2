/*
 * Converts timestamps and durations from server text into display text using shared
 * SimpleDateFormat instances. Each method picks an input pattern by a marker character, formats
 * the parsed Date with a display pattern, and returns the input unchanged when parsing fails.
 */
package com.braranex.veloDev.history.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryHelper {

    private static SimpleDateFormat displayDateTimeFormat = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
    private static SimpleDateFormat remoteDateTimeFormatNoT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static SimpleDateFormat oldRemoteTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat remoteTimeFormat = new SimpleDateFormat("ss", Locale.getDefault());
    private static SimpleDateFormat displayTimeFormat = new SimpleDateFormat("H'h' m'm'", Locale.getDefault());

    public static String getDateNoT(String dateString){
        Date remoteDate;
        String result;
        try {
            // A dash marks a full yyyy-MM-dd HH:mm:ss value. Anything else is read as a bare
            // HH:mm:ss time, whose date part then defaults to the epoch.
            if (dateString.contains("-")){
                remoteDate = remoteDateTimeFormatNoT.parse(dateString);
            }else{
               remoteDate = oldRemoteTimeFormat.parse(dateString);
            }
            result = displayDateTimeFormat.format(remoteDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateString;
        }
        return result;
    }

    public static String getTime(String timeString){
        Date remoteTime;
        String result;
        try {
            // Text with a colon is read as HH:mm:ss, and other text as a count of seconds.
            // SimpleDateFormat is lenient by default, so "90" becomes one minute thirty and
            // displays as "0h 1m", while "01:30:00" displays as "1h 30m".
            if (timeString.contains(":")){
                remoteTime = oldRemoteTimeFormat.parse(timeString);
            } else {
                remoteTime = remoteTimeFormat.parse(timeString);
            }
            result = displayTimeFormat.format(remoteTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return timeString;
        }
        return result;
    }
}
