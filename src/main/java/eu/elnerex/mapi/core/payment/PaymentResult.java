/*
 * Turns a terminal's payment response into a PaymentResult, which extends Result with payment
 * fields such as STAN, amount, card and the approval and response codes. A private buildIt copies
 * every field shared by all outcomes from a PaymentResultConvertible. The success, failure and
 * previous-payment factories start from it and then adjust the card, error fields, state or
 * request id. Other factories build a result from only a ResultState or from an error code and
 * text. Plain and get-prefixed accessors read the same fields.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.Result;
import eu.elnerex.mapi.core.requests.ResultState;

import java.math.BigDecimal;
import java.util.Currency;

public class PaymentResult extends Result {

    private String  paymentSTAN;
    /**
     * Null unless both value and currency were present; see buildIt and amount(BigDecimal,
     * Currency).
     */
    private Money   amount;
    private String  timestamp;
    private String  acquirerId;
    private String  requestId;
    private PaymentCard card;
    private String  receiptNumber;
    private String  merchantId;
    private String  cardHolderAuthentication;
    private String  authorisationType;
    private String  approvalCode;
    private String    actionCode;
    private String    returnCode;
    private String    answerCode;
    private String  workstationId;
    private String  trxReferenceNumber;

    /**
     * Starts from buildIt, so the state is whatever overallResult reports. A card is attached only
     * when the response names a card circuit; with no circuit the card stays null, whereas success
     * always builds one.
     */
    public static PaymentResult failure(PaymentResultConvertible response) {
        PaymentResult res = buildIt(response);
        res.errorCode = response.errorCode();
        res.errorText = response.errorText();
        if(response.cardCircuit() != null) {
            res.card = PaymentCard.builder()
                .card(response.cardCircuit())
                .pan(response.cardPAN())
                .panHash(response.panHash())
                .expiryDate(response.expiryDate())
                .build();
        }
        return res;
    }

    /**
     * Each fluent setter returns this, which lets buildIt and callers chain field copies.
     */
    public PaymentResult acquirerId(String acquirerId) {
        this.acquirerId = acquirerId;
        return this;
    }

    public PaymentResult actionCode(String actionCode) {
        this.actionCode = actionCode;
        return this;
    }

    public Money amount() {
        return amount;
    }

    public PaymentResult answerCode(String answerCode) {
        this.answerCode = answerCode;
        return this;
    }

    public PaymentResult approvalCode(String approvalCode) {
        this.approvalCode = approvalCode;
        return this;
    }

    public PaymentResult authorisationType(String authorisationType) {
        this.authorisationType = authorisationType;
        return this;
    }

    public PaymentCard card() {
        return card;
    }

    public PaymentResult cardHolderAuthentication(String cardHolderAuthentication) {
        this.cardHolderAuthentication = cardHolderAuthentication;
        return this;
    }

    public PaymentResult merchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public PaymentResult paymentSTAN(String paymentSTAN) {
        this.paymentSTAN = paymentSTAN;
        return this;
    }

    public PaymentResult receiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
        return this;
    }

    public PaymentResult requestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public PaymentResult returnCode(String returnCode) {
        this.returnCode = returnCode;
        return this;
    }

    public PaymentResult timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public PaymentResult trxReferenceNumber(String trxReferenceNumber) {
        this.trxReferenceNumber = trxReferenceNumber;
        return this;
    }

    public PaymentResult workstationId(String workstationId) {
        this.workstationId = workstationId;
        return this;
    }

    /**
     * Sets errorCode to the state's toString text. The state is dereferenced directly, so it must
     * not be null; the PaymentAdministrationResult variant instead maps null to UNKNOWN.
     */
    public static PaymentResult failure(ResultState state) {
        PaymentResult res = new PaymentResult();
        res.errorCode = state.toString();
        res.state = state;
        return res;
    }

    public String acquirerId() {
        return acquirerId;
    }

    public String actionCode() {
        return actionCode;
    }

    public PaymentResult amount(Money amount) {
        this.amount = amount;
        return this;
    }

    public String answerCode() {
        return answerCode;
    }

    public String approvalCode() {
        return approvalCode;
    }

    public String authorisationType() {
        return authorisationType;
    }

    public PaymentResult card(PaymentCard card) {
        this.card = card;
        return this;
    }

    public String cardHolderAuthentication() {
        return cardHolderAuthentication;
    }

    public String merchantId() {
        return merchantId;
    }

    public String paymentSTAN() {
        return paymentSTAN;
    }

    public String receiptNumber() {
        return receiptNumber;
    }

    public String requestId() {
        return requestId;
    }

    public String returnCode() {
        return returnCode;
    }

    public String timestamp() {
        return timestamp;
    }

    public String trxReferenceNumber() {
        return trxReferenceNumber;
    }

    public String workstationId() {
        return workstationId;
    }

    /**
     * Forces FAILURE and stores the caller's code and description; every other field stays null.
     */
    public static PaymentResult failure(String errorCode, String errorDescription) {
        PaymentResult res = new PaymentResult();
        res.state = ResultState.FAILURE;
        res.errorCode = errorCode;
        res.errorText = errorDescription;
        return res;

    }

    /**
     * Replaces amount only when both parts are present, so amount(BigDecimal.TEN, null) leaves any
     * earlier Money in place. It returns void, unlike amount(Money), so it cannot be chained.
     */
    public void amount(BigDecimal amount, Currency currency) {
        if(amount != null && currency != null) {
            this.amount = new Money(amount, currency);
        }
    }


    /**
     * Protected so subclasses can extend the class; other code gets instances through the static
     * factories.
     */
    protected PaymentResult() {
    }

    /**
     * Copies the fields common to every outcome, using Result's setters for state, terminal id,
     * error text and configuration data. The card is left unset so that each caller decides on it.
     * Money is built only when value and currency are both non-null: with value 12.50 and a null
     * currency, the amount stays null.
     */
    private static PaymentResult buildIt(PaymentResultConvertible response) {
        PaymentResult res = new PaymentResult();
        res.receiptNumber(response.receiptNumber());
        res.state(response.overallResult());
        res.paymentSTAN(response.stan());
        res.terminalId(response.terminalId());
        Money amount = null;
        if (response.value() != null && response.currency() != null) {
            amount = new Money(response.value(), response.currency());
        }
        res.amount(amount);
        res.timestamp(response.timestamp());
        res.acquirerId(response.acquirerId());
        res.requestId(response.requestId());
        res.merchantId(response.merchantId());
        res.cardHolderAuthentication(response.cardHolderAuthentication());
        res.authorisationType(response.authorisationType());
        res.approvalCode(response.approvalCode());
        res.errorCode(response.errorCode());
        res.errorText(response.errorText());
        res.terminalConfiguration(response.terminalConfiguration());
        res.transactionOverview(response.transactionOverview());
        res.oamServerApplications(response.oamServerApplications());
        res.workstationId(response.workstationId());
        res.cardCircuits(response.cardCircuits());
        res.transactionDeclineInformation(response.transactionDeclineInformation());
        res.actionCode(response.actionCode());
        res.returnCode(response.returnCode());
        res.answerCode(response.answerCode());
        res.trxReferenceNumber(response.trxReferenceNumber());
        res.trackingToken(response.trackingToken());
        return res;
    }

    /**
     * Reports on an earlier payment. The state is parsed by ResultState.from from the original
     * result text, and requestId is replaced by the original request id. No card is attached.
     */
    public static PaymentResult previousPaymentFailure(PaymentResultConvertible response) {
        PaymentResult res = buildIt(response);
        res.errorCode = response.errorCode();
        res.errorText = response.errorText();
        res.requestId(response.originalRequestId());
        res.state = ResultState.from(response.originalResult());
        return res;
    }

    /**
     * Builds a full success first, card included, and then overrides the state and request id.
     * Because the overrides run after success(), the original payment's values win.
     */
    public static PaymentResult previousPaymentSuccess(PaymentResultConvertible response) {
        PaymentResult res = success(response);
        res.state = ResultState.from(response.originalResult());
        res.requestId(response.originalRequestId());
        res.returnCode(response.returnCode());
        res.actionCode(response.actionCode());
        res.answerCode(response.answerCode());
        return res;
    }

    /**
     * The card is always built, even when the circuit, PAN and other card fields are all null. It
     * is attached after buildIt fills in the rest.
     */
    public static PaymentResult success(PaymentResultConvertible response) {
        PaymentCard card = PaymentCard.builder()
            .card(response.cardCircuit())
            .pan(response.cardPAN())
            .panHash(response.panHash())
            .expiryDate(response.expiryDate())
            .build();
        PaymentResult res = buildIt(response);
        res.card(card);
        return res;
    }

    /**
     * These get-prefixed accessors read the same fields as the fluent accessors above.
     */
    public String getAcquirerId() {
        return this.acquirerId;
    }

    public String getActionCode() {
        return this.actionCode;
    }

    public Money getAmount() {
        return this.amount;
    }

    public String getAnswerCode() {
        return this.answerCode;
    }

    public String getApprovalCode() {
        return this.approvalCode;
    }

    public String getAuthorisationType() {
        return this.authorisationType;
    }

    public PaymentCard getCard() {
        return this.card;
    }

    public String getCardHolderAuthentication() {
        return this.cardHolderAuthentication;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getPaymentSTAN() {
        return this.paymentSTAN;
    }

    public String getReceiptNumber() {
        return this.receiptNumber;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getReturnCode() {
        return this.returnCode;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getTrxReferenceNumber() {
        return this.trxReferenceNumber;
    }

    public String getWorkstationId() {
        return this.workstationId;
    }

    /**
     * Lists the superclass text first, then every payment field through the fluent accessors.
     */
    public String toString() {
        return "PaymentResult(super=" + super.toString() + ", paymentSTAN=" + this.paymentSTAN() + ", amount=" + this.amount() + ", timestamp=" + this.timestamp() + ", acquirerId=" + this.acquirerId() + ", requestId=" + this.requestId() + ", card=" + this.card() + ", receiptNumber=" + this.receiptNumber() + ", merchantId=" + this.merchantId() + ", cardHolderAuthentication=" + this.cardHolderAuthentication() + ", authorisationType=" + this.authorisationType() + ", approvalCode=" + this.approvalCode() + ", actionCode=" + this.actionCode() + ", returnCode=" + this.returnCode() + ", answerCode=" + this.answerCode() + ", workstationId=" + this.workstationId() + ", trxReferenceNumber=" + this.trxReferenceNumber() + ")";
    }
}
