package planner;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braranex.veloDev.MainActivity;
import com.braranex.veloDev.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import start.Phone;

/** The planner and timer tests' common steps: signing in as a user does, and reading what one page shows. */
final class Planner {
    static final String PASSWORD = "haslo123";

    private Planner() {
    }

    /** From the login screen (after phone.start() without an account) to MainActivity. */
    static Phone signIn(Phone phone, StandInServer server, String login) {
        phone.run("type serverAddress 127.0.0.1:" + server.port())
                .run("type editLogin " + login)
                .run("type editPassword " + PASSWORD)
                .run("click btnLogin");
        if (!(phone.top() instanceof MainActivity)) throw new IllegalStateException("not signed in:\n" + phone.screenText() + phone.takeOutput());
        return phone;
    }

    /**
     * Closes the screens still open, as leaving the app does: their fragments stop listening to the
     * app-wide event bus, which would otherwise outlive the test and reach into the next one.
     */
    static void closeAll(Phone phone) {
        for (int i = 0; i < 10 && phone.top() != null; i++) {
            if (phone.dialog() != null) phone.dialog().dismiss();
            phone.top().finish();
            phone.settle();
        }
    }

    /** The fragment of MainActivity the user sees. */
    static Fragment shownFragment(Phone phone) {
        Fragment shown = null;
        for (Fragment f : ((MainActivity) phone.top()).getSupportFragmentManager().getFragments())
            if (f.isVisible()) shown = f;
        return shown;
    }

    /** The page of a view pager the user sees (the planner's day, a Timers tab). */
    static View currentPage(View root, int pagerId) {
        ViewPager pager = root.findViewById(pagerId);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    /** The planner day the user sees. */
    static View day(Phone phone) {
        return currentPage(shownFragment(phone).getView(), R.id.viewPager);
    }

    /** The texts shown in a part of the screen, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The text of a shown TextView with that id inside a part of the screen. */
    static String text(View root, int id) {
        List<View> found = new ArrayList<>();
        find(root, id, found);
        for (View v : found) if (v.isShown()) return ((TextView) v).getText().toString();
        throw new IllegalStateException("no shown view " + root.getResources().getResourceEntryName(id));
    }

    /** The shown view with that id inside a part of the screen, clicked as a user taps it. */
    static void click(Phone phone, View root, int id) {
        List<View> found = new ArrayList<>();
        find(root, id, found);
        for (View v : found)
            if (v.isShown()) {
                v.performClick();
                phone.settle();
                return;
            }
        throw new IllegalStateException("no shown view " + root.getResources().getResourceEntryName(id));
    }

    private static void find(View view, int id, List<View> out) {
        if (view.getId() == id) out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), id, out);
    }

    /** The row of a list whose texts contain that text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new IllegalStateException("no row " + text);
    }

    /**
     * A long press on a row, then dragging it down past the next row and letting go. (Dragging to the
     * list's edge would start the list's endless auto-scroll, which never lets the looper idle.)
     */
    static void dragBelowNext(Phone phone, RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        float to = y;
        for (int step = 1; step <= 5; step++) {
            to = y + Math.min(row.getHeight() * step / 4f, row.getHeight() + 4);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        phone.settle();
    }
}
