/*
 * Turns the values collected by the FinancialResBuilder superclass into a RefundRes.
 * createResponse makes a new response and copies each inherited value into it through its setter,
 * one field at a time. Only the token list is changed on the way: a null list becomes an empty
 * one. SaleResBuilder below copies the same fields into a SaleRes, so a field added to one usually
 * needs adding to both. Each call builds a fresh response from the current builder state.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.Token;
import cz.mivebex.orchestrator.api.response.RefundRes;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RefundResBuilder extends FinancialResBuilder<RefundRes> {

    @Override
    public RefundRes createResponse() {
        RefundRes response = new RefundRes();
        response.setId$api_release(getId());
        response.setResult$api_release(getResult());
        response.setResultMessage$api_release(getResultMessage());
        response.setAuthDateTime$api_release(getAuthDateTime());
        response.setCurrency$api_release(getCurrency());
        response.setTotalAmount$api_release(getTotalAmount());
        response.setTerminalId$api_release(getTerminalId());
        response.setCardNumber$api_release(getCardNumber());
        response.setCardProduct$api_release(getCardProduct());
        response.setCardEntryMode$api_release(getCardEntryMode());
        response.setApprovalCode$api_release(getApprovalCode());
        response.setAid$api_release(getAid());
        response.setIssuerCountryCode$api_release(getIssuerCountryCode());
        response.setMerchantReceipt$api_release(getMerchantReceipt());
        response.setCustomerReceipt$api_release(getCustomerReceipt());
        response.setCardholderVerificationMethod$api_release(getCardholderVerificationMethod());
        response.setSignatureVerificationNeeded$api_release(getSignatureVerificationNeeded());

        // A null token list is replaced by an immutable empty list, so the response carries no
        // tokens rather than null.
        List<Token> tokens = getTokens();
        response.setTokens$api_release(tokens == null ? CollectionsKt.emptyList() : tokens);

        response.setSequenceNumber$api_release(getSequenceNumber());
        response.setHostResponseCode$api_release(getHostResponseCode());
        response.setBatchNumber$api_release(getBatchNumber());
        response.setReceiptNumber$api_release(getReceiptNumber());

        return response;
    }
}
