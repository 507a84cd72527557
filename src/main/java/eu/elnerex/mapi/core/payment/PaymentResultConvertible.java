/*
 * Describes a terminal response that PaymentResult and PaymentAdministrationResult can convert.
 * Implementors must supply the abstract members: terminal id, error code and text, overall result,
 * card circuits, OAM server applications, request types, reconciliation, config data, and password
 * check and level. Every other member has a default that passes this to a static
 * PaymentResultAccessors helper, so an implementor overrides a default only where that helper does
 * not fit.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.PaymentAuthenticationDetails;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.api.PasswordCheck;
import eu.elnerex.mapi.core.api.PasswordLevel;
import eu.elnerex.mapi.core.api.response.TransactionOverview;
import eu.elnerex.mapi.core.api.response.result.ConfigData;
import eu.elnerex.mapi.core.api.response.result.ReconciliationResponse;
import eu.elnerex.mapi.core.api.response.result.TerminalConfiguration;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
import eu.elnerex.mapi.core.requests.ResultState;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

public interface PaymentResultConvertible {

    default String stan() {

        return PaymentResultAccessors.getStan(this);

    }

    String terminalId();

    /**
     * Read together with currency(): PaymentResult builds Money only when both are non-null.
     */
    default BigDecimal value() {
        return PaymentResultAccessors.getValue(this);
    }

    default Currency currency() {

        return PaymentResultAccessors.getCurrency(this);

    }

    default String timestamp() {

        return PaymentResultAccessors.getTimestamp(this);

    }

    default String acquirerId() {

        return PaymentResultAccessors.getAcquirerId(this);

    }

    default String requestId() {

        return PaymentResultAccessors.getRequestId(this);

    }

    /**
     * A non-null circuit is what makes PaymentResult.failure attach a card.
     */
    default String cardCircuit() {
        return PaymentResultAccessors.getCardCircuit(this);
    }

    default String cardPAN() {

        return PaymentResultAccessors.getCardPAN(this);

    }

    default String panHash() {

        return PaymentResultAccessors.getPanHash(this);

    }

    default String expiryDate() {

        return PaymentResultAccessors.getExpiryDate(this);

    }

    default String receiptNumber() {

        return PaymentResultAccessors.getReceiptNumber(this);

    }

    /**
     * Copied into errorText by every failure factory that takes a response, and by
     * PaymentResult.buildIt.
     */
    String errorText();

    String errorCode();

    default String authorisationType() {

        return PaymentResultAccessors.getAuthorisationType(this);

    }

    default String approvalCode() {

        return PaymentResultAccessors.getApprovalCode(this);

    }

    default String actionCode() {

        return PaymentResultAccessors.getActionCode(this);

    }

    default String cardHolderAuthentication() {

        return PaymentResultAccessors.getCardHolderAuthentication(this);

    }

    default String workstationId() {

        return PaymentResultAccessors.getWorkstationId(this);

    }
    /**
     * Copied into Result's cardCircuits by both result classes.
     */
    List<CardCircuits> cardCircuits();

    default String returnCode() {

        return PaymentResultAccessors.getReturnCode(this);

    }

    default String answerCode() {

        return PaymentResultAccessors.getAnswerCode(this);

    }

    default String trxReferenceNumber() {

        return PaymentResultAccessors.getTrxReferenceNumber(this);

    }

    default TerminalConfiguration terminalConfiguration() {

        return PaymentResultAccessors.getTerminalConfiguration(this);

    }

    default TransactionOverview transactionOverview() {

        return PaymentResultAccessors.getTransactionOverview(this);

    }

    List<String> oamServerApplications();

    List<RequestType> requestTypes();

    default TransactionDeclineInformation transactionDeclineInformation() {

        return PaymentResultAccessors.getDeclineInformation(this);

    }

    default String merchantId() {

        return PaymentResultAccessors.getMerchantId(this);

    }

    /**
     * Becomes the state of every result built from a response, including failures, so it decides
     * what callers see as the outcome.
     */
    ResultState overallResult();

    default String originalRequestId() {
        return PaymentResultAccessors.getOriginalRequestId(this);
    }

    /**
     * Text form of the earlier payment's result; the previousPayment factories pass it to
     * ResultState.from.
     */
    default String originalResult() {

        return PaymentResultAccessors.getOriginalResult(this);

    }

    /**
     * Among the shown classes, read only by PaymentAdministrationResult.success, which stores it
     * as reconciliationResponse.
     */
    ReconciliationResponse reconciliation();

    ConfigData configData();

    PasswordCheck passwordCheck();

    PasswordLevel passwordLevel();

    /**
     * Copied by PaymentResult.buildIt into the inherited tracking token.
     */
    default TrackingToken trackingToken() {

        return PaymentResultAccessors.getTrackingToken(this);

    }

    default PaymentAuthenticationDetails paymentAuthenticationDetails() {
        return PaymentResultAccessors.getAuthenticationDetails(this);
    }

}
