/* The start's entry point (host side, not app code): boots the app under Robolectric and plays the input. */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Usage: Start [file]; with no file the JSON lines come from standard input. */
public final class Start {
    private Start() {
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.input", args[0]);
        }
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
