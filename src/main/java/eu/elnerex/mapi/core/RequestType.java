/*
 * Maps each request kind to the string used on the wire, with findByValue as the reverse lookup
 * and toString giving that string instead of the constant name. Some constants share a string,
 * such as CARD_PREAUTHORIZATION and CARD_PRE_AUTHORISATION, and STATUS carries Login.
 */
package eu.elnerex.mapi.core;

import java.util.Optional;

public enum RequestType {
    CARD_PAYMENT("CardPayment"),
    PAYMENT_REFUND("PaymentRefund"),
    PAYMENT_REVERSAL("PaymentReversal"),
    CARD_PREAUTHORIZATION("CardPreAuthorisation"),
    CARD_EXTENDED_PREAUTHORIZATION("ExtendedCardPreAuthorisation"),
    FINANCIAL_ADVICE("CardFinancialAdvice"),
    EXTENDED_FINANCIAL_ADVICE("ExtendedCardFinancialAdvice"),
    TICKET_REPRINT("TicketReprint"),
    REPEAT_LAST_MESSAGE("RepeatLastMessage"),
    STATUS("Login"),
    ABORT_REQUEST("AbortRequest"),
    RECONCILIATION_WITH_CLOSURE("ReconciliationWithClosure"),
    TICKET_REPRINT_RECONCILIATION_WITH_CLOSURE("TicketReprintReconciliationWithClosure"),
    RECONCILIATION("Reconciliation"),
    INITIALISATION("Initialisation"),
    CARD_READ("CardRead"),
    STATUS_QUERY("StatusQuery"),
    OUTPUT("Output"),
    ADMINISTRATION("Administration"),
    INPUT("Input"),
    SERVICE_MENU("ServiceMenu"),
    DISPENSER("Dispenser"),
    DIAGNOSIS("Diagnosis"),
    EMV_DIAGNOSIS("EmvDiagnosis"),
    CONFIGURATION_DIAGNOSIS("ConfigurationDiagnosis"),
    GET_STATUS("GetStatus"),
    START_MENU("StartMenu"),
    CARD_DETECTION("CardDetection"),
    CARD_VALIDATION("CardValidation"),
    CARD_PRE_AUTHORISATION("CardPreAuthorisation"),
    CARD_FINANCIAL_ADVICE("CardFinancialAdvice"),
    CARD_RESERVATION("CardReservation"),
    GET_CARD_CIRCUITS("GetCardCircuits"),
    AUTHORISATION_BY_VOICE("AuthorisationByVoice"),
    ONLINE_AGENT("OnlineAgent"),
    FACTORY_RESET("FactoryReset"),
    CHECK_PASSWORD("CheckPassword"),
    ;

    private final String value;

    private RequestType(final String value) {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order and returns the first exact, case-sensitive match,
     * so a shared string such as CardFinancialAdvice always resolves to FINANCIAL_ADVICE and never
     * to CARD_FINANCIAL_ADVICE. A null or unknown value yields an empty Optional.
     */
    public static Optional<RequestType> findByValue(final String value) {
        for (final RequestType requestType : RequestType.values()) {
            if (requestType.value().equals(value)) {
                return Optional.of(requestType);
            }
        }
        return Optional.empty();
    }

    /**
     * Because of this override, concatenation and logging show CardPayment for CARD_PAYMENT, while
     * valueOf still expects the constant name.
     */
    @Override
    public final String toString() {
        return value;
    }

    public final String value() {
        return value;
    }
}
