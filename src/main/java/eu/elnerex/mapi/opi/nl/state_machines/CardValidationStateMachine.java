/*
 * Runs a card validation on an OPI terminal as a token flow: it builds a zero-amount card service
 * request, reads the card service response, and reports either a token result or a card validation
 * error to the token delegate. The base state machine drives the flow and calls these overridden
 * hooks in its own order. The identification and signature hooks read flags from the tender's
 * authorisation response and fall back to false when the resolver yields no value. An optional
 * token purpose, set through the builder, asks the terminal for a token, which becomes a tracking
 * token in the success result when the response carries one.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.api.request.TokenPurpose;
import eu.elnerex.mapi.core.api.response.result.TokenResult;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.core.shared_transfer_objects.PrivateData;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.Tender;
import eu.elnerex.mapi.opi.nl.transfer_objects.TokenItem;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;

import java.math.BigDecimal;

public class CardValidationStateMachine extends AbstractOpiNlStateMachine<CardValidationStateMachine, CardServiceResponse> {

    /**
     * Null unless set through the builder; when null, the request carries no token item.
     */
    private TokenPurpose tokenPurpose;

    @Override
    protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
        // The resolver evaluates the whole getter chain and returns an Optional, and an empty
        // Optional counts as no identification requested.
        return PropertyResolver.resolve(() -> serviceResponse.tender().authorisationResponse().requestCustomerIdentification()).orElse(Boolean.FALSE);
    }

    @Override
    protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
        return PropertyResolver.resolve(() -> serviceResponse.tender().authorisationResponse().requestCustomerSignature()).orElse(Boolean.FALSE);
    }

    @Override
    protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
        return PropertyResolver.resolve(() -> serviceResponse.tender().authorisationResponse().requestMerchantSignature()).orElse(Boolean.FALSE);
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext opiNlStateMachineContext) {
        // Private data is built and attached on every request, even when no token purpose adds a
        // token item to it.
        PrivateData.PrivateDataBuilder privateDataBuilder = PrivateData.builder();
        PosData posData = opiNlStateMachineContext.posData();
        // Set after the context has derived POS data from the terminal, so it overrides a false
        // flag copied from the terminal settings.
        posData.requestTransactionInformation(Boolean.TRUE);
        if (tokenPurpose != null) {
            // The token item carries the purpose's wire value and a fixed secret ID of Default.
            TokenItem tokenItem = TokenItem.builder().tokenPurpose(tokenPurpose.getValue()).secretID("Default").build();
            privateDataBuilder.tokenItem(tokenItem);
        }

        // A validation moves no money, so the total is a fixed 0.00 in euros.
        return CardServiceRequest.builder().requestType(RequestType.CARD_VALIDATION.value())
                .totalAmount(new TotalAmount("EUR", new BigDecimal("0.00")))
                .workstationId(context().workstationId())
                .posData(posData)
                .privateData(privateDataBuilder.build())
                .build();
    }

    @Override
    protected Class<CardServiceResponse> getServiceResponseClass() {
        return CardServiceResponse.class;
    }

    @Override
    protected void handleCustomerDisplay() {
        // The customer display is updated only when the device request asks for customer display
        // output.
        if (context().deviceRequest().hasCustomerDisplayOutput()) {
            context().tokenServiceDelegate().showOnCustomerDisplay(customerDisplayMainText(), customerDisplaySubText());
        }
    }

    @Override
    protected void handleReturningResult() {
        CardServiceResponse serviceResponse = context().serviceResponse();

        // Records the completed terminal action, with the terminal type and overall result, before
        // either outcome is reported.
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("card validation").protocol(context().terminal().terminalType().toString()).terminal_action_result(serviceResponse.overallResultType().value()).terminal_action_status(LogStatus.COMPLETED).type(LogType.TERMINAL_ACTION).build());

        // Holds the part shared by both outcomes: the state is mapped from the overall result, and
        // decline information is filled only when the response carries a diagnosis, otherwise it
        // stays null.
        TokenResult.TokenResultBuilder builder = TokenResult.builder().state(ResultState.from(serviceResponse.overallResultType().value())).requestID(serviceResponse.requestId())
                .transactionDeclineInformation(serviceResponse.diagnosis() != null ?
                        new TransactionDeclineInformation(serviceResponse.diagnosis().module(), serviceResponse.diagnosis().hostDeclineReason(), serviceResponse.diagnosis().terminalDeclineReason()) :
                        null
                );

        // Only an overall result equal to SUCCESS builds a token result; every other value takes
        // the error branch.
        if (OverallResultType.SUCCESS.equals(serviceResponse.overallResultType())) {
            Tender tender = serviceResponse.tender();
            TrackingToken token = null;

            // A tracking token is attached only when private data is present and holds a token
            // item.
            if (serviceResponse.privateData() != null && serviceResponse.privateData().tokenItem() != null) {
                TokenItem tokenItem = serviceResponse.privateData().tokenItem();
                token = TrackingToken.builder().tokenPurpose(tokenItem.tokenPurpose()).token(tokenItem.token()).build();
            }

            // The tracking token is null when no token item came back; the authorisation response
            // and language code come from the tender.
            TokenResult tokenResult = builder
                    .authorisationResponse(tender.authorisationResponse())
                    .cardLanguageCode(tender.languageCode())
                    .trackingToken(token)
                    .build();
            context().tokenServiceDelegate().onTokenSuccess(tokenResult);
        } else {
            // A failed validation still passes the state, request ID and decline information,
            // wrapped in an error marked as a failed card validation.
            context().tokenServiceDelegate().onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.CARD_VALIDATION_FAILED, builder.build()));
        }

        // Both outcomes end the flow by moving to the stopping state, after the delegate has been
        // told.
        nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
    }

    @Override
    protected void handleStoreEJournal() {
        // Passes the journal text held in the context on to the token delegate.
        context().tokenServiceDelegate().storeEJournal(context().eJournal());
    }

    /**
     * Adds only the token purpose setting; everything else comes from the token flow builder.
     */
    public static class Builder extends AbstractTokenFlowBuilder<CardValidationStateMachine, Builder, CardServiceResponse> {

        @Override
        protected CardValidationStateMachine createConstruction() {
            return new CardValidationStateMachine();
        }

        public Builder tokenPurpose(TokenPurpose tokenPurpose) {
            // Writes directly onto the machine under construction, so the value takes effect on
            // the instance the builder produces.
            construction.tokenPurpose = tokenPurpose;
            return this;
        }
    }
}
