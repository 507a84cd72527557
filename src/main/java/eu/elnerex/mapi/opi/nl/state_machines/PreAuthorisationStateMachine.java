/*
 * Runs a card pre-authorisation through the OPI NL state machine. It builds a CardServiceRequest
 * from the stored PreAuthorisationRequest and the terminal context, then parses the XML reply into
 * a CardServiceResponse. It drives receipt printing, e-journal storage, display output and
 * identification or signature prompts through the context's token service delegate.
 * handleServiceResponse stores the parsed response in the context, and later handlers, above all
 * handleReturningResult, read it back from there. The Builder must supply the request first,
 * because getServiceRequest dereferences it without a check; the final outcome is reported as a
 * token success or an error before the machine moves to its stopping state.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.api.request.PreAuthorisationRequest;
import eu.elnerex.mapi.core.api.response.result.TokenResult;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.terminal.TerminalDisplayText;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.core.shared_transfer_objects.PrivateData;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.Tender;
import eu.elnerex.mapi.opi.nl.transfer_objects.TextLine;
import eu.elnerex.mapi.opi.nl.transfer_objects.TokenItem;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;
import eu.elnerex.mapi.opi.nl.transfer_objects.Window;

import org.apache.commons.lang3.StringUtils;

import java.util.Optional;
import java.util.stream.Collectors;

import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class PreAuthorisationStateMachine extends AbstractOpiNlStateMachine<PreAuthorisationStateMachine, CardServiceResponse> {

    /**
     * Set only through the Builder; if preAuthorisationRequest was never called, this stays null
     * and building the service request fails.
     */
    private PreAuthorisationRequest preAuthorisationRequest;

    /**
     * Public entry point that lets other classes turn display text into a Window; it only
     * delegates to windowFrom.
     */
    public static Window toWindow(TerminalDisplayText terminalDisplayText) {
        return windowFrom(terminalDisplayText);
    }

    @Override
    protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
        // An empty resolver result counts as false, so a response without this property never
        // triggers identification; both signature checks below use the same default.
        return (Boolean) PropertyResolver.resolve(new RequestCustomerIdentificationExpression(this, serviceResponse)).orElse(Boolean.FALSE);
    }

    @Override
    protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
        return (Boolean) PropertyResolver.resolve(new CustomerSignatureRequestProperty(this, serviceResponse)).orElse(Boolean.FALSE);
    }

    @Override
    protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
        return (Boolean) PropertyResolver.resolve(new MerchantSignatureRequestProperty(this, serviceResponse)).orElse(Boolean.FALSE);
    }

    private static Window windowFrom(TerminalDisplayText terminalDisplayText) {
        // The window's description becomes the window name, and the display lines pass through
        // unchanged.
        return new Window(terminalDisplayText.terminalDisplayTextWindow().description(), terminalDisplayText.displayLines());
    }

    /**
     * Builds a receipt that carries only the converted formatted lines; the customer, journal and
     * merchant print handlers all use it.
     */
    private PaymentReceipt paymentReceipt(List<TextLine> textLines) {
        return PaymentReceipt.builder()
                .formattedTextLines(convertTextlines(textLines))
                .build();
    }

    @Override
    protected Class<CardServiceResponse> getServiceResponseClass() {
        return CardServiceResponse.class;
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
        // The optional parts of the private data are added only when their source is present;
        // environment is set unconditionally just before building.
        PrivateData.PrivateDataBuilder privates = PrivateData.builder();
        PosData posData = context.posData();

        // A token item is sent only when a token purpose was requested, and always with the fixed
        // secret ID Default.
        if (preAuthorisationRequest.tokenPurpose() != null) {
            privates.tokenItem(TokenItem.builder()
                    .tokenPurpose(preAuthorisationRequest.tokenPurpose().getValue())
                    .secretID("Default")
                    .build());
        }

        // Each configured display text becomes one Window via WindowMapper; a null list leaves the
        // window field unset.
        if (context().terminal().terminalDisplayText() != null) {
            privates.window(context().terminal().terminalDisplayText().stream()
                    .map(new WindowMapper())
                    .collect(Collectors.toList()));
        }

        // The minimum delivery amount is sent as a currency code plus a value. For example, a
        // minimum of 10.00 euros becomes EUR and 10.00.
        if(preAuthorisationRequest.minimumAmount() != null) {
            privates.minimumDeliveryAmount(preAuthorisationRequest.minimumAmount().currency().getCurrencyCode(), preAuthorisationRequest.minimumAmount().value());
        }

        // Total amount and environment are read without null checks, so the request must carry
        // both.
        return CardServiceRequest.builder()
                .requestType(RequestType.CARD_PRE_AUTHORISATION.value())
                .totalAmount(new TotalAmount(preAuthorisationRequest.totalAmount().currency().getCurrencyCode(), preAuthorisationRequest.totalAmount().value()))
                .workstationId(context().workstationId())
                .referenceNumber(preAuthorisationRequest.referenceNumber())
                .privateData(privates.environment(preAuthorisationRequest.environment().value).build())
                .posData(posData)
                .build();
    }

    @Override
    protected void handleServiceResponse() {
        // Parses the terminal's raw XML message into the response class that this machine
        // declares.
        CardServiceResponse cardServiceResponse = xmlMapper.convertToInstance(context().newTerminalMessageText(), getServiceResponseClass());
        // Stored in the context because the printing, display and result handlers read the
        // response from there, not from a parameter.
        context().serviceResponse(cardServiceResponse);

        // Receipt printing and e-journal storage are requested first. Identification follows when
        // the response asks for it; otherwise the signature step follows.
        nextState(OpiNlStateMachineStateType.PRINTING_RECEIPTS_AND_STORING_E_JOURNAL);

        if (requestCustomerIdentification(cardServiceResponse)) {
            nextState(OpiNlStateMachineStateType.ASKING_CUSTOMER_IDENTIFICATION);
        } else {
            nextState(OpiNlStateMachineStateType.ASKING_SIGNATURE);
        }
    }

    @Override
    protected void handleCustomerDisplay() {
        // Nothing is shown unless the device request asks for customer display output.
        if (context().deviceRequest().hasCustomerDisplayOutput()) {
            context().tokenServiceDelegate().showOnCustomerDisplay(customerDisplayMainText(), customerDisplaySubText());
        }
    }

    @Override
    protected void handleDisplayCashier() {
        // The cashier display gets a single line, and only when
        // processCashierDisplayOutputDeviceRequest yields one.
        Optional<String> printDeviceOutputRequest = processCashierDisplayOutputDeviceRequest();

        if (printDeviceOutputRequest.isPresent()) {
            context().tokenServiceDelegate().showTerminalOutput(Collections.singletonList(printDeviceOutputRequest.get()));
        }
    }

    @Override
    protected void handlePrintCustomerReceipt() {
        // Customer and merchant receipts go through the signature-aware delegate calls, while the
        // journal receipt uses a plain print call.
        context().tokenServiceDelegate().printCustomerReceiptAndSignature(paymentReceipt(context().customerReceipt()));
    }

    @Override
    protected void handleStoreEJournal() {
        context().tokenServiceDelegate().storeEJournal(context().eJournal());
    }

    @Override
    protected void handlePrintJournalReceipt() {
        context().tokenServiceDelegate().printJournalReceipt(paymentReceipt(context().journalReceipt()));
    }

    @Override
    protected void handlePrintMerchantReceipt() {
        context().tokenServiceDelegate().printMerchantReceiptAndSignature(paymentReceipt(context().merchantReceipt()));

    }

    @Override
    protected void handleReturningResult() {

        CardServiceResponse cardServiceResponse = context().serviceResponse();

        // Logs completion before the result is reported, with the overall result value as the
        // transaction result on both success and failure.
        ElkLogger.instance().log(LogRequest.builder().transaction_type("pre authorisation")
                .protocol(context().terminal().terminalType().toString()).transaction_result(cardServiceResponse.overallResultType().value())
                .transaction_status(LogStatus.COMPLETED).type(LogType.TRANSACTION).build());

        // This part is shared by both branches: the state comes from the overall result, plus the
        // request ID, and decline information is added only when the response carries a diagnosis.
        TokenResult.TokenResultBuilder tokenResultBuilder = TokenResult.builder()
                .state(ResultState.from(cardServiceResponse.overallResultType().value()))
                .requestID(cardServiceResponse.requestId())
                .transactionDeclineInformation(cardServiceResponse.diagnosis() != null ? new TransactionDeclineInformation(cardServiceResponse.diagnosis().module(), cardServiceResponse.diagnosis().hostDeclineReason(), cardServiceResponse.diagnosis().terminalDeclineReason()) : null);
        // Only an overall result equal to SUCCESS counts as success; any other value, including
        // null, takes the error branch.
        if (OverallResultType.SUCCESS.equals(cardServiceResponse.overallResultType())) {
            // A successful response must carry private data and a tender, since both are read
            // without null checks.
            TokenItem tokenItem = cardServiceResponse.privateData().tokenItem();
            Tender tender = cardServiceResponse.tender();
            TrackingToken trackingToken = null;
            // Without a token item, no tracking token is attached, and null is passed on to the
            // delegate below.
            if (tokenItem != null) {
                trackingToken = TrackingToken.builder()
                        .tokenPurpose(tokenItem.tokenPurpose())
                        .token(tokenItem.token())
                        .build();
                tokenResultBuilder.trackingToken(trackingToken);
            }

            // totalAmount becomes null when the tender amount is missing or its currency is empty,
            // so Currency.getInstance is never called without a code.
            TokenResult tokenResult = tokenResultBuilder
                    .authorisationResponse(tender.authorisationResponse())
                    .totalAmount(tender.totalAmount() == null || StringUtils.isEmpty(tender.totalAmount().currency()) ? null : new Money(tender.totalAmount().amount(), Currency.getInstance(tender.totalAmount().currency())))
                    .cardLanguageCode(tender.languageCode())
                    .preAuthReference(cardServiceResponse.privateData().preAuthReferenceRequest())
                    .build();

            // A delegate of the OPI core TokenServiceDelegate type first receives that package's
            // own TokenResult, built from the same response but without the total amount. The
            // generic success callback follows for every delegate.
            if (context().tokenServiceDelegate() instanceof TokenServiceDelegate) {
                ((TokenServiceDelegate) context().tokenServiceDelegate()).onTokenSuccess(eu.elnerex.mapi.opi.core.token.TokenResult.builder()
                                .requestID(cardServiceResponse.requestId())
                                .authorisationResponse(tender.authorisationResponse())
                                .cardLanguageCode(tender.languageCode())
                                .preAuthReference(cardServiceResponse.privateData().preAuthReferenceRequest())
                                .state(ResultState.from(cardServiceResponse.overallResultType().value()))
                                .trackingToken(trackingToken)
                                .build());
            }
            context().tokenServiceDelegate().onTokenSuccess(tokenResult);
        } else {
            TokenResult tokenResult = tokenResultBuilder.build();
            // On failure, the OPI core delegate is told first. A card UID is then passed on when
            // the response has flexo data, and finally onError receives PRE_AUTHENTICATION_FAILED
            // with the built result.
            if (context().tokenServiceDelegate() instanceof TokenServiceDelegate) {
                ((TokenServiceDelegate) context().tokenServiceDelegate()).onTokenError(eu.elnerex.mapi.opi.core.token.TokenResult.builder()
                        .state(ResultState.from(cardServiceResponse.overallResultType().value()))
                        .requestID(cardServiceResponse.requestId())
                        .transactionDeclineInformation(cardServiceResponse.diagnosis() != null ? new TransactionDeclineInformation(cardServiceResponse.diagnosis().module(), cardServiceResponse.diagnosis().hostDeclineReason(), cardServiceResponse.diagnosis().terminalDeclineReason()) : null)
                        .build());
            }
            if(context().serviceResponse().flexo() != null) {
                context().tokenServiceDelegate().cardUID(context().serviceResponse().flexo().param().cardUID());
            }
            context().tokenServiceDelegate().onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.PRE_AUTHENTICATION_FAILED, tokenResult));
        }
        // Both branches reach this line, so the machine stops after reporting either outcome.
        nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
    }

    /**
     * Static and package-private so that the nested Builder can set the private field on the
     * instance it is constructing.
     */
    static void setPreAuthorisationRequest(PreAuthorisationStateMachine preAuthorisationStateMachine, PreAuthorisationRequest preAuthorisationRequest) {
        preAuthorisationStateMachine.preAuthorisationRequest = preAuthorisationRequest;
    }

    /**
     * Creates the machine in createConstruction; preAuthorisationRequest must be called before the
     * machine runs.
     */
    public static class Builder extends AbstractOpiNlStateMachine.AbstractTokenFlowBuilder<PreAuthorisationStateMachine, Builder, CardServiceResponse> {

        @Override
        protected PreAuthorisationStateMachine createConstruction() {
            return new PreAuthorisationStateMachine();
        }

        public Builder preAuthorisationRequest(PreAuthorisationRequest preAuthorisationRequest) {
            setPreAuthorisationRequest(construction, preAuthorisationRequest);
            return this;
        }

    }
}
