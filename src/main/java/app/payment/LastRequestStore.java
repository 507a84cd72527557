/*
 * Persists the most recent payment request's ID, transaction type name and currency name, plus a
 * terminal ID, as strings in one private SharedPreferences file. The getters read these back, and
 * getLastRequestType rebuilds the TransactionType from its stored name. Every read and write goes
 * through preferences(), which reopens the file from the held Context on each call. A getter
 * returns null for any key that was never written.
 */
package app.payment;

import android.content.Context;
import android.content.SharedPreferences;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.TransactionType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LastRequestStore {

    private final Context context;

    public LastRequestStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final String getLastRequestId() {
        return read("LAST_REQUEST_ID");
    }

    public final TransactionType getLastRequestType() {
        String transTypeName = read("LAST_REQUEST_TYPE");
        // The stored string comes from transactionType.name() in saveLastRequest, so valueOf turns
        // it back into the same constant. Null means no request has been saved yet.
        return (transTypeName == null) ? null : TransactionType.valueOf(transTypeName);
    }

    public final String getLastRequestCurrency() {
        return read("LAST_REQUEST_CURRENCY");
    }

    public final void saveLastRequest(
            String id,
            TransactionType transactionType,
            long amount,
            Currency currency
    ) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(transactionType, "transactionType");
        Intrinsics.checkNotNullParameter(currency, "currency");
        // Each write uses its own editor and apply(), so the three keys are stored by three
        // separate edits rather than one.
        write("LAST_REQUEST_ID", id);
        write("LAST_REQUEST_TYPE", transactionType.name());
        write("LAST_REQUEST_CURRENCY", currency.name());
    }

    public final void setTerminalId(String terminalId) {
        Intrinsics.checkNotNullParameter(terminalId, "terminalId");
        write("TID", terminalId);
    }

    public final String getTerminalId() {
        return read("TID");
    }

    private SharedPreferences preferences() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("wrapper_pref_storage", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPreferences(NUCLEUS_PREF_STORAGE, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }

    private String read(final String key) {
        return !this.preferences().contains(key) ? null : this.preferences().getString(key, null);
    }

    private SharedPreferences.Editor editor() {
        SharedPreferences.Editor editor = this.preferences().edit();
        Intrinsics.checkNotNullExpressionValue(editor, "preferences().edit()");
        return editor;
    }

    private void write(final String key, final String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after a write already sees the new value.
        this.editor().putString(key, value).apply();
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
