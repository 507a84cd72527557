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

/**
 * Source data for the PaymentResult and PaymentAdministrationResult factories; any method may
 * return null and those factories copy it as is.
 */
public interface PaymentResultConvertible {

    String stan();

    String terminalId();

    /**
     * Used only together with currency(); the amount is set only when both are non-null.
     */
    BigDecimal value();

    Currency currency();

    String timestamp();

    String acquirerId();

    String requestId();

    /**
     * A null here makes PaymentResult.failure skip the card entirely.
     */
    String cardCircuit();

    String cardPAN();

    String panHash();

    String expiryDate();

    String receiptNumber();

    String errorText();

    String errorCode();

    String authorisationType();

    String approvalCode();

    String actionCode();

    String cardHolderAuthentication();

    String workstationId();
    List<CardCircuits> cardCircuits();

    String returnCode();

    String answerCode();

    String trxReferenceNumber();

    TerminalConfiguration terminalConfiguration();

    TransactionOverview transactionOverview();

    List<String> oamServerApplications();

    List<RequestType> requestTypes();

    TransactionDeclineInformation transactionDeclineInformation();

    String merchantId();

    /**
     * Becomes the result state in the success and failure factories.
     */
    ResultState overallResult();

    /**
     * Read only by the previousPayment factories, which put it in place of requestId() and parse
     * originalResult() into the state.
     */
    String originalRequestId();

    String originalResult();

    ReconciliationResponse reconciliation();

    ConfigData configData();

    PasswordCheck passwordCheck();

    PasswordLevel passwordLevel();

    TrackingToken trackingToken();

    PaymentAuthenticationDetails paymentAuthenticationDetails();

}
