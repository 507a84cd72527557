/*
 * Builds a preauthorisation request from the shared financial fields plus optional original
 * transaction data. create requires clerk ID, currency and base amount, checked in that order, and
 * throws IllegalStateException for the first one missing. It then gives the request a fresh random
 * id and copies everything else as it stands.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.OriginalTransactionData;
import cz.mivebex.orchestrator.api.request.PreauthorisationReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PreauthorisationReqBuilder extends FinancialReqBuilder<PreauthorisationReq, PreauthorisationReqBuilder> {
    /**
     * Optional here, and stays null unless withOriginalTransactionData is called.
     */
    private OriginalTransactionData originalTransactionData;

    public final PreauthorisationReqBuilder withOriginalTransactionData(OriginalTransactionData originalTransactionData) {
        Intrinsics.checkNotNullParameter(originalTransactionData, "originalTransactionData");
        this.originalTransactionData = originalTransactionData;
        return this;
    }

    @Override
    public PreauthorisationReq create() {
        if (getClerkId() == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        if (getCurrency() == null) {
            throw new IllegalStateException("Currency is not set.");
        }
        if (getBaseAmount() == null) {
            throw new IllegalStateException("Amount is not set.");
        }
        PreauthorisationReq preauthorisationReq = new PreauthorisationReq();
        preauthorisationReq.setId$api_release(UtilsKt.getRandomId());
        String clerkId = getClerkId();
        Intrinsics.checkNotNull(clerkId);
        preauthorisationReq.setClerkId$api_release(clerkId);
        Long baseAmount = getBaseAmount();
        Intrinsics.checkNotNull(baseAmount);
        preauthorisationReq.setBaseAmount$api_release(baseAmount);
        Currency currency = getCurrency();
        Intrinsics.checkNotNull(currency);
        preauthorisationReq.setCurrency$api_release(currency);
        // Unlike PreauthCompletionReqBuilder, this builder does not require original transaction
        // data, and null is passed on when it was never set.
        preauthorisationReq.setOriginalTransactionData$api_release(this.originalTransactionData);
        preauthorisationReq.setReferenceNumber$api_release(getReferenceNumber());
        preauthorisationReq.setAccountNumber$api_release(getAccountNumber());
        // Passes on the list collected by support(), which is empty if no feature was added.
        preauthorisationReq.setSupportedFeatures$api_release(getSupportedFeatures());
        return preauthorisationReq;
    }

    @Override
    protected PreauthorisationReqBuilder getBuilder() {
        return this;
    }
}
