/*
 * Turns the state collected by FinancialResBuilder into a QuasiCashRes by copying each field
 * through the base-class getters into the response's setters. It is normally run through the
 * inherited create(), which checks the required fields before it calls createResponse().
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.Token;
import cz.mivebex.orchestrator.api.response.QuasiCashRes;

import java.util.List;
import java.util.Objects;

/**
 * Response builder for results of quasi-cash operation.
 */
public final class QuasiCashResBuilder extends FinancialResBuilder<QuasiCashRes> {

    /**
     * The required fields, including currency, pass through requireNonNull as a second guard;
     * optional fields and fields needed only on approval are copied even when they are null.
     */
    @Override
    public QuasiCashRes createResponse() {
        QuasiCashRes res = new QuasiCashRes();
        // Request
        res.setId$api_release(Objects.requireNonNull(getId()));
        // Result
        res.setResult$api_release(Objects.requireNonNull(getResult()));
        res.setResultMessage$api_release(getResultMessage());
        // Financial result
        res.setAuthDateTime$api_release(getAuthDateTime());
        res.setCurrency$api_release(Objects.requireNonNull(getCurrency()));
        res.setTotalAmount$api_release(Objects.requireNonNull(getTotalAmount()));
        // Terminal result
        res.setTerminalId$api_release(Objects.requireNonNull(getTerminalId()));
        res.setCardNumber$api_release(getCardNumber());
        res.setCardProduct$api_release(getCardProduct());
        res.setCardEntryMode$api_release(getCardEntryMode());
        res.setApprovalCode$api_release(getApprovalCode());
        res.setAid$api_release(getAid());
        res.setIssuerCountryCode$api_release(getIssuerCountryCode());
        res.setMerchantReceipt$api_release(getMerchantReceipt());
        res.setCustomerReceipt$api_release(getCustomerReceipt());
        res.setCardholderVerificationMethod$api_release(getCardholderVerificationMethod());
        res.setSignatureVerificationNeeded$api_release(getSignatureVerificationNeeded());
        // A builder with no tokens set yields an empty immutable list instead of null, so the
        // response's token list is never null.
        List<Token> tokens = getTokens();
        if (tokens == null) {
            tokens = List.of();
        }
        res.setTokens$api_release(tokens);
        res.setSequenceNumber$api_release(getSequenceNumber());
        res.setHostResponseCode$api_release(getHostResponseCode());
        // The batch and receipt numbers are ints, so they are copied as 0 when they were never
        // set.
        res.setBatchNumber$api_release(getBatchNumber());
        res.setReceiptNumber$api_release(getReceiptNumber());
        return res;
    }
}
