package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: {@code mvn -q test-compile exec:java [-Dscript=FILE]} runs the stand-in backend and the app under
 * Robolectric, and plays the command script (the file, or standard input) on it. See {@link Phone#run(String)}.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // Robolectric leaves a non-daemon main thread behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
