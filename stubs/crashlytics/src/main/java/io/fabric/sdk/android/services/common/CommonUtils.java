// Stand-in for io.fabric.sdk.android:fabric (CommonUtils), which no registry here serves. Own
// code: only the member the app calls.
package io.fabric.sdk.android.services.common;

public class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
