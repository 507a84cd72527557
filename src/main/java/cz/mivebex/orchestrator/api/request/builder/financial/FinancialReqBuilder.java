/*
 * Base for builders of requests that carry money. It holds the fields those builders share and
 * offers chainable with-methods and support(). T is the request type that create returns, and B is
 * the concrete builder, which each subclass returns from getBuilder. This keeps the subclass's own
 * methods in reach in a chain such as withClerkId(...).withBasket(...). Subclasses read the stored
 * values through the protected getters inside create and decide there which values are required.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.Feature;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class FinancialReqBuilder<T, B> {
    private String accountNumber;
    /**
     * Boxed, so null marks an amount never set. withBaseAmount accepts any long, including zero
     * and negative values.
     */
    private Long baseAmount;
    private String clerkId;
    private Currency currency;
    private String referenceNumber;
    /**
     * Made once per builder and only appended to. getSupportedFeatures returns this list itself,
     * not a copy.
     */
    private final List<Feature> supportedFeatures = new ArrayList<>();

    protected abstract B getBuilder();

    protected final String getAccountNumber() {
        return this.accountNumber;
    }

    protected final Long getBaseAmount() {
        return this.baseAmount;
    }

    protected final String getClerkId() {
        return this.clerkId;
    }

    protected final Currency getCurrency() {
        return this.currency;
    }

    protected final String getReferenceNumber() {
        return this.referenceNumber;
    }

    protected final List<Feature> getSupportedFeatures() {
        return this.supportedFeatures;
    }

    /**
     * Unlike the with-methods, the protected setters accept null and so can clear a field.
     */
    protected final void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    protected final void setBaseAmount(Long baseAmount) {
        this.baseAmount = baseAmount;
    }

    protected final void setClerkId(String clerkId) {
        this.clerkId = clerkId;
    }

    protected final void setCurrency(Currency currency) {
        this.currency = currency;
    }

    protected final void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    /**
     * Adds without checking for duplicates, so calling it twice with the same feature lists it
     * twice.
     */
    public final B support(Feature feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        this.supportedFeatures.add(feature);
        return getBuilder();
    }

    public final B withAccountNumber(String accountNumber) {
        Intrinsics.checkNotNullParameter(accountNumber, "accountNumber");
        this.accountNumber = accountNumber;
        return getBuilder();
    }

    public final B withBaseAmount(long baseAmount) {
        this.baseAmount = Long.valueOf(baseAmount);
        return getBuilder();
    }

    public final B withClerkId(String clerkId) {
        Intrinsics.checkNotNullParameter(clerkId, "clerkId");
        this.clerkId = clerkId;
        return getBuilder();
    }

    public final B withCurrency(Currency currency) {
        Intrinsics.checkNotNullParameter(currency, "currency");
        this.currency = currency;
        return getBuilder();
    }

    public final B withReferenceNumber(String referenceNumber) {
        Intrinsics.checkNotNullParameter(referenceNumber, "referenceNumber");
        this.referenceNumber = referenceNumber;
        return getBuilder();
    }

    public abstract T create();
}
