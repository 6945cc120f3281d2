package com.braranex.veloDev.common;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braranex.veloDev.MainApplication;
import com.braranex.veloDev.login.LogInActivity;

import org.ocpsoft.prettytime.PrettyTime;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * App-wide static helpers: the date formats shared with the server, date and duration
 * conversions, HTML text, view animations, keyboard, dialogs and the build flags.
 */
public class Helper {
    private static final String TAG = "Helper";

    /**
     * Dates and datetimes as the server sends them: ISO 8601 without zone, e.g.
     * "2021-03-05T14:07:09". Fractions and zone suffixes after the seconds are ignored by parse.
     */
    public static final SimpleDateFormat remoteFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    /**
     * Full date and time shown to the user, e.g. "05-03-2021 14:07:09". Screens parse it back
     * into a "HH:mm:ss" time and a "dd-MM-yyyy" day, so it keeps the seconds.
     */
    public static final SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    /**
     * Day shown to the user, e.g. "05-03-2021".
     */
    public static final SimpleDateFormat displayFormatDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * Day of the current year shown to the user, e.g. "05-03".
     */
    public static final SimpleDateFormat displayFormatDateWithoutYear = new SimpleDateFormat("dd-MM", Locale.getDefault());
    /**
     * Planner days, sent and received, e.g. "2021-03-05".
     */
    public static final SimpleDateFormat planerFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Date and time shown by getDisplayLookFromISO8601 for older dates, e.g. "05-03-2021 14:07".
     */
    private static final SimpleDateFormat displayFormatShort = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
    /**
     * Day picked in the task form: "d/M/yyyy" as the form writes it, e.g. "5/3/2021".
     */
    private static final SimpleDateFormat datePickerFormat = new SimpleDateFormat("d/M/yyyy", Locale.getDefault());
    /**
     * Accepted server forms, tried in this order: ISO with 'T', SQL-like with a space, and a
     * bare day. Each parse ignores anything after the matched part (fractions, zone).
     */
    private static final String[] REMOTE_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    private static final int REQUEST_PERMISSIONS = 8123;

    /**
     * Children allowed to scroll inside each SwipeRefreshLayout (see
     * allowSwipeRefreshLayoutChildToScroll).
     */
    private static final Map<SwipeRefreshLayout, WeakReference<List<View>>> scrollableChildren = new WeakHashMap<>();
    /**
     * The layout height each view had before its first expand/collapse, and the animation now
     * changing it.
     */
    private static final Map<View, Integer> layoutHeights = new WeakHashMap<>();
    private static final Map<View, ValueAnimator> runningHeightAnimations = new WeakHashMap<>();

    /**
     * The dialog each shared message last opened, so a burst of failing requests shows one
     * dialog instead of a stack.
     */
    private static WeakReference<Dialog> badServerResponseDialog = new WeakReference<>(null);
    private static WeakReference<Dialog> checkConnectionDialog = new WeakReference<>(null);

    private Helper() {
    }

    // ---------------------------------------------------------------- build

    /**
     * True when running as a Robolectric unit test.
     */
    public static boolean isRoboUnitTest() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

    /**
     * True when this build is debuggable (android:debuggable, as debug builds set it). False
     * when the application context is not there yet.
     */
    public static boolean isDebug() {
        Context context = MainApplication.getAppContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True for a build made for a developer's local server. This build has no such variant, so
     * always false.
     */
    public static boolean isDebugLocal() {
        return false;
    }

    public static boolean isDebugOrLocal() {
        return isDebug() || isDebugLocal();
    }

    // ---------------------------------------------------------------- navigation and messages

    /**
     * Opens the login screen as a new task, clearing the back stack. Callable from any thread
     * (the 401 interceptor runs on OkHttp's).
     */
    public static void startLoginActivity() {
        Context context = MainApplication.getAppContext();
        if (context == null) {
            Log.e(TAG, "startLoginActivity: no application context");
            return;
        }
        Intent intent = new Intent(context, LogInActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Generic message for a reply that is not HTTP 2xx or not a JSON object.
     */
    public static void showBadServerResponse(Context context) {
        badServerResponseDialog = showMessage(context, badServerResponseDialog,
                "Błąd serwera", "Błędna odpowiedź z serwera. Spróbuj ponownie później.");
    }

    /**
     * Message for a request that could not reach the server.
     */
    public static void showCheckConnection(Context context) {
        checkConnectionDialog = showMessage(context, checkConnectionDialog,
                "Brak połączenia", "Sprawdź dostęp do Internetu lub serwera.");
    }

    /**
     * Shows an OK dialog on a live activity, or a Toast on any other context. A dialog of the
     * same kind that is still showing on that activity is kept instead of opening another.
     */
    private static WeakReference<Dialog> showMessage(Context context, WeakReference<Dialog> previous, String title, String message) {
        if (context == null) return previous;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) return previous;
            Dialog shown = previous.get();
            if (shown != null && shown.isShowing() && activityOf(shown.getContext()) == activity) return previous;
            Dialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.show();
            return new WeakReference<>(dialog);
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        return previous;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public static void playErrorSound(Context context) {
        try {
            final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_NACK, 400);
            new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 600);
        } catch (RuntimeException e) {
            // No audio device or no free tone generator: the error is shown anyway.
            Log.w(TAG, "playErrorSound: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- permissions, files

    /**
     * True when the camera and storage permissions needed to add a picture are granted.
     * Otherwise asks for the missing ones and returns false; the user repeats the action after
     * granting.
     */
    public static boolean verifyPermissions(Activity activity) {
        // The storage permission ImagePicker checks before it offers the gallery.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        return false;
    }

    /**
     * Lets picked and captured files be handed to other apps as file:// URIs, which the default
     * VM policy of API 24+ refuses (FileUriExposedException).
     */
    public static void allowFileAdding() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * True for an image extension or a file name/URL ending with one, e.g. "png", "a/b.JPG".
     */
    public static boolean isImage(String extensionOrName) {
        if (extensionOrName == null) return false;
        String value = extensionOrName.trim().toLowerCase(Locale.ROOT);
        int query = value.indexOf('?');
        if (query >= 0) value = value.substring(0, query);
        int dot = value.lastIndexOf('.');
        String extension = dot >= 0 ? value.substring(dot + 1) : value;
        for (String imageExtension : IMAGE_EXTENSIONS) {
            if (imageExtension.equals(extension)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- request parameters

    /**
     * Indexed list filter as the server reads it: [3, 7] gives "0=3&1=7"; an empty or null list
     * gives "" (no filter).
     */
    public static String getParsedIds(List<Integer> ids) {
        StringBuilder builder = new StringBuilder();
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                if (i > 0) builder.append("&");
                builder.append(i).append("=").append(ids.get(i));
            }
        }
        return builder.toString();
    }

    /**
     * Same form as getParsedIds for text values: ["a", "b"] gives "0=a&1=b".
     */
    public static String getParsedParams(ArrayList<String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                if (i > 0) builder.append("&");
                builder.append(i).append("=").append(params.get(i));
            }
        }
        return builder.toString();
    }

    /**
     * Renames every "id" key of a JSON text, at any depth, to "remote_id", so models that map
     * "remote_id" get the server id. A string value equal to "id" would be renamed as well.
     */
    public static String replaceIdsWithRemoteIds(String json) {
        if (json == null) return null;
        return json.replaceAll("\"id\"", "\"remote_id\"");
    }

    // ---------------------------------------------------------------- validation

    /**
     * True for digits only, e.g. "42"; false for "", "4a", "-1" or null.
     */
    public static boolean isNumber(String value) {
        return value != null && value.trim().matches("\\d+");
    }

    /**
     * True for an existing day written "yyyy-MM-dd", e.g. "2021-03-05"; false for "2021-02-30".
     */
    public static boolean isDateYMD(String value) {
        if (value == null || !value.trim().matches("\\d{4}-\\d{2}-\\d{2}")) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setLenient(false);
        try {
            format.parse(value.trim());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * True for a number from 0 to 100 inclusive, e.g. "85" or "99.5".
     */
    public static boolean isPercentRange(String value) {
        if (value == null) return false;
        try {
            float number = Float.parseFloat(value.trim());
            return number >= 0f && number <= 100f;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- dates

    public static SimpleDateFormat getRemoteFormat() {
        return remoteFormat;
    }

    /**
     * Parses a server date in any of the accepted forms. Null when it cannot be read.
     */
    private static Date parseRemote(String date) {
        if (date == null) return null;
        String value = date.trim();
        if (value.isEmpty()) return null;
        for (String pattern : REMOTE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Epoch milliseconds of a server date (local time zone); 0 when it cannot be read.
     */
    public static long getDateInMilliseconds(String date) {
        Date parsed = parseRemote(date);
        if (parsed == null) {
            Log.w(TAG, "getDateInMilliseconds: unreadable date " + date);
            return 0;
        }
        return parsed.getTime();
    }

    /**
     * Whole calendar days from the first date to the second: "2021-03-01 23:00:00" to
     * "2021-03-03 01:00:00" gives 2. Times are ignored.
     *
     * @throws ParseException when either date is missing or unreadable
     */
    public static long dateDiffBetweenOfDay(String from, String to) throws ParseException {
        Date dateFrom = parseRemote(from);
        if (dateFrom == null) throw new ParseException("Unparseable date: \"" + from + "\"", 0);
        Date dateTo = parseRemote(to);
        if (dateTo == null) throw new ParseException("Unparseable date: \"" + to + "\"", 0);
        return Math.round((startOfDay(dateTo) - startOfDay(dateFrom)) / (double) DateUtils.DAY_IN_MILLIS);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Server date as a short day, e.g. "2021-03-05T14:07:09" gives "05-03-2021". Unreadable text
     * is returned as it is, null as "".
     */
    public static String parseDateStringToShort(String date) {
        if (date == null) return "";
        Date parsed = parseRemote(date);
        return parsed != null ? displayFormatDate.format(parsed) : date;
    }

    /**
     * A day typed by the task form's picker, "d/M/yyyy", as the server's day "yyyy-MM-dd":
     * "5/3/2021" gives "2021-03-05". Unreadable text is returned as it is.
     */
    public static String parseFromDatePickerToSQL_v2(String date) {
        if (date == null) return null;
        try {
            return planerFormat.format(datePickerFormat.parse(date.trim()));
        } catch (ParseException e) {
            Log.w(TAG, "parseFromDatePickerToSQL_v2: unreadable date " + date);
            return date;
        }
    }

    /**
     * The planner day of an instant, "yyyy-MM-dd".
     */
    public static String convertMillisecondsToyyyymmdd(long milliseconds) {
        return planerFormat.format(new Date(milliseconds));
    }

    /**
     * A server date for display. With relativeWhenRecent, dates of the last 24 hours read like
     * "5 minut temu"; other dates read "05-03-2021 14:07". Null when the date is missing or
     * unreadable.
     */
    public static String getDisplayLookFromISO8601(String date, boolean relativeWhenRecent) {
        Date parsed = parseRemote(date);
        if (parsed == null) return null;
        if (relativeWhenRecent && parsed.after(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS))) {
            return new PrettyTime().format(parsed);
        }
        return displayFormatShort.format(parsed);
    }

    /**
     * How long ago a server date was, e.g. "3 dni temu". "" when it is missing or unreadable.
     */
    public static String getPrettyDateCreated(String date) {
        Date parsed = parseRemote(date);
        return parsed != null ? new PrettyTime().format(parsed) : "";
    }

    /**
     * A duration "H:mm:ss" (hours may exceed 24, seconds may carry a fraction) in milliseconds:
     * "01:30:05" gives 5405000. Null or unreadable text gives 0.
     */
    public static long convertHmsToMilliseconds(String hms) {
        if (hms == null) return 0;
        String[] parts = hms.trim().split(":");
        if (parts.length != 3) {
            Log.w(TAG, "convertHmsToMilliseconds: unreadable duration " + hms);
            return 0;
        }
        try {
            long hours = Long.parseLong(parts[0].trim());
            long minutes = Long.parseLong(parts[1].trim());
            double seconds = Double.parseDouble(parts[2].trim());
            return (hours * 3600L + minutes * 60L) * 1000L + Math.round(seconds * 1000d);
        } catch (NumberFormatException e) {
            Log.w(TAG, "convertHmsToMilliseconds: unreadable duration " + hms);
            return 0;
        }
    }

    /**
     * Seconds as the duration the server stores, "HH:mm:ss" (hours may exceed 24): 5400 gives
     * "01:30:00".
     */
    public static String convertSecondsToHMm(long seconds) {
        long total = Math.max(0, seconds);
        return String.format(Locale.ROOT, "%02d:%02d:%02d", total / 3600, (total % 3600) / 60, total % 60);
    }

    // ---------------------------------------------------------------- text

    /**
     * HTML as styled text; null gives empty text.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (html == null) return new SpannableString("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Drops the paragraph tags of editor HTML, so the text has no paragraph margins: "<p>a</p>
     * <p>b</p>" gives "a<br>b". Null gives "".
     */
    public static String removePTag(String html) {
        if (html == null) return "";
        return html.replaceAll("(?i)</p>\\s*<p[^>]*>", "<br>")
                .replaceAll("(?i)</?p[^>]*>", "")
                .trim();
    }

    /**
     * HTML without paragraph tags as styled text, with no trailing line breaks.
     */
    public static Spanned getHTMLwithoutPTag(String html) {
        Spanned spanned = fromHtml(removePTag(html));
        int end = spanned.length();
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) end--;
        if (end == spanned.length()) return spanned;
        return new SpannableStringBuilder(spanned, 0, end);
    }

    // ---------------------------------------------------------------- views

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static float convertDpToPixel(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Stretches a dialog's window to the screen width.
     */
    public static void setDialogFullWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Lets the given child scroll up inside the refresh layout without starting a refresh; a
     * pull refreshes only when none of the registered children can scroll up.
     */
    public static void allowSwipeRefreshLayoutChildToScroll(SwipeRefreshLayout swipeRefreshLayout, View child) {
        WeakReference<List<View>> childrenRef = scrollableChildren.get(swipeRefreshLayout);
        List<View> children = childrenRef != null ? childrenRef.get() : null;
        if (children == null) {
            children = new ArrayList<>();
            scrollableChildren.put(swipeRefreshLayout, new WeakReference<>(children));
            final List<View> registered = children;
            swipeRefreshLayout.setOnChildScrollUpCallback((parent, defaultChild) -> {
                for (View view : registered) {
                    if (view.getVisibility() == View.VISIBLE && view.canScrollVertically(-1)) return true;
                }
                return false;
            });
        }
        if (!children.contains(child)) children.add(child);
    }

    /**
     * Animates the view's height from its current height to the given one, in pixels.
     */
    public static void changeViewHeight(final View view, float height, long duration) {
        int start = view.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(start, Math.round(height));
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) return;
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.start();
    }

    /**
     * Shows the view at once (VISIBLE) and grows it from 0 to its full height; at the end its
     * own layout height is back. A running expand or collapse of the same view is cancelled.
     */
    public static void expand(final View view, long duration) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final int layoutHeight = startHeightAnimation(view);
        if (params == null) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        final int targetHeight;
        if (layoutHeight > 0) {
            targetHeight = layoutHeight;
        } else {
            int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
            int widthSpec = parentWidth > 0
                    ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = view.getMeasuredHeight();
        }
        params.height = 0;
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endHeightAnimation(view, animation, layoutHeight);
            }
        });
        runningHeightAnimations.put(view, animator);
        animator.start();
    }

    /**
     * Shrinks the view from its height to 0 and then hides it (GONE), giving it back its own
     * layout height for the next expand. A running expand or collapse of the same view is
     * cancelled.
     */
    public static void collapse(final View view, long duration) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final int layoutHeight = startHeightAnimation(view);
        if (params == null || view.getVisibility() == View.GONE) {
            view.setVisibility(View.GONE);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 0);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            params.height = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                endHeightAnimation(view, animation, layoutHeight);
            }
        });
        runningHeightAnimations.put(view, animator);
        animator.start();
    }

    /**
     * Cancels the view's running expand/collapse (which restores its layout height) and returns
     * that layout height (WRAP_CONTENT, MATCH_PARENT or pixels).
     */
    private static int startHeightAnimation(View view) {
        ValueAnimator running = runningHeightAnimations.remove(view);
        if (running != null) running.cancel();
        Integer saved = layoutHeights.get(view);
        if (saved != null) return saved;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutHeights.put(view, height);
        return height;
    }

    private static void endHeightAnimation(View view, Animator animation, int layoutHeight) {
        if (runningHeightAnimations.get(view) == animation) runningHeightAnimations.remove(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = layoutHeight;
            view.setLayoutParams(params);
        }
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }
}
