/*
 * Supplies the DiscountRes-specific step for FinancialResBuilder. createResponse builds a new
 * DiscountRes from the values the parent builder holds, reading each one through its inherited
 * getter.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.FinancialResult;
import cz.mivebex.orchestrator.api.response.DiscountRes;

import kotlin.jvm.internal.Intrinsics;

public final class DiscountResBuilder extends FinancialResBuilder<DiscountRes> {

    /**
     * Fills every field from the FinancialResBuilder getters. id, result, currency, totalAmount
     * and terminalId each go through Intrinsics.checkNotNull before their setter, while currency is optional in
     * CancellationResBuilder. The remaining fields are copied as is.
     */
    @Override
    public DiscountRes createResponse() {
        // A new response is made on each call, so repeated calls never share an instance.
        DiscountRes discountRes = new DiscountRes();

        String id = getId();
        // A null from the getter makes checkNotNull throw NullPointerException, without the
        // field-specific message the other builders give through IllegalStateException.
        Intrinsics.checkNotNull(id);
        discountRes.setId$api_release(id);

        FinancialResult financialResult = getResult();
        Intrinsics.checkNotNull(financialResult);
        discountRes.setResult$api_release(financialResult);

        discountRes.setResultMessage$api_release(getResultMessage());

        discountRes.setAuthDateTime$api_release(getAuthDateTime());

        Currency currency = getCurrency();
        // Here currency is required: a builder without a currency fails at this point even when
        // the fields checked above were present.
        Intrinsics.checkNotNull(currency);
        discountRes.setCurrency$api_release(currency);

        Long totalAmount = getTotalAmount();
        Intrinsics.checkNotNull(totalAmount);
        discountRes.setTotalAmount$api_release(totalAmount);

        String terminalId = getTerminalId();
        Intrinsics.checkNotNull(terminalId);
        discountRes.setTerminalId$api_release(terminalId);

        // Card number, product, entry mode, approval code, AID and issuer country pass through
        // without a null check.
        discountRes.setCardNumber$api_release(getCardNumber());

        discountRes.setCardProduct$api_release(getCardProduct());

        discountRes.setCardEntryMode$api_release(getCardEntryMode());

        discountRes.setApprovalCode$api_release(getApprovalCode());

        discountRes.setAid$api_release(getAid());

        discountRes.setIssuerCountryCode$api_release(getIssuerCountryCode());

        discountRes.setMerchantReceipt$api_release(getMerchantReceipt());

        discountRes.setCustomerReceipt$api_release(getCustomerReceipt());

        // Copied as the getter returns it, with no default applied in this method.
        discountRes.setCardholderVerificationMethod$api_release(getCardholderVerificationMethod());

        discountRes.setSignatureVerificationNeeded$api_release(getSignatureVerificationNeeded());

        discountRes.setSequenceNumber$api_release(getSequenceNumber());

        discountRes.setHostResponseCode$api_release(getHostResponseCode());

        discountRes.setBatchNumber$api_release(getBatchNumber());

        discountRes.setReceiptNumber$api_release(getReceiptNumber());
        return discountRes;
    }
}
