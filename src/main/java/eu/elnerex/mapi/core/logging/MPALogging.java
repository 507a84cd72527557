/*
 * Sends log messages to every registered MPALogger, with the current thread's name in front of
 * each message. The logger list is static and shared by all callers. addLogger and getLoggers
 * change it, and both log methods read it. Each log call loops over a copy of the list, so a
 * logger added while a message is being sent only gets later messages.
 */
package eu.elnerex.mapi.core.logging;

import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler.Platform;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MPALogging {
    // Android's log is the default logger only where AndroidMainLoopScheduler finds Android's
    // classes; elsewhere no logger is registered until addLogger.
    private static List<MPALogger> loggers = new CopyOnWriteArrayList<>(Platform.ANDROID.equals(AndroidMainLoopScheduler.platform())
            ? java.util.Collections.<MPALogger>singletonList(message -> android.util.Log.d("MPA", message))
            : java.util.Collections.<MPALogger>emptyList());

    public static void log(String message) {
        List<MPALogger> loggers = new ArrayList<>(MPALogging.loggers);
        for (MPALogger logger : loggers) {
            logger.log(Thread.currentThread().getName() + ": " + message);
        }
    }

    /**
     * Each logger gets two calls: first the message with the thread name in front, then the full
     * stack trace text with no prefix. e must not be null whenever at least one logger is
     * registered, because printStackTrace is called on it.
     */
    public static void log(String message, Exception e) {
        List<MPALogger> loggers = new ArrayList<>(MPALogging.loggers);
        for (MPALogger logger : loggers) {
            logger.log(Thread.currentThread().getName() + ": " + message);
            // The stack trace is written into a StringWriter so it can be sent as a single string
            // instead of to standard error.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            logger.log(sw.toString());
        }
    }

    public static void addLogger(MPALogger logger) {
        loggers.add(logger);
    }

    /**
     * Returns the live list, not a copy, so changes made through it change which loggers later
     * receive messages.
     */
    public static List<MPALogger> getLoggers() {
        return loggers;
    }
}
