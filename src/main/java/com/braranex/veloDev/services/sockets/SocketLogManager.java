/*
 * Keeps a short rolling history of socket log lines in a file in the app cache directory, mirrored
 * in a static list. Each log call reloads the list from the file, formats the new line with its
 * code and time of day, appends it, drops the oldest lines and rewrites the whole file. getLogs
 * serves the in-memory list as log or clear last left it, without reading the file.
 */
package com.braranex.veloDev.services.sockets;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SocketLogManager {
    private static final String SOCKET_LOGS_FILENAME = "socket_logs";
    /**
     * addLog trims while the size is at or above this value, so after any add the list holds at
     * most 49 lines: 49 loaded plus 1 new makes 50, and one is removed.
     */
    private static final int MAX_LOGS = 50;
    private static ArrayList<String> logs = new ArrayList<>();

    public static synchronized String log(Context context, int code, String message) {
        // Reloading first makes the file the source of truth. If reading fails, the list starts
        // empty, and the rewrite below then leaves only the new line in the file.
        logs = loadLogsFile(context);
        String fullLog = convert(code, message);
        addLog(fullLog);
        updateLogsFile(context);
        return fullLog;
    }

    private static File getFile(Context context) {
        return new File(context.getCacheDir(), SOCKET_LOGS_FILENAME);
    }

    private static String convert(int code, String message) {
        // Only the time of day is recorded, so code 3 with message "hi" at 14:05:09 becomes
        // "#3/14:05:09: hi".
        String date = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        return "#" + code + "/" + date + ": " + message;
    }

    private static void addLog(String log) {
        try {
            logs.add(log);
            while (logs.size() >= MAX_LOGS) {
                logs.remove(0);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Crashlytics.logException(e);
        }
    }

    private static void updateLogsFile(Context context) {
        FileWriter fileWriter = null;
        try {
            File file = getFile(context);
            if (file.exists())
                file.delete();
            if (!file.exists()) {
                file.createNewFile();
            }
            fileWriter = new FileWriter(file);

            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            PrintWriter printWriter = new PrintWriter(bufferedWriter);

            for (String log : logs) {
                // One line per entry; a message containing a line break is read back by
                // loadLogsFile as several entries.
                printWriter.println(log);
            }
            printWriter.flush();
            printWriter.close();
        } catch (IOException e) {
            // Write failures are only printed, so log still returns the formatted line even if
            // nothing was saved.
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void clear(Context context) {
        getFile(context).delete();
        logs = new ArrayList<>();
    }

    private static ArrayList<String> loadLogsFile(Context context) {
        FileReader fileReader = null;
        try {
            File file = getFile(context);
            if (!file.exists()) return new ArrayList<>();
            fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            ArrayList<String> logs = new ArrayList<>();
            while ((line = bufferedReader.readLine()) != null) {
                logs.add(line);
            }
            bufferedReader.close();
            return logs;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new ArrayList<>();
    }

    public static List<String> getLogs(boolean cut, int cutLength) {
        // Returns the shared list itself when no cutting is asked for. Otherwise each entry longer
        // than cutLength keeps its first cutLength characters plus "[...]", so a 100-character
        // entry with cutLength 64 becomes 69 characters.
        if (!cut) return logs;
        ArrayList<String> cuttedLogs = new ArrayList<>();
        for (String log : logs) {
            String toAdd = log;
            if (toAdd.length() > cutLength)
                toAdd = log.substring(0, cutLength) + "[...]";
            cuttedLogs.add(toAdd);
        }
        return cuttedLogs;
    }
}
