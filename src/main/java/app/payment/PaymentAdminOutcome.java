/*
 * Wraps the outcome of a payment administration call as either a PaymentAdministrationResult or an
 * Error. The Companion factories fix the shape: fromResult sets only the result, fromError sets
 * only the error, and empty leaves both null. Callers branch on hasResult, which looks only at the
 * result field. For an empty outcome it is false, and getError also returns null.
 */
package app.payment;

import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentAdminOutcome {
    private final PaymentAdministrationResult<?> result;
    private final eu.elnerex.mapi.core.api.response.result.Error error;

    /**
     * Unlike the factories, this public constructor accepts any combination of result and error,
     * including both set at once.
     */
    public PaymentAdminOutcome(PaymentAdministrationResult result, eu.elnerex.mapi.core.api.response.result.Error error, DefaultConstructorMarker marker) {
        this(result, error);
    }

    private PaymentAdminOutcome(PaymentAdministrationResult<?> result, eu.elnerex.mapi.core.api.response.result.Error error) {
        this.result = result;
        this.error = error;
    }

    public final eu.elnerex.mapi.core.api.response.result.Error getError() {
        return this.error;
    }

    public final PaymentAdministrationResult<?> getResult() {
        return this.result;
    }

    public final boolean hasResult() {
        return this.result != null;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final PaymentAdminOutcome fromError(eu.elnerex.mapi.core.api.response.result.Error error) {
            Intrinsics.checkNotNullParameter(error, "error");
            return new PaymentAdminOutcome(null, error);
        }

        public final PaymentAdminOutcome fromResult(PaymentAdministrationResult<?> result) {
            Intrinsics.checkNotNullParameter(result, "result");
            return new PaymentAdminOutcome(result, null);
        }

        public final PaymentAdminOutcome empty() {
            return new PaymentAdminOutcome(null, null);
        }

        private Companion() {
        }
    }
}
