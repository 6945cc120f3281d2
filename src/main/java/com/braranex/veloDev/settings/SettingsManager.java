/*
 * Stores app settings in a private SharedPreferences file under each Key's name and supplies a
 * default when an entry is absent. Enum settings are saved by constant name and read back with
 * valueOf. The sync interval is saved as a string taken from a resource array of values, paired by
 * index with a resource array of display titles. Writes use apply, so the in-memory preferences
 * change at once and the file is written in the background.
 */
package com.braranex.veloDev.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranex.veloDev.R;
import com.braranex.veloDev.common.base.BaseFragment;
import com.braranex.veloDev.common.scanner.ZebraHelper;
import com.braranex.veloDev.history_new.NewHistoryFragment;
import com.braranex.veloDev.mechanic.MechanicFragment;
import com.braranex.veloDev.planner.NewPlannerFragment;
import com.braranex.veloDev.warehouse.screen.MenuFragment;

public class SettingsManager {

    /**
     * Constant names are the preference keys, so renaming one leaves values stored under the old
     * name unread.
     */
    public enum Key {
        SYNC_INTERVAL,
        START_SCREEN,
        ISSUE_ITEM_TYPE_COMPACT,
        ASK_FOR_SETTLE_PHONE_CALLS,
        SETTLE_PHONE_CALLS,
        DEFAULT_SCANNER
    }

    private static final String SETTINGS_FILE = "settings";

    /**
     * Pairs a display title with the fragment class that is opened for that screen.
     */
    public enum Screen {
        ACTIVITIES("Aktywności", NewHistoryFragment.class),
        PLANNER("Planner", NewPlannerFragment.class),
        FOR_MECHANIC("Dla mechaników", MechanicFragment.class),
        WAREHOUSE("Magazyn", MenuFragment.class);

        private String title;
        private Class fragment;

        Screen(String title, Class<? extends BaseFragment> fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public String getTitle() {
            return title;
        }

        public Class getFragment() {
            return fragment;
        }
    }

    public enum ScannerType {
        CAMERA,
        BUILD_IN;

        public String getTitle() {
            switch (this) {
                case CAMERA:
                    return "Aparat";
                case BUILD_IN:
                    return "Wbudowany skaner";
            }
            // No current constant reaches this line; Java requires a return after a switch that
            // has no default.
            return "?";
        }
    }


    private SharedPreferences sharedPreferences;
    private String[] syncIntervalTitles;
    private String[] syncIntervalValues;

    /**
     * Both interval arrays are read once here, and every index lookup below relies on their order
     * matching.
     */
    public SettingsManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
        syncIntervalTitles = context.getResources().getStringArray(R.array.pref_sync_frequency_titles);
        syncIntervalValues = context.getResources().getStringArray(R.array.pref_sync_frequency_values);
    }

    public void setSyncInterval(int index) {
        // The index is a dialog position; one outside the values array throws
        // ArrayIndexOutOfBoundsException.
        sharedPreferences.edit().putString(Key.SYNC_INTERVAL.name(), syncIntervalValues[index]).apply();
    }

    public String getSyncInterval() {
        return sharedPreferences.getString(Key.SYNC_INTERVAL.name(), "900"); //default = 15 min.
    }

    public long getSyncIntervalInMillis() {
        // The stored value is in seconds, so the default "900" gives 900 × 1000 = 900000 ms. A
        // non-numeric stored value throws NumberFormatException.
        return Long.valueOf(getSyncInterval()) * 1000;
    }

    /**
     * Finds the stored value in the values array by linear search and returns the title at the
     * same index, or an empty string when no value matches.
     */
    public String getSyncIntervalTitle() {
        String value = getSyncInterval();

        for (int i = 0; i < syncIntervalValues.length; i++) {
            if (syncIntervalValues[i].equals(value)) {
                return syncIntervalTitles[i];
            }
        }

        return "";
    }

    public String[] getSyncIntervalTitles() {
        // Returns the array itself, so callers share it with this manager.
        return syncIntervalTitles;
    }

    public Screen getStartScreen() {
        // valueOf throws IllegalArgumentException if the stored name no longer matches a Screen
        // constant.
        return Screen.valueOf(sharedPreferences.getString(Key.START_SCREEN.name(), Screen.ACTIVITIES.name()));
    }

    public void setStartScreen(Screen screen) {
        sharedPreferences.edit().putString(Key.START_SCREEN.name(), screen.name()).apply();
    }

    public void setIssueItemTypeCompact(boolean isIssueItemTypeCompact) {
        sharedPreferences.edit().putBoolean(Key.ISSUE_ITEM_TYPE_COMPACT.name(), isIssueItemTypeCompact).apply();
    }

    private static final boolean DEFAULT_COMPACT_ISSUE_ITEM_ENABLED = false;

    public boolean getIssueItemTypeCompact() {
        return sharedPreferences.getBoolean(Key.ISSUE_ITEM_TYPE_COMPACT.name(), DEFAULT_COMPACT_ISSUE_ITEM_ENABLED);
    }

    public void setDefaultScanner(ScannerType type) {
        sharedPreferences.edit().putString(Key.DEFAULT_SCANNER.name(), type.name()).apply();
    }

    public ScannerType getDefaultScanner() {
        // With nothing stored, Zebra devices default to the built-in scanner and all other devices
        // to the camera.
        return ScannerType.valueOf(sharedPreferences.getString(Key.DEFAULT_SCANNER.name(),
                ZebraHelper.isDeviceZebra() ? ScannerType.BUILD_IN.name() : ScannerType.CAMERA.name()));
    }

    public void setSettlePhoneCalls(boolean settlePhoneCalls) {
        sharedPreferences.edit().putBoolean(Key.SETTLE_PHONE_CALLS.name(), settlePhoneCalls).apply();
    }

    public boolean getSettlePhoneCalls() {
        return sharedPreferences.getBoolean(Key.SETTLE_PHONE_CALLS.name(), false);
    }

    public void setAskForSettlePhoneCalls(boolean ask) {
        sharedPreferences.edit().putBoolean(Key.ASK_FOR_SETTLE_PHONE_CALLS.name(), ask).apply();
    }

    public boolean getAskForSettlePhoneCalls() {
        // Defaults to true, so the question is asked until something sets it to false.
        return sharedPreferences.getBoolean(Key.ASK_FOR_SETTLE_PHONE_CALLS.name(), true);
    }

    /**
     * The listener fires for changes to any key in this settings file.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
