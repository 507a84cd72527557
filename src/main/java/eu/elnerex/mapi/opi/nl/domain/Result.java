/*
 * Outcome of an OPI-NL flow, made only through Builder because the constructor is private. The
 * builder writes straight into a single Result instance, and build returns that same instance. The
 * initialiseAs variants each set at most one of paymentDetails, lastPaymentResult or
 * transactionOverview. The remaining setters add state, decline information, tracking token, card
 * circuits, configuration and terminal id.
 */
package eu.elnerex.mapi.opi.nl.domain;

import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.api.response.TransactionOverview;
import eu.elnerex.mapi.core.api.response.result.TerminalConfiguration;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
import eu.elnerex.mapi.core.payment.CardCircuits;

import java.util.List;

/**
 * The outcome of an OPI-NL flow as handed to Delegate.onResult. The state is the terminal's
 * OverallResult text ("Success", "Failure", ...). A payment result carries payment details; an
 * administration result may carry the repeated payment result, a transaction overview, card
 * circuits or the terminal configuration.
 */
public class Result {

    private String state;
    private PaymentDetails paymentDetails;
    /**
     * A nested Result, so an administration result can carry a whole earlier payment result, state
     * included.
     */
    private Result lastPaymentResult;
    private TransactionOverview transactionOverview;
    private TransactionDeclineInformation transactionDeclineInformation;
    private TrackingToken trackingToken;
    private List<CardCircuits> cardCircuits;
    private TerminalConfiguration terminalConfiguration;
    private String terminalId;

    private Result() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String state() {
        return state;
    }

    public PaymentDetails paymentDetails() {
        return paymentDetails;
    }

    public Result lastPaymentResult() {
        return lastPaymentResult;
    }

    public TransactionOverview transactionOverview() {
        return transactionOverview;
    }

    public TransactionDeclineInformation transactionDeclineInformation() {
        return transactionDeclineInformation;
    }

    public TrackingToken trackingToken() {
        return trackingToken;
    }

    public List<CardCircuits> cardCircuits() {
        return cardCircuits;
    }

    public TerminalConfiguration terminalConfiguration() {
        return terminalConfiguration;
    }

    public String terminalId() {
        return terminalId;
    }

    /**
     * Prints only state, payment details, last payment result and terminal id; the nested result
     * uses this same method. The overview, decline information, token, circuits and configuration
     * are not shown.
     */
    @Override
    public String toString() {
        return "Result(state=" + state + ", paymentDetails=" + paymentDetails + ", lastPaymentResult=" + lastPaymentResult
                + ", terminalId=" + terminalId + ")";
    }

    public static class Builder {

        /**
         * One Result per builder; build hands out this instance and not a copy. Setters called
         * after build therefore change a Result that has already been returned, and calling build
         * twice returns the same object.
         */
        private final Result result = new Result();

        /**
         * Nothing clears earlier fields, so calls can be combined. For example,
         * initialiseAsPaymentResult(details) followed by
         * initialiseAsAdministrationResult(overview) leaves both fields set.
         */
        public Builder initialiseAsPaymentResult(PaymentDetails paymentDetails) {
            result.paymentDetails = paymentDetails;
            return this;
        }

        /**
         * Sets no field; the result is only the state and whatever the other setters add.
         */
        public Builder initialiseAsAdministrationResult() {
            return this;
        }

        /**
         * An administration result that repeats an earlier payment result.
         */
        public Builder initialiseAsAdministrationResult(Result lastPaymentResult) {
            result.lastPaymentResult = lastPaymentResult;
            return this;
        }

        public Builder initialiseAsAdministrationResult(TransactionOverview transactionOverview) {
            result.transactionOverview = transactionOverview;
            return this;
        }

        /**
         * state stays null unless this is called.
         */
        public Builder withState(String state) {
            result.state = state;
            return this;
        }

        public Builder withTransactionDeclineInformation(TransactionDeclineInformation transactionDeclineInformation) {
            result.transactionDeclineInformation = transactionDeclineInformation;
            return this;
        }

        public Builder withTrackingToken(TrackingToken trackingToken) {
            result.trackingToken = trackingToken;
            return this;
        }

        /**
         * The list is stored as given, not copied.
         */
        public Builder cardCircuits(List<CardCircuits> cardCircuits) {
            result.cardCircuits = cardCircuits;
            return this;
        }

        public Builder terminalConfiguration(TerminalConfiguration terminalConfiguration) {
            result.terminalConfiguration = terminalConfiguration;
            return this;
        }

        public Builder terminalId(String terminalId) {
            result.terminalId = terminalId;
            return this;
        }

        /**
         * Does not check that any field was set; an empty builder gives a Result with every field
         * null.
         */
        public Result build() {
            return result;
        }
    }
}
