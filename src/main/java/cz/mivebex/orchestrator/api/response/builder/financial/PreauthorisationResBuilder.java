/*
 * Turns the state collected by FinancialResBuilder into a PreauthorisationRes by copying each
 * field through the base-class getters into the response's setters. It is normally run through the
 * inherited create(), which checks the required fields first, including the card fields on
 * approved results.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.Token;
import cz.mivebex.orchestrator.api.response.PreauthorisationRes;

import java.util.List;
import java.util.Objects;

/**
 * Response builder for results of pre-authorisation operation.
 */
public final class PreauthorisationResBuilder extends FinancialResBuilder<PreauthorisationRes> {

    /**
     * The required fields pass through requireNonNull as a second guard; optional fields and
     * fields needed only on approval are copied even when they are null.
     */
    @Override
    public PreauthorisationRes createResponse() {
        PreauthorisationRes res = new PreauthorisationRes();
        // Request
        res.setId$api_release(Objects.requireNonNull(getId()));
        // Result
        res.setResult$api_release(Objects.requireNonNull(getResult()));
        res.setResultMessage$api_release(getResultMessage());
        // Financial result
        res.setAuthDateTime$api_release(getAuthDateTime());
        // Currency is copied without its own requireNonNull; when reached through create(), it has
        // already been checked to be non-null.
        res.setCurrency$api_release(getCurrency());
        res.setTotalAmount$api_release(Objects.requireNonNull(getTotalAmount()));
        // Terminal result
        res.setTerminalId$api_release(Objects.requireNonNull(getTerminalId()));
        res.setCardNumber$api_release(getCardNumber());
        res.setCardProduct$api_release(getCardProduct());
        res.setCardEntryMode$api_release(getCardEntryMode());
        res.setApprovalCode$api_release(getApprovalCode());
        res.setAid$api_release(getAid());
        res.setIssuerCountryCode$api_release(getIssuerCountryCode());
        res.setSequenceNumber$api_release(getSequenceNumber());
        res.setMerchantReceipt$api_release(getMerchantReceipt());
        res.setCustomerReceipt$api_release(getCustomerReceipt());
        res.setCardholderVerificationMethod$api_release(getCardholderVerificationMethod());
        res.setSignatureVerificationNeeded$api_release(getSignatureVerificationNeeded());
        // When no tokens were set, an empty immutable list is substituted, so the response never
        // receives a null token list.
        List<Token> tokens = getTokens();
        if (tokens == null) {
            tokens = List.of();
        }
        res.setTokens$api_release(tokens);
        res.setHostResponseCode$api_release(getHostResponseCode());
        // The batch and receipt numbers are primitives and arrive as 0 when never set.
        res.setBatchNumber$api_release(getBatchNumber());
        res.setReceiptNumber$api_release(getReceiptNumber());
        return res;
    }
}
