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
     * {@code scan <code>}, {@code camera <code>}, {@code print}, {@code screenshot <file.png>}, {@code wait <ms>}.
     */
    public Phone run(String command) {
        String[] parts = command.trim().split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        int toastsOfLastCommand = toastsBefore;
        toastsBefore = toasts().size();
        switch (parts[0]) {
            case "type": {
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
                output.append(screenText());
                List<android.widget.Toast> toasts = toasts();
                for (int i = toastsOfLastCommand; i < toasts.size(); i++) output.append("[toast] ").append(text(toasts.get(i))).append('\n');
                break;
            case "screenshot":
                screenshot(rest);
                break;
            case "wait":
                pass(Long.parseLong(rest));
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

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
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

    /** The visible view with this id name, in the open dialog first. */
    public View view(String idName) {
        int id = id(idName);
        if (id != 0) {
            for (View root : roots()) {
                View found = find(root, v -> v.getId() == id && v.isShown());
                if (found != null) return found;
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
        if (view == null) throw new IllegalStateException("nothing to click: " + target);
        if (!(view instanceof CompoundButton) && !view.isClickable()) view = tapped(view);
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
        if (!clickable.isClickable()) clickable = view;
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
        NavigationView navigation = (NavigationView) find(top().getWindow().getDecorView(), v -> v instanceof NavigationView);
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

    /** The open camera screen (zxing's CaptureActivity) returns the code it decoded. */
    private void camera(String code) {
        Activity capture = top();
        if (!(capture instanceof com.journeyapps.barcodescanner.CaptureActivity)) throw new IllegalStateException("the camera is not open");
        Intent result = new Intent(com.google.zxing.client.android.Intents.Scan.ACTION);
        result.putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, code);
        capture.setResult(Activity.RESULT_OK, result);
        capture.finish();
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

    public String screenText() {
        StringBuilder text = new StringBuilder();
        Activity activity = top();
        text.append("[").append(activity == null ? "no activity" : activity.getClass().getSimpleName());
        if (activity != null && activity.getTitle() != null) text.append(": ").append(activity.getTitle());
        text.append("]\n");
        if (activity != null) describe(activity.getWindow().getDecorView(), text, "  ");
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            text.append("[dialog");
            CharSequence title = shadowOf(dialog).getTitle();
            if (title != null && title.length() > 0) text.append(": ").append(title);
            text.append("]\n");
            describe(dialog.getWindow().getDecorView(), text, "  ");
        }
        return text.toString();
    }

    private void describe(View view, StringBuilder text, String indent) {
        if (!view.isShown()) return;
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), text, indent);
        }
    }

    private String name(View view) {
        if (view.getId() == View.NO_ID) return "-";
        try {
            return app().getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + view.getId();
        }
    }

    private void screenshot(String file) {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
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
                    existing.controller.newIntent(intent).resume();
                    existing.stopped = false;
                    return null;
                }
                close(existing);
            }
            if (!stack.isEmpty()) stop(stack.get(stack.size() - 1));
            Screen screen = new Screen(Robolectric.buildActivity(type, intent));
            screen.caller = caller;
            stack.add(screen);
            screen.controller.setup();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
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
            shadowOf(screen.caller.controller.get()).receiveResult(screen.requestIntent, shadow.getResultCode(), shadow.getResultIntent());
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
            for (View root : roots()) root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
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
                output.append("[intent] ").append(next).append('\n');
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
