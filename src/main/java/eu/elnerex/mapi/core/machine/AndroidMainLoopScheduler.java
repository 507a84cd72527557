package eu.elnerex.mapi.core.machine;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs callbacks on the Android main thread when Android classes are present, otherwise directly
 * on the calling thread.
 */
public class AndroidMainLoopScheduler
{
    private Handler handler;
    private static AndroidMainLoopScheduler instance;

    public enum Platform
    {
        ANDROID,
        OTHER
    }

    public static AndroidMainLoopScheduler instance()
    {
        if (instance == null) {
            instance = new AndroidMainLoopScheduler();
        }
        return instance;
    }

    /**
     * Android is detected by whether android.os.Build can be loaded, and this check repeats on
     * every execute call. MPALogging asks it too.
     */
    public static Platform platform()
    {
        try {
            Class.forName("android.os.Build");
            return Platform.ANDROID;
        }
        catch (ClassNotFoundException e) {
        }

        return Platform.OTHER;
    }

    /**
     * Executes an {@code Executable} on the main loop of Android, or directly on other platforms.
     *
     * @param executable The {@code Executable} implementation to execute.
     */
    public void execute(Executable executable)
    {
        if (Platform.ANDROID.equals(platform())) {
            // this ensures the call will be executed on the main UI loop
            if (handler == null) {
                // The Handler is created lazily and bound to the main looper, so it is only ever
                // constructed on Android.
                handler = new Handler(Looper.getMainLooper());
            }
            // Posting is asynchronous: execute returns before the executable runs.
            handler.post(executable::execute);
        }
        else {
            // Off Android the executable runs synchronously, before execute returns.
            executable.execute();
        }
    }

    public interface Executable
    {
        void execute();
    }
}
