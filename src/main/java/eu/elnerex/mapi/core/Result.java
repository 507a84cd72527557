/*
 * Holds the outcome of a terminal request as an abstract data carrier: a ResultState, an optional
 * error code and text, and one field per kind of payload, such as transaction overview, terminal
 * configuration, card circuits, reconciliation or tracking token. Lombok generates fluent
 * accessors, a no-argument constructor, a toString over every field and a builder that subclasses
 * extend through SuperBuilder. Nothing here ties a payload to a state, so fields a request does
 * not fill stay null.
 */
package eu.elnerex.mapi.core;

import eu.elnerex.mapi.core.api.PasswordCheck;
import eu.elnerex.mapi.core.api.PasswordLevel;
import eu.elnerex.mapi.core.api.response.TransactionOverview;
import eu.elnerex.mapi.core.api.response.result.ReconciliationResponse;
import eu.elnerex.mapi.core.api.response.result.TerminalConfiguration;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
import eu.elnerex.mapi.core.payment.CardCircuits;
import eu.elnerex.mapi.core.requests.ResultState;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.experimental.SuperBuilder;

/**
 * With fluent accessors, Lombok names the getter state() and the setter state(value), and the
 * setter returns this for chaining, so these sit beside the bean-style getX methods below.
 */
@Getter
@Setter
@Accessors(fluent = true)
@NoArgsConstructor
@SuperBuilder
@ToString
public abstract class Result {

    protected ResultState state;

    protected String errorCode;

    protected String errorText;

    protected TransactionOverview transactionOverview;

    protected String terminalId;

    protected TerminalConfiguration terminalConfiguration;

    protected List<String> oamServerApplications;

    protected List<CardCircuits> cardCircuits;

    protected List<RequestType> requestTypes;

    protected ReconciliationResponse reconciliationResponse;

    protected TransactionDeclineInformation transactionDeclineInformation;

    protected PaymentAuthenticationDetails paymentAuthenticationDetails;

    protected TrackingToken trackingToken;

    protected PasswordLevel passwordLevel;

    protected PasswordCheck passwordCheck;

    /**
     * Each getX method returns the stored reference itself, so a caller that changes a returned
     * list changes this result too.
     */
    public List<CardCircuits> getCardCircuits() {
        return cardCircuits;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public List<String> getOamServerApplications() {
        return oamServerApplications;
    }

    public PaymentAuthenticationDetails getPaymentAuthenticationDetails() {
        return paymentAuthenticationDetails;
    }

    public ReconciliationResponse getReconciliationResponse() {
        return reconciliationResponse;
    }

    public List<RequestType> getRequestTypes() {
        return requestTypes;
    }

    public ResultState getState() {
        return state;
    }

    public TerminalConfiguration getTerminalConfiguration() {
        return terminalConfiguration;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public TrackingToken getTrackingToken() {
        return trackingToken;
    }

    public TransactionDeclineInformation getTransactionDeclineInformation() {
        return transactionDeclineInformation;
    }

    public TransactionOverview getTransactionOverview() {
        return transactionOverview;
    }

    // Alias for state()
    public ResultState resultState() {
        return state;
    }

    /**
     * Declaring the builder lets Lombok fill in its body; the self-referencing B parameter makes
     * chained setters on a subclass builder return that subclass's builder type.
     */
    public abstract static class ResultBuilder<C extends Result, B extends ResultBuilder<C, B>> {

    }

}
