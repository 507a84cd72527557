/*
 * Base for the OPI-NL connection managers. It keeps the registered error delegates, the message
 * callbacks and two T2 response timers, one for abort requests and one for everything else, which
 * share a single Timer thread. Subclasses start a timer when writing, and each incoming terminal
 * message cancels the timer of its kind and is fanned out to the callbacks. If a timer fires
 * first, timeOut broadcasts RESPONSE_TIMEOUT once, and from then on every incoming message is
 * ignored. close cancels the timers and clears both lists.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate;
import eu.elnerex.mapi.opi.core.OpiMessageAnalyzer;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for any managing Queue/Sockets etc.
 */
public abstract class OpiConnectionManager implements Closeable {

    protected final StateMachineManager serviceHelper = new StateMachineManager();
    protected final OpiMessageAnalyzer opiMessageAnalyzer = new OpiMessageAnalyzer();

    /**
     * Copy-on-write lists let the broadcast and fan-out loops iterate while other threads add or
     * clear entries.
     */
    private final List<ErrorDelegate> errorDelegates = new CopyOnWriteArrayList<>();
    private final List<OpiCommunicationDelegate.MessageCallback> communicationDelegatesCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Set once by timeOut and never reset in this class, so one timeout silences the manager for
     * good.
     */
    private final AtomicBoolean timeoutFlag = new AtomicBoolean(false);
    /**
     * These fields are volatile because the timer thread and the calling threads both read and
     * write them.
     */
    private volatile TimerTask regularT2Timer = null;
    private volatile TimerTask abortT2Timer = null;
    private volatile Timer timer = null;

    protected OpiCommunicationDelegate opiCommunicationDelegate;

    /**
     * Returns the live list, so callbacks added through it receive the fan-out in
     * newTerminalMessageArrived.
     */
    static List<OpiCommunicationDelegate.MessageCallback> getCommunicationDelegatesCallbacks(OpiConnectionManager manager) {
        return manager.communicationDelegatesCallbacks;
    }

    /**
     * A delegate that throws is logged and skipped, so the remaining delegates are still notified.
     */
    protected void broadcastToDelegates(MAPIError mapiError) {
        for (ErrorDelegate delegate : errorDelegates) {
            try {
                delegate.onError(mapiError);
                delegate.onError(new Error(mapiError));
            } catch (Exception e) {
                MPALogging.log("Delegate failed to properly handle error message", e);
            }
        }
    }

    public void cancelAllTimers() {
        // Cancels only the tasks and leaves the Timer thread running; close cancels that thread
        // afterwards.
        if(regularT2Timer != null) {
            regularT2Timer.cancel();
            regularT2Timer = null;
            MPALogging.log("Cancelled REGULAR T2 timer");
        }

        if(abortT2Timer != null) {
            abortT2Timer.cancel();
            abortT2Timer = null;
            MPALogging.log("Cancelled ABORT T2 timer");
        }
    }

    protected void cancelTimer(String message) {
        // A message counts as abort only when it is both a card service message and an abort
        // request; everything else uses the regular timer. This is the same test
        // registerAndStartTimer applies.
        if(opiMessageAnalyzer.isCardServiceMessage(message)
                && opiMessageAnalyzer.isAbortRequest(message)) {
            if(abortT2Timer != null) {
                abortT2Timer.cancel();
                abortT2Timer = null;
                // Both kinds share this one Timer field. It is cancelled, ending its thread, only
                // once neither task remains.
                if(timer != null && regularT2Timer == null) {
                    timer.cancel();
                    timer = null;
                }
                MPALogging.log("Cancelled ABORT T2 timer");
            }
        } else {
            if(regularT2Timer != null) {
                regularT2Timer.cancel();
                regularT2Timer = null;
                if(timer != null && abortT2Timer == null) {
                    timer.cancel();
                    timer = null;
                }
                MPALogging.log("Cancelled REGULAR T2 timer");
            }
        }
    }

    @Override
    public void close() {
        // Tasks are cancelled before the shared Timer, and the lists are cleared last, so no later
        // broadcast reaches old delegates.
        cancelAllTimers();
        Timer currentTimer = timer;
        if(currentTimer != null) {
            currentTimer.cancel();
            timer = null;
        }
        communicationDelegatesCallbacks.clear();
        errorDelegates.clear();
    }

    public abstract void connect() throws IOException;

    public OpiCommunicationDelegate createOpiCommunicationDelegate(ErrorDelegate delegate, long expectedResponseTimerT2) {
        // Each call appends the delegate and nothing filters duplicates, so a delegate added twice
        // receives every error twice.
        errorDelegates.add(delegate);
        return new CommunicationDelegateAdapter(this, expectedResponseTimerT2);
    }

    /**
     * Null entries are skipped, and a failure is logged and swallowed, so every closeable gets its
     * close attempt.
     */
    public void doClose(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    MPALogging.log("Failed to close resource " + e, e);
                }
            }
        }
    }

    public List<ErrorDelegate> errorDelegates() {
        return errorDelegates;
    }

    public void newTerminalMessageArrived(byte [] message) {
        // After a timeout the message is dropped whole: no timer is cancelled and no callback
        // runs.
        if(!timeoutFlag.get()) {
            // Decoded with the platform default charset.
            String opiMessage = new String(message);
            // Even an empty message cancels its timer, but only a non-empty one reaches the
            // callbacks.
            cancelTimer(opiMessage);

            if (message.length != 0) {
                for (OpiCommunicationDelegate.MessageCallback communicationDelegate : communicationDelegatesCallbacks) {
                    communicationDelegate.message(message);
                }
            }
        }
    }

    protected abstract void onWrite(byte[] bytes, long expectedResponseTimerT2);

    /**
     * A new Timer thread is started only if none is running. Registering the same kind again before it is
     * cancelled throws IllegalStateException.
     */
    protected void registerAndStartTimer(String opiMessage, long expectedResponseTimerT2) {
        // The task is built before the duplicate check and is discarded if that check throws.
        TimerTask timerTask = new TimeOutTask(this);

        if(opiMessageAnalyzer.isCardServiceMessage(opiMessage)
                && opiMessageAnalyzer.isAbortRequest(opiMessage)) {
            if(abortT2Timer != null) {
                throw new IllegalStateException("Can not set abort T2 timer twice");
            }

            if(timer == null) {
                // The thread name reflects whichever kind created the Timer first; the other kind
                // then reuses it.
                timer = new Timer("Abort timer");
            }
            abortT2Timer = timerTask;
            MPALogging.log("Started ABORT T2 timer");
        } else {
            if(regularT2Timer != null) {
                throw new IllegalStateException("Can not set regular T2 timer twice");
            }

            if(timer == null) {
                timer = new Timer("Regular action timer");
            }
            regularT2Timer = timerTask;
            MPALogging.log("Started REGULAR T2 timer");
        }

        // The delay is in milliseconds. Timer.schedule throws IllegalArgumentException for a
        // negative delay and IllegalStateException if the Timer was already cancelled.
        timer.schedule(timerTask, expectedResponseTimerT2);
    }

    public abstract void startListeningForMessages();

    protected void timeOut() {
        // compareAndSet lets only the first timeout broadcast: if both timers fire, delegates hear
        // RESPONSE_TIMEOUT once.
        if(timeoutFlag.compareAndSet(false, true)) {
            broadcastToDelegates(MAPIError.RESPONSE_TIMEOUT);
        }
    }
}
