package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import backend.StandInServer;

/**
 * Plays the phone and its user for the start and the tests: launches the app from its launcher intent,
 * follows the activities it starts and finishes, runs the services it starts, and runs one command a line
 * (see {@link #run(String)}).
 * After each command it runs the main looper until the stand-in backend's answers are in.
 */
public class Phone {
    private static final String PACKAGE = "com.braranex.veloDev";

    private final StandInServer server;
    private final List<Screen> stack = new ArrayList<>();
    private final StringBuilder output = new StringBuilder();
    private int toastsSeen;
    private Screen asker;
    private Intent asked;
    private ShadowActivity.PermissionsRequest answered;
    private final List<Object[]> callLog = new ArrayList<>();
    private int toastsBefore;
    /** The page each WebView has finished loading. */
    private final Map<WebView, String> pagesLoaded = new WeakHashMap<>();
    /** The app's running services by class name; like the process, they outlive a test's phone until the next start. */
    private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static int lastStartId;

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        Screen caller;
        Intent requestIntent;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    public Phone(StandInServer server) {
        this.server = server;
        onDalvik();
    }

    /**
     * On a phone Retrofit sees the Dalvik VM and answers callbacks on the main thread; under the JVM it
     * would answer them on OkHttp's threads. Its platform is chosen once, when the class is first loaded.
     */
    private static void onDalvik() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Phone.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent, as the home screen sends it, to a freshly started app process. */
    public Phone start() {
        forgetFileProviderRoots();
        installPhoneApps();
        endServicesOfTheLastProcess();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(PACKAGE);
        open(launch, null);
        settle();
        return this;
    }

    /** Signs in on the login screen as a user would, against this phone's stand-in. */
    public Phone signIn(String login, String password) {
        return run("type serverAddress 127.0.0.1:" + server.port())
                .run("type editLogin " + login)
                .run("type editPassword " + password)
                .run("click btnLogin");
    }

    /**
     * FileProvider keeps the folders of the first test that used it in a static cache, while each
     * Robolectric test has folders of its own: forget them, as a new process would.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs each non-empty line of a script that doesn't start with '#'. */
    public void runScript(BufferedReader reader) throws IOException {
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.print(takeOutput());
        }
    }

    /**
     * One command: {@code type <id> <text>}, {@code click <id|text>}, {@code drawer <title>},
     * {@code menu <id|title>}, {@code back}, {@code dialog <button text>}, {@code pick <id> <position|text>},
     * {@code scan <code>}, {@code camera <code>}, {@code print}, {@code screenshot <file.png>}, {@code wait <ms>};
     * {@code popup <title>}, {@code click <id|text> in <row text>}, {@code date <yyyy-mm-dd>}, {@code time <hh:mm>},
     * {@code refresh <id>}, {@code swipe <id> <left|right>}, {@code drag <list id> <from> <to>}, {@code photo <file>}, {@code grant}, {@code deny},
     * {@code call <number> <seconds>}, {@code notification}, {@code launch};
     * {@code scroll <id> <down|up>}, {@code type <id> in <row text>: <text>}.
     */
    public Phone run(String command) {
        String[] parts = command.trim().split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        int toastsOfLastCommand = toastsBefore;
        toastsBefore = toasts().size();
        switch (parts[0]) {
            case "type": {
                if (typeInRow(rest)) break;
                String[] a = rest.split("\\s+", 2);
                ((TextView) view(a[0])).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "click":
                click(rest);
                break;
            case "drawer":
                drawer(rest);
                break;
            case "menu":
                menu(rest);
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                break;
            case "dialog":
                dialogButton(rest);
                break;
            case "pick": {
                String[] a = rest.split("\\s+", 2);
                pick(view(a[0]), a[1]);
                break;
            }
            case "scan":
                scan(rest);
                break;
            case "camera":
                camera(rest);
                break;
            case "print":
                output.append(screenText(true));
                List<android.widget.Toast> toasts = toasts();
                for (int i = toastsOfLastCommand; i < toasts.size(); i++) output.append("[toast] ").append(text(toasts.get(i))).append('\n');
                break;
            case "screenshot":
                screenshot(rest);
                break;
            case "wait":
                pass(Long.parseLong(rest));
                break;
            case "popup":
                popup(rest);
                break;
            case "date":
                date(rest);
                break;
            case "time":
                time(rest);
                break;
            case "refresh":
                refresh(view(rest));
                break;
            case "swipe": {
                String[] a = rest.split("\\s+");
                swipe(view(a[0]), a[1]);
                // the finger took 110 ms; then the clock runs on while the view settles (a pager's settle takes at most 600 ms)
                pass(710);
                break;
            }
            case "scroll": {
                String[] a = rest.split("\\s+");
                scroll(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "drag": {
                String[] a = rest.split("\\s+");
                drag((RecyclerView) view(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                break;
            }
            case "photo":
                photo(rest);
                break;
            case "grant":
                answerPermissions(true);
                break;
            case "deny":
                answerPermissions(false);
                break;
            case "call": {
                String[] a = rest.split("\\s+");
                call(a[0], Integer.parseInt(a[1]));
                break;
            }
            case "notification":
                notification();
                break;
            case "launch":
                launch();
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + parts[0]);
        }
        settle();
        return this;
    }

    public String takeOutput() {
        String text = output.toString();
        output.setLength(0);
        return text;
    }

    // --- views ---

    /**
     * The windows a touch reaches, newest first: the top window of the top screen (its open dialog or popup, else the
     * screen itself), after any window over it that lets touches outside itself through (a dropdown that takes no focus).
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (View window : windowsOverTop()) {
            roots.add(window);
            android.view.ViewGroup.LayoutParams params = window.getLayoutParams();
            int flags = params instanceof android.view.WindowManager.LayoutParams ? ((android.view.WindowManager.LayoutParams) params).flags : 0;
            if ((flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) return roots;
        }
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The shown windows of the top screen over the screen itself (its dialogs and popups), newest first. */
    private List<View> windowsOverTop() {
        List<View> over = new ArrayList<>();
        if (top() == null) return over;
        for (View window : windows()) {
            if (window != top().getWindow().getDecorView() && window.isShown() && owner(window.getContext()) == top()) over.add(window);
        }
        return over;
    }

    /** The open dialog of the top screen (a dialog shows over the activity that owns it). */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity owner = owner(shown.get(i).getContext());
            if (shown.get(i).isShowing() && (owner == null || owner == top())) return shown.get(i);
        }
        return null;
    }

    private static Activity owner(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private int id(String name) {
        int id = app().getResources().getIdentifier(name, "id", PACKAGE);
        if (id == 0) id = app().getResources().getIdentifier(name, "id", "android");
        return id;
    }

    /**
     * The shown view with this id name in the top window (the open dialog or popup, else the screen; see {@link #roots}):
     * the one in sight (of a ViewPager's pages, the one shown), else one on the page shown, else the first.
     */
    public View view(String idName) {
        int id = id(idName);
        if (id != 0) {
            for (View root : roots()) {
                for (Test seen : new Test[]{Phone::inSight, Phone::onShownPage, v -> true}) {
                    View found = find(root, v -> v.getId() == id && v.isShown() && seen.matches(v));
                    if (found != null) return found;
                }
            }
        }
        throw new IllegalStateException("no visible view " + idName);
    }

    private interface Test {
        boolean matches(View view);
    }

    private static View find(View view, Test test) {
        if (test.matches(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        return v instanceof TextView && v.isShown() && text.equalsIgnoreCase(((TextView) v).getText().toString().trim());
    }

    private void click(String target) {
        if (clickInRow(target) || calendarDay(target)) return;
        View view = null;
        if (id(target) != 0) {
            try {
                view = view(target);
            } catch (IllegalStateException ignored) {
                // not an id name on screen: a text
            }
        }
        for (View root : roots()) {
            if (view == null) view = find(root, v -> !(v instanceof EditText) && hasText(v, target));
        }
        if (view == null) view = inDrawerHeader(target);
        if (view == null) throw new IllegalStateException("nothing to click: " + target);
        if (touch(view)) return;
        if (!(view instanceof CompoundButton) && !view.isClickable()) view = tapped(view);
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View && !(clickable.getParent() instanceof AdapterView)) clickable = (View) clickable.getParent();
        if (!clickable.isClickable() && !(clickable.getParent() instanceof AdapterView)) clickable = view;
        if (clickable.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        } else {
            clickable.performClick();
        }
    }

    /** The clickable view inside this one that a tap on its centre reaches, or the view itself. */
    private static View tapped(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        View hit = view;
        for (View inner = view; inner instanceof ViewGroup; ) {
            ViewGroup group = (ViewGroup) inner;
            inner = null;
            for (int i = group.getChildCount() - 1; i >= 0 && inner == null; i--) {
                View child = group.getChildAt(i);
                child.getLocationOnScreen(at);
                if (child.isShown() && x >= at[0] && x < at[0] + child.getWidth() && y >= at[1] && y < at[1] + child.getHeight()) inner = child;
            }
            if (inner != null && inner.isClickable()) hit = inner;
        }
        return hit;
    }

    private void drawer(String title) {
        NavigationView navigation = null;
        for (View root : roots()) if (navigation == null) navigation = (NavigationView) find(root, v -> v instanceof NavigationView);
        if (navigation == null) throw new IllegalStateException("no navigation drawer");
        MenuItem item = findItem(navigation.getMenu(), title);
        if (item == null || !item.isVisible()) throw new IllegalStateException("no drawer item " + title);
        navigation.getMenu().performIdentifierAction(item.getItemId(), 0);
    }

    private void menu(String target) {
        Activity activity = top();
        int id = id(target);
        if (id == 0) {
            MenuItem item = null;
            for (View root : roots()) {
                Toolbar toolbar = (Toolbar) find(root, v -> v instanceof Toolbar);
                if (toolbar != null && item == null) item = findItem(toolbar.getMenu(), target);
            }
            if (item == null) throw new IllegalStateException("no menu item " + target);
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            return;
        }
        if (!roots().contains(activity.getWindow().getDecorView())) throw new IllegalStateException("no menu item " + target);
        shadowOf(activity).clickMenuItem(id);
    }

    private static MenuItem findItem(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle() != null && title.equalsIgnoreCase(item.getTitle().toString())) return item;
            if (item.hasSubMenu()) {
                MenuItem inner = findItem(item.getSubMenu(), title);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    private void dialogButton(String text) {
        Dialog dialog = dialog();
        if (dialog == null) throw new IllegalStateException("no dialog open");
        if (dialog instanceof AlertDialog) {
            for (int which : new int[]{Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL}) {
                View button = ((AlertDialog) dialog).getButton(which);
                if (button != null && hasText(button, text)) {
                    button.performClick();
                    return;
                }
            }
        } else if (dialog instanceof android.app.AlertDialog) {
            for (int which : new int[]{Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL}) {
                View button = ((android.app.AlertDialog) dialog).getButton(which);
                if (button != null && hasText(button, text)) {
                    button.performClick();
                    return;
                }
            }
        }
        click(text);
    }

    private void pick(View list, String which) {
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            View item = null;
            if (which.matches("\\d+")) {
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(Integer.parseInt(which));
                if (holder != null) item = holder.itemView;
            } else {
                for (int i = 0, best = 0; i < recycler.getChildCount(); i++) {
                    View child = recycler.getChildAt(i);
                    int match = match(child, which);
                    if (match > best) {
                        best = match;
                        item = child;
                    }
                }
            }
            if (item == null) throw new IllegalStateException("no item " + which);
            item.performClick();
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            int position = -1;
            if (which.matches("\\d+")) position = Integer.parseInt(which);
            else for (int i = 0, best = 1; i < adapterView.getCount(); i++) {
                int match = match(String.valueOf(adapterView.getItemAtPosition(i)), which);
                if (match >= best) {
                    best = match;
                    position = i;
                }
            }
            if (position < 0) throw new IllegalStateException("no item " + which);
            if (adapterView instanceof android.widget.AbsSpinner) adapterView.setSelection(position);
            else {
                View child = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
                adapterView.performItemClick(child, position, adapterView.getItemIdAtPosition(position));
            }
        } else {
            list.performClick();
        }
    }

    /** How well a shown text matches the one asked for: 3 equal, 2 at its start, 1 inside it, 0 not at all. */
    private static int match(String shown, String which) {
        shown = shown.trim();
        return shown.equals(which) ? 3 : shown.startsWith(which) ? 2 : shown.contains(which) ? 1 : 0;
    }

    /** The best match of the texts in this view. */
    private static int match(View view, String which) {
        int best = view instanceof TextView ? match(((TextView) view).getText().toString(), which) : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) best = Math.max(best, match(((ViewGroup) view).getChildAt(i), which));
        }
        return best;
    }

    /** A Zebra scanner's DataWedge broadcast, as the app configures it (common/scanner/ZebraHelper). */
    private void scan(String code) {
        Intent intent = new Intent("com.braranex.veloDev.api.ACTION_QR_CODE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.motorolasolutions.emdk.datawedge.data_string", code);
        app().sendBroadcast(intent);
    }

    /** The open camera screen (zxing's CaptureActivity) returns the code it decoded; without one, the camera view on the screen decodes it. */
    private void camera(String code) {
        Activity capture = top();
        if (!(capture instanceof com.journeyapps.barcodescanner.CaptureActivity)) {
            embeddedCamera(code);
            return;
        }
        Intent result = new Intent(com.google.zxing.client.android.Intents.Scan.ACTION);
        result.putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, code);
        capture.setResult(Activity.RESULT_OK, result);
        capture.finish();
    }

    // --- touch commands ---

    /** A view whose own touch listener handles a tap (it has no click listener) gets a touch, down and up; true if it had one. */
    private static boolean touch(View view) {
        if (shadowOf(view).getOnTouchListener() == null || view.hasOnClickListeners()) return false;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        return true;
    }

    /** {@code click <id or text> in <row text>}: the view inside the list row (or nearest ancestor) that shows the row text (exactly, or else within a text). */
    private boolean clickInRow(String target) {
        int split = target.indexOf(" in ");
        if (split <= 0 || id(target) != 0) return false;
        for (View root : roots()) {
            if (find(root, v -> hasText(v, target)) != null) return false;
        }
        String what = target.substring(0, split).trim();
        String rowText = target.substring(split + 4).trim();
        View row = null;
        for (View root : roots()) {
            if (row == null) row = find(root, v -> hasText(v, rowText) && onShownPage(v));
        }
        for (View root : roots()) {
            if (row == null) row = find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(rowText) && onShownPage(v));
        }
        if (row == null) throw new IllegalStateException("no row " + rowText);
        int id = id(what);
        for (View v = row; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View found = find(v, c -> c.isShown() && onShownPage(c) && (id != 0 ? c.getId() == id : hasText(c, what)));
            if (found != null) {
                found.performClick();
                return true;
            }
        }
        throw new IllegalStateException("no " + what + " in " + rowText);
    }

    /** Whether the view is not on a page that a ViewPager keeps beside the one it shows. */
    private static boolean onShownPage(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof androidx.viewpager.widget.ViewPager && !isShownPage(v)) return false;
        }
        return true;
    }

    /** Whether a child of a ViewPager is the page it shows (its current item, also while it still slides there) or a decor view. */
    private static boolean isShownPage(View page) {
        androidx.viewpager.widget.ViewPager.LayoutParams params = (androidx.viewpager.widget.ViewPager.LayoutParams) page.getLayoutParams();
        if (params.isDecor) return true;
        try {
            java.lang.reflect.Field position = androidx.viewpager.widget.ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(params) == ((androidx.viewpager.widget.ViewPager) page.getParent()).getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A day number on a shown caldroid calendar: that day of the month it shows. */
    private boolean calendarDay(String day) {
        if (!day.matches("\\d{1,2}") || !(top() instanceof androidx.fragment.app.FragmentActivity)) return false;
        com.roomorama.caldroid.CaldroidFragment calendar = calendar(((androidx.fragment.app.FragmentActivity) top()).getSupportFragmentManager());
        if (calendar == null || calendar.getView() == null || !calendar.getView().isShown()) return false;
        for (View root : roots()) {
            View grid = find(root, v -> v instanceof android.widget.GridView && ((android.widget.GridView) v).getAdapter() instanceof com.roomorama.caldroid.CaldroidGridAdapter
                    && shows((com.roomorama.caldroid.CaldroidGridAdapter) ((android.widget.GridView) v).getAdapter(), calendar));
            if (grid == null) continue;
            android.widget.GridView cells = (android.widget.GridView) grid;
            List<hirondelle.date4j.DateTime> dates = ((com.roomorama.caldroid.CaldroidGridAdapter) cells.getAdapter()).getDatetimeList();
            for (int p = 0; p < dates.size(); p++) {
                if (dates.get(p).getMonth() == calendar.getMonth() && dates.get(p).getDay() == Integer.parseInt(day)) {
                    cells.performItemClick(cells.getChildAt(p - cells.getFirstVisiblePosition()), p, cells.getItemIdAtPosition(p));
                    return true;
                }
            }
        }
        return false;
    }

    private static com.roomorama.caldroid.CaldroidFragment calendar(androidx.fragment.app.FragmentManager manager) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof com.roomorama.caldroid.CaldroidFragment) return (com.roomorama.caldroid.CaldroidFragment) fragment;
            com.roomorama.caldroid.CaldroidFragment inner = fragment.isAdded() ? calendar(fragment.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Whether a page of the calendar is the month it shows (the pager keeps the months beside it too). */
    private static boolean shows(com.roomorama.caldroid.CaldroidGridAdapter page, com.roomorama.caldroid.CaldroidFragment calendar) {
        List<hirondelle.date4j.DateTime> dates = page.getDatetimeList();
        hirondelle.date4j.DateTime middle = dates.get(dates.size() / 2);
        return middle.getMonth() == calendar.getMonth() && middle.getYear() == calendar.getYear();
    }

    /** A view of the navigation drawer's header (the accounts), by id name or text. */
    private View inDrawerHeader(String target) {
        NavigationView navigation = null;
        for (View root : roots()) if (navigation == null) navigation = (NavigationView) find(root, v -> v instanceof NavigationView);
        if (navigation == null) return null;
        int id = id(target);
        for (int i = 0; i < navigation.getHeaderCount(); i++) {
            View found = find(navigation.getHeaderView(i), v -> v.getVisibility() == View.VISIBLE
                    && (id != 0 && v.getId() == id || v instanceof TextView && target.equalsIgnoreCase(((TextView) v).getText().toString().trim())));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Chooses a visible item of the popup menu open on the top screen (the platform's or androidx's: a list of menu items
     * in a window of its own, the top one).
     */
    private void popup(String title) {
        for (View window : roots()) {
            AdapterView<?> list = (AdapterView<?>) find(window, v -> v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null
                    && ((AdapterView<?>) v).getAdapter().getCount() > 0 && ((AdapterView<?>) v).getAdapter().getItem(0) instanceof MenuItem);
            if (list == null || window == top().getWindow().getDecorView()) continue;
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                Object item = list.getAdapter().getItem(p);
                if (item instanceof MenuItem && ((MenuItem) item).isVisible() && title.equalsIgnoreCase(String.valueOf(((MenuItem) item).getTitle()))) {
                    list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getAdapter().getItemId(p));
                    return;
                }
            }
            throw new IllegalStateException("no popup item " + title);
        }
        throw new IllegalStateException("no popup menu open");
    }

    /** The windows on screen, newest first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> windows = new ArrayList<>((List<View>) views.get(instance));
            java.util.Collections.reverse(windows);
            return windows;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the open date picker to yyyy-mm-dd and confirms it. */
    private void date(String value) {
        Dialog dialog = dialog();
        if (!(dialog instanceof android.app.DatePickerDialog)) throw new IllegalStateException("no date picker open");
        String[] ymd = value.split("-");
        refuseOutside(((android.app.DatePickerDialog) dialog).getDatePicker(), Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        ((android.app.DatePickerDialog) dialog).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        ((android.app.DatePickerDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** The picker offers no day before its minimum date or after its maximum one. */
    private static void refuseOutside(android.widget.DatePicker picker, int year, int month, int day) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT);
        String date = String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", year, month, day);
        String min = format.format(new java.util.Date(picker.getMinDate())), max = format.format(new java.util.Date(picker.getMaxDate()));
        if (date.compareTo(min) < 0 || date.compareTo(max) > 0) throw new IllegalStateException("the date picker offers " + min + " to " + max + ", not " + date);
    }

    /** Sets the open time picker to hh:mm and confirms it. */
    private void time(String value) {
        Dialog dialog = dialog();
        if (!(dialog instanceof android.app.TimePickerDialog)) throw new IllegalStateException("no time picker open");
        String[] hm = value.split(":");
        ((android.app.TimePickerDialog) dialog).updateTime(Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
        ((android.app.TimePickerDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** Pulls a swipe-to-refresh list down: it shows its spinner and tells its listener, as on release. */
    private static void refresh(View view) {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view;
        layout.setRefreshing(true);
        try {
            java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            Object onRefresh = listener.get(layout);
            if (onRefresh != null) ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) onRefresh).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger moves across the view towards its left or right edge and lets go. */
    private static void swipe(View view, String towards) {
        float from = view.getWidth() * ("left".equals(towards) ? 0.9f : 0.1f), to = view.getWidth() - from, y = view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 10, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 110, android.view.MotionEvent.ACTION_UP, to, y, 0));
    }

    /**
     * A finger moves the list or scroll view with that id name (or the one around it, or the one on screen inside it) by
     * one screen, down or up, and lifts without a fling: the view scrolls as it does for a swipe, and its scroll listeners hear it.
     */
    private void scroll(String idName, String direction) {
        if (!"down".equals(direction) && !"up".equals(direction)) throw new IllegalArgumentException("scroll " + idName + " down or up");
        View named = view(idName), scroller = named;
        while (scroller != null && !scrolls(scroller)) scroller = scroller.getParent() instanceof View ? (View) scroller.getParent() : null;
        if (scroller == null) scroller = find(named, v -> scrolls(v) && v.isShown() && inSight(v));
        if (scroller == null) throw new IllegalStateException("nothing scrolls at " + idName);
        // the view starts to scroll once the finger has moved its touch slop: the finger moves that much more
        float distance = scroller.getHeight() + android.view.ViewConfiguration.get(scroller.getContext()).getScaledTouchSlop();
        float from = "down".equals(direction) ? scroller.getHeight() - 1 : 1, to = "down".equals(direction) ? from - distance : from + distance;
        float x = scroller.getWidth() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        scroller.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            scroller.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 20, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        // the finger rests before it lifts, so the view doesn't fling on
        scroller.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 500, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        scroller.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 510, android.view.MotionEvent.ACTION_UP, x, to, 0));
    }

    private static boolean scrolls(View view) {
        return view instanceof androidx.core.view.ScrollingView || view instanceof android.widget.AbsListView || view instanceof android.widget.ScrollView;
    }

    /**
     * {@code type <id> in <row text>: <text>}: types into the field with that id inside the list row that shows the row text
     * (exactly, else at its start, else within a text); false when no field with that id is in a list row (a plain {@code type}).
     */
    private boolean typeInRow(String rest) {
        java.util.regex.Matcher command = java.util.regex.Pattern.compile("(\\S+) in (.+?):(?:\\s(.*))?").matcher(rest);
        if (!command.matches() || id(command.group(1)) == 0) return false;
        int id = id(command.group(1));
        String rowText = command.group(2).trim();
        List<View> fields = new ArrayList<>();
        for (View root : roots()) find(root, v -> v.getId() == id && v instanceof TextView && v.isShown() && onShownPage(v) && row(v) != null && !fields.add(v));
        if (fields.isEmpty()) return false;
        TextView field = null;
        for (int i = 0, best = 0; i < fields.size(); i++) {
            int match = match(row(fields.get(i)), rowText);
            if (match > best) {
                best = match;
                field = (TextView) fields.get(i);
            }
        }
        if (field == null) throw new IllegalStateException("no " + command.group(1) + " in " + rowText);
        field.setText(command.group(3) == null ? "" : command.group(3));
        return true;
    }

    /** The list row (an item of a RecyclerView or AdapterView) this view is in, or null. */
    private static View row(View view) {
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView) return v;
        }
        return null;
    }

    /** Long-presses a row and drags it over its neighbours to another position, then lets go (the list's ItemTouchHelper). */
    private static void drag(RecyclerView list, int from, int to) {
        androidx.recyclerview.widget.ItemTouchHelper.Callback callback = null;
        try {
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                if (list.getItemDecorationAt(i) instanceof androidx.recyclerview.widget.ItemTouchHelper) {
                    java.lang.reflect.Field field = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
                    field.setAccessible(true);
                    callback = (androidx.recyclerview.widget.ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (callback == null || !callback.isLongPressDragEnabled()) throw new IllegalStateException("the list can't be dragged");
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(from);
        if (dragged == null) throw new IllegalStateException("no row " + from);
        callback.onSelectedChanged(dragged, androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG);
        for (int at = from; at != to; at += Integer.signum(to - from)) {
            RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(at + Integer.signum(to - from));
            if (target == null) throw new IllegalStateException("no row " + (at + Integer.signum(to - from)));
            if (callback.onMove(list, dragged, target)) {
                callback.onMoved(list, dragged, at, target, target.getAdapterPosition(), 0, 0);
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        callback.onSelectedChanged(null, androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_IDLE);
        callback.clearView(list, dragged);
    }

    /** What the system's app chooser lists for a chooser intent: the action of each intent it offers. */
    private static String offers(Intent chooser) {
        if (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) return "";
        List<String> actions = new ArrayList<>();
        android.os.Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        if (more != null) for (android.os.Parcelable intent : more) actions.add(((Intent) intent).getAction());
        Intent main = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        if (main != null) actions.add(main.getAction());
        return " offers " + actions;
    }

    /** A phone with a camera app, a gallery, the system's app chooser, and a speaker that plays any sound (a scan's beep). */
    private void installPhoneApps() {
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), installed("com.android.camera", "com.android.camera.Camera"));
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                installed("com.android.gallery3d", "com.android.gallery3d.app.PickActivity"));
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), installed("com.android.gallery3d", "com.android.gallery3d.app.PickActivity"));
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), installed("android", "com.android.internal.app.ChooserActivity"));
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(sound -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
    }

    private static android.content.pm.ResolveInfo installed(String packageName, String activity) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    /**
     * The camera or gallery the app opened returns that picture: a camera writes it to the request's EXTRA_OUTPUT,
     * a gallery returns its uri (in a chooser, the camera is taken when offered).
     */
    private void photo(String file) {
        if (asked == null || !stack.contains(asker)) throw new IllegalStateException("no camera or gallery open");
        List<Intent> offered = new ArrayList<>();
        if (Intent.ACTION_CHOOSER.equals(asked.getAction())) {
            offered.add(asked.getParcelableExtra(Intent.EXTRA_INTENT));
            android.os.Parcelable[] more = asked.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            if (more != null) for (android.os.Parcelable intent : more) offered.add((Intent) intent);
        } else {
            offered.add(asked);
        }
        java.io.File picture = new java.io.File(file).getAbsoluteFile();
        Intent result = new Intent().setData(android.net.Uri.fromFile(picture));
        for (Intent intent : offered) {
            android.net.Uri output = intent == null ? null : intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            if (output == null || !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) continue;
            try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
                out.write(java.nio.file.Files.readAllBytes(picture.toPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            result = null;
            break;
        }
        shadowOf(asker.controller.get()).receiveResult(asked, Activity.RESULT_OK, result);
        asked = null;
    }

    /** Answers the top screen's open permission request as the system's dialog does (its answer comes back as an activity result). */
    private void answerPermissions(boolean grant) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) throw new IllegalStateException("no permission request open");
        answered = request;
        if (grant) shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) results[i] = app().checkSelfPermission(request.requestedPermissions[i]);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        try {
            java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult", String.class, int.class, int.class, Intent.class, String.class);
            dispatch.setAccessible(true);
            dispatch.invoke(activity, "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer, "permissions");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone call of that length ends: the line went off hook and is idle again, with the call's row in the call log. */
    private void call(String number, int seconds) {
        callLog.add(0, new Object[]{(long) callLog.size() + 1, number, System.currentTimeMillis() - seconds * 1000L, seconds});
        org.robolectric.fakes.RoboCursor calls = new org.robolectric.fakes.RoboCursor();
        calls.setColumnNames(java.util.Arrays.asList(android.provider.CallLog.Calls._ID, android.provider.CallLog.Calls.NUMBER,
                android.provider.CallLog.Calls.DATE, android.provider.CallLog.Calls.DURATION));
        calls.setResults(callLog.toArray(new Object[0][]));
        shadowOf(app().getContentResolver()).setCursor(android.provider.CallLog.Calls.CONTENT_URI, calls);
        for (String state : new String[]{android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK, android.telephony.TelephonyManager.EXTRA_STATE_IDLE}) {
            app().sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(android.telephony.TelephonyManager.EXTRA_STATE, state)
                    .putExtra(android.telephony.TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        }
    }

    /** Taps the app's icon on the home screen: with no screen of the app open, the launcher intent starts it again. */
    private void launch() {
        if (stack.isEmpty()) open(app().getPackageManager().getLaunchIntentForPackage(PACKAGE), null);
    }

    /** Taps the newest notification the app posted, printing its title and text as the shade shows them. */
    private void notification() {
        android.app.NotificationManager manager = app().getSystemService(android.app.NotificationManager.class);
        android.service.notification.StatusBarNotification newest = null;
        for (android.service.notification.StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            if (newest == null || posted.getPostTime() >= newest.getPostTime()) newest = posted;
        }
        if (newest == null || newest.getNotification().contentIntent == null) throw new IllegalStateException("no notification to tap");
        output.append("[notification] ").append(newest.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                .append(": ").append(newest.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
        if ((newest.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(newest.getTag(), newest.getId());
        try {
            newest.getNotification().contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The embedded camera view on the screen (zxing's BarcodeView) decodes the code, as its decoder thread reports it. */
    private void embeddedCamera(String code) {
        com.journeyapps.barcodescanner.BarcodeView camera = null;
        for (View root : roots()) {
            if (camera == null) camera = (com.journeyapps.barcodescanner.BarcodeView) find(root, v -> v instanceof com.journeyapps.barcodescanner.BarcodeView && v.isShown());
        }
        if (camera == null) throw new IllegalStateException("the camera is not open");
        com.journeyapps.barcodescanner.BarcodeResult result = new com.journeyapps.barcodescanner.BarcodeResult(
                new com.google.zxing.Result(code, null, null, com.google.zxing.BarcodeFormat.CODE_128), null);
        try {
            java.lang.reflect.Field handler = com.journeyapps.barcodescanner.BarcodeView.class.getDeclaredField("resultCallback");
            handler.setAccessible(true);
            ((android.os.Handler.Callback) handler.get(camera)).handleMessage(
                    android.os.Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded, result));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- what the user sees ---

    /** Texts of the visible TextViews with that id name, in screen order (in the open dialog if there is one). */
    public List<String> texts(String idName) {
        List<String> out = new ArrayList<>();
        Dialog dialog = dialog();
        collect(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), id(idName), out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (!view.isShown()) return;
        if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The texts of the top screen, its open dialog and popup, whether in sight or scrolled out of it. */
    public String screenText() {
        return screenText(false);
    }

    /** With inSight, only what the user sees (see {@link #inSight}); the stopwatch's count too. */
    private String screenText(boolean inSight) {
        StringBuilder text = new StringBuilder();
        Activity activity = top();
        text.append("[").append(activity == null ? "no activity" : activity.getClass().getSimpleName());
        if (activity != null && activity.getTitle() != null) text.append(": ").append(activity.getTitle());
        text.append("]\n");
        if (activity != null) describe(activity.getWindow().getDecorView(), text, "  ", inSight);
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            text.append("[dialog");
            CharSequence title = shadowOf(dialog).getTitle();
            if (title != null && title.length() > 0) text.append(": ").append(title);
            text.append("]\n");
            describe(dialog.getWindow().getDecorView(), text, "  ", inSight);
        }
        // a popup window over the screen (a row's popup menu)
        for (View window : windowsOverTop()) {
            int type = ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type;
            if (type < android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW || type > android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW) continue;
            text.append("[popup]\n");
            describe(window, text, "  ", inSight);
        }
        return text.toString();
    }

    private void describe(View view, StringBuilder text, String indent, boolean inSight) {
        if (!view.isShown() || inSight && !inSight(view)) return;
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            String hint = view instanceof EditText && ((EditText) view).getHint() != null ? ((EditText) view).getHint().toString() : "";
            if ((value != null && value.length() > 0) || !hint.isEmpty() || view.getId() != View.NO_ID) {
                text.append(indent).append(name(view)).append(": ").append(value);
                if (view instanceof android.widget.CompoundButton) text.append(((android.widget.CompoundButton) view).isChecked() ? " [x]" : " [ ]");
                if (view instanceof EditText && value.length() == 0 && !hint.isEmpty()) text.append("(").append(hint).append(")");
                if (((TextView) view).getError() != null) text.append(" [error: ").append(((TextView) view).getError()).append("]");
                text.append('\n');
            }
        }
        // the stopwatch's count is drawn, not a TextView's text
        if (view instanceof com.braranex.veloDev.timers.views.CountingTimerView) {
            text.append(indent).append(name(view)).append(": ").append(((com.braranex.veloDev.timers.views.CountingTimerView) view).getTimeText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), text, indent, inSight);
        }
    }

    /**
     * Whether some of the view is in sight: not scrolled, paged or clipped out of what its parents show (a ViewPager's
     * other pages, rows below a scroll view's edge), and not in a closed drawer.
     */
    private static boolean inSight(View view) {
        android.graphics.RectF rect = new android.graphics.RectF(0, 0, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent instanceof androidx.drawerlayout.widget.DrawerLayout && v.getLayoutParams() instanceof androidx.drawerlayout.widget.DrawerLayout.LayoutParams
                    && ((androidx.drawerlayout.widget.DrawerLayout.LayoutParams) v.getLayoutParams()).gravity != android.view.Gravity.NO_GRAVITY
                    && !((androidx.drawerlayout.widget.DrawerLayout) parent).isDrawerVisible(v)) return false;
            boolean page = parent instanceof androidx.viewpager.widget.ViewPager && !((androidx.viewpager.widget.ViewPager.LayoutParams) v.getLayoutParams()).isDecor;
            if (page && !isShownPage(v)) return false;
            // the page shown fills its pager, wherever its slide stands
            rect.offset(page ? 0 : v.getX() - parent.getScrollX(), v.getY() - parent.getScrollY());
            if (!rect.intersect(0, 0, Math.max(1, parent.getWidth()), Math.max(1, parent.getHeight()))) return false;
        }
        return true;
    }

    private String name(View view) {
        if (view.getId() == View.NO_ID) return "-";
        try {
            return app().getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + view.getId();
        }
    }

    /** The screen with its open dialogs and popups over it, each placed as the window manager places it (a dialog dims what is behind it). */
    private void screenshot(String file) {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<View> over = windowsOverTop();
        java.util.Collections.reverse(over);
        for (View window : over) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(android.graphics.Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            android.graphics.Rect at = new android.graphics.Rect();
            android.view.Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        output.append("screenshot ").append(file).append('\n');
    }

    // --- the activity stack and the network ---

    /** Starts the activity as Android does; returns the new screen, or null when one on the stack took the intent. */
    private Screen open(Intent intent, Screen caller) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) close(stack.get(stack.size() - 1));
            }
            int mode = launchMode(intent.getComponent());
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
            boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
            Screen existing = null;
            for (int i = stack.size() - 1; i >= 0 && existing == null && (clearTop || singleTop && i == stack.size() - 1); i--) {
                Activity activity = stack.get(i).controller.get();
                if (activity.getClass() == type && !activity.isFinishing()) existing = stack.get(i);
            }
            if (existing != null) {
                while (stack.get(stack.size() - 1) != existing) end(stack.get(stack.size() - 1));
                if (singleTop) {
                    if (existing.stopped) existing.controller.restart();
                    else existing.controller.pause();
                    existing.controller.newIntent(parcelled(intent, type.getClassLoader())).resume();
                    existing.stopped = false;
                    return null;
                }
                close(existing);
            }
            if (!stack.isEmpty()) stop(stack.get(stack.size() - 1));
            Screen screen = new Screen(Robolectric.buildActivity(type, parcelled(intent, type.getClassLoader())));
            screen.caller = caller;
            stack.add(screen);
            screen.controller.setup();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent as Android hands it to another activity: a copy through a Parcel, with extras of its own. */
    private static Intent parcelled(Intent intent, ClassLoader loader) {
        if (intent == null) return null;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(loader);
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    private int launchMode(ComponentName component) {
        try {
            return app().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private void stop(Screen screen) {
        if (!screen.stopped) screen.controller.pause().stop();
        screen.stopped = true;
    }

    private void close(Screen screen) {
        stack.remove(screen);
        stop(screen);
        screen.controller.destroy();
    }

    /** Destroys a finished screen and hands its result to the screen that asked for it. */
    private void end(Screen screen) {
        Activity finished = screen.controller.get();
        close(screen);
        if (screen.caller != null && stack.contains(screen.caller) && screen.requestIntent != null) {
            ShadowActivity shadow = shadowOf(finished);
            shadowOf(screen.caller.controller.get()).receiveResult(screen.requestIntent, shadow.getResultCode(),
                    parcelled(shadow.getResultIntent(), finished.getClassLoader()));
        }
    }

    /** Follows started and finished activities and waits for the stand-in's answers, until all is quiet. */
    public void settle() {
        long requests = -1;
        int quiet = 0;
        for (int round = 0; round < 400 && quiet < 6; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followActivities() | followServices() | finishPageLoads();
            long now = server == null ? 0 : server.requestCount();
            if (changed || now != requests || callsRunning() || !shadowOf(Looper.getMainLooper()).isIdle()) quiet = 0;
            else quiet++;
            requests = now;
            sleep(25);
        }
        List<android.widget.Toast> toasts = toasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) output.append("[toast] ").append(text(toasts.get(toastsSeen))).append('\n');
    }

    private List<android.widget.Toast> toasts() {
        return shadowOf(app()).getShownToasts();
    }

    private static String text(android.widget.Toast toast) {
        return org.robolectric.util.ReflectionHelpers.getField(shadowOf(toast), "text");
    }

    /**
     * Lets that much time pass, for the stand-in too: the phone's clock moves (delayed posts and timers run) and the
     * screen draws its frames (views that animate as they draw, like a sliding drawer, move on).
     */
    private void pass(long millis) {
        long start = System.nanoTime(), clock = SystemClock.uptimeMillis();
        for (long passed = 0; passed < millis; ) {
            passed += Math.min(100, millis - passed);
            // the frames the looper runs move the clock too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, clock + passed - SystemClock.uptimeMillis())));
            List<View> windows = windowsOverTop();
            if (top() != null) windows.add(top().getWindow().getDecorView());
            for (View window : windows) window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888)));
            followActivities();
            followServices();
            sleep(Math.max(0, passed - (System.nanoTime() - start) / 1_000_000));
        }
    }

    /** Android's part for the services the app starts and stops: it creates, starts and destroys them and lists them as running. */
    private boolean followServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) changed |= endService(intent.getComponent().getClassName());
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++lastStartId);
            changed = true;
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) changed |= endService(name);
        }
        if (changed) {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (ServiceController<? extends Service> service : services.values()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app(), service.get().getClass());
                info.started = true;
                running.add(info);
            }
            shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }
        return changed;
    }

    private static boolean endService(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service != null) service.destroy();
        return service != null;
    }

    /** A fresh process runs none of the services of the last one (the phone of an earlier test). */
    private static void endServicesOfTheLastProcess() {
        for (ServiceController<? extends Service> service : services.values()) {
            try {
                service.destroy();
            } catch (RuntimeException e) {
                // its receivers were registered with the last application
            }
        }
        services.clear();
    }

    /** A WebView's page loads: its client hears the load of each new URL start and finish. */
    private boolean finishPageLoads() {
        List<WebView> webViews = new ArrayList<>();
        List<View> roots = new ArrayList<>();
        for (Screen screen : stack) roots.add(screen.controller.get().getWindow().getDecorView());
        if (dialog() != null && dialog().getWindow() != null) roots.add(dialog().getWindow().getDecorView());
        for (View root : roots) find(root, v -> v instanceof WebView && !webViews.add((WebView) v));
        boolean changed = false;
        for (WebView webView : webViews) {
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url == null || url.equals(pagesLoaded.get(webView))) continue;
            pagesLoaded.put(webView, url);
            if (shadowOf(webView).getWebViewClient() != null) {
                shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
                shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
            }
            changed = true;
        }
        return changed;
    }

    /** OkHttp names the thread that runs a call, until its callback is handed on, "OkHttp <url>". */
    private static boolean callsRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) return true;
        }
        return false;
    }

    private boolean followActivities() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            Intent requestIntent = null;
            if (caller != null) {
                ShadowActivity.IntentForResult forResult = shadowOf(caller.controller.get()).getNextStartedActivityForResult();
                if (forResult != null && forResult.requestCode >= 0) requestIntent = forResult.intent;
            }
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(PACKAGE)
                    && !next.getComponent().getClassName().startsWith("com.journeyapps")) {
                output.append("[intent] ").append(next).append(offers(next)).append('\n');
                if (requestIntent != null && !android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    asker = caller;
                    asked = requestIntent;
                }
                continue;
            }
            Screen opened = open(next, requestIntent == null ? null : caller);
            if (opened != null) opened.requestIntent = requestIntent;
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.controller.get().isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            end(screen);
            if (wasTop && !stack.isEmpty() && stack.get(stack.size() - 1).stopped) {
                Screen back = stack.get(stack.size() - 1);
                back.controller.restart().resume();
                back.stopped = false;
            }
            changed = true;
        }
        return changed;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
