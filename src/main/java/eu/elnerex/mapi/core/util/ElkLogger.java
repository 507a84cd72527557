package eu.elnerex.mapi.core.util;

import android.util.Log;

/**
 * Writes the SDK's structured log entries (terminal actions and transactions) to Android's log.
 * The abort flags mark the flow the user cut short: they are added to the next completed entry
 * and then cleared.
 */
public final class ElkLogger {

    private static final String TAG = "ElkLogger";
    private static final ElkLogger INSTANCE = new ElkLogger();

    private volatile boolean abortByMerchant;
    private volatile boolean abortOnNewConnection;

    private ElkLogger() {
    }

    public static ElkLogger instance() {
        return INSTANCE;
    }

    public void setAbortByMerchant(boolean abortByMerchant) {
        this.abortByMerchant = abortByMerchant;
    }

    public void setAbortOnNewConnection(boolean abortOnNewConnection) {
        this.abortOnNewConnection = abortOnNewConnection;
    }

    public synchronized void log(LogRequest request) {
        String entry = request.toString();
        if (request.terminal_action_status() == LogStatus.COMPLETED || request.transaction_status() == LogStatus.COMPLETED) {
            if (abortByMerchant) {
                entry += ", abort_by_merchant=true";
            }
            if (abortOnNewConnection) {
                entry += ", abort_on_new_connection=true";
            }
            abortByMerchant = false;
            abortOnNewConnection = false;
        }
        Log.i(TAG, entry);
    }

    public void logException(Exception e, String requestType) {
        Log.e(TAG, "exception" + (requestType != null ? " in " + requestType : ""), e);
    }
}
